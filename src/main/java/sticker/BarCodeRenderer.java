package sticker;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * This class implements StickerPainter for barcodes.
 */
public class BarCodeRenderer extends StickerPainter
{
  /**
   * Configuration table from setTexts. [0] is the barcode class name, [1] the alignment, [2] the
   * orientation, [3] the show-text flag and [4] the module width read by the length check.
   */
  private String[] config;

  /** Barcode to be drawn */
  private BarCodeBase barCode;

  /** (alignment) Barcode align LEFT */
  public static final int ALIGN_LEFT = 1;

  /** (alignment) Barcode align RIGHT */
  public static final int ALIGN_RIGHT = 2;

  /** (alignment) Barcode align CENTER */
  public static final int ALIGN_CENTER = 3;

  /** (orientation) Barcode horizontal tab */
  public static final int ORIENTATION_HORIZONTAL = 1;

  /** (orientation) Barcode verical tab */
  public static final int ORIENTATION_VERTICAL = 2;

  /** If true, barcode text should be drawn. */
  private boolean showText;

  /**
   * Alignment of barcode displayed in stickers canvas.
   * alignment equal to constant ALIGN_LEFT, ALIGN_RIGHT or ALIGN_CENTER.
   */
  private int alignment;

  /**
   * Property determining whether barcode code will have
   * vertical or horizontal tab. orientation == ORIENTATION_HORIZONTAL or ORIENTATION_VERTICAL.
   */
  private int orientation;

  /** width of barcode modules */
  private int moduleWidth = 1;

  /** barcode left bearing in 'pixels' (user units) */
  private int marginLeft = 0;

  /** barcode top bearing in 'pixels' (user units) */
  private int marginTop = 0;

  /** barcode bottom bearing in 'pixels' (user units) */
  private int marginBottom = 0;

  /** barcode right bearing in 'pixels' (user units) */
  private int marginRight = 0;

  //--------------------------------------------
  /**
   * Constructs a new BarCodeRenderer object.
   */
  public BarCodeRenderer(Sticker sticker)
  {
    super(sticker);
  }

