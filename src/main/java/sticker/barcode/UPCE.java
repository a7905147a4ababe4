package sticker.barcode;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import sticker.BarCodeBase;

/** This a sub-class of BarCodeBase. Barcode specific implementation of UPCE is done here
 */

public class UPCE extends BarCodeBase
{
    private static String startGuard = "111";
    private static String fillerGuard = "111";
    private static String middleGuard = "11111";
    private static String endGuard = "1";

    /**
     * Four stripe widths per digit, each row summing to 7 modules, so six digits span 42 modules.
     * For every digit the column 1 pattern is the column 0 pattern reversed.
     */
    private static String[][] digitCodes =
        {
    	    {"3211","1123"}, {"2221", "1222"}, {"2122", "2212"}, {"1411", "1141"},  // 0,1,2,3
            {"1132", "2311"}, {"1231", "1321"}, {"1114", "4111"}, {"1312", "2131"},  // 4,5,6,7
            {"1213","3121"},{"3112", "2113"}                                      // 8,9
        };

    /**
     * Indexed by check digit, one entry per UPC-E digit; used for number system 0.
     */
    private static int[][] parityTableA =
        {
            {1,1,1,0,0,0},{1,1,0,1,0,0},{1,1,0,0,1,0},{1,1,0,0,0,1},  // 0,1,2,3
            {1,0,1,1,0,0},{1,0,0,1,1,0},{1,0,0,0,1,1},{1,0,1,0,1,0},  // 4,5,6,7
            {1,0,1,0,0,1},{1,0,0,1,0,1}                               // 8,9
         };

    /**
     * Bitwise complement of parityTableA, row for row; used for number system 1.
     */
    private static int[][] parityTableB =
	    {
	       {0,0,0,1,1,1},{0,0,1,0,1,1},{0,0,1,1,0,1},{0,0,1,1,1,0},  // 0,1,2,3
	       {0,1,0,0,1,1},{0,1,1,0,0,1},{0,1,1,1,0,0},{0,1,0,1,0,1},  // 4,5,6,7
	       {0,1,0,1,1,0},{0,1,1,0,1,0}                               // 8,9
	     };

    //CONSTRUCTOR DEFINITION
    public UPCE()
    {
    }

    /** Defines barcode pattern.  Defined separately in each sub-class. Populates the stripes array*/
    public void determineBarCode()
    {
        startWith = BLACK;

        // Each character of a guard or digit code is one stripe width in modules, so the array
        // holds 3 + 6×4 + 5 + 1 = 33 stripes, alternating from black.
        stripes = new int[33];
        int stripeIndex = 0;
        int[] group = convertString(startGuard);
        
        fillIn(group, stripes, stripeIndex);
        stripeIndex += group.length;
        int length=barCodeString.length();
        // Subtracting 48 turns an ASCII digit into its value. Validation leaves 8 digits here:
        // number system, six UPC-E digits, check digit.
        int numberSystem=barCodeString.charAt(0)-48;
        // The check digit at index 7 picks the row of the parity table and the number system picks
        // the table. parityTable stays null for any number system but 0 or 1, which validation
        // rejects.
        int checkDigit=Integer.parseInt(barCodeString.substring(7));
        int[] parityTable=null;
        if(numberSystem==0)
            parityTable=parityTableA[checkDigit];
        else if(numberSystem==1)
            parityTable=parityTableB[checkDigit];
        for (int i = 0; i < 6; i++) {
            int digit = barCodeString.charAt(i+1) - 48;
            // The parity bit selects the column of digitCodes.
            group = convertString(digitCodes[digit][parityTable[i]]);
            fillIn(group, stripes, stripeIndex);
            stripeIndex += group.length;

        }
        // middleGuard plus endGuard give the six closing stripes, filling stripes exactly up to
        // index 32.
        group = convertString(middleGuard);
        fillIn(group, stripes, stripeIndex);
        stripeIndex += group.length;
        group = convertString(endGuard);
        fillIn(group, stripes, stripeIndex);
    }

