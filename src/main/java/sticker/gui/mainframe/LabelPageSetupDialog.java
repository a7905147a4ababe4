/*
 * Builds a fixed-layout Swing dialog where the user picks a paper size and a label grid, edits
 * page size, margins, rows and columns, watches a scaled preview, and on OK writes everything into
 * starterFrame.FrameSettings. Label formats come from a properties file and are unpacked into
 * parallel arrays indexed by format. The page list either applies a hard-coded paper size or names
 * a manufacturer, whose formats then replace the contents of the preset list. Page and margin
 * field changes and spinner changes go through updateFieldLimits, which rederives label width and
 * height from page size minus margins, and then through refreshLabelsPerPage, which updates the
 * count and repaints the PagePreviewPanel. The unit choice lives in the shared static
 * starterFrame.useInches; the unit buttons and applyFormatAt change it at once, and onCancel
 * restores it from the document properties.
 */
package sticker.gui.mainframe;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.NumberFormatter;

import sticker.gui.controls.InputValidator;

/**
 * Page / label setup dialog.
 */
public class LabelPageSetupDialog extends JDialog {
  /**
   * Set true by the page-size listener when a "Fanfold" row is chosen, and false for any other row
   * that contains a colon; the preview reads it to decide whether to draw the side strips.
   */
  public boolean fanfold = false;
  private starterFrame parentFrame = null;
  private Properties systemProperties = System.getProperties();
  private Locale locale = new Locale(systemProperties.getProperty("user.language"),
          systemProperties.getProperty("user.country"));
  /**
   * Built from the JVM's user.language and user.country properties; it formats and parses every
   * numeric field, so the decimal separator follows the user's locale, for example a comma in many
   * European locales.
   */
  public java.text.NumberFormat numberFormat = java.text.NumberFormat.getInstance(locale);
  private JPanel contentPanel = new JPanel();
  private JList pageSizeList = new JList();
  private JLabel pageWidthLabel = new JLabel();
  private JLabel pageHeightLabel = new JLabel();
  private JList labelPresetList = new JList();
  private JLabel standardLabelsLabel = new JLabel();
  private JFormattedTextField pageWidthField= new JFormattedTextField(numberFormat);
  private JFormattedTextField pageHeightField= new JFormattedTextField(numberFormat);
  private JFormattedTextField topMarginField= new JFormattedTextField(numberFormat);
  private JFormattedTextField bottomMarginField= new JFormattedTextField(numberFormat);
  private JFormattedTextField leftMarginField= new JFormattedTextField(numberFormat);
  private JFormattedTextField rightMarginField= new JFormattedTextField(numberFormat);
  private JSeparator leftSeparator = new JSeparator();
  private JLabel pageSizeLabel = new JLabel();
  private JSeparator rightSeparator = new JSeparator();
  private JSeparator bottomSeparator = new JSeparator();
  private JSeparator topSeparator = new JSeparator();
  private JSeparator leftEdgeSeparator = new JSeparator();
  private JSeparator rightEdgeSeparator = new JSeparator();
  private JLabel unitsLabel = new JLabel();
  /**
   * Both constructor arguments are this dialog; the panel reads the fields and spinners from it on
   * every paint.
   */
  private PagePreviewPanel previewPanel = new PagePreviewPanel(this, this);
  private JLabel previewLabel = new JLabel();
  /**
   * The page model holds manufacturer names and paper sizes and is rebuilt by resetPageSizeLists.
   * The preset list switches between labelPresetModel (hard-coded grids) and dynamicListModel (one
   * manufacturer's formats), and its listener tells which one is showing by comparing models.
   */
  private DefaultListModel pageSizeModel = new DefaultListModel();
  private DefaultListModel labelPresetModel = new DefaultListModel();
  private JRadioButton inchesButton = new JRadioButton();
  private JRadioButton millimetersButton = new JRadioButton();
  private ButtonGroup unitsGroup = new ButtonGroup();
  private JSeparator middleSeparator = new JSeparator();
  private JFormattedTextField labelWidthField = new JFormattedTextField(numberFormat);
  private JFormattedTextField labelHeightField = new JFormattedTextField(numberFormat);
  private JLabel labelHeightLabel = new JLabel();
  private JLabel labelWidthLabel = new JLabel();
  private JSpinner rowsSpinner = new JSpinner();
  private JLabel rowsLabel = new JLabel();
  private JLabel columnsLabel = new JLabel();
  private JSpinner columnsSpinner = new JSpinner();
  private JLabel labelsPerPageLabel = new JLabel();
  private JLabel leftMarginLabel = new JLabel();
  private JLabel topMarginLabel = new JLabel();
  private JScrollPane presetScroll = new JScrollPane();
  private JScrollPane pageSizeScroll = new JScrollPane();
  /**
   * saveAndClose compares the selected text with the second string, so wording changes must be
   * made in both places.
   */
  private String[] orientationOptions = new String[]{"Orientation: Portrait", "Orientation: Landscape"};
  private ComboBoxModel orientationModel = new DefaultComboBoxModel(orientationOptions);
  private JComboBox orientationCombo = new JComboBox();
  private JLabel bottomMarginLabel = new JLabel();
  private JLabel rightMarginLabel = new JLabel();
  private JButton okButton = new JButton();
  private JButton cancelButton = new JButton();
  private JButton helpButton = new JButton();
  private JMenuBar menuBar = new JMenuBar();

  /**
   * Entry i of every array describes the same label format, filled by loadLabelFormats; labelNames
   * starts empty so name lookups return -1 before loading. In label width, height, rows and
   * columns, -1 means applyFormatAt leaves that control alone; a measurement unit of 1 means
   * millimetres, and any other value means inches.
   */
  String[] labelNames = new String[0];
  int[] measurementUnits;
  double[] pageWidths;
  double[] pageHeights;
  double[] topMargins;
  double[] bottomMargins;
  double[] leftMargins;
  double[] rightMargins;
  double[] labelWidths;
  double[] labelHeights;
  int[] labelRows;
  int[] labelColumns;
  boolean[] predefinedFlags; // true if it is a pre-defined standard like Avery, Herma etc.

  /**
   * Holds the names of one manufacturer's formats, filled by fillListFrom and shown in the preset
   * list in place of the hard-coded grid presets.
   */
  private DefaultListModel dynamicListModel;

