/*
 * Shows a fixed-layout print dialog for choosing a printer, a page range and the number of copies,
 * and turns that choice into a background print job. OK and Cancel both hide the dialog through
 * handleAction, and only OK goes on to startPrinting. startPrinting deep-copies the frame's
 * stickers, rescales serial sticker font sizes to printer units, and swaps the shared
 * StickerDocument.unitConverter for a printer one. It then builds a StickerLayout from the frame
 * settings, gathers the print request attributes, and hands everything to a new PrintingThread.
 * The from and to spinners are linked by listeners so that from never exceeds to.
 */
package sticker;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.Size2DSyntax;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.SheetCollate;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import sticker.gui.mainframe.StickerDocument;
import sticker.gui.mainframe.starterFrame;

public class PrintDialog extends JDialog {

    /**
     * Source of the document, stickers, layout, data source and current page; setFrame must run
     * before OK is pressed or initPageList or updateBarCodes is called, because each of them reads
     * it.
     */
    private starterFrame frame;
    private PageList pageList;
    private JPanel printerPanel = new JPanel();
    private JLabel nameLabel = new JLabel();
    private JComboBox printerCombo = new JComboBox();
    private JComboBox secondCombo = new JComboBox();
    private JPanel pageRangePanel = new JPanel();
    private JRadioButton allRadio = new JRadioButton();
    private JRadioButton currentPageRadio = new JRadioButton();
    private JRadioButton pageRangeRadio = new JRadioButton();
    private ButtonGroup rangeGroup = new ButtonGroup();
    private JPanel copiesPanel = new JPanel();
    private JSpinner copiesSpinner = new JSpinner();
    private JLabel copiesLabel = new JLabel();
    private JCheckBox collateCheck = new JCheckBox();
    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    private JLabel toLabel = new JLabel();
    private JSpinner fromSpinner = new JSpinner();
    private JSpinner toSpinner = new JSpinner();
    private SpinnerNumberModel fromModel;
    private SpinnerNumberModel toModel;

