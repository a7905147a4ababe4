package sticker.gui.mainframe;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class AboutDialog extends JDialog
{
  private JPanel panel = new JPanel();
  private JButton okButton = new JButton();
  private JButton registerButton = new JButton();
  private JLabel registrationLabel = new JLabel();
  private JLabel logoLabel = new JLabel();
  private JLabel versionLabel = new JLabel();
  private String registeredTo = "";
  /**
   * This is read from starterFrame once, when the dialog is created. It is joined directly to the
   * logo file name, so it needs a trailing path separator for the image location to resolve.
   */
  private String baseDir = starterFrame.getBaseDir();

  private GridBagLayout gridLayout = new GridBagLayout();

  public AboutDialog(String registeredTo)
  {
    try
    {
      this.registeredTo = registeredTo;
      // The layout has to be built before the texts are set, because buildLayout writes
      // placeholder texts that would otherwise overwrite the HTML.
      buildLayout();
      String registeredToLabel =
          new StringBuffer().append("<font size=\"4\" face=\"Arial, Helvetica, sans-serif\">").
          append("Registered to:").append("</font>").append("<font color=\"#0000FF\" size=\"4\" face=\"Arial, Helvetica, sans-serif\"> ").append(registeredTo).append("</font>").
          toString();
      // The html wrapper makes the JLabel render the fonts and breaks; inside HTML a plain newline
      // is only whitespace, so the br tags are what start new lines.
      String info =   new StringBuffer().append("<html><body>").append(registeredToLabel).append("<br><br><font size=\"2\" face=\"Arial, Helvetica, sans-serif\">Warning this computer program is protected by copyright law and internationl treaties.\nUnauthorized reproduction or distribution of this program, or any portion of it, may result in severe civil and criminal penalties, and will be prosecuted to the maximum extend possible under law.<br>Please read the COPYRIGHTS file in the installation directory for further details.</font></body></html>").toString();
        registrationLabel.setText(info);

      String version = "<html><body>Barcode Alpha v 1.1<br>Copyright &copy; 2006 - ExampleSoft<br>http://www.labelsoft.example<br>Java version: " +
        System.getProperty("java.runtime.version") +
        "</body></html>";
      versionLabel.setText(version);

      // The logo is an img tag with a file URL built from baseDir, so the label's HTML renderer
      // loads the image rather than this code.
      this.logoLabel.setText("<html><body><p align=\"center\"><img src=\"file:" + baseDir + "logosmall.jpg" + "\"></p></body></html>");
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }

  /* Build Layout */
  private void buildLayout() throws Exception
  {
    this.setSize(new Dimension(519, 431));
    getContentPane().setLayout(gridLayout);
    this.setTitle("About Barcode Alpha");
    // With a null layout, each child sits at the absolute bounds set below, all inside the 519 by
    // 431 window.
    panel.setLayout(null);
    okButton.setText("OK");
    okButton.setBounds(new Rectangle(355, 345, 140, 35));
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        onOkPressed(e);
      }
    });

    registerButton.setText("Register ...");
    registerButton.setBounds(new Rectangle(15, 345, 140, 35));
    registerButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        onRegisterPressed(e);
      }
    });

    registrationLabel.setText("jLabel1");
    registrationLabel.setBounds(new Rectangle(15, 200, 480, 135));
    registrationLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    logoLabel.setText("jLabel2");
    logoLabel.setBounds(new Rectangle(15, 10, 205, 185));
    versionLabel.setBounds(new Rectangle(230, 10, 265, 185));
    versionLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    panel.add(versionLabel, null);
    panel.add(logoLabel, null);
    panel.add(registrationLabel, null);
    panel.add(registerButton, null);
    panel.add(okButton, null);
    getContentPane().add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, -8, -6), 514, 399));
  }

  private void onOkPressed(ActionEvent e)
  {
    this.dispose();
  }

  public void closeDialog()
  {
    this.dispose();
  }

  private void onRegisterPressed(ActionEvent e)
  {
    // Use look-and-feel decorations for windows created from here on.
    JDialog.setDefaultLookAndFeelDecorated(true);
    SettingsDialog frame  = new SettingsDialog();
    frame.setLocationRelativeTo(null);
    frame.setDefaultLookAndFeelDecorated(true);
    // Because the dialog is modal, setVisible blocks here until the settings dialog closes, and
    // this About dialog stays open underneath it.
    frame.setModal(true);
    frame.setVisible(true);
  }
}
