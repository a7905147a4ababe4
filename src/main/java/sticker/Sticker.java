/*
 * A rectangle on a sticker page that carries its type, texts, borders, label and page number, plus
 * a painter chosen by type in the constructor. The painter is given this sticker, and reads the
 * clip area and borders from it when drawing. shallowCopy makes copies that share the texts and
 * borders arrays and point back to their source as parent. deepCopy makes independent copies with
 * new arrays and no parent.
 */
package sticker;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

public class Sticker extends Rectangle {

    /**
     * Set to the source sticker by shallowCopy and null for deep copies; updateBarCodes writes
     * through it.
     */
    private Sticker parent;
    private StickerPainter painter;
    private Rectangle clipArea;
    private boolean labeled;

    public final static int BARCODE_TYPE = 1;
    private int pageNumber;
    private String label;
    public final static int SERIAL_TYPE = 2;
    public final static int IMAGE_TYPE = 3;
    private int type;
    private String[] texts;
    private int[] borders; // top, left, bottom, right

    public Sticker(int x, int y, int width, int height, int type, String label,
            boolean labeled, int pageNumber, String[] texts, int[] borders,
            Sticker parent) {
        super(x, y, width, height);
        this.type = type;
        this.texts = texts;
        this.borders = borders;
        this.parent = parent;
        // The type must be one of the three type constants, each of which gets its own renderer
        // bound to this sticker.
        switch (type) {
            case BARCODE_TYPE:
                painter = new BarCodeRenderer(this);
                break;
            case SERIAL_TYPE:
                painter = new TextRenderer(this);
                break;
            case IMAGE_TYPE:
                painter = new ImageRenderer(this);
                break;
            default:
        }
        // The painter receives the same texts array that this sticker stores, not a copy.
        painter.setTexts(texts);
        this.labeled = labeled;
        // When labeled is false, the label is never stored and getLabel returns null.
        if (labeled) {
            setLabel(label);
        }
        this.pageNumber = pageNumber;
    }

    public void setClipArea(Rectangle r) {
        clipArea = r;
    }

    public Rectangle getClipArea() {
        return clipArea;
    }

    public StickerPainter getPainter() {
        return painter;
    }

    public void setLabeled(boolean labeled) {
        this.labeled = labeled;
    }

    public boolean isLabeled() {
        return labeled;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Each copy shares its texts and borders arrays with its source, so an element changed in one
     * is seen by both. The clip area is not copied and starts out null.
     */
    public static ArrayList shallowCopy(ArrayList stickers) {
        Sticker st;
        ArrayList list = new ArrayList();
        Iterator it = stickers.iterator();
        while (it.hasNext()) {
            st = (Sticker) it.next();
            list.add(new Sticker(st.x, st.y, st.width, st.height, st.type,
                    st.label, st.labeled, st.pageNumber, st.texts, st.borders, st));
        }
        return list;
    }

    /**
     * Each string in texts and the label are copied, and the borders array is rebuilt from its
     * first four entries, so borders must have at least four. The parent is null. An empty list
     * gives an empty list.
     */
    public static ArrayList deepCopy(ArrayList stickers) {
        Sticker st;
        ArrayList list = new ArrayList();
        Iterator it = stickers.iterator();
        while (it.hasNext()) {
            st = (Sticker) it.next();
            String[] texts = new String[st.texts.length];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = new String(st.texts[i]);
            }
            list.add(new Sticker(st.x, st.y, st.width, st.height, st.type,
                    st.label != null ? new String(st.label) : null, st.labeled,
                    st.pageNumber, texts, new int[]{st.borders[0],
                        st.borders[1], st.borders[2], st.borders[3]}, null));
        }
        return list;
    }

    public int[] getBorders() {
        return borders;
    }

    public Sticker getParent() {
        return parent;
    }

    public String[] getTexts() {
        return texts;
    }

    public int getType() {
        return type;
    }

    /**
     * Replaces only this sticker's field; the painter keeps whatever texts it was last given.
     */
    public void setTexts(String[] texts) {
        this.texts = texts;
    }
}
