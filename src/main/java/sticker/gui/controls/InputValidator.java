/*
 * Parses text from input fields into numbers and records the outcome in two static fields that
 * every instance shares. Each parse method trims its input and returns the parsed value, clearing
 * hasError on success. On failure it returns zero and sets hasError with a message that names the
 * field. Callers check hasError right after a parse, then use showErrorDialog or getErrorMessage
 * to report it.
 */
package sticker.gui.controls;

import javax.swing.JOptionPane;

public class InputValidator{

	/**
	 * This is static, so the outcome of one parse is visible to all instances until a later
	 * successful parse resets it to false.
	 */
	public static boolean hasError = false;
	public static String errorMessage = "";

	public InputValidator(){}

	public void showErrorDialog(){
		JOptionPane.showMessageDialog(null, errorMessage, "Input Error", JOptionPane.WARNING_MESSAGE);
	}

	public static String getErrorMessage(){
		return errorMessage;
	}

	private void mandatoryFieldError(String fieldName){
		hasError = true;
		errorMessage = fieldName + " is mandatory and must have a value." +
				"\nThis error occurs when no data is entered in a mandatory field." +
				"\nExpected numeric value!";
	}

	private void nonNumericError(String fieldName){
		hasError = true;
		errorMessage =  "Non-Numeric value entered for '" + fieldName + "' [numeric only field]" +
				"\nThis error occurs when you enter a non-numeric value in the '" + fieldName + "' field." +
				"\nExpected numeric value!";
	}

	public static boolean isNotNumeric(String arg){
		float result = 0.0f;
		boolean isNotNumeric = false;
		try{
			result = Float.parseFloat(arg.trim());
		}catch(NumberFormatException e){
			isNotNumeric = true;
		}
		return isNotNumeric;
	}

	public float parseFloatField(String arg, String fieldName){
		float result = 0.0f;

		// Only the float parser treats blank input as a missing mandatory field; the other parsers
		// fail on an empty string and report it as non-numeric.
		if(arg.trim().length() == 0){
			mandatoryFieldError(fieldName);
			return result;
		}

		try{
			result = Float.parseFloat(arg.trim());
			hasError = false;
		}catch(NumberFormatException e){
			nonNumericError(fieldName);
		}

		return result;
	}

	public int parseIntField(String arg, String fieldName){
		int result = 0;
		try{
			result = Integer.parseInt(arg.trim());
			hasError = false;
		}catch(NumberFormatException e){
			nonNumericError(fieldName);
		}
		return result;
	}

	public long parseLongField(String arg, String fieldName){
		long result = 0;
		try{
			result = Long.parseLong(arg.trim());
			hasError = false;
		}catch(NumberFormatException e){
			nonNumericError(fieldName);
		}
		return result;
	}

	public double parseDoubleField(String arg, String fieldName){
		double result = 0;
		try{
			result = Double.parseDouble(arg.trim());
			hasError = false;
		}catch(NumberFormatException e){
			nonNumericError(fieldName);
		}
		return result;
	}
}
