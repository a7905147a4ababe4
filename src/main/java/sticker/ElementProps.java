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
   * Returns the column names of the last query.
   */
  public String[] getColumnNames();

  /**
   * Returns whether the connection is open.
   */
  public boolean isConnected();

  /**
   * Returns whether the last query ran.
   */
  public boolean isQueryValid();

  /**
   * Sets the connection url and connects.
   */
  public void setUrl(String url);

  /**
   * Runs the query and keeps its rows.
   */
  public void runQuery(String query);

  /**
   * Returns the last query.
   */
  public String getQuery();

  /**
   * Sets the connection settings (url, user, password, driver class) and connects.
   */
  public void setConfiguration(String[] configuration);

  /**
   * Returns the connection settings.
   */
  public String[] getConfiguration();

  /**
   * Sets the message.
   */
  public void setMessage(String message);

  /**
   * Returns the last message.
   */
  public String getMessage();
}
