/*
 * A checked exception that keeps its message in its own field as well, so setErrorMessage can
 * change the text later.
 */
package sticker;

public class StickerException extends Exception {

    private String message;

    public StickerException() {
    }

    public StickerException(String message) {
        super(message);
        this.message = message;
    }

    public void setErrorMessage(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
