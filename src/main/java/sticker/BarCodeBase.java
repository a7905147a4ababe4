package sticker;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import sticker.barcode.BarCodeTextDrawer;

/**
 * Base class of barcodes; implements BarCodeTextDrawer.
 * Descendant classes are used to create concrete barcode-s.
 */
public abstract class BarCodeBase implements BarCodeTextDrawer
{
  public static final int BLACK = 0;
  public static final int WHITE = 1;

  protected int startWith = -1;
  /** array of stripes composing considered barcode - (nominal sizes; multiplied by module width) */
  protected int[] stripes;
  private int stripeCount = 0;

  /** string (human readable) which this BarCodeBase is constructed from */
  protected String barCodeString = null;

  /**
   * Determines whether the string from which barcode is constructed is valid.
   * If it is set to false, barcode can not be generated properly.
   */
  private boolean barCodeStringValid = true;

  /**
   * Determines message informing why set barCode string is incorrect.
   */
  private String barcodeErrorMessage;

  // addOn
  /**
   * Flag for property of adding addOn to barcode
   */
  private boolean addOn = false;

  /**
   * Index of addOn start.
   */
  private int addOnStartIndex = -1;

  /**
   * Converts a string consisting only of digits to an int array, where each digit
   * is stored in separate cell in the array. All the characters in string should be from 
   * alphabet: {'0','1','2','3','4','5','6','7','8','9'}.
   */
  protected int[] convertString(String barCodeString)
  {
    int[] digits = new int[barCodeString.length()];
    for (int i = 0; i < barCodeString.length(); ++i)
    {
      digits[i] = barCodeString.charAt(i) - 48; // nothing more needed if string is only of digits
    }
    return digits;
  }

  //-----------------------------------------------------------
  /**
   * Generates new barcode (as stripes array) after insertion of a new barcode string.
   * It is called by {@link #setBarCodeString(String)} when the string is valid.
   */
  public abstract void determineBarCode();

  /**
   * Draws barcode text assigned to barcode. Default implementation draws nothing.
   * @param g Graphics2D instance to draw in.
   *        Its clipping shape is set in method drawContent() of BarCodeRenderer.
   * @param barCodeArea barcode bounding rectangle.
   * @param area area specified for label
   * @param moduleWidth module width of stripes
   * @param marginLeft barcode left bearing
   * @param marginTop barcode top bearing
   */
  public void drawBarCodeText(Graphics2D g, 
                              Rectangle barCodeArea,
                              Rectangle area,
                              int moduleWidth,
                              int marginLeft, int marginTop)
  {
    
  }

  //-------------------------------------------------
  /**
   * Initialises fragment of stripes array with numbers from another array.
   * @param code sequence of stripes inserted to stripes array.
   * @param stripes array storing the stripes lengths.
   * @param startPos position in stripes array at which method inserts first stripe of ones from code array.
   */
  protected void fillIn(int[] code, int[] stripes, int startPos)
  {
    for (int i = 0; i < code.length; ++i)
    {
      stripes[startPos + i] = code[i];
    }
  }

  //-------------------------------------------------------------------

  /**
   * Returns color of first stripe in the barcode.
   */
  public int getStartWith()
  {
    return startWith;
  }

  //------------------------------------
  /**
   * Returns array of stripes composing considered barcode.
   * @see #stripes
   */
  public int[] getStripes()
  {
    return stripes;
  }

  //----------------------------------------------
  /**
   * Calculates and returns the total number of units that the barcode width consists of.
   * Stores the number in field stripeCount.
   */
  public int sumStripesNum()
  {
    int sum = 0;
    for (int i = 0; i < stripes.length; ++i)
    {
      sum += stripes[i];
    }
    stripeCount = sum; // save stripesNum in stripeCount field
    return sum; // return result
  }

  //--------------------------------------
  /**
   * Assigns the barcode string, validates it and, if it is valid,
   * generates the stripes.
   */
  public void setBarCodeString(String barCodeString)
  {
    this.barCodeString = barCodeString;
    validateBarCodeString();
    if (isBarCodeStringValid())
    {
      determineBarCode();
      sumStripesNum();
    }
  }

  /**
   * Returns the error message set by validation.
   */
  public String getBarcodeErrorMessage() {
    return barcodeErrorMessage;
  }

  /**
   * Returns the string from which the barcode is constructed.
   */
  public String getBarCodeString()
  {
    return barCodeString;
  }

  //-----------------------------------------
  /**
   * Returns the total number of units that the barcode width consists of.
   * The value has to be calculated before calling this method.
   * @return number of units that the barcode width consists of
   * @see #sumStripesNum()
   */
  public int getStripesNum()
  {
    return stripeCount;
  }

  //--------------------------------------------------------
  /**
   * Determines whether the string from which barcode is constructed is valid.
   * If it is set to false, barcode can not be generated properly.
   */
  public boolean isBarCodeStringValid()
  {
    return barCodeStringValid;
  }

