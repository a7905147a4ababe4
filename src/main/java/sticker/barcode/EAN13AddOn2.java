/*
 * Encodes an EAN-13 symbol followed by a two-digit add-on. determineBarCode splits the 15-digit
 * string and lets EAN13 build the main stripes from the first 13 digits. It then builds the add-on
 * stripes and appends them after a width-10 entry, recording where they start. The moduleCount and
 * addOnDigits it sets are read by drawBarCodeAddOn and drawBarCodeText, so it must run before
 * either. validateBarCodeString accepts exactly 15 digits only.
 */
package sticker.barcode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class EAN13AddOn2
    extends EAN13
{
    /**
     * Add-on start guard as three stripe widths spanning four modules; determineBarCode advances
     * stripeIdx by 3 and moduleCount by 4 to match.
     */
    private static String addOnStartPattern = "112";
    /**
     * Two single-module stripes placed between the two add-on digits.
     */
    private static String addOnSeparatorPattern = "11";
    /**
     * Add-on width in modules: 4 for the guard, 7 per digit and 2 for the separator, so 20 after
     * determineBarCode. Both draw methods size the white box from it.
     */
    private int moduleCount = 0;
    /**
     * Last two digits of the input. It is null until determineBarCode runs, and drawBarCodeText
     * passes it to drawString.
     */
    private String addOnDigits = null;

    public EAN13AddOn2 ()
    {
        super ();
        setAddOn (true);
    }

    public void determineBarCode ()
    {
        // Reset because the steps below only add to it. On entry barCodeString must hold at least
        // 15 characters, or substring(13, 15) throws.
        moduleCount = 0;
        // take add-on digits
        addOnDigits = this.barCodeString.substring (13, 15);
        // and set EAN13 digits
        this.barCodeString = this.barCodeString.substring (0, 13);
        // barCodeString is already cut to 13 digits here, so the parent fills stripes with the
        // main symbol only.
        super.determineBarCode ();

        // Set again after the parent's call so the add-on stripes begin with BLACK.
        startWith = BLACK;

        // 3 guard stripes + 2 digits of 4 stripes + 2 separator stripes = 13.
        int[] evenStripes = new int[13];

        int[] addOn2MarginBits = convertString (EAN13AddOn2.addOnStartPattern);
        int stripeIdx = 0;
        fillIn (addOn2MarginBits, evenStripes, stripeIdx);
        moduleCount += 4;
        stripeIdx += 3;

        int digitCount = 2;
        int parityIdx = 0;

        // The add-on value modulo 4 picks the parity row. For the main() input the add-on is "34",
        // and 34 % 4 = 2 gives {1, 0}.
        parityIdx = (Integer.parseInt (addOnDigits)) % 4;

        // Each entry is the eanCharacterSet column used for the matching add-on digit.
        int[][] paritySet = new int[][]
            {{0, 0}, {0, 1}, {1, 0}, {1, 1}};

        int[] parityGroup = paritySet[parityIdx];

        for (int i = 0; i < 2; i++)
        {
            // Character code minus '0' gives the digit value used as the row index.
            int digit = addOnDigits.charAt (i) - '0';
            String pattern =
                eanCharacterSet[digit][ (parityGroup[i])];
            int[] patternbits = convertString (pattern);
            fillIn (patternbits, evenStripes, stripeIdx);
            // Each digit pattern is four stripes spanning seven modules.
            stripeIdx += 4;
            moduleCount += 7;

            // The separator goes only between the digits, never after the last one.
            if (i < digitCount - 1)
            {
                addOn2MarginBits =
                    convertString (EAN13AddOn2.addOnSeparatorPattern);
                fillIn (addOn2MarginBits, evenStripes, stripeIdx);
                stripeIdx += 2;
                moduleCount += 2;
            }
        }

        // One extra slot holds the entry between the main symbol and the add-on.
        int[] allStripes = new int[stripes.length + evenStripes.length + 1];
        for (int i = 0; i < stripes.length; i++)
        {
            allStripes[i] = stripes[i];
        }
        // Width-10 entry separating the main symbol from the add-on.
        allStripes[stripes.length] = 10;
        // The add-on begins right after that entry.
        setAddOnStartIndex (stripes.length + 1);

        for (int i = 0; i < evenStripes.length; i++)
        {
            allStripes[stripes.length + 1 + i] = evenStripes[i];
        }
        // stripes now holds the main symbol, the gap entry and the add-on, in that order.
        stripes = allStripes;
    }

    public void drawBarCodeAddOn (Graphics2D g, Rectangle bcInnerRect,
                                  Rectangle textInnerRect, int mw, int marginLeft, int marginTop)
    {
        // white box
        g.setColor (Color.WHITE);
        // The box starts (moduleCount + 1) modules left of the right edge of bcInnerRect and is
        // (moduleCount + 2) modules wide, so it reaches one module past that edge. Its height is
        // 30% of the bar area. With mw = 2 and moduleCount = 20, it starts 42 pixels left of the
        // edge and is 44 wide.
        g.fillRect ((int) (bcInnerRect.getX () + bcInnerRect.getWidth () -
                           (moduleCount + 1) * mw),
                    (int) (bcInnerRect.getY () - 1),
                    (moduleCount + 2) * mw,
                    (int) (bcInnerRect.getHeight () * 0.3)
                    );
    }

    /**
     * drawBarCodeText
     *
     * @param g Graphics2D
     * @param bcInnerRect Rectangle
     * @param textInnerRect Rectangle
     * @param mw int
     * @param marginLeft int
     * @param marginTop int
     */
    public void drawBarCodeText (Graphics2D g, Rectangle bcInnerRect,
                                 Rectangle textInnerRect, int mw, int marginLeft, int marginTop)
    {
        // The parent draws the main-symbol digits first.
        super.drawBarCodeText (g,  bcInnerRect, textInnerRect, mw, marginLeft, marginTop);

        int ascent = g.getFontMetrics ().getAscent ();
        g.setColor (Color.BLACK);
        // add-on digits centred in the white box above the add-on bars
        int sX = (int) (bcInnerRect.getX () + bcInnerRect.getWidth () -
                        (moduleCount + 1) * mw);
        // sX, sY, sW and sH repeat the box geometry of drawBarCodeAddOn, so the digits land inside
        // that box.
        int sY = (int) (bcInnerRect.getY () - 1);
        int sW = (moduleCount + 2) * mw;
        int sH = (int) (bcInnerRect.getHeight () * 0.3);
        // Half the width left over beside the text is the left offset that centres it.
        int addOnDigitsStartX =
            (int) ( (sW - g.getFontMetrics ().stringWidth (addOnDigits)) / 2.0);
        // The baseline sits on the bottom edge of the box.
        g.drawString (addOnDigits, sX + addOnDigitsStartX, sY + sH);
    }

    public int maxBarcodeLength()
    {
      return 15;
    }

    public String enterInstruction()
    {
      return "Enter 15 numeric digits:";
    }

    public String enterTooltipInstruction()
    {
       return "EAN13 with addon 2. Enter 15 numeric digits.\n"+
              "This industry standard barcode accepts only digits.\n"+
              "15 characters - no spaces";
    }

    public String getBarcodeName()
    {
      return "EAN13AddOn2";
    }

    /**
     * Non-digits, and the empty string, which the regex also rejects, fail first with their own
     * message; after that only a length of exactly 15 passes.
     */
    public void validateBarCodeString ()
    {
      if (!barCodeString.matches ("[0-9]+"))
      {
        setBarcodeErrorMessage ("only digits");
        setBarCodeStringValid (false);
        return;
      }
      if (barCodeString.length()==15)
      {
        setBarCodeStringValid (true);
      }
      else
      {
        setBarcodeErrorMessage ("length must be 15 digits");
        setBarCodeStringValid (false);
      }
    }

    /**
     * Encodes a sample 15-digit string and prints each stripe width.
     */
    public static void main (String[] args)
    {
        EAN13AddOn2 e = new EAN13AddOn2();
        e.barCodeString = "220397112001434";
        e.determineBarCode ();
        for (int i = 0; i < e.stripes.length; i++)
        {
            System.out.println ("e.stripes[" + i + "] = " + e.stripes[i]);
        }
    }

}
