/*
 * Holds the position, size, type, data, context and border of one page section in plain mutable
 * fields with getters and setters. toString renders them as a multi-line dump in which context
 * entries and border values are joined by "###". No value is checked, so each field stays at its
 * zero, false or null default until its setter is called.
 */
package sticker;

/**
 * This class describes any section (between points) of page
 */
public class SectionData
{
  private int sectionNum;
  private int id;

  private int x;
  private int y;
  private int width;
  private int height;
  private int type;
  /**
   * Stays null until setData is called; toString prints it as the word "null".
   */
  private String data = null;
  private boolean staticData;
  private int columnPosition;
  private String[] context;
  private int[] border;


  public void setId(int id)
  {
    this.id = id;
  }

  public int getId()
  {
    return id;
  }

  public void setX(int x)
  {
    this.x = x;
  }

  public int getX()
  {
    return x;
  }

  public void setY(int y)
  {
    this.y = y;
  }

  public int getY()
  {
    return y;
  }

  public void setWidth(int width)
  {
    this.width = width;
  }

  public int getWidth()
  {
    return width;
  }

  public void setHeight(int height)
  {
    this.height = height;
  }

  public int getHeight()
  {
    return height;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  public int getType()
  {
    return type;
  }

  public void setData(String data)
  {
    this.data = data;
  }

  public String getData()
  {
    return data;
  }

  public void setStaticData(boolean staticData)
  {
    this.staticData = staticData;
  }

  public boolean isStaticData()
  {
    return staticData;
  }

  public void setColumnPosition(int columnPosition)
  {
    this.columnPosition = columnPosition;
  }

  public int getColumnPosition()
  {
    return columnPosition;
  }

  public void setContext(String [] context)
  {
      this.context = context;
  }

  public String [] getContext()
  {
      return context;
  }

  public void setBorder(int [] border)
  {
      this.border = border;
  }

  public int [] getBorder()
  {
      return border;
  }

  public String toString()
  {
    String strData = "";
    String str = "";

    str += "##########################################\n";
    str += "sectionNum = " + sectionNum + "; ";
    str += "Id: " + id + "\n";
    str += "x = " + x;
    str += "; y = " + y;
    str += "; width = " + width;
    str += "; height = " + height + "\n";
    strData = (data == null? "null" : data + "");
    // jesli string == null, to String set na literera "null"

    str += "data = " + strData;
    str += "; staticData = " + staticData;
    str += "; columnPosition = " + columnPosition + "\n";

    String tmp = "";

    // The null check sits in the loop condition, so a null context gives an empty string instead
    // of an exception. A null entry prints as "null".
    for (int i = 0; context != null && i < context.length; i++)
    {
      tmp += (context[i] == null? "null" : context[i] + "");
      // jesli string == null, to String set na literera "null"
      tmp += "###";
    }
    // Drops the trailing "###". Math.max keeps the end index at zero when tmp is empty. For
    // example, {"a", null} builds "a###null###", which is cut to "a###null".
    tmp = tmp.substring(0, Math.max(0, tmp.length() - 3));

    str += "context = " + tmp + "\n";
    str += "border = ";

    for (int i = 0; border != null && i < border.length; i++)
    {
      str += border[i] + "";
      str += "###";
    }
    // Cuts the separator added after the last border value, so {1, 2} becomes "border = 1###2".
    str = str.substring(0, str.length() - 3);

    str += "\n";

    return str;
  }

  public void setSectionNum(int sectionNum)
  {
    this.sectionNum = sectionNum;
  }

  public int getSectionNum()
  {
    return sectionNum;
  }

}
