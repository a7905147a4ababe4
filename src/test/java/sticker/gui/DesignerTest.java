/*
 * Drives the label designer as a user would. Page setup creates a document, and the canvas adds,
 * edits, drags and deletes sections through a modal ElementPropertiesDialog, filled through its
 * private fields by reflection. Each change is checked in three places: the document's properties
 * (template.count and the sectionN.* keys), the records a fresh ElementPropertiesDialog rebuilds
 * from them, and the stickers of the frame's page view. Undo must restore all three. One
 * starterFrame is shared, and each test starts from a new document.
 */
package sticker.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Properties;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import sticker.Sticker;
import sticker.db.Database;
import sticker.gui.controls.FramedCanvas;
import sticker.gui.controls.LabelDesignerDialog;
import sticker.gui.mainframe.LabelPageSetupDialog;
import sticker.gui.mainframe.starterFrame;

class DesignerTest {

	/**
	 * Shared by all tests; its static FrameSettings holds the document.
	 */
	private static starterFrame frame;
	private FramedCanvas canvas;
	/**
	 * The label area in canvas pixels; draw() places sections as fractions of it.
	 */
	private Rectangle label;

	@BeforeAll
	static void createWindow() {
		frame = new starterFrame();
	}

	/** New document through page setup, then the designer as Design label opens it. */
	@BeforeEach
	void newDocument() throws Exception {
		starterFrame.FrameSettings.setDirty(false);
		// Clicking OK in a new page setup (true) creates the document, and its designer is then
		// sized to the label.
		LabelPageSetupDialog setup = new LabelPageSetupDialog(true, frame);
		((JButton)find(setup.getContentPane(), "OK")).doClick();
		LabelDesignerDialog designer = starterFrame.FrameSettings.getDesigner();
		// Sizing the designer's page to the label's width and height fixes the canvas label bounds
		// read below.
		designer.resizePage(starterFrame.FrameSettings.getLabelWidth(), starterFrame.FrameSettings.getLabelHeight());
		canvas = designer.getCanvas();
		label = canvas.getLabelBounds();
	}

	/**
	 * Depth-first search for a JButton with the given text; returns null if there is none.
	 */
	private static Component find(Container container, String text) {
		for (Component c : container.getComponents()) {
			if (c instanceof JButton && text.equals(((JButton)c).getText()))
				return c;
			if (c instanceof Container && find((Container)c, text) != null)
				return find((Container)c, text);
		}
		return null;
	}

