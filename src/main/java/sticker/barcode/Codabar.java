/*
 * Turns a Codabar string into stripe widths and draws its data text under the bars. Two static
 * lists, filled once when the class loads, pair 20 characters with patterns by index: 0 to 15 are
 * data characters and 16 to 19 are the delimiters A to D. validateBarCodeString adds A delimiters
 * where they are missing and checks the inner characters. determineBarCode then looks up each
 * character, and drawBarCodeText prints the string without its first and last character.
 */
package sticker.barcode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

import sticker.BarCodeBase;

/**
 * A class encapsulating the Codabar barcode symbology
 * 
 */
public class Codabar extends BarCodeBase {

	/**
	 * The pattern at index i belongs to the character at index i of characters.
	 */
	private static ArrayList barPatterns = new ArrayList();
	private static ArrayList characters = new ArrayList();
	private Color color;
	private static final String startCode = "111141";
	private static final String stopCode = "111141";
	/**
	 * Static initializers run in textual order, so both lists exist by the time init fills them;
	 * placing this line above them would leave them null.
	 */
	private static int initDone = init();

	/**
	 * Initialize the static array lists with bar patterns and character tables
	 * 
	 * @return always 1
	 */
	public static int init() {
		loadBarPatterns();
		loadCharacters();
		return 1;
	}

	private static void loadBarPatterns() {
		String str[] = { "1111122", "1111221", "1112112", "2211111",
				"1121121", "2111121", "1211112", "1211211", "1221111",
				"2112111", "1112211", "1122111", "2111212", "2121112",
				"2121211", "1121212", "1122121", "1212112", "1112122",
				"1112221" };

		for (int i = 0; i < str.length; i++)
			barPatterns.add(str[i]);
	}

	private static void loadCharacters() {
		String str[] = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
				"-", "$", ":", "/", ".", "+", "A", "B", "C", "D" };

