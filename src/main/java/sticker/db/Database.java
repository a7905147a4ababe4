/*
 * Opens a JDBC connection from a four-element configuration and runs SQL text against it. Results
 * are copied into a grid of strings plus a column-name array that callers read afterwards through
 * the getters. setConfiguration or setUrl must run before runQuery or describeTable, because both
 * use the connection field. Status is kept in two fields: connected and queryValid, which each
 * operation clears first and sets only on success, and message, which holds a success text or the
 * exception text. Failures are caught, printed and recorded rather than thrown to the caller.
 */
package sticker.db;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

import sticker.ElementProps;
import sticker.gui.mainframe.starterFrame;

public class Database  implements ElementProps
{
  private Connection connection;
  private String url;
  private String lastQuery;
  private boolean queryValid= false;
  private String driverClass;           
  private String username; 
  private String password;
  private boolean connected = false;
  
  /**
   * Rows of the last runQuery that finished reading its result set; each row has one string per
   * column.
   */
  private String[][] table;            
  private String[] columnNames;
  private String message;
  private String[] configuration;

    public String[][] getTable(){return table;}
    public String[] getColumnNames() {return columnNames;}
    
    public boolean isConnected(){return connected;}  
    public boolean isQueryValid(){return queryValid;} 
    
    /**
     * Expected order is url, username, password, driver class name; an array shorter than four
     * throws at the first missing index. Both flags are cleared before reconnecting, so a failed
     * connect leaves them false.
     */
    public void setConfiguration(String[] aConfiguration)
    {
        configuration = aConfiguration;
       
       
        url         = aConfiguration[0]; 
        username    = aConfiguration[1];
        password    = aConfiguration[2];
        driverClass = aConfiguration[3];
        
       connected     = false; 
           queryValid= false;
     connect();  
    }
    
    public void setUrl(String aURL)
    {
        url = aURL;
        connect();
    }
    
    /**
     * Closes any previous connection, loads the driver class by name, registers a new instance
     * with DriverManager and then opens the connection. connected becomes true only when every
     * step succeeds. Any exception leaves it false, stores the exception text in message and shows
     * a warning dialog owned by starterFrame.instance.
     */
    public void connect() 
    {   
        connected = false;        
      
      try 
      {
        if (connection != null) connection.close();
        Class c = Class.forName(driverClass);
        DriverManager.registerDriver(( Driver ) c.newInstance() );
    
        connection = DriverManager.getConnection(url, username, password);
        connected = true;
      } 
      catch (Exception ex) 
      {
          setMessage(ex.toString());
          ex.printStackTrace();
          
      JOptionPane.showMessageDialog(
              starterFrame.instance,
              ("Unable to esablish connection!!!"+"\n"+ ex.getMessage()+"\n"+ex.toString()),
              "Warning!!!", 
              JOptionPane.WARNING_MESSAGE);
      }
    }
    