  /**
   * Builds the controls and, when editing (isNewPage false), loads the current document settings
   * into them; a new page keeps the defaults chosen in initComponents. Any exception is printed,
   * and the dialog stays as far as it was built.
   */
  public LabelPageSetupDialog(boolean isNewPage, starterFrame parentFRM) {
    try {
      parentFrame = parentFRM;
      initComponents();
      if (!isNewPage) {
        // this is for editing current page/label setup
        setTitle("Edit Page size/  Label stock");
        populateFromSettings();
       } else {
        // leave current settings intact (default values for new document)
        setTitle("[New Document] Select Page size / Label stock");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Orientation is set before the values are copied because selecting landscape runs
   * onOrientationChanged, which swaps page, margin and label values; the stored values written
   * afterwards are therefore not swapped again. inchesButton.setSelected fires no action event, so
   * the lists already built for the current unit are kept.
   */
  private void populateFromSettings() {
      if (!starterFrame.FrameSettings.getOrientationPortrait()) {
        orientationCombo.setSelectedIndex(1);
      }
      if (starterFrame.useInches) {
        inchesButton.setSelected(true);
      }
      pageWidthField.setValue(new Float(starterFrame.FrameSettings.getPageWidth()));
      pageHeightField.setValue(new Float(starterFrame.FrameSettings.getPageHeight()));
      topMarginField.setValue(new Float(starterFrame.FrameSettings.getPageTopMargin()));
      bottomMarginField.setValue(new Float(starterFrame.FrameSettings.getPageBottomMargin()));
      leftMarginField.setValue(new Float(starterFrame.FrameSettings.getPageLeftMargin()));
      rightMarginField.setValue(new Float(starterFrame.FrameSettings.getPageRightMargin()));
      labelWidthField.setValue(new Float(starterFrame.FrameSettings.getLabelWidth()));
      labelHeightField.setValue(new Float(starterFrame.FrameSettings.getLabelHeight()));
      rowsSpinner.setValue(new Integer(starterFrame.FrameSettings.getLabelRows()));
      columnsSpinner.setValue(new Integer(starterFrame.FrameSettings.getLabelCols()));

      // Selecting the stored rows runs the list selection listeners, which can rewrite page or
      // label fields from the chosen entry; updateFieldLimits then rederives label size from
      // whatever page size and margins remain.
      pageSizeList.setSelectedIndex(starterFrame.FrameSettings.getPageSizeIndex());
      labelPresetList.setSelectedIndex(starterFrame.FrameSettings.getLabelPresetIndex());
      pageSizeList.ensureIndexIsVisible(starterFrame.FrameSettings.getPageSizeIndex());
      labelPresetList.ensureIndexIsVisible(starterFrame.FrameSettings.getLabelPresetIndex());

      updateFieldLimits();
      refreshLabelsPerPage();
  }

  /**
   * Lays out every control at absolute pixel bounds on a null layout, wires the listeners and
   * makes the startup selection. Label formats are loaded first, so the arrays exist before any
   * list listener searches them.
   */
  private void initComponents() throws Exception {



    this.setSize(new Dimension(805, 555));
    getContentPane().setLayout(null);
    this.setResizable(false);
    loadLabelFormats();
    // Created before the startup selections run, since the page list listener may fill it through
    // fillListFrom.
    dynamicListModel =new DefaultListModel();

    contentPanel.setBounds(new Rectangle(0, 0, 820, 530));
    contentPanel.setBackground(new Color(222, 222, 222));
    contentPanel.setPreferredSize(new Dimension(680, 520));
    contentPanel.setLayout(null);
    contentPanel.setIgnoreRepaint(true);
    pageWidthLabel.setText("Page width:");
    pageWidthLabel.setBounds(new Rectangle(15, 253, 90, 15));
    pageWidthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    pageHeightLabel.setText("Page height:");
    pageHeightLabel.setBounds(new Rectangle(15, 278, 90, 15));
    pageHeightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    labelPresetList.setModel(labelPresetModel);
    inchesButton.setText("Inches");
    inchesButton.setBounds(new Rectangle(10, 465, 135, 25));
    inchesButton.setOpaque(false);
    inchesButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onInchesSelected(e);
      }
    });
    millimetersButton.setText("Millimeters");
    millimetersButton.setBounds(new Rectangle(10, 485, 135, 25));
    millimetersButton.setOpaque(false);
    millimetersButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onMillimetersSelected(e);
      }
    });
    middleSeparator.setRequestFocusEnabled(false);
    middleSeparator.setOrientation(SwingConstants.VERTICAL);
    middleSeparator.setBounds(new Rectangle(205, 440, 10, 70));
    labelWidthField.setBounds(new Rectangle(315, 305, 70, 20));
    labelWidthField.setText("0");

    labelHeightField.setText("0");
    labelHeightField.setBounds(new Rectangle(315, 330, 70, 20));
    labelHeightLabel.setText("Label height:");
    labelHeightLabel.setBounds(new Rectangle(220, 333, 90, 15));
    labelHeightLabel.setHorizontalTextPosition(SwingConstants.LEADING);
    labelHeightLabel.setHorizontalAlignment(SwingConstants.TRAILING);
    labelWidthLabel.setText("Label width:");
    labelWidthLabel.setBounds(new Rectangle(225, 308, 85, 15));
    labelWidthLabel.setHorizontalTextPosition(SwingConstants.LEADING);
    labelWidthLabel.setHorizontalAlignment(SwingConstants.TRAILING);
    rowsSpinner.setBounds(new Rectangle(315, 355, 70, 20));
    rowsLabel.setText("Rows:");
    rowsLabel.setBounds(new Rectangle(235, 358, 75, 15));
    rowsLabel.setToolTipText("null");
    rowsLabel.setHorizontalAlignment(SwingConstants.TRAILING);
    columnsLabel.setText("Columns:");
    columnsLabel.setBounds(new Rectangle(235, 383, 75, 15));
    columnsLabel.setToolTipText("null");
    columnsLabel.setHorizontalAlignment(SwingConstants.TRAILING);

    columnsSpinner.setBounds(new Rectangle(315, 380, 70, 20));
    labelsPerPageLabel.setText("Labels per page: ");
    labelsPerPageLabel.setBounds(new Rectangle(220, 410, 220, 20));
    labelsPerPageLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

    leftMarginField.setText("10");
    leftMarginField.setBounds(new Rectangle(110, 355, 85, 20));
    leftMarginLabel.setText("Left margin:");
    leftMarginLabel.setBounds(new Rectangle(15, 358, 90, 15));
    leftMarginLabel.setHorizontalAlignment(SwingConstants.RIGHT);

    topMarginLabel.setText("Top margin:");
    topMarginLabel.setBounds(new Rectangle(15, 308, 90, 15));
    topMarginLabel.setHorizontalAlignment(SwingConstants.RIGHT);

    topMarginField.setBounds(new Rectangle(110, 305, 85, 20));
    topMarginField.setText("10");

    presetScroll.setBounds(new Rectangle(215, 30, 225, 265));
    pageSizeScroll.setBounds(new Rectangle(15, 30, 180, 210));
    presetScroll.getViewport().add(labelPresetList, null);
    pageSizeScroll.getViewport().add(pageSizeList, null);
    contentPanel.add(helpButton, null);
    contentPanel.add(cancelButton, null);
    contentPanel.add(okButton, null);
    contentPanel.add(rightMarginLabel, null);
    contentPanel.add(bottomMarginLabel, null);
    contentPanel.add(orientationCombo, null);
    contentPanel.add(pageSizeScroll, null);
    contentPanel.add(presetScroll, null);
    contentPanel.add(topMarginLabel, null);
    contentPanel.add(leftMarginLabel, null);
    contentPanel.add(labelsPerPageLabel, null);
    contentPanel.add(columnsSpinner, null);
    contentPanel.add(columnsLabel, null);
    contentPanel.add(rowsLabel, null);
    contentPanel.add(rowsSpinner, null);
    contentPanel.add(labelWidthLabel, null);
    contentPanel.add(labelHeightLabel, null);
    contentPanel.add(middleSeparator, null);
    contentPanel.add(millimetersButton, null);
    contentPanel.add(inchesButton, null);
    contentPanel.add(previewLabel, null);
    contentPanel.add(unitsLabel, null);
    contentPanel.add(rightEdgeSeparator, null);
    contentPanel.add(previewPanel, null);
    contentPanel.add(leftEdgeSeparator, null);
    contentPanel.add(topSeparator, null);
    contentPanel.add(bottomSeparator, null);
    contentPanel.add(rightSeparator, null);
    contentPanel.add(pageSizeLabel, null);
    contentPanel.add(leftSeparator, null);
    contentPanel.add(standardLabelsLabel, null);
    contentPanel.add(pageHeightLabel, null);
    contentPanel.add(pageWidthLabel, null);
    contentPanel.add(pageHeightField, null);
    contentPanel.add(pageWidthField, null);
    contentPanel.add(topMarginField, null);
    contentPanel.add(bottomMarginField, null);
    contentPanel.add(leftMarginField, null);
    contentPanel.add(rightMarginField, null);
    contentPanel.add(labelHeightField, null);
    contentPanel.add(labelWidthField, null);
    previewLabel.setText("Preview:");
    previewLabel.setBounds(new Rectangle(465, 10, 180, 15));
    previewPanel.setBackground(new Color(127, 127, 127));
    previewPanel.setBounds(new Rectangle(465, 30, 305, 395));
    unitsLabel.setBounds(new Rectangle(10, 445, 190, 20));
    unitsLabel.setText("Show measurement units in:");
    rightEdgeSeparator.setRequestFocusEnabled(false);
    rightEdgeSeparator.setOrientation(SwingConstants.VERTICAL);
    rightEdgeSeparator.setBounds(new Rectangle(785, 10, 10, 420));
    leftEdgeSeparator.setRequestFocusEnabled(false);
    leftEdgeSeparator.setOrientation(SwingConstants.VERTICAL);
    leftEdgeSeparator.setBounds(new Rectangle(5, 10, 10, 420));
    topSeparator.setBounds(new Rectangle(10, 5, 770, 10));
    topSeparator.setRequestFocusEnabled(false);
    bottomSeparator.setRequestFocusEnabled(false);
    bottomSeparator.setBounds(new Rectangle(10, 435, 770, 10));
    rightSeparator.setBounds(new Rectangle(450, 10, 10, 420));
    rightSeparator.setOrientation(SwingConstants.VERTICAL);
    rightSeparator.setRequestFocusEnabled(false);
    pageSizeLabel.setBounds(new Rectangle(15, 10, 180, 15));
    pageSizeLabel.setText("Page/Paper Size:");
    leftSeparator.setRequestFocusEnabled(false);
    leftSeparator.setOrientation(SwingConstants.VERTICAL);
    leftSeparator.setBounds(new Rectangle(205, 10, 10, 420));
    pageHeightField.setBounds(new Rectangle(110, 275, 85, 20));
    pageWidthField.setBounds(new Rectangle(110, 250, 85, 20));
    pageWidthField.setValue(new Double(400));
    pageWidthField.setColumns(10);
    standardLabelsLabel.setBounds(new Rectangle(220, 10, 180, 15));
    standardLabelsLabel.setText("Standard label sizes:");
    // Both spinners allow 1 to 200 in steps of 1 and start at 4; the minimum of 1 keeps the
    // divisions by rows and columns in updateFieldLimits and in the preview away from zero.
    int minimum = 1;
    int maximum = 200;
    int step = 1;
    int initialValue = 4;
    SpinnerNumberModel rowsModel = new SpinnerNumberModel(initialValue, minimum, maximum, step);
    SpinnerNumberModel columnsModel = new SpinnerNumberModel(initialValue, minimum, maximum, step);
    setJMenuBar(menuBar);
    cancelButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onCancel(e);
      }
    });
    // Closing the window goes through onCancel, so the unit flag is restored just as with the
    // Cancel button.
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent e) {
        onCancel(null);
      }
    });
    // A listener added without a property name hears every property change of the field. Page and
    // margin handlers recompute label size, while the label width and height handlers only refresh
    // the count and the preview.
    labelHeightField.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        onLabelHeightChanged(e);
      }
    });
    labelWidthField.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        onLabelWidthChanged(e);
      }
    });
    okButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        saveAndClose(e);
      }
    });
    rightMarginField.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        onRightMarginChanged(e);
      }
    });
    leftMarginField.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        onLeftMarginChanged(e);
      }
    });
    bottomMarginField.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        onBottomMarginChanged(e);
      }
    });
    topMarginField.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        onTopMarginChanged(e);
      }
    });
    pageHeightField.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        onPageHeightChanged(e);
      }
    });
    pageWidthField.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        onPageWidthChanged(e);
      }
    });
    helpButton.setBounds(new Rectangle(685, 460, 80, 30));
    helpButton.setText("Help");
    cancelButton.setText("Cancel");
    cancelButton.setBounds(new Rectangle(505, 460, 80, 30));
    okButton.setBounds(new Rectangle(595, 460, 80, 30));
    okButton.setText("OK");
    orientationCombo.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        onOrientationChanged(e);
      }
    });
    rightMarginLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    rightMarginLabel.setBounds(new Rectangle(15, 383, 90, 15));
    rightMarginLabel.setText("Right margin:");
    rightMarginField.setBounds(new Rectangle(110, 380, 85, 20));
    rightMarginField.setText("10");
    bottomMarginLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    bottomMarginLabel.setBounds(new Rectangle(15, 333, 90, 15));
    bottomMarginLabel.setText("Bottom margin:");
    bottomMarginField.setText("10");
    bottomMarginField.setBounds(new Rectangle(110, 330, 85, 20));
    orientationCombo.setBounds(new Rectangle(15, 410, 180, 20));
    // The listeners sit on the spinner itself, so they keep receiving changes after setModel
    // installs the numeric models below.
    columnsSpinner.addChangeListener(new ChangeListener() {

      public void stateChanged(ChangeEvent e) {
       onColumnsChanged(e); 
      }
    });
    rowsSpinner.addChangeListener(new ChangeListener() {

      public void stateChanged(ChangeEvent e) {
        onRowsChanged(e);
      }
    });
    rowsSpinner.setModel(rowsModel);
    columnsSpinner.setModel(columnsModel);
    // Fills both models and sets the default margins before the list selection listeners are
    // added, so its own selections fill no page fields; the selections made at the end of this
    // method, once the listeners exist, do.
    resetPageSizeLists();
    pageSizeList.setModel(pageSizeModel);
    labelPresetList.addListSelectionListener(new ListSelectionListener() {

      public void valueChanged(ListSelectionEvent e) {
        // While the hard-coded grid list is showing, columns and rows are cut out of the row text;
        // while a manufacturer's list is showing, the format is looked up by exact name and copied
        // into the fields.
        if (labelPresetList.getModel().equals(labelPresetModel)) {
          // empty or default predefined list

        if (!labelPresetList.isSelectionEmpty()) {
        String entryToParse;
        Object val=labelPresetList.getSelectedValue();
        entryToParse = val.toString().trim();
        // Separator rows and the "CUSTOM LABEL SIZE:" row leave every field as it is.
        if (val.toString().startsWith("--") || val.toString().trim().toUpperCase().startsWith("CUS")) {
          // doing nothing
          // user is selecting a separator ---------
        } else {
          // get the label specs from the currently selected item
          int beginning = val.toString().indexOf(":", 1) + 1;
          // For "12 per page: 3 col: 4 row:", the first colon after position 1 ends "12 per page",
          // so the columns text is " 3 " up to "col". The next colon follows "col", so the rows
          // text is " 4 " up to "row", trimmed to "4". Offsets come from the untrimmed string and
          // are applied to the trimmed copy; they match because these rows have no leading spaces.
          int end = val.toString().indexOf("col", beginning);
          String columnsToParse = entryToParse.substring(beginning, end);
          beginning = val.toString().indexOf(":", end) + 1;
          String rowsToParse = entryToParse.substring(beginning, val.toString().indexOf("row", beginning)).trim();
          
        // Both values go through the shared InputValidator parser with a description string. When
        // a spinner value changes, onRowsChanged or onColumnsChanged recomputes label width and
        // height for the new grid.
        rowsSpinner.setValue(new Integer(starterFrame.inputValidator.parseIntField(rowsToParse, "label rows per page")));
        columnsSpinner.setValue(new Integer(starterFrame.inputValidator.parseIntField(columnsToParse, "label columns per page")));
        refreshLabelsPerPage();
        }
        }

        } else {
          // this is a selection from the list of specific manufacturers
        if (!labelPresetList.isSelectionEmpty()) {
          Object entry = labelPresetList.getSelectedValue();
          // get the selected item, locate its offset
          int index = findIndexByName(entry.toString().trim());
          if (index > -1) {
            applyFormatAt(index); // put the data from the structures into fields
            refreshLabelsPerPage();
          }
        }
        }
      }
    });
    labelPresetList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    pageSizeList.setAutoscrolls(true);
    pageSizeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    pageSizeList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // Rows without a colon are manufacturer names. Rows with a colon are paper sizes, fanfold,
        // separators or the custom entry.
        if (!pageSizeList.isSelectionEmpty()) {
          Object entry = pageSizeList.getSelectedValue();
          if (entry.toString().trim().toUpperCase().indexOf(":") == -1) {
            // Takes the first format whose name contains the manufacturer text. The formats shown
            // start two entries after it, and the first of those is applied and selected at once.
            int index = findIndexByPartialName(entry.toString().trim());
            if (index > -1) { // the list and the fields are filled from the entry two places further on
              fillListFrom(index + 2);
              applyFormatAt(index + 2);
              labelPresetList.setSelectedIndex(0);
              refreshLabelsPerPage();
              labelPresetList.ensureIndexIsVisible(1);
            }
          } else {
            // recall the hardcoded default list
            labelPresetList.setModel(labelPresetModel);
            // Fanfold only sets the flag and repaints; the page fields keep their values.
            if (entry.toString().trim().toUpperCase().startsWith("FANF")) {
             fanfold=true;
             refreshLabelsPerPage();
             return;
            } else {
             fanfold=false;
            }
            if (entry.toString().startsWith(":--") || entry.toString().trim().toUpperCase().startsWith("CUS")
                 || entry.toString().trim().toUpperCase().startsWith("FANF")) {
              // doing nothing
              // user selected a separator ----------
            } else {
              int beginning;
              // Paper rows always give width first, so orientation is reset to portrait before the
              // sizes are written. Leaving landscape this way runs onOrientationChanged, which
              // swaps the old values first.
              orientationCombo.setSelectedIndex(0);
              beginning = entry.toString().indexOf(":", 1) + 1;
              // For "A4: 210 × 297", the colon ends at offset 3, the space search starts at 6 and
              // finds the space before "×" at 7, so the width text is " 210". The height is read
              // from three characters later, offset 10, to the end: "297". The same steps give 8.5
              // and 11 for "Letter: 8.5 × 11".
              int ending = entry.toString().indexOf(" ", beginning + 3);
              String widthTmp = entry.toString().substring(beginning, ending).trim();
              double size;
              // Double.parseDouble always reads '.' as the decimal point, matching the list texts;
              // the value is set as a Double so the field shows it in the user's locale.
              size = Double.parseDouble(widthTmp);
              pageWidthField.setValue(new Double(size));
              size = Double.parseDouble(entry.toString().substring(ending + 3, entry.toString().length()).trim());
              pageHeightField.setValue(new Double(size));
              // Preset index 7 is the 3 × 7 row, so picking a paper size also resets the grid to
              // 21 labels.
              labelPresetList.setSelectedIndex(7);
              labelPresetList.ensureIndexIsVisible(1);
              refreshLabelsPerPage();
            }
          }

        }
      }
    });
    // Add the buttons to the unitsGroup of mutually exclusive buttons
    unitsGroup.add(inchesButton);
    unitsGroup.add(millimetersButton);
    orientationCombo.setModel(orientationModel);

    // Millimetres is the startup unit; populateFromSettings switches to inches for a document
    // saved in inches.
    inchesButton.setSelected(false);
    millimetersButton.setSelected(true);
    pageWidthField.setHorizontalAlignment(SwingConstants.TRAILING);
    pageHeightField.setHorizontalAlignment(SwingConstants.TRAILING);
    topMarginField.setHorizontalAlignment(SwingConstants.TRAILING);
    bottomMarginField.setHorizontalAlignment(SwingConstants.TRAILING);
    leftMarginField.setHorizontalAlignment(SwingConstants.TRAILING);
    rightMarginField.setHorizontalAlignment(SwingConstants.TRAILING);
    labelWidthField.setHorizontalAlignment(SwingConstants.TRAILING);
    labelHeightField.setHorizontalAlignment(SwingConstants.TRAILING);
    // In the metric page list, index 6 is A4, and preset index 7 is 21 per page, so a new metric
    // document starts on A4 with 3 × 7 labels. In the inch list the same page index is Legal. Both
    // selections run their listeners.
    pageSizeList.setSelectedIndex(6);
    labelPresetList.setSelectedIndex(7);
    labelPresetList.ensureIndexIsVisible(1);

    getContentPane().add(contentPanel, null);
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setLocationRelativeTo(null);
  }

  /**
   * Rebuilds both list models for the current value of starterFrame.useInches: grid presets,
   * manufacturer names, then paper sizes in millimetres or inches. It resets all four margins to
   * 10 mm or 0.4 in. Page and label sizes already in the fields are not converted.
   */
  private void resetPageSizeLists() {
        pageSizeList.clearSelection();
        pageSizeList.removeAll();
        labelPresetList.clearSelection();
        labelPresetList.removeAll();
        pageSizeModel.removeAllElements();
        labelPresetModel.removeAllElements();

    // Each row must keep the shape "N per page: C col: R row:", because the preset listener cuts
    // columns and rows out of it using the colons and the words "col" and "row".
    labelPresetModel.addElement("1 per page: 1 col: 1 row:");
    labelPresetModel.addElement("2 per page: 1 col: 2 row:");
    labelPresetModel.addElement("4 per page: 2 col: 2 row:");
    labelPresetModel.addElement("6 per page: 2 col: 3 row:");
    labelPresetModel.addElement("9 per page: 3 col: 3 row:");
    labelPresetModel.addElement("12 per page: 3 col: 4 row:");
    labelPresetModel.addElement("15 per page: 3 col: 5 row:");
    labelPresetModel.addElement("21 per page: 3 col: 7 row:");
    labelPresetModel.addElement("24 per page: 3 col: 8 row:");
    labelPresetModel.addElement("27 per page: 3 col: 9 row:");
    labelPresetModel.addElement("33 per page: 3 col: 11 row:");
    labelPresetModel.addElement("40 per page: 4 col: 10 row:");
    labelPresetModel.addElement("44 per page: 4 col: 11 row:");
    labelPresetModel.addElement("51 per page: 3 col: 17 row:");
    labelPresetModel.addElement("56 per page: 4 col: 14 row:");
    labelPresetModel.addElement("65 per page: 5 col: 13 row:");
    labelPresetModel.addElement("68 per page: 4 col: 17 row:");
    labelPresetModel.addElement("-----------------------");
    labelPresetModel.addElement("CUSTOM LABEL SIZE:");
        // fill with the predefined labels formats
        pageSizeModel.addElement("Avery A4 A5");
        pageSizeModel.addElement("Avery Standard");
        pageSizeModel.addElement("Herma");
        pageSizeModel.addElement("Zweckform");
        // Rows without a colon are read as manufacturer names by the page list listener.
        // Separators are wrapped in colons so they fall into the paper-size branch, where they are
        // ignored.
        pageSizeModel.addElement(":-----------------------:");
    if (!starterFrame.useInches) {
      // Metric units
        pageSizeModel.addElement("A3: 297 \u00d7 420");
        // Paper rows must keep "name: width × height" with one space on each side of the sign,
        // since the listener reads the height starting three characters after the space that ends
        // the width.
        pageSizeModel.addElement("A4: 210 \u00d7 297");
        pageSizeModel.addElement("A5: 148 \u00d7 210");
        pageSizeModel.addElement("B4: 250 \u00d7 353");
        pageSizeModel.addElement("B5: 176 \u00d7 250");
        pageSizeModel.addElement("B6 : 125 \u00d7 176");
        pageSizeModel.addElement("Letter: 216 \u00d7 279");
        pageSizeModel.addElement("Legal: 216 \u00d7 356");
        pageSizeModel.addElement("Executive: 190 \u00d7 254");
        // "Fanfold: " contains a colon, so it is handled in the paper branch, where only the
        // fanfold flag changes.
        pageSizeModel.addElement("Fanfold: ");
        pageSizeModel.addElement(":-----------------------:");
        pageSizeModel.addElement("CUSTOM SIZE: nn  \u00d7 nn");
        pageSizeList.setSelectedIndex(6);
        topMarginField.setValue(new Float(10));
        leftMarginField.setValue(new Float(10));
        rightMarginField.setValue(new Float(10));
        bottomMarginField.setValue(new Float(10));
    } else {
        // USA (inches)
        pageSizeModel.addElement("Letter: 8.5 \u00d7 11");
        pageSizeModel.addElement("Legal: 8.5 \u00d7 14");
        pageSizeModel.addElement("Executive: 7.25 \u00d7 10.5");
        pageSizeModel.addElement("A3: 11.69 \u00d7 16.5");
        pageSizeModel.addElement("A4: 8.27 \u00d7 11.69");
        pageSizeModel.addElement("A5: 5.82 \u00d7 8.26");
        pageSizeModel.addElement("B4: 9.82 \u00d7 13.88");
        pageSizeModel.addElement("B5: 6.94 \u00d7 9.84");
        pageSizeModel.addElement("B6: 4.94 \u00d7 6.94");
        pageSizeModel.addElement("Fanfold: ");
        pageSizeModel.addElement(":-----------------------:");
        pageSizeModel.addElement("CUSTOM SIZE: nn  \u00d7 nn");
        pageSizeList.setModel(pageSizeModel);
        pageSizeList.setSelectedIndex(5);
        topMarginField.setValue(new Float(0.4));
        leftMarginField.setValue(new Float(0.4));
        rightMarginField.setValue(new Float(0.4));
        bottomMarginField.setValue(new Float(0.4));
    }
        // end of inches
        labelPresetList.setModel(labelPresetModel);
        labelPresetList.setSelectedIndex(7);
        labelPresetList.ensureIndexIsVisible(18);
        refreshLabelsPerPage();
  }

  /**
   * Changes the shared unit flag at once and rebuilds the lists in that unit; if the dialog is
   * then cancelled, onCancel restores the flag from the document properties.
   */
  private void onInchesSelected(ActionEvent e) {
    starterFrame.useInches=true;
    resetPageSizeLists();
  }

  private void onMillimetersSelected(ActionEvent e) {
    starterFrame.useInches=false;
    resetPageSizeLists();
  }

  /**
   * Shows rows × columns; for example, 8 rows and 3 columns give "Labels per page: 24". If the
   * shared static InputValidator.hasError flag is set at either check, the validator's error
   * dialog is shown instead, and the label and preview stay as they were.
   */
  private void refreshLabelsPerPage() {
    int rows = ((Integer) rowsSpinner.getValue()).intValue();
    if (InputValidator.hasError) {
      starterFrame.inputValidator.showErrorDialog();
      return;
    }
    int cols = ((Integer) columnsSpinner.getValue()).intValue();
    if (InputValidator.hasError) {
      starterFrame.inputValidator.showErrorDialog();
      return;
    }
    labelsPerPageLabel.setText("Labels per page: " + rows * cols);
    previewPanel.repaint();
  }

  /**
   * A new row or column count changes the label size, so the derived sizes and limits are
   * recomputed before the count.
   */
  private void onRowsChanged(ChangeEvent e) {
    updateFieldLimits();
    refreshLabelsPerPage();
  }

  private void onColumnsChanged(ChangeEvent e) {
    updateFieldLimits();
    refreshLabelsPerPage();
  }

  /**
   * Turns the page a quarter turn when an orientation item becomes selected. Width and height
   * swap, and the margins rotate: left takes bottom, bottom takes right, right takes top, and top
   * takes the old left. For margins top 5, right 6, bottom 7, left 8, the result is top 8, right
   * 5, bottom 6, left 7. Label width and height swap too. The deselect event of the old item is
   * ignored, so each change swaps only once.
   */
  private void onOrientationChanged(ItemEvent e) {
    if (e.getSource() == orientationCombo) {
      if (e.getStateChange() == ItemEvent.SELECTED) {
        // tmp holds the one value in each cycle that is overwritten before it is read.
        float tmp = 0;
        tmp = readFloat(pageHeightField);
        pageHeightField.setValue(new Float(readFloat(pageWidthField)));
        pageWidthField.setValue(new Float(tmp));
        tmp = readFloat(leftMarginField);
        leftMarginField.setValue(new Float(readFloat(bottomMarginField)));
        bottomMarginField.setValue(new Float(readFloat(rightMarginField)));
        rightMarginField.setValue(new Float(readFloat(topMarginField)));
        topMarginField.setValue(new Float(tmp));
        tmp = readFloat(labelWidthField);
        labelWidthField.setValue(new Float(readFloat(labelHeightField)));
        labelHeightField.setValue(new Float(tmp));
        // Each setValue above can fire the field's listener and recompute label sizes mid-swap;
        // this final call rederives them from the finished page and margins.
        updateFieldLimits();
      }
    }
  }

  /**
   * A page or margin change recomputes the derived label size and the field limits, then the count
   * and the preview.
   */
  private void onPageWidthChanged(PropertyChangeEvent e) {
    updateFieldLimits();
    refreshLabelsPerPage();
  }

  private void onPageHeightChanged(PropertyChangeEvent e) {
    updateFieldLimits();
    refreshLabelsPerPage();
  }

  private void onTopMarginChanged(PropertyChangeEvent e) {
    updateFieldLimits();
    refreshLabelsPerPage();
  }

  private void onBottomMarginChanged(PropertyChangeEvent e) {
    updateFieldLimits();
    refreshLabelsPerPage();
  }

  private void onLeftMarginChanged(PropertyChangeEvent e) {
    updateFieldLimits();
    refreshLabelsPerPage();
  }

  private void onRightMarginChanged(PropertyChangeEvent e) {
    updateFieldLimits();
    refreshLabelsPerPage();
  }

  /**
   * Parses the field's current text, not its committed value, using the locale numberFormat, so an
   * entry still being typed is read as shown. NumberFormat reads leading digits and stops at the
   * first character it can't use, so "12abc" gives 12. Text that does not parse at all, an empty
   * field included, returns 0 and sets the field to 0, which fires the field's property listeners.
   */
  public float readFloat(JFormattedTextField tf) {
    float tmp = 0;
    // it is supposed that a valid numeric field is given to readFloat
    try {
      Number num = numberFormat.parse(tf.getText().trim());
      tmp = num.floatValue();
    } catch (ParseException ex) {
      // set the field to 0 (zero)
      tf.setValue(new Float(0));
    }
    return tmp;
  }

  /**
   * Commits the dialog to the document on OK. documentGuard.canProceed may stop it before anything
   * changes; otherwise the settings are reset and then every value is written, so nothing from the
   * previous setup survives. Values come from field text through readFloat, so an unparsable field
   * is saved as 0.
   */
  private void saveAndClose(ActionEvent e) {
       // final chance to abort page/labels setup
       if (!starterFrame.documentGuard.canProceed()) return;
    starterFrame.FrameSettings.resetDocument(); // reset everything
    starterFrame.FrameSettings.setLabelRows(((Integer) rowsSpinner.getValue()).intValue());
    starterFrame.FrameSettings.setLabelCols(((Integer) columnsSpinner.getValue()).intValue());
    float tmp = 0;
    tmp = readFloat(labelHeightField);
    starterFrame.FrameSettings.setLabelHeight(tmp);
    tmp = readFloat(labelWidthField);
    starterFrame.FrameSettings.setLabelWidth(tmp);
    tmp = readFloat(pageHeightField);
    starterFrame.FrameSettings.setPageHeight(tmp);
    tmp = readFloat(pageWidthField);
    starterFrame.FrameSettings.setPageWidth(tmp);
    tmp = readFloat(topMarginField);
    starterFrame.FrameSettings.setPageTopMargin(tmp);
    tmp = readFloat(bottomMarginField);
    starterFrame.FrameSettings.setPageBottomMargin(tmp);
    tmp = readFloat(leftMarginField);
    starterFrame.FrameSettings.setPageLeftMargin(tmp);
    tmp = readFloat(rightMarginField);
    starterFrame.FrameSettings.setPageRightMargin(tmp);
    // Portrait unless the combo shows exactly the landscape text, ignoring case.
    starterFrame.FrameSettings.setOrientationPortrait(!orientationCombo.getSelectedItem().toString().equalsIgnoreCase(
            "Orientation: Landscape"));

    // The list indices are stored so populateFromSettings can reselect the same rows; -1 is stored
    // when nothing is selected.
    starterFrame.FrameSettings.setPageSizeIndex(pageSizeList.getSelectedIndex());
    starterFrame.FrameSettings.setLabelPresetIndex(labelPresetList.getSelectedIndex());
    // The unit is saved as "true" or "false" under "useInches", the same key onCancel reads back.
    starterFrame.FrameSettings.getProperties().put("useInches", new Boolean(starterFrame.useInches).toString());
     
       // The dialog is disposed first. The editor is then marked changed, loses its selected item
       // (-1) and repaints, and finally the frame applies the new page setup.
       dispose();
       parentFrame.getEditorPanel().setChanged(true);
       parentFrame.getEditorPanel().setSelectedIndex(-1);
       parentFrame.getEditorPanel().repaint();
       parentFrame.applyPageSetup();
  }

  /**
   * Label width is (page width − left − right) / columns and label height is (page height − top −
   * bottom) / rows. For A4 210 × 297 mm with 10 mm margins, 3 columns and 8 rows, this gives
   * 63.333 × 34.625. Each label field is then capped at that derived value with a floor of 0.1,
   * page fields get a floor of 0.1, and each margin is capped at a third of the page dimension it
   * cuts into, 99 for top and bottom on A4.
   */
  private void updateFieldLimits() {
    // recompute the label size and the limits of the numeric fields
    Float f;

    f = new Float((readFloat(pageWidthField) - readFloat(leftMarginField) - readFloat(rightMarginField)) /
                  ((Integer) columnsSpinner.getValue()).intValue());
    // Writing the label fields fires their listeners, which only refresh the count and the preview
    // and do not call back here.
    labelWidthField.setValue(f);
    f = new Float((readFloat(pageHeightField) - readFloat(topMarginField) - readFloat(bottomMarginField)) /
                  ((Integer) rowsSpinner.getValue()).intValue());
    labelHeightField.setValue(f);
    // The cast relies on each field having been built from a NumberFormat, for which
    // JFormattedTextField installs a NumberFormatter; the minimum and maximum apply when that
    // formatter converts edited text.
    NumberFormatter nf = (NumberFormatter) labelWidthField.getFormatter();
    nf.setMinimum(new Float(0.1f));
    nf.setMaximum(new Float(readFloat(labelWidthField)));
    nf = (NumberFormatter) labelHeightField.getFormatter();
    nf.setMinimum(new Float(0.1f));
    nf.setMaximum(new Float(readFloat(labelHeightField)));
    nf = (NumberFormatter) pageWidthField.getFormatter();
    nf.setMinimum(new Float(0.1f));
    nf = (NumberFormatter) pageHeightField.getFormatter();
    nf.setMinimum(new Float(0.1f));
    nf = (NumberFormatter) topMarginField.getFormatter();
    nf.setMinimum(new Float(0));
    nf.setMaximum(new Float(readFloat(pageHeightField) / 3));
    nf = (NumberFormatter) bottomMarginField.getFormatter();
    nf.setMinimum(new Float(0));
    nf.setMaximum(new Float(readFloat(pageHeightField) / 3));
    nf = (NumberFormatter) leftMarginField.getFormatter();
    nf.setMinimum(new Float(0));
    nf.setMaximum(new Float(readFloat(pageWidthField) / 3));
    nf = (NumberFormatter) rightMarginField.getFormatter();
    nf.setMinimum(new Float(0));
    nf.setMaximum(new Float(readFloat(pageWidthField) / 3));
  }

  private void onLabelWidthChanged(PropertyChangeEvent e) {
    refreshLabelsPerPage();
  }

  private void onLabelHeightChanged(PropertyChangeEvent e) {
    refreshLabelsPerPage();
  }

  /**
   * Paints a scaled picture of the page: the white sheet, dashed label outlines in the grid,
   * dimension arrows with size texts, and side strips for fanfold. Every paint reads the current
   * fields and spinners from the dialog, so a repaint after any change shows the new state.
   */
  static class PagePreviewPanel extends JPanel {
    /**
     * paintComponent declares locals with these same names, so painting neither reads nor changes
     * these fields.
     */
    public int availableWidth;
    public int availableHeight;
    private LabelPageSetupDialog owner;
    private Stroke dottedStroke;
    float dashPattern[];
    /**
     * One-pixel stroke dashed 2 on, 2 off, starting 3 into the pattern; it outlines the labels.
     */
    BasicStroke dashedStroke;
    private final LabelPageSetupDialog dialog;

    PagePreviewPanel(LabelPageSetupDialog dialog, LabelPageSetupDialog owner) {
      super();
      this.dialog = dialog;
      availableWidth = 0;
      availableHeight = 0;
      this.owner = null;
      this.dottedStroke = new BasicStroke(1.0f,
              BasicStroke.CAP_BUTT,
              BasicStroke.JOIN_BEVEL,
              0,
              new float[]{1, 1},
              0.0f);

      dashPattern = new float[]{2};
      dashedStroke = new BasicStroke(1.0f,
              BasicStroke.CAP_BUTT,
              BasicStroke.JOIN_MITER,
              2,
              dashPattern,
              3);

      availableWidth = getWidth() - 40;
      availableHeight = getHeight() - 40;
      this.owner = owner;
    }

    /**
     * The unit text appended to both size labels, chosen from the shared flag at paint time.
     */
    public String getUnitSuffix() {
      return (!starterFrame.useInches ? " mm" : " Inch.");
    }

    /**
     * Multiplies inch values by 10. Ratios such as the aspect ratio and margin fractions are
     * unchanged by this, while the gaps derived from these values come out in tenths of an inch.
     */
    float readScaledFloat(JFormattedTextField tf) {
      float tmp = dialog.readFloat(tf);
      if (starterFrame.useInches) {
        tmp = tmp * 10;
      }
      return tmp;
    }

    protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      Graphics2D g2 = (Graphics2D) g;
      g2.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
      g2.
              setRenderingHint(
              RenderingHints.KEY_ANTIALIASING,
              RenderingHints.VALUE_ANTIALIAS_ON);
      //preview visual rendering here
      g2.setColor(Color.white);
      // Shows the raw field values with the unit; readFloat returns a float, so 210 appears as
      // "210.0 mm".
      String widthText = dialog.readFloat(owner.pageWidthField) + "" + getUnitSuffix();
      String heightText = dialog.readFloat(owner.pageHeightField) + "" + getUnitSuffix();
      FontMetrics fm = g.getFontMetrics();
      int widthTextLength = fm.stringWidth(widthText);
      // Half the pixel width of the width text; it narrows the drawing area and shifts the page
      // left.
      int xFiller = widthTextLength / 2;
      int labelsColumns = ((Integer) dialog.columnsSpinner.getValue()).intValue();
      int labelsRows = ((Integer) dialog.rowsSpinner.getValue()).intValue();
      // Each gap is the space left after the labels and both margins, shared out per column or
      // row. Page 210 with 3 labels of 63.333 and 10 + 10 margins leaves about 0, so the gap is 0.
      // The gaps are in document units (×10 for inches) and are used as pixel counts after the int
      // cast.
      float labelHGap = (readScaledFloat(owner.pageWidthField) -
                         (readScaledFloat(owner.labelWidthField) * labelsColumns +
           readScaledFloat(owner.leftMarginField) + readScaledFloat(owner.rightMarginField))) /
              labelsColumns;
      float labelVGap = (readScaledFloat(owner.pageHeightField) -
                         (readScaledFloat(owner.labelHeightField) * labelsRows +
           readScaledFloat(owner.topMarginField) + readScaledFloat(owner.bottomMarginField))) /
              labelsRows;

      // The drawing area is the panel width minus 70 and xFiller, and the panel height minus 160;
      // at the panel's 305 × 395 bounds the height is 235.
      int availableWidth = getWidth() - 40 - 30 - xFiller;
      int availableHeight = getHeight() - 160;

      // figure out how large the page can be given the available area taking into account
      // the page aspect ratio:
      float aspectRatio =
              readScaledFloat(owner.pageWidthField) / readScaledFloat(owner.pageHeightField);
      // For A4 portrait the ratio is 210 / 297 ≈ 0.707, so the width becomes 235 × 0.707 ≈ 166
      // pixels. A landscape page keeps the width and derives the height instead. A square page,
      // ratio 1, takes the landscape branch.
      if (aspectRatio < 1) { // portrait
        availableWidth = (int) (availableHeight * aspectRatio);
      } else { // landscape
        availableHeight = (int) (availableWidth / aspectRatio);
      }

      // figure out what those margins would be given available area
      int scaledTop = (int) (readScaledFloat(owner.topMarginField) * availableHeight /
                             readScaledFloat(owner.pageHeightField));
      int scaledBottom = (int) (readScaledFloat(owner.bottomMarginField) * availableHeight /
                                readScaledFloat(owner.pageHeightField));
      int scaledLeft = (int) (readScaledFloat(owner.leftMarginField) * availableWidth /
                              readScaledFloat(owner.pageWidthField));
      int scaledRight = (int) (readScaledFloat(owner.rightMarginField) * availableWidth /
                               readScaledFloat(owner.pageWidthField));

      // figure out the size of the label areas on the page, excluding stickers
      Dimension labelDimension = new Dimension(availableWidth - scaledLeft - scaledRight,
                                               availableHeight - scaledBottom - scaledTop);
      int stickerHGap = (int) labelHGap;
      int stickerVGap = (int) labelVGap;
      // A sticker is its grid cell minus the gap, truncated. For A4 with 3 × 8 labels and 7-pixel
      // margins, the area of 152 × 221 gives stickers of 50 × 27.
      int stickerWidth = labelDimension.width / labelsColumns - stickerHGap;
      int stickerHeight = labelDimension.height / labelsRows - stickerVGap;

      // Rebuilding the area from the truncated sticker sizes keeps the sheet as wide as the drawn
      // grid: 3 × 50 = 150 and 8 × 27 = 216, so the page becomes 164 × 230 once the margins are
      // added and the last gap is removed.
      labelDimension.width = (stickerWidth + stickerHGap) * labelsColumns; // include even hidden areas, if left/right are too big
      labelDimension.height = (stickerHeight + stickerVGap) * labelsRows;
      int currentWidth = labelDimension.width + scaledLeft + scaledRight - stickerHGap; // also deduct the gaps
      int currentHeight = labelDimension.height + scaledTop + scaledBottom - stickerVGap; // also deduct the gaps
      // The left edge is centred, shifted left by xFiller and 15, then held between 20 and 30
      // pixels. The top is fixed at 30, leaving room above for the width arrow and text.
      int pageLeft = (getWidth() - currentWidth) / 2 - xFiller - 15;
      if (pageLeft < 20)
        pageLeft = 20;
      int pageTop = 30;
      if (pageLeft > 30)
        pageLeft = 30;
      // paint page
      g2.fillRect(pageLeft,
                  pageTop,
                  currentWidth,
                  currentHeight);
      Stroke currStroke = g2.getStroke();
      int arrowAdj = 0;
      // Fanfold adds an 8-pixel white strip outlined in light grey on each side, with small
      // circles every 10 pixels starting 5 down. arrowAdj moves the height arrow and text 8 pixels
      // right to clear the right strip.
      if (owner.fanfold) {
      // draw the "fan folds"
      g2.setColor(Color.white);
      g2.fillRect(
              pageLeft - 8,
              pageTop,
              8,
              currentHeight);
      g2.setColor(Color.lightGray);
      g2.drawRect(
              pageLeft - 8,
              pageTop,
              8,
              currentHeight);
      // right
      g2.setColor(Color.white);
      g2.fillRect(
              pageLeft + currentWidth,
              pageTop,
              8,
              currentHeight);
      g2.setColor(Color.lightGray);
      g2.drawRect(
              pageLeft + currentWidth,
              pageTop,
              8,
              currentHeight);
      arrowAdj= 8;
      for (int h=5;h<currentHeight;h=h+10) {
      g2.drawOval(pageLeft-5,pageTop+h,2, 2);
      g2.drawOval(pageLeft+currentWidth+3,pageTop+h,2, 2);
      }
      }
      // Labels are placed from the corner inside the top and left margins, stepping by sticker
      // size plus gap; the stroke saved before the fanfold strips is restored afterwards.
      g2.setStroke(dashedStroke);
      g2.setColor(Color.lightGray ); // labels border
      for (int row=0;row<labelsRows;row++) {
        for (int col=0;col<labelsColumns;col++) {
      g2.drawRect(pageLeft+scaledLeft+col*stickerWidth+col*stickerHGap, // "place"
                  pageTop+scaledTop+row*stickerHeight+row*stickerVGap, // "place"
                  stickerWidth, // "label rectangle on top of the label background"
                  stickerHeight);
        }
      }
      g2.setStroke(currStroke);
      g2.setColor(Color.blue);
      // ArrowDrawer is an inner class, so it is created through the dialog instance.
      ArrowDrawer ad = dialog.new ArrowDrawer();

      // draw width edges
      ad.
              drawArrow(g,
                        pageLeft, pageTop - 7,
                        0,
                        currentWidth,
                        ArrowDrawer.BOTH_ARROWS);
      // draw height edges
      ad.
              drawArrow(g,
                        pageLeft + 7 + currentWidth + arrowAdj, pageTop,
                        3 * Math.PI / 2,
                        currentHeight,
                        ArrowDrawer.BOTH_ARROWS);
      // Each text is drawn twice, first in dark grey one pixel to the left, then in blue on top,
      // which gives a shadow.
      g2.setColor(Color.darkGray);
      g2.
              drawString(widthText,
                         pageLeft + currentWidth / 3 - 1, pageTop - 12);
      g2.
              drawString(heightText,
                         pageLeft + 11 + currentWidth + arrowAdj, pageTop + currentHeight / 2);
      g2.setColor(Color.blue);
      g2.
              drawString(widthText,
                         pageLeft + currentWidth / 3, pageTop - 12);
      g2.
              drawString(heightText,
                         pageLeft + 12 + currentWidth + arrowAdj, pageTop + currentHeight / 2);
      // end of painting
      } // end paint method
  }

  /**
   * new Boolean(String) is true only for "true" in any letter case; if the key is absent the flag
   * becomes false, which means millimetres. Nothing is written to the settings.
   */
  private void onCancel(ActionEvent e) {
    // the unit buttons and the label stock list set the flag at once: give back the open document's unit
    starterFrame.useInches = new Boolean(starterFrame.FrameSettings.getProperties().getProperty("useInches")).booleanValue();
    dispose();
  }

  /**
   * Draws a line from (x, y) in the given direction with optional arrow heads.
   */
  public class ArrowDrawer {
    /**
     * Codes for the arrowType argument; any other value falls through to the default branch.
     */
    public static final int END_ARROW = 0,
            START_ARROW = 1,
            BOTH_ARROWS = 2,
            NO_ARROW = 3;
    public final double PI = Math.PI;

    /**
     * Draws a line arrLen pixels long from (x, y) at angle radians, measured anticlockwise from
     * the right. The sine is subtracted because screen y grows downward, so 0 runs right and 3π/2
     * runs down. A negative length is turned into the opposite direction. Each head is two 5-pixel
     * strokes drawn by recursive NO_ARROW calls: at the start at ±45° from the line, and at the
     * end at 135° and 225°, so both heads point outward.
     */
    public void drawArrow(Graphics g,
                          int x,
                          int y,
                          double angle,
                          int arrLen,
                          int arrowType) {
      try {
        if (arrLen < 0) {
          angle += PI;
          arrLen *= -1;
        }
        // Math.ceil rounds the end point up; at 3π/2 the cosine is a tiny negative number, and
        // ceil keeps lastX equal to x.
        int lastX = (int) Math.ceil(x + arrLen * Math.cos(angle));
        int lastY = (int) Math.ceil(y - arrLen * Math.sin(angle));

        g.drawLine(x, y, lastX, lastY);

        switch (arrowType) {
          case END_ARROW:
          drawArrow(g, lastX, lastY, angle + PI * 5 / 4, 5, NO_ARROW);
          drawArrow(g, lastX, lastY, angle + PI * 3 / 4, 5, NO_ARROW);
          break;

          case START_ARROW:
          drawArrow(g, x, y, angle - PI / 4, 5, NO_ARROW);
          drawArrow(g, x, y, angle + PI / 4, 5, NO_ARROW);
          break;

          case BOTH_ARROWS:
          drawArrow(g, x, y, angle - PI / 4, 5, NO_ARROW);
          drawArrow(g, x, y, angle + PI / 4, 5, NO_ARROW);
          drawArrow(g, lastX, lastY, angle + PI * 5 / 4, 5, NO_ARROW);
          drawArrow(g, lastX, lastY, angle + PI * 3 / 4, 5, NO_ARROW);
          break;

          case NO_ARROW:
          break;
          // An unknown type throws IllegalArgumentException after the line is drawn, and the
          // surrounding catch absorbs it.
          default:
          throw new IllegalArgumentException();
        }
      } catch (IllegalArgumentException ex) {
      }
    }
  }

    /**
     * Reads pageLabelsFormat.properties from starterFrame.getBaseDir() if the file exists there,
     * otherwise from the class path, and unpacks it into the parallel format arrays. An I/O error
     * is printed and returns before the arrays are replaced.
     */
    private void loadLabelFormats() {
         Properties prop = new Properties();

             String fileName = starterFrame.getBaseDir()+"pageLabelsFormat.properties";
             File f = new File(fileName);
             if (f.exists()) {
             try {
             FileInputStream fis = new FileInputStream(fileName);
             try { prop.load(fis); } finally { fis.close(); }
             } catch (java.io.IOException ex) {ex.printStackTrace();return;}
             } else {
             try {
             java.io.InputStream in = ClassLoader.getSystemResourceAsStream("pageLabelsFormat.properties");
             try { prop.load(in); } finally { in.close(); }
             } catch (java.io.IOException ex) {ex.printStackTrace();return;}
             }

      String key;
      String propertyKey;
      // TreeMap sorts keys as strings, so format ids are visited in string order ("10" before
      // "2"); that order sets each format's index and the order in which fillListFrom shows them.
      TreeMap tm = new TreeMap(prop);

      Set s = tm.keySet();
      Iterator i = s.iterator();
       // twelve keys per format
       int num=(s.size()-2)/12;
       this.labelNames=new String[num];
       this.measurementUnits=new int[num];
       this.pageWidths=new double[num];
       this.pageHeights=new double[num];
       this.topMargins=new double[num];
       this.bottomMargins=new double[num];
       this.leftMargins=new double[num];
       this.rightMargins=new double[num];
       this.labelWidths=new double[num];
       this.labelHeights=new double[num];
       this.labelRows=new int[num];
       this.labelColumns=new int[num];
       this.predefinedFlags=new boolean[num];
       propertyKey=null;
       String formatId=null;
       int formatIndex=0;
      // Reads the name keys in sorted order and stops at the first key that is not one, so every
      // "formatAFormatName" key must sort ahead of all other keys. Each name's id is the text
      // after its first dot, and the id fetches the other fields of that format.
      while (true) {
        key = (String) i.next();
        if (key.indexOf("formatAFormatName")==-1) break;
        labelNames[formatIndex]=(String) tm.get(key);
       // For a key "formatAFormatName.7" the id is "7", and the loop then reads
       // "formatPageWidth.7" and the rest.
       formatId=key.substring( key.indexOf(".")+1) ;
       propertyKey="formatMeasurmentUnit."+formatId;
        measurementUnits[formatIndex]=Integer.parseInt((String) tm.get(propertyKey));
        propertyKey="formatPageWidth."+formatId;
        pageWidths[formatIndex]= Double.parseDouble((String) tm.get(propertyKey));
        propertyKey="formatPageHeight."+formatId;
       pageHeights[formatIndex] = Double.parseDouble((String) tm.get(propertyKey));
        propertyKey="formatTopMargin."+formatId;
       topMargins[formatIndex] = Double.parseDouble((String) tm.get(propertyKey));
        propertyKey="formatBottomMargin."+formatId;
        bottomMargins[formatIndex]= Double.parseDouble((String) tm.get(propertyKey));
        propertyKey="formatLeftMargin."+formatId;
       leftMargins[formatIndex] = Double.parseDouble((String) tm.get(propertyKey));
        propertyKey="formatRightMargin."+formatId;
        rightMargins[formatIndex] = Double.parseDouble((String) tm.get(propertyKey));
        propertyKey="formatLabelWidth."+formatId;
        labelWidths[formatIndex]=Double.parseDouble((String) tm.get(propertyKey));
        propertyKey="formatLabelHeight."+formatId;
       labelHeights[formatIndex] = Double.parseDouble((String) tm.get(propertyKey));
       propertyKey="formatLabelRows."+formatId;
        labelRows[formatIndex] = Integer.parseInt((String) tm.get(propertyKey));
       propertyKey="formatLabelColumns."+formatId;
        labelColumns[formatIndex] = Integer.parseInt((String) tm.get(propertyKey));
       propertyKey="formatIsPredefinedStandard."+formatId;
        // Only the value 1 marks a predefined standard.
        predefinedFlags[formatIndex]= (Integer.parseInt((String) tm.get(propertyKey))==1);

       formatIndex++;
      }
  }

  public static void main(String[] args) {
    LabelPageSetupDialog l = new LabelPageSetupDialog(false,null);
    l.loadLabelFormats();
    System.exit(0);
  }
    /**
     * Copies format index into the fields as locale-formatted text. Page size and margins are
     * always written; label width, height, rows and columns are skipped when stored as -1. Unit 1
     * selects millimetres and any other value inches, and the shared flag follows at once. The
     * buttons are set with setSelected, so the page lists are not rebuilt. readFloat parses text,
     * so later computations see these numbers before they are committed.
     */
    public void applyFormatAt(int index) {
        pageWidthField.setText(numberFormat.format(pageWidths[index]));
        pageHeightField.setText(numberFormat.format(pageHeights[index]));
        topMarginField.setText(numberFormat.format(topMargins[index]));
        bottomMarginField.setText(numberFormat.format(bottomMargins[index]));
        leftMarginField.setText(numberFormat.format(leftMargins[index]));
        rightMarginField.setText(numberFormat.format(rightMargins[index]));
        if (labelWidths[index]!=-1) {
        labelWidthField.setText(numberFormat.format(labelWidths[index]));
        }
        if (labelHeights[index]!=-1) {
        labelHeightField.setText(numberFormat.format(labelHeights[index]));
        }
        if (labelRows[index]!=-1) {
        // A changed spinner value runs onRowsChanged or onColumnsChanged, which recomputes label
        // width and height from the page and margins written above, replacing the label sizes just
        // set.
        rowsSpinner.setValue(new Integer(labelRows[index]));
        }
        if (labelColumns[index]!=-1) {
        columnsSpinner.setValue(new Integer(labelColumns[index]));
        }
        if (measurementUnits[index]==1) {
          millimetersButton.setSelected(true);
          starterFrame.useInches=false;
          } else {
          inchesButton.setSelected(true);
          starterFrame.useInches=true;
        }
    }


    public void populateDemoLabelList(int which) {
        labelPresetList.clearSelection();
        labelPresetList.removeAll();
        labelPresetModel.removeAllElements();
        labelPresetModel.addElement("hopa cupa lista 1");
        labelPresetModel.addElement("hopa cupa lista 2");
        labelPresetModel.addElement("hopa cupa lista 3");
        labelPresetModel.addElement("hopa cupa lista 4");
        labelPresetModel.addElement("hopa cupa lista 5");
        labelPresetModel.addElement("hopa cupa lista 6");
        labelPresetModel.addElement("hopa cupa lista 7");
        labelPresetModel.addElement("hopa cupa lista 8");
        labelPresetModel.addElement("hopa cupa lista 9");
        labelPresetModel.addElement("hopa cupa lista 10");
        labelPresetModel.addElement("hopa cupa lista 11");
        labelPresetModel.addElement("hopa cupa lista 12");
        labelPresetModel.addElement("hopa cupa lista 13");
        labelPresetModel.addElement("hopa cupa lista 14");
        labelPresetModel.addElement("hopa cupa lista 15");
        labelPresetModel.addElement("hopa cupa lista 16");
        labelPresetModel.addElement("hopa cupa lista 17");
        labelPresetList.setModel(labelPresetModel);
        labelPresetList.setSelectedIndex(1);
        labelPresetList.ensureIndexIsVisible(1);
        refreshLabelsPerPage();
    }

    /**
     * Returns the first exact match, skipping null entries, or -1 if none matches or no format is
     * loaded.
     */
    public int findIndexByName(String what) {
      for (int i=0;i<labelNames.length;i++) {
      if (labelNames[i]!=null) {
        if (labelNames[i].equals(what)) {
        // found
        return i;
        }
      }
      }
    return -1;
    }



    /**
     * Returns the first name that contains the text anywhere, so "Herma" matches any format name
     * that includes "Herma"; -1 if none does.
     */
    public int findIndexByPartialName(String what) {
        for (int i=0;i<labelNames.length;i++) {
      if (labelNames[i]!=null) {
        if (labelNames[i].indexOf(what)>-1) {
        // found
        return i;
        }
      }
      }
    return -1;
    }

    /**
     * Copies names from startNdx onward into dynamicListModel, stopping at the end of the array,
     * at a null or at a name containing "---", which therefore ends one manufacturer's group. It
     * then shows that model in place of the grid presets; a startNdx past the end gives an empty
     * list.
     */
    public void fillListFrom(int startNdx) {
      dynamicListModel.removeAllElements();
      for (int idx=startNdx;idx<labelNames.length;idx++) {
       try {
      if (labelNames[idx]==null || labelNames[idx].indexOf("---")>-1) {
      break;
      }
      } catch (Exception e) {e.printStackTrace();}
      // fill in the list
      dynamicListModel.add(idx-startNdx,labelNames[idx]);
      }
      labelPresetList.setModel(dynamicListModel);
    }

}
