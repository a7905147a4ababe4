/*
 * Encodes an 11- or 12-digit numeric string as a UPC-A symbol. validateBarCodeString accepts only
 * those inputs. determineBarCode then sets the twelfth digit to the computed check digit and fills
 * stripes with element widths: start guard, six left digits, center guard, six right digits, end
 * guard, 95 modules in all. drawBarCodeText prints the digits under the bars, so it needs the
 * completed twelve-character string.
 */
package sticker.barcode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import sticker.BarCodeBase;

public class UPCA extends BarCodeBase {
    
  /**
   * Guard widths in modules: three single elements at each end and five in the middle.
   */
  private static String startGuard = "111";
  private static String endGuard = "111";
  private static String centerGuard = "11111";

  // bar widths per digit: [digit][0] left half, [digit][1] right half
  private static String[][] digitEncodings =
  {
    {"3211", "3211"},
    {"2221", "2221"},
    {"2122", "2122"},
    {"1411", "1411"},
    {"1132", "1132"},
    {"1231", "1231"},
    {"1114", "1114"},
    {"1312", "1312"},
    {"1213", "1213"},
    {"3112", "3112"}
  };

  public UPCA() {
  }

  /**
   * Expects a validated digit string; fewer than 11 characters makes substring throw. A supplied
   * twelfth digit is dropped and replaced by getCheckDigit, so a wrong one is corrected rather
   * than rejected.
   */
  public void determineBarCode() {
    startWith = BLACK;
    if (barCodeString.length() == 11) {
      barCodeString += getCheckDigit();
    }
    else {
      barCodeString = barCodeString.substring(0, 11) + getCheckDigit();
    }

    // 3 + 6*4 + 5 + 6*4 + 3 = 59 elements; each digit's four widths add to 7 modules, giving 95
    // modules.
    stripes = new int[59];
    int curInd = 0;
    
    fillIn(convertString(startGuard), stripes, curInd); 
    curInd += 3;
    
    int bcLen = getBarCodeString().length();
    String bc = getBarCodeString();
    for(int i = 0; i < 6; i++) {
      int digit = bc.charAt(i) - 48;
      fillIn(convertString(digitEncodings[digit][0]), stripes, curInd);
      curInd += 4;
    }
    
    fillIn(convertString(centerGuard), stripes, curInd); 
    curInd += 5;
    
    // Both columns of digitEncodings hold the same widths, but the right digits start after 32
    // elements instead of 3, so they begin at the opposite parity position in stripes.
    for (int i = 6; i < 12; i++) {
      int digit = bc.charAt(i) - 48;
      fillIn(convertString(digitEncodings[digit][1]), stripes, curInd);
      curInd += 4;
    }
    
    fillIn(convertString(endGuard), stripes, curInd); 
  }
  
  
//calculate check character
  public int getCheckDigit() {
    int firstPart;
    int secondPart;      
    int sum;
    int checkDigit;
    int i;
    // Only the first 11 characters count, so the result is the same with or without a check digit
    // already appended.
    String bc = (getBarCodeString().length() == 11) ? getBarCodeString() :
      getBarCodeString().substring(0, 11);
    
    int[] digits = convertString(bc);

    firstPart = 0;

    // Indexes 0, 2, ..., 10 are weighted by 3 and indexes 1 to 9 by 1. For 31457901258:
    // 3*(3+4+7+0+2+8) = 72, plus 1+5+9+1+5 = 21, sum 93, and 10 - 3 = 7.
    for (i = 10; i >= 0; i -= 2) {
      firstPart += digits[i];
    }

    firstPart *= 3;

    secondPart = 0;

    for (i = 9; i > 0; i -= 2) {
      secondPart += digits[i];
    }

    sum = firstPart + secondPart;

    checkDigit = 10 - (sum % 10);

    // A sum that is a multiple of ten gives 10, which maps to 0.
    return checkDigit == 10 ? 0 : checkDigit;
  }
  
