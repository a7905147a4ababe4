/*
 * Adds a 2-digit add-on to the right of the Bookland symbol. validateBarCodeString splits the last
 * two characters into addOnCode and validates the rest as a Bookland number. It must run before
 * determineBarCode, which parses addOnCode. determineBarCode appends the add-on elements after the
 * EAN13 stripes and sets addOnWidth. Both drawing methods use addOnWidth to place the add-on box
 * at the right edge.
 */
package sticker.barcode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A class encapsulating EAN13/Bookland barcodes and 2 digits addon
 * 
 */
public class BooklandAddOn2 extends Bookland {

	private static String addOnStartPattern = "112";
	private static String addOnSeparator = "11";
	private String addOnCode = null;
	// the width of the complete barcode add-on, including addOnStartPattern
	// and addOnSeparator in modulo of stripes
	private int addOnWidth = 0;

	public BooklandAddOn2() {
		setAddOn(true);
	}

	public void determineBarCode() {

		addOnWidth = 0;

		super.determineBarCode();

		startWith = BLACK;
		// start pattern, 2 digits of 4 stripes each and one separator
		int[] buffer = new int[3 + 2 * 4 + 2];
		int startIndex = 0;

		// startpattern
		int[] bar = convertString(addOnStartPattern);
		fillIn(bar, buffer, startIndex);
		// The start elements 1, 1, 2 span 4 modules but fill only 3 slots.
		addOnWidth += 4;
		startIndex += 3;

		int i;
		char digit;
		int[] oddEven;
		int upc = 2; // number of add-on digits
		// The add-on value mod 4 picks the eanCharacterSet column for each digit. "15" gives 3, so
		// both digits use column 1; "12" gives 0, so both use column 0.
		int parityPattern = Integer.parseInt(addOnCode) % 4;
		int[][] parityPatterns = new int[][] { { 0, 0 }, { 0, 1 }, { 1, 0 },
				{ 1, 1 } };
		oddEven = parityPatterns[parityPattern];
		for (i = 0; i < upc; i++) {
			digit = addOnCode.charAt(i);
			int value = digit - '0';
			bar = convertString(eanCharacterSet[value][oddEven[i]]);
			fillIn(bar, buffer, startIndex);
			startIndex += 4;
			addOnWidth += 7;
			if (i < upc - 1) {
				bar = convertString(addOnSeparator);
				fillIn(bar, buffer, startIndex);
				startIndex += 2;
				addOnWidth += 2;
			}
		}
		int[] bufferC = new int[stripes.length + buffer.length + 1];

		for (int j = 0; j < stripes.length; j++)
			bufferC[j] = stripes[j];
		// A single entry of 10 sits between the EAN13 stripes and the add-on, and the add-on start
		// index points just past it.
		bufferC[stripes.length] = 10;
		setAddOnStartIndex(stripes.length + 1);
		for (int j = 0; j < buffer.length; j++)
			bufferC[stripes.length + j + 1] = buffer[j];
		stripes = bufferC;
	}

	public void drawBarCodeAddOn(Graphics2D g2, Rectangle innerRect,
			Rectangle outerRect, int moduleWidth, int marginLeft,
			int marginTop) {
		g2.setColor(Color.white);
		// Whites out the top 30 percent of the add-on box. It starts addOnWidth + 1 modules left
		// of the right edge and reaches one module past it. With moduleWidth 2 it starts 42 pixels
		// in and is 44 wide.
		g2.fillRect((int) (innerRect.getX() + innerRect.getWidth() - (addOnWidth + 1)
				* moduleWidth),
				(int) (innerRect.getY() - 1.0),
				(addOnWidth + 2) * moduleWidth,
				(int) (innerRect.getHeight() * 0.30));
	}

	public void drawBarCodeText(Graphics2D g2, Rectangle usedBorderArea,
			Rectangle rectangle, int moduleWidth, int marginLeft,
			int marginTop) {
		// Bookland has drawn a centered, fitted ISBN line. It is covered and redrawn at the area's
		// left edge in the font Bookland left set, which leaves the right side to the add-on
		// digits.
		super.drawBarCodeText(g2, usedBorderArea, rectangle, moduleWidth,
				marginLeft, marginTop);
		g2.setColor(Color.white);
		int barHeight = g2.getFontMetrics().getAscent();
		g2.fillRect(usedBorderArea.x - 3, usedBorderArea.y - 2, usedBorderArea.width + 6,
				barHeight + (int) (barHeight / 3.0));
		g2.setColor(Color.black);

		String isbnSuffix = "ISBN " + barCodeString.substring(3, 4) + "-"
				+ barCodeString.substring(4, 7) + "-"
				+ barCodeString.substring(7, 12) + "-"
				+ (isbnCheckDigit == 10 ? "X" : "" + isbnCheckDigit);
		g2.drawString(isbnSuffix, usedBorderArea.x, usedBorderArea.y + barHeight);


		// Same box as drawBarCodeAddOn; the add-on digits are centered in it with the baseline at
		// its bottom.
		int x = (int) (usedBorderArea.getX() + usedBorderArea.getWidth() - (addOnWidth + 1)
				* moduleWidth);
		int y = (int) (usedBorderArea.getY() - 1.0);
		int width = (addOnWidth + 2) * moduleWidth;
		int height = (int) (usedBorderArea.getHeight() * 0.30);
		int textX = x
				+ (int) ((width - g2.getFontMetrics().stringWidth(
						addOnCode)) / 2.0);
		int textY = y + height;
		g2.drawString(addOnCode, textX, textY);
	}

	/**
	 * Test case for extracting the barCodeString (Bookland) and the addon
	 * barcodeString
	 */
	public static void main(String[] args) {
		// Prints "12" and "9783161484100".
		String barCodeString = "978316148410012";
		String addOnBarcodeString = barCodeString.substring(barCodeString
				.length() - 2);
		String ebarCodeString = barCodeString.substring(0, barCodeString
				.length() - 2);
		System.out.println("addOnBarcodeString = " + addOnBarcodeString);
		System.out.println("ebarCodeString = " + ebarCodeString);
	}

	public int maxBarcodeLength() {
		return 15;
	}

	public void validateBarCodeString() {
		// With fewer than two characters, the whole string becomes the add-on, and the empty main
		// part then fails Bookland's digit check.
		addOnCode = barCodeString.substring(Math.max(0, barCodeString.length() - 2)); // add-on

		// Bookland takes main parts of 9, 10, 12 or 13 digits, so full inputs are 11, 12, 14 or 15
		// characters.
		barCodeString = barCodeString.substring(0, barCodeString.length() - addOnCode.length());
		super.validateBarCodeString();
		if (!isBarCodeStringValid())
			return;

		// Bookland checked only the main part, so the add-on's digits are checked here.
		if (!addOnCode.matches("[0-9]+")) {
			setBarcodeErrorMessage("only digits");
			setBarCodeStringValid(false);
			return;
		}
		if (addOnCode.length() == 2) {
			setBarCodeStringValid(true);
		} else {
			setBarcodeErrorMessage("length must be 11, 12 or 15 digits");
			setBarCodeStringValid(false);
			return;
		}
	}

	public String enterInstruction() {
		return "Enter 11, 12 or 15 digits:";
	}

	public String enterTooltipInstruction() {
		return "Bookland with 2 digits addon.";
	}

	public String getBarcodeName() {
		return "BooklandAddOn2";
	}

	public String getBarcodeGroupName() {
		return getBarcodeName();
	}

	public String getCharsetinfo() {
		return "Numbers-only. The ISBN with 2 digits addon consists of 15 digits - EAN standard";
	}

}
