/*
 * Converts between a physical measure and a point value using one scale factor, scale =
 * measureScale × drawScale / physicalDimension, fixed when the converter is built. toPoints
 * multiplies by that factor and toPhysical divides by it, so each undoes the other.
 */
package sticker;

public class DimensionConverter
{       
    public static final double MM_PER_INCH = 25.4;
    public static final double UNIT_SCALE  = 1.0;
    public static final double POINT_SCALE = 1.0;
    public static final double INCH_IN_MM  = 25.4;

    private double scale = -1;              
                                                   
    public  DimensionConverter(double aDrawScale, double aMeasureScale, double aPhysicalDimension)
    {             
        // With main's arguments this gives 130.628… × (1 / 25.4) = 1080 / 210 ≈ 5.142857 points
        // per unit.
        this.scale  = (aMeasureScale * (aDrawScale/aPhysicalDimension)); 
    }
  
    public double toPoints(double aRealValue)
    {                   
        return aRealValue*this.scale;
    } 
  
    public double toPhysical(double aPointValue)
    { 
       // A zero scale makes this divide by zero, which with doubles yields Infinity or NaN instead
       // of throwing.
       return( aPointValue/this.scale);               
    }       
    
    public static void main( String[] args)
    {  
      final  double TARGET_RESOLUTION  = 1080;
      final  String TARGET_RESOLUTION_label = "210";
      // (1080 / 210) × 25.4 ≈ 130.628. Because the constructor divides by 25.4 again, the 210 →
      // 1080 ratio is left, so main prints 1080.0 and then 210.0.
      final  double TARGET_RESOLUTION_scale = (TARGET_RESOLUTION/Double.parseDouble(TARGET_RESOLUTION_label))*INCH_IN_MM;
        
     DimensionConverter converter  = new DimensionConverter(POINT_SCALE,TARGET_RESOLUTION_scale,INCH_IN_MM);
      
      System.out.println("dConv.convertToPoints( 210 ) = "+  converter.toPoints(210));
      System.out.println("dConv.convertToPhisicalMeasure( 1080.0 ) = "+  converter.toPhysical(1080.0));
    }
}
