/*
 * Builds and runs the label designer's main window: a menu bar and a toolbar whose entries call
 * the same document actions, and a desktop pane holding the scrollable page view and a page
 * navigator palette. The document lives in the static FrameSettings model, which other classes
 * reach, together with this window, through the static instance field. Opening reads a properties
 * file into FrameSettings, reconnects a database when a data provider is stored, loads the
 * properties and records the first history entry. Saving writes the same properties back and
 * clears the dirty flag. Actions that would drop a changed document ask DocumentGuard first.
 */
package sticker.gui.mainframe;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.PrinterResolution;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import sticker.ElementProps;
import sticker.PrintDialog;
import sticker.PrinterInfo;
import sticker.StickerException;
import sticker.StickerLayout;
import sticker.db.DataProviderWizard;
import sticker.db.Database;
import sticker.gui.ResourceStrings;
import sticker.gui.controls.FramedCanvas;
import sticker.gui.controls.ImageButton;
import sticker.gui.controls.InputValidator;
import sticker.gui.controls.LabelDesignerDialog;

/**
 * The label designer's main window.
 */
public class starterFrame extends JFrame{

	/**
	 * Set by the constructor; StickerDocument and DocumentGuard reach the window through this
	 * static field, so it is null until a frame has been built.
	 */
	public static starterFrame instance = null;
	/**
	 * Shared document model holding the page setup, the properties, the undo history, the dirty
	 * flag and the designer; the shown code resets its contents on open and setup rather than
	 * replacing the object.
	 */
	public static DocumentModel FrameSettings = new DocumentModel();
	/**
	 * Chooses the document unit: StickerDocument.getPageLength gives 1 unit per inch when true and
	 * DimensionConverter.INCH_IN_MM units per inch when false.
	 */
	public static boolean useInches = false;
	public static InputValidator inputValidator = new InputValidator();
	public static DocumentGuard documentGuard = new DocumentGuard();
	public static RegistrationState state = new RegistrationState();

	/**
	 * Used by the chooser filter, and appended by saveDocument when the chosen name has no dot.
	 */
	static final String DOCUMENT_EXTENSION = "lbl";

	/**
	 * Menu, tooltip, dialog and message texts are all looked up here by integer key.
	 */
	private static ResourceStrings strings = new ResourceStrings(null);

	private ConfigFile config = null;
	private JDesktopPane desktop = new JDesktopPane();
	private JInternalFrame pageFrame = new JInternalFrame();
	private StickerDocument pageView = new StickerDocument();
	private PageNavigator navigator = new PageNavigator();
	private JToolBar toolBar = new JToolBar();
	private ElementProps dataSource = null;
	/**
	 * 0 for a static label, 1 when the labels are filled from the data source; both openDocument
	 * and applyPageSetup reset it to 0.
	 */
	private int sourceType = 0;
	/**
	 * Starts at 1; updateLayout reads it back from the navigator and setPage overwrites it.
	 */
	private int currentPage = 1;
	/**
	 * print builds a new dialog each time, while getPrintDialog creates one only when none exists
	 * yet.
	 */
	private PrintDialog printDialog = null;
	/**
	 * File of the last successful open or save, or null for a new document; createFileChooser
	 * starts in its folder and preselects it.
	 */
	private File documentFile = null;

	public starterFrame(){
		// instance is assigned first, so code reached from here through static access already
		// finds this window.
		instance = this;
		// The configuration has to be loaded before buildLayout, which takes the window title from
		// its Title property.
		config = new ConfigFile("config");
		buildLayout();
		// a fresh document has no dynamic.* keys yet
		FrameSettings.resetDocument();
	}

