/*
 * Base for the per-type renderers, each bound to one sticker; subclasses draw the content and keep
 * the texts. paintBorders draws solid black border bars inside the sticker's clip area, and the
 * clip area must be set before it is called.
 */
package sticker;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public abstract class StickerPainter {

    /**
     * Static, so it counts paintBorders calls made by all painters together.
     */
    public static int paintCount = 0;
    protected Sticker sticker;

    protected StickerPainter(Sticker st) {
        this.sticker = st;
    };

    /**
     * Sticker based drawing.
     */
    public abstract void drawContent(java.awt.Graphics2D g, int drawingMode);

    public abstract void setTexts(String[] texts);

    public void paintBorders(java.awt.Graphics2D g) {
        g.setColor(java.awt.Color.BLACK);
        Rectangle r = sticker.getClipArea();
        // The clip is one pixel wider and taller so that the bars on the bottom and right edges,
        // which end at r.y + r.height and r.x + r.width, are not cut off.
        g.setClip(r.x, r.y, r.width + 1, r.height + 1);
        int[] borders = sticker.getBorders();
        paintCount++;
        if (borders[0] > 0) {
            g.fillRect(r.x, r.y, r.width, borders[0]);
        }
        if (borders[1] > 0) {
            g.fillRect(r.x, r.y, borders[1], r.height + 1);
        }
        if (borders[2] > 0) {
            // The bottom bar covers rows y + h - b + 1 through y + h; with y 0, height 100 and
            // border 3 that is rows 98 to 100.
            g.fillRect(r.x, r.y + r.height - borders[2] + 1, r.width, borders[2]);
        }
        if (borders[3] > 0) {
            g.fillRect(r.x + r.width - borders[3] + 1, r.y, borders[3], r.height + 1);
        }
    }

    public abstract String[] getTexts();
}