		for (int i = 0; i < str.length; i++)
			characters.add(str[i]);
	}

	public void determineBarCode() {
		startWith = BLACK;
		// Each character except the last takes 7 pattern elements plus a gap of 1, so 8 slots; the
		// last takes 7. For "A40156B" that is 8 + 40 + 7 = 55 entries.
		stripes = new int[8 + 8 * (getBarCodeString().length() - 2) + 7];
		int length = getBarCodeString().length();
		String code = getBarCodeString();

		// start barcode
		String ch = "" + code.charAt(0);
		int index = characters.indexOf(ch);
		// The first character is looked up without a check; validateBarCodeString makes it one of
		// A to D.
		int bar[] = convertString((String) barPatterns.get(index) + "1");
		int startIndex = 0;
		fillIn(bar, stripes, startIndex);

		// internal barcodes
		for (int i = 1; i < length - 1; i++) {
			ch = "" + code.charAt(i);
			index = characters.indexOf(ch);
			// A character missing from the table is skipped; validateBarCodeString rejects such
			// characters before this point.
			if (index < 0)
				continue;
			startIndex += 8;
			fillIn(convertString((String) barPatterns.get(index) + "1"),
					stripes, startIndex);
		}

		// stop barcode
		startIndex += 8;
		ch = "" + code.charAt(length - 1);
		index = characters.indexOf(ch);
		fillIn(convertString((String) barPatterns.get(index)), stripes,
				startIndex);
	}

	public void drawBarCodeText(Graphics2D g2, Rectangle usedBorderArea,
			Rectangle rectangle, int moduleWidth, int marginLeft,
			int marginTop) {
		g2.setColor(Color.white);
		g2.setFont(new Font("Dialog", Font.PLAIN, 28));
		// The text width at 28 points is the base for scaling the final font size.
		int nPixelsPerStringWithoutDelimiters = g2.getFontMetrics()
				.stringWidth(getBarCodeString().substring(1,
						barCodeString.length() - 1));
		Font f = g2.getFont();
		int fontSize = f.getSize();
		// this is ratio between the text width and the barcode width
		// (how much % of the barcode is the text going to use)
		double xRatio = 0.5;
		// now get the font size that matches this ratio best
		fontSize = (int) ((double) (getStripesNum() * moduleWidth)
				/ nPixelsPerStringWithoutDelimiters * xRatio * fontSize);
		g2.setFont(new Font(f.getName(), f.getStyle(), fontSize));
		int barHeight = g2.getFontMetrics().getAscent();
		// Clears a band of ascent + 2 pixels at the bottom of the area for the text.
		g2.fillRect(usedBorderArea.x - 3, usedBorderArea.y + usedBorderArea.height - barHeight,
				usedBorderArea.width + 6, barHeight + 2);
		// Changes the caller's rectangle, whose height shrinks by the ascent so that the bars end
		// above the text.
		usedBorderArea.height -= barHeight;
		// Starting a quarter of the bar width in centers text that is half as wide as the bars.
		// The baseline falls on the area's original bottom edge.
		int x = (int) usedBorderArea.getX()
				+ (int) (getStripesNum() * moduleWidth * ((1 - xRatio) / 2));
		int y = usedBorderArea.y + usedBorderArea.height + barHeight;

		g2.setColor(Color.BLACK);
		g2.drawString(getBarCodeString().substring(1, barCodeString.length() - 1),
				x, y);
	}

	/**
	 * The only supported start/stop characters (codabar) are 'A', 'B', 'C', 'D'.
	 * If they are omitted, 'A' is added at the beginning and/or at the end.
	 * Furthermore, check barCodeString to belong to characters
	 */
	public void validateBarCodeString() {
		int length = barCodeString.length();
		// nothing, or a start/stop character alone, holds no data
		if (length == 0 || characters.indexOf(barCodeString) > 15) {
			setBarcodeErrorMessage("error.905");
			setBarCodeStringValid(false);
			return;
		}
		String ch = "" + barCodeString.charAt(0);
		int index = characters.indexOf(ch);
		ch = "" + barCodeString.charAt(length - 1);
		int lastIndex = characters.indexOf(ch);
		// Any end that is not a delimiter, including an unknown character with index -1, gets an
		// "A", so "40156" and "A40156" both become "A40156A". A lower-case "a" is not a delimiter:
		// it gets wrapped and then fails as an inner character.
		if (index <= 15 || lastIndex <= 15) {
			barCodeString = index > 15 ? barCodeString : "A" + barCodeString;
			barCodeString = lastIndex > 15 ? barCodeString : barCodeString + "A";
		}
		// Both ends are now delimiters. The inner characters must have index 0 to 15, so a
		// delimiter in the middle also fails.
		for (int i = 1; i < barCodeString.length() - 1; i++) {
			ch = "" + barCodeString.charAt(i);
			index = characters.indexOf(ch);
			if (index == -1 || index >= 16) {
				setBarcodeErrorMessage("error.902");
				setBarCodeStringValid(false);
				return;
			}
		}
		setBarCodeStringValid(true);
	}

	public static void main(String args[]) {
		Codabar cb = new Codabar();
		// Sets the string directly without validation, then prints all 55 stripe entries.
		cb.barCodeString = "A40156B";
		cb.determineBarCode();
		int result[] = cb.getStripes();

		for (int i = 0; i < result.length; i++)
			System.out.print(result[i] + " ");
		System.out.println();
	}

	public boolean alphaCharsAllowed() {
		return true;
	}

	public boolean variableWidthBarcode() {
		return true;
	}

	public int maxBarcodeLength() {
		return 0;
	}

	public String enterInstruction() {
		return "Barcode data (Alphanum):";
	}

	public String enterTooltipInstruction() {
		return "Codebar. Encoded message (string) must start and end with one of the start/stop characters ('A', 'B', 'C', D')";
	}

	public String getBarcodeName() {
		return "Codebar";
	}

	public String getBarcodeGroupName() {
		return getBarcodeName();
	}

	public String getCharsetinfo() {
		return "Alphanumeric, 0 - 9, '-', '$', ':', '/', '.', '+'.\n"
				+ "Encoded message (string) must start and end with one of the start/stop characters ('A', 'B', 'C', D')";
	}

	public boolean autoCheckDigitCalc() {
		return false;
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