    /**
     * Creates the session by reflection and uses it only through the ElementProps interface. Three
     * parameter sets are built, but only the first is applied, and the query runs only when
     * connect succeeded.
     */
    public static void  runDemo(String[] args)
    {      
        try 
        {    
            Class databaseClass = Class.forName("sticker.db.Database");
            ElementProps session = (ElementProps)databaseClass.newInstance();       
  
            String[] oracleParams =new String[]{  
                                            "jdbc:oracle:thin:@oracle.example:1521:sid",
                                            "app_user",
                                            "<password>",
                                            "oracle.jdbc.driver.OracleDriver",
                                         };
 
            String[] sqlServerParams =new String[]
            {
                "jdbc:microsoft:sqlserver://mssql.example:1433",
                "sa", 
                "<password>",
                "com.microsoft.jdbc.sqlserver.SQLServerDriver"
            };            
            
            String[] odbcParams =new String[]
            {
                "jdbc:odbc:BookingService",
                "", 
                "",
                "sun.jdbc.odbc.JdbcOdbcDriver",
            };
 
             
           session.setConfiguration(oracleParams);
        
        if( session.isConnected()) session.runQuery("SELECT "+
    
                                            "TRANSLATE(PREZIME,'ŠšĐđČčĆćŽž','SsDdCcCcZz') prezime"+
               " , TRANSLATE(IME,'ŠšĐđČčĆćŽž','SsDdCcCcZz') ime"+
               " , jmbg"+
               " FROM KE_MATICNI_PODACI WHERE DATUM_RODJENJA > SYSDATE - (28*365) and rasporedjen = 'D'  ORDER BY PREZIME, IME ");
            
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }

  
  /**
   * Executes the SQL and records it as lastQuery. columnNames is filled from metadata before any
   * rows are read, so a failure while reading rows can leave new column names next to the previous
   * table.
   */
  public void runQuery( String query)
  {        
      PreparedStatement statement = null;
      try
      {
           queryValid = false;
           
           lastQuery = query;
            statement = connection.prepareStatement(query);
            ResultSet results = statement.executeQuery();
            ResultSetMetaData metaData = statement.getMetaData();
            int columnCount = metaData.getColumnCount();
            columnNames = new String[columnCount];
            
        //opis tabele
            for(int i = 0; i < columnCount; i++) 
            {
                  // JDBC column indexes start at 1, hence i + 1.
                  columnNames[i] = metaData.getColumnName(i + 1);
            }
        
        //punjenje tabele zapisima iz RS
            ArrayList tableRecords = new ArrayList();
            String[] tempRecord;
            String tempString;
        
            while(results.next()) 
            {
                 tempRecord = new String[columnCount];
                
                 for(int i = 0; i < tempRecord.length; i++) 
                 {                   
                        tempString = results.getString(i+1);                        
                        // SQL NULL is stored as a single space, so no cell in table is ever null.
                        tempRecord[i]= new String(tempString!=null? tempString : " ");
                 }                
                
                 tableRecords.add(tempRecord);
            }

       // Zero rows give an empty outer array. The inner arrays allocated here are replaced by the
       // stored row arrays in the loop below.
       table = new String[tableRecords.size()] [columnCount];
       
            Iterator itt = tableRecords.iterator();
            int p = 0;
            while( itt.hasNext())
            {
                table[p++] = (String[]) itt.next();
            } 
      setMessage("Query is valid!");   
     // queryValid is set only after the whole result has been copied into table.
     queryValid = true;
      }
      
    catch (Exception e) 
    { 
        e.printStackTrace();
        setMessage(e.getMessage());
    }
    finally
    {
        // Runs on success and on failure. Closing the statement also closes its result set under
        // JDBC rules.
        try { if (statement != null) statement.close(); } catch (Exception e) { e.printStackTrace(); }
    }
      
  
  }
  

  
  /**
   * Runs "select * from" on the name only to read column metadata. Rows are never fetched and
   * table is left unchanged, so only columnNames changes.
   */
  public void describeTable( String tablename)
  {        
      PreparedStatement statement = null;
      try
      {
        queryValid = false;
      statement = connection.prepareStatement("select * from "+tablename);  
            statement.executeQuery(); 
            
                    setMessage("Success!!!");   
                   queryValid = true;
            
            ResultSetMetaData metaData = statement.getMetaData();
            int columnCount = metaData.getColumnCount();
            columnNames = new String[columnCount];
        
        //opis tabele
            for(int i = 0; i < columnCount; i++) 
            {
                  columnNames[i] = metaData.getColumnName(i + 1);
            }
      }
      
    catch (Exception e) 
    { 
        e.printStackTrace();
        setMessage(e.getMessage());
    }
    finally
    {
        try { if (statement != null) statement.close(); } catch (Exception e) { e.printStackTrace(); }
    }
     
      
  }
  /**
   * Holds the latest status text: a success string or the caught exception's message, which can be
   * null.
   */
  public void setMessage( String txt)
  { message = txt;}
  
  public String getMessage()
  {
      return message;
  }
  
  public String getQuery()
  {
      return lastQuery;
  }
  
    public String[] getConfiguration() {
        return configuration;
    }
}
