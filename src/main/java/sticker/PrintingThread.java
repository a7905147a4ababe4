/*
 * Runs one print job on its own thread. The constructor stores all the print settings, falls back
 * to the system default print service when none is given, and starts the thread at once; run then
 * hands the same values to a new StickerPrintable.
 */
package sticker;

import java.util.ArrayList;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.PrintRequestAttributeSet;

import sticker.gui.StickerPrintable;

public class PrintingThread implements Runnable {

    double scale;
    private ArrayList stickers;
    private ElementProps dataSource;
    private StickerLayout layout;
    private PrintService printService;
    private PrintRequestAttributeSet attributes;
    double resolution;
    double pageLength;
    Thread printThread;

    public PrintingThread(double scale, ArrayList stickers, ElementProps dataSource,
            StickerLayout layout, PrintService printService,
            PrintRequestAttributeSet attributes, double resolution, double pageLength) {
        this.scale = scale;
        this.stickers = stickers;
        this.dataSource = dataSource;
        this.layout = layout;
        this.attributes = attributes;
        this.resolution = resolution;
        this.pageLength = pageLength;
        // lookupDefaultPrintService itself returns null when the system has no default printer.
        if (printService == null) {
            this.printService = PrintServiceLookup.lookupDefaultPrintService();
        } else {
            this.printService = printService;
        }
        // Every field is assigned before start, and Thread.start makes those writes visible to run
        // on the new thread.
        printThread = new Thread(this, "Printing thread");
        printThread.start();
    }

    @Override
    public void run() {
        new StickerPrintable(scale, stickers, dataSource, layout,
                printService, attributes, resolution, pageLength);
    }
}
