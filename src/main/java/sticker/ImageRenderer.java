package sticker;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JPanel;

/**
 * Implements StickerPainter for images.
 */
public class ImageRenderer extends StickerPainter 
{

  private String[] config;

  private boolean centered;
  private boolean scaled = false;

  static JPanel observerPanel = new JPanel();

  /**
   * Constructs a new ImageRenderer object.
   */
  public ImageRenderer(Sticker sticker)
  {
    super(sticker);
  }

  /**
   * Draw Sticker's image on StickerCanwas
   */
  public void drawContent(Graphics2D g, int drawingMode)
  {

    String imgPath = sticker.getLabel();

    Rectangle clipArea = sticker.getClipArea();
    int[] borders = sticker.getBorders();
    g.setClip(clipArea);

    Image img;

    img = Toolkit.getDefaultToolkit().getImage(imgPath);

    // wait for data load
    MediaTracker tracker = new MediaTracker(observerPanel);
    
    if (scaled)
    {
      img = img.getScaledInstance((int)clipArea.getWidth(), 
                                  (int)clipArea.getHeight(), 
                                  Image.SCALE_DEFAULT);
    }
    
    tracker.addImage(img, 0);
    try 
    {
      tracker.waitForID(0);
    } 
    catch (InterruptedException e) 
    {
      System.err.println(e);
    }
    int left = -1;
    int top = -1;
    if (scaled)
    {
      left = (int)clipArea.getX();
      top = (int)clipArea.getY();
    } 
    else if (centered) 
    {
      left = (int)clipArea.getX() + 
             ((int)clipArea.getWidth() - img.getWidth(null))/2;
      top = (int)clipArea.getY() + 
             ((int)clipArea.getHeight() - img.getHeight(null))/2;
    }
    else
    {
      left = (int)clipArea.getX();
      top = (int)clipArea.getY();
    }

    g.drawImage(img, left, top, null);

    paintBorders(g);

  }

  /**
   * Returns configuration table.
   */
  public String[] getTexts()
  {
    return config;
  }

  /**
   * Sets config of Stickers' images to cfg from argument,
   * besides it sets centered and scaled properties.
   * @param cfg new config table
   */
  public void setTexts(String[] cfg)
  {
    config = cfg;
    centered = cfg[0].toUpperCase().equals("TRUE");
    scaled = cfg[1].toUpperCase().equals("TRUE");
  }

}