  /**
   * Draw sticker on its canvas.
   */
  public void drawContent(Graphics2D g, int drawingMode)
  {
    Rectangle clipArea = sticker.getClipArea();
    g.setClip(clipArea);
 
    String value = sticker.getLabel();

    // The string must be set before validity, stripes and stripe count are read, because those
    // calls work on the string set here.
    barCode.setBarCodeString(value);

    if (!barCode.isBarCodeStringValid())
    {
      // if the barcode string is invalid, show error message
      drawErrorText(g, barCode.getBarcodeErrorMessage(), clipArea);
      return;
    }
    // at this moment string should be correct


    // ================================================================== 
    // tab preparing - getting width
   
    int[] stripes = barCode.getStripes();
    // Stripes alternate colour starting from this one. The colour is flipped after each stripe is
    // filled.
    Color color = barCode.getStartWith() == BarCodeBase.BLACK ?
                   Color.BLACK : Color.WHITE;

    int[] borders = sticker.getBorders();
    // set default margins / 5% of sticker size
    double defaultMargin =  0.05;
    // Each margin is the border plus 5% of the clip dimension, truncated. For example, border 3
    // and height 200 give 3 + 10 = 13.
    marginTop = borders[0] + (int)(defaultMargin * clipArea.height);
    marginLeft = borders[1] + (int)(defaultMargin * clipArea.width);
    marginBottom = borders[2] + (int)(defaultMargin * clipArea.height);
    marginRight = borders[3] + (int)(defaultMargin * clipArea.width);

    // This table belongs to the parent and is shared, so writes to info[4] and info[5] below
    // persist past this call.
    String [] info = sticker.getParent().getTexts();
    
    // module width is recomputed from the requested width percentage
    if (drawingMode == 2 &&
        info[5] != null && !info[5].equals("null") && !info[5].equals(""))
    {
      // ---> to count module width fit to barcode length ("shminking")
      double reqWidthPercent = Double.parseDouble(info[5]);
      double sticksNum = barCode.getStripesNum();
      double backingWidth = -1;
      if (orientation == BarCodeRenderer.ORIENTATION_HORIZONTAL)
      {
        backingWidth = clipArea.width;
      }
      else 
      {
        backingWidth = clipArea.height;
      }
      // Modules per pixel length, rounded. For example, 80% of width 400 over 95 stripes gives
      // round(32000 / 9500) = round(3.37) = 3. The result is 0 when the barcode has more stripes
      // than fit at the requested percentage.
      moduleWidth = (int)Math.round((reqWidthPercent*backingWidth)/(sticksNum*100));

      // Storing the result in info[4] and clearing info[5] makes the next mode-2 draw take the
      // else branch, so the width is computed only once.
      info[4] = moduleWidth + "";
      info[5] = null;
    }
    else
    {
      // Throws NumberFormatException when info[4] is null or not an integer.
      moduleWidth = Integer.parseInt(info[4]);
    }

    int x = -1;
    int y = -1;

    // initialize API coordinates -----------
    if (orientation == BarCodeRenderer.ORIENTATION_HORIZONTAL)
    { // horizontal

      y = clipArea.y + marginTop;

      // If alignment matches none of the three constants, x stays -1.
      switch (alignment)
      {
        case ALIGN_LEFT:
          x = clipArea.x + marginLeft;
          break;
        case ALIGN_RIGHT:
          x = clipArea.x + clipArea.width - marginRight -
              barCode.getStripesNum() * moduleWidth;
          break;
        case ALIGN_CENTER:
          // Centres within the space between the margins. Integer division drops an odd leftover
          // pixel.
          x = clipArea.x + marginLeft +
              ( clipArea.width - marginLeft - marginRight -
              barCode.getStripesNum() * moduleWidth )/2;
          break;
      }
    }
    else
    { // vertical

      // Vertically the stripes stack along y and each spans the full width between margins, so
      // alignment only moves y.
      x = clipArea.x + marginLeft;

      y = clipArea.y + marginTop;

      switch (alignment)
      {
        case ALIGN_LEFT:
          y = clipArea.y + marginTop;
          break;
        case ALIGN_RIGHT:
          y = clipArea.y + clipArea.height - marginBottom -
              barCode.getStripesNum() * moduleWidth;
          break;
        case ALIGN_CENTER:
          y = clipArea.y + marginTop +
              ( clipArea.height - marginTop - marginBottom -
              barCode.getStripesNum() * moduleWidth )/2;
          break;
      }
    }
    Rectangle barCodeArea = new Rectangle(x, y,
                                          barCode.getStripesNum() * moduleWidth, 
                                          (int)clipArea.getHeight() -
                                          marginTop - marginBottom);
    // -------------------------------------

    // check barcode length 
    int barCodeWidth = barCode.getStripesNum() * Integer.parseInt(config[4]);
    // This check takes the module width from config[4] and the orientation from the config[2]
    // text, not from moduleWidth and orientation above.
    int maxLength = -1;

    if (config[2].equalsIgnoreCase("HORIZONTAL"))
    {
      maxLength = (int)clipArea.getWidth() - marginLeft - marginRight;
    }
    else
    {
      maxLength = (int)clipArea.getHeight() - marginTop - marginBottom;
    }   

    // A barcode that does not fit gets the message and no stripes.
    if( barCodeWidth > maxLength )
    {
      drawErrorText(g, "         error.901         ", clipArea);
      return;
    }

    // drawing-----------------------------------

    for (int i = 0; i < stripes.length; i++)
    {
      g.setColor(color);
      int height = -1;
      int width = -1;

      if( orientation == ORIENTATION_HORIZONTAL)
      {
        width = stripes[i] * moduleWidth;
        height = clipArea.height - marginTop - marginBottom;
      }
      else
      {
        width = clipArea.width - marginLeft - marginRight;
        height = stripes[i] * moduleWidth;
      }

      // After each fill, x or y advances by the stripe thickness, so the stripes touch with no
      // gaps.
      g.fillRect(x, y, width, height);

      if (orientation == BarCodeRenderer.ORIENTATION_HORIZONTAL)
      {
        x += stripes[i] * moduleWidth;
      }
      else
      {
        y += stripes[i] * moduleWidth;
      }
      // Identity comparison holds because only the Color.BLACK and Color.WHITE constants are ever
      // assigned.
      color = color == Color.WHITE ? Color.BLACK : Color.WHITE;
    }
    if (barCode.isAddOn())
    { 
      barCode.drawBarCodeAddOn(g, barCodeArea, clipArea, moduleWidth, marginLeft, marginTop);
    }

    // TEXT DRAWING
    if (orientation == ORIENTATION_HORIZONTAL && showText)
    {
      // Text is only drawn for horizontal barcodes.
      barCode.drawBarCodeText(g, barCodeArea, clipArea, moduleWidth, marginLeft, marginTop);
    }
    paintBorders(g);
  }