  /**
   * Sets the error message concerning validation of barCodeString.
   */
  public void setBarcodeErrorMessage(String message){
    this.barcodeErrorMessage = message;
  }

  /**
   * Checks whether the set barcode string is OK from the point of view 
   * of allowed characters in the barcode.
   */
  public void validateBarCodeString()
  {
    // default implementation accepts every string
  }

  /**
   * Sets status which informs whether barcode string is valid.
   */
  public void setBarCodeStringValid(boolean barCodeStringValid)
  {
    this.barCodeStringValid = barCodeStringValid;
  }

  /**
   * Computes the biggest font size for which 
   * given string with given font will fit within given width.
   * @param g - graphics to draw string with computed font size
   * @param font - font whose name and style are used
   * @param str - drawn string
   * @param maxWidth - width limitation for font
   * @return maximal computed font size
   */
  public static int getFittingFontSize(Graphics2D g,
                                       Font font, String str, int maxWidth)
  {
    // biggest possible font
    int expectedFontSize = (int)(((double)maxWidth /
      g.getFontMetrics(font).stringWidth(str)) * font.getSize());

    // real font
    int realFontSize = expectedFontSize;
    Font realFont = new Font(font.getFontName(), font.getStyle(), realFontSize);
    FontMetrics fm = g.getFontMetrics(realFont);
    int width = fm.stringWidth(str);

    if (width < maxWidth)
    { // expectedFontSize is too small - try next if it fits
      ++ realFontSize; // try next
      realFont = new Font(font.getFontName(), font.getStyle(), realFontSize);
      fm = g.getFontMetrics(realFont);
      if (fm.stringWidth(str) <= maxWidth)
      {
        expectedFontSize = realFontSize;
      }
    }
    else if (width > maxWidth)
    { // expectedFontSize is too big - try next and next if it fits
      do
      {
        -- realFontSize; // try next
        realFont = new Font(font.getFontName(), font.getStyle(), realFontSize);
        fm = g.getFontMetrics(realFont);
        width = fm.stringWidth(str);
      }
      while (width > maxWidth);
      expectedFontSize = realFontSize;
    }
    return expectedFontSize;
  }

  /**
   * Return boolean describing whether this barcode can be set (printed) with alpha characters.
   */
  public abstract boolean alphaCharsAllowed();

  /**
   * Returns whether this barcode has variable width.
   */
  public abstract boolean variableWidthBarcode();

  /**
   * Returns maximal barcode length.
   */
  public abstract int maxBarcodeLength();

  /**
   * Returns instruction for entering the barcode string.
   */
  public abstract String enterInstruction();

  /**
   * Returns tooltip instruction for entering the barcode string.
   */
  public abstract String enterTooltipInstruction();

  /**
   * Returns barcode name.
   */
  public abstract String getBarcodeName();

  /**
   * Returns barcode group name.
   */
  public abstract String getBarcodeGroupName();

  /**
   * Returns charset information.
   */
  public abstract String getCharsetinfo();

  /**
   * Returns nominal barcode size in inch.
   */
  public abstract float getNominalSizeINCH();

  /**
   * Returns nominal barcode width in inch.
   */ 
  public abstract float getNominalWidthInch();

  /**
   * Returns nominal barcode height in inch.
   */ 
  public abstract float getNominalHeightInch();

  /**
   * Returns nominal barcode left margin.
   */
  public abstract int getNominalLeftMargin();

  /**
   * Returns nominal right margin.
   */
  public abstract int getNominalRightMargin();

  /**
   * Returns if the last digit (if it exists) is the autoCheck digit
   */
  public abstract boolean autoCheckDigitCalc();

  /**
   * Method used to check if barcode includes an addOn.
   */
  public boolean isAddOn()
  {
    return addOn;
  }

  /**
   * Method used to set the addOn property.
   */
  public void setAddOn(boolean addOn)
  {
    this.addOn = addOn;
  }

  /**
   * Draws the addOn for barcode. Default implementation draws nothing.
   * @param g Graphics2D instance to draw in.
   *        Its clipping shape is set in method drawContent() of BarCodeRenderer.
   * @param barCodeArea barcode bounding rectangle.
   * @param area area specified for label
   * @param moduleWidth module width of stripes
   * @param marginLeft barcode left bearing
   * @param marginTop barcode top bearing
   */
   public void drawBarCodeAddOn(Graphics2D g, 
                                Rectangle barCodeArea,
                                Rectangle area,
                                int moduleWidth,
                                int marginLeft, int marginTop)
  {
    
  }

   /**
    * Returns the position of addOn.
    */
  public int getAddOnStartIndex()
  {
    return addOnStartIndex;
  }

  /**
   * Sets field addOnStartIndex - used to store the position of addOn.
   */
  public void setAddOnStartIndex(int addOnStartIndex)
  {
    this.addOnStartIndex = addOnStartIndex;
  }

}
