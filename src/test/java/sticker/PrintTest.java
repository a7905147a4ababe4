/*
 * Prints a two-section label document through the main window's print dialog onto a stub print
 * service, which writes each printed page as a PNG into a temporary folder. The tests then check
 * the page files and where ink lands on them. All tests share one starterFrame and its document
 * model, set up once, and a test that changes the document puts it back. Printing runs on a
 * background thread, and the helper joins that thread before reading the folder.
 */
package sticker;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubprinter.StubPrintService;
import sticker.gui.StickerPrintable;
import sticker.gui.mainframe.DocumentModel;
import sticker.gui.mainframe.starterFrame;

class PrintTest {

    private static starterFrame frame;

    @TempDir
    File folder;

    /** An A4 sheet of 2 x 2 labels (100 x 138 mm) showing the column X of 6 rows: 2 pages. */
    @BeforeAll
    static void openDocument() throws Exception {
        frame = new starterFrame();
        DocumentModel document = starterFrame.FrameSettings;
        document.setPageWidth(210);
        document.setPageHeight(297);
        document.setLabelWidth(100);
        document.setLabelHeight(138);
        document.setLabelRows(2);
        document.setLabelCols(2);
        document.setPageTopMargin(10);
        document.setPageBottomMargin(10);
        document.setPageLeftMargin(5);
        document.setPageRightMargin(5);
        // The connection fields are joined by "###": URL, user, password and driver class. Six
        // rows at four labels a sheet make two sheets.
        document.setDataProvider("jdbc:h2:mem:print###sa######org.h2.Driver");
        document.setDynamicSql("SELECT X FROM SYSTEM_RANGE(1, 6)");
        Properties p = document.getProperties();
        p.setProperty("template.count", "2");
        // Section 1 (type 2) shows column 1 of its row; section 2 (type 1) is a fixed Interleaved
        // 2 of 5 bar code of 12345678, placed below it at y 50.
        section(p, 1, 2, "", "FALSE", 1, "Dialog###BOLD###200###LEFT###0.0###1.0###0###0");
        section(p, 2, 1, "12345678", "TRUE", -1, "sticker.barcode.Interleaved2of5###CENTER###HORIZONTAL###TRUE###4###null");
        // refreshView applies the properties set above before any test prints.
        document.refreshView();
        frame.setSourceType(1);
    }

    private static void section(Properties p, int n, int type, String data, String staticData,
            int column, String context) {
        String s = "section" + n + ".";
        p.setProperty(s + "id", "" + n);
        p.setProperty(s + "xpos", "5");
        p.setProperty(s + "ypos", n == 1 ? "5" : "50");
        p.setProperty(s + "width", "90");
        p.setProperty(s + "height", "40");
        p.setProperty(s + "type", "" + type);
        p.setProperty(s + "data", data);
        p.setProperty(s + "staticData", staticData);
        p.setProperty(s + "columnPosition", "" + column);
        p.setProperty(s + "context", context);
        p.setProperty(s + "border", "0###0###0###0");
    }

