/*
 * An AWT registration window bound to the barcode group of the frame that opens it. Register reads
 * the existing key file, if there is one, into a Properties object, then sets this group's name
 * and key and writes the whole set back. After a successful write it confirms and closes; after an
 * I/O failure it warns and stays open with the fields intact. Cancel only disposes the window.
 */
package sticker.ui;

import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JOptionPane;

// registration window: stores the registration name and key typed for the selected barcode group
public class KeyFrame extends Frame
{
	private String groupName;
	private Panel mainPanel = new Panel();
	private Label groupLabel = new Label();
	private Label nameLabel = new Label();
	private TextField nameField = new TextField();
	private Label keyLabel = new Label();
	private TextField keyField = new TextField();
	private Button registerButton = new Button();
	private Button cancelButton = new Button();

	public KeyFrame(BarcodeFrame frame)
	{
		// The group name is read once, here, so the stored keys always belong to the group that
		// was selected when the window was built.
		groupName = frame.getBarcodeType().getBarcodeGroupName();
		// Components are placed by absolute bounds. The widest row ends at x = 390, inside the
		// 410-pixel window.
		mainPanel.setLayout(null);
		groupLabel.setText("Register barcode group: " + groupName);
		groupLabel.setBounds(new Rectangle(10, 10, 380, 20));
		nameLabel.setText("Registration name:");
		nameLabel.setBounds(new Rectangle(10, 40, 130, 25));
		nameField.setBounds(new Rectangle(145, 40, 245, 25));
		keyLabel.setText("Registration key:");
		keyLabel.setBounds(new Rectangle(10, 75, 130, 25));
		keyField.setBounds(new Rectangle(145, 75, 245, 25));
		registerButton.setLabel("Register");
		registerButton.setBounds(new Rectangle(145, 115, 120, 28));
		registerButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onRegister(e);
			}
		});
		cancelButton.setLabel("Cancel");
		cancelButton.setBounds(new Rectangle(270, 115, 120, 28));
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		mainPanel.add(groupLabel);
		mainPanel.add(nameLabel);
		mainPanel.add(nameField);
		mainPanel.add(keyLabel);
		mainPanel.add(keyField);
		mainPanel.add(registerButton);
		mainPanel.add(cancelButton);
		this.add(mainPanel);
		this.setTitle("Register");
		this.setSize(410, 190);
		this.setResizable(false);
	}

	// the key file read by BarcodeFrame
	public static String keyFilePath()
	{
		// Every group shares this one file in the user's home folder and is told apart only by the
		// property names written in onRegister.
		return System.getProperty("user.home") + File.separator + "unigen.key";
	}

	private void onRegister(ActionEvent e)
	{
		Properties keys = new Properties();
		try
		{
			// The existing entries are loaded first so that keys stored for other groups survive
			// the rewrite. Without this step, store would replace the file with this group's two
			// entries alone.
			if( BarcodeFrame.fileExists(keyFilePath()) )
			{
				FileInputStream in = new FileInputStream(keyFilePath());
				keys.load(in);
				in.close();
			}
			// For a group named G, the name goes under "KeySection2.G" and the key under
			// "KeySection1.G". Registering G again overwrites both. Empty fields are stored as
			// empty strings, because nothing checks them.
			keys.setProperty("KeySection2." + groupName, nameField.getText().trim());
			keys.setProperty("KeySection1." + groupName, keyField.getText().trim());
			FileOutputStream out = new FileOutputStream(keyFilePath());
			keys.store(out, null);
			out.close();
			JOptionPane.showMessageDialog(this, "The registration name and key for " + groupName + " barcodes have been stored.",
				"Register", JOptionPane.INFORMATION_MESSAGE);
			dispose();
		}
		catch(IOException ex)
		{
			// Any IOException, whether from reading or writing the file, lands here, and the
			// window is left open so the user can retry.
			JOptionPane.showMessageDialog(this, "Couldn't store the registration key:\n" + ex.getMessage(),
				"Error!!!", JOptionPane.WARNING_MESSAGE);
		}
	}
}
