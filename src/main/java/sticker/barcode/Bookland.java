/*
 * Builds EAN13 symbols for books from a 9, 10, 12 or 13 digit number and prints an ISBN line above
 * the bars. validateBarCodeString must run first. It rebuilds barCodeString as a 978-prefixed
 * 13-digit string ending in the EAN13 check digit, and it stores the ISBN check digit in
 * isbnCheckDigit. determineBarCode passes the string on to EAN13, and drawBarCodeText uses both
 * fields to print "ISBN d-ddd-ddddd-c".
 */
package sticker.barcode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import sticker.BarCodeBase;

/**
 * A class encapsulating EAN13 barcodes and ISBN compliant number markups
 *
 */
public class Bookland extends EAN13 {

	/**
	 * ISBN check digit, 0 to 10, of digits 3 to 11 of barCodeString; it is set by
	 * validateBarCodeString.
	 */
	protected int isbnCheckDigit;

	public void determineBarCode() {
		String booklandBarcodeString = getBarCodeString();

		// A 9 or 10 digit ISBN becomes the 12 EAN13 data digits, and any tenth digit is dropped:
		// "968261240" becomes "978968261240".
		if (booklandBarcodeString.length() == 9
				|| booklandBarcodeString.length() == 10) {
			booklandBarcodeString = "978"
					+ booklandBarcodeString.substring(0, 9);
		}
		barCodeString = booklandBarcodeString;
		super.determineBarCode();
	}

	public void drawBarCodeText(Graphics2D g2, Rectangle usedBorderArea,
			Rectangle rectangle, int moduleWidth, int marginLeft,
			int marginTop) {
		// EAN13 draws its own digits first. The white band then covers the top strip, starting 2
		// pixels above the area, with a height of the ascent plus a third of it, before the ISBN
		// line is drawn.
		super.drawBarCodeText(g2, usedBorderArea, rectangle, moduleWidth,
				marginLeft, marginTop);
		g2.setColor(Color.white);
		int barHeight = g2.getFontMetrics().getAscent();
		g2.fillRect(usedBorderArea.x - 3, usedBorderArea.y - 2, usedBorderArea.width + 6,
				barHeight + (int) (barHeight / 3.0));
		g2.setColor(Color.black);
		// For "9788675550682" this gives "ISBN 8-675-55068-5".
		String isbnSuffix = "ISBN " + barCodeString.substring(3, 4) + "-"
				+ barCodeString.substring(4, 7) + "-"
				+ barCodeString.substring(7, 12) + "-"
				+ (isbnCheckDigit == 10 ? "X" : "" + isbnCheckDigit);
		Font font = g2.getFont();
		// Fits the text to 95 modules, the full EAN13 symbol width, then centers it with its
		// baseline one ascent below the top.
		int longestFittingFontIsbn = BarCodeBase.getFittingFontSize(g2, font,
				isbnSuffix, 95 * moduleWidth);
		g2.setFont(new Font(font.getName(), font.getStyle(),
				longestFittingFontIsbn));
		g2.drawString(isbnSuffix, usedBorderArea.x
				+ (int) ((usedBorderArea.width - g2.getFontMetrics().stringWidth(
						isbnSuffix)) / 2.0), usedBorderArea.y + barHeight);
	}

