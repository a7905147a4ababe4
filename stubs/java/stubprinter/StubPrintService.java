/*
 * Stand-in printer: replaces a real printing device, which these machines do not have.
 * It prints DocFlavor.SERVICE_FORMATTED.PRINTABLE documents: every page the job asks for
 * (PageRanges, Copies, SheetCollate) is drawn at 300 dpi on a white sheet of the job's media size
 * and orientation (A4 portrait when none is given) and saved as a PNG file in the folder named by
 * the system property "stubprinter.dir" (default: the folder "stubprinter" in java.io.tmpdir).
 */
package stubprinter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;

import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.attribute.standard.PrinterName;
import javax.print.attribute.standard.SheetCollate;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

public class StubPrintService implements PrintService {

    public static final String NAME = "Stand-in printer (PNG files)";
    public static final String DIR_PROPERTY = "stubprinter.dir";
    static final int DPI = 300;

    /** the categories a job honours, with their values when the job gives none */
    private static final Attribute[] DEFAULTS = {
        new Copies(1), new PageRanges(1, Integer.MAX_VALUE), MediaSizeName.ISO_A4,
        OrientationRequested.PORTRAIT, SheetCollate.UNCOLLATED };

    /** the folder the pages are written to */
    public static File outputDir() {
        return new File(System.getProperty(DIR_PROPERTY,
                new File(System.getProperty("java.io.tmpdir"), "stubprinter").getPath()));
    }

    public String getName() {
        return NAME;
    }

    public DocPrintJob createPrintJob() {
        return new Job();
    }

    public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
        // the stand-in's attributes never change: there is nothing to report
    }

    public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
    }

    public PrintServiceAttributeSet getAttributes() {
        PrintServiceAttributeSet set = new HashPrintServiceAttributeSet();
        set.add(new PrinterName(NAME, null));
        set.add(PrinterIsAcceptingJobs.ACCEPTING_JOBS);
        return set;
    }

    public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
        return category.cast(getAttributes().get(category));
    }

    public DocFlavor[] getSupportedDocFlavors() {
        return new DocFlavor[] { DocFlavor.SERVICE_FORMATTED.PRINTABLE };
    }

    public boolean isDocFlavorSupported(DocFlavor flavor) {
        return DocFlavor.SERVICE_FORMATTED.PRINTABLE.equals(flavor);
    }

    public Class<?>[] getSupportedAttributeCategories() {
        Class<?>[] categories = new Class<?>[DEFAULTS.length];
        for (int i = 0; i < DEFAULTS.length; i++) {
            categories[i] = DEFAULTS[i].getCategory();
        }
        return categories;
    }

    public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
        return getDefaultAttributeValue(category) != null;
    }

    public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
        for (Attribute a : DEFAULTS) {
            if (a.getCategory() == category) {
                return a;
            }
        }
        return null;
    }

    /** the stand-in takes any value of a category it honours */
    public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor,
            AttributeSet attributes) {
        // Returns the single default attribute, where a real print service returns the supported
        // values, such as a CopiesSupported range for Copies. A caller therefore sees one value,
        // or null for a category that is not honoured.
        return getDefaultAttributeValue(category);
    }

    public boolean isAttributeValueSupported(Attribute attribute, DocFlavor flavor, AttributeSet attributes) {
        // Only the category is checked, so any copies count, page range, media or orientation
        // passes. A real service checks the value itself against what the device can do.
        return isAttributeCategorySupported(attribute.getCategory());
    }

    public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
        AttributeSet unsupported = new HashAttributeSet();
        for (Attribute a : attributes.toArray()) {
            // Because of the category-only check, only attributes outside the five honoured
            // categories are reported as unsupported.
            if (!isAttributeValueSupported(a, flavor, attributes)) {
                unsupported.add(a);
            }
        }
        return unsupported.isEmpty() ? null : unsupported;
    }

    public ServiceUIFactory getServiceUIFactory() {
        return null;
    }

    public String toString() {
        return NAME;
    }

    /** One print job: draws the pages and writes them out. */
    class Job implements DocPrintJob {

        public PrintService getPrintService() {
            return StubPrintService.this;
        }

        public PrintJobAttributeSet getAttributes() {
            // Returns a new empty set on each call. Unlike a real job, no job state or status
            // attribute is ever reported.
            return new HashPrintJobAttributeSet();
        }

        public void addPrintJobListener(PrintJobListener listener) {
            // the stand-in reports no job events: print returns when the files are written
        }

        public void removePrintJobListener(PrintJobListener listener) {
        }

        public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
        }

        public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
        }

        public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
            if (!isDocFlavorSupported(doc.getDocFlavor())) {
                throw new PrintException("unsupported document flavor: " + doc.getDocFlavor());
            }
            AttributeSet request = attributes != null ? attributes : new HashAttributeSet();
            MediaSize size = MediaSize.ISO.A4;
            Attribute media = request.get(Media.class);
            if (media instanceof MediaSizeName && MediaSize.getMediaSizeForName((MediaSizeName) media) != null) {
                size = MediaSize.getMediaSizeForName((MediaSizeName) media);
            }
            boolean landscape = request.containsValue(OrientationRequested.LANDSCAPE)
                    || request.containsValue(OrientationRequested.REVERSE_LANDSCAPE);
            Paper paper = new Paper();
            paper.setSize(size.getX(MediaSize.INCH) * 72, size.getY(MediaSize.INCH) * 72);
            paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
            PageFormat format = new PageFormat();
            format.setPaper(paper);
            format.setOrientation(landscape ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);

            Attribute ranges = request.get(PageRanges.class);
            int[][] members = ((PageRanges) (ranges != null ? ranges : DEFAULTS[1])).getMembers();
            Attribute copiesAttribute = request.get(Copies.class);
            int copies = copiesAttribute != null ? ((Copies) copiesAttribute).getValue() : 1;
            boolean collated = request.containsValue(SheetCollate.COLLATED);

            File dir = outputDir();
            dir.mkdirs();
            String job = "job" + System.currentTimeMillis();
            int sheet = 0;
            try {
                Printable printable = (Printable) doc.getPrintData();
                pages:
                for (int set = 0; set < (collated ? copies : 1); set++) {
                    for (int[] range : members) {
                        for (int page = range[0]; page <= range[1]; page++) {
                            BufferedImage image = drawPage(printable, format, page - 1);
                            if (image == null) {
                                break pages;
                            }
                            for (int copy = 0; copy < (collated ? 1 : copies); copy++) {
                                File part = new File(dir, String.format("%s-sheet%03d-page%d.part", job, ++sheet, page));
                                ImageIO.write(image, "png", part);
                                part.renameTo(new File(dir, part.getName().replace(".part", ".png")));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                throw new PrintException(e);
            }
        }

        /** @return the page drawn at 300 dpi, or null when the document has no such page */
        private BufferedImage drawPage(Printable printable, PageFormat format, int pageIndex) throws Exception {
            int width = (int) Math.round(format.getWidth() / 72 * DPI);
            int height = (int) Math.round(format.getHeight() / 72 * DPI);
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, width, height);
            g.scale(DPI / 72.0, DPI / 72.0);
            int answer = printable.print(g, format, pageIndex);
            g.dispose();
            return answer == Printable.PAGE_EXISTS ? image : null;
        }
    }
}