  public void drawBarCodeText(Graphics2D g2, Rectangle barcodeBounds,
      Rectangle clipBounds, int unitWidth, int marginLeft,
      int marginTop) {

    g2.setColor(Color.WHITE);
    int textHeigth = 28;
    Font f = new Font("Dialog", Font.PLAIN, textHeigth);
    g2.setFont(f);
    String sample = getBarCodeString().substring(1, 6);
    int stringWidth = g2.getFontMetrics().stringWidth(sample);

    f = g2.getFont();
    textHeigth = f.getSize();
    // 35 modules is the width of five 7-module digits, so five digits fit under one half.
    int fontSize = getFittingFontSize(g2, f, getBarCodeString().substring(1, 6), 35 * unitWidth);
    f = new Font(f.getName(), f.getStyle(), fontSize);

    g2.setFont(f);

    textHeigth = g2.getFontMetrics().getAscent();

    // With a small top margin, the lowest half-ascent of the bars is blanked and the caller's
    // barcodeBounds is shortened to match; later drawing sees the shorter height.
    if (marginTop < textHeigth) {
      g2.fillRect( ( (int)barcodeBounds.getX() - 2),
                  (int) (barcodeBounds.getY() + barcodeBounds.getHeight() -
                         textHeigth / 2.0), (int) barcodeBounds.getWidth() + 6,
                  textHeigth + 2);

      barcodeBounds.setRect(barcodeBounds.getX(), barcodeBounds.getY(),
                            barcodeBounds.getWidth(),
                            barcodeBounds.getHeight() -
                            (int) (textHeigth / 2.0));
    }

    // Skips the 3-module start guard and the 7-module first digit, which is printed outside the
    // bars.
    int px = (int) (barcodeBounds.getX() + 3 * unitWidth + 7 * unitWidth);
    int py = (int) (barcodeBounds.getY() + barcodeBounds.getHeight() -
                    textHeigth / 2);

    int rectWidthInPixels = 35 * unitWidth;

    g2.fillRect(px, py, rectWidthInPixels, textHeigth);
    // Starts 35 + 5 modules later, past the center guard, under right digits 7 to 11 (modules 50
    // to 85).
    g2.fillRect(px + rectWidthInPixels + 5 * unitWidth, py, rectWidthInPixels,
                textHeigth);

    px = (int) (barcodeBounds.getX() + 3 * unitWidth + 7 * unitWidth);
    py = (int) (barcodeBounds.getY() + barcodeBounds.getHeight());

    g2.setColor(Color.BLACK);

    py += textHeigth / 2;

    g2.drawString(getBarCodeString().substring(1, 6), px, py);
    g2.drawString(getBarCodeString().substring(6, 11),
                  px + rectWidthInPixels + 5 * unitWidth, py);

    String firstDigit = getBarCodeString().substring(0, 1);
    stringWidth = g2.getFontMetrics().stringWidth(firstDigit);

    // The first digit is right-aligned against the left edge, and the check digit starts at the
    // right edge.
    g2.drawString(firstDigit,
                  (int) (barcodeBounds.getX() - stringWidth ) , py);

    String lastDigit = getBarCodeString().substring(11);

    g2.drawString(lastDigit,
                  (int) (barcodeBounds.getX() + barcodeBounds.getWidth()), py);
  }

  /**
   * An empty string fails the digit pattern, giving error.903 before the length check.
   */
  public void validateBarCodeString() {
    //only number chars allowed!
    if (!barCodeString.matches("[0-9]+")) {
      setBarcodeErrorMessage("error.903");
      setBarCodeStringValid(false);
      return;
    }
  
    //check length
    if (barCodeString.length() != 11 && barCodeString.length() != 12) {
      setBarcodeErrorMessage("error.905");
      setBarCodeStringValid(false);
      return;
    } 
    else {
      setBarCodeStringValid(true);
    }
  }
  
  public static void main(String[] args) {
    UPCA upca = new UPCA();

    upca.barCodeString = "31457901258";
    int cd = upca.getCheckDigit();
    System.out.println("getCheckDigit() = " + upca.getCheckDigit());
    upca.determineBarCode();
    int[] ss = upca.getStripes();
    for(int i = 0; i < ss.length; i++) {
      System.out.print(ss[i] + " ");
    }
    System.out.println();
 }

  public boolean alphaCharsAllowed() {
    return false;
  }

  public boolean variableWidthBarcode() {
    return false;
  }
  
  public int maxBarcodeLength() {
    return 11;
  }

  public String enterInstruction() {
    return "Enter 11 or 12 numeric digits:";
  }
  
  public String enterTooltipInstruction() {
    return "UPCA. Numeric only barcode. Retail (consumer goods, books, magazines, newspapers)";
  }

  public String getBarcodeName() {
    return "UPCA";
  }
  
  public String getBarcodeGroupName() {
    return "UPC";
  }
  
  public String getCharsetinfo() {
    return "numbers-only";
  }
  
  public float getNominalSizeINCH() {
    return (float)0.013;
  }
  
  public int getNominalLeftMargin() {
    return 9;
  }
  
  public int getNominalRightMargin() {
    return 9;
  }
  
  public float getNominalWidthInch() {
    return (float)1.469;
  }

  public float getNominalHeightInch() {
    return (float)1.02;
  }
  
  public boolean autoCheckDigitCalc() {
    return true;
  }
 }