    /**
     * This method overrides the  default version in the base class to handle the
     * special needs of UPC numbers.  Draws the six middle digits below the bars,
     * the first digit to the left and the last digit to the right of the barcode.
     * @param g2 The graphics object to use for drawing
     * @param barcodeRectangle The rectangle where the barcode is drawn
     * @param textRectangle the rectangle where the text is drawn
     * @param pixelsPerModule the width of one module in pixels
     * @param marginLeft barcode left bearing
     * @param marginTop barcode top bearing
     */
    public void drawBarCodeText(Graphics2D g2, Rectangle barcodeRectangle,
                                Rectangle textRectangle, int pixelsPerModule,
                                int marginLeft, int marginTop)
    {
        int start, width;  // the starting position and width of each of the text positions
        FontMetrics fm;

        g2.setColor(Color.WHITE);
        g2.setFont(new Font("Dialog", Font.PLAIN, 28));
        // Calculate the width and center positioning
        fm = g2.getFontMetrics();
        width = fm.stringWidth(getBarCodeString().substring(1,7));
        //Now fit the text by reducing it if necessary
        Font
            origFont = g2.getFont();
        int fontSize = origFont.getSize();
        // Shrinks the font so the six middle digits fit the 42 modules of the digit area.
        fontSize = getFittingFontSize(g2,origFont,getBarCodeString().substring(1,7),pixelsPerModule*42);
        g2.setFont(new Font(origFont.getName(),origFont.getStyle(),fontSize));
        fm = g2.getFontMetrics();


        // When the top margin is smaller than the text ascent, a white band covers the bottom of
        // the bars and barcodeRectangle's height is reduced by half the ascent; this changes the
        // caller's rectangle.
        if (marginTop < fm.getAscent()) {
            g2.fillRect(barcodeRectangle.x - 2,
					   (int) (barcodeRectangle.y + barcodeRectangle.height - (fm.getAscent() / 2.0D)),
							barcodeRectangle.width + 6,
					fm.getAscent() + 2);
		  barcodeRectangle.height -= (int) ((fm.getAscent() / 2.0D));
        }

        // Skips the 3-module start guard so the text starts under the first digit.
        start = (int) (barcodeRectangle.getX() + 3 * pixelsPerModule);
        // White band 42 modules wide, centred on the bars' bottom edge, blanking the bars behind
        // the digits.
        g2.fillRect(start, (int) (barcodeRectangle.getY() + barcodeRectangle.getHeight() - (fm.getAscent() / 2)),
                   pixelsPerModule * 42, fm.getAscent());

        g2.setColor(Color.BLACK);
        // The baseline sits half an ascent below the bars, so the digits straddle their bottom
        // edge.
        int start_y=(int) (barcodeRectangle.getY()+barcodeRectangle.getHeight())+(fm.getAscent()/2);

        g2.drawString(getBarCodeString().substring(1,7), start, start_y);
        // Number system digit right-aligned against the left edge of the bars, check digit just
        // past the right edge.
        g2.drawString(getBarCodeString().substring(0,1), (int)(barcodeRectangle.getX()-fm.stringWidth(getBarCodeString().substring(0,1))), start_y);
        g2.drawString(getBarCodeString().substring(7), (int)(barcodeRectangle.getX()+barcodeRectangle.getWidth()), start_y);
    }

