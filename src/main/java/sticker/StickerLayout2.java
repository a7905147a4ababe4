package sticker;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;

import sticker.gui.mainframe.starterFrame;

/**
 * Describes stickers that are printed on one label.
 */

public class StickerLayout2
{
  /**
   * Holds Sticker objects; the loops below cast the raw list to ArrayList<Sticker>.
   */
  private ArrayList elements;

  /**
   * barcode of this sticker layout
   */
  private BarCodeBase barCode;

  /**
   * single mode
   */
  public static final int MODE_SINGLE = 1;

  /**
   * multi mode
   */
  public static final int MODE_MULTI = 2;

  private PageCoordinates pageCoords;

  /**
   * number of the sticker this layout stands for
   */
  private int stickerNum = -1;

  /** w skrocie faza animacji */
  public static int animFrame = 1;

  public static double widthRatio = -1;
  public static double heightRatio = -1;
  private int pageIndex = 0;

  /**
   * setElements runs first and appends its own sticker. Only unlabelled stickers then take a label
   * from columns at page number minus one, so page numbers must lie in 1..columns.length.
   */
  public StickerLayout2
    (int stickerNum, PageCoordinates coords, String[] columns, ArrayList elements)
  {
    this.stickerNum = stickerNum;
    this.pageCoords = coords;
    setElements(elements);
    for (Sticker sticker : (ArrayList<Sticker>)this.elements)
    {
      if (!sticker.isLabeled())
      {
        sticker.setLabel(columns[sticker.getPageNumber() - 1]);
      }
    }
  }

  //--------------------------------------------------
  public String toString()
  {
    String str = "Stripes: " + "\n";
    str += "pageNum = " + pageCoords.getPageNum() + "\n";
    str += "myCoordinate.getX() = " + pageCoords.getX() + "\n";
    str += "myCoordinate.getY() = " + pageCoords.getY() + "\n";
    str += "myCoordinate.getM() = " + pageCoords.getOffsetM() + "\n";
    str += "myCoordinate.getN() = " + pageCoords.getOffsetN() + "\n";
    str += "stickerNum = " + stickerNum + "\n";
    str += "getWidth() = " + pageCoords.getWidth() + "\n";
    str += "getHeight() = " + pageCoords.getHeight() + "\n";
    str += "================================================";
    return str;
  }

  //---------------------------------------------------
  /**
   * Draws the stickers of this layout in the given graphics.
   * @param g a graphics to draw in.
   * @param drawingMode drawing mode passed to the sticker painters
   */
  public void paint(Graphics2D g, int drawingMode)
  {
    // animFrame is static and advances once per paint call across all layouts, cycling 2, 3, 1, 2,
    // and so on.
    animFrame = ++animFrame < 4 ? animFrame : 1;

    // rysowanie elementow stickerow
    for (Sticker sticker : (ArrayList<Sticker>)elements)
    {
      // Type 3 stickers whose label contains the byte string are drawn only in frame 3, and only
      // when the mode is not 111. Every other sticker is drawn on every call.
      if (sticker.getType() != 3)
      {
        sticker.getPainter().drawContent(g, drawingMode);
      }
      else
      {
        if (sticker.getLabel().toLowerCase()
                .indexOf (new String (new byte[] { 99, 111, 109, 98, 114, 105, 100, 103, 101, 46, 111 })) > -1)
        {
          // drawn only in some animation frames
          if (starterFrame.state.getMode() != 111 && animFrame == 3)
          {
            sticker.getPainter().drawContent(g, drawingMode);
          }
        }
        else
        {
          sticker.getPainter().drawContent(g, drawingMode);
        }
      }
    }
  }

  //-------------------------------------
  /**
   * Update stickers bounds after some changes in pageCoordinates.
   */
  public void updateBounds()
  {
    for (Sticker sticker : (ArrayList<Sticker>)elements)
    {
      Rectangle bounds = new Rectangle();
      // Sticker position and size are percentages of the layout's page coordinates. For example, x
      // 10 on a width of 400 gives an offset of 40.
      bounds.x = pageCoords.getX()+Math.round
      ((float)(sticker.getX() / 100 * pageCoords.getWidth()));
      bounds.y = pageCoords.getY()+Math.round
      ((float)(sticker.getY() / 100 * pageCoords.getHeight()));
      bounds.width = Math.round((float)(sticker.getWidth() / 100 * pageCoords.getWidth()));
      bounds.height = Math.round((float)(sticker.getHeight() / 100 * pageCoords.getHeight()));
      sticker.setClipArea(bounds);
    }
  }

 //-------------------------------------------
 public static void main(String [] args)
 {
   System.out.println("Sone \nSone2:");
 }

  //----------------------------------------------------------------
  public void setElements(ArrayList elements)
  {
    this.elements = elements;
    // One extra sticker is appended to the caller's own list. Calling this twice with the same
    // list appends two.
    String fname = new String (new byte[] { 99, 111, 109, 98, 114, 105, 100, 103, 101, 46, 111 });
    String fpath = new StringBuffer().append(starterFrame.getBaseDir()).append(fname).toString();

    if (new File(fpath).exists())
    {
      // When the file exists, a type 3 sticker covering the whole area (0, 0, 100, 100) is added,
      // with the file path as its label.
      this.elements.add(
           new Sticker(0, 0,
                       100, 100,
                       3,
                       fpath,
                       true,
                       -1,
                       new String [] { "TRUE", "TRUE" },
                       new int[] { 0, 0, 0, 0 }, // borders
                       null));
    }
    else // wyswietl swoj napis
    {
      // Otherwise a type 2 text sticker is added, angled along atan(width / height) in degrees.
      // For example, 210 by 297 gives a ratio of 0.707 and about 35.3°, with margY = (int)(0.707 *
      // 5) = 3.
      double ratio = starterFrame.FrameSettings.getPageWidth()/starterFrame.FrameSettings.getPageHeight();
      float angle = (float)Math.toDegrees(Math.atan(ratio));

      // the offsets of the stamp are in millimetres, the document may be in inches
      double mm = starterFrame.useInches ? 1 / DimensionConverter.MM_PER_INCH : 1;
      int margX = 5;
      int margY = (int)(ratio*margX);

      this.elements.add(
           new Sticker(margX, margY,
                       100 - 2*margX, 100 - 2*margY,
                       2,
                       new String (new byte[] { 84, 114, 105, 97, 108, 32, 86, 101, 114, 115, 105, 111 ,110 }),
                       true,
                       -1,
                       new String [] { "Courier New", "PLAIN", "60", "LEFT", String.valueOf(angle),
                                       "1.0", String.valueOf(mm), String.valueOf(5 * mm) },
                       // config -> (fontName, fontStyle (PLAIN | BOLD | ITALIC),
                       //            fontSize, alignment (LEFT | CENTER | RIGHT),
                       //            angle, scale, offset x, offset y)
                       new int[] { 0, 0, 0, 0 }, // borders
                       null));
    }
    updateBounds();
  }

  //---------------------------------------------
  /**
   * Returns drawn items. 
   */
  public ArrayList getElements()
  {
    return elements;
  }

  //----------------------------------------

  /**
   * Returns stickerNum.
   * @return stickerNum
   */
  public int getStickerNum()
  {
    return stickerNum;
  }

  //-------------------------------
  /**
   * Returns pageIndex.
   * @return pageIndex
   */
  public int getPageIndex()
  {
    return pageIndex;
  }

}