    /**
     * Print as the user does: the main window's Print opens the dialog; the stand-in printer is
     * picked, the range set (from = 0: All), then OK or Cancel. Returns the pages printed.
     */
    private File[] print(int from, int to, boolean ok) throws Exception {
        // Points the stub printer's output at this test's own temporary folder, which starts
        // empty.
        System.setProperty(StubPrintService.DIR_PROPERTY, folder.getPath());
        // invokeLater rather than invokeAndWait, because print() opens a modal dialog that would
        // hold this thread until the dialog closed.
        SwingUtilities.invokeLater(() -> frame.print());
        PrintDialog dialog = null;
        // Polls every 100 ms, for at most 100 tries (about 10 s), until the dialog exists and is
        // showing.
        for (int i = 0; i < 100 && (dialog == null || !dialog.isShowing()); i++) {
            Thread.sleep(100);
            dialog = frame.getPrintDialog();
        }
        PrintDialog shown = dialog;
        // Dialog controls are set and clicked on the event thread, and invokeAndWait returns only
        // after OK or Cancel has been handled.
        SwingUtilities.invokeAndWait(() -> {
            JComboBox printers = shown.getPrinterCombo();
            for (int i = 0; i < printers.getItemCount(); i++) {
                if (printers.getItemAt(i).toString().equals(StubPrintService.NAME)) {
                    printers.setSelectedIndex(i);
                }
            }
            // To is set before From, so a lower earlier To cannot cap the From value; for the
            // range 2..2, From 2 then stays within its maximum.
            if (from > 0) {
                shown.getToSpinner().setValue(to);
                shown.getFromSpinner().setValue(from);
            } else { // "To" moved and back (it caps the "from" maximum), then All: still every page
                shown.getToSpinner().setValue(2);
                shown.getToSpinner().setValue(1);
                shown.getAllRadio().setSelected(true);
            }
            (ok ? shown.getOkButton() : shown.getCancelButton()).doClick();
        });
        // The job runs on a thread named "Printing thread", and joining it for up to 30 s makes
        // sure every page is written before the folder is listed. If no such thread exists,
        // nothing is waited for.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("Printing thread")) {
                t.join(30000);
            }
        }
        File[] pages = folder.listFiles();
        // Sorting by path puts page1 before page2 for these file names.
        Arrays.sort(pages);
        return pages;
    }

    /** Whether the label at row, column (0-based) of the sheet has any ink. */
    private static boolean labelInked(BufferedImage page, int row, int column) {
        // Label origin in mm: a 5 mm left margin and a 10 mm top margin, stepping 100 mm across
        // and 139 mm down. The 139 is the 138 mm label plus the 1 mm left over from 297 - 2 x 10 -
        // 2 x 138.
        int x0 = px(5 + column * 100), y0 = px(10 + row * 139);
        for (int y = y0; y < y0 + px(138); y++) {
            for (int x = x0; x < x0 + px(100); x++) {
                // The low byte of getRGB is blue; a value below 128 counts as dark, so any dark
                // pixel inside the box is ink on the white sheet.
                if ((page.getRGB(x, y) & 0xFF) < 128) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int px(double mm) {
        // Converts millimetres to pixels at 300 dpi: 210 mm gives 210 / 25.4 x 300 = 2480.3,
        // rounded to 2480, and 297 mm gives 3508, the page size asserted below.
        return (int) Math.round(mm / 25.4 * 300);
    }

    @Test
    void allPrintsBothPagesWithTheirLabels() throws Exception {
        File[] pages = print(0, 0, true);

        assertEquals(2, pages.length);
        assertTrue(pages[0].getName().endsWith("-page1.png"));
        assertTrue(pages[1].getName().endsWith("-page2.png"));
        BufferedImage first = ImageIO.read(pages[0]);
        assertEquals(2480, first.getWidth()); // A4 at 300 dpi
        assertEquals(3508, first.getHeight());
        for (int i = 0; i < 4; i++) {
            assertTrue(labelInked(first, i / 2, i % 2), "label " + (i + 1));
        }
        // rows 5 and 6 fill the first row of the second sheet, its second row stays blank
        BufferedImage second = ImageIO.read(pages[1]);
        assertTrue(labelInked(second, 0, 0));
        assertTrue(labelInked(second, 0, 1));
        assertFalse(labelInked(second, 1, 0));
        assertFalse(labelInked(second, 1, 1));
    }

    @Test
    void aPageRangePrintsOnlyItsPages() throws Exception {
        File[] pages = print(2, 2, true);

        // The range 2..2 writes only the second sheet, and its file keeps page number 2.
        assertEquals(1, pages.length);
        assertTrue(pages[0].getName().endsWith("-page2.png"));
    }

    @Test
    void cancelPrintsNothing() throws Exception {
        // After Cancel the folder must stay empty.
        assertArrayEquals(new File[0], print(0, 0, false));
    }

    @Test
    void aLabelWithoutSectionsStillPrintsItsSheets() throws Exception {
        Properties p = starterFrame.FrameSettings.getProperties();
        // With zero sections the sheets still come from the six rows, so two pages; finally
        // restores the count for the other tests that share the document.
        p.setProperty("template.count", "0");
        starterFrame.FrameSettings.refreshView();
        try {
            assertEquals(2, print(0, 0, true).length);
        } finally {
            p.setProperty("template.count", "2");
            starterFrame.FrameSettings.refreshView();
        }
    }

    @Test
    void aPageAfterTheLastIsNoSuchPage() {
        // 4 labels a sheet and no data source: one sheet
        StickerPrintable printable = new StickerPrintable(0.24, new ArrayList(), null,
                new StickerLayout(2480, 3508, 1000, 1000, 2, 2, 0, 0, 0, 0), null, null, 300, 25.4);
        BufferedImage sheet = new BufferedImage(600, 850, BufferedImage.TYPE_INT_RGB);
        // No sections, no data and four labels a sheet give one sheet. Printable page indexes
        // start at 0, so index 1 is past the end.
        assertEquals(Printable.PAGE_EXISTS, printable.print(sheet.createGraphics(), new PageFormat(), 0));
        assertEquals(Printable.NO_SUCH_PAGE, printable.print(sheet.createGraphics(), new PageFormat(), 1));
    }
}
