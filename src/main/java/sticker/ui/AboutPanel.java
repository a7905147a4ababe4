/*
 * Builds the body of the About box: three fixed text lines stacked in a three-row grid inside a
 * 10-pixel empty border, with the title in bold 14-point blue.
 */
package sticker.ui;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

// contents of the About box
public class AboutPanel extends JPanel
{
	private JLabel titleLabel = new JLabel();
	private JLabel descriptionLabel = new JLabel();
	private JLabel formatLabel = new JLabel();

	public AboutPanel()
	{
		// GridLayout gives every row the same height, so each label gets a third of the panel with
		// 5 pixels between rows.
		this.setLayout(new GridLayout(3, 1, 0, 5));
		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		titleLabel.setText("Universal barcode image generator");
		titleLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 14));
		titleLabel.setForeground(Color.blue);
		descriptionLabel.setText("Bookland, Codabar, Code 128, Code 39, Code 93, EAN, UPC and Interleaved 2 of 5 barcodes.");
		formatLabel.setText("Barcodes are saved as PNG images or copied to the clipboard.");
		this.add(titleLabel);
		this.add(descriptionLabel);
		this.add(formatLabel);
	}
}
