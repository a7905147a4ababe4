package sticker.barcode;

/**
 * A class encapsulating the Code 128 barcode symbology, code set B
 * (ASCII 32 - 127: digits, upper and lower case letters and punctuation).
 * 
 */
public class Code128B extends Code128A {

	/**
	 * Returns the value of the start character of the code set (Start B).
	 */
	protected int getStartValue() {
		return 104;
	}

	/**
	 * Returns the symbol values of the barcode string in code set B;
	 * -1 stands for a character the code set does not have.
	 */
	protected int[] getSymbolValues() {
		int values[] = new int[barCodeString.length()];
		for (int i = 0; i < values.length; i++) {
			int ch = barCodeString.charAt(i);
			values[i] = ch >= 32 && ch < 128 ? ch - 32 : -1;
		}
		return values;
	}

	public String enterTooltipInstruction() {
		return "Code128B. Upper and lower case letters, digits and punctuation. The check character is calculated";
	}

	public String getBarcodeName() {
		return "Code128B";
	}

	public String getCharsetinfo() {
		return "ASCII 32 - 127: 0 - 9, A - Z, a - z, space and punctuation.\n"
				+ "Start, check character and stop are added automatically";
	}
}
