package sticker.barcode;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * An interface for drawing text against a barcode with text
 *
 */
public interface BarCodeTextDrawer {

	/**
	 * Draw the barcode's text
	 *
	 * @param g2
	 *            the graphics implementation for drawing shapes
	 */
	public abstract void drawBarCodeText(Graphics2D g2,
			Rectangle usedBorderArea, Rectangle rectangle,
			int moduleWidth, int marginLeft, int marginTop);
}
