package sticker.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// key listener on the barcode text field: keeps the character count up to date
class BarcodeTextKeyListener extends KeyAdapter
{
	private BarcodeFrame frame;

	BarcodeTextKeyListener(BarcodeFrame frame)
	{
		this.frame = frame;
	}

	/**
	 * Runs on release, so the field already holds the typed character.
	 */
	public void keyReleased(KeyEvent e)
	{
		BarcodeFrame.updateCharCountOf(frame, e);
	}
}
