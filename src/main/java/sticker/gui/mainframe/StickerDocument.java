package sticker.gui.mainframe;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JPanel;

import sticker.DimensionConverter;
import sticker.ElementProps;
import sticker.PageList;
import sticker.StickerLayout;
import sticker.StickerLayout2;

/**
 * The page view: shows one page of the labels the document prints.
 */
public class StickerDocument extends JPanel {

    /** converter in force for the drawing at hand (300-dpi points) */
    public static DimensionConverter unitConverter =
            new DimensionConverter(1.0, 300.0, DimensionConverter.INCH_IN_MM);

    /** screen pixels per 300-dpi point, as StickerPrintable prints */
    private static final double SCALE = 0.24;

    private StickerLayout layout;
    private PageList pageList;
    private ElementProps dataSource;
    private ArrayList stickers = new ArrayList();
    private int pageShown = 1;
    private int drawingMode = 1;
    private double sheetWidth = 0;
    private double sheetHeight = 0;

    public StickerDocument() {
        setBackground(Color.GRAY);
    }

    /**
     * Builds the pages from the document's page setup, the data source and
     * the label's stickers.
     */
    public void updateLayout() {
        DocumentModel settings = starterFrame.FrameSettings;
        unitConverter = new DimensionConverter(1.0, 300.0, getPageLength());
        sheetWidth = unitConverter.toPoints(settings.getPageWidth());
        sheetHeight = unitConverter.toPoints(settings.getPageHeight());
        layout = new StickerLayout(sheetWidth, sheetHeight,
                unitConverter.toPoints(settings.getLabelWidth()),
                unitConverter.toPoints(settings.getLabelHeight()),
                settings.getLabelRows(), settings.getLabelCols(),
                unitConverter.toPoints(settings.getPageTopMargin()),
                unitConverter.toPoints(settings.getPageBottomMargin()),
                unitConverter.toPoints(settings.getPageLeftMargin()),
                unitConverter.toPoints(settings.getPageRightMargin()));
        dataSource = starterFrame.instance.getDataSource();
        stickers = starterFrame.instance.getStickers();
        pageList = null;
        // an empty document (no labels on the sheet) has no pages to build
        if (settings.getLabelRows() * settings.getLabelCols() > 0) {
            pageList = new PageList(layout, dataSource, stickers);
            pageList.buildPages();
        }
        if (pageShown > getPageCount()) {
            pageShown = 1;
        }
        setPreferredSize(new Dimension((int) Math.ceil(sheetWidth * SCALE),
                (int) Math.ceil(sheetHeight * SCALE)));
        revalidate();
        repaint();
    }

    public int getPageCount() {
        return pageList == null ? 1 : pageList.getPageCount();
    }

    public void showPage(int n) {
        pageShown = n;
        repaint();
    }

    /**
     * Draws the page shown the way StickerPrintable prints it.
     */
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // the painters replace the clip: draw in an image of the area asked for
        Rectangle area = g.getClipBounds(new Rectangle(0, 0, getWidth(), getHeight()));
        if (area.isEmpty()) {
            return;
        }
        BufferedImage image = new BufferedImage(area.width, area.height,
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = image.createGraphics();
        g2d.setColor(getBackground());
        g2d.fillRect(0, 0, area.width, area.height);
        g2d.translate(-area.x, -area.y);
        g2d.scale(SCALE, SCALE);
        g2d.setColor(Color.WHITE);
        g2d.fillRect(0, 0, (int) sheetWidth, (int) sheetHeight);
        StickerLayout2[] items = getPageItems();
        for (int i = 0; i < items.length; i++) {
            items[i].paint(g2d, drawingMode);
        }
        g2d.dispose();
        g.drawImage(image, area.x, area.y, null);
    }

    private StickerLayout2[] getPageItems() {
        StickerLayout2[] items = null;
        if (pageList != null) {
            items = pageList.getPageItems(pageShown);
        }
        return items == null ? new StickerLayout2[0] : items;
    }

    public ArrayList getStickers() {
        return stickers;
    }

    /**
     * @return the stickers of the labels on the page shown.
     */
    public ArrayList getDisplayedStickers() {
        ArrayList list = new ArrayList();
        StickerLayout2[] items = getPageItems();
        for (int i = 0; i < items.length; i++) {
            list.addAll(items[i].getElements());
        }
        return list;
    }

    public ElementProps getDataSource() {
        return dataSource;
    }

    /**
     * @return document units per inch.
     */
    public double getPageLength() {
        return starterFrame.useInches ? 1.0 : DimensionConverter.INCH_IN_MM;
    }

    public StickerLayout getStickerLayout() {
        return layout;
    }

    public void setMode(int drawingMode) {
        this.drawingMode = drawingMode;
        repaint();
    }

    public void setActive(boolean active) {
        if (active) {
            starterFrame.instance.updateLayout();
        }
    }
}
