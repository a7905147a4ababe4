/*
 * Prints sticker pages through the Java Print Service. Constructing the object with a non-null
 * PrintService at once submits itself, wrapped in the inner PrintableDoc, as a service-formatted
 * Printable job. The service then calls print with increasing page indexes until it gets
 * NO_SUCH_PAGE. Each print call rebuilds the page layout from the stored settings, template and
 * items and paints that page's items on a scaled Graphics2D. printTestPage and printGridPage
 * follow the same Printable contract but draw fixed calibration marks on one page.
 */
package sticker.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;

import sticker.DimensionConverter;
import sticker.ElementProps;
import sticker.PageList;
import sticker.StickerLayout;
import sticker.StickerLayout2;

public class StickerPrintable implements Printable
{

    /**
     * Raw list handed unchanged to PageList on every print call.
     */
    private ArrayList items;
    private ElementProps template;
    /**
     * Applied to the Graphics2D before anything is painted, so all later coordinates are in scaled
     * units.
     */
    private double scale;
    private StickerLayout settings;
    private PrintService printService;
    private PrintRequestAttributeSet attributes;
    /**
     * Resolutions feed the DimensionConverter that sizes the white background cleared in print.
     */
    double horizontalResolution;
    double verticalResolution;

    /**
     * All fields are assigned before the job is submitted because the service reads them through
     * print callbacks.
     */
    public StickerPrintable(double scale, ArrayList items, ElementProps props, StickerLayout settings, PrintService printService, PrintRequestAttributeSet attributes, double horizontalResolution, double verticalResolution)
    {
        this.scale = scale;
        this.items = items;
        template = props;
        this.settings = settings;
        this.printService = printService;
        this.attributes = attributes;
        this.verticalResolution = verticalResolution;
        this.horizontalResolution = horizontalResolution;
        // With a null service the object only holds state, and nothing is printed.
        if(printService != null)
        {
            DocPrintJob job = printService.createPrintJob();
            PrintableDoc doc = new PrintableDoc(this);
            try
            {
                job.print(doc, this.attributes);
            }
            catch(PrintException ex)
            {
                System.err.println(ex);
            }
        }
    }

    public int printTestPage(Graphics g, PageFormat pf, int pi)
    {
        if(pi == 0)
        {
            Graphics2D g2d = (Graphics2D)g;
            g2d.setFont(new Font("Dialog", Font.PLAIN, 36));
            // Areas are read with units 1000, which is MediaPrintableArea.MM, so the logged values
            // are millimetres; after the loop the variables hold only the last area.
            MediaPrintableArea printableAreas[] = (MediaPrintableArea[])printService.getSupportedAttributeValues(MediaPrintableArea.class, null, attributes);
            float printableX = -1F;
            float printableY = -1F;
            float printableWidth = -1F;
            float printableHeight = -1F;
            for(int n = 0; n < printableAreas.length; n++)
            {
                System.out.println((new StringBuilder()).append("printableAreas[").append(n).append("] = ").append(printableAreas[n]).toString());
                printableX = printableAreas[n].getX(1000);
                printableY = printableAreas[n].getY(1000);
                printableWidth = printableAreas[n].getWidth(1000);
                printableHeight = printableAreas[n].getHeight(1000);
                System.out.println((new StringBuilder()).append("printableX        = ").append(printableX).toString());
                System.out.println((new StringBuilder()).append("printableY        = ").append(printableY).toString());
                System.out.println((new StringBuilder()).append("printableWidth    = ").append(printableWidth).toString());
                System.out.println((new StringBuilder()).append("printableHeight   = ").append(printableHeight).toString());
            }

            System.out.println("Ulazim - sa skaliranjem");
            double skaliranje = 0.24;
            g2d.scale(skaliranje, skaliranje);
            System.out.println(g2d.getClipBounds());
            System.out.println((new StringBuilder()).append("Prava sirina je: ").append(pf.getImageableWidth() / skaliranje).toString());
            System.out.println((new StringBuilder()).append("Prava visina je: ").append(pf.getImageableHeight() / skaliranje).toString());
            // Dividing the imageable size by the 0.24 scale makes the clip span the imageable area
            // after scaling; for example, a width of 540 gives a clip width of 2250.
            g2d.setClip(0, 0, (int)(pf.getImageableWidth() / skaliranje), (int)(pf.getImageableHeight() / skaliranje));
            System.out.println(g2d.getClipBounds());
            System.out.println((new StringBuilder()).append("g2d.translate(").append(pf.getImageableX() / skaliranje).append(", ").append(pf.getImageableY() / skaliranje).append(");").toString());
            System.out.println("Vrsimo translaciju: ");
            g2d.translate(0, 0);
            g2d.setColor(Color.black);
            g2d.drawString("example string", 250, 250);
            // This is 300 pixels per inch divided by 25.4 mm, so 15 mm maps to 177 pixels.
            double pixelsPerMm = 11.811023622047244D;
            double lineLen = 2D;
            g2d.drawRect((int)(15D * pixelsPerMm), (int)(40D * pixelsPerMm), 1000, 1000);
            g2d.drawRect(3, 3, 2300, 3350);
            g2d.drawLine(0, (int)(160D * pixelsPerMm), (int)(250D * pixelsPerMm), (int)(160D * pixelsPerMm));
            g2d.drawLine(0, (int)(175D * pixelsPerMm), (int)(190D * pixelsPerMm), (int)(175D * pixelsPerMm));
            g2d.drawLine((int)(40D * pixelsPerMm), 0, (int)(40D * pixelsPerMm), (int)(360D * pixelsPerMm));
            g2d.drawLine((int)(55D * pixelsPerMm), 0, (int)(55D * pixelsPerMm), (int)(250D * pixelsPerMm));
            // Draws 151 ruler ticks for 0 to 150 mm. Every fifth tick is 5 mm long and the others
            // are 2 mm, because lineLen is reset after each draw. For example, i = 10 gives x =
            // 118 + 90 = 208 and a length of 59 pixels.
            for(int i = 0; i < 151; i++)
            {
                if(i % 5 == 0)
                    lineLen = 5D;
                g2d.drawLine((int)(i * pixelsPerMm) + 90, 150, (int)(i * pixelsPerMm) + 90, 150 + (int)(lineLen * pixelsPerMm));
                lineLen = 2D;
            }

            return PAGE_EXISTS;
        } else
        {
            return NO_SUCH_PAGE;
        }
    }

