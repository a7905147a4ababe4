/*
 * Hosts a label-editing canvas in a fixed-size, non-resizable dialog and exposes static handles
 * that other classes reach without a reference: the latest dialog built and a shared properties
 * dialog. The constructor builds the canvas with a frame image and the given label size, then
 * applies the stored frame settings. Later, resizePage rescales the canvas area to a new page size
 * and registers its repainter again.
 */
package sticker.gui.controls;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JPanel;

import sticker.gui.ElementPropertiesDialog;
import sticker.gui.mainframe.starterFrame;

public class LabelDesignerDialog extends JDialog{

	/**
	 * Reassigned by every constructor call, so it points to the most recently built dialog.
	 */
	static public LabelDesignerDialog instance = null;
	static public JPanel sharedPanel = null;

	static public ElementPropertiesDialog sectionDialog = new ElementPropertiesDialog();

	private float pageWidth = 0.0f;
	private float pageHeight = 0.0f;
	private starterFrame starter = null;
	private BorderLayout layout = new BorderLayout();
	private Dimension screenSize = null;
	private FramedCanvas canvas = null;

	static public LabelDesignerDialog lastDesigner = null;

	public LabelDesignerDialog(int labelWidth, int labelHeight) {
		instance = this;
		// Use look-and-feel decorations for windows created from here on.
		ElementPropertiesDialog.setDefaultLookAndFeelDecorated(true);
		screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		canvas = new FramedCanvas(this, "frame.gif", new Rectangle(0, 0, labelWidth, labelHeight), 1);

		getContentPane().setLayout(layout);
		canvas.setLayout(null);

		this.setSize(new Dimension(780, 540));
		this.setBounds(new Rectangle(5, 5, 780, 540));
		this.setTitle("Label Designer");

		canvas.setMinimumSize(new Dimension(780, 530));
		canvas.setPreferredSize(new Dimension(780, 530));

		canvas.setBackground(new Color(170, 170, 170));

		getContentPane().add(canvas, BorderLayout.CENTER);

		pack();

		// On screens 850 pixels wide or narrower, the dialog keeps its top-left position at (5, 5)
		// instead of being centred.
		if(screenSize.getWidth() > 850.0){
			setLocationRelativeTo(null);
		}

		setResizable(false);
		// Hiding rather than disposing lets a caller keep the same dialog and canvas and show them
		// again.
		setDefaultCloseOperation(HIDE_ON_CLOSE);

		canvas.frame.applySetting(canvas.frame, canvas.settingKey,
				starterFrame.FrameSettings.getProperties());
	}

	public FramedCanvas getCanvas() {
		return canvas;
	}

	public void resizePage(float pageWidth, float pageHeight){
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		// Sizes are scaled by 1000 and truncated, so a 2.5 by 1.75 page gives a 2500 by 1750
		// canvas area.
		float newWidth = pageWidth * 1000.0f;
		float newHeight = pageHeight * 1000.0f;

		canvas.frame.applySetting(canvas.frame, canvas.settingKey,
				starterFrame.FrameSettings.getProperties());


		// The frame settings are applied before the area changes, and the repainter is registered
		// after the new area is set.
		canvas.setArea(new Rectangle(0, 0, (int)newWidth, (int)newHeight));
		canvas.repainter.register(canvas.repainter);
	}
}
