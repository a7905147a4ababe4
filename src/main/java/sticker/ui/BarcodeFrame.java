/*
 * Builds a Swing window where the user picks a barcode symbology, types the data and exports the
 * image to a file or the clipboard through ImageExporter. The selected combo entry is mapped to a
 * BarCodeBase subclass by reflection in createBarcodeType. That instance drives the instruction
 * label, the tooltip, quick help and the validation messages. The barcodeType field is shared
 * state: it is set in initComponents, replaced when the combo selection changes and rebuilt on
 * every generate call. After the components are built, loadSettings reads a properties key file
 * and, when a checksum matches, replaces the text that getDisplayText returns with the
 * registration name.
 */
package sticker.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import sticker.BarCodeBase;

/**
 * Uses absolute positioning throughout, so every component's place and size come only from its
 * setBounds rectangle.
 */
public class BarcodeFrame extends JFrame 
{
	private String generatorName = "unigen";
	private Properties systemProperties = System.getProperties();
	private Properties settings = new Properties();
	/**
	 * Built from the JVM's user.language and user.country system properties, and numberFormat
	 * below formats for this locale.
	 */
	private Locale locale = new Locale(
		systemProperties.getProperty("user.language"),
		systemProperties.getProperty("user.country"));
	public NumberFormat numberFormat = NumberFormat.getInstance(locale);

	private JEditorPane barcodeText = new JEditorPane();
	/**
	 * Icons are loaded as class resources, so the image files must sit beside this class on the
	 * classpath, in the same package path.
	 */
	private ImageIcon helpIcon = new ImageIcon(this.getClass().getResource("help.gif"));
	private ImageIcon closeFileIcon = new ImageIcon(this.getClass().getResource("closefile.gif"));
	private ImageIcon openFileIcon = new ImageIcon(this.getClass().getResource("openfile.gif"));
	private JButton helpButton = new JButton();
	private JButton closeButton = new JButton();
	private JToolBar toolBar = new JToolBar();
	private JMenuItem aboutItem = new JMenuItem();
	private JMenu helpMenu = new JMenu();
	private JMenuItem exitItem = new JMenuItem();
	private JMenu fileMenu = new JMenu();
	private JMenuBar menuBar = new JMenuBar();
	private JPanel mainPanel = new JPanel();
	private JPanel topSeparator = new JPanel();
	private JComboBox dpiCombo = new JComboBox();
	private JLabel instructionLabel = new JLabel();
	private JCheckBox humanReadableCheck = new JCheckBox();
	private JPanel middleSeparator = new JPanel();
	private JButton saveButton = new JButton();
	private JButton cancelButton = new JButton();
	private JLabel dpiLabel = new JLabel();
	private JLabel resolutionLabel = new JLabel();
	// registration name read from the key file
	private String keyValue = "#$";
	/**
	 * The first entry is the initial selection of the editable DPI combo; generate accepts only
	 * typed or chosen values from 30 to 9999.
	 */
	private String[] dpiValues = {"300", "1200", "600", "79"};
	private ComboBoxModel dpiModel = new DefaultComboBoxModel(dpiValues);
	/**
	 * Percent values for the editable size combo; generate reads them through parseDigits, so an
	 * entry like "150%" becomes 150.
	 */
	private String[] sizeValues = {"100", "80", "200"};
	private ComboBoxModel sizeModel = new DefaultComboBoxModel(sizeValues);
	private String[] unitsValues = {"inches", "mm"};
	private ComboBoxModel unitsModel = new DefaultComboBoxModel(unitsValues);
	/**
	 * Null when the selected name has no matching class or instantiation fails; otherwise the
	 * instance used by help, validation and loadSettings.
	 */
	private BarCodeBase barcodeType = null;
	private JSpinner scaleSpinner = new JSpinner();
	private JLabel unitsLabel = new JLabel();
	private JLabel heightLabel = new JLabel();
	private JPanel bottomSeparator = new JPanel();
	private JButton copyButton = new JButton();
	private JMenuItem registerItem = new JMenuItem();
	private Frame keyFrame = null;
	private JLabel statusLabel = new JLabel();
	/**
	 * Decoded with the platform default charset by new String(byte[]); initComponents joins the
	 * three parts into the status label in the order part3, part1, part2.
	 */
	private byte[] textBytesPart1 = new byte[]
	{40, 67, 41, 32, 80, 114, 111, 103, 114, 97, 109, 66, 76, 32, 50, 48, 48, 55, 44, 32, 65, 108, 108, 32, 82, 105, 103,
			104, 116, 115, 32, 82, 101, 115, 101, 114, 118, 101, 100, 46, 32, 82, 101, 103, 105, 115, 116, 101, 114, 101,
			100, 32, 116, 111, 58, 32, 32};
	private String textPart1 = new String(textBytesPart1);
	private byte[] textBytesPart2 = new byte[]
	{85, 110, 114, 101, 103, 105, 115, 116, 101, 114, 101, 100, 33, 32, 84, 114, 105, 97, 108, 32, 86, 101, 114, 115, 105,
			111, 110};
	private String textPart2 = new String(textBytesPart2);
	byte[] textBytesPart3 = new byte[] 
			{67, 111, 112, 121, 114, 105, 103, 104, 116, 32};
	private String textPart3 = new String(textBytesPart3);
	/**
	 * Decoded into the two property-name prefixes that loadSettings joins with a dot and the
	 * barcode group name.
	 */
	private byte[] keyNameBytes1 = new byte[]
	{75, 101, 121, 83, 101, 99, 116, 105, 111, 110, 49};
	private byte[] keyNameBytes2 = new byte[]
	{75, 101, 121, 83, 101, 99, 116, 105, 111, 110, 50};
	private String keyPrefix1 = new String(keyNameBytes1);
	private String keyPrefix2 = new String(keyNameBytes2);
	private JMenuItem quickHelpItem = new JMenuItem();
	private JPanel headerPanel = new JPanel();
	/**
	 * Every entry has a matching branch in createBarcodeType; the combo starts on the first entry,
	 * so the initial barcodeType is built from it.
	 */
	private String[] barcodeNames = new String[]{"Bookland", "BooklandAddOn2", "BooklandAddOn5", "Codabar", "EAN13", "EAN13AddOn2", 
			"EAN13AddOn5", "EAN8", "UPCA", "UPCAAddOn2", "UPCAAddOn5", "UPCE", "Code128A", "Code128B", "Code128C", "Code39", "Code93", "Interleaved2of5"};
	private JComboBox barcodeCombo = new JComboBox(barcodeNames);
	private JLabel barcodeLabel = new JLabel();
	private JComboBox sizeCombo = new JComboBox();
	private JLabel sizeLabel = new JLabel();
	private JLabel recommendedLabel = new JLabel();
	/**
	 * Only the value 111 is tested: it swaps in the caller's display text and drops the extra note
	 * from the export dialogs.
	 */
	private int mode = 0;
	private JLabel charCountLabel = new JLabel();

