/*
 * Turns a string of Code 39 characters into an array of stripe widths and draws the text under the
 * bars. The static lists are filled once, when the class loads, through the initDone initializer.
 * A character's position in characters picks the pattern at the same position in barPatterns.
 * determineBarCode needs every character to be in characters, which validateBarCodeString checks.
 * Code93 reuses the protected characters list.
 */
package sticker.barcode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

import sticker.BarCodeBase;

/**
 * A class encapsulating the Code 39 barcode symbology
 * 
 */
public class Code39 extends BarCodeBase {

	/**
	 * Width strings of nine digits, alternating five bars and four spaces, with 1 for a narrow
	 * element and 3 for a wide one; they are in the same order as characters.
	 */
	private static ArrayList barPatterns = new ArrayList();
	protected static ArrayList characters = new ArrayList();
	/**
	 * Start and stop share one pattern, the one the charset info calls '*'.
	 */
	private static final String startCode = "131131311";
	private static final String stopCode = "131131311";
	/**
	 * Declared after both lists, so they already exist when init adds to them.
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
		String str[] = { "111331311", "311311113", "113311113", "313311111",
				"111331113", "311331111", "113331111", "111311313", "311311311",
				"113311311", "311113113", "113113113", "313113111", "111133113",
				"311133111", "113133111", "111113313", "311113311", "113113311",
				"111133311", "311111133", "113111133", "313111131", "111131133",
				"311131131", "113131131", "111111333", "311111331", "113111331",
				"111131331", "331111113", "133111113", "333111111", "131131113",
				"331131111", "133131111", "131111313", "331111311", "133111311",
				"131313111", "131311131", "131113131", "111313131" };

		for (int i = 0; i < str.length; i++)
			barPatterns.add(str[i]);
	}

	private static void loadCharacters() {
		String str[] = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
				"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
				"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
				"-", ".", " ", "$", "/", "+", "%" };

		for (int i = 0; i < str.length; i++)
			characters.add(str[i]);
	}

	public void determineBarCode() {
		startWith = BLACK;
		// Example: "AB" needs 10 + 2 × 10 + 9 = 39 stripes.
		int length = getBarCodeString().length();
		String code = getBarCodeString();
		// start, characters, each followed by a narrow gap, and stop
		stripes = new int[10 + 10 * length + 9];

		// start barcode
		int bar[] = convertString(startCode + "1");
		// The start gets an extra narrow gap, so the first character begins ten stripes later.
		int startIndex = 0;
		fillIn(bar, stripes, startIndex);

		// internal barcodes
		for (int i = 0; i < length; i++) {
			// An unlisted character gives -1, which barPatterns.get rejects, so the string must
			// have passed validateBarCodeString.
			int index = characters.indexOf("" + code.charAt(i));
			startIndex += 10;
			fillIn(convertString((String) barPatterns.get(index) + "1"),
					stripes, startIndex);
		}

		// stop barcode
		startIndex += 10;
		// The stop has no trailing gap, which is why it adds nine stripes, not ten.
		fillIn(convertString(stopCode), stripes, startIndex);
	}

	public void drawBarCodeText(Graphics2D g2, Rectangle usedBorderArea,
			Rectangle rectangle, int moduleWidth, int marginLeft,
			int marginTop) {
		g2.setColor(Color.white);
		// The Dialog 28 font is only the base that getFittingFontSize scales from.
		g2.setFont(new Font("Dialog", Font.PLAIN, 28));
		Font f = g2.getFont();
		// the text uses at most half of the barcode width and a quarter of its height
		int fontSize = getFittingFontSize(g2, f, getBarCodeString(),
				getStripesNum() * moduleWidth / 2);
		// Example: a fitting size of 40 in an area 120 high gives min(40, 30) = 30.
		fontSize = Math.min(fontSize, usedBorderArea.height / 4);
		g2.setFont(new Font(f.getName(), f.getStyle(), fontSize));
		int barHeight = g2.getFontMetrics().getAscent();
		// A white strip one ascent high covers the bottom of the bars and reaches 3 pixels past
		// each side, as the text background.
		g2.fillRect(usedBorderArea.x - 3, usedBorderArea.y + usedBorderArea.height - barHeight,
				usedBorderArea.width + 6, barHeight + 2);
		// The caller's rectangle is changed in place: its height now ends where the text strip
		// starts.
		usedBorderArea.height -= barHeight;
		// Centres the text horizontally; the baseline then falls on the area's original bottom
		// edge.
		int x = usedBorderArea.x + (usedBorderArea.width
				- g2.getFontMetrics().stringWidth(getBarCodeString())) / 2;
		int y = usedBorderArea.y + usedBorderArea.height + barHeight;

		g2.setColor(Color.BLACK);
		g2.drawString(getBarCodeString(), x, y);
	}

	/**
	 * Every character has to belong to the Code 39 character set;
	 * the start/stop character '*' is added by the barcode itself.
	 */
	public void validateBarCodeString() {
		// Empty input is reported as error.905 before any character is checked.
		if (barCodeString.length() == 0) {
			setBarcodeErrorMessage("error.905");
			setBarCodeStringValid(false);
			return;
		}
		// Stops at the first character not in characters, lower case letters included, and reports
		// error.902.
		for (int i = 0; i < barCodeString.length(); i++) {
			String ch = "" + barCodeString.charAt(i);
			if (characters.indexOf(ch) == -1) {
				setBarcodeErrorMessage("error.902");
				setBarCodeStringValid(false);
				return;
			}
		}
		setBarCodeStringValid(true);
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
		return "Code39. Upper case letters, digits, space and '-', '.', '$', '/', '+', '%'";
	}

	public String getBarcodeName() {
		return "Code39";
	}

	public String getBarcodeGroupName() {
		return getBarcodeName();
	}

	public String getCharsetinfo() {
		return "Alphanumeric, 0 - 9, A - Z, space, '-', '.', '$', '/', '+', '%'.\n"
				+ "The start/stop character '*' is added automatically";
	}

	public boolean autoCheckDigitCalc() {
		return false;
	}

	public float getNominalSizeINCH() {
		return (float) 0.010;
	}

	public int getNominalLeftMargin() {
		return 10;
	}

	public int getNominalRightMargin() {
		return 10;
	}

	public float getNominalWidthInch() {
		return 0;
	}

	public float getNominalHeightInch() {
		return (float) 1.020;
	}
}