    /**
     * This method overrides the default version in the base class to handle the
     * special needs of UPC numbers.  Expands a 7 or 8 digit input to UPC-A, recalculates
     * the check digit and compresses the result back to UPC-E form if the code qualifies.
     */
    public void validateBarCodeString()
    {
        // Also rejects an empty string, since the pattern needs at least one digit.
        if (!barCodeString.matches("[0-9]+"))
        {
            setBarcodeErrorMessage("error.903");
            setBarCodeStringValid(false);
            return;
        }


        // A 7-digit input expands to 11 UPC-A digits, an 8-digit one to 12, its last digit carried
        // along as the check digit.
        if(barCodeString.length()==7 || barCodeString.length()==8)//expand zero compression to UPC_A
        {
             barCodeString=expandToUPCA(barCodeString);
        }

        if (barCodeString.length() == 11 || barCodeString.length()==12)//distingush input with or without check digit
        {
            String upceDigits=null;
            if (barCodeString.length() == 11)//check digit not given, append the calculated one
            {
                barCodeString=barCodeString+getCheckDigit();
            }
            else if(barCodeString.length()==12)//check digit given, overwriting with the calculated one
            {
                 // A given check digit is discarded and replaced by the computed one, so a wrong
                 // check digit never fails validation.
                 barCodeString=barCodeString.substring(0,11)+getCheckDigit();
            }
            //compressing the UPC-A digits back to the six UPC-E digits
            String left=barCodeString.substring(1,6);
            // left holds UPC-A digits 1 to 5 and right digits 6 to 10; rightValue up to 999 means
            // right starts with "00".
            String right=barCodeString.substring(6,11);
            int rightValue=Integer.parseInt(right);
            String leftLast3=left.substring(2);
            String leftLast2=left.substring(3);
            String leftLast1=left.substring(4);
            // The rules are tried in order and the first match wins. Example: left "12000", right
            // "00345" gives "12" + "345" + "0" = "123450", which expandToUPCA turns back into
            // 12000 and 00345.
            if((leftLast3.equals("000")||leftLast3.equals("100")||leftLast3.equals("200"))&&rightValue>=0&&rightValue<=999)
                upceDigits=left.substring(0,2)+right.substring(2)+left.substring(2,3);
            else if(leftLast2.equals("00")&&rightValue>=0&&rightValue<=99)
                upceDigits=left.substring(0,3)+right.substring(3)+"3";
            else if(leftLast1.equals("0")&&rightValue>=0&&rightValue<=9)
                upceDigits=left.substring(0,4)+right.substring(4)+"4";
            else if((!leftLast1.equals("0"))&&rightValue>=5&&rightValue<=9)
                upceDigits=left+right.substring(4);


            // upceDigits stays null when no rule fits, meaning the UPC-A code cannot be
            // compressed.
            if (upceDigits==null || barCodeString.charAt(0) > '1')//UPC-E has only the number systems 0 and 1
            {
                setBarcodeErrorMessage("error.906");
                setBarCodeStringValid(false);
            }
            else
            {
                // The result is 8 digits: number system, six compressed digits, and the check
                // digit from index 11 of the UPC-A string.
                barCodeString=barCodeString.substring(0,1)+upceDigits+barCodeString.substring(11);
                setBarCodeStringValid(true);
            }
        }
        else if(barCodeString.length()==8){
            setBarCodeStringValid(true);
        }
        else
        {
            setBarcodeErrorMessage("error.905");
            setBarCodeStringValid(false);
            return;
        }
    }

    /**
     * Generate the check digit and return it
     * @return the check digit
     */
    public int getCheckDigit()
    {
        int checkDigit;
        int[] digits;

        // 12 character barcode strings can be passed to this method if user included a check digit.  If 12
        // or more characters are present, only use the first 11 for generating the check digit.
        digits = convertString(getBarCodeString().length() == 11 ? getBarCodeString() : getBarCodeString().substring(0,11));

        int oddSum = 0;
        // Indexes 10, 8, ..., 0: six digits, weighted by 3.
        for (int i = 10; i >= 0; i = i - 2)
        {
            oddSum = oddSum + digits[i];
        }
        oddSum = oddSum * 3;

        int evenSum = 0;
        for (int i = 9; i > 0; i = i - 2)
        {
            evenSum = evenSum + digits[i];
        }

        // Example "03600029145": (0+6+0+2+1+5)×3 = 42, plus 3+0+0+9+4 = 16, gives 58; 10 − 8 = 2.
        // A sum ending in 0 gives 10, mapped to 0 below.
        checkDigit = 10-((oddSum + evenSum) % 10);
        // check digit can't be 10
        if (checkDigit == 10)
            checkDigit = 0;

        return checkDigit;
    }

