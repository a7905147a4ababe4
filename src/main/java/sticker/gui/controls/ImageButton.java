/*
 * Builds a flat, borderless, non-focusable button whose look comes entirely from GIF images found
 * beside the class under "image/", each named by a base name plus a digit. Both constructors go
 * through one setup routine, and the three-argument form always loads the extra state images.
 */
package sticker.gui.controls;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class ImageButton extends JButton {

	public ImageButton(String button, int left, int top, boolean disableIncluded) {
		setupButton(button, left, top, disableIncluded);
	}

	public ImageButton(String button, int left, int top) {
		setupButton(button, left, top, true);
	}

	private void setupButton(String button, int left, int top, boolean disableIncluded)
	{
		// Image 1 is the normal state, and its pixel size pins the preferred, minimum and maximum
		// sizes so a layout cannot stretch the button.
		ImageIcon icon = new ImageIcon(getClass().getResource(
				new StringBuffer().append("image/").append(button).append("1.gif").toString()));

		this.setIcon(icon);
		this.setSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
		this.setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
		this.setMinimumSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
		this.setMaximumSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));

		this.setText("");
		this.setBorderPainted(false);
		this.setOpaque(true);
		this.setContentAreaFilled(false);
		this.setFocusable(false);

		if (disableIncluded)
		{
			this.setPressedIcon(new ImageIcon(getClass().getResource(
					new StringBuffer().append("image/").append(button).append("2.gif").toString())));
			this.setRolloverIcon(new ImageIcon(getClass().getResource(
					new StringBuffer().append("image/").append(button).append("3.gif").toString())));

			icon = new ImageIcon(getClass().getResource(
					new StringBuffer().append("image/").append(button).append("4.gif").toString()));

			this.setDisabledIcon(icon);
		}

		// When the extra images were loaded, icon now refers to image 4, so the bounds take their
		// size from the disabled image.
		this.setBounds(left, top, icon.getIconWidth(), icon.getIconHeight());
	}
}