  /**
   * Draw error text in case of incomprehensible barcode, barcode too long, etc
   * @param g sticker graphics
   * @param msg error message to be drawn
   * @param clipArea sticker clipArea
   */
  public void drawErrorText(Graphics2D g, String msg, Rectangle clipArea)
  {

    // initialize font
    int baseSize = 28;
    // The message is measured at 28 points, then the font is resized so it spans 90% of the clip
    // width. For example, 300 px of text in a 200 px clip gives a ratio of 1.5 and a size of
    // (int)(28 * 0.9 / 1.5) = 16.
    g.setFont(new Font("Dialog", Font.PLAIN, baseSize));

    double targetLength = 0.9; // length of drawn text
    double realTargetLength = ((double)g.getFontMetrics().stringWidth(msg) / clipArea.width);
    int targetSize = (int)(baseSize*(targetLength/realTargetLength));
    g.setFont(new Font("Dialog", Font.PLAIN, targetSize));
    // Text starts 5% in from the left edge, with the baseline at the vertical middle.
    int dx = (int)(clipArea.x + 0.05*clipArea.width);
    g.drawString(msg, dx, clipArea.y + clipArea.height/2);

  }

  /**
   * Change sticker config param
   * @param cfg new configuration table
   */
  public void setTexts(String[] cfg)
  {
    config = cfg;
    try
    {
      // If the class cannot be loaded or cast, the trace is printed and barCode keeps its previous
      // value, which is null on the first call.
      barCode = (BarCodeBase)Class.forName(cfg[0]).newInstance();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

    // alignment set
    if (cfg[1].toUpperCase().equals("RIGHT"))
    {
      alignment = ALIGN_RIGHT;
    }
    else if (cfg[1].toUpperCase().equals("CENTER"))
    {
      alignment = ALIGN_CENTER;
    }
    else
    {
      // Any value other than RIGHT or CENTER, in any case, falls back to left.
      alignment = ALIGN_LEFT;
    }
    // Only VERTICAL gives vertical orientation, and only TRUE turns text on; both are
    // case-insensitive.
    orientation = cfg[2].toUpperCase().equals("VERTICAL") ?
                  ORIENTATION_VERTICAL : ORIENTATION_HORIZONTAL;
    showText = cfg[3].toUpperCase().equals("TRUE");
  }

  /**
   * Set flag of text drawing.
   */
  public void setShowText(boolean showText)
  {
    this.showText = showText;
  }

  /**
   * Return flag of text drawing.
   */
  public boolean isShowText()
  {
    return showText;
  }

  /**
   * Getter for barcode assigned to barcode sticker 
   * for which this renderer class is used.
   * @return BarCodeBase instance of sticker barcode class
   */
  public BarCodeBase getBarCode()
  {
    return barCode;
  }

  /**
   * Getter for moduleWidth that is used by this renderer.
   * Module is nominal barcode width of one stripe.
   */
  public int getModuleWidth()
  {
    return moduleWidth;
  } 

  /**
   * Returns orientation of barcode. Barcode can be drawn vertically
   * or horizontally.
   * @return ORIENTATION_VERTICAL | ORIENTATION_HORIZONTAL
   */
  public int getOrientation()
  {
    return orientation;
  }

  /**
   * Returns barcode configuration table.
   * @return configuration table
   */
  public String[] getTexts()
  {
    return config;
  }
}