	/**
	 * With mode 111 the caller's displayText replaces textPart2 before the components are built,
	 * so the status label shows it. Any exception from initComponents is printed and swallowed,
	 * which can leave a partly built frame.
	 */
	public BarcodeFrame(int mode, String displayText)
	{
		try
		{
			this.mode = mode;
			if( mode == 111)
			{
				textPart2 = displayText;
			}
			initComponents();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}  //Constructor

	public static void main(String[] args)
	{
		// Mode 0, so the status text uses the built-in parts.
		BarcodeFrame frame = new BarcodeFrame(0, "");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	//Component initialization
	private void initComponents() throws Exception  
	{
		setJMenuBar(menuBar);
		// Null layouts on the content pane and main panel mean no layout manager resizes anything;
		// moving a control means editing its Rectangle.
		this.getContentPane().setLayout(null);
		mainPanel.setLayout(null);
		mainPanel.setBounds(new Rectangle(0, 25, 610, 305));
		barcodeText.setBounds(new Rectangle(240, 60, 325, 25));
		barcodeText.setToolTipText("null");
		barcodeText.setFont(new java.awt.Font("Lucida Console", java.awt.Font.BOLD, 12));
		barcodeText.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		// ItemEvents fire for both the deselected and the newly selected entry;
		// onBarcodeTypeChanged acts only on the selected one.
		barcodeCombo.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				onBarcodeTypeChanged(e);
			}
		});
		topSeparator.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		topSeparator.setLayout(null);
		topSeparator.setBounds(new Rectangle(0, 50, 650, 5));
		dpiCombo.setBounds(new Rectangle(240, 130, 85, 25));
		dpiCombo.setFocusable(true);
		dpiCombo.setEditable(true);
		dpiCombo.setToolTipText("null");
		instructionLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		instructionLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 13));
		instructionLabel.setBounds(new Rectangle(5, 60, 230, 25));
		instructionLabel.setForeground(Color.blue);
		humanReadableCheck.setText("Show human readable text bellow barcode");
		humanReadableCheck.setBounds(new Rectangle(240, 90, 350, 20));
		humanReadableCheck.setSelected(true);
		middleSeparator.setBounds(new Rectangle(-5, 115, 650, 5));
		middleSeparator.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		saveButton.setText("Save barcode to file ...");
		saveButton.setBounds(new Rectangle(160, 235, 205, 30));
		cancelButton.setText("Cancel");
		cancelButton.setBounds(new Rectangle(30, 235, 125, 30));
		cancelButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onCancel(e);
			}
		});
		dpiLabel.setText("Image Resolution (DPI):");
		dpiLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		dpiLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 13));
		dpiLabel.setBounds(new Rectangle(-315, 90, 205, 25));
		resolutionLabel.setText("Image Resolution (DPI):");
		resolutionLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		resolutionLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 13));
		resolutionLabel.setBounds(new Rectangle(30, 130, 205, 25));
		scaleSpinner.setBounds(new Rectangle(240, 160, 85, 25));
		unitsLabel.setText("Measurement units:");
		unitsLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		unitsLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 13));
		unitsLabel.setBounds(new Rectangle(-245, 125, 205, 25));
		heightLabel.setText("Image height factor:");
		heightLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		heightLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 13));
		heightLabel.setBounds(new Rectangle(40, 165, 195, 15));
		bottomSeparator.setBounds(new Rectangle(-10, 225, 645, 5));
		bottomSeparator.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		copyButton.setText("Copy to clipboard");
		copyButton.setBounds(new Rectangle(370, 235, 205, 30));
		copyButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onCopy(e);
			}
		});
		// The mrj.version system property is the test for macOS; on that platform the clipboard
		// button is disabled.
		if( isMacOs() )
		{
			copyButton.setEnabled(false);
		}
		registerItem.setText("Register ...");
		registerItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				showRegistration(e);
			}
		});
		statusLabel.setBounds(new Rectangle(0, 335, 610, 25));
		statusLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		// The status text is composed here, before afterInit runs, so a later change to textPart2
		// by loadSettings does not reach this label.
		statusLabel.setText(textPart3 + textPart1 + textPart2);
		statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		quickHelpItem.setText("Quick Help");
		quickHelpItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onQuickHelp(e);
			}
		});
		headerPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		headerPanel.setLayout(null);
		headerPanel.setBounds(new Rectangle(0, 0, 650, 5));
		barcodeCombo.setBounds(new Rectangle(240, 10, 225, 30));
		barcodeLabel.setText("Barcode (industry standard):");
		barcodeLabel.setBounds(new Rectangle(5, 15, 230, 20));
		barcodeLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		barcodeLabel.setForeground(Color.blue);

		this.setSize(new Dimension(621, 436));
		this.setTitle("Universal barcode image generator");
		this.setForeground(Color.blue);
		fileMenu.setText("File");
		exitItem.setText("Exit");
		exitItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onExit(e);
			}
		});
		helpMenu.setText("Help");
		aboutItem.setText("About");
		aboutItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				showAbout(e);
			}
		});
		closeButton.setToolTipText("Close File");
		closeButton.setIcon(closeFileIcon);
		toolBar.setBounds(new Rectangle(0, 0, 610, 25));
		helpButton.setToolTipText("Help");
		helpButton.setIcon(helpIcon);
		helpButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onHelp(e);
			}
		});
		fileMenu.add(exitItem);
		menuBar.add(fileMenu);
		helpMenu.add(aboutItem);
		helpMenu.addSeparator();
		helpMenu.add(registerItem);
		helpMenu.addSeparator();
		helpMenu.add(quickHelpItem);
		menuBar.add(helpMenu);
		toolBar.add(closeButton);
		toolBar.add(helpButton);
		this.getContentPane().add(toolBar, null);
		mainPanel.add(charCountLabel, null);
		mainPanel.add(recommendedLabel, null);
		mainPanel.add(sizeLabel, null);
		mainPanel.add(sizeCombo, null);
		mainPanel.add(barcodeLabel, null);
		mainPanel.add(barcodeCombo, null);
		mainPanel.add(headerPanel, null);
		mainPanel.add(copyButton, null);
		mainPanel.add(unitsLabel, null);
		mainPanel.add(scaleSpinner, null);
		mainPanel.add(barcodeText, null);
		mainPanel.add(resolutionLabel, null);
		mainPanel.add(dpiLabel, null);
		mainPanel.add(cancelButton, null);
		mainPanel.add(saveButton, null);
		mainPanel.add(middleSeparator, null);
		mainPanel.add(humanReadableCheck, null);
		mainPanel.add(instructionLabel, null);
		mainPanel.add(dpiCombo, null);
		mainPanel.add(topSeparator, null);
		mainPanel.add(heightLabel, null);
		mainPanel.add(bottomSeparator, null);
		// Setting the model selects its first element, so the DPI combo starts at "300".
		dpiCombo.setModel(dpiModel);
		saveButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onSave(e);
			}
		});
		// Height factor from 0.1 to 10 in steps of 0.1, starting at 1; generate reads it through
		// toString and parseScale.
		scaleSpinner.setModel(new SpinnerNumberModel(1d, 0.1f, 10d, 0.1f));
		barcodeText.requestFocus();
		this.getContentPane().add(mainPanel, null);
		this.getContentPane().add(statusLabel, null);
		barcodeText.requestFocus();
		// Must run before the instruction label is filled and before afterInit, because
		// loadSettings reads the group name from this instance.
		barcodeType = createBarcodeType();
		barcodeText.setAutoscrolls(false);
		// BarcodeTextKeyListener receives this frame; updateCharCountOf is its entry point for
		// refreshing the character count.
		barcodeText.addKeyListener(new BarcodeTextKeyListener(this));
		charCountLabel.setHorizontalAlignment(SwingConstants.CENTER);
		charCountLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		charCountLabel.setBounds(new Rectangle(570, 60, 35, 25));
		recommendedLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		recommendedLabel.setText("[recommended 80% to 200%]");
		recommendedLabel.setHorizontalAlignment(SwingConstants.LEFT);
		recommendedLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 13));
		recommendedLabel.setBounds(new Rectangle(335, 195, 260, 15));
		sizeLabel.setBounds(new Rectangle(35, 195, 195, 15));
		sizeLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 13));
		sizeLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		sizeLabel.setText("Size (% of nominal size):");
		sizeCombo.setModel(sizeModel);
		sizeCombo.setToolTipText("null");
		sizeCombo.setEditable(true);
		sizeCombo.setFocusable(true);
		sizeCombo.setBounds(new Rectangle(240, 190, 85, 25));
		statusLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12));
		// When the lookup failed, the tooltip and instruction label keep their earlier values.
		if( barcodeType != null )
		{
			barcodeText.setToolTipText(barcodeType.enterTooltipInstruction());
			instructionLabel.setText(barcodeType.enterInstruction());
		}
		// Runs last, because loadSettings needs barcodeType already set.
		afterInit();
	}

	/**
	 * Ends the whole JVM, not just this window, like onCancel.
	 */
	void onExit(ActionEvent actionEvent)
	{
		System.exit(0);
	}

	void showAbout(ActionEvent actionEvent)
	{
		JOptionPane.showMessageDialog(this, new AboutPanel(), "About", JOptionPane.PLAIN_MESSAGE);
	}

	private void onCancel(ActionEvent e)
	{
		System.exit(0);
	}

	/**
	 * Same path as onCopy; the boolean only chooses file output over clipboard output.
	 */
	private void onSave(ActionEvent e)
	{
		generate(true);
	}

	/**
	 * Trims and parses a whole number; on failure it shows a warning naming fieldId and returns 0,
	 * so callers must treat 0 as invalid. For example, "300 " gives 300, while "3x" shows the
	 * dialog and gives 0. text must not be null.
	 */
	public int parseNumberField(String text, String fieldId, String errorString)
	{
		int value = 0;
		try
		{
			value = Integer.parseInt(text.trim());
		}
		catch(NumberFormatException ne)
		{
			JOptionPane.showMessageDialog(this,
				"Invalid value entered in field: " + fieldId + "\n" + errorString,
				"Error!!!",
				JOptionPane.WARNING_MESSAGE);
		}
		return value;
	}

	/**
	 * Validates the DPI first, rebuilds the barcode type and hands text, scale, DPI, size and the
	 * human-readable flag to an ImageExporter. It then saves or copies. On an invalid barcode it
	 * explains the error and falls back to quick help.
	 */
	private void generate(boolean save)
	{
		// On an editable combo, getSelectedItem returns whatever text the user typed.
		int dpi = parseNumberField(this.dpiCombo.getSelectedItem().toString(), "| Image Resolution |", "Enter numeric value in range 30-9999 and try again.");
		// A parse failure yields 0 and lands here too; a numeric but out-of-range value such as 20
		// only moves focus back, with no dialog.
		if( dpi < 30 || dpi > 9999 )
		{
			dpiCombo.requestFocus();
			dpiCombo.grabFocus();
		}
		else
		{
			// Rebuilt on each export so the exporter always gets a fresh instance of the current
			// selection.
			barcodeType = createBarcodeType();
			String barcodeString = barcodeText.getText().trim();
			ImageExporter imageWriter = new ImageExporter(barcodeType, barcodeString, this);
			// parseScale returns 0 for unparsable spinner text; the scale is set before isValid is
			// checked.
			imageWriter.setScale(this.parseScale(this.scaleSpinner.getValue().toString()));
			if( imageWriter.isValid() )
			{
				imageWriter.setDpi(dpi);
				imageWriter.setSizePercent(this.parseDigits(sizeCombo.getSelectedItem().toString().trim()));
				imageWriter.setHumanReadable(humanReadableCheck.isSelected());
				if( !save )
				{
					if( imageWriter.copyToClipboard() )
					{
						String message = "The barcode has been copied to the clipboard.\n" +
								"It can be pasted (EDIT | PASTE) into most applications on your computer.";
						// Appended as a note only when the mode is not 111; the save branch below
						// repeats the same rule.
						String tmpString = new String(new byte[]{84, 104, 101, 32, 108, 105, 99, 101, 110, 115, 101, 100, 32, 118, 101, 114, 115, 105, 111, 
							110, 32, 100, 111, 101, 115, 32, 110, 111, 116, 32, 99, 111, 110, 116, 97, 105, 110, 32, 116, 104, 101, 32, 119, 97, 116, 
							101, 114, 109, 97, 114, 107, 46});
						if( getMode() != 111 )
						{
							message += "\nNote:\n" + tmpString;
						}
						JOptionPane.showMessageDialog(this, message, "OK", JOptionPane.INFORMATION_MESSAGE);
					}
				}
				else
				{
					if( imageWriter.saveToFile() )
					{
						String message = "OK, barcode has been saved to:\n" + imageWriter.getSavedPath();
						String tmpString = new String(new byte[]{84, 104, 101, 32, 108, 105, 99, 101, 110, 115, 101, 100, 32, 118, 101, 114, 115, 105, 111, 
							110, 32, 100, 111, 101, 115, 32, 110, 111, 116, 32, 99, 111, 110, 116, 97, 105, 110, 32, 116, 104, 101, 32, 119, 97, 116, 
							101, 114, 109, 97, 114, 107, 46});
						if( getMode() != 111 )
						{
							message += "\nNote:\n" + tmpString;
						}
						JOptionPane.showMessageDialog(this, message, "OK", JOptionPane.INFORMATION_MESSAGE);
					}
				}
			}
			else
			{
				// error.902 is the exporter's code for unsupported characters; after this dialog
				// control still reaches showQuickHelp.
				if( imageWriter.getErrorCode().equals("error.902") )
				{
					JOptionPane.showMessageDialog(this, "Barcode string contains unsupported character(s)", "Couldn't create Barcode. Check error message:", JOptionPane.WARNING_MESSAGE);
				}
				// show invalid barcode length message only for fixed length barcodes
				else if( !barcodeType.variableWidthBarcode() )
				{
					// Accepted lengths are maxLen, or maxLen plus one when the type computes a
					// check digit automatically.
					int maxLen = barcodeType.maxBarcodeLength();
					int checkDigitLength = 0;
					if( barcodeType.autoCheckDigitCalc() )
					{
						checkDigitLength = 1;
					}
					// For Bookland input longer than maxLen, the first three characters are
					// dropped and the rest is kept if it then fits. For example, if maxLen were 12
					// with an automatic check digit, a 16-character entry becomes its last 13
					// characters, which passes.
					if( barcodeType.getBarcodeGroupName().equals("Bookland")
							&& barcodeString.length() > maxLen )
					{
						String trimmedString = barcodeString.substring(3);
						if( trimmedString.length() == maxLen
								|| trimmedString.length() == (maxLen + checkDigitLength) )
						{
							barcodeString = trimmedString;
						}
					}
					if( barcodeString.length() != maxLen
						&& barcodeString.length() != (maxLen + checkDigitLength) )
					{
						String extraMessage = " chars.\n";
						if( !barcodeType.alphaCharsAllowed() )
						{
							extraMessage = " digits.\n";
						}
						JOptionPane.showMessageDialog(this,
							"Barcode is not valid!\nBarcode must be exactly " +
							maxLen + extraMessage + "You have entered " + barcodeString.length() + " chars.",
								"Error!!!",
								JOptionPane.WARNING_MESSAGE);
						// Returns early, so the length error is shown without the quick help
						// dialog.
						barcodeText.requestFocus();
						return;
					}
				}
			// Reached for unsupported characters, variable-width types, and fixed-width input of
			// the right length that the exporter still rejected.
			showQuickHelp();
			barcodeText.requestFocus();
			}
		}
	}

	private void onCopy(ActionEvent e)
	{
		generate(false);
	}

	/**
	 * Opens the registration window centred on the screen. Its size is first clamped to the
	 * screen, so a frame of 400x300 on a 1920x1080 screen is placed at (760, 390).
	 * KeyFrameWindowListener receives this frame when that window's events arrive.
	 */
	private void showRegistration(ActionEvent e)
	{
		keyFrame = new KeyFrame(this);
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = keyFrame.getSize();
		if( frameSize.height > dim.height )
		{
			frameSize.height = dim.height;
		}
		if( frameSize.width > dim.width )
		{
			frameSize.width = dim.width;
		}
		keyFrame.setLocation((dim.width - frameSize.width) / 2, (dim.height - frameSize.height) / 2);
		keyFrame.addWindowListener(new KeyFrameWindowListener(this));
		keyFrame.setVisible(true);
	}

	private void onHelp(ActionEvent e)
	{
		showQuickHelp();
	}

	private void afterInit()
	{
		loadSettings();
	}

	public BarCodeBase getBarcodeType()
	{
		return barcodeType;
	}

	/**
	 * Returns 0 silently for text that is not a float, unlike parseNumberField, which shows a
	 * dialog.
	 */
	public float parseScale(String text)
	{
		float scale = 0.0f;
		try
		{
			scale = Float.parseFloat(text.trim());
		}
		catch(NumberFormatException ne)
		{
		}
		return scale;
	}

	public static boolean fileExists(String filePath)
	{
		return new File(filePath).exists();
	}

	private void onQuickHelp(ActionEvent e)
	{
		showQuickHelp();
	}

	/**
	 * Builds the help text from the current barcodeType: a charset line for alphanumeric types and
	 * a length line where a maxBarcodeLength of 0 means unlimited. For a numeric type with limit
	 * 13 the length line reads "Length limitation:  Limited to 13 digits.". barcodeType must be
	 * non-null here.
	 */
	private void showQuickHelp()
	{
		String message = "";
		String lengthLabel = "Length limitation: ";
		String helpMessage = "";
		if( barcodeType.alphaCharsAllowed() )
		{
			helpMessage = barcodeType.getBarcodeName() + " is alphanumeric bar code.\n" +
			"Supported charset: " + barcodeType.getCharsetinfo();
		}
		else
		{
			helpMessage = "" + barcodeType.getBarcodeName() + " is a numbers-only bar code.";
		}

		if( barcodeType.maxBarcodeLength() == 0 )
		{
			lengthLabel += "No limitation. The symbol can be as long as necessary to store the encoded data.";
		}
		else
		{
			lengthLabel += " Limited to " + barcodeType.maxBarcodeLength();
			if( barcodeType.alphaCharsAllowed() )
			{
				lengthLabel += " symbols.";
			}
			else
			{
				lengthLabel += " digits.";
			}
		}
		message = helpMessage +
			"\n" +
			"---------------------------------------\n" +
			lengthLabel +
			"\n---------------------------------------\n" +
			barcodeType.enterInstruction();
		JOptionPane.showMessageDialog(this, message, "Quick Help", JOptionPane.INFORMATION_MESSAGE );
	}

	/**
	 * Maps the combo's display name to a class in sticker.barcode and creates it through its
	 * no-argument constructor. An unknown name returns null without touching the count label. Any
	 * reflection or cast failure is printed and also yields null.
	 */
	public BarCodeBase createBarcodeType()
	{
		BarCodeBase tmpBarcodeType = null;
		try
		{
			String barcodeTypeNameStr = barcodeCombo.getSelectedItem().toString().trim();
			String className = "";
			if( barcodeTypeNameStr.equals("Bookland") )
			{
				className = "sticker.barcode.Bookland";
			}
			else if( barcodeTypeNameStr.equals("Codabar") )
			{
				className = "sticker.barcode.Codabar";
			}
			else if( barcodeTypeNameStr.equals("Code128A") )
			{
				className = "sticker.barcode.Code128A";
			}
			else if( barcodeTypeNameStr.equals("Code128B") )
			{
				className = "sticker.barcode.Code128B";
			}
			else if( barcodeTypeNameStr.equals("Code128C") )
			{
				className = "sticker.barcode.Code128C";
			}
			else if( barcodeTypeNameStr.equals("Code39") )
			{
				className = "sticker.barcode.Code39";
			}
			else if( barcodeTypeNameStr.equals("Code93") )
			{
				className = "sticker.barcode.Code93";
			}
			else if( barcodeTypeNameStr.equals("EAN13") )
			{
				className = "sticker.barcode.EAN13";
			}
			else if( barcodeTypeNameStr.equals("EAN8") )
			{
				className = "sticker.barcode.EAN8";
			}
			else if( barcodeTypeNameStr.equals("Interleaved2of5") )
			{
				className = "sticker.barcode.Interleaved2of5";
			}
			else if( barcodeTypeNameStr.equals("UPCA") )
			{
				className = "sticker.barcode.UPCA";
			}
			else if( barcodeTypeNameStr.equals("UPCE") )
			{
				className = "sticker.barcode.UPCE";
			}
			else if( barcodeTypeNameStr.equals("EAN13AddOn5") )
			{
				className = "sticker.barcode.EAN13AddOn5";
			}
			else if( barcodeTypeNameStr.equals("EAN13AddOn2") )
			{
				className = "sticker.barcode.EAN13AddOn2";
			}
			else if( barcodeTypeNameStr.equals("UPCAAddOn5") )
			{
				className = "sticker.barcode.UPCAAddOn5";
			}
			else if( barcodeTypeNameStr.equals("UPCAAddOn2") )
			{
				className = "sticker.barcode.UPCAAddOn2";
			}
			else if( barcodeTypeNameStr.equals("BooklandAddOn5") )
			{
				className = "sticker.barcode.BooklandAddOn5";
			}
			else if( barcodeTypeNameStr.equals("BooklandAddOn2") )
			{
				className = "sticker.barcode.BooklandAddOn2";
			}
			else
			{
				return tmpBarcodeType;
			}
			// The class must be on the classpath, be a BarCodeBase and have an accessible
			// no-argument constructor; otherwise the catch below returns null.
			Class aClass = Class.forName(className);
			tmpBarcodeType = (BarCodeBase)aClass.newInstance();
			// Reset only on success; onBarcodeTypeChanged overwrites it right after with the real
			// text length.
			charCountLabel.setText("0");
		}
		catch(Exception ex)
		{
			tmpBarcodeType = null;
			ex.printStackTrace();
		}
		return tmpBarcodeType;
	}

	private void onBarcodeTypeChanged(ItemEvent e)
	{
		if( e.getSource() == this.barcodeCombo )
		{
			// Only SELECTED is handled, so a selection change builds one new instance, not two.
			if( e.getStateChange() == ItemEvent.SELECTED )
			{
				BarCodeBase tmpBarcodeType = createBarcodeType();
				if( tmpBarcodeType != null )
				{
					barcodeText.setToolTipText(tmpBarcodeType.enterTooltipInstruction());
					instructionLabel.setText(tmpBarcodeType.enterInstruction());
					// Set after createBarcodeType has reset the label to "0", restoring the count
					// of the text already typed.
					charCountLabel.setText("" + barcodeText.getText().length());
					barcodeType = null;
					barcodeType = tmpBarcodeType;
				}
				else
				{
					barcodeText.setToolTipText("Select barcode type");
					instructionLabel.setText("Select barcode type");
				}
				mainPanel.requestFocus();
				barcodeCombo.grabFocus();
				barcodeCombo.setFocusable(true);
				barcodeCombo.requestFocus();
			}
		}
	}

	/**
	 * Keeps only ASCII digits and parses them, so "1,200 dpi" gives 1200. Empty text or text
	 * without digits gives 0. More digits than an int can hold, such as "99999999999", makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public int parseDigits(String text)
	{
		if( text.length() == 0 )
		{
			return 0;
		}
		String numberValue = "";
		for( int i = 0; i < text.length(); i++ )
		{
			char theChar = text.charAt(i);
			if( theChar >= '0' && theChar <= '9' )
			{
				numberValue += text.substring(i, i + 1);
			}
		}
		if( numberValue.length() == 0 )
		{
			return 0;
		}
		return Integer.parseInt(numberValue);
	}

	public int getMode()
	{
		return mode;
	}

	private boolean isMacOs()
	{
		// The mrj.version property is set only by Mac Java runtimes, so its presence marks macOS.
		return System.getProperty("mrj.version") != null;
	}

	private void updateCharCount(KeyEvent e)
	{
		// Counts every character in the editor, whitespace included.
		charCountLabel.setText("" + barcodeText.getText().length());
	}

	public String getDelimiter()
	{
		// Returns "#$" until loadSettings reads a name from the key file.
		return keyValue;
	}

	public String getDisplayText()
	{
		// Holds the constructor's displayText in mode 111, the registration name after a matching
		// key, and otherwise the decoded default.
		return textPart2;
	}

	// checks the registration key stored in the key file for the current barcode group
	private void loadSettings()
	{
		// The path comes from KeyFrame.keyFilePath; with no file, every default stays in place.
		if( fileExists(KeyFrame.keyFilePath()) )
		{
			try
			{
				FileInputStream stream = new FileInputStream(KeyFrame.keyFilePath());
				settings.load(stream);
				// Property names are a prefix, a dot and the current group name. A missing
				// property makes getProperty return null, so trim throws and the empty catch
				// leaves the defaults.
				String paramName = keyPrefix2 + "." + this.getBarcodeType().getBarcodeGroupName();
				String keyName = settings.getProperty(paramName);
				keyValue = keyName.trim();

				paramName = keyPrefix1 + "." + this.getBarcodeType().getBarcodeGroupName();
				keyName = settings.getProperty(paramName);
				String keyName2 = keyName.trim();
				// The checksum is computed only when the name is longer than 3 characters and the
				// stored key is longer than 12.
				if( keyValue.length() > 3 && keyName2.length() > 12 )
				{
					int b1 = 0;
					int b2 = 100;
					int b3 = 73;
					int counter = 0;
					// Walks every character of the name except the last. Each one adds to b1, even
					// positions add four times their code to b3, and odd positions add twice their
					// code to b2.
					for( int i = 0; i < keyValue.length() - 1; i++ )
					{
						b1 += keyValue.charAt(i);
						if( counter == 1 )
						{
							counter = 0;
							b2 += (keyValue.charAt(i)) * 2;
						}
						else
						{
							counter = 1;
							b3 += (keyValue.charAt(i)) * 4;
						}
					}
					// Each sum is then subtracted from its own fixed base.
					b1 = 65121 - (b1);
					b2 = 50248 - (b2);
					b3 = 48977 - (b3);
					int counter2 = 0;
					// Subtracts the group name's characters, except the last, in the repeating
					// order b1, b2, b3, b1.
					for( int i = 0; i < this.getBarcodeType().getBarcodeGroupName().length() - 1; i++ )
					{
						if( counter2 == 0 )
						{
							b1 -= this.getBarcodeType().getBarcodeGroupName().charAt(i);
						}
						else if( counter2 == 1 )
						{
							b2 -= this.getBarcodeType().getBarcodeGroupName().charAt(i);
						}
						else if( counter2 == 2 )
						{
							b3 -= this.getBarcodeType().getBarcodeGroupName().charAt(i);
						}
						else
						{
							b1 -= this.getBarcodeType().getBarcodeGroupName().charAt(i);
						}
						counter2++;
						if( counter2 > 3 )
						{
							counter2 = 0;
						}
					}
					// Each value becomes uppercase hexadecimal, and a negative value keeps its
					// minus sign. The three are joined with dashes and compared exactly with the
					// trimmed stored key.
					String myKey1 = (Integer.toString(b1, 16)).toUpperCase() + "-" + (Integer.toString(b2, 16)).toUpperCase()
						+ "-" + (Integer.toString(b3, 16)).toUpperCase();
					if( myKey1.equals(keyName2) )
					{
						// Only a match changes textPart2; the status label is not refreshed here.
						textPart2 = keyValue;
					}
				}
			}
			catch(Exception ex)
			{
			}
		}
	}

	// called by the key listener on the barcode text field
	static void updateCharCountOf(BarcodeFrame frame, KeyEvent event)
	{
		// Static bridge that lets the key listener reach the private updateCharCount.
		frame.updateCharCount(event);
	}

}  //class BarcodeFrame