	/**
	 * The frame is built on the event thread but stays hidden until the splash dialog closes; the
	 * splash shows the registered name, or resource text 24 when the copy is not registered.
	 */
	public static void main(String[] args){
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				final starterFrame frame = new starterFrame();
				SplashDialog splash = new SplashDialog(state.getRegisteredTo());
				splash.setLocationRelativeTo(null);
				splash.addWindowListener(new WindowAdapter(){
					public void windowClosed(WindowEvent e){
						frame.setVisible(true);
					}
				});
				splash.setVisible(true);
			}
		});
	}

	public static String getBaseDir(){
		// The file chooser starts in this folder whenever no document file is known yet.
		return System.getProperty("user.dir") + File.separator;
	}

	/**
	 * Most actions get both a menu item and a toolbar button that share one resource key: key 2,
	 * for example, labels the menu item and the button tooltip that both call newDocument.
	 */
	private void buildLayout(){
		setTitle(config.getProperty("Title"));
		setSize(new Dimension(1100, 800));
		setLocationRelativeTo(null);
		// Closing is routed to exitApplication so that DocumentGuard can cancel it; with
		// DO_NOTHING_ON_CLOSE the window simply stays open when the user declines.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				exitApplication();
			}
		});

		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = createMenu(1, KeyEvent.VK_F);
		fileMenu.add(createItem(2, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK), new ActionListener(){
			public void actionPerformed(ActionEvent e){
				newDocument();
			}
		}));
		fileMenu.add(createItem(3, KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK), new ActionListener(){
			public void actionPerformed(ActionEvent e){
				openDocument();
			}
		}));
		fileMenu.add(createItem(4, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK), new ActionListener(){
			public void actionPerformed(ActionEvent e){
				saveDocument();
			}
		}));
		fileMenu.addSeparator();
		fileMenu.add(createItem(5, null, new ActionListener(){
			public void actionPerformed(ActionEvent e){
				pageSetup();
			}
		}));
		fileMenu.add(createItem(6, KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK), new ActionListener(){
			public void actionPerformed(ActionEvent e){
				print();
			}
		}));
		fileMenu.addSeparator();
		fileMenu.add(createItem(7, null, new ActionListener(){
			public void actionPerformed(ActionEvent e){
				exitApplication();
			}
		}));
		menuBar.add(fileMenu);

		JMenu editMenu = createMenu(8, KeyEvent.VK_E);
		editMenu.add(createItem(9, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), new ActionListener(){
			public void actionPerformed(ActionEvent e){
				undo();
			}
		}));
		editMenu.add(createItem(10, KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), new ActionListener(){
			public void actionPerformed(ActionEvent e){
				redo();
			}
		}));
		menuBar.add(editMenu);

		JMenu labelMenu = createMenu(11, KeyEvent.VK_L);
		labelMenu.add(createItem(12, KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK), new ActionListener(){
			public void actionPerformed(ActionEvent e){
				designLabel();
			}
		}));
		labelMenu.add(createItem(13, null, new ActionListener(){
			public void actionPerformed(ActionEvent e){
				openDatabaseWizard();
			}
		}));
		menuBar.add(labelMenu);

		JMenu helpMenu = createMenu(14, KeyEvent.VK_H);
		helpMenu.add(createItem(15, null, new ActionListener(){
			public void actionPerformed(ActionEvent e){
				showAbout();
			}
		}));
		helpMenu.add(createItem(16, null, new ActionListener(){
			public void actionPerformed(ActionEvent e){
				showRegistration();
			}
		}));
		menuBar.add(helpMenu);
		setJMenuBar(menuBar);

		toolBar.setFloatable(false);
		addToolButton("new", 2, new ActionListener(){
			public void actionPerformed(ActionEvent e){
				newDocument();
			}
		});
		addToolButton("open", 3, new ActionListener(){
			public void actionPerformed(ActionEvent e){
				openDocument();
			}
		});
		addToolButton("save", 4, new ActionListener(){
			public void actionPerformed(ActionEvent e){
				saveDocument();
			}
		});
		addToolButton("setup", 5, new ActionListener(){
			public void actionPerformed(ActionEvent e){
				pageSetup();
			}
		});
		addToolButton("print", 6, new ActionListener(){
			public void actionPerformed(ActionEvent e){
				print();
			}
		});
		toolBar.addSeparator();
		addToolButton("undo", 9, new ActionListener(){
			public void actionPerformed(ActionEvent e){
				undo();
			}
		});
		addToolButton("redo", 10, new ActionListener(){
			public void actionPerformed(ActionEvent e){
				redo();
			}
		});
		toolBar.addSeparator();
		addToolButton("design", 12, new ActionListener(){
			public void actionPerformed(ActionEvent e){
				designLabel();
			}
		});
		addToolButton("database", 13, new ActionListener(){
			public void actionPerformed(ActionEvent e){
				openDatabaseWizard();
			}
		});

		// StickerDocument sets its preferred size from the sheet, so the scroll pane's bars follow
		// the page size.
		pageFrame.setTitle(strings.getString(22));
		pageFrame.setResizable(true);
		pageFrame.setMaximizable(true);
		pageFrame.getContentPane().add(new JScrollPane(pageView), BorderLayout.CENTER);
		pageFrame.setBounds(0, 0, 780, 700);
		desktop.add(pageFrame, JDesktopPane.DEFAULT_LAYER);
		pageFrame.setVisible(true);
		// The navigator sits just to the right of the 780-pixel-wide page frame, and on the
		// palette layer it stays above the page frame once that frame is maximized.
		navigator.setLocation(790, 0);
		desktop.add(navigator, JDesktopPane.PALETTE_LAYER);
		navigator.setVisible(true);
		// A listener may veto maximizing; the frame then keeps its 780 by 700 bounds and the stack
		// trace is printed.
		try{
			pageFrame.setMaximum(true);
		}catch(PropertyVetoException e){
			e.printStackTrace();
		}

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(desktop, BorderLayout.CENTER);
	}

	private JMenu createMenu(int res, int mnemonic){
		JMenu menu = new JMenu(strings.getString(res));
		menu.setMnemonic(mnemonic);
		return menu;
	}

	private JMenuItem createItem(int res, KeyStroke accelerator, ActionListener listener){
		JMenuItem item = new JMenuItem(strings.getString(res));
		if(accelerator != null){
			item.setAccelerator(accelerator);
		}
		item.addActionListener(listener);
		return item;
	}

	private void addToolButton(String picture, int res, ActionListener listener){
		// The second argument is the toolbar's component count so far times 28, and separators
		// count too: the undo button is added after five buttons and a separator, so it gets 6 *
		// 28 = 168.
		ImageButton button = new ImageButton(picture, toolBar.getComponentCount() * 28, 2);
		button.setToolTipText(strings.getString(res));
		button.addActionListener(listener);
		toolBar.add(button);
	}

	public ConfigFile getConfig(){
		return config;
	}

	public void newDocument(){
		// newDocument and pageSetup differ only in the first constructor argument; each call
		// returns once the modal dialog has closed.
		LabelPageSetupDialog dialog = new LabelPageSetupDialog(true, this);
		dialog.setModal(true);
		dialog.setVisible(true);
	}

	public void pageSetup(){
		LabelPageSetupDialog dialog = new LabelPageSetupDialog(false, this);
		dialog.setModal(true);
		dialog.setVisible(true);
	}

	/** After the page setup dialog's OK: a new document with the confirmed setup. */
	public void applyPageSetup(){
		// The data source is dropped and the label made static before the model is initialised, so
		// the new setup starts without database rows.
		setDataSource(null);
		setSourceType(0);
		FrameSettings.initDocument();
		// the first history entry is the document as set up
		FrameSettings.saveHistory();
	}

	private JFileChooser createFileChooser(){
		// Starts in the current document's folder, or in the working directory when there is no
		// document file.
		JFileChooser chooser = new JFileChooser(documentFile == null ? new File(getBaseDir()) : documentFile.getParentFile());
		chooser.setFileFilter(new FileNameExtensionFilter(strings.getString(18), DOCUMENT_EXTENSION));
		if(documentFile != null){
			chooser.setSelectedFile(documentFile);
		}
		return chooser;
	}

	public void openDocument(){
		// A changed document is dropped only when the user agrees, and any failure is reported
		// with resource text 19 followed by the exception message.
		if(!documentGuard.canProceed()){
			return;
		}
		JFileChooser chooser = createFileChooser();
		if(chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION){
			return;
		}
		try{
			openDocument(chooser.getSelectedFile());
		}catch(IOException e){
			JOptionPane.showMessageDialog(this, strings.getString(19) + e.getMessage(), getTitle(),
					JOptionPane.ERROR_MESSAGE);
		}catch(StickerException e){
			JOptionPane.showMessageDialog(this, strings.getString(19) + e.getMessage(), getTitle(),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Reads the document's properties from a file and shows it. */
	public void openDocument(File file) throws IOException, StickerException{
		// The file is read completely before the model is touched, so an IOException while opening
		// or reading it leaves the current document as it was.
		Properties properties = new Properties();
		FileInputStream in = new FileInputStream(file);
		try{
			properties.load(in);
		}finally{
			in.close();
		}
		setDataSource(null);
		setSourceType(0);
		// The model is reset first because putAll only adds or overwrites keys and never removes
		// any left over from the previous document.
		FrameSettings.resetDocument();
		FrameSettings.getProperties().putAll(properties);
		documentFile = file;
		if(FrameSettings.getDataProvider().length() > 0){
			// the labels are filled from a database: connect again
			Database session = new Database();
			// Configuration fields are joined by ###, and a limit of -1 keeps trailing empty
			// fields: "a###b###" gives three fields, the last one empty.
			session.setConfiguration(FrameSettings.getDataProvider().split("###", -1));
			// When no connection is made, the document still opens, but as a static label without
			// a data source.
			if(session.isConnected()){
				session.runQuery(FrameSettings.getDynamicSql());
				setDataSource(session);
				setSourceType(1);
				getViewControl().setMode(1);
			}
		}
		FrameSettings.loadProperties();
		// the first history entry is the document as opened
		FrameSettings.saveHistory();
		// As after undo, the designer canvas is marked as changed once the opened document is in
		// place.
		getEditorPanel().setChanged(true);
	}

	public void saveDocument(){
		JFileChooser chooser = createFileChooser();
		if(chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION){
			return;
		}
		File file = chooser.getSelectedFile();
		// A name without a dot gets the document extension, so "labels" becomes "labels.lbl",
		// while "labels.txt" is kept as typed.
		if(file.getName().indexOf('.') == -1){
			file = new File(file.getPath() + "." + DOCUMENT_EXTENSION);
		}
		try{
			saveDocument(file);
		}catch(IOException e){
			JOptionPane.showMessageDialog(this, strings.getString(20) + e.getMessage(), getTitle(),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Writes the document's properties to a file. */
	public void saveDocument(File file) throws IOException{
		// The stream is closed even when store fails; documentFile and the clean flag change only
		// after a successful write, so a failed save leaves the document marked as changed.
		FileOutputStream out = new FileOutputStream(file);
		try{
			// The configured window title becomes the comment line that Properties.store writes at
			// the top of the file.
			FrameSettings.getProperties().store(out, config.getProperty("Title"));
		}finally{
			out.close();
		}
		documentFile = file;
		FrameSettings.setDirty(false);
	}

	public void undo(){
		FrameSettings.undo();
		// the designer shows the sections restored
		getEditorPanel().setChanged(true);
	}

	public void redo(){
		FrameSettings.redo();
		getEditorPanel().setChanged(true);
	}

	public void designLabel(){
		// The designer opens only after the page setup has given the label a positive width and
		// height; otherwise resource text 21 is shown instead.
		if(FrameSettings.getLabelWidth() <= 0 || FrameSettings.getLabelHeight() <= 0){
			JOptionPane.showMessageDialog(this, strings.getString(21), getTitle(), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		FrameSettings.openDesigner();
	}

	public void openDatabaseWizard(){
		DataProviderWizard wizard = new DataProviderWizard();
		wizard.setLocationRelativeTo(this);
		// When a data source is already in use, the wizard is filled from the current session
		// before it opens.
		if(getDataSource() != null){
			wizard.loadFromSession();
		}
		wizard.open();
	}

	public void print(){
		printDialog = new PrintDialog();
		JComboBox printers = printDialog.getPrinterCombo();
		// With no flavor and no attributes, the lookup returns every print service the system
		// knows, and each one becomes a printer entry together with its supported resolutions.
		PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
		for(int i = 0; i < services.length; i++){
			PrinterResolution[] resolutions = (PrinterResolution[])services[i].getSupportedAttributeValues(
					PrinterResolution.class, null, null);
			printers.addItem(new PrinterInfo(services[i].getName(), 1.0, 0, services[i], resolutions));
		}
		printDialog.setFrame(this);
		printDialog.initPageList();
		printDialog.updateBarCodes();
		Integer pageCount = new Integer(getPageView().getPageCount());
		// the "to" maximum first: its listener caps the "from" maximum at its value
		((SpinnerNumberModel)printDialog.getToSpinner().getModel()).setMaximum(pageCount);
		((SpinnerNumberModel)printDialog.getFromSpinner().getModel()).setMaximum(pageCount);
		// All pages are preselected, and both range spinners are capped at the page view's page
		// count.
		printDialog.getAllRadio().setSelected(true);
		printDialog.setModal(true);
		printDialog.setLocationRelativeTo(this);
		printDialog.setVisible(true);
	}

	public void showAbout(){
		AboutDialog about = new AboutDialog(state.getRegisteredTo());
		about.setModal(true);
		about.setLocationRelativeTo(this);
		about.setVisible(true);
	}

	public void showRegistration(){
		SettingsDialog dialog = new SettingsDialog();
		dialog.setModal(true);
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
	}

	public void exitApplication(){
		// The application exits only when DocumentGuard allows it; otherwise the close request is
		// ignored and the window stays open.
		if(!documentGuard.canProceed()){
			return;
		}
		dispose();
		System.exit(0);
	}

	public void updateLayout(){
		// The pages are rebuilt first; the navigator then receives the new count before its
		// current page is read back into currentPage.
		getPageView().updateLayout();
		navigator.setPageCount(getPageView().getPageCount());
		currentPage = navigator.getCurrentPage();
		repaint();
	}

	public ElementProps getDataSource(){
		return dataSource;
	}

	public void setDataSource(ElementProps dataSource){
		this.dataSource = dataSource;
	}

	public StickerDocument getPageView(){
		return pageView;
	}

	/**
	 * Returns the same page view object as getPageView.
	 */
	public StickerDocument getViewControl(){
		return pageView;
	}

	public FramedCanvas getEditorPanel(){
		// The canvas comes from the designer held by the shared document model, not from a field
		// of this window.
		return FrameSettings.getDesigner().getCanvas();
	}

	/** 1 = labels filled from the data source, 0 = static label */
	public void setSourceType(int sourceType){
		this.sourceType = sourceType;
	}

	public int getSourceType(){
		return sourceType;
	}

	public PrintDialog getPrintDialog(){
		if(printDialog == null){
			printDialog = new PrintDialog();
		}
		return printDialog;
	}

	public int getCurrentPage(){
		return currentPage;
	}

	public void setPage(int page){
		currentPage = page;
	}

	public StickerLayout getStickerLayout(){
		return getPageView().getStickerLayout();
	}

	public ArrayList getStickers(){
		// The records are read from the section dialog on every call; StickerDocument.updateLayout
		// gets the stickers it lays out through this method.
		return LabelDesignerDialog.sectionDialog.toRecords();
	}

	/** Asks before a changed document is dropped. */
	public static class DocumentGuard{

		public boolean canProceed(){
			// A clean document passes without asking; a changed one passes only on a yes answer to
			// resource message 17 titled by text 23, so closing the dialog counts as no.
			if(!FrameSettings.isDirty()){
				return true;
			}
			return JOptionPane.showConfirmDialog(instance, strings.getString(17), strings.getString(23),
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;
		}
	}

	/** The registration of this copy: 111 when registered. */
	public static class RegistrationState{

		/**
		 * Starts at 0, and only the value 111 makes getRegisteredTo return registeredTo instead of
		 * resource text 24.
		 */
		private int mode = 0;
		private String registeredTo = "";

		public int getMode(){
			return mode;
		}

		public String getRegisteredTo(){
			return mode == 111 ? registeredTo : strings.getString(24);
		}
	}
}
