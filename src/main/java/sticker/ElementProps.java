package sticker;

/**
 * Interface to access properties of an element.
 */

public interface ElementProps
{
  /**
   * table with full data (rows / columns)
   */
  public String[][] getTable();

  /**
   * Returns the items of this element.
   */
  public String[] getItems();

  /**
   * Returns whether this element is enabled.
   */
  public boolean isEnabled();

  /**
   * Returns whether this element is visible.
   */
  public boolean isVisible();

  /**
   * Sets the format of the label.
   */
  public void setFormat(String format);

  /**
   * Sets the label.
   */
  public void setLabel(String label);

  /**
   * Returns the value of this element.
   */
  public String getValue();

  /**
   * Sets the items of this element.
   */
  public void setItems(String[] items);

  /**
   * Returns the notes of this element.
   */
  public String[] getNotes();

  /**
   * Sets a note.
   */
  public void setNote(String note);

  /**
   * Returns the label.
   */
  public String getLabel();
}
