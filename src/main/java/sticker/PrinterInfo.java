/*
 * Bundles a printer's name, print service, orientation and resolutions, set once in the
 * constructor and read through getters.
 */
package sticker;

import javax.print.PrintService;
import javax.print.attribute.standard.PrinterResolution;

/**
 * Information about a printer.
 */
public class PrinterInfo 
{
  private String name;
  private double scale;
  private int orientation;
  private PrintService service;
  private PrinterResolution[] resolutions;

  public PrinterInfo(String name, double scale,
                     int orientation, PrintService service,
                     PrinterResolution[] resolutions) 
  {
    this.name = name;
    this.scale = scale;
    this.orientation = orientation;
    this.service = service;
    this.resolutions = resolutions;
  }

  public String getName()
  {
    return name;
  }

  /**
   * Returns just the name, so string conversion of this object shows only the printer name.
   */
  public String toString()
  {
    return name;
  }

  public int getOrientation()
  {
    return orientation;
  }

  /**
   * Returns the stored array itself, so caller changes are visible to later callers.
   */
  public PrinterResolution[] getResolutions()
  {
    return resolutions;
  }

  public PrintService getService()
  {
    return service;
  }

}
