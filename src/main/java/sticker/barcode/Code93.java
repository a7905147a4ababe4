package sticker.barcode;

import java.util.ArrayList;

/**
 * A class encapsulating the Code 93 barcode symbology; it has the
 * character set of Code 39 and its own bar patterns and check characters
 * 
 */
public class Code93 extends Code39 {

	/**
	 * Hides Code39's list. Only this class's determineBarCode reads it.
	 */
	private static ArrayList barPatterns = new ArrayList();
	private static final String startCode = "111141";
	// stop character followed by the termination bar
	private static final String stopCode = "1111411";
	/**
	 * Hides Code39.init. Code39's static initialization runs first because it is the superclass,
	 * so characters is already filled here.
	 */
	private static int initDone = init();

	/**
	 * Initialize the static array lists with bar patterns and character tables
	 * 
	 * @return always 1
	 */
	public static int init() {
		loadBarPatterns();
		return 1;
	}

	/**
	 * There are 47 patterns: the 43 characters plus four shifts. Input never yields 43-46, but a
	 * check value modulo 47 can.
	 */
	private static void loadBarPatterns() {
		// the last four are the shift characters ($), (%), (/), (+)
		String str[] = { "131112", "111213", "111312", "111411", "121113",
				"121212", "121311", "111114", "131211", "141111", "211113",
				"211212", "211311", "221112", "221211", "231111", "112113",
				"112212", "112311", "122112", "132111", "111123", "111222",
				"111321", "121122", "131121", "212112", "212211", "211122",
				"211221", "221121", "222111", "112122", "112221", "122121",
				"123111", "121131", "311112", "311211", "321111", "112131",
				"113121", "211131", "121221", "312111", "311121", "122211" };

		for (int i = 0; i < str.length; i++)
			barPatterns.add(str[i]);
	}

	/**
	 * Returns the check character value: the sum of the values weighted
	 * 1, 2, ... from the right (the weights restart after maxWeight), modulo 47.
	 */
	private int getCheckValue(int values[], int count, int maxWeight) {
		int sum = 0;
		for (int i = 0; i < count; i++)
			sum += values[i] * ((count - 1 - i) % maxWeight + 1);
		return sum % 47;
	}

	public void determineBarCode() {
		startWith = BLACK;
		int length = getBarCodeString().length();
		String code = getBarCodeString();
		// start, characters, check characters C and K, stop and termination bar
		stripes = new int[6 + 6 * (length + 2) + 7];

		int values[] = new int[length + 2];
		for (int i = 0; i < length; i++)
			values[i] = characters.indexOf("" + code.charAt(i));
		// C covers only the data. K covers the data plus C, so C must be stored first. For "AB"
		// (10, 11): C = 10*2 + 11*1 = 31, and K = (10*3 + 11*2 + 31*1) % 47 = 83 % 47 = 36.
		values[length] = getCheckValue(values, length, 20);
		values[length + 1] = getCheckValue(values, length + 1, 15);

		// start barcode
		int startIndex = 0;
		fillIn(convertString(startCode), stripes, startIndex);

		// internal barcodes and check characters
		for (int i = 0; i < length + 2; i++) {
			startIndex += 6;
			fillIn(convertString((String) barPatterns.get(values[i])),
					stripes, startIndex);
		}

		// stop barcode
		startIndex += 6;
		fillIn(convertString(stopCode), stripes, startIndex);
	}

	public String enterTooltipInstruction() {
		return "Code93. Upper case letters, digits, space and '-', '.', '$', '/', '+', '%'. The check characters are calculated";
	}

	public String getBarcodeName() {
		return "Code93";
	}

	public String getCharsetinfo() {
		return "Alphanumeric, 0 - 9, A - Z, space, '-', '.', '$', '/', '+', '%'.\n"
				+ "Start/stop and the two check characters are added automatically";
	}
}
