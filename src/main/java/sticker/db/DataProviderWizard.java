/*
 * Implements a modal, multi-page Swing wizard that sets up a database data source and hands it to
 * `starterFrame.instance`. `loadSettings` fills three parallel arrays: provider names,
 * connect-string templates and driver class names. The position in these arrays matches the
 * provider combo index. Each `<name>` placeholder in the selected template gets a label and text
 * field. `connect` substitutes the field text into the template and opens a session. The user then
 * picks a table and columns to build a query, and it is validated. Pages are `CardLayout` cards
 * chosen by `pageIndex`: `changePage` advances, `previousPage` steps back through it, and the
 * `connected` and `queryValidated` flags block moving forward until those steps succeed.
 * `parseTemplate` and `matchValues` do the reverse and recover placeholder values from a stored
 * URL, which `loadFromSession` uses to refill the fields; `open` must be called to reset and show
 * the dialog.
 */
package sticker.db;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import sticker.ElementProps;
import sticker.gui.mainframe.starterFrame;

/**
 * Holds all wizard state in fields shared by the button, list and key listeners, so every handler
 * runs on the Swing event thread against the same session and flags.
 */
public class DataProviderWizard extends JDialog {

    /**
     * Number of the page shown; `open` sets it to 0 so the first `changePage` call lands on page
     * 1.
     */
    private int pageIndex = 1;
    /**
     * Set only by `connect`; `changePage` refuses to enter page 3 while it is false.
     */
    private boolean connected = false;
    /**
     * Set only by a successful `validateQuery`; cleared by typing in the query, selecting columns,
     * loading a table or `reset`, so any edited query must be validated again before page 4.
     */
    private boolean queryValidated = false;
    /**
     * `dbNames`, `connectStrings` and `driverClassNames` are parallel: entry i of each describes
     * the provider at combo index i.
     */
    private String[] dbNames;
    private String[] connectStrings;
    private String[] driverClassNames;
    private String[] extraNames;
    /**
     * Both maps are keyed by placeholder name and always hold the same keys; they keep the only
     * handles to the generated label and field rows so `providerChanged` can remove them.
     */
    private HashMap labelsByName = new HashMap();
    private HashMap fieldsByName = new HashMap();
    /**
     * Created lazily by `connect` as a `Database` and reused on later attempts; `reset` drops it
     * only when the main frame has no data source.
     */
    private ElementProps session;
    /**
     * URL, username, password and driver joined by `###`; emptied at the start of each connect
     * attempt and filled only on success.
     */
    private String connectionString;
    /**
     * File names are appended directly to this base directory, with no separator added.
     */
    private String appPath = starterFrame.getBaseDir();
    private JPanel pagesPanel = new JPanel();
    private CardLayout pageLayout = new CardLayout();
    private JPanel page1Panel = new JPanel();    //Introduction page
    private JPanel page2Panel = new JPanel();    //Data source selection page
    private JPanel buttonPanel = new JPanel();
    private JButton previousButton = new JButton();
    private JButton nextButton = new JButton();
    private JButton cancelButton = new JButton();
    private JLabel introLabel = new JLabel();
    private JPanel dataSourcePanel = new JPanel();
    private ButtonGroup sourceGroup = new ButtonGroup();
    private JRadioButton databaseRadio = new JRadioButton();
    private JRadioButton flatfileRadio = new JRadioButton();
    private JPanel databaseDetailsPanel = new JPanel();  //Panel for displaying various db connection fields
    private JPanel flatfilePanel = new JPanel();
    private JComboBox providerCombo = new JComboBox();
    private ComboBoxModel providerModel;
    private JPanel connectionPanel = new JPanel();
    private JPanel labelsPanel = new JPanel();
    /**
     * Shared by the label and field panels so both are six-row grids and each label lines up with
     * its field: username, password, then up to four placeholders.
     */
    private GridLayout labelLayout = new GridLayout(6, 1, 0, 1);
    private JLabel usernameLabel = new JLabel();
    private JLabel passwordLabel = new JLabel();
    private JPanel fieldsPanel = new JPanel();
    private JTextField usernameField = new JTextField();
    private JPasswordField passwordField = new JPasswordField();
    private JScrollPane columnScroll;
    private JButton connectButton = new JButton();
    private JLabel statusLabel = new JLabel();    //Label altered with status reports (failure or success)
    private JPanel page3Panel = new JPanel();    //Column (table/query) selection page
    private JPanel page4Panel = new JPanel();    //Flatfile page 4
    private JLabel flatfileTitle = new JLabel();
    private JTextField tableNameField = new JTextField();
    private JLabel tableNameLabel = new JLabel();
    private JPanel columnHolderPanel = new JPanel(new GridLayout(1, 1, 1, 0));
    private JPanel columnPanel = new JPanel();
    private JList columnList = new JList();
    private JList secondColumnList = new JList();
    private JList thirdColumnList = new JList();
    private BorderLayout columnLayout = new BorderLayout();
    private JPanel donePanel = new JPanel();    //Successfull connection reporting page
    private JLabel completeLabel = new JLabel();
    private JLabel establishedLabel = new JLabel();
    private JLabel successLabel = new JLabel();
    private JCheckBox expertModeCheck = new JCheckBox();    //For enabling and disabling query field
    private JScrollPane queryScroll = new JScrollPane();
    private JTextArea queryArea = new JTextArea();    //Query string text area
    private JButton validateButton = new JButton();

