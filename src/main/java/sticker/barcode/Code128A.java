package sticker.barcode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

import sticker.BarCodeBase;

/**
 * A class encapsulating the Code 128 barcode symbology, code set A
 * (ASCII 0 - 95: digits, upper case letters, punctuation and control characters).
 * Code128B and Code128C use its patterns with their own code set.
 * 
 */
public class Code128A extends BarCodeBase {

	/** patterns of the symbol values 0 - 102, of Start A, B, C (103 - 105) and of Stop (106) */
	private static ArrayList barPatterns = new ArrayList();
	/**
	 * Index of the Stop pattern; its 7 widths are Stop plus the final termination bar, which is
	 * why the stripes array reserves 7 for it.
	 */
	private static final int stopValue = 106;
	/**
	 * Fills the pattern list when the class loads, before any instance can look up a pattern.
	 */
	private static int initDone = init();

	/**
	 * Initialize the static array list with bar patterns
	 * 
	 * @return always 1
	 */
	public static int init() {
		// Every call appends another full copy. Lookups below 107 are unaffected, but the list
		// grows.
		loadBarPatterns();
		return 1;
	}

	private static void loadBarPatterns() {
		String str[] = { "212222", "222122", "222221", "121223", "121322",
				"131222", "122213", "122312", "132212", "221213", "221312",
				"231212", "112232", "122132", "122231", "113222", "123122",
				"123221", "223211", "221132", "221231", "213212", "223112",
				"312131", "311222", "321122", "321221", "312212", "322112",
				"322211", "212123", "212321", "232121", "111323", "131123",
				"131321", "112313", "132113", "132311", "211313", "231113",
				"231311", "112133", "112331", "132131", "113123", "113321",
				"133121", "313121", "211331", "231131", "213113", "213311",
				"213131", "311123", "311321", "331121", "312113", "312311",
				"332111", "314111", "221411", "431111", "111224", "111422",
				"121124", "121421", "141122", "141221", "112214", "112412",
				"122114", "122411", "142112", "142211", "241211", "221114",
				"413111", "241112", "134111", "111242", "121142", "121241",
				"114212", "124112", "124211", "411212", "421112", "421211",
				"212141", "214121", "412121", "111143", "111341", "131141",
				"114113", "114311", "411113", "411311", "113141", "114131",
				"311141", "411131", "211412", "211214", "211232", "2331112" };

		for (int i = 0; i < str.length; i++)
			barPatterns.add(str[i]);
	}

	/**
	 * Returns the value of the start character of the code set (Start A).
	 */
	protected int getStartValue() {
		// Index into barPatterns and also the first term of the check sum. Subclasses return their
		// own Start value.
		return 103;
	}

	/**
	 * Returns the symbol values of the barcode string in code set A;
	 * -1 stands for a character the code set does not have.
	 */
	protected int[] getSymbolValues() {
		int values[] = new int[barCodeString.length()];
		for (int i = 0; i < values.length; i++) {
			int ch = barCodeString.charAt(i);
			// Maps ASCII to code set A: 0-31 become 64-95, 32-95 become 0-63, and anything from 96
			// up becomes -1. For example, 'A' (65) gives 33 and tab (9) gives 73.
			values[i] = ch < 32 ? ch + 64 : (ch < 96 ? ch - 32 : -1);
		}
		return values;
	}

	public void determineBarCode() {
		startWith = BLACK;
		// Expects validateBarCodeString to have passed; a -1 value would make barPatterns.get
		// throw.
		int values[] = getSymbolValues();
		// start, characters, check character and stop (7 stripes)
		stripes = new int[6 + 6 * values.length + 6 + 7];

		// start barcode
		int startIndex = 0;
		fillIn(convertString((String) barPatterns.get(getStartValue())),
				stripes, startIndex);

		// internal barcodes; the check sum weights them by their position
		int checkSum = getStartValue();
		for (int i = 0; i < values.length; i++) {
			startIndex += 6;
			fillIn(convertString((String) barPatterns.get(values[i])),
					stripes, startIndex);
			// The start value has weight 1 and data character i has weight i + 1. For "AB": 103 +
			// 33*1 + 34*2 = 204, and 204 % 103 = 101.
			checkSum += values[i] * (i + 1);
		}

		// check character
		startIndex += 6;
		// The remainder 0-102 is always a data symbol value, never Start or Stop.
		fillIn(convertString((String) barPatterns.get(checkSum % 103)),
				stripes, startIndex);

		// stop barcode
		startIndex += 6;
		fillIn(convertString((String) barPatterns.get(stopValue)), stripes,
				startIndex);
	}

	public void drawBarCodeText(Graphics2D g2, Rectangle usedBorderArea,
			Rectangle rectangle, int moduleWidth, int marginLeft,
			int marginTop) {
		g2.setColor(Color.white);
		g2.setFont(new Font("Dialog", Font.PLAIN, 28));
		Font f = g2.getFont();
		// the text uses at most half of the barcode width and a quarter of its height
		int fontSize = getFittingFontSize(g2, f, getBarCodeString(),
				getStripesNum() * moduleWidth / 2);
		// A long text gets a small font from the width limit; a short label gets a small font from
		// this height limit.
		fontSize = Math.min(fontSize, usedBorderArea.height / 4);
		g2.setFont(new Font(f.getName(), f.getStyle(), fontSize));
		int barHeight = g2.getFontMetrics().getAscent();
		// A white band over the bottom of the bars, one ascent high and 3 px wider on each side,
		// so the text sits on white.
		g2.fillRect(usedBorderArea.x - 3, usedBorderArea.y + usedBorderArea.height - barHeight,
				usedBorderArea.width + 6, barHeight + 2);
		// Shrinks the caller's rectangle, so the caller sees the bars end above the text band.
		usedBorderArea.height -= barHeight;
		int x = usedBorderArea.x + (usedBorderArea.width
				- g2.getFontMetrics().stringWidth(getBarCodeString())) / 2;
		// The baseline lies on the bottom edge of the area as it was before shrinking.
		int y = usedBorderArea.y + usedBorderArea.height + barHeight;

		g2.setColor(Color.BLACK);
		g2.drawString(getBarCodeString(), x, y);
	}

	/**
	 * Every character has to belong to the code set;
	 * start, check character and stop are added by the barcode itself.
	 */
	public void validateBarCodeString() {
		// The check character alone cannot form a barcode, so an empty string is rejected before
		// any symbol values are computed.
		if (barCodeString.length() == 0) {
			setBarcodeErrorMessage("error.905");
			setBarCodeStringValid(false);
			return;
		}
		int values[] = getSymbolValues();
		for (int i = 0; i < values.length; i++) {
			if (values[i] < 0) {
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
		return "Code128A. Upper case letters, digits, punctuation and control characters. The check character is calculated";
	}

	public String getBarcodeName() {
		return "Code128A";
	}

	public String getBarcodeGroupName() {
		return "Code128";
	}

	public String getCharsetinfo() {
		return "ASCII 0 - 95: 0 - 9, A - Z, space, punctuation and control characters.\n"
				+ "Start, check character and stop are added automatically";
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
