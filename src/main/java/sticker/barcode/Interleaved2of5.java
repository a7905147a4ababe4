/*
 * Encodes Interleaved 2 of 5 symbols as stripe widths for numeric input of any length.
 * determineBarCode pads an odd-length string with a leading zero and writes a four-stripe start
 * guard. For each digit pair it merges the two five-width patterns, so the first digit sets the
 * bars and the second the spaces, then it ends with a three-stripe stop guard. drawBarCodeText
 * shortens the bar area by one text ascent and draws the digits centred beneath it.
 * validateBarCodeString checks only that the input is digits.
 */
package sticker.barcode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import sticker.BarCodeBase;

/**
 * Interleaved2Of5
 */
public class Interleaved2of5
    extends BarCodeBase
{

    public float getNominalSizeINCH()
    {
      return 0.02f;
    }

    public int getNominalLeftMargin()
    {
      return 10;
    }

    public int getNominalRightMargin()
    {
      return 10;
    }

    public float getNominalWidthInch()
    {
      return  0;
    }

    public float getNominalHeightInch()
    {
      return 0.807f;
    }

    public boolean alphaCharsAllowed()
    {
      return false;
    }

    public boolean variableWidthBarcode()
    {
      return true;
    }

    public boolean autoCheckDigitCalc()
    {
      return false;
    }

  public int maxBarcodeLength()
  {
    return 0;
  }

  public String enterInstruction()
  {
    return "Enter numeric digits:";
  }

  public String enterTooltipInstruction()
  {
    return "Interleaved 2 Of 5. Higher-density numeric symbology based upon the Standard 2 of 5.";
  }

  public String getBarcodeName()
  {
    return "I2of5";
  }

  public String getBarcodeGroupName()
  {
    return getBarcodeName();
  }

  public String getCharsetinfo()
  {
    return "numbers-only";
  }

    private Color textColor;
    /**
     * Start guard pattern.
     */
    private final static String startPattern = "1111";
    /**
     * Stop guard pattern.
     */
    private final static String endPattern = "211";

    /**
     * Widths for digits 0 to 9. Each pattern has exactly two wide (2) elements among its five.
     */
    private static String[] digitPatterns = new String[]
        {
        "11221", "21112", "12112", "22111", "11212", "21211", "12211", "11122", "21121", "12121" };

    public Interleaved2of5()
    {}

    /**
     * Determines the sequence of stripe widths to be printed. The
     * stripes values are available by a call to getStripes () after
     * this method is called. An odd number of digits is padded with a
     * leading zero.
     */
    public void determineBarCode()
    {
        startWith = BLACK;

        // Pairs need an even count, so "12345" becomes "012345"; the field itself is changed.
        if (getBarCodeString().length() % 2 == 1)
        {
            barCodeString = "0" + getBarCodeString();
        }
        // 4 start stripes, 5 per digit and 3 stop stripes: 37 for six digits.
        this.stripes = new int[4 + 5 * getBarCodeString().length() + 3];

        int[] marginBits = convertString(Interleaved2of5.startPattern);
        int stripeIdx = 0;

        fillIn(marginBits, stripes, stripeIdx);
        stripeIdx += 4;

        int length = getBarCodeString().length();
        String barCodeString = getBarCodeString();

        for (int i = 0; i < length; i += 2)
        {
            // the first digit of each pair is encoded in bars, the second in spaces
            String firstPattern = digitPatterns[barCodeString.charAt(i) - '0'];
            String secondPattern = digitPatterns[barCodeString.charAt(i + 1) -
                '0'];
            // Alternates single widths, first digit then second. For the pair "01", "11221" and
            // "21112" merge into "1211212112".
            String pattern = firstPattern.substring(0, 1) +
                secondPattern.substring(0, 1) +
                firstPattern.substring(1, 2) + secondPattern.substring(1, 2) +
                firstPattern.substring(2, 3) + secondPattern.substring(2, 3) +
                firstPattern.substring(3, 4) + secondPattern.substring(3, 4) +
                firstPattern.substring(4) + secondPattern.substring(4);

            int[] patternBits = convertString(pattern);
            fillIn(patternBits, stripes, stripeIdx);
            // Each merged pair is ten stripes.
            stripeIdx += 10;
        }

        marginBits = convertString(Interleaved2of5.endPattern);
        // The stop guard fills the last three entries.
        fillIn(marginBits, stripes, stripeIdx);
    }

    /**
     * drawBarCodeText
     *
     * @param g Graphics2D
     * @param bcInnerRect Rectangle
     * @param textInnerRect Rectangle - not used
     * @param mw int
     * @param marginLeft int
     * @param marginTop int
     */
    public void drawBarCodeText(Graphics2D g, Rectangle bcInnerRect, Rectangle textInnerRect, int mw, int marginLeft, int marginTop)
     {

        // scale the text to 60% of the barcode width
        g.setColor(Color.WHITE);
        // The 28-point font is set only to measure the whole string before scaling.
        g.setFont(new Font("Dialog", Font.PLAIN, 28));
        int fontWidth = g.getFontMetrics().stringWidth(getBarCodeString());
        Font f = g.getFont();
        int size = f.getSize();
        double portion = 0.60;
        // Scales the size so the string measures 60% of getStripesNum() * mw. With that product at
        // 200 and a measured width of 100, the size is 200 / 100 × 0.6 × 28 = 33.6, truncated to
        // 33.
        size =
            (int) ( ( (double) (getStripesNum() * mw) / fontWidth * portion) *
                   size);
        g.setFont(new Font(f.getName(), f.getStyle(), size));
        // The ascent sets both the height of the white band and how far the bars are shortened
        // below. bcInnerRect is the caller's object, so its height stays reduced after this call.
        int ascent = g.getFontMetrics().getAscent();

            // white box below the bars
            g.fillRect(bcInnerRect.x - 2,bcInnerRect.y + bcInnerRect.height - ascent, bcInnerRect.width + 4, ascent + 2);
            // change h
            bcInnerRect.height = bcInnerRect.height - ascent;

        // centred text
        int sX = (int) bcInnerRect.getX() +
            (int) (getStripesNum() * mw * ( (1.0 - portion) / 2));
        // Height was cut by ascent, so this baseline lands on the old bottom of the bars, inside
        // the white band.
        int sY = bcInnerRect.y + bcInnerRect.height + ascent;

        g.setColor(Color.BLACK);
        g.drawString(getBarCodeString(), sX, sY);
    }

    /**
     * Rejects any non-digit, and also the empty string, since the regex needs at least one digit.
     * No length rule applies, because determineBarCode pads odd counts.
     */
    public void validateBarCodeString()
    {

      //check for illegal chars
      if (!barCodeString.matches ("[0-9]+"))
      {
          setBarcodeErrorMessage ("error.903");
          setBarCodeStringValid (false);
          return;
      }
    }

    /**
     * Encodes a six-digit sample and prints the widths run together on one line.
     */
    public static void main(String[] args)
    {
        Interleaved2of5 i = new Interleaved2of5();
        i.barCodeString = "012345";
        i.determineBarCode();
        int[] s = i.getStripes();
        for (int ii = 0; ii < s.length; ii++)
        {
            System.out.print(s[ii] + "");
        }
        System.out.println();
    }
}
