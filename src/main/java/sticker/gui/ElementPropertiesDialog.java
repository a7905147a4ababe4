/*
 * A modal Swing dialog that edits one sticker template element at a time: text (type 2), bar code
 * (type 1) or image (type 3). It also keeps the in-memory list of every element. A canvas calls
 * showSection with an id, a type code and a geometry. The dialog then loads the matching
 * SectionData into its controls, or resets the controls for that type, and blocks until OK or
 * Cancel hides it. onOk writes the controls back into the current SectionData and tells the canvas
 * listener about a type change, while onCancel resets a new element's type on the canvas to 0. The
 * list is filled from template Properties by loadSectionsFromProperties and read back by
 * toConfigStrings and toRecords, with multi-valued fields joined by "###".
 */
package sticker.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.filechooser.FileFilter;

import sticker.BarCodeBase;
import sticker.ElementProps;
import sticker.SectionData;
import sticker.StickerException;
import sticker.db.Database;
import sticker.gui.controls.FramedCanvas;
import sticker.gui.mainframe.starterFrame;

/**
 * showSection, onOk and onCancel pass their state through these fields: currentSection and
 * sectionFound describe the element being edited, and originalType is the type the canvas
 * reported. The label, bar code and image panels share one rectangle, and updatePanels keeps
 * exactly one of them visible.
 */
public class ElementPropertiesDialog extends JDialog {
    /**
     * onOk always dereferences this canvas, and onCancel does so for new elements, so setListener
     * has to be called before the dialog is shown.
     */
    private FramedCanvas listener = null;
    /**
     * SectionData objects for every element loaded from properties or confirmed with OK, in
     * insertion order; every lookup by id scans this list linearly.
     */
    private ArrayList sections = new ArrayList();
    /**
     * The element being edited: either an entry of sections or a new object that joins the list
     * only when OK is pressed.
     */
    private SectionData currentSection = null;
    /**
     * True when currentSection was found in sections by id. It decides whether onOk appends the
     * section and whether onCancel tells the canvas to set the element's type to 0.
     */
    private boolean sectionFound = false;
    /**
     * Type code passed to showSection; onOk compares the chosen type with it to decide whether the
     * canvas must be told about a change.
     */
    private int originalType;

    /**
     * Template given to setProperties; loadSectionsFromProperties reads the template.count,
     * dynamic.* and section<n>.* keys from it.
     */
    private Properties properties = null;
    
    /**
     * Display names built from the BarCode.properties keys carrying the barcodeType. prefix, with
     * that prefix removed and sorted alphabetically; they are the items of barcodeTypeCombo.
     */
    private String[] barcodeTypes = null;
    /**
     * Full contents of BarCode.properties: onOk maps a display name to its stored value, and
     * barcodeTypeName maps a value back to a name.
     */
    Properties barcodeProperties;
    
