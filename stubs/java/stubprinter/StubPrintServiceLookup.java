/*
 * Stand-in printer: replaces a real printing device, which these machines do not have.
 * Registered through META-INF/services/javax.print.PrintServiceLookup; its one print service
 * writes each printed page to a PNG file (see StubPrintService).
 */
package stubprinter;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

public class StubPrintServiceLookup extends PrintServiceLookup {

    private final PrintService service = new StubPrintService();

    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        if (flavor == null || service.isDocFlavorSupported(flavor)) {
            return new PrintService[] { service };
        }
        return new PrintService[0];
    }

    public PrintService[] getPrintServices() {
        return new PrintService[] { service };
    }

    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    public PrintService getDefaultPrintService() {
        return service;
    }
}