	private static Object field(String name) {
		try {
			Field f = ElementPropertiesDialog.class.getDeclaredField(name);
			f.setAccessible(true);
			// Every read goes to the static sectionDialog that the canvas opens.
			return f.get(LabelDesignerDialog.sectionDialog);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void click(String name) {
		((AbstractButton)field(name)).doClick();
	}

	private static void set(String model, Object value) {
		((SpinnerNumberModel)field(model)).setValue(value);
	}

	/** Runs an action of the canvas that opens the modal section dialog; fill sets the dialog, then button closes it. */
	private static void withDialog(Runnable action, Consumer<ElementPropertiesDialog> fill, String button) throws Exception {
		// Created without a listener because the listener stops this timer, and a lambda can't
		// refer to a variable in its own initializer.
		Timer timer = new Timer(50, null);
		timer.addActionListener(e -> {
			// The dialog may not be up yet, so the next tick tries again.
			if (!LabelDesignerDialog.sectionDialog.isShowing())
				return;
			// Stopped first, so the dialog is filled and closed only once.
			timer.stop();
			fill.accept(LabelDesignerDialog.sectionDialog);
			click(button);
		});
		timer.start();
		// The action runs on the event thread, where the modal dialog blocks it. The timer, also
		// on the event thread, fills and closes the dialog, and only then does invokeAndWait
		// return.
		SwingUtilities.invokeAndWait(action);
	}

	/** Draws a section at fractions of the label and answers its dialog. */
	private void draw(double x, double y, double w, double h, Consumer<ElementPropertiesDialog> fill, String button) throws Exception {
		// Fractions become canvas pixels. With the 100 x 100 label set up here, 0.1, 0.1, 0.5, 0.2
		// come back as section bounds (10, 10, 50, 20).
		Rectangle r = new Rectangle(label.x + (int)(x * label.width), label.y + (int)(y * label.height),
				(int)(w * label.width), (int)(h * label.height));
		withDialog(() -> canvas.addSection(r), fill, button);
	}

	private static Properties document() {
		return starterFrame.FrameSettings.getProperties();
	}

	@Test
	void sectionsReachTheDocumentAndComeBack() throws Exception {
		// An image file expected in the working directory.
		String picture = System.getProperty("user.dir") + "/logosmall.jpg";
		// A text section with font size 12, centred, angle 90, X offset 1.5 and a top border of 2.
		draw(0.1, 0.1, 0.5, 0.2, d -> {
			((JTextField)field("dataField")).setText("Hello");
			set("fontSizeModel", 12);
			click("alignCenterRadio");
			set("angleModel", 90f);
			((JTextField)field("xOffsetField")).setText("1.5");
			set("topBorderModel", 2);
		}, "okButton");
		draw(0.1, 0.4, 0.6, 0.3, d -> {
			click("barCodeRadio");
			((JComboBox)field("barcodeTypeCombo")).setSelectedItem("EAN8");
			((JTextField)field("dataField")).setText("1234567");
			click("verticalRadio");
			((JCheckBox)field("showLabelCheck")).setSelected(true);
			set("barWidthModel", 3);
		}, "okButton");
		draw(0.7, 0.1, 0.25, 0.8, d -> {
			click("imageRadio");
			((JTextField)field("dataField")).setText(picture);
			((JCheckBox)field("alignmentCheck")).setSelected(true);
			((JCheckBox)field("fitInCheck")).setSelected(false);
		}, "okButton");

		// A copy read by a fresh dialog shows that the properties alone carry the sections.
		Properties saved = (Properties)document().clone();
		assertEquals("3", saved.getProperty("template.count"));
		ElementPropertiesDialog reader = new ElementPropertiesDialog();
		reader.setProperties(saved);
		ArrayList records = reader.toRecords();
		assertEquals(3, records.size());

		Sticker text = (Sticker)records.get(0);
		assertEquals(new Rectangle(10, 10, 50, 20), text.getBounds());
		// Type 2 is text; the bar code below is type 1 and the image type 3.
		assertEquals(2, text.getType());
		assertEquals("Hello", text.getLabel());
		// Texts from index 2 on: the spinner's 12 is stored as 48, followed by alignment, angle,
		// 1.0, the X offset and 0.0.
		assertArrayEquals(new String[]{"48", "CENTER", "90.0", "1.0", "1.5", "0.0"},
				java.util.Arrays.copyOfRange(text.getTexts(), 2, 8));
		assertArrayEquals(new int[]{2, 0, 0, 0}, text.getBorders());

		Sticker barcode = (Sticker)records.get(1);
		assertEquals(new Rectangle(10, 40, 60, 30), barcode.getBounds());
		assertEquals(1, barcode.getType());
		assertEquals("1234567", barcode.getLabel());
		// Bar code texts: class name, alignment, orientation, show-label flag and bar width.
		assertArrayEquals(new String[]{"sticker.barcode.EAN8", "LEFT", "VERTICAL", "TRUE", "3"},
				java.util.Arrays.copyOfRange(barcode.getTexts(), 0, 5));

		Sticker image = (Sticker)records.get(2);
		assertEquals(new Rectangle(70, 10, 25, 80), image.getBounds());
		assertEquals(3, image.getType());
		assertEquals(picture, image.getLabel());
		// Image texts are just the alignment and fit-in flags.
		assertArrayEquals(new String[]{"TRUE", "FALSE"}, image.getTexts());

		// the page view gets them too
		assertEquals(3, frame.getStickers().size());

		// reopen the text section and make it an image; delete the bar code
		withDialog(() -> canvas.editSection(0), d -> {
			// Choosing image in the reopened section 0 turns it into type 3 in place, and its
			// position stays.
			click("imageRadio");
			((JTextField)field("dataField")).setText(picture);
		}, "okButton");
		assertEquals("3", document().getProperty("section1.type"));
		assertEquals("10", document().getProperty("section1.xpos"));
		// Deleting index 1, the bar code, renumbers the rest: the image moves from section3 to
		// section2, and the section3 keys disappear.
		canvas.deleteSection(1);
		assertEquals("2", document().getProperty("template.count"));
		assertEquals(picture, document().getProperty("section2.data"));
		assertNull(document().getProperty("section3.type"));
		assertEquals(2, frame.getStickers().size());

		// undo brings the bar code back, in the canvas too
		frame.undo();
		// Undo restores the document and rebuilds the canvas and the page view.
		assertEquals("3", document().getProperty("template.count"));
		assertEquals(3, canvas.getSectionCount());
		assertEquals(3, frame.getStickers().size());
	}

	private void mouse(int id, int x, int y) {
		// Dispatched straight to the canvas as button 1 with click count 1, so no real mouse is
		// needed.
		canvas.dispatchEvent(new MouseEvent(canvas, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	void sectionDraggedToAnotherPlaceReachesTheDocumentAndUndoPutsItBack() throws Exception {
		draw(0.1, 0.1, 0.4, 0.2, d -> ((JTextField)field("dataField")).setText("moved"), "okButton");
		FramedCanvas.canvasReady = true; // the designer is open
		int x = label.x + label.width / 5, y = label.y + label.height / 5; // inside the section
		mouse(MouseEvent.MOUSE_PRESSED, x, y);
		// Dragging by a fifth of the width and half the height moves the section by 20 and 50
		// units, from (10, 10) to (30, 60).
		mouse(MouseEvent.MOUSE_DRAGGED, x + label.width / 5, y + label.height / 2);
		mouse(MouseEvent.MOUSE_RELEASED, x + label.width / 5, y + label.height / 2);
		assertEquals("30", document().getProperty("section1.xpos"));
		assertEquals("60", document().getProperty("section1.ypos"));
		// The page view's stickers follow the document.
		assertEquals(new Rectangle(30, 60, 40, 20), ((Sticker)frame.getPageView().getStickers().get(0)).getBounds());

		frame.undo();
		assertEquals("10", document().getProperty("section1.xpos"));
		assertEquals("10", document().getProperty("section1.ypos"));
		assertEquals(new Rectangle(10, 10, 40, 20), ((Sticker)frame.getPageView().getStickers().get(0)).getBounds());
	}

	@Test
	void cancelledNewSectionLeavesNothing() throws Exception {
		draw(0.1, 0.1, 0.5, 0.5, d -> ((JTextField)field("dataField")).setText("kept"), "okButton");
		Properties before = (Properties)document().clone();
		// Cancel on a new section must leave no section, no property change and the page view as
		// it was.
		draw(0.2, 0.6, 0.5, 0.3, d -> click("barCodeRadio"), "cancelButton");
		assertEquals(1, canvas.getSectionCount());
		assertEquals(before, document());
		assertEquals(1, frame.getStickers().size());
		assertEquals("kept", ((Sticker)frame.getStickers().get(0)).getLabel());
	}
	@Test
	void emptyFieldOfASavedSectionComesBackEmpty() throws Exception {
		// a text section saved with its X offset field left empty
		String context = "Dialog###PLAIN###40###LEFT###0.0###1.0######0.0";
		// A section written straight into a copy of the properties.
		Properties saved = (Properties)document().clone();
		saved.setProperty("template.count", "1");
		String[] keys = {"id", "xpos", "ypos", "width", "height", "type", "data", "staticData",
				"columnPosition", "context", "border"};
		String[] values = {"1", "10", "10", "50", "20", "2", "text", "TRUE", "-1", context, "0###0###0###0"};
		for (int k = 0; k < keys.length; k++)
			saved.setProperty("section1." + keys[k], values[k]);
		ElementPropertiesDialog reader = new ElementPropertiesDialog();
		reader.setProperties(saved);
		// Element 4 of the rebuilt config strings must equal the saved context exactly, with the
		// empty field kept in place so the trailing 0.0 stays the eighth field.
		assertEquals(context, reader.toConfigStrings(1)[4]);
	}

	@Test
	void databaseColumnSectionTakesItsLabelsFromTheRows() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the table after this setup connection closes, for the session
		// below.
		String url = "jdbc:h2:mem:designer;DB_CLOSE_DELAY=-1";
		try (Connection c = DriverManager.getConnection(url, "sa", "pw")) {
			c.createStatement().execute("create table items(name varchar(20), code varchar(20));"
					+ "insert into items values ('bolt', 'B-1'), ('nut', 'N-2')");
		}
		// The same ###-joined provider the document stores, split into the four configuration
		// fields for the session.
		String provider = url + "###sa###pw###org.h2.Driver";
		starterFrame.FrameSettings.setDataProvider(provider);
		starterFrame.FrameSettings.setDynamicSql("select name, code from items");
		Database session = new Database();
		session.setConfiguration(provider.split("###"));
		session.runQuery("select name, code from items");
		// The frame's data source gives the dialog its column list and the page view its rows.
		frame.setDataSource(session);

		draw(0.1, 0.1, 0.8, 0.3, d -> {
			// Index 1 is the second query column, code, stored as the 1-based column position 2.
			click("databaseDataRadio");
			((JComboBox)field("columnCombo")).setSelectedIndex(1);
		}, "okButton");
		assertEquals("FALSE", document().getProperty("section1.staticData"));
		assertEquals("2", document().getProperty("section1.columnPosition"));
		Sticker column = (Sticker)frame.getStickers().get(0);
		// A database section is not static: isLabeled is false, and getPageNumber returns the
		// column position 2.
		assertFalse(column.isLabeled());
		assertEquals(2, column.getPageNumber());
		// the page view fills the first label from the first row
		assertEquals("B-1", ((Sticker)frame.getPageView().getDisplayedStickers().get(0)).getLabel());
	}
}