    /**
     * Set by loadSectionsFromProperties when any loaded section takes its data from a database
     * column.
     */
    private boolean databaseRequired = false;
    private JRadioButton barCodeRadio = new JRadioButton();
    private JRadioButton textRadio = new JRadioButton();
    private JRadioButton imageRadio = new JRadioButton();
    private ButtonGroup elementTypeGroup = new ButtonGroup();
    private JPanel elementTypePanel = new JPanel();
    private JPanel dataPanel = new JPanel();
    private JTextField dataField = new JTextField();
    private JLabel dataLabel = new JLabel();
    private JComboBox columnCombo = new JComboBox();
    private JLabel columnLabel = new JLabel();
    private JButton browseButton = new JButton();
    private JPanel previewPanel = new MarginPreviewPanel(this);
    private JPanel borderPanel = new JPanel();
    private JSpinner topBorderSpinner = new JSpinner();
    /**
     * The four border models share the range 0 to 20 in steps of 1; their change listeners repaint
     * the margin preview.
     */
    private SpinnerNumberModel topBorderModel = new SpinnerNumberModel(new Integer(0), new Integer(0), new Integer(20), new Integer(1));
    private JSpinner leftBorderSpinner = new JSpinner();
    private SpinnerNumberModel leftBorderModel = new SpinnerNumberModel(new Integer(0), new Integer(0), new Integer(20), new Integer(1));
    private JSpinner bottomBorderSpinner = new JSpinner();
    private SpinnerNumberModel bottomBorderModel = new SpinnerNumberModel(new Integer(0), new Integer(0), new Integer(20), new Integer(1));
    private JSpinner rightBorderSpinner = new JSpinner();
    private SpinnerNumberModel rightBorderModel = new SpinnerNumberModel(new Integer(0), new Integer(0), new Integer(20), new Integer(1));
    private JSpinner barWidthSpinner = new JSpinner();
    /**
     * Bar line width runs from 1 to 20 with a default of 4, which resetForType restores.
     */
    private SpinnerNumberModel barWidthModel = new SpinnerNumberModel(new Integer(4), new Integer(1), new Integer(20), new Integer(1));
    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    private JPanel barCodePanel = new JPanel();
    private JPanel imagePanel = new JPanel();
    private JPanel labelPanel = new JPanel();
    private JComboBox fontCombo = null;
    private JComboBox fontStyleCombo = null;
    private JSpinner fontSizeSpinner = new JSpinner();
    /**
     * Font size as shown to the user, 1 to 100, default 10; the value stored in the text context
     * is four times this number.
     */
    private SpinnerNumberModel fontSizeModel = new SpinnerNumberModel(new Integer(10), new Integer(1), new Integer(100), new Integer(1));
    private JRadioButton alignLeftRadio = new JRadioButton();
    private JRadioButton alignCenterRadio = new JRadioButton();
    private JRadioButton alignRightRadio = new JRadioButton();
    private ButtonGroup alignGroup = new ButtonGroup();
    private JLabel fontLabel = new JLabel();
    private JLabel fontStyleLabel = new JLabel();
    private JLabel fontSizeLabel = new JLabel();
    private JPanel alignmentPanel = new JPanel();
    private JSpinner angleSpinner = new JSpinner();
    /**
     * Angle in degrees from -360 to 360 in steps of 5, held as Float objects; the casts in onOk
     * and the wrap listener depend on that type.
     */
    private SpinnerNumberModel angleModel = new SpinnerNumberModel(new Float(0), new Float(-360), new Float(360), new Float(5));
    private JLabel angleLabel = new JLabel();
    private JTextField xOffsetField = new JTextField();
    private JTextField yOffsetField = new JTextField();
    private JLabel xOffsetLabel = new JLabel();
    private JLabel yOffsetLabel = new JLabel();
    private JComboBox barcodeTypeCombo = null;
    private JLabel barcodeTypeLabel = new JLabel();
    private JPanel positionPanel = new JPanel();
    private JRadioButton positionLeftRadio = new JRadioButton();
    private JRadioButton positionCenterRadio = new JRadioButton();
    private JRadioButton positionRightRadio = new JRadioButton();
    private ButtonGroup positionGroup = new ButtonGroup();
    private JPanel orientationPanel = new JPanel();
    private JRadioButton horizontalRadio = new JRadioButton();
    private JRadioButton verticalRadio = new JRadioButton();
    private ButtonGroup orientationGroup = new ButtonGroup();
    private JCheckBox showLabelCheck = new JCheckBox();
    private JLabel barWidthLabel = new JLabel();
    private JRadioButton staticDataRadio = new JRadioButton();
    private JRadioButton databaseDataRadio = new JRadioButton();
    private ButtonGroup dataSourceGroup = new ButtonGroup();
    private JCheckBox alignmentCheck = new JCheckBox();
    private JCheckBox fitInCheck = new JCheckBox();
    private JPanel imagePreviewPanel = new ImagePreviewPanel(this);
    /**
     * A single chooser is reused for every browse, so it reopens in the last folder;
     * ImageFileFilter limits the files it lists.
     */
    private JFileChooser fileChooser = new JFileChooser();
    private JButton helpButton = new JButton();
    
    
    /**
     * Builds the whole interface; any exception during setup is only printed, leaving the dialog
     * partly built.
     */
    public ElementPropertiesDialog() {
        try {
            initComponents();
            dataField.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Sets the canvas that receives type changes and the changed flag from onOk and onCancel.
     */
    public void setListener(FramedCanvas listener) {
        this.listener = listener;
    }
    
    /**
     * Lays out every control with absolute bounds on a null layout and wires all listeners.
     * barcodeTypeCombo and fontCombo stay null until they are built here, so no other method may
     * use them before this runs.
     */
    private void initComponents() throws Exception {
        getContentPane().setLayout(null);
        setTitle("Sticker Section Property Designer");
        setSize(new Dimension(571, 556));
        // Must run before the next line, because the bar code type combo is built from
        // barcodeTypes.
        loadBarcodeTypes();
        barcodeTypeCombo = new JComboBox(barcodeTypes);
        // Starts in text mode so only the label panel is shown; textRadio is selected further down
        // to match.
        updatePanels(new ActionEvent(textRadio, ActionEvent.ACTION_PERFORMED, "LabelActionCommand"));
        barCodeRadio.setText("Bar Code");
        barCodeRadio.setBounds(new Rectangle(20, 45, 105, 25));
        barCodeRadio.setActionCommand("BarCodeActionCommand");
        textRadio.setText("Text");
        textRadio.setBounds(new Rectangle(20, 25, 105, 25));
        textRadio.setSelected(true);
        imageRadio.setText("Image");
        imageRadio.setBounds(new Rectangle(20, 65, 105, 25));
        imageRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updatePanels(e);
            }
        });
        textRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updatePanels(e);
            }
        });
        barCodeRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updatePanels(e);
            }
        });
        // Every selection change in the bar code type combo refreshes the data label and tooltip
        // with that type's entry instructions.
        barcodeTypeCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                onBarcodeTypeChanged(e);
            }
        });
        elementTypePanel.setBounds(new Rectangle(20, 30, 175, 105));
        elementTypePanel.setBorder(BorderFactory.createTitledBorder("  Element type  "));
        elementTypePanel.setLayout(null);
        dataPanel.setBounds(new Rectangle(200, 30, 350, 170));
        dataPanel.setBorder(BorderFactory.createTitledBorder("  Data  "));
        dataPanel.setLayout(null);
        dataField.setBounds(new Rectangle(10, 105, 290, 25));
        dataField.setRequestFocusEnabled(true);
        dataLabel.setText("Text:");
        dataLabel.setBounds(new Rectangle(10, 130, 330, 25));
        columnCombo.setBounds(new Rectangle(75, 75, 225, 25));
        columnLabel.setText("Column:");
        columnLabel.setBounds(new Rectangle(10, 75, 60, 25));
        browseButton.setText("...");
        browseButton.setBounds(new Rectangle(305, 105, 30, 25));
        previewPanel.setBounds(new Rectangle(42, 45, 98, 98));
        previewPanel.setBackground(Color.white);
        borderPanel.setBounds(new Rectangle(10, 225, 180, 180));
        borderPanel.setBorder(BorderFactory.createTitledBorder("  Border  "));
        borderPanel.setLayout(null);
        topBorderSpinner.setBounds(new Rectangle(70, 20, 32, 20));
        topBorderSpinner.setModel(topBorderModel);
        topBorderSpinner.setToolTipText("Insert top border thickness");
        leftBorderSpinner.setBounds(new Rectangle(10, 80, 30, 25));
        leftBorderSpinner.setModel(leftBorderModel);
        leftBorderSpinner.setToolTipText("Insert left border thickness");
        bottomBorderSpinner.setBounds(new Rectangle(70, 145, 30, 25));
        bottomBorderSpinner.setModel(bottomBorderModel);
        bottomBorderSpinner.setToolTipText("Insert bottom border thickness");
        rightBorderSpinner.setBounds(new Rectangle(140, 80, 35, 25));
        rightBorderSpinner.setModel(rightBorderModel);
        rightBorderSpinner.setToolTipText("Insert right border thickness");
        okButton.setText("OK");
        okButton.setBounds(new Rectangle(320, 465, 105, 25));
        cancelButton.setText("Cancel");
        cancelButton.setBounds(new Rectangle(205, 465, 105, 25));
        barCodePanel.setBounds(new Rectangle(205, 205, 340, 245));
        barCodePanel.setBorder(BorderFactory.createTitledBorder(" Bar Code "));
        barCodePanel.setLayout(null);
        imagePanel.setBounds(new Rectangle(205, 205, 340, 245));
        imagePanel.setBorder(BorderFactory.createTitledBorder(" Image "));
        imagePanel.setLayout(null);
        labelPanel.setBounds(new Rectangle(205, 205, 340, 245));
        labelPanel.setLayout(null);
        labelPanel.setBorder(BorderFactory.createTitledBorder(" Label "));
        // The font combo lists the font families installed on this machine; setSelectedItem in
        // loadSection leaves the selection unchanged for a name that is not in the list.
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String [] fonts = ge.getAvailableFontFamilyNames();
        fontCombo = new JComboBox(fonts);
        // The style names are stored word for word in the text context and matched back by name in
        // loadSection.
        fontStyleCombo = new JComboBox(new String[]{"PLAIN", "BOLD", "ITALIC", "BOLD+ITALIC"});
        dataLabel.setFont(new Font("Tahoma", Font.BOLD, 13));
        dataField.setBackground(new Color(199,255,199));
        dataField.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCancel(e);
            }
        });
        setResizable(false);
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onOk(e);
            }
        });
        textRadio.setActionCommand("LabelActionCommand");
        imageRadio.setActionCommand("ImageActionCommand");
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onBrowseImage(e);
            }
        });
        fontCombo.setBounds(new Rectangle(25, 45, 155, 20));
        fontStyleCombo.setBounds(new Rectangle(25, 80, 155, 20));
        fontSizeSpinner.setBounds(new Rectangle(25, 120, 35, 20));
        fontSizeSpinner.setModel(fontSizeModel);
        alignLeftRadio.setText("Left");
        alignLeftRadio.setBounds(new Rectangle(10, 20, 70, 25));
        alignLeftRadio.setSelected(true);
        alignCenterRadio.setText("Center");
        alignCenterRadio.setBounds(new Rectangle(10, 40, 70, 25));
        alignRightRadio.setText("Right");
        alignRightRadio.setBounds(new Rectangle(10, 60, 70, 25));
        fontLabel.setText("Font:");
        fontLabel.setBounds(new Rectangle(25, 30, 85, 15));
        fontStyleLabel.setText("Font style:");
        fontStyleLabel.setBounds(new Rectangle(25, 65, 65, 15));
        fontSizeLabel.setText("Font size:");
        fontSizeLabel.setBounds(new Rectangle(25, 100, 80, 20));
        alignmentPanel.setBounds(new Rectangle(190, 20, 125, 95));
        alignmentPanel.setLayout(null);
        alignmentPanel.setBorder(BorderFactory.createTitledBorder(" Alignment "));
        topBorderSpinner.setBounds(new Rectangle(70, 15, 30, 25));
        topBorderSpinner.setModel(topBorderModel);
        angleSpinner.setBounds(new Rectangle(255, 135, 45, 20));
        angleSpinner.setModel(angleModel);
        // Wraps a full turn back to zero, so stepping the spinner to 360 or -360 shows 0 instead.
        angleModel.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (((Float)angleModel.getValue()).compareTo(new Float(360)) == 0 || ((Float)angleModel.getValue()).compareTo(new Float(-360)) == 0)
                    angleModel.setValue(new Float(0));
            }
        });
        angleLabel.setText("Angle:");
        angleLabel.setBounds(new Rectangle(200, 135, 45, 15));
        xOffsetField.setText("0.0");
        xOffsetField.setBounds(new Rectangle(255, 165, 35, 20));
        yOffsetField.setText("0.0");
        yOffsetField.setBounds(new Rectangle(255, 195, 35, 20));
        xOffsetLabel.setText("X Offset:");
        xOffsetLabel.setBounds(new Rectangle(200, 165, 55, 15));
        yOffsetLabel.setText("Y Offset:");
        yOffsetLabel.setBounds(new Rectangle(200, 195, 60, 15));
        barcodeTypeCombo.setBounds(new Rectangle(20, 50, 160, 25));
        barcodeTypeLabel.setText("BarCode Type:");
        barcodeTypeLabel.setBounds(new Rectangle(20, 25, 120, 25));
        positionPanel.setBounds(new Rectangle(20, 130, 145, 95));
        positionPanel.setBorder(BorderFactory.createTitledBorder(" Position "));
        positionPanel.setLayout(null);
        positionLeftRadio.setText("Left");
        positionLeftRadio.setBounds(new Rectangle(20, 20, 70, 25));
        positionLeftRadio.setSelected(true);
        positionCenterRadio.setText("Center");
        positionCenterRadio.setBounds(new Rectangle(20, 40, 70, 25));
        positionRightRadio.setText("Right");
        positionRightRadio.setBounds(new Rectangle(20, 60, 70, 25));
        staticDataRadio.setText("Static data");
        staticDataRadio.setBounds(new Rectangle(5, 20, 125, 25));
        staticDataRadio.setSelected(true);
        staticDataRadio.setActionCommand("staticData");
        // Both data source radios call onDataSourceChanged, which tells them apart by their action
        // commands, staticData and databaseData.
        staticDataRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onDataSourceChanged(e);
            }
        });
        databaseDataRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onDataSourceChanged(e);
            }
        });
        databaseDataRadio.setText("Retreive data from database");
        databaseDataRadio.setBounds(new Rectangle(5, 45, 220, 25));
        databaseDataRadio.setActionCommand("databaseData");
        alignmentCheck.setText("Alignment");
        alignmentCheck.setBounds(new Rectangle(65, 20, 110, 25));
        alignmentCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refreshImagePreview(e);
            }
        });
        // Toggling fit-in or centering repaints the image preview, which reloads the image with
        // the new options.
        fitInCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refreshImagePreview(e);
            }
        });
        fitInCheck.setText("Fit In");
        fitInCheck.setBounds(new Rectangle(180, 20, 87, 25));
        fitInCheck.setSelected(true);
        imagePreviewPanel.setBounds(new Rectangle(60, 60, 200, 140));
        imagePreviewPanel.setBackground(Color.white);
        imagePreviewPanel.setBorder(BorderFactory.createTitledBorder(""));
        fileChooser.setFileFilter(new ImageFileFilter(this));
        helpButton.setText("Help");
        helpButton.setBounds(new Rectangle(435, 465, 105, 25));
        helpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onHelp(e);
            }
        });
        positionGroup.add(positionLeftRadio);
        positionGroup.add(positionCenterRadio);
        positionGroup.add(positionRightRadio);
        orientationPanel.setBounds(new Rectangle(195, 130, 130, 80));
        orientationPanel.setBorder(BorderFactory.createTitledBorder(" Orientation "));
        orientationPanel.setLayout(null);
        horizontalRadio.setText("Horizontal");
        horizontalRadio.setBounds(new Rectangle(15, 20, 95, 25));
        horizontalRadio.setSelected(true);
        verticalRadio.setText("Vertical");
        verticalRadio.setBounds(new Rectangle(15, 40, 95, 25));
        orientationGroup.add(horizontalRadio);
        orientationGroup.add(verticalRadio);
        showLabelCheck.setText("Show label");
        showLabelCheck.setBounds(new Rectangle(200, 50, 100, 25));
        barWidthSpinner.setBounds(new Rectangle(150, 95, 35, 25));
        barWidthSpinner.setToolTipText("Enter bar code width");
        barWidthSpinner.setModel(barWidthModel);
        barWidthLabel.setText("Barcode line width:");
        barWidthLabel.setBounds(new Rectangle(20, 95, 120, 20));
        // One ButtonGroup makes the three type radios mutually exclusive, so onOk can read the
        // type from whichever radio is selected.
        elementTypePanel.add(barCodeRadio, null);
        elementTypePanel.add(imageRadio, null);
        elementTypePanel.add(textRadio, null);
        elementTypeGroup.add(barCodeRadio);
        elementTypeGroup.add(textRadio);
        elementTypeGroup.add(imageRadio);
        dataPanel.add(databaseDataRadio, null);
        dataPanel.add(staticDataRadio, null);
        dataPanel.add(browseButton, null);
        dataPanel.add(columnLabel, null);
        dataPanel.add(columnCombo, null);
        dataPanel.add(dataField, null);
        dataPanel.add(dataLabel, null);
        borderPanel.add(topBorderSpinner, null);
        borderPanel.add(leftBorderSpinner, null);
        borderPanel.add(bottomBorderSpinner, null);
        borderPanel.add(rightBorderSpinner, null);
        borderPanel.add(previewPanel, null);
        imagePanel.add(imagePreviewPanel, null);
        imagePanel.add(fitInCheck, null);
        imagePanel.add(alignmentCheck, null);
        this.getContentPane().add(helpButton, null);
        this.getContentPane().add(imagePanel, null);
        positionPanel.add(positionLeftRadio, null);
        positionPanel.add(positionCenterRadio, null);
        positionPanel.add(positionRightRadio, null);
        orientationPanel.add(horizontalRadio, null);
        orientationPanel.add(verticalRadio, null);
        barCodePanel.add(barWidthLabel, null);
        barCodePanel.add(barWidthSpinner, null);
        barCodePanel.add(showLabelCheck, null);
        barCodePanel.add(orientationPanel, null);
        barCodePanel.add(positionPanel, null);
        barCodePanel.add(barcodeTypeLabel, null);
        barCodePanel.add(barcodeTypeCombo, null);
        this.getContentPane().add(barCodePanel, null);
        alignmentPanel.add(alignCenterRadio, null);
        alignmentPanel.add(alignLeftRadio, null);
        alignmentPanel.add(alignRightRadio, null);
        alignGroup.add(alignCenterRadio);
        alignGroup.add(alignLeftRadio);
        alignGroup.add(alignRightRadio);
        dataSourceGroup.add(staticDataRadio);
        dataSourceGroup.add(databaseDataRadio);
        labelPanel.add(yOffsetLabel, null);
        labelPanel.add(xOffsetLabel, null);
        labelPanel.add(yOffsetField, null);
        labelPanel.add(xOffsetField, null);
        labelPanel.add(angleLabel, null);
        labelPanel.add(angleSpinner, null);
        labelPanel.add(alignmentPanel, null);
        labelPanel.add(fontSizeLabel, null);
        labelPanel.add(fontStyleLabel, null);
        labelPanel.add(fontLabel, null);
        labelPanel.add(fontSizeSpinner, null);
        labelPanel.add(fontStyleCombo, null);
        labelPanel.add(fontCombo, null);
        // Listening on the models rather than on the spinners means that setValue calls from
        // resetForType and loadSection also repaint the preview.
        topBorderModel.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                refreshPreview(e);
            }
        });
        leftBorderModel.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                refreshPreview(e);
            }
        });
        bottomBorderModel.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                refreshPreview(e);
            }
        });
        rightBorderModel.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                refreshPreview(e);
            }
        });
        this.getContentPane().add(labelPanel, null);
        this.getContentPane().add(cancelButton, null);
        this.getContentPane().add(okButton, null);
        this.getContentPane().add(borderPanel, null);
        this.getContentPane().add(dataPanel, null);
        this.getContentPane().add(elementTypePanel, null);
    }
    
    /**
     * Each overload only repaints the margin preview, which reads the four border models itself
     * when painting.
     */
    private void refreshPreview(ActionEvent e) {
        previewPanel.repaint();
    }
    
    private void refreshPreview(FocusEvent e) {
        previewPanel.repaint();
    }
    
    private void refreshPreview(ChangeEvent e) {
        previewPanel.repaint();
    }

    /**
     * Closes without saving: edits reach currentSection only in onOk, so an existing element keeps
     * its stored data. For a new element, the canvas is told to set its type to 0. The editing
     * state is then cleared and the main frame view refreshed; a failed refresh is printed and the
     * dialog is still hidden.
     */
    private void onCancel(ActionEvent e) {
        if (!sectionFound) {
            listener.setSectionType(currentSection.getId(), 0);
        }
        currentSection = null;
        sectionFound = false;
        originalType = 0;
        try {
            starterFrame.FrameSettings.refreshView();
        } catch (StickerException ex) {
            ex.printStackTrace();
        }
        setVisible(false);
    }
    
    /**
     * Static data enables the text field. Database data enables the column combo and fills it with
     * the current data source's column names. With no data source, the choice is refused: a
     * message is shown and the static radio is selected again, with the text field left enabled.
     */
    private void onDataSourceChanged(ActionEvent e) {
        if (e.getActionCommand().equals("staticData")) {
            columnCombo.setEnabled(false);
            dataField.setEnabled(true);
        } else {
            if (starterFrame.instance.getDataSource()!=null) {
                dataField.setEnabled(false);
                columnCombo.setEnabled(true);
                columnCombo.setModel(new DefaultComboBoxModel(starterFrame.instance.getDataSource().getColumnNames()));
            } else {
                columnCombo.setEnabled(false);
                dataField.setEnabled(true);
                JOptionPane.showMessageDialog(this,
                        "You haven't established database connection. Try with DataConnectionWizard.");
                staticDataRadio.setSelected(true);
            }
        }
    }
    
    /**
     * Clears the form to the defaults for a type code (1 bar code, 2 text, 3 image): zero borders,
     * empty data and a static source, then the per-type settings, and finally shows the matching
     * panel.
     */
    private void resetForType(int type) {
        topBorderModel.setValue(new Integer(0));
        leftBorderModel.setValue(new Integer(0));
        bottomBorderModel.setValue(new Integer(0));
        rightBorderModel.setValue(new Integer(0));
        dataField.setText("");
        staticDataRadio.setSelected(true);
        // setSelected fires no action event, so onDataSourceChanged is called directly to set
        // which input is enabled.
        onDataSourceChanged(new ActionEvent(staticDataRadio, ActionEvent.ACTION_PERFORMED, "staticData"));
        // The column list is refreshed whenever a data source exists, even though static mode
        // keeps the combo disabled.
        if (starterFrame.instance.getDataSource()!=null) {
            columnCombo.setModel(new DefaultComboBoxModel(starterFrame.instance.getDataSource().getColumnNames()));
        }
        String command = null;
        JRadioButton radio = null;
        switch (type) {
            case 2: // text
                dataLabel.setText("Type text:");
                dataField.requestFocus();
                command = "LabelActionCommand";
                radio = textRadio;
                textRadio.setSelected(true);
                alignLeftRadio.setSelected(true);
                fontCombo.setSelectedIndex(0);
                fontSizeModel.setValue(new Integer(10));
                fontStyleCombo.setSelectedIndex(0);
                angleModel.setValue(new Float(0));
                xOffsetField.setText("0.0");
                yOffsetField.setText("0.0");
                break;
            case 1: // bar code
                // The instructions come from the type still selected in the combo; if no class
                // matches that name, generic text is used.
                BarCodeBase barcode = createBarcode();
                if (barcode!=null) {
                    dataLabel.setText(barcode.enterInstruction());
                    dataField.setToolTipText(barcode.enterTooltipInstruction());
                } else {
                    dataLabel.setText("Type barcode data:");
                    dataField.setToolTipText("Type barcode data here.");
                }
                dataField.requestFocus();
                dataField.grabFocus();
                command = "BarCodeActionCommand";
                radio = barCodeRadio;
                barCodeRadio.setSelected(true);
                barWidthModel.setValue(new Integer(4));
                showLabelCheck.setSelected(false);
                // Going back to the first type fires onBarcodeTypeChanged only when the selection
                // actually changes, and that listener then rewrites the label and tooltip for the
                // first type.
                barcodeTypeCombo.setSelectedIndex(0);
                horizontalRadio.setSelected(true);
                positionLeftRadio.setSelected(true);
                break;
            case 3: // image
                dataLabel.setText("Full path to image: ");
                dataField.requestFocus();
                command = "ImageActionCommand";
                radio = imageRadio;
                imageRadio.setSelected(true);
                alignmentCheck.setSelected(false);
                fitInCheck.setSelected(true);
        }
        // Shows the panel for the chosen type; the event carries the type's radio as its source
        // and the command that updatePanels switches on.
        updatePanels(new ActionEvent(radio, ActionEvent.ACTION_PERFORMED, command));
    }

    /**
     * Opens the dialog for the element with this id, and the canvas geometry always overwrites the
     * stored values. A stored type that differs from the reported one leads to resetForType rather
     * than loading, since each type has its own context layout (8 text, 6 bar code, 2 image
     * entries). For example, element 7 stored as text but reported as type 1 gets bar code
     * defaults. An unknown id gets a fresh SectionData that stays out of sections until OK.
     */
    public void showSection(int tabindex, int id, int type, int x, int y, int w, int h) {
        sectionFound = false;
        originalType = type;

        // The loop leaves currentSection on the match; when nothing matches, it ends on the last
        // element, which is then replaced below.
        for (Iterator i = sections.iterator(); i.hasNext();) {
            currentSection = (SectionData)i.next();
            if (currentSection.getId()==id) {
                sectionFound = true;
                break;
            }
        }
        if (sectionFound) {
            currentSection.setX(x);
            currentSection.setY(y);
            currentSection.setWidth(w);
            currentSection.setHeight(h);
            if (originalType!=currentSection.getType())
                resetForType(originalType);
            else
                loadSection(currentSection);
        } else {
            currentSection = new SectionData();
            currentSection.setId(id);
            currentSection.setSectionNum(tabindex);
            currentSection.setType(type);
            currentSection.setX(x);
            currentSection.setY(y);
            currentSection.setWidth(w);
            currentSection.setHeight(h);
            resetForType(originalType);
        }
        // setModal comes before setVisible so that setVisible blocks the caller until OK or Cancel
        // hides the dialog; a null reference centres it on the screen.
        this.setLocationRelativeTo(null);
        setModal(true);
        setVisible(true);
    }

    /**
     * Removes the section for each id, found through findSection; for an id with no section,
     * remove receives null and so removes nothing, because sections never holds null entries.
     */
    public void removeSections(int []ids) {
        SectionData sect;

        for (int i=0; i<ids.length; i++) {
            sect = findSection(ids[i]);
            if (ids!=null) sections.remove(sect);
        }
    }

    /**
     * Reverse lookup from a stored bar code value to its display name. It scans every property and
     * keeps the key, minus the barcodeType. prefix, whose value equals uname. "-" is returned when
     * nothing matches; with several matches the last one enumerated wins, and Properties
     * enumerates its keys in no fixed order.
     */
    private String barcodeTypeName(String uname) {
        String name="-", key;
        Enumeration names = barcodeProperties.propertyNames();
        while (names.hasMoreElements()) {
            key = (String)names.nextElement();
            if (barcodeProperties.getProperty(key).equals(uname))
                name = key.substring("barcodeType.".length());
        }
        return name;
    }

    /**
     * Returns the first section with this id, or null when none has it.
     */
    public SectionData findSection(int id) {
        SectionData sect=null;
        for (Iterator i=sections.iterator(); i.hasNext(); ) {
            SectionData candidate = (SectionData)i.next();
            if (id == candidate.getId()) {
                sect = candidate;
                break;
            }
        }
        return sect;
    }

    /**
     * Chooses the panel by action command: the image command shows the image panel and the browse
     * button, and the label command shows the label panel. Any other command shows the bar code
     * panel. Each branch hides the two other panels, which share the same bounds.
     */
    private void updatePanels(ActionEvent e) {
        if (e.getActionCommand().equals("ImageActionCommand")) {
            labelPanel.setVisible(false);
            barCodePanel.setVisible(false);
            imagePanel.setVisible(true);
            browseButton.setVisible(true);
        } else {
            browseButton.setVisible(false);
            if (e.getActionCommand().equals("LabelActionCommand")) {
                imagePanel.setVisible(false);
                barCodePanel.setVisible(false);
                labelPanel.setVisible(true);
            } else {
                imagePanel.setVisible(false);
                labelPanel.setVisible(false);
                barCodePanel.setVisible(true);
            }
        }
    }
    
    /**
     * Copies a stored section into the controls. Borders are in the order top, left, bottom,
     * right. columnPosition is 1-based, so position 3 selects combo index 2. The context entries
     * are read by fixed index per type, matching the layout onOk writes.
     */
    private void loadSection(SectionData sect) {
        int[] borders = sect.getBorder();
        topBorderModel.setValue(new Integer(borders[0]));
        leftBorderModel.setValue(new Integer(borders[1]));
        bottomBorderModel.setValue(new Integer(borders[2]));
        rightBorderModel.setValue(new Integer(borders[3]));
        dataField.setText(sect.getData());
        if (sect.isStaticData()) {
            staticDataRadio.setSelected(true);
            columnCombo.setEnabled(false);
            dataField.setEnabled(true);
        } else {
            databaseDataRadio.setSelected(true);
            columnCombo.setEnabled(true);
            dataField.setEnabled(false);
            // Without a data source the combo keeps whatever model it already had.
            if (starterFrame.instance.getDataSource()!=null)
                columnCombo.setModel(new DefaultComboBoxModel(starterFrame.instance.getDataSource().getColumnNames()));
        }
        // A position of 0 or less means no column; onOk stores -1 for static data.
        if (!sect.isStaticData() && sect.getColumnPosition() > 0)
            columnCombo.setSelectedIndex(sect.getColumnPosition()-1);
        String[]context = sect.getContext();
        String command = null;
        JRadioButton radio=null;
        switch (sect.getType()) {
            case 2: // text
                command = "LabelActionCommand";
                radio = textRadio;
                textRadio.setSelected(true);
                fontCombo.setSelectedItem(context[0]);
                fontStyleCombo.setSelectedItem(context[1]);
                // The stored size is four times the spinner value: "40" shows 10, and integer
                // division means "42" also shows 10.
                fontSizeModel.setValue(new Integer(Integer.parseInt(context[2])/4));
                // The stored alignment word is upper-cased before comparing, so "center" and
                // "CENTER" select the same radio.
                alignLeftRadio.setSelected(context[3].toUpperCase().equals("LEFT"));
                alignCenterRadio.setSelected(context[3].toUpperCase().equals("CENTER"));
                alignRightRadio.setSelected(context[3].toUpperCase().equals("RIGHT"));
                angleModel.setValue(new Float(context[4]));
                xOffsetField.setText(context[6]);
                yOffsetField.setText(context[7]);
                break;
            case 1: // bar code
                command = "BarCodeActionCommand";
                radio = barCodeRadio;
                barCodeRadio.setSelected(true);
                // context[0] holds the property value rather than the display name, so it is
                // mapped back to a name before selecting.
                barcodeTypeCombo.setSelectedItem(barcodeTypeName(context[0]));
                positionLeftRadio.setSelected(context[1].toUpperCase().equals("LEFT"));
                positionCenterRadio.setSelected(context[1].toUpperCase().equals("CENTER"));
                positionRightRadio.setSelected(context[1].toUpperCase().equals("RIGHT"));
                horizontalRadio.setSelected(context[2].toUpperCase().equals("HORIZONTAL"));
                verticalRadio.setSelected(context[2].toUpperCase().equals("VERTICAL"));
                showLabelCheck.setSelected(context[3].toUpperCase().equals("TRUE"));
                // The bar width is stored as a plain integer string; a non-numeric value throws
                // NumberFormatException out of this method.
                barWidthModel.setValue(new Integer(Integer.parseInt(context[4])));
                break;
            case 3: // image
                command = "ImageActionCommand";
                radio = imageRadio;
                imageRadio.setSelected(true);
                alignmentCheck.setSelected(context[0].equalsIgnoreCase("TRUE"));
                fitInCheck.setSelected(context[1].equalsIgnoreCase("TRUE"));
        }
        updatePanels(new ActionEvent(radio, ActionEvent.ACTION_PERFORMED, command));
    }
    
    /**
     * Reads BarCode.properties through the system class loader. Every key containing barcodeType.
     * becomes a display name after the prefix length is cut off, and the names are sorted. For
     * example, keys barcodeType.EAN13 and barcodeType.Code39 give {Code39, EAN13}. Any failure,
     * including a missing resource, is printed and leaves barcodeTypes unchanged.
     */
    public void loadBarcodeTypes() {
        try {
            barcodeProperties = new Properties();
            InputStream is = ClassLoader.getSystemResourceAsStream("BarCode.properties");
            barcodeProperties.load(is);
            is.close();
            Enumeration names = barcodeProperties.propertyNames();
            ArrayList list = new ArrayList();
            String key;
            while (names.hasMoreElements()) {
                key = (String)names.nextElement();
                if (key.indexOf("barcodeType.") != -1)
                    list.add(key.substring("barcodeType.".length()));
            }
            Collections.sort(list);
            Object[] objects = list.toArray();
            barcodeTypes = new String[objects.length];
            for (int i=0; i < barcodeTypes.length; i++)
                barcodeTypes[i] = (String)objects[i];
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Puts the absolute path of an approved file into the data field, where the image preview
     * reads it; cancelling the chooser leaves the field as it was.
     */
    private void onBrowseImage(ActionEvent e) {
        fileChooser.setDialogTitle("Select image file");
        if (fileChooser.showDialog(this,"Select") == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            dataField.setText(file.getAbsolutePath());
        }
    }
    
    /**
     * Repaints the image preview, which re-reads the path and both check boxes.
     */
    private void refreshImagePreview(ActionEvent e) {
        imagePreviewPanel.repaint();
    }

    /**
     * Stores the template and rebuilds the section list from it at once, so connection and parse
     * errors surface from this call.
     */
    public void setProperties(Properties prop) throws StickerException {
        properties = prop;
        loadSectionsFromProperties();
    }

    public Properties getProperties() {
        return null;
    }

    /**
     * Turns the section with this id into six strings: type, data, a TRUE/FALSE static flag,
     * column position, context joined by ###, and borders joined by ###. Null context entries
     * become the text "null". For example, an image context {TRUE, FALSE} gives "TRUE###FALSE",
     * and borders {1,0,2,0} give "1###0###2###0". When no section has this id, all six entries
     * stay null.
     */
    public String[] toConfigStrings(int id) {
        String []s = new String[6];
        for (Iterator i=sections.iterator(); i.hasNext(); ) {
            SectionData sect = (SectionData)i.next();
            if (id!=sect.getId()) continue;
            s[0] = sect.getType()+"";
            s[1] = sect.getData();
            s[2] = sect.isStaticData()?"TRUE":"FALSE";
            s[3] = sect.getColumnPosition()+"";
            String[] context = sect.getContext();
            s[4] = "";
            for (int j=0; j<context.length; j++) {
                s[4] += (context[j]==null?"null":context[j]);
                s[4] += "###";
            }
            // Drops the separator appended after the last context entry.
            s[4] = s[4].substring(0,s[4].length()-3);
            int []border = sect.getBorder();
            s[5] = "";
            for (int j=0; j<border.length; j++) s[5] += border[j]+"###";
            s[5] = s[5].substring(0,s[5].length()-3);
            break;
        }
        return s;
    }
    
    /**
     * Builds one sticker.Sticker per section, in list order, from its geometry, type, data source,
     * context and borders; the last argument is always null.
     */
    public ArrayList toRecords() {
        ArrayList list = new ArrayList();
        for (Iterator i=sections.iterator(); i.hasNext(); ) {
            SectionData sect = (SectionData)i.next();
            list.add(new sticker.Sticker(sect.getX(), sect.getY(), sect.getWidth(), sect.getHeight(), sect.getType(), sect.getData(), sect.isStaticData(), sect.getColumnPosition(), sect.getContext(), sect.getBorder(), null));
        }
        return list;
    }

    /**
     * Rebuilds sections from the properties, reading section indices 1 to template.count. A
     * non-empty dynamic.dataprovider is parsed into a Database configuration. If the connection
     * fails, a StickerException carries the provider's message; if dynamic.sql runs validly, the
     * provider becomes the main frame's data source. Sections whose type is missing or 0 are
     * skipped, and any other missing or non-numeric field makes parsing throw.
     */
    public void loadSectionsFromProperties() throws StickerException {
        databaseRequired = false;
        sections.clear();
        // template.count must be present and numeric, or parseInt throws.
        int N = Integer.parseInt(properties.getProperty("template.count"));
        int n = 0;
        String dataconnect = properties.getProperty("dynamic.dataprovider");
        String sql = properties.getProperty("dynamic.sql");
        ElementProps dataProvider = null;
        // getProperty returns null for an absent key, so dynamic.dataprovider has to exist, even
        // if its value is empty.
        if (dataconnect.length() > 0) {
            dataProvider = new Database();
            dataProvider.setConfiguration(parseData(dataconnect));
            if (!dataProvider.isConnected())
                throw new StickerException(dataProvider.getMessage());
            dataProvider.runQuery(sql);
            if (dataProvider.isQueryValid())
                starterFrame.instance.setDataSource(dataProvider);
        }
        // n++ < N, with n starting at 0, visits 1 to N: for N = 3 the keys read are section1,
        // section2 and section3.
        while (n++ < N) {
            String s = properties.getProperty("section"+n+".type");
            int type = s==null?0:(Integer.parseInt(s));
            if (type==0)
                continue;
            SectionData sect = new SectionData();
            sect.setSectionNum(n);
            sect.setId(Integer.parseInt(properties.getProperty("section"+n+".id")));
            sect.setX(Integer.parseInt(properties.getProperty("section"+n+".xpos")));
            sect.setY(Integer.parseInt(properties.getProperty("section"+n+".ypos")));
            sect.setWidth(Integer.parseInt(properties.getProperty("section"+n+".width")));
            sect.setHeight(Integer.parseInt(properties.getProperty("section"+n+".height")));
            sect.setType(type);
            sect.setData(properties.getProperty("section"+n+".data"));
            sect.setStaticData(properties.getProperty("section"+n+".staticData").toUpperCase().equals("TRUE"));
            sect.setColumnPosition(Integer.parseInt(properties.getProperty("section"+n+".columnPosition")));
            sect.setContext(parseContext(properties.getProperty("section"+n+".context"), type));
            sect.setBorder(parseIntList(properties.getProperty("section"+n+".border")));
            if (!sect.isStaticData())
                databaseRequired = true;
            sections.add(sect);
        }
        // When any section is database-backed the data source is set again; this passes null when
        // no provider was configured.
        if (databaseRequired) {
            starterFrame.instance.setDataSource(dataProvider);
        }
    }

    /**
     * Splits a ### separated context into a fixed count per type: 6 for bar code, 8 for text, 2
     * for image and 0 otherwise. Missing trailing fields stay null, and text after the last
     * expected field is dropped. For type 3, "TRUE###FALSE" gives {TRUE, FALSE} and "TRUE" gives
     * {TRUE, null}.
     */
    private static String[] parseContext(String s, int type) {
        int n=0;
        switch (type) {
            case 1: // bar code
                n=6;
                break;
            case 2: // text
                n=8;
                break;
            case 3: // image
                n=2;
        }
        String[] toks = new String[n];
        String p = s;
        int k = -1;
        for (int i=0; i<toks.length; i++) {
            k = p.indexOf("###");
            toks[i] = k>-1?p.substring(0,k):p.substring(0);
            if (k==-1) break;
            p = p.substring(p.indexOf("###")+3);
        }
        return toks;
    }

    /**
     * Splits a connection setting into four fields separated by ###; empty fields come back as
     * null.
     */
    private static String[] parseData(String s) {
        // ###### marks an empty value; put a blank between the separators
        String nameData = s;
        // Each pass rewrites one run of six # as "### ###": "url######pwd###drv" becomes "url###
        // ###pwd###drv", which then yields {url, null, pwd, drv}.
        while (nameData.indexOf("######")>-1) {
            int k = nameData.indexOf("######");
            nameData = nameData.substring(0,k)+"### "+nameData.substring(k+3);
        }
        String[] toks = new String[4];
        String p = nameData;
        int k = -1;
        for (int i=0; i<toks.length; i++) {
            k = p.indexOf("###");
            toks[i] = k>0?p.substring(0,k):p.substring(0);
            // if is a blank, then return null (not string ' ')
            toks[i] = toks[i].equals(" ")?null:toks[i];
            if (k==-1) break;
            p = p.substring(p.indexOf("###")+3);
        }
        return toks;
    }

    /**
     * Reads four integers separated by ###. Once the separators run out, the last number repeats:
     * "5" gives {5,5,5,5} and "1###2" gives {1,2,2,2}. A non-numeric part throws
     * NumberFormatException.
     */
    private static int[] parseIntList(String s) {
        String p = s;
        int[] toks = new int[4];
        int k = -1;
        for (int i=0; i<toks.length; i++) {
            k = p.indexOf("###");
            toks[i] = Integer.parseInt(k>0?p.substring(0,k):p);
            if (k>0) p = p.substring(p.indexOf("###")+3);
        }
        return toks;
    }

    /**
     * Writes the controls into currentSection. The type comes from the selected radio, with image
     * as the fallback. columnPosition is the 1-based combo index for database data and -1 for
     * static data. The context array is built per type, in the layout that loadSection and
     * parseContext expect. A new section is appended to sections, and the canvas is told the new
     * type only when it differs from the one showSection received.
     */
    private void onOk(ActionEvent e) {
        int type;
        if (barCodeRadio.isSelected())
            type = 1;
        else if (textRadio.isSelected())
            type = 2;
        else
            type = 3;
        int[] borders = new int[4];
        borders[0]  = ((Integer)topBorderModel.getValue()).intValue();
        borders[1]  = ((Integer)leftBorderModel.getValue()).intValue();
        borders[2]  = ((Integer)bottomBorderModel.getValue()).intValue();
        borders[3]  = ((Integer)rightBorderModel.getValue()).intValue();
        String data = dataField.getText();
        boolean isStaticData = staticDataRadio.isSelected();
        int columnPosition = isStaticData?-1:columnCombo.getSelectedIndex()+1;
        String []context = null;
        switch (type) {
            case 1: // bar code
                context = new String[6];
                // Stores the property value for the chosen name, not the name itself; context[5]
                // stays null and toConfigStrings writes it as "null".
                String typekey = "barcodeType."+barcodeTypeCombo.getSelectedItem();
                context[0] = barcodeProperties.getProperty(typekey);
                context[1] = positionCenterRadio.isSelected()?"CENTER":(positionRightRadio.isSelected()?"RIGHT":"LEFT");
                context[2] = verticalRadio.isSelected()?"VERTICAL":"HORIZONTAL";
                context[3] = showLabelCheck.isSelected()?"TRUE":"FALSE";
                context[4] = ((Integer)barWidthModel.getValue()).toString();
                break;
            case 2: // text
                context = new String[8];
                context[0] = (String)fontCombo.getSelectedItem();
                context[1] = (String)fontStyleCombo.getSelectedItem();
                // Font size is stored times four, so a spinner value of 10 becomes "40".
                context[2] = ""+(((Integer)(fontSizeModel.getValue())).intValue())*4;
                context[3] = alignRightRadio.isSelected()?"RIGHT":(alignCenterRadio.isSelected()?"CENTER":"LEFT");
                context[4] = ((Float)(angleModel.getValue())).toString();
                // Angles beyond ±180 are folded by one full turn: 270 becomes -90 and -200 becomes
                // 160, while 180 itself stays. The folded value replaces the raw string written
                // just above.
                float angle = ((Float)(angleModel.getValue())).floatValue();
                if (Math.abs(angle)>180) {
                    // bring the angle into the range -180..180
                    if (angle>0)
                        angle -= 360;
                    else
                        angle += 360;
                }
                context[4] = ""+angle;
                // The scale factor is always written as 1.0.
                context[5] = "1.0";
                context[6] = xOffsetField.getText();
                context[7] = yOffsetField.getText();
                break;
            case 3: // image
                context = new String[2];
                context[0] = alignmentCheck.isSelected()?"TRUE":"FALSE";
                context[1] = fitInCheck.isSelected()?"TRUE":"FALSE";
        }
        currentSection.setType(type);
        currentSection.setBorder(borders);
        currentSection.setData(data);
        currentSection.setColumnPosition(columnPosition);
        currentSection.setStaticData(isStaticData);
        currentSection.setContext(context);
        if (!sectionFound)
            sections.add(currentSection);
        if (originalType!=type)
            listener.setSectionType(currentSection.getId(), type);
        // The canvas is marked changed on every OK, whether or not any value differs.
        listener.changed = true;
        setVisible(false);
    }

    /**
     * Prints each section's toString to standard output, in list order.
     */
    public void dumpSections() {
        for (Iterator i=sections.iterator(); i.hasNext();) {
            System.out.println(((SectionData)i.next()).toString());
        }
    }

    /**
     * Returns the flag from the last loadSectionsFromProperties call; onOk does not update it.
     */
    public boolean hasDatabaseData() {
        return databaseRequired;
    }

    public static void main(String[] args) {
        String test = "jdbc:oracle:thin:@203.0.113.10:1521:orcl###dbuser###PASSWORD###oracle.jdbc.driver.OracleDriver";
        String[] ss = parseData(test);
        for (int i=0; i<ss.length; i++) {
        }
    }

    /**
     * Maps the trimmed combo selection to a class in sticker.barcode and creates it by reflection
     * through its no-argument constructor. A name outside the twelve listed returns null at once.
     * A failure to load, create or cast the class is printed and also gives null.
     */
    public BarCodeBase createBarcode() {
        BarCodeBase b;
        try {
            String barcodeType = barcodeTypeCombo.getSelectedItem().toString().trim();
            String className = "";
            if (barcodeType.equals("Bookland")) {
                className = "sticker.barcode.Bookland";
            } else if (barcodeType.equals("Codabar")) {
                className = "sticker.barcode.Codabar";
            } else if (barcodeType.equals("Code128A")) {
                className = "sticker.barcode.Code128A";
            } else if (barcodeType.equals("Code128B")) {
                className = "sticker.barcode.Code128B";
            } else if (barcodeType.equals("Code128C")) {
                className = "sticker.barcode.Code128C";
            } else if (barcodeType.equals("Code39")) {
                className = "sticker.barcode.Code39";
            } else if (barcodeType.equals("Code93")) {
                className = "sticker.barcode.Code93";
            } else if (barcodeType.equals("EAN13")) {
                className = "sticker.barcode.EAN13";
            } else if (barcodeType.equals("EAN8")) {
                className = "sticker.barcode.EAN8";
            } else if (barcodeType.equals("Interleaved2of5")) {
                className = "sticker.barcode.Interleaved2of5";
            } else if (barcodeType.equals("UPCA")) {
                className = "sticker.barcode.UPCA";
            } else if (barcodeType.equals("UPCE")) {
                className = "sticker.barcode.UPCE";
            } else {
                return null;
            }
            b = (BarCodeBase)(Class.forName(className).newInstance());
        } catch (Exception ex) {
            b = null;
            ex.printStackTrace();
        }
        return b;
    }
    
    /**
     * Only bar code mode shows help; in text and image mode the button does nothing.
     */
    private void onHelp(ActionEvent e) {
        if (barCodeRadio.isSelected())
            showHelp();
        else if (textRadio.isSelected()) {
            
        } else {
            
        }
    }
    
    /**
     * Builds quick help for the selected bar code. It covers whether the code accepts letters,
     * with its charset; the length limit, where 0 means unlimited, counted in symbols or digits;
     * and its entry instruction. It depends on createBarcode returning an instance for the current
     * selection.
     */
    private void showHelp() {
        BarCodeBase b = createBarcode();
        String s = "";
        String prefix = "Length limitation: ";
        String head;
        if (b.alphaCharsAllowed()) {
            head = b.getBarcodeName()+" is alphanumeric bar code.\n"+
                    "Supported charset: "+b.getCharsetinfo();
        } else {
            head = b.getBarcodeName()+" is a numbers-only bar code.";
        }
        if (b.maxBarcodeLength()==0) {
            s = prefix+"No limitation. The symbol can be as long as necessary to store the encoded data.";
        } else {
            s = prefix+(" Limited to "+b.maxBarcodeLength());
            if (b.alphaCharsAllowed()) {
                s += " symbols.";
            } else {
                s += " digits.";
            }
        }
        JOptionPane.showMessageDialog(this, head+"\n"+"---------------------------------------\n"+s+"\n---------------------------------------\n"+b.enterInstruction(), "Quick Help", JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * A combo selection change fires DESELECTED for the old item and SELECTED for the new one.
     * Only SELECTED updates the instructions, so each change is handled once, and focus then
     * returns to the combo.
     */
    private void onBarcodeTypeChanged(ItemEvent ie) {
        if (ie.getSource()==barcodeTypeCombo && ie.getStateChange()==ItemEvent.SELECTED) {
            BarCodeBase b = createBarcode();
            if (b!=null) {
                dataLabel.setText(b.enterInstruction());
                dataField.setToolTipText(b.enterTooltipInstruction());
            } else {
                dataLabel.setText("Type barcode data:");
                dataField.setToolTipText("Type barcode data here.");
            }
            barcodeTypeCombo.grabFocus();
        }
    }
    
    /**
     * Square preview that paints the four border thicknesses as black bands on white, reading the
     * dialog's border models directly.
     */
    public static class MarginPreviewPanel extends JPanel {
        private final ElementPropertiesDialog dialog;

        public MarginPreviewPanel(ElementPropertiesDialog dialog) {
            this.dialog = dialog;
        }
        
        /**
         * Draws the border thicknesses chosen in the spinners.
         */
        public void paint(Graphics graphics) {
            super.paint(graphics);
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, dialog.previewPanel.getWidth(), dialog.previewPanel.getHeight());
            graphics.setColor(Color.BLACK);
            int top=0, left=0, bottom=0, right=0;
            try {
                top = ((Integer)dialog.topBorderModel.getValue()).intValue();
                left = ((Integer)dialog.leftBorderModel.getValue()).intValue();
                bottom = ((Integer)dialog.bottomBorderModel.getValue()).intValue();
                right = ((Integer)dialog.rightBorderModel.getValue()).intValue();
            } catch (Exception ex) {
                // A value of the wrong type draws no bands and shows an error message instead.
                top=0;
                left=0;
                bottom=0;
                right=0;
                JOptionPane.showMessageDialog(null,
                        "Invalid number!!!", "Important!", JOptionPane.ERROR_MESSAGE);
            }
            // Each band is as thick as its value: on a 98 by 98 panel, a bottom border of 5 starts
            // at y 93. The parts of a rectangle beyond the panel edge are clipped.
            graphics.fillRect(0, 0, dialog.previewPanel.getWidth(), top);
            graphics.fillRect(0, 0, left, dialog.previewPanel.getHeight());
            graphics.fillRect(0, dialog.previewPanel.getHeight()-bottom, dialog.previewPanel.getWidth(), dialog.previewPanel.getHeight());
            graphics.fillRect(dialog.previewPanel.getWidth()-right, 0, dialog.previewPanel.getWidth(), dialog.previewPanel.getHeight());
        }
    }
    
    /**
     * Preview that loads the image named by the dialog's data field every time it paints.
     */
    public static class ImagePreviewPanel extends JPanel {
        private final ElementPropertiesDialog dialog;

        public ImagePreviewPanel(ElementPropertiesDialog dialog) {
            this.dialog = dialog;
        }
        
        /**
         * Draws the image whose path is in the data field.
         */
        public void paint(Graphics graphics) {
            super.paint(graphics);
            graphics.setColor(Color.BLACK);
            String path = dialog.dataField.getText();
            Image image = Toolkit.getDefaultToolkit().getImage(path);
            MediaTracker tracker = new MediaTracker(this);
            int x = 0;
            int y = 0;
            
            boolean scale = dialog.fitInCheck.isSelected();
            boolean center = dialog.alignmentCheck.isSelected();
            
            // With fit-in, the image is stretched to exactly the panel size, without keeping its
            // aspect ratio.
            if (scale) {
                image = image.getScaledInstance(dialog.imagePreviewPanel.getWidth(), dialog.imagePreviewPanel.getHeight(), Image.SCALE_DEFAULT);
            }
            
            // Waiting blocks the painting thread until loading ends, so the image's width and
            // height are known before centering.
            tracker.addImage(image, 0);
            try {
                // wait until all image data is loaded
                tracker.waitForID(0);
            } catch (InterruptedException exc) {
                System.err.println(exc);
            }
            
            // Centering shifts by half the spare space: a 100 by 60 image in a 200 by 140 panel is
            // drawn at 50, 40. A scaled image fills the panel, so both offsets become 0.
            if (center) {
                x = (this.getWidth()-image.getWidth(null)) / 2;
                y = (this.getHeight()-image.getHeight(null)) / 2;
            }
            graphics.drawImage(image, x, y, null);
        }
    }
    
    /**
     * Lets the chooser show folders, plus files ending in gif, jpeg or jpg in any letter case; the
     * dialog reference is only stored.
     */
    public static class ImageFileFilter extends FileFilter {
        private final ElementPropertiesDialog dialog;

        public ImageFileFilter(ElementPropertiesDialog dialog) {
            this.dialog = dialog;
        }
        
        public boolean accept(File f) {
            if (f.isDirectory())
                return true;
            String extension = getExtension(f);
            if (extension != null) {
                if (extension.equals("gif") || extension.equals("jpeg") || extension.equals("jpg")) {
                    return true;
                }
                return false;
            }
            return false;
        }
        
        public String getDescription() {
            return " *.jpg;*, *.jpeg; *.gif";
        }
        
        /**
         * Returns the lower-cased text after the last dot, or null when the dot is missing, first
         * or last: "Photo.JPG" gives jpg, while ".gif" and "photo." give null.
         */
        public String getExtension(File f) {
            String ext = null;
            String s = f.getName();
            int i = s.lastIndexOf('.');
            if ((i > 0) && (i < (s.length()-1))) {
                ext = s.substring(i+1).toLowerCase();
            }
            return ext;
        }
        
    }

}
