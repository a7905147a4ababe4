package sticker.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// window listener on the key window: closes it and gives the generator window back the focus
class KeyFrameWindowListener extends WindowAdapter
{
	private BarcodeFrame frame;

	KeyFrameWindowListener(BarcodeFrame frame)
	{
		this.frame = frame;
	}

	public void windowClosing(WindowEvent e)
	{
		e.getWindow().dispose();
	}

	/**
	 * Runs only after the dispose in windowClosing, so the generator window comes forward once the
	 * key window is gone.
	 */
	public void windowClosed(WindowEvent e)
	{
		frame.toFront();
	}
}