    /**
     * pi is zero-based, while PageList pages are numbered from 1, hence pi + 1.
     */
    public int print(Graphics g, PageFormat pf, int pi)
    {
        Graphics2D g2d = (Graphics2D)g;
        g2d.scale(scale, scale);
        // The clip is a fixed 5000 by 5000 in scaled units, independent of the PageFormat.
        g2d.setClip(0, 0, 5000, 5000);
        g2d.getTransform();
        g2d.setBackground(Color.WHITE);
        DimensionConverter resolution = new DimensionConverter(1.0D, horizontalResolution, verticalResolution);
        g2d.clearRect(0, 0, (int)resolution.toPoints(210D), (int)resolution.toPoints(297D));
        // The whole layout is rebuilt on each page callback, so items and settings must stay
        // unchanged while a job runs, or pages would shift between calls.
        PageList printLayout = new PageList(settings, template, items);
        printLayout.buildPages();
        StickerLayout2 pageItems[] = printLayout.getPageItems(pi + 1);
        // A null page ends the job, because NO_SUCH_PAGE tells the service there are no more
        // pages.
        if(pageItems == null)
            return NO_SUCH_PAGE;
        // animFrame is a static field shared by every StickerLayout2, and it is reset to frame 0
        // before painting.
        StickerLayout2.animFrame = 0;
        for(int i = 0; i < pageItems.length; i++)
            pageItems[i].paint(g2d, 2);

        return PAGE_EXISTS;
    }

    public int printGridPage(Graphics g, PageFormat pf, int pi)
    {
        if(pi == 0)
        {
            Graphics2D g2d = (Graphics2D)g;
            g2d.setFont(new Font("Dialog", Font.PLAIN, 36));
            double skaliranje = 0.24;
            g2d.scale(skaliranje, skaliranje);
            // The width follows the imageable area as in printTestPage, but the height is a fixed
            // 3800.
            g2d.setClip(0, 0, (int)(pf.getImageableWidth() / skaliranje), 3800);
            System.out.println(g2d.getClipBounds());
            System.out.println((new StringBuilder()).append("g2d.translate(").append(pf.getImageableX() / skaliranje).append(", ").append(pf.getImageableY() / skaliranje).append(");").toString());
            System.out.println("Vrsimo translaciju: ");
            g2d.translate(0, 0);
            g2d.setColor(Color.black);
            g2d.drawString("example string", 250, 250);
            // One vertical line and six horizontal lines spaced about 500 scaled units apart.
            g2d.drawLine(150, 0, 150, 4000);
            g2d.drawLine(0, 501, 900, 501);
            g2d.drawLine(0, 1002, 900, 1002);
            g2d.drawLine(0, 1502, 900, 1502);
            g2d.drawLine(0, 2003, 900, 2003);
            g2d.drawLine(0, 2504, 900, 2504);
            g2d.drawLine(0, 3005, 900, 3005);
            return PAGE_EXISTS;
        } else
        {
            return NO_SUCH_PAGE;
        }
    }

    /**
     * Non-static inner class that adapts a Printable to the Doc interface so it can be passed to
     * DocPrintJob.print.
     */
    class PrintableDoc
        implements Doc
    {

        private Printable printable;

        public DocFlavor getDocFlavor()
        {
            // With the SERVICE_FORMATTED.PRINTABLE flavor, the service calls the Printable from
            // getPrintData instead of reading a stream, which is why the reader and stream getters
            // return null.
            return DocFlavor.SERVICE_FORMATTED.PRINTABLE;
        }

        public DocAttributeSet getAttributes()
        {
            // No document-level attributes are supplied, so only the request attributes given to
            // job.print apply.
            return null;
        }

        public Object getPrintData()
            throws IOException
        {
            return printable;
        }

        public Reader getReaderForText()
            throws IOException
        {
            return null;
        }

        public InputStream getStreamForBytes()
            throws IOException
        {
            return null;
        }

        public PrintableDoc(Printable docToPrint)
        {
            printable = docToPrint;
        }
    }

}
