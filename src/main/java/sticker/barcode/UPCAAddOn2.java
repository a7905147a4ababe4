/*
 * Adds a two-digit supplement to the UPC-A symbol. validateBarCodeString moves the last two
 * characters into addOnCode and validates the rest as UPC-A. determineBarCode then appends a
 * width-10 gap and the supplement's elements to the main stripes, and records their module width
 * in addOnWidth. Both drawing methods read addOnWidth, so determineBarCode has to run first.
 */
package sticker.barcode;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class UPCAAddOn2 extends UPCA {
    
  private static String addOnStartGuard = "112";
  private static String addOnSeparator = "11";

    /**
     * Column 1 is column 0 reversed; the supplement reads only columns 0 and 1, chosen per digit
     * by parity.
     */
    protected static String[][] eanCharacterSet = {
    	  {"3211", "1123", "3211"},
    	  {"2221", "1222", "2221"},
    	  {"2122", "2212", "2122"},
    	  {"1411", "1141", "1411"},
    	  {"1132", "2311", "1132"},
    	  {"1231", "1321", "1231"},
    	  {"1114", "4111", "1114"},
    	  {"1312", "2131", "1312"},
    	  {"1213", "3121", "1213"},
    	  {"3112", "2113", "3112"}
      };

  private String addOnCode = null;
  private int addOnWidth = 0; //overwritten every time determineBarCode() is invoked!!!
  
  public UPCAAddOn2() {
    super();
    setAddOn(true);
  }
  
  /**
   * barCodeString is changed in place, so a second call strips two more characters. For example,
   * 3145790125812 leaves 31457901258 and addOnCode 12.
   */
  public void validateBarCodeString() {
    // split off the add-on digits before validating the main code
    addOnCode = barCodeString.substring(Math.max(0, barCodeString.length() - 2));
    barCodeString = barCodeString.substring(0, barCodeString.length() - addOnCode.length());

    super.validateBarCodeString();

    if(!isBarCodeStringValid()) {
      return;
    }

    if (!addOnCode.matches("[0-9]+")) {
      setBarcodeErrorMessage("error.903");
      setBarCodeStringValid(false);
      return;
    }

    //check length
    if (addOnCode.length() == 2) {
      setBarCodeStringValid(true);
    } else {
      setBarcodeErrorMessage("error.905");
      setBarCodeStringValid(false);
    }
  }
  
  /**
   * Blanks the top 30% of the bars over the add-on, one module wider on each side, as room for the
   * supplement digits.
   */
  public void drawBarCodeAddOn(Graphics2D g2, Rectangle barcodeBounds,
      Rectangle clipBounds, int unitWidth, int marginLeft,
      int marginTop) {
    
    g2.setColor(Color.WHITE);
    g2.fillRect( (int) (barcodeBounds.getX() + barcodeBounds.getWidth() -
    (addOnWidth + 1) * unitWidth), (int) (barcodeBounds.getY()  -1),(addOnWidth + 2) * unitWidth, 
    (int) (barcodeBounds.getHeight() * 0.3) );
    
  }
  
  public void drawBarCodeText(Graphics2D g2, Rectangle barcodeBounds,
      Rectangle clipBounds, int unitWidth, int marginLeft,
      int marginTop) {
    
    super.drawBarCodeText(g2, barcodeBounds, clipBounds, unitWidth, marginLeft, marginTop);
    
    // barcodeBounds already carries any shortening made by the superclass and the font is
    // unchanged, so py equals the superclass baseline.
    int textHeigth = g2.getFontMetrics().getAscent();
    
    int py = (int) (barcodeBounds.getY() + barcodeBounds.getHeight());
    FontMetrics fontMetrics = g2.getFontMetrics();
    py += textHeigth / 2;
    
    g2.setColor(Color.WHITE);
    // The superclass drew the check digit at the right edge of the whole bounds, past the add-on.
    // This box covers it so it can be redrawn at module 95, just past the main end guard.
    g2.fillRect((int)(barcodeBounds.getX() + barcodeBounds.getWidth() + unitWidth/2) ,py-textHeigth, fontMetrics.stringWidth(getBarCodeString().substring(11)), 
      textHeigth+1);
    
    g2.setColor(Color.BLACK);
    int addOnStart = (int)barcodeBounds.getX() + (getStripesNum() - addOnWidth ) * unitWidth;

    // draw check digit
    g2.drawString(getBarCodeString().substring(11), (int) (barcodeBounds.getX() + 95 * unitWidth), py);

    // draw add on code text
    g2.drawString(addOnCode, (int) (barcodeBounds.getX() + barcodeBounds.getWidth() -
    (addOnWidth + 1) * unitWidth) + ((addOnWidth + 2) * unitWidth - fontMetrics.stringWidth(addOnCode)) /2, 
      (int) (barcodeBounds.getY()  -1) + (int) (barcodeBounds.getHeight() * 0.3));
    
  }
  
  public void determineBarCode() {
    addOnWidth = 0;
    super.determineBarCode();
    startWith = BLACK;
    // 3 guard elements + 4 + 2 separator + 4 = 13 elements; addOnWidth ends at 4 + 7 + 2 + 7 = 20
    // modules.
    int[] addOnStripes = new int[13];
    int stripesCur = 0;
    int[] addOnStartG = convertString(addOnStartGuard);
    fillIn(addOnStartG, addOnStripes, stripesCur); 
    addOnWidth += 4;
    stripesCur += addOnStartG.length;
    
    
    
    // The value mod 4 picks the parity row: 12 gives row 0, both digits in column 0; 13 gives row
    // 1, only the second digit in column 1.
    int sum = Integer.parseInt(addOnCode);
    sum %= 4;

    int[][] parityPatterns = 
    {{0, 0},
     {0, 1},
     {1, 0},
     {1, 1}
    };
    
    int[] parity = parityPatterns[sum];
    
    for(int i = 0; i < 2; i++) {
      int digit = addOnCode.charAt(i) - 48;
      fillIn(convertString(eanCharacterSet[digit][parity[i]]), addOnStripes, stripesCur);
      stripesCur += 4;
      addOnWidth += 7;
      if (i < 1) {
        fillIn(convertString(addOnSeparator), addOnStripes, stripesCur);
        stripesCur += 2;
        addOnWidth += 2;
      }
    }
    
    // 59 main elements, the gap at index 59, then the add-on from index 60, 73 in all.
    int[] tmp =  new int [stripes.length + addOnStripes.length + 1];
    
    for(int i = 0; i < stripes.length; i++) {
      tmp[i] = stripes[i];
    }
    
    // gap between the main code and the add-on
    tmp[stripes.length] = 10;
    setAddOnStartIndex(stripes.length + 1);
    
    for (int i = 0; i < addOnStripes.length; i++) {
      tmp[stripes.length + i + 1] = addOnStripes[i];
    }
    
    stripes = tmp;
  }
  
  public int maxBarcodeLength() {
    return 14;
  }

  public String enterInstruction() {
    return "Enter 13 or 14 numeric digits:";
  }

  public String enterTooltipInstruction() {
    return "UPCAddOn2. Numeric only barcode with 2 digit addon. " +
    "Retail (consumer goods, books, magazines, newspapers).\n" +
    "No spaces allowed!";
  
  }
  
  public String getBarcodeName() {
    return "UPCAddOn2";
  }
  
  public String getBarcodeGroupName() {
    return "UPCAddOn2";
  }
}