    /**
     * If building the components throws, the trace is printed and the dialog remains partly built.
     */
    public DataProviderWizard() {
        try {
            initComponents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * `loadSettings` must run first because the combo model and the first placeholder rows are
     * built from the arrays it fills. Children of null-layout panels are placed by fixed bounds.
     */
    private void initComponents() throws Exception {
        loadSettings();
        // Building the model straight from `dbNames` keeps combo index i aligned with
        // `connectStrings[i]` and `driverClassNames[i]`.
        providerModel = new DefaultComboBoxModel(dbNames);
        setSize(new Dimension(593, 451));
        // With a null layout, each component added to the content pane needs explicit bounds or it
        // is not visible.
        getContentPane().setLayout(null);
        setTitle("Data provider connection wizard");

        pagesPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        pagesPanel.setBounds(new Rectangle(15, 20, 540, 275));
        pagesPanel.setLayout(pageLayout);
        page1Panel.setLayout(null);
        page2Panel.setLayout(null);
        page1Panel.setBorder(null);
        page2Panel.setBorder(BorderFactory.createTitledBorder("  Second panel   "));
        buttonPanel.setBounds(new Rectangle(20, 305, 530, 60));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        buttonPanel.setLayout(null);
        previousButton.setText("<< Previous");
        previousButton.setMnemonic('P');
        previousButton.setBounds(new Rectangle(260, 20, 125, 25));
        previousButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                previousPage(e);
            }
        });
        nextButton.setText("Next >>");
        nextButton.setBounds(new Rectangle(395, 20, 125, 25));
        nextButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                changePage(e);
            }
        });
        cancelButton.setText("Cancel");
        cancelButton.setBounds(new Rectangle(20, 20, 125, 25));
        cancelButton.setToolTipText("Cancel");
        cancelButton.setMnemonic(KeyEvent.VK_CANCEL);
        cancelButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                cancel(e);
            }
        });
        // The intro page is an HTML label whose image is referenced by the file URI of the image
        // in the base directory.
        introLabel.setText("<html><body><img src=\"" +
                new File(appPath + "database.jpg").toURI() + "\"> </body></html>");
        introLabel.setBounds(new Rectangle(80, 7, 365, 256));
        introLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 20));
        dataSourcePanel.setBounds(new Rectangle(85, 45, 185, 90));
        dataSourcePanel.setBorder(BorderFactory.createTitledBorder("  Data source   "));
        dataSourcePanel.setLayout(null);
        databaseRadio.setText("Database");
        databaseRadio.setBounds(new Rectangle(20, 25, 105, 25));
        databaseRadio.setSelected(true);
        flatfileRadio.setText("File");
        flatfileRadio.setBounds(new Rectangle(20, 50, 105, 25));
        databaseDetailsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        databaseDetailsPanel.setLayout(null);
        flatfilePanel.setBorder(BorderFactory.createTitledBorder("  Flat file data provider details panel   "));
        providerCombo.setBounds(new Rectangle(145, 25, 300, 20));
        providerCombo.setModel(providerModel);
        connectionPanel.setBounds(new Rectangle(10, 50, 390, 190));
        connectionPanel.setBorder(BorderFactory.createTitledBorder("  Connection details  "));
        connectionPanel.setComponentOrientation(java.awt.ComponentOrientation.LEFT_TO_RIGHT);
        connectionPanel.setLayout(null);
        labelsPanel.setBounds(new Rectangle(5, 20, 130, 155));
        usernameLabel.setText("Username:");
        passwordLabel.setText("Password:");
        page1Panel.add(introLabel, null);
        pagesPanel.add(page1Panel, "dataProviderConnectionWizardPage1");
        dataSourcePanel.add(databaseRadio, null);
        dataSourcePanel.add(flatfileRadio, null);
        page2Panel.add(dataSourcePanel, null);
        pagesPanel.add(page2Panel, "dataProviderConnectionWizardPage2");
        labelsPanel.add(usernameLabel, null);
        labelsPanel.add(passwordLabel, null);
        // This listener is registered after the model is set, so the initial selection does not
        // fire it; the first rows are built further down instead.
        providerCombo.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                providerChanged(e);
            }
        });
        fieldsPanel.setBounds(new Rectangle(140, 20, 225, 155));
        usernameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        passwordLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        fieldsPanel.add(usernameField, null);
        fieldsPanel.add(passwordField, null);

        //Database details panel (connection, properties and query expert mode)
        //Parse connection string fields (place holders)
        String[] connectionFieldNames = parsePlaceholders(connectStrings[providerCombo.getSelectedIndex()]);

        //column list
        columnList.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12));
        columnPanel.setBounds(new Rectangle(0, 0, 150, 245));
        columnList.setToolTipText("Select column(s)");
        columnPanel.setBorder(BorderFactory.createTitledBorder("  Column list   "));
        columnList.setBounds(new Rectangle(0, 0, 167, 20));
        // Rebuilds the query text from the selected columns each time the selection changes.
        columnList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                Object[] selectedColumns = columnList.getSelectedValues();
                // An empty selection, such as after `setListData` replaces the list, leaves the
                // current query text untouched.
                if (selectedColumns.length == 0) {
                    return;
                }
                // Worked example: columns ID and Name give `"select\n  id\n, name\n, "`. Cutting
                // at the last comma leaves `"select\n  id\n, name\n"`, and then `"from T"` is
                // appended for table T.
                String queryString = "select\n  ";
                for (int i = 0; i < selectedColumns.length; i++) {
                    queryString += selectedColumns[i].toString().toLowerCase() + "\n, ";
                }
                queryString = queryString.substring(0, queryString.lastIndexOf(','));
                queryString += "from " + tableNameField.getText();
                queryArea.setText(queryString);
                // The generated text has not been run yet, so `changePage` will validate it before
                // page 4.
                queryValidated = false;
            }
        });
        secondColumnList.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12));
        secondColumnList.setToolTipText("Select column(s)");
        secondColumnList.setBounds(new Rectangle(0, 0, 167, 20));
        thirdColumnList.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12));
        thirdColumnList.setToolTipText("Select column(s)");
        thirdColumnList.setBounds(new Rectangle(0, 0, 167, 20));
        //JScrollPanes
        columnScroll = new JScrollPane(columnList,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // Any keystroke in the query area may change the query, so it forces revalidation.
        queryArea.addKeyListener(new KeyAdapter() {

            public void keyTyped(KeyEvent e) {
                onKeyTyped(e);
            }
        });
        validateButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                validateQuery(e);
            }
        });
        validateButton.setBounds(new Rectangle(5, 80, 130, 25));
        validateButton.setText("Validate query");
        queryScroll.setBorder(BorderFactory.createTitledBorder("  Query text   "));
        queryArea.setToolTipText("Query");
        // The query area stays read-only until expert mode is ticked; until then it shows only the
        // generated query.
        queryArea.setEnabled(false);
        queryArea.setLineWrap(true);
        queryScroll.setBounds(new Rectangle(5, 155, 510, 90));
        expertModeCheck.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                expertModeChanged(e);
            }
        });
        expertModeCheck.setToolTipText("Enable manual query editing");
        expertModeCheck.setBounds(new Rectangle(15, 125, 120, 20));
        expertModeCheck.setText(" Expert mode");
        successLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 15));
        establishedLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 15));
        completeLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 20));
        successLabel.setBounds(new Rectangle(175, 120, 190, 25));
        establishedLabel.setBounds(new Rectangle(90, 95, 365, 25));
        establishedLabel.setText("Database connection has been established.");
        completeLabel.setBounds(new Rectangle(180, 50, 180, 35));
        completeLabel.setText("Compleated!");
        donePanel.setLayout(null);
        columnList.setSize(new Dimension(127, 150));
        // Pressing Enter in the table name field describes that table and fills the column list.
        tableNameField.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                loadTable(e);
            }
        });
        columnPanel.setLayout(columnLayout);
        columnHolderPanel.setBounds(new Rectangle(140, 0, 380, 150));
        tableNameLabel.setBounds(new Rectangle(0, 0, 90, 25));
        tableNameLabel.setText("Table name:");
        tableNameField.setBounds(new Rectangle(0, 25, 130, 25));
        flatfileTitle.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 26));
        flatfileTitle.setBounds(new Rectangle(110, 85, 260, 45));
        flatfileTitle.setText("Flatfile - page 4");
        page4Panel.setLayout(null);
        page3Panel.setLayout(null);
        statusLabel.setBounds(new Rectangle(10, 365, 560, 40));
        connectButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                connect(e);
            }
        });
        connectButton.setBounds(new Rectangle(410, 70, 110, 25));
        connectButton.setText("Connect");

        //Adding fields and labels to panel depending on chosen database
        labelsByName.clear();
        fieldsByName.clear();
        // Each placeholder in the selected template gets a right-aligned label and an empty text
        // field, stored in both maps under the same name.
        for (int i = 0; i < connectionFieldNames.length; i++) {

            //Adding fields and labels to panel
            JLabel newLabel = new JLabel(connectionFieldNames[i] + ":");
            JTextField newField = new JTextField();
            labelsByName.put(connectionFieldNames[i], newLabel);
            fieldsByName.put(connectionFieldNames[i], newField);
            newLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            labelsPanel.add(newLabel, null);
            fieldsPanel.add(newField);
        }
        connectionPanel.add(fieldsPanel, null);
        connectionPanel.add(labelsPanel, null);
        // The grid layouts are set after the dynamic rows are added; row order is username,
        // password, then placeholders in template order.
        labelsPanel.setLayout(labelLayout);
        fieldsPanel.setLayout(labelLayout);
        databaseDetailsPanel.add(connectButton, null);
        databaseDetailsPanel.add(connectionPanel, null);
        databaseDetailsPanel.add(providerCombo, null);
        // `changePage` builds card names from a prefix and `pageIndex`: database pages 2 to 4,
        // flat-file pages 3 and 4, and the intro card for page 1.
        pagesPanel.add(databaseDetailsPanel, "databaseDataProviderConnectionWizardPage2");
        pagesPanel.add(flatfilePanel, "flatfileDataProviderConnectionWizardPage3");
        columnPanel.add(columnScroll, BorderLayout.CENTER);
        columnHolderPanel.add(columnPanel, null);
        queryScroll.getViewport().add(queryArea, null);
        page3Panel.add(validateButton, null);
        page3Panel.add(queryScroll, null);
        page3Panel.add(expertModeCheck, null);
        page3Panel.add(columnHolderPanel, null);
        page3Panel.add(tableNameLabel, null);
        page3Panel.add(tableNameField, null);
        pagesPanel.add(page3Panel, "databaseDataProviderConnectionWizardPage3");
        page4Panel.add(flatfileTitle, null);
        pagesPanel.add(page4Panel, "flatfileDataProviderConnectionWizardPage4");
        donePanel.add(successLabel, null);
        donePanel.add(establishedLabel, null);
        donePanel.add(completeLabel, null);
        pagesPanel.add(donePanel, "databaseDataProviderConnectionWizardPage4");
        buttonPanel.add(cancelButton, null);
        buttonPanel.add(nextButton, null);
        buttonPanel.add(previousButton, null);
        getContentPane().add(statusLabel, null);
        getContentPane().add(buttonPanel, null);
        getContentPane().add(pagesPanel, null);
        // Because the dialog is modal, `setVisible(true)` in `open` blocks until `hide` is called
        // by `cancel` or by finishing.
        setModal(true);
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        sourceGroup.add(databaseRadio);
        sourceGroup.add(flatfileRadio);
    }

    /**
     * Increments `pageIndex` and then decides which card to show. If a gate fails at page 3 or 4,
     * it undoes the increment and returns without switching cards. From `open` the trace is: 0
     * becomes 1 for the intro, 2 for connection details, 3 for the table and query page after a
     * connect, 4 for the done page after validation, and 5 to hand the result to the main frame.
     */
    private void changePage(ActionEvent e) {
        pageIndex++;
        String cardName = null;
        // Only the intro page disables Previous; `previousPage` relies on this when it steps back
        // to page 1.
        if (pageIndex <= 1) {
            cardName = "dataProviderConnectionWizardPage" + pageIndex;
            previousButton.setEnabled(false);
        } else {
            previousButton.setEnabled(true);
            // Restores the label on every later page, which undoes `Finish` when the user steps
            // back from page 4.
            nextButton.setText("Next >>");
            nextButton.setMnemonic('N');
            if (pageIndex == 3) {
                // Connect is tried automatically if the user pressed Next without pressing
                // Connect; the synthetic event is ignored by `connect`.
                if (!connected) {
                    connect(new ActionEvent(this.connectButton,
                            ActionEvent.ACTION_PERFORMED, "Connect"));
                    if (!connected) {
                        // Undoing the increment keeps `pageIndex` on the current page, so the next
                        // press retries the same step.
                        pageIndex--;
                        return;
                    }
                    tableNameField.requestFocus(true);
                }
            } else if (pageIndex == 4) {
                // Same gate as for page 3: an unvalidated query is run once here, and failure
                // keeps the user on page 3.
                if (!queryValidated) {
                    validateQuery(new ActionEvent(validateButton,
                            ActionEvent.ACTION_PERFORMED, "Validate query"));
                    if (!queryValidated) {
                        pageIndex--;
                        return;
                    }
                }
                // Page 4 is the last visible page, so Next becomes the Finish action that leads to
                // index 5.
                nextButton.setText("Finish");
                nextButton.setMnemonic('F');
            } else if (pageIndex == 5) {
                // Finishing hands over the session, the `###`-joined connection string and the
                // query text, then switches the main frame's source type and view mode to 1 and
                // activates its view.
                starterFrame.instance.setDataSource(session);
                starterFrame.instance.FrameSettings.setDataProvider(connectionString);
                starterFrame.instance.FrameSettings.setDynamicSql(queryArea.getText());
                starterFrame.instance.setSourceType(1);
                starterFrame.instance.getViewControl().setMode(1);
                if (starterFrame.instance.getDataSource() != null) {
                    starterFrame.instance.setDataSource(starterFrame.instance.getDataSource());
                }
                starterFrame.instance.getViewControl().setActive(true);
                // Hiding ends the modal wait in `open`; `pageIndex` stays at 5 until the next
                // `open` resets it.
                hide();
            }
            // The radio choice picks between the database and flat-file card sets for the same
            // page number.
            if (databaseRadio.isSelected()) {
                cardName = "databaseDataProviderConnectionWizardPage" + pageIndex;
            } else {
                cardName = "flatfileDataProviderConnectionWizardPage" + pageIndex;
            }
        }
        CardLayout pageLayout = (CardLayout) pagesPanel.getLayout();
        pageLayout.show(this.pagesPanel, cardName);
    }

    /**
     * Subtracting two offsets the increment in `changePage`, so the net move is one page back; for
     * example, 3 becomes 1 and then 2. Going back from page 4 re-enters page 3, but the gate
     * passes because `connected` is already true.
     */
    private void previousPage(ActionEvent e) {
        pageIndex = pageIndex - 2;
        changePage(new ActionEvent(this,
                ActionEvent.ACTION_PERFORMED, "Opening data connection wizard..."));
    }

    /**
     * Only hides the dialog; the entered values stay until the next `open` calls `reset`.
     */
    private void cancel(ActionEvent e) {
        hide();
    }

    /**
     * Resets state, starts from index 0 so `changePage` shows page 1, then blocks in the modal
     * `setVisible` until the wizard is hidden.
     */
    public void open() {
        reset();
        // The first page keeps this plain label because `changePage` only rewrites the text on
        // pages after the first.
        nextButton.setText("Next");
        nextButton.setMnemonic('N');
        pageIndex = 0;
        changePage(new ActionEvent(this,
                ActionEvent.ACTION_PERFORMED, "Opening data connection wizard..."));
        setVisible(true);
    }

    /**
     * Replaces the placeholder rows to match the newly selected template. The old rows must be
     * removed through the maps before they are cleared, or they would stay in the panels with no
     * handle left. The username and password rows are not in the maps, so they stay at the top.
     */
    private void providerChanged(ActionEvent e) {

        //Change fields panel with connectionString fields
        for (Iterator i = labelsByName.keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();
            labelsPanel.remove((Component) labelsByName.get(key));
            fieldsPanel.remove((Component) fieldsByName.get(key));
        }
        // Rows are rebuilt in template order with empty fields, so switching providers discards
        // anything typed into the old placeholder fields.
        String[] connectionFieldNames = parsePlaceholders(connectStrings[providerCombo.getSelectedIndex()]);
        labelsByName.clear();
        fieldsByName.clear();
        for (int i = 0; i < connectionFieldNames.length; i++) {
            //Adding fields and labels to panel
            JLabel newLabel = new JLabel(connectionFieldNames[i] + ":");
            JTextField newField = new JTextField();
            labelsByName.put(connectionFieldNames[i], newLabel);
            fieldsByName.put(connectionFieldNames[i], newField);
            newLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            labelsPanel.add(newLabel, null);
            fieldsPanel.add(newField);
        }
        // Refreshes both panels so the removed and added rows show up right away.
        labelsPanel.updateUI();
        fieldsPanel.updateUI();
    }

    private String[] parsePlaceholders(String templateString) {
        // The number of placeholders equals the number of `<` characters, found as the length lost
        // when all of them are removed.
        String[] placeHolders = new String[templateString.length() -
                templateString.replaceAll("<", "").length()];
        for (int i = 0; i < placeHolders.length; i++) {
            // Each pass drops everything up to and including the next `<`, so the following `>`
            // closes the current name.
            templateString = templateString.substring(templateString.indexOf("<") + 1);
            placeHolders[i] = templateString.substring(0, templateString.indexOf(">"));
        }
        return placeHolders;
    }

    /**
     * Loads the provider list from `databaseSettings.properties`, taken from the base directory if
     * readable and otherwise from the classpath. It expects three keys per provider, so the array
     * size is the key count divided by three.
     */
    private void loadSettings() {
        Properties p = new Properties();
        String propName = starterFrame.getBaseDir() + "databaseSettings.properties";
        File propertiesFile = new File(propName);
        if (propertiesFile.canRead()) {
            try (FileInputStream in = new FileInputStream(propName)) {
                p.load(in);
            } catch (IOException ex) {
                System.out.println("Can't open supported databases properties file!");
                // On a read failure the message is printed and the arrays stay unset.
                return;
            }
        } else {
            //Fall back to the properties file on the classpath
            try (InputStream reader =
                    ClassLoader.getSystemResourceAsStream("databaseSettings.properties")) {
                p.load(reader);
            } catch (IOException ex) {
                System.out.println("Can't open supported databases properties file!");
                return;
            }
        }
        // Sorted keys put every `connectStrings` key first, because c sorts before d and s.
        // Entries therefore come in key string order, so `db10` comes before `db2`.
        TreeMap treeMap = new TreeMap(p);
        Set keys = treeMap.keySet();
        Iterator iterator = keys.iterator();
        String connectStringsPrefix = "connectStrings";
        String supportedDatabasesPrefix = "supportedDatabases.db";
        String driverClassesPrefix = "driverClasses.db";
        // Three keys per provider: `connectStrings...dbN`, `supportedDatabases.dbN` and
        // `driverClasses.dbN`.
        int dbCount = keys.size();
        dbCount = dbCount / 3;
        dbNames = new String[dbCount];
        connectStrings = new String[dbCount];
        driverClassNames = new String[dbCount];
        String propertyKey = null;
        String propertyValue = null;
        int index = 0;
        // Consumes keys until the first one that does not contain the connect-strings prefix; the
        // name and driver are looked up directly rather than read from the iterator.
        while (true) {
            propertyKey = (String) iterator.next();
            // The prefix may appear anywhere in the key, since only containment is checked.
            if (propertyKey.indexOf(connectStringsPrefix) != -1) {
                propertyValue = (String) treeMap.get(propertyKey);
                connectStrings[index] = propertyValue;
            } else {
                break;
            }
            // The suffix after `.db` pairs the entries. For example, `connectStrings.db2` yields
            // suffix `2`, so the name comes from `supportedDatabases.db2`.
            propertyKey = supportedDatabasesPrefix + propertyKey.substring(propertyKey.indexOf(".db") + 3);
            propertyValue = (String) treeMap.get(propertyKey);
            dbNames[index] = propertyValue;
            // The suffix is taken again from the just-built name key, which carries the same
            // number, so `2` leads to `driverClasses.db2`.
            propertyKey = driverClassesPrefix + propertyKey.substring(propertyKey.indexOf(".db") + 3);
            propertyValue = (String) treeMap.get(propertyKey);
            driverClassNames[index] = propertyValue;
            index++;
        }
    }

    public static void main(String args[]) {
    }

    /**
     * Builds the URL by replacing each `<name>` in the selected template with its field's text. It
     * then passes URL, username, password and driver to the session and reads the connected state
     * back from it. The username and password come from their own fields, not from placeholders.
     */
    private void connect(ActionEvent e) {
        String url = connectStrings[providerCombo.getSelectedIndex()];
        // Substitution uses `replace`, so every occurrence of a placeholder gets the same field
        // text.
        for (Iterator i = fieldsByName.keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();
            JTextField field = (JTextField) fieldsByName.get(key);
            url = url.replace("<" + key + ">", field.getText());
        }
        // A session that already exists is reconfigured rather than replaced.
        if (session == null) {
            session = new Database();
        }
        // Cleared first so a failed attempt never leaves the previous connection string in place.
        this.connectionString = "";
        String[] configuration = new String[4];
        configuration[0] = url;
        configuration[1] = usernameField.getText();
        configuration[2] = new String(passwordField.getPassword());
        configuration[3] = driverClassNames[providerCombo.getSelectedIndex()];
        // The array order is URL, username, password, driver class; `loadFromSession` reads the
        // same positions.
        session.setConfiguration(configuration);
        if (session.isConnected()) {
            statusLabel.setText("Success!!!");
            session.setMessage("Success!!!");
            connected = true;
            // For example, URL u, user a, password p and driver d give `u###a###p###d`; the
            // password is included as plain text.
            this.connectionString = configuration[0] + "###" + configuration[1] + "###" +
                    configuration[2] + "###" + configuration[3];
        } else {
            statusLabel.setText("<html>Not valid connection!!!<br>" + session.getMessage());
            connected = false;
        }
    }

    /**
     * Runs when Enter is pressed in the table name field. It clears any old query and validation,
     * asks the session to describe the table, and shows the session message. On success it fills
     * the column list and defaults the query to `select *` from that table. It casts the session
     * to `Database`, which is the type `connect` creates.
     */
    private void loadTable(ActionEvent e) {
        queryArea.setText("");
        queryValidated = false;
        ((Database) session).describeTable(tableNameField.getText());
        statusLabel.setText(session.getMessage());
        // On failure the column list and empty query are left as they are, and the status label
        // shows the reason.
        if (session.isQueryValid()) {
            columnList.setListData(session.getColumnNames());
            queryArea.setText("select * from " + tableNameField.getText());
        }
    }

    /**
     * Toggles only whether the query can be edited; it does not touch validation.
     */
    private void expertModeChanged(ActionEvent e) {
        if (expertModeCheck.isSelected()) {
            queryArea.setEnabled(true);
        } else {
            queryArea.setEnabled(false);
        }
    }

    /**
     * Runs the query text through the session and sets `queryValidated` from the session's
     * verdict. The session exists here because page 3, where the button sits, is reachable only
     * after a successful connect.
     */
    private void validateQuery(ActionEvent e) {
        queryValidated = false;
        statusLabel.setText("<html>Validating query...(and retrieving data)</html>");
        statusLabel.repaint();
        // Running the query also retrieves data, as the status text says, so validation can take
        // as long as the query itself.
        session.runQuery(queryArea.getText());
        if (session.isQueryValid()) {
            statusLabel.setText("<html>" + session.getMessage() + "</html>");
            queryValidated = true;
        } else {
            statusLabel.setText("<html>Query is invalid!!!<br>" + session.getMessage());
        }
    }

    private void onKeyTyped(KeyEvent e) {
        queryValidated = false;
    }

    /**
     * Clears the entry fields, drops the session and rebuilds empty placeholder rows only when the
     * main frame has no data source. Otherwise the previous entries stay for editing. The flags
     * are cleared in both cases, so connect and validate run again before the user can advance.
     */
    public void reset() {
        // With no data source, the session is discarded so the next connect creates a new one.
        if (starterFrame.instance.getDataSource() == null) {
            usernameField.setText("");
            passwordField.setText("");
            tableNameField.setText("");
            queryArea.setText("");
            expertModeCheck.setSelected(false);
            columnList.setListData(new String[]{""});
            statusLabel.setText("");
            session = null;
            providerChanged(new ActionEvent(providerCombo,
                    ActionEvent.ACTION_FIRST, "Nije bitno"));
        }
        // These run in both cases, so a kept session must still pass connect and validate again
        // before the user can advance.
        connected = false;
        queryValidated = false;
        statusLabel.setText("");
    }

    /**
     * Refills the wizard from the main frame's data source. The provider is found by matching the
     * stored driver class name, and the placeholder values are recovered by parsing the stored URL
     * against that provider's template.
     */
    public void loadFromSession() {
        ElementProps elem = starterFrame.instance.getDataSource();
        String[] configuration = elem.getConfiguration();
        //configuration array: [0]=connect string,[1]=username,
        //             [2]=pwd, [3]=driverClassName

        usernameField.setText(configuration[1]);
        passwordField.setText(configuration[2]);
        boolean match = false;
        int i = 0;
        // The post-increment leaves `i` one past the match. For example, a match at index 2 leaves
        // `i` at 3, which the decrement below turns back to 2.
        while (!match && i < driverClassNames.length) {
            match = configuration[3].equals(driverClassNames[i++]);
        }
        // If no driver matches, only username and password are restored.
        if (match) {
            i--;
            providerCombo.setSelectedIndex(i);
            this.providerChanged(new ActionEvent(providerCombo,
                    ActionEvent.ACTION_PERFORMED, "supportedDatabasesComboBox"));
            queryArea.setText(starterFrame.instance.getDataSource().getQuery());
            // Values come back in template order, so they are assigned to the placeholders
            // position by position.
            String[] values = DataProviderWizard.matchValues(connectStrings[i], configuration[0]);
            int valuesIndex = 0;
            if (values != null) {
                String[] placeholders = parsePlaceholders(
                        connectStrings[providerCombo.getSelectedIndex()]);
                // The template was parsed with `parsePlaceholders`, so each name is a key in
                // `fieldsByName` after the rebuild above.
                for (int j = 0; j < placeholders.length; j++) {
                    ((JTextField) fieldsByName.get(placeholders[j])).setText(values[valuesIndex++]);
                }
            }
        }
    }

    /**
     *Splits a template string into the literal text parts between its placeholders.
     * @param template String
     * @return String[]
     */
    public static String[] parseTemplate(String template) {
        ArrayList list = new ArrayList();
        boolean last = false;
        while (!last && template.length() > 0) {
            int begin = template.indexOf('<');
            // A literal precedes the next placeholder, so it is saved and the text through that
            // placeholder's `>` is removed.
            if (begin > 0) { //literal(static text) part
                list.add(template.substring(0, begin));
                template = template.substring(template.indexOf('>') + 1);
            } else { //placeholder part
                // Handles text that starts with a placeholder or has no `<` left. With no `>`
                // present, the cut starts at 0 and keeps the whole text.
                template = template.substring(template.indexOf('>') + 1);
                int next = 0;
                // Only text up to the next `<` is taken as a literal; with no `<`, the rest is the
                // final literal and the loop ends.
                if (template.indexOf('<') > -1) { //there is another placeholder
                    next = template.indexOf('<');
                } else {
                    last = true;
                    next = template.length();
                }
                list.add(template.substring(0, next));
            }
        }
        String[] arr = new String[list.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = (String) list.get(i);
        }
        return arr;
    }

    /**
     *Extracts the placeholder values from a url string, in url template order.
     * @param urlTemplate String
     * @param urlString String
     * @return String[]
     */
    public static String[] matchValues(String urlTemplate, String urlString) {
        String[] values = null;
        try {
            String[] literals = DataProviderWizard.parseTemplate(urlTemplate);
            ArrayList replaceValues = new ArrayList();
            boolean changed = false;
            String value = null;
            int index = 0;
            int i = 0;
            while (!changed) {
                // Once every literal has been used, `index` is forced to -1 so the rest of the URL
                // becomes the final value.
                if (i < literals.length) {
                    index = urlString.indexOf(literals[i]);
                } else {
                    index = -1;
                }
                // A literal at the start of the URL has no value before it, so it is only removed.
                if (index == 0) {
                    urlString = urlString.substring(literals[i].length());
                } else if (index == -1) {
                    //...probably the last one
                    replaceValues.add(urlString.substring(0, (urlString.length())));
                    // This is the only exit; a literal that is missing from the URL also ends the
                    // scan here.
                    changed = true;
                } else {
                    // `indexOf` finds the first occurrence, so a value that itself contains the
                    // next literal is cut at that point.
                    value = urlString.substring(0, index);
                    urlString = urlString.substring(index + literals[i].length());
                }
                i++;
                if (value != null) {
                    replaceValues.add(value);
                }
                value = null;
            }
            values = new String[replaceValues.size()];
            for (int j = 0; j < values.length; j++) {
                values[j] = (String) replaceValues.get(j);
            }
        } catch (Exception e) {
            // Any exception is printed and `null` is returned; `loadFromSession` then leaves the
            // placeholder fields empty.
            e.printStackTrace();
        }
        return values;
    }
}
