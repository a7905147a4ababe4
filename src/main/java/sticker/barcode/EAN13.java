/*
 * Encodes a 12- or 13-digit EAN-13 number into 59 stripe widths and draws its digits under the
 * bars in the EAN layout. validateBarCodeString accepts only digit strings of length 12 or 13.
 * determineBarCode then appends the check digit from getCheckDigit, or puts it in place of the
 * thirteenth digit, so barCodeString afterwards holds 13 digits. The first digit picks, through
 * parityPatterns, which left-hand set each left digit uses, and it is printed outside the bars.
 * drawBarCodeText takes substrings up to index 13, so it relies on that 13-digit string.
 */
package sticker.barcode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import sticker.BarCodeBase;

/**
 * Class for EAN13 bar codes.
 */
public class EAN13
    extends BarCodeBase
{
    public float getNominalSizeINCH()
    {
       return 0.013f;
    }

    public int getNominalLeftMargin()
    {
      return 11;
    }

    public int getNominalRightMargin()
    {
      return 7;
    }

    public float getNominalWidthInch()
    {
      return 1.469f;
    }

    public float getNominalHeightInch()
    {
      return 1.02f;
    }

    public boolean alphaCharsAllowed()
    {
      return false;
    }

    public boolean variableWidthBarcode()
    {
      return false;
    }

    public boolean autoCheckDigitCalc()
    {
      return true;
    }

    public int maxBarcodeLength()
    {
      return 12;
    }

    public String enterInstruction()
    {
      return "Enter 12 or 13 numeric digits:";
    }

    public String enterTooltipInstruction()
    {
       return "EAN13. Enter 12 or 13 numeric digits.\n"+
              "13-th character, check digit is auto calculated if not entered.";
    }

    public String getBarcodeName()
    {
      return "EAN13";
    }

    public String getBarcodeGroupName()
    {
      return getBarcodeName();
    }

  public String getCharsetinfo()
  {
    return "numbers-only";
  }

    /**
     * Guard patterns as widths: three single-module stripes at each end and five in the middle.
     */
    private static String startPattern = "111";
    private static String endPattern = "111";
    private static String middlePattern = "11111";
    /** widths per digit: [digit][0] odd parity (set A), [digit][1] even parity (set B), [digit][2] right half (set C) */
    protected static String[][] eanCharacterSet = new String[][]
        {
        {"3211", "1123", "3211"}, {"2221", "1222", "2221"},
        {"2122", "2212", "2122"}, {"1411", "1141", "1411"},
        {"1132", "2311", "1132"}, {"1231", "1321", "1231"},
        {"1114", "4111", "1114"}, {"1312", "2131", "1312"},
        {"1213", "3121", "1213"}, {"3112", "2113", "3112"}};

    /** sets of the six left-half digits, selected by the first digit */
    private static int[][] parityPatterns = new int[][]
        {
        {0, 0, 0, 0, 0, 0},
        {0, 0, 1, 0, 1, 1}, {0, 0, 1, 1, 0, 1}, {0, 0, 1, 1, 1, 0},
        {0, 1, 0, 0, 1, 1}, {0, 1, 1, 0, 0, 1}, {0, 1, 1, 1, 0, 0},
        {0, 1, 0, 1, 0, 1}, {0, 1, 0, 1, 1, 0}, {0, 1, 1, 0, 1, 0}};

    public void determineBarCode()
    {
        startWith = BLACK;

        // Twelve digits get the check digit appended; with thirteen, the given last digit is
        // dropped and overwritten by the computed one.
        if (this.barCodeString.length() == 12)
        {
            this.barCodeString += getCheckDigit();
        }
        else
        {
            this.barCodeString = this.barCodeString.substring(0, 12) +
                getCheckDigit();
        }
        // 59 = 3 start + 6 × 4 left digits + 5 middle + 6 × 4 right digits + 3 end.
        this.stripes = new int[59];

        int[] marginBits = convertString(EAN13.startPattern);
        int stripeIdx = 0;

        fillIn(marginBits, stripes, stripeIdx);
        stripeIdx += 3;

        // This local shadows the field and holds the 13-digit string built above.
        String barCodeString = getBarCodeString();
        // the first digit is not drawn as bars, it selects the sets of the left half
        int[] parity = parityPatterns[barCodeString.charAt(0) - '0'];

        // Example: first digit 5 selects {0, 1, 1, 0, 0, 1}, so digits one to six use sets A, B,
        // B, A, A, B. Each set B entry is the set A widths read backwards.
        for (int i = 1; i < 7; i++)
        {
            int digit = barCodeString.charAt(i) - '0';
            String pattern = eanCharacterSet[digit][parity[i - 1]];
            int[] patternBits = convertString(pattern);
            fillIn(patternBits, stripes, stripeIdx);
            stripeIdx += 4;
        }

        // middle guard
        marginBits = convertString(EAN13.middlePattern);
        fillIn(marginBits, stripes, stripeIdx);
        stripeIdx += 5;

        // Right-half digits always use column 2, whatever the first digit is.
        for (int i = 7; i < 13; i++)
        {
            int digit = barCodeString.charAt(i) - '0';
            String pattern = eanCharacterSet[digit][2];
            int[] patternBits = convertString(pattern);
            fillIn(patternBits, stripes, stripeIdx);
            stripeIdx += 4;
        }

        // end symbol
        marginBits = convertString(EAN13.endPattern);
        fillIn(marginBits, stripes, stripeIdx);
    }

    /**
     * drawBarCodeText - EAN13 specific
     *
     * @param g Graphics2D
     * @param bcInnerRect Rectangle
     * @param textInnerRect Rectangle - not used
     * @param mw int
     * @param marginLeft int
     * @param marginTop int
     */

    public void drawBarCodeText(Graphics2D g, Rectangle bcInnerRect,
                                Rectangle textInnerRect, int mw, int marginLeft, int marginTop)
    {
        // scale the font so that six digits span 42 modules
        g.setColor(Color.WHITE);
        g.setFont(new Font("Dialog", Font.PLAIN, 28));
        int fontWidth = g.getFontMetrics().stringWidth(getBarCodeString().
            substring(1, 7));
        Font f = g.getFont();
        int size = f.getSize();
        // Scales the font so digits one to six span 42 modules, six digits of seven modules each.
        // With mw 3 and a text width of 84 at size 28, 126 / 84 × 28 gives 42.
        size = (int) ( (42.0 * mw) / fontWidth * size);
        g.setFont(new Font(f.getName(), f.getStyle(), size));
        int ascent = g.getFontMetrics().getAscent();

        // Only when marginTop is below the ascent: a white strip covers the bottom half-ascent of
        // the bars, and the caller's rectangle loses that much height.
        if (marginTop < ascent)
        {
            // white box below the bars
            g.fillRect(bcInnerRect.x - 2,
                       (int) (bcInnerRect.y + bcInnerRect.height -
                              ascent / 2.0), bcInnerRect.width + 6,
                       ascent + 2);
            // change h
            bcInnerRect.height -= (int) (ascent / 2.0);
        }

        // change x
        int x = (int) (bcInnerRect.getX () + 3 * mw);

        // first 6-digit block
        int sX = x;
        // The digit text starts 3 modules in, past the start guard, and its white boxes reach half
        // an ascent up into the bars.
        int sY = (int) (bcInnerRect.getY () +
                        bcInnerRect.getHeight () - ascent / 2);
        int sW = 42 * mw;
        int sH = ascent;
        // white box
        g.fillRect(sX, sY, sW, sH);
        // second 6-digit block
        sX = sX + sW + 5 * mw;
        // The second box starts after 42 modules of digits and the 5-module middle guard.
        g.fillRect(sX, sY, sW, sH);

        g.setColor(Color.BLACK);
        sX = x;
        // The baseline is half an ascent below the bar area's bottom, so the digits overlap the
        // lower ends of the bars.
        sY = (int) (bcInnerRect.getY () + bcInnerRect.getHeight ()) + ascent / 2;

        // first digit left of the start guard
        String firstDigit = getBarCodeString().substring(0, 1);
        // The first digit is right-aligned to the left edge of the bar area, so it sits in the
        // left margin.
        g.drawString(firstDigit, (int) bcInnerRect.getX () -
                     g.getFontMetrics().stringWidth(firstDigit), sY);
        g.drawString(getBarCodeString().substring(1, 7), sX, sY);
        g.drawString(getBarCodeString().substring(7, 13), sX + sW + 5 * mw, sY);
    }

    /** getCheckDigit
     * Calculates and returns the check digit for the first twelve digits.
     */
    public int getCheckDigit()
    {
        int checksum = 0;
        int len = getBarCodeString().length();
        // Digits come from the first twelve characters only; a thirteenth, if present, is ignored.
        int[] digitalCharacters =
            convertString(len == 12 ? getBarCodeString() : getBarCodeString().
                          substring(0, 12));

        int even = 0;
        // Weight 3 goes to indexes 11, 9, ..., 1 and weight 1 to 10, 8, ..., 0. Example:
        // 590123412345 gives 3 × 22 + 17 = 83.
        for (int i = 11; i > 0; i -= 2)
        {
            even += digitalCharacters[i];
        }
        even *= 3;

        int odd = 0;
        for (int i = 10; i >= 0; i -= 2)
        {
            odd += digitalCharacters[i];
        }

        checksum = even + odd;
        // 83 gives 10 − 3 = 7; a sum ending in 0 gives 0 instead of 10.
        checksum = (10 - checksum % 10) == 10 ? 0 : (10 - checksum % 10);

        return checksum;
    }

    public void validateBarCodeString()
    {
        //check for illegal chars
        if (!barCodeString.matches("[0-9]+"))
        {
            // Checked first, so an empty string, which the pattern rejects, is reported as
            // error.903 rather than as a length error.
            setBarcodeErrorMessage ("error.903");
            setBarCodeStringValid (false);
            return;
        }
        // check for code length

        if (barCodeString.length() != 12
            && barCodeString.length() != 13)
        {
            // A thirteenth digit is accepted without being checked; determineBarCode replaces it
            // anyway.
            setBarcodeErrorMessage ("error.905");
            setBarCodeStringValid (false);
        }
        else
        {
          setBarCodeStringValid (true);
        }
    }
}
