/*
 * Encodes EAN-8 symbols as a 43-entry array of stripe widths. determineBarCode first normalises
 * the input to seven digits plus a check digit from getCheckDigit; any entered eighth digit is
 * replaced. It then lays out the start guard, four left digits, the middle guard, four right
 * digits and the end guard. drawBarCodeText scales the font so each four-digit group fits the 28
 * modules of its half, blanks the bars behind the groups and draws the digits there.
 * validateBarCodeString accepts 7 or 8 digits only.
 */
package sticker.barcode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import sticker.BarCodeBase;

/**
 * Class for EAN8 bar codes.
 */
public class EAN8
    extends BarCodeBase
{
    public float getNominalSizeINCH()
    {
       return 0.013f;
    }

    public int getNominalLeftMargin()
    {
      return 7;
    }

    public int getNominalRightMargin()
    {
      return 7;
    }

    public float getNominalWidthInch()
    {
      return 1.06f;
    }

    public float getNominalHeightInch()
    {
      return 0.84f;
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

    /**
     * Eight counts the check digit; seven-digit input gets it appended by determineBarCode.
     */
    public int maxBarcodeLength()
    {
      return 8;
    }

    public String enterInstruction()
    {
      return "Enter 7 or 8 numeric digits:";
    }

    public String enterTooltipInstruction()
    {
       return "EAN8. Enter 7 or 8 numeric digits.\n"+
              "8-th character, check digit is auto calculated if not entered."; 
    }

    public String getBarcodeName()
    {
      return "EAN8";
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
     * Start and end guards are three single-module stripes each and the middle guard is five. The
     * symbol therefore spans 3 + 4 × 7 + 5 + 4 × 7 + 3 = 67 modules.
     */
    private static String startPattern = "111";
    private static String endPattern = "111";
    private static String middlePattern = "11111";
    /**
     * One row per digit, each holding four stripe widths that sum to seven modules. Columns 0 and
     * 2 are equal, and column 1 is column 0 reversed. determineBarCode reads column 0 for the left
     * half and column 2 for the right.
     */
    private static String[][] digitPatterns = new String[][]
        {
        {"3211", "1123", "3211"}, {"2221", "1222", "2221"},
        {"2122", "2212", "2122"}, {"1411", "1141", "1411"},
        {"1132", "2311", "1132"}, {"1231", "1321", "1231"},
        {"1114", "4111", "1114"}, {"1312", "2131", "1312"},
        {"1213", "3121", "1213"}, {"3112", "2113", "3112"}};

    private static int[][] parityPatterns = new int[][]
        {
        {0, 0, 0, 0, 0, 0},
        {0, 0, 1, 0, 1, 1}, {0, 0, 1, 1, 0, 1}, {0, 0, 1, 1, 1, 0},
        {0, 1, 0, 0, 1, 1}, {0, 1, 1, 0, 0, 1}, {0, 1, 1, 1, 0, 0},
        {0, 1, 0, 1, 0, 1}, {0, 1, 0, 1, 1, 0}, {0, 1, 1, 0, 1, 0}};

    public void determineBarCode()
    {
        startWith = BLACK;

        // Seven digits get the check digit appended. For any other length the first seven are kept
        // and the eighth is recomputed, so at least seven characters are needed.
        if (this.barCodeString.length() == 7)
        {
            this.barCodeString += getCheckDigit();
        }
        else
        {
            this.barCodeString = this.barCodeString.substring(0, 7) +
                getCheckDigit();
        }
        // 3 + 4 × 4 + 5 + 4 × 4 + 3 = 43 stripes.
        this.stripes = new int[43];

        int[] marginBits = convertString(EAN8.startPattern);
        int stripeIdx = 0;

        fillIn(marginBits, stripes, stripeIdx);
        stripeIdx += 3;

        int length = getBarCodeString().length();
        // This local shadows the field and holds the normalised eight digits.
        String barCodeString = getBarCodeString();

        for (int i = 0; i < 4; i++)
        {
            int digit = barCodeString.charAt(i) - '0';
            // The left half uses column 0.
            String pattern = digitPatterns[digit][0];
            int[] patternBits = convertString(pattern);
            fillIn(patternBits, stripes, stripeIdx);
            stripeIdx += 4;
        }

        // middle guard
        marginBits = convertString(EAN8.middlePattern);
        fillIn(marginBits, stripes, stripeIdx);
        stripeIdx += 5;

        // The right half covers digits 4 to 7, including the check digit, using column 2.
        for (int i = 4; i < 8; i++)
        {
            int digit = barCodeString.charAt(i) - '0';
            String pattern = digitPatterns[digit][2];
            int[] patternBits = convertString(pattern);
            fillIn(patternBits, stripes, stripeIdx);
            stripeIdx += 4;
        }

        // end symbol
        marginBits = convertString(EAN8.endPattern);
        // The end guard fills indices 40 to 42.
        fillIn(marginBits, stripes, stripeIdx);
    }

    /**
     * drawBarCodeText - EAN8 specific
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
        // scale the font so that four digits span 28 modules
        g.setColor(Color.WHITE);
        // The 28-point font is set only to measure the first four digits; the size is then scaled
        // so that text spans 28 modules. With mw = 2 and a measured width of 70, the size becomes
        // 56 / 70 × 28 = 22.4, truncated to 22.
        g.setFont(new Font("Dialog", Font.PLAIN, 28));
        int fontWidth = g.getFontMetrics().stringWidth(getBarCodeString().
            substring(0, 4));
        Font f = g.getFont();
        int size = f.getSize();
        size = (int) ( (28.0 * mw) / fontWidth * size);
        g.setFont(new Font(f.getName(), f.getStyle(), size));
        int ascent = g.getFontMetrics().getAscent();

        // When the top margin is smaller than the ascent, a white band is painted across the
        // bottom of the bars. bcInnerRect itself is then shortened by half the ascent, which also
        // changes the caller's rectangle.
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

        // first 4-digit block
        int sX = x;
        // The white boxes start half an ascent above the bottom of the bars.
        int sY = (int) (bcInnerRect.getY () +
                        bcInnerRect.getHeight () - ascent / 2);
        // Four digits of seven modules each.
        int sW = 28 * mw;
        int sH = ascent;
        // white box
        g.fillRect(sX, sY, sW, sH);
        // second 4-digit block
        sX = sX + sW + 5 * mw;
        // x already skips the three-module start guard; the second box also skips the 28 modules
        // of the first group and the five-module middle guard.
        g.fillRect(sX, sY, sW, sH);

        g.setColor(Color.BLACK);
        sX = x;
        // The baseline sits half an ascent below the bottom of the bars, so the digits straddle
        // the bar edge inside the white boxes.
        sY = (int) (bcInnerRect.getY () + bcInnerRect.getHeight ()) + ascent / 2;

        g.drawString(getBarCodeString().substring(0, 4), sX, sY);
        // The second group starts where its white box does.
        g.drawString(getBarCodeString().substring(4, 8), sX + sW + 5 * mw, sY);
    }

    /** getCheckDigit
     * Calculates and returns the check digit for the first seven digits.
     */
    public int getCheckDigit()
    {
        // Only the first seven digits count, so the result is the same whether an eighth digit is
        // present or not.
        int checksum = 0;
        int len = getBarCodeString().length();
        int[] digitalCharacters =
            convertString(len == 7 ? getBarCodeString() : getBarCodeString().
                          substring(0, 7));

        // Positions 0, 2, 4 and 6 weigh 3; positions 1, 3 and 5 weigh 1. For "5512345": 3 × (5 + 1
        // + 3 + 5) = 42, plus 5 + 2 + 4 = 11, gives 53, so the check digit is 10 - 3 = 7.
        int even = 0;
        for (int i = 6; i >= 0; i -= 2)
        {
            even += digitalCharacters[i];
        }
        even *= 3;

        int odd = 0;
        for (int i = 5; i > 0; i -= 2)
        {
            odd += digitalCharacters[i];
        }

        checksum = even + odd;
        // A sum already divisible by 10 gives 0 rather than 10.
        checksum = (10 - checksum % 10) == 10 ? 0 : (10 - checksum % 10);

        return checksum;
    }

    /**
     * Non-digit and empty input fail first; after that only lengths 7 and 8 pass.
     */
    public void validateBarCodeString()
    {
        //check for illegal chars
        if (!barCodeString.matches("[0-9]+"))
        {
            setBarcodeErrorMessage ("only digits");
            setBarCodeStringValid (false);
            return;
        }
        // check for code length

        if (barCodeString.length() != 7
            && barCodeString.length() != 8)
        {
            setBarcodeErrorMessage ("length must be 7 or 8 digits");
            setBarCodeStringValid (false);
        }
        else
        {
          setBarCodeStringValid (true);
        }
    }

    /**
     * Prints the check digit for a seven-digit sample, then its stripe widths.
     */
    public static void main(String[] args)
    {
        EAN8 e = new EAN8();
        e.barCodeString = "5512345";
        int chdg = e.getCheckDigit();

        System.out.println("getCheckDigit() = " + e.getCheckDigit());
        e.determineBarCode();
        int[] f = e.getStripes();
        for (int i = 0; i < f.length; i++)
        {
            System.out.print(f[i] + " ");
        }
        System.out.println();
    }
}