    /**
     * Any exception from building the components is only printed, so the dialog can be left partly
     * assembled.
     */
    public PrintDialog() {
        try {
            initComponents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The content pane and every panel use a null layout, so each widget is placed by the absolute
     * bounds given here and must be moved by hand if sizes change.
     */
    private void initComponents() throws Exception {
        getContentPane().setLayout(null);
        setResizable(false);
        setTitle("Print");
        setSize(new Dimension(504, 430));
        printerPanel.setBounds(new Rectangle(15, 25, 355, 70));
        printerPanel.setBorder(BorderFactory.createTitledBorder(" Printer "));
        printerPanel.setLayout(null);
        nameLabel.setText("Name:");
        nameLabel.setBounds(new Rectangle(20, 25, 55, 20));
        printerCombo.setBounds(new Rectangle(80, 25, 260, 25));
        pageRangePanel.setBounds(new Rectangle(15, 125, 290, 120));
        pageRangePanel.setBorder(BorderFactory.createTitledBorder(" Page range "));
        pageRangePanel.setLayout(null);
        allRadio.setText("All");
        allRadio.setBounds(new Rectangle(10, 25, 105, 25));
        allRadio.setSelected(true);
        allRadio.setMnemonic(KeyEvent.VK_A);
        currentPageRadio.setText("Current page");
        currentPageRadio.setBounds(new Rectangle(10, 50, 165, 25));
        currentPageRadio.setMnemonic(KeyEvent.VK_E);
        pageRangeRadio.setText("Page(s) from:");
        pageRangeRadio.setBounds(new Rectangle(10, 75, 130, 25));
        pageRangeRadio.setMnemonic(KeyEvent.VK_G);
        pageRangeRadio.setToolTipText("Enter page numbers or page ranges " +
                "separated by commas (e.g. 2,4 or 4-8).");
        rangeGroup.add(allRadio);
        rangeGroup.add(currentPageRadio);
        rangeGroup.add(pageRangeRadio);
        copiesPanel.setBounds(new Rectangle(315, 125, 165, 120));
        copiesPanel.setLayout(null);
        copiesPanel.setBorder(BorderFactory.createTitledBorder(" Copies "));
        copiesSpinner.setBounds(new Rectangle(100, 25, 55, 25));
        // Copies may range from 1 to 10000 in steps of 1, which is the value startPrinting passes
        // to the Copies attribute.
        SpinnerNumberModel model = new SpinnerNumberModel(new Integer(1),
                new Integer(1), new Integer(10000), new Integer(1));
        pageRangePanel.setPreferredSize(new Dimension(245, 120));
        cancelButton.setBounds(new Rectangle(375, 340, 110, 25));
        cancelButton.setText("Cancel");
        okButton.setBounds(new Rectangle(255, 340, 110, 25));
        okButton.setText("OK");
        collateCheck.setMnemonic(KeyEvent.VK_T);
        collateCheck.setBounds(new Rectangle(45, 70, 110, 25));
        collateCheck.setText("Collate");
        copiesSpinner.setModel(model);
        copiesLabel.setText("Copies:");
        copiesLabel.setBounds(new Rectangle(10, 25, 75, 25));
        printerPanel.add(printerCombo, null);
        printerPanel.add(nameLabel, null);
        pageRangePanel.add(toSpinner, null);
        pageRangePanel.add(fromSpinner, null);
        pageRangePanel.add(toLabel, null);
        // Both range models start at page 1 with bounds 1 to 10000; the two listeners below then
        // tighten the to minimum and the from maximum as the values move.
        fromModel = new SpinnerNumberModel(new Integer(1), new Integer(1),
                new Integer(10000), new Integer(1));
        toModel = new SpinnerNumberModel(new Integer(1), new Integer(1),
                new Integer(10000), new Integer(1));
        // Raising from pulls to's minimum up with it and lifts to if it is now below from; with to
        // at 2 and from moved to 3, to becomes 3, which keeps the PageRanges built later valid.
        fromModel.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent ce) {
                toModel.setMinimum((Comparable) fromModel.getValue());
                if (((Comparable) toModel.getValue()).compareTo(fromModel.getValue()) ==
                        -1) {
                    toModel.setValue(fromModel.getValue());
                }
            }
        });
        // Mirror of the listener above: lowering to caps from's maximum and pulls from down to
        // match. The two listeners trigger each other through the models, and the chain stops
        // because a model fires only when a bound or value actually changes.
        toModel.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent ce) {
                fromModel.setMaximum((Comparable) toModel.getValue());
                if (((Comparable) toModel.getValue()).compareTo(fromModel.getValue()) ==
                        -1) {
                    fromModel.setValue(toModel.getValue());
                }
            }
        });
        fromSpinner.setModel(fromModel);
        toSpinner.setModel(toModel);
        pageRangePanel.add(pageRangeRadio, null);
        pageRangePanel.add(currentPageRadio, null);
        pageRangePanel.add(allRadio, null);
        copiesPanel.add(collateCheck, null);
        copiesPanel.add(copiesLabel, null);
        copiesPanel.add(copiesSpinner, null);

        // One listener serves both buttons; handleAction tells them apart by action command, which
        // for these buttons is their text.
        ActionListener actionListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                handleAction(e);
            }
        };

        nameLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        toLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        copiesLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        toSpinner.setBounds(new Rectangle(230, 75, 50, 25));
        fromSpinner.setBounds(new Rectangle(145, 75, 50, 25));
        toLabel.setBounds(new Rectangle(190, 75, 35, 25));
        toLabel.setText("To:");
        okButton.addActionListener(actionListener);
        cancelButton.addActionListener(actionListener);
        // Any change to the from model, including the new maximum pushed by the to listener,
        // switches the range choice to the page-range option.
        fromSpinner.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent ce) {
                pageRangeRadio.setSelected(true);
            }
        });
        getContentPane().add(cancelButton, null);
        getContentPane().add(okButton, null);
        getContentPane().add(copiesPanel, null);
        getContentPane().add(pageRangePanel, null);
        getContentPane().add(printerPanel, null);
    }

    public JComboBox getPrinterCombo() {
        return printerCombo;
    }

    public JComboBox getSecondCombo() {
        return secondCombo;
    }

    public JButton getOkButton() {
        return okButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public void setFrame(starterFrame frame) {
        this.frame = frame;
    }

    /**
     * The dialog is hidden and made non-modal before any printing starts, so startPrinting runs
     * only after the window is gone.
     */
    public void handleAction(ActionEvent e) {
        setVisible(false);
        setModal(false);

        // Only the exact command "Cancel" aborts; every other command, including "OK", prints.
        if (e.getActionCommand().equals("Cancel")) {
            return;
        } else {
            startPrinting();
        }
    }

    /**
     * Needs the frame and a printer selected in printerCombo; the print job itself runs on the
     * thread that PrintingThread starts.
     */
    public void startPrinting() {
        StickerDocument document = frame.getPageView();
        double pageLength = document.getPageLength();
        DimensionConverter printerConverter = new DimensionConverter(1.0, 300.0, pageLength); // printer points

        // The font-size rewrite below is made on deep copies, which get their own texts arrays and
        // no parent, so the document's stickers are left unchanged.
        ArrayList ptsCopiedStickers = Sticker.deepCopy(document.getStickers());
        Iterator it = ptsCopiedStickers.iterator();
        while (it.hasNext()) { // Converting all serial stickers to printer points
            Sticker st = (Sticker) it.next();
            // Only serial stickers carry a font size, which is kept as an integer string at index
            // 2 of the painter's texts.
            if (st.getType() == Sticker.SERIAL_TYPE) {
                StickerPainter painter = st.getPainter();
                String[] texts = painter.getTexts();
                int fontSize = Integer.parseInt(texts[2]);
                // The size goes to physical units through the converter still in place, and only
                // then to printer points, so this loop must run before unitConverter is replaced
                // below. The result is cut to an int.
                int printerFontSize = (int) printerConverter.toPoints(StickerDocument.unitConverter.toPhysical(fontSize));
                texts[2] = printerFontSize + "";
                painter.setTexts(texts);
            }
        }

        document.getBounds();
        // unitConverter is a static shared with StickerDocument; from here on it converts into
        // printer points, and it keeps that value after this method returns.
        StickerDocument.unitConverter = new DimensionConverter(1.0, 300.0, pageLength); // printer points
        // Passed to PrintingThread as its scale argument.
        double ratio = 0.24;
        double width = StickerDocument.unitConverter.toPoints(starterFrame.FrameSettings.getPageWidth());
        double height = StickerDocument.unitConverter.toPoints(starterFrame.FrameSettings.getPageHeight());

        double stickerWidth = StickerDocument.unitConverter.toPoints(starterFrame.FrameSettings.getLabelWidth());
        double stickerHeight = StickerDocument.unitConverter.toPoints(starterFrame.FrameSettings.getLabelHeight());
        int numRows = starterFrame.FrameSettings.getLabelRows();
        int numColumns = starterFrame.FrameSettings.getLabelCols();
        double topBorder = StickerDocument.unitConverter.toPoints(starterFrame.FrameSettings.getPageTopMargin());
        double bottomBorder = StickerDocument.unitConverter.toPoints(starterFrame.FrameSettings.getPageBottomMargin());
        double leftBorder = StickerDocument.unitConverter.toPoints(starterFrame.FrameSettings.getPageLeftMargin());
        double rightBorder = StickerDocument.unitConverter.toPoints(starterFrame.FrameSettings.getPageRightMargin());

        // Every measurement from the frame settings has been turned into printer points first, so
        // the layout's positions and gaps are in the same units as the print resolution of 300.
        StickerLayout layout = new StickerLayout(width, height, stickerWidth,
                stickerHeight, numRows, numColumns, topBorder, bottomBorder,
                leftBorder, rightBorder);
        PrinterInfo printerInfo = (PrinterInfo) printerCombo.getSelectedItem();
        PrintRequestAttributeSet attributes;
        attributes = new HashPrintRequestAttributeSet();
        // Printer Options
        float paperWidth, paperLength;
        // For landscape the page width and height are swapped before looking up a paper size, so
        // the media is always looked up as width by length.
        if (starterFrame.FrameSettings.getOrientationPortrait()) {
            attributes.add(OrientationRequested.PORTRAIT);
            paperWidth = starterFrame.FrameSettings.getPageWidth();
            paperLength = starterFrame.FrameSettings.getPageHeight();
        } else {
            attributes.add(OrientationRequested.LANDSCAPE);
            paperWidth = starterFrame.FrameSettings.getPageHeight();
            paperLength = starterFrame.FrameSettings.getPageWidth();
        }
        // findMedia matches the nearest standard media size, read in inches or millimetres
        // depending on starterFrame.useInches.
        attributes.add(MediaSize.findMedia(paperWidth, paperLength,
                starterFrame.useInches ? Size2DSyntax.INCH : Size2DSyntax.MM));
        // The spinner model holds Integer values, so the cast holds and the count is between 1 and
        // 10000.
        attributes.add(new Copies((Integer) copiesSpinner.getValue()));
        attributes.add(new JobName("Sticker print", null));
        // When the box is not checked, no SheetCollate attribute is added at all, leaving
        // collation to the print service.
        if (collateCheck.isSelected()) {
            attributes.add(SheetCollate.COLLATED);
        }
        // Page range
        if (allRadio.isSelected()) {
            // For all pages the range runs from 1 to the maximum of the to spinner's model, taken
            // from the frame's print dialog.
            SpinnerNumberModel lastPageModel =
                    (SpinnerNumberModel) frame.getPrintDialog().getToSpinner().getModel();
            attributes.add(new PageRanges(1, ((Integer) lastPageModel.getMaximum()).intValue()));
        } else if (currentPageRadio.isSelected()) {
            // PageRanges rejects a bound below 1, so a current page of 0 would throw
            // IllegalArgumentException here.
            attributes.add(new PageRanges(frame.getCurrentPage(), frame.getCurrentPage()));
        } else {
            SpinnerNumberModel firstPageModel =
                    (SpinnerNumberModel) frame.getPrintDialog().getFromSpinner().getModel();
            SpinnerNumberModel lastPageModel =
                    (SpinnerNumberModel) frame.getPrintDialog().getToSpinner().getModel();
            // The linked listeners keep from at or below to, which PageRanges requires.
            attributes.add(new PageRanges(((Integer) firstPageModel.getValue()).intValue(),
                    ((Integer) lastPageModel.getValue()).intValue()));
        }

        Sticker st = ptsCopiedStickers.isEmpty() ? null : (Sticker) ptsCopiedStickers.get(0);
        if (st != null && st.getType() == Sticker.BARCODE_TYPE) {
            st.getTexts();
        }

        // Another deep copy is handed over so that the printing thread owns its stickers; the
        // thread starts inside the PrintingThread constructor, so nothing needs to be kept.
        new PrintingThread(ratio, Sticker.deepCopy(ptsCopiedStickers),
                document.getDataSource(), layout, printerInfo.getService(), attributes,
                300, pageLength);
    }

    /**
     * Builds a fresh PageList from the frame's current layout, data source and stickers; it reads
     * the frame, so setFrame must have been called first.
     */
    public void initPageList() {
        pageList = new PageList(frame.getStickerLayout(),
                frame.getDataSource(), frame.getStickers());
    }

    /**
     * For each displayed barcode sticker, this works out how much of the clip area its bars cover
     * and writes that percentage into the parent sticker's texts at index 5. The width used is the
     * clip width for horizontal codes and the clip height otherwise.
     */
    public void updateBarCodes() {
        Sticker parent = null;
        BarCodeRenderer renderer = null;
        String[] templateContext;
        ArrayList stickers = frame.getPageView().getDisplayedStickers();
        Iterator it = stickers.iterator();
        while (it.hasNext()) {
            Sticker st = (Sticker) it.next();
            if (st.getType() == Sticker.BARCODE_TYPE) {
                parent = st.getParent();
                renderer = (BarCodeRenderer) st.getPainter();
                double stripesNum = renderer.getBarCode().getStripesNum();
                int moduleWidth = renderer.getModuleWidth();
                Rectangle clipArea = st.getClipArea();
                double backingWidth;

                System.out.println("phisicalDimensions = " + clipArea);
                if (renderer.getOrientation() == BarCodeRenderer.ORIENTATION_HORIZONTAL) {
                    backingWidth = clipArea.width;
                } else {
                    backingWidth = clipArea.height;
                }
                // Stripe count times module width, as a share of the backing size: 95 stripes of
                // width 2 on a 380-wide clip gives 95 * 2 / 380 * 100 = 50.0, stored as "50.0". A
                // zero backing size gives Infinity.
                double widthPercent = stripesNum * moduleWidth / backingWidth * 100.0;

                // getTexts returns the parent's own array, so writing index 5 changes it in place,
                // and setTexts stores that same array again.
                templateContext = parent.getTexts();
                templateContext[5] = widthPercent + "";
                parent.setTexts(templateContext);
                System.out.println("u prepareBarCodeToPrint: templateContext[5] = " + templateContext[5]);
            }
        }
    }

    public JSpinner getFromSpinner() {
        return fromSpinner;
    }

    public JSpinner getToSpinner() {
        return toSpinner;
    }

    public JRadioButton getAllRadio() {
        return allRadio;
    }
}
