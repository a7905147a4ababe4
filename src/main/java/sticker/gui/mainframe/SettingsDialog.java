/*
 * A fixed-size registration dialog with a name field and a key field. Register first checks that
 * both fields hold text and otherwise answers every name and key pair with an error message, so
 * nothing is stored or changed. Cancel disposes the dialog.
 */
package sticker.gui.mainframe;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Registration of the program: name and key. No key is accepted by this
 * version, so the program stays a trial version.
 */
public class SettingsDialog extends JDialog
{
  private JPanel panel = new JPanel();
  private JLabel nameLabel = new JLabel();
  private JLabel keyLabel = new JLabel();
  private JTextField nameField = new JTextField();
  private JTextField keyField = new JTextField();
  private JButton registerButton = new JButton();
  private JButton cancelButton = new JButton();

  public SettingsDialog()
  {
    try
    {
      // Any exception from building the layout is printed and swallowed, so construction always
      // succeeds even if the dialog comes up only partly built.
      buildLayout();
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }

  /* Build Layout */
  private void buildLayout() throws Exception
  {
    this.setSize(new Dimension(450, 190));
    this.setTitle("Register Barcode Alpha");
    this.setResizable(false);
    // With no layout manager, each component is placed by the bounds set below. The fields and
    // buttons end at x = 425 (170 + 255, 315 + 110), which fits inside the 450-pixel width.
    panel.setLayout(null);
    nameLabel.setText("Registration name:");
    nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    nameLabel.setBounds(new Rectangle(10, 20, 150, 20));
    nameField.setBounds(new Rectangle(170, 20, 255, 22));
    keyLabel.setText("Registration key:");
    keyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    keyLabel.setBounds(new Rectangle(10, 55, 150, 20));
    keyField.setBounds(new Rectangle(170, 55, 255, 22));
    registerButton.setText("Register");
    registerButton.setBounds(new Rectangle(195, 105, 110, 30));
    registerButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        onRegisterPressed(e);
      }
    });
    cancelButton.setText("Cancel");
    cancelButton.setBounds(new Rectangle(315, 105, 110, 30));
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        dispose();
      }
    });
    panel.add(nameLabel, null);
    panel.add(nameField, null);
    panel.add(keyLabel, null);
    panel.add(keyField, null);
    panel.add(registerButton, null);
    panel.add(cancelButton, null);
    getContentPane().add(panel);
    // Making Register the default button means Enter in either text field runs the same check as
    // clicking it.
    getRootPane().setDefaultButton(registerButton);
  }

  private void onRegisterPressed(ActionEvent e)
  {
    // Because of the trim, a field holding only spaces counts as empty and gets the warning
    // instead of the error.
    if (nameField.getText().trim().length() == 0 || keyField.getText().trim().length() == 0)
    {
      JOptionPane.showMessageDialog(this, "Please enter the registration name and the registration key.",
          getTitle(), JOptionPane.WARNING_MESSAGE);
      return;
    }
    // this version accepts no key: the program stays a trial version
    JOptionPane.showMessageDialog(this, "The registration key is not valid for \"" + nameField.getText().trim() +
        "\".\nBarcode Alpha remains a Trial Version.", getTitle(), JOptionPane.ERROR_MESSAGE);
    // Selecting the key text and focusing its field lets the user type a new key over the rejected
    // one at once.
    keyField.selectAll();
    keyField.requestFocus();
  }
}
