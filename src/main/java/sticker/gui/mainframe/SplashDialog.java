package sticker.gui.mainframe;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SplashDialog extends JDialog {
	private JPanel panel = new JPanel();
	private JLabel label = new JLabel();
	private String baseDir = starterFrame.getBaseDir();
	private GridBagLayout gridLayout = new GridBagLayout();
	private String registeredTo = "";

	public SplashDialog(String registeredTo) {
		// If registeredTo is null, trim throws before buildLayout runs, and the exception is only
		// printed, leaving an empty dialog with no close timer.
		try {
			this.registeredTo = registeredTo.trim();
			buildLayout();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void buildLayout() throws Exception {
		this.setSize(new Dimension(537, 473));
		getContentPane().setLayout(gridLayout);
		panel.setLayout(null);
		String registeredToLabel =
			  new StringBuffer().append("<font size=\"3\" face=\"Arial, Helvetica, sans-serif\">").
				  append("Registered to:").append("</font>").append("<font color=\"#0000FF\" size=\"3\" face=\"Arial, Helvetica, sans-serif\"> ").append(registeredTo).append("</font>").
				  toString();
		// The image is referenced by a file: path built from the base directory, so it must sit
		// directly in that directory under this name.
		label.setText("<html><body><p align=\"center\"><img src=\"file:" + baseDir + "reklama.gif" + "\"><br>" +
					  registeredToLabel +
					  "<br><font size=\"2\" face=\"Arial, Helvetica, sans-serif\">Warning: this computer program is protected by copyright law and international treaties.\nUnauthorized reproduction or distribution of this program, or any portion of it, may result in severe civil and criminal penalties, and will be prosecuted to the maximum extent possible under law.<br></font>" +
					  "</p></body></html>");
		// The panel has no layout manager, so the label is placed in a fixed 530 by 440 box.
		label.setBounds(new Rectangle(0, 0, 530, 440));
		panel.add(label, null);

		this.setTitle(new StringBuffer().append("*** ").append(starterFrame.instance.getConfig().getProperty("Title")).
					  append(" ***").toString());

		// Create a thread to close the splash screen
		Thread timerThread = new Thread(new CloseTimer(this));
		// The countdown starts while the layout is being built, not when the dialog is shown, so
		// any delay before setVisible shortens its time on screen.
		timerThread.start();

		getContentPane().add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
			, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, -6, -3), 529, 439));
	}

	class CloseTimer implements Runnable{
		SplashDialog dialog = null;

		public CloseTimer(SplashDialog dialog){
			this.dialog = dialog;
		}

		public void run(){
			try{
				// Disposal is posted with invokeLater so the dialog is changed on the event
				// thread; an interrupt during the sleep skips disposal entirely.
				Thread.sleep(3500);
				javax.swing.SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						dialog.dispose();
					}
				});
			}catch(java.lang.InterruptedException e){
			}
		}
	}
}
