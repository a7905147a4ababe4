/*
 * Builds sheets through PageList from a layout, a data session and a list of label sections, then
 * checks the sheet count, the labels on each sheet and what each copied section shows. Each data
 * row becomes one label, and a sheet fills up with six before the next one starts. With a null
 * data session, one full sheet of the static label comes out instead.
 */
package sticker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import sticker.db.Database;

class PageViewTest {

    /** a sheet of 3 rows x 2 columns = 6 labels */
    private final StickerLayout layout = new StickerLayout(1000, 2000, 400, 500,
            3, 2, 100, 100, 50, 50);

    /** a static text and a database field showing the 2nd column */
    private ArrayList label() {
        String[] text = { "Dialog", "PLAIN", "40", "LEFT", "0", "1.0", "0", "0" };
        ArrayList stickers = new ArrayList();
        // With the flag true and column -1, this section keeps "Static" on every label; the second
        // section has the flag false and takes column 2 of its own row.
        stickers.add(new Sticker(0, 0, 100, 50, Sticker.SERIAL_TYPE, "Static",
                true, -1, text, new int[] { 0, 0, 0, 0 }, null));
        stickers.add(new Sticker(0, 50, 100, 50, Sticker.SERIAL_TYPE, null,
                false, 2, text, new int[] { 0, 0, 0, 0 }, null));
        return stickers;
    }

    private ElementProps rows(int count) {
        Database db = new Database();
        // The query yields the rows X = 1 to count, with X in column 1 and "name" followed by X in
        // column 2, so row 7 shows name7.
        db.setConfiguration(new String[] { "jdbc:h2:mem:pageview", "sa", "", "org.h2.Driver" });
        db.runQuery("SELECT X, 'name' || X FROM SYSTEM_RANGE(1, " + count + ")");
        return db;
    }

    private Sticker sticker(StickerLayout2 item, int index) {
        return (Sticker) item.getElements().get(index);
    }

    @Test
    void oneLabelPerRowOnAsManyPagesAsNeeded() {
        PageList pages = new PageList(layout, rows(14), label());
        pages.buildPages();

        // 14 rows at 6 labels a sheet make 6 + 6 + 2, so three sheets; page numbers start at 1,
        // and a page past the last gives null.
        assertEquals(3, pages.getPageCount());
        assertEquals(6, pages.getPageItems(2).length);
        StickerLayout2[] last = pages.getPageItems(3);
        assertEquals(2, last.length);
        assertNull(pages.getPageItems(4));

        // the database field of each label shows its own row; static text stays
        assertEquals("name14", sticker(last[1], 1).getLabel());
        // Sheet 1 holds rows 1 to 6, so row 7 is the first label of sheet 2; element 1 of each
        // label is the database section.
        assertEquals("name7", sticker(pages.getPageItems(2)[0], 1).getLabel());
        assertEquals("Static", sticker(last[1], 0).getLabel());
    }

    @Test
    void labelsTakeTheSamePositionsOnEveryPage() {
        PageList pages = new PageList(layout, rows(14), label());
        pages.buildPages();

        StickerLayout2 first = pages.getPageItems(1)[1];
        StickerLayout2 again = pages.getPageItems(3)[1];
        // Index 1 is the second label of a sheet, in the second column of a two-column sheet.
        assertEquals(sticker(first, 0).getClipArea(), sticker(again, 0).getClipArea());
        // second column: left margin + label width + stripe between columns
        assertEquals(50 + 400 + 100, sticker(again, 0).getClipArea().x);
        // The first row starts at y 100 on every sheet.
        assertEquals(100, sticker(again, 0).getClipArea().y);
    }

    @Test
    void withoutDataOneSheetOfTheStaticLabel() {
        ArrayList stickers = new ArrayList();
        stickers.add(label().get(0));
        PageList pages = new PageList(layout, null, stickers);
        pages.buildPages();

        assertEquals(1, pages.getPageCount());
        StickerLayout2[] sheet = pages.getPageItems(1);
        // All six positions are filled, and the last one (index 5) still shows the static text.
        assertEquals(6, sheet.length);
        assertEquals("Static", sticker(sheet[5], 0).getLabel());
    }
}
