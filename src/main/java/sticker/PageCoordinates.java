package sticker;

/**
 * One Coordinate rappresent location of the sticker on stickers fragment.
 * Coordinate have x point, y point, size and
 * pageNum with offsetM and offsetN recognizing on which stickers fragment is.
 */
public class PageCoordinates
{
  private int x = -1;
  private int y = -1;
  private int pageNum = -1;
  private int offsetM = -1;
  private int offsetN = -1;
  private int width = -1;
  private int height = -1;

  /**
   * Constructs blank instance.
   */
  public PageCoordinates()
  {
  }

  /**
   * Constructs instance and assigns the parameters to its fields.
   * @param x
   * @param y
   * @param pageNum
   * @param offsetM
   * @param offsetN
   */
  public PageCoordinates(int x,
                   int y,
                   int pageNum,
                   int offsetM,
                   int offsetN)
  {
    this.x = x;
    this.y = y;
    this.pageNum = pageNum;
    this.offsetM = offsetM;
    this.offsetN = offsetN;
  }

  /**
   * Sets field x.
   * @param x
   */
  public void setX(int x)
  {
    this.x = x;
  }

  /**
   * Returns field x.
   * @return x coordinate
   */
  public int getX()
  {
    return x;
  }

  /**
   * Sets field y.
   * @param y
   */
  public void setY(int y)
  {
    this.y = y;
  }

  /**
   * Returns field y.
   * @return y coordinate
   */
  public int getY()
  {
    return y;
  }

  /**
   * Sets field pageNum.
   * @param pageNum
   */
  public void setPageNum(int pageNum)
  {
    this.pageNum = pageNum;
  }

  /**
   * Returns field pageNum.
   * @return pageNum
   */
  public int getPageNum()
  {
    return pageNum;
  }

  /**
   * Sets field offsetM.
   * @param offsetM
   */
  public void setOffsetM(int offsetM)
  {
    this.offsetM = offsetM;
  }

  /**
   * Returns field offsetM.
   * @return offsetM
   */
  public int getOffsetM()
  {
    return offsetM;
  }

  /**
   * Sets field offsetN.
   * @param offsetN
   */
  public void setOffsetN(int offsetN)
  {
    this.offsetN = offsetN;
  }

  /**
   * Returns field offsetN.
   * @return offsetN
   */
  public int getOffsetN()
  {
    return offsetN;
  }

  /**
   * Sets field width.
   * @param width
   */
  public void setWidth(int width)
  {
    this.width = width;
  }

  /**
   * Returns field width.
   * @return width
   */
  public int getWidth()
  {
    return width;
  }

  /**
   * Sets field height.
   * @param height
   */
  public void setHeight(int height)
  {
    this.height = height;
  }

  /**
   * Returns field height.
   * @return height
   */
  public int getHeight()
  {
    return height;
  }

}
