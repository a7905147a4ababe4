package sticker.barcode;

/**
 * A class encapsulating the Code 128 barcode symbology, code set C
 * (pairs of digits 00 - 99).
 * 
 */
public class Code128C extends Code128A {

	/**
	 * Returns the value of the start character of the code set (Start C).
	 */
	protected int getStartValue() {
		return 105;
	}

	/**
	 * Returns the symbol values of the barcode string in code set C:
	 * each pair of digits is one value.
	 */
	protected int[] getSymbolValues() {
		int values[] = new int[barCodeString.length() / 2];
		for (int i = 0; i < values.length; i++)
			values[i] = Integer.parseInt(barCodeString.substring(2 * i, 2 * i + 2));
		return values;
	}

	/**
	 * Only digits, and an even number of them.
	 */
	public void validateBarCodeString() {
		for (int i = 0; i < barCodeString.length(); i++) {
			char ch = barCodeString.charAt(i);
			if (ch < '0' || ch > '9') {
				setBarcodeErrorMessage("error.902");
				setBarCodeStringValid(false);
				return;
			}
		}
		if (barCodeString.length() == 0 || barCodeString.length() % 2 == 1) {
			setBarcodeErrorMessage("error.905");
			setBarCodeStringValid(false);
			return;
		}
		setBarCodeStringValid(true);
	}

	public boolean alphaCharsAllowed() {
		return false;
	}

	public String enterInstruction() {
		return "Enter an even number of numeric digits:";
	}

	public String enterTooltipInstruction() {
		return "Code128C. Numeric only, an even number of digits (two digits per character). The check character is calculated";
	}

	public String getBarcodeName() {
		return "Code128C";
	}

	public String getCharsetinfo() {
		return "numbers-only, an even number of digits";
	}
}