    /**
     * Expects the number system at index 0 and six UPC-E digits at 1 to 6. Anything from index 7
     * on is appended unchanged. The sixth UPC-E digit selects the layout.
     */
    public static String expandToUPCA(String barCode)
    {
        String noCheckdigit=barCode.substring(1,7);
        int type=noCheckdigit.charAt(5)-48;
        String newNoCheckdigit=null;
        String UPCAfrom=null;
        String UPCAto=null;
        switch(type)
        {
            // For 0, 1 and 2 that digit becomes the third manufacturer digit and digits 3 to 5
            // become the last three product digits.
            case 0:
                UPCAfrom=noCheckdigit.substring(0,2)+noCheckdigit.substring(5)+"00";
                UPCAto="00"+noCheckdigit.substring(2,5);
                break;
            case 1:
                UPCAfrom=noCheckdigit.substring(0,2)+noCheckdigit.substring(5)+"00";
                UPCAto="00"+noCheckdigit.substring(2,5);
                break;
            case 2:
                UPCAfrom=noCheckdigit.substring(0,2)+noCheckdigit.substring(5)+"00";
                UPCAto="00"+noCheckdigit.substring(2,5);
                break;
            case 3:
                UPCAfrom=noCheckdigit.substring(0,3)+"00";
                UPCAto="000"+noCheckdigit.substring(3,5);
                break;
            case 4:
                UPCAfrom=noCheckdigit.substring(0,4)+"0";
                UPCAto="0000"+noCheckdigit.substring(4,5);
                break;
            // For 5 to 9 the first five digits are the manufacturer code and the type digit is the
            // product's last digit, e.g. "220397" gives 22039 and 00007.
            default:
                UPCAfrom=noCheckdigit.substring(0,5);
                UPCAto="0000"+noCheckdigit.substring(5,6);
                break;
        }

        UPCAfrom = barCode.substring(0,1)+UPCAfrom;
        // Number system + five manufacturer digits + five product digits = 11 characters, 12 with
        // a check digit.
        UPCAto = UPCAfrom+UPCAto;
        UPCAto = UPCAto +barCode.substring(7);
        return UPCAto;
    }
    
    public static void main(String[] args)
    {
    	String test=expandToUPCA("0220397");
    }
    /*
     * (non-Javadoc)
     *
     * @see sticker.BarCodeBase#alphaCharsAllowed()
     */
    public boolean alphaCharsAllowed()
    {
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see sticker.BarCodeBase#variableWidthBarcode()
     */
    public boolean variableWidthBarcode()
    {
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see sticker.BarCodeBase#maxBarcodeLength()
     */
    public int maxBarcodeLength()
    {
        // Matches the 7 or 8 digit input; validation stores 8 digits.
        return 8;
    }

    /*
     * (non-Javadoc)
     *
     * @see sticker.BarCodeBase#enterInstruction()
     */
    public String enterInstruction()
    {
        return "Enter 7 or 8 numeric digits:";
    }

    /*
     * (non-Javadoc)
     *
     * @see sticker.BarCodeBase#enterTooltipInstruction()
     */
    public String enterTooltipInstruction()
    {
        return "UPCE. Compressed version of UPCA. Not every UPC-A code qualifies for compressing to UPC-E.";
    }

    /*
     * (non-Javadoc)
     *
     * @see sticker.BarCodeBase#getBarcodeName()
     */
    public String getBarcodeName() {
            return "UPCE";
    }

    /*
     * (non-Javadoc)
     *
     * @see sticker.BarCodeBase#getBarcodeGroupName()
     */
    public String getBarcodeGroupName()
    {
        return "UPC";
    }

    /*
     * (non-Javadoc)
     *
     * @see sticker.BarCodeBase#getCharsetinfo()
     */
    public String getCharsetinfo()
    {
        return "numbers-only";
    }

    /*
     * (non-Javadoc)
     *
     * @see sticker.BarCodeBase#getNominalSizeINCH()
     */
    public float getNominalSizeINCH()
    {
        return 0.013f;
    }

    /*
     * (non-Javadoc)
     *
     * @see sticker.BarCodeBase#getNominalLeftMargin()
     */
    public int getNominalLeftMargin()
    {
        return 9;
    }

    /*
     * (non-Javadoc)
     *
     * @see sticker.BarCodeBase#getNominalRightMargin()
     */
    public int getNominalRightMargin()
    {
        return 7;
    }

    /*
     * (non-Javadoc)
     *
     * @see sticker.BarCodeBase#getNominalWidthInch()
     */
    public float getNominalWidthInch()
    {
        return 0.871f;
    }

    /*
     * (non-Javadoc)
     *
     * @see sticker.BarCodeBase#getNominalHeightInch()
     */
    public float getNominalHeightInch()
    {
        return 1.02f;
    }

     /*
     * (non-Javadoc)
     *
     * @see sticker.BarCodeBase#autoCheckDigitCalc()
     */
    public boolean autoCheckDigitCalc()
    {
        // validateBarCodeString always recomputes the check digit.
        return true;
    }
  
}