	/**
	 * Validates the Bookland number; 9 or 10 digit ISBNs get the 978 prefix
	 * and a check digit
	 */
	public void validateBarCodeString() {
		if (!barCodeString.matches("[0-9]+")) {
			setBarcodeErrorMessage("error.903");
			setBarCodeStringValid(false);
			return;
		}
		// A supplied 13th digit is not compared; it is replaced by the EAN13 check digit.
		if (barCodeString.length() == 12 || barCodeString.length() == 13) {
			if (!barCodeString.substring(0, 3).equals("978")) {
				setBarcodeErrorMessage("error.908");
				setBarCodeStringValid(false);
				return;
			} else {
				barCodeString = barCodeString.substring(0, 12)
						+ super.getCheckDigit();
				// Must follow the rebuild, since getIsbnCheckDigit reads positions 3 to 11 of the
				// new string.
				isbnCheckDigit = getIsbnCheckDigit();
				setBarCodeStringValid(true);
			}
		} else if (barCodeString.length() == 9 || barCodeString.length() == 10) {
			// A tenth digit is the ISBN's own check digit and is discarded. 978 plus nine digits
			// gives 12, and the appended EAN13 check digit makes 13.
			barCodeString = "978" + barCodeString.substring(0, 9);
			barCodeString += super.getCheckDigit();
			isbnCheckDigit = getIsbnCheckDigit();
		} else {
			setBarcodeErrorMessage("error.909");
			setBarCodeStringValid(false);
			return;
		}
	}

	/**
	 * ISBN check digit of the nine ISBN digits following the 978 prefix;
	 * 10 is printed as X
	 * 
	 */
	public int getIsbnCheckDigit() {
		// Weights run from 2 to 10, starting at the rightmost digit. The second mod 11 turns a sum
		// already divisible by 11 into 0. For "867555068" the sum is 314, 314 mod 11 is 6, and the
		// digit is 5.
		String isbn = barCodeString.substring(3, 12);
		int isbnCheckSum = 0;
		int multiplier = 2;
		for (int i = isbn.length() - 1; i >= 0; i--)
			isbnCheckSum += multiplier++ * (isbn.charAt(i) - '0');
		int isbnCheckDigit = isbnCheckSum % 11;
		isbnCheckDigit = (11 - isbnCheckDigit) % 11;
		return isbnCheckDigit;
	}

	/**
	 * Test case for ISBN check Digit
	 */
	public static void main(String[] args) {

		// Repeats getIsbnCheckDigit on this string, ending with 5; nothing is printed.
		String barCodeStringIsbn = "9788675550682";

		String isbn = barCodeStringIsbn.substring(3, 12);

		int isbnCheckSum = 0;
		int multiplier = 2;
		for (int i = isbn.length() - 1; i >= 0; i--)
			isbnCheckSum += multiplier++ * (isbn.charAt(i) - '0');

		int isbnCheckDigit = isbnCheckSum % 11;

		isbnCheckDigit = (11 - isbnCheckDigit) % 11;
	}

	/**
	 * Test case for modifying the barCodeString (add leading 978 under above
	 * conditions)
	 */
	public static void main2(String[] args) {
		// Prints a length of 9, then "978968261240".
		String booklandBarcodeString = "968261240";

		System.out.println("booklandBarcodeString.length() = "
				+ booklandBarcodeString.length());
		booklandBarcodeString = "978" + booklandBarcodeString.substring(0, 9);
		System.out.println("booklandBarcodeString = " + booklandBarcodeString);
	}

	public boolean alphaCharsAllowed() {
		return false;
	}

	public boolean variableWidthBarcode() {
		return false;
	}

	public int maxBarcodeLength() {
		return 13;
	}

	public String enterInstruction() {
		return "Enter 9,10,12 or 13 numeric digits:";
	}

	public String enterTooltipInstruction() {
		return "Bookland. The ISBN consists of 13 Digits with prefix [978] - EAN13 standard";
	}

	public String getBarcodeName() {
		return "Bookland";
	}

	public String getBarcodeGroupName() {
		return getBarcodeName();
	}

	public String getCharsetinfo() {
		return "Numbers-only. The ISBN consists of 13 digits - EAN standard";
	}

	public boolean autoCheckDigitCalc() {
		return true;
	}

	public float getNominalSizeINCH() {
		return (float) 0.013;
	}

	public int getNominalLeftMargin() {
		return 11;
	}

	public int getNominalRightMargin() {
		return 7;
	}

	public float getNominalWidthInch() {
		return (float) 1.469;
	}

	public float getNominalHeightInch() {
		return (float) 1.020;
	}
}
