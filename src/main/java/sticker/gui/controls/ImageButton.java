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
		ImageIcon imagButton = new ImageIcon(getClass().getResource(
				new StringBuffer().append("image/").append(button).append("1.gif").toString()));

		this.setIcon(imagButton);
		this.setSize(new Dimension(imagButton.getIconWidth(), imagButton.getIconHeight()));
		this.setPreferredSize(new Dimension(imagButton.getIconWidth(), imagButton.getIconHeight()));
		this.setMinimumSize(new Dimension(imagButton.getIconWidth(), imagButton.getIconHeight()));
		this.setMaximumSize(new Dimension(imagButton.getIconWidth(), imagButton.getIconHeight()));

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

			imagButton = new ImageIcon(getClass().getResource(
					new StringBuffer().append("image/").append(button).append("4.gif").toString()));

			this.setDisabledIcon(imagButton);
		}

		this.setBounds(left, top, imagButton.getIconWidth(), imagButton.getIconHeight());
	}
}
