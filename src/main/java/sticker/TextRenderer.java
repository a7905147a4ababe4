package sticker;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import sticker.gui.mainframe.StickerDocument;

/**
 * Implements StickerPainter for texts.
 * This includes capabilities to rotate and change font.
 */
public class TextRenderer extends StickerPainter
{
  /** Text align LEFT */
  public static final int ALIGN_LEFT = 1;

  /** Text align RIGHT */
  public static final int ALIGN_RIGHT = 2;

  /** Text align CENTER */
  public static final int ALIGN_CENTER = 3;

  private Font font;
  /**
   * Layout: font name, style, size, alignment, angle, scale, offset x and offset y. setTexts
   * parses [2] and [4] to [7], so a missing or non-numeric entry throws.
   */
  private String[] config;
  private int fontSize;

  private int alignment;

  private float angle = 0;
  private float scale = 1f;
  private float offsetX = 0f;
  private float offsetY = 0f;


  /**
   * Constructs a new TextRelderer object.
   */
  public TextRenderer(Sticker sticker)
  {
    super(sticker);
  }

  /**
   * Draw the Sticker's label text.
   */
  public void drawContent(Graphics2D g, int drawingMode)
  {
    String text = sticker.getLabel();

    g.setFont(font);
    Rectangle clipArea = sticker.getClipArea();

    g.setColor(Color.BLACK);

    int[] borders = sticker.getBorders();
    FontMetrics fm = g.getFontMetrics();

    //======= start sticker content drawing in case new text
    g.setClip(clipArea);

    // calculating start coordinates of text
    float startX = 0;
    float startY = 0;

    double radians = (angle * (Math.PI/180)); // to radians

    // Centre and right alignment apply only at angle exactly 0, where the cosine factor is 1. Any
    // rotation falls back to left alignment plus offsetX.
    if (alignment == ALIGN_CENTER && angle == 0)
    {
      startX = (float)clipArea.getX() +
                               (float)(Math.cos(radians)*
                               (clipArea.getWidth() - fm.stringWidth(text))/2);
    }
    else if (alignment == ALIGN_RIGHT && angle == 0)
    {
      startX = (float)clipArea.getX() +
                    (float)(clipArea.getWidth() - fm.stringWidth(text));
      startX = (float)(Math.cos(radians)*startX);
    }
    else
    { // left alignment - in case rotated angle == 0 and otherwise
      startX = (float)clipArea.getX() +
          (float)StickerDocument.unitConverter.toPoints(offsetX);
    }

    // The baseline sits above the bottom by the maximum descent and the bottom border, then is
    // raised by offsetY converted to points.
    startY = (float)(clipArea.getY() + clipArea.getHeight() -
                     fm.getMaxDescent() - borders[2]) -
          (float)StickerDocument.unitConverter.toPoints(offsetY);

    drawRotatedText(g, text, g.getFont(), angle, (int)startX, (int)startY, scale);

    paintBorders(g);
  }

  /**
   * Assings given text configuration data to this renderer object.
   */
  public void setTexts(String[] config)
  {
    this.config = config;

    fontSize = Integer.parseInt(config[2]);
    int style = -1;

    if (config[1].toUpperCase().equals("ITALIC"))
    {
      style = Font.ITALIC;
    }
    else if (config[1].toUpperCase().equals("BOLD"))
    {
      style = Font.BOLD;
    }
    else if (config[1].toUpperCase().equals("BOLD+ITALIC"))
    {
      style = Font.BOLD + Font.ITALIC;
    }
    else
    {
      style = Font.PLAIN;
    }

    if (config[3].toUpperCase().equals("RIGHT"))
    {
      alignment = ALIGN_RIGHT;
    }
    else if (config[3].toUpperCase().equals("CENTER"))
    {
      alignment = ALIGN_CENTER;
    }
    else
    {
      alignment = ALIGN_LEFT;
    }
    font = new Font(config[0], style, Integer.parseInt(config[2]));
    angle = Float.parseFloat(config[4]);
    scale = Float.parseFloat(config[5]);
    offsetX = Float.parseFloat(config[6]);
    offsetY = Float.parseFloat(config[7]);
  }

  //-----------------------------------------------------------------------
  /**
   * Draws text rotated by the given angle at the given position.
   * @param g
   * @param text
   * @param font
   * @param angle (in degrees)
   * @param x - x position
   * @param y - y position
   */
  public void drawRotatedText(Graphics2D g,
                              String text,
                              Font font,
                              float angle,
                              int x, int y, float scale)
  {
    // Degrees to radians. The rotation below uses -fi, so on the y-down canvas a positive angle
    // turns the text counterclockwise.
    double fi = 2.0 * Math.PI * angle / 360;
    FontMetrics fm = g.getFontMetrics();
    // Measured with the graphics' current font before setFont below; drawContent has already set
    // the same font.
    Rectangle2D strBounds = fm.getStringBounds(text, g);

    // Saved and restored at the end so the translate and rotate do not affect later drawing on g.
    AffineTransform oldPaneTrans = g.getTransform();

    g.transform(AffineTransform.getTranslateInstance(x, y));

    g.setFont(font);

    double transX = 0;
    double transY = 0;
    float transMx = 0;
    float transMy = 0;

    // Only exactly 90 and 270 get their own pivot and offset. Any other angle uses the horizontal
    // pivot.
    if (angle == 90)
    { // vertical - bottom up
      transX = strBounds.getX();
      transY = -fm.getAscent();
      transMx = -fm.getAscent();
      transMy = 0;
    }
    else if (angle == 270)
    { // vertical - top down
      transX = 0;
      transY = 0;
      // At 270 the start shifts left by the whole clip width.
      transMx = -(float) sticker.getClipArea().getWidth();
      transMy = -fm.getDescent();
    }
    else // nearly all cases
    {    // horizontal
      transX = strBounds.getHeight();
      transY = -(strBounds.getY()+strBounds.getHeight())/2 -
          (strBounds.getHeight()-fm.getAscent());
      transMx = 0;
      transMy = 0;
    }

    g.transform(AffineTransform.getRotateInstance(-fi,
                                                  transX,
                                                  transY));
    // Offsets are truncated to whole user units.
    g.drawString(text, (int)transMx, (int)transMy);
    g.setTransform(oldPaneTrans);
  }

  /**
   * Zwraca definicj.
   * @return definicja Stickera
   */
  public String[] getTexts()
  {
    return config;
  }
}
