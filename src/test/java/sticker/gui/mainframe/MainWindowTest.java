/*
 * Drives the main window and its page-setup dialog through their Swing controls, as a user would,
 * and then checks the document model, page view and sticker list that result. One frame and one
 * DocumentModel are created once and shared by every test. Each test therefore begins by making a
 * new document through the dialog. Tests that switch to inches end with a new millimetre document,
 * and the decimal-comma test puts back the original model. Helpers find controls by their visible
 * text, add text sections by writing the section properties directly, and join sticker labels into
 * one string for comparison.
 */
package sticker.gui.mainframe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sticker.Sticker;

class MainWindowTest {

	/**
	 * Shared by all tests. document mirrors starterFrame.FrameSettings, so any test that replaces
	 * one must replace the other too.
	 */
	private static starterFrame frame;
	private static DocumentModel document;

	@TempDir
	File folder;

	/**
	 * Runs once before all tests. The model is read from the frame class only after the frame has
	 * been constructed.
	 */
	@BeforeAll
	static void createWindow(){
		frame = new starterFrame();
		document = starterFrame.FrameSettings;
	}

	/**
	 * Depth-first search of the component tree that returns the first control matching the text: a
	 * button with exactly that label, or a list or combo box whose first item equals it. Returns
	 * null if nothing matches, and callers cast the result without a check. For example, "Avery A4
	 * A5" finds the manufacturer list by its first entry.
	 */
	private static Component find(Container container, String text){
		for(int i = 0; i < container.getComponentCount(); i++){
			Component c = container.getComponent(i);
			if(c instanceof AbstractButton && text.equals(((AbstractButton)c).getText())){
				return c;
			}
			// The size check skips empty lists, where getElementAt(0) would fail.
			if(c instanceof JList && ((JList)c).getModel().getSize() > 0
					&& text.equals(((JList)c).getModel().getElementAt(0))){
				return c;
			}
			if(c instanceof JComboBox && text.equals(((JComboBox)c).getItemAt(0))){
				return c;
			}
			// Buttons and lists are Containers too, so controls that did not match are still
			// searched for nested children.
			if(c instanceof Container){
				Component found = find((Container)c, text);
				if(found != null){
					return found;
				}
			}
		}
		return null;
	}

	/** New document in millimetres: the dialog's default sheet, or the first format of a manufacturer, then OK. */
	private void newDocument(String manufacturer){
		newDocument(manufacturer, "Millimeters");
	}

	/**
	 * Picks the unit before the manufacturer and then confirms. A null manufacturer keeps the
	 * dialog's default sheet.
	 */
	private void newDocument(String manufacturer, String units){
		document.setDirty(false); // nothing to ask about
		LabelPageSetupDialog dialog = new LabelPageSetupDialog(true, frame);
		((AbstractButton)find(dialog.getContentPane(), units)).doClick();
		if(manufacturer != null){
			((JList)find(dialog.getContentPane(), "Avery A4 A5")).setSelectedValue(manufacturer, false);
		}
		((JButton)find(dialog.getContentPane(), "OK")).doClick();
	}

	/** What the designer canvas does after the user drew a text section. */
	private void addTextSection(String text){
		// The new section gets id template.count + 1 and sits 10 units below the one before it.
		// For example, with two sections present the third gets id 3 and ypos 30. saveHistory
		// records an undo step, which the undo test depends on. refreshView then rebuilds the
		// stickers, and its checked exception is wrapped.
		Properties p = document.getProperties();
		int n = Integer.parseInt(p.getProperty("template.count")) + 1;
		String[] keys = {"id", "xpos", "ypos", "width", "height", "type", "data", "staticData",
				"columnPosition", "context", "border"};
		String[] values = {"" + n, "10", "" + 10 * n, "80", "10", "2", text, "TRUE", "0",
				"Dialog###PLAIN###40###LEFT###0###1.0###0###0", "0###0###0###0"};
		for(int k = 0; k < keys.length; k++){
			p.setProperty("section" + n + "." + keys[k], values[k]);
		}
		p.setProperty("template.count", "" + n);
		document.saveHistory();
		try{
			document.refreshView();
		}catch(Exception e){
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Each label is followed by ';', so no stickers gives "" and two sections give
	 * "first;second;".
	 */
	private String texts(){
		String s = "";
		ArrayList stickers = frame.getStickers();
		for(int i = 0; i < stickers.size(); i++){
			s += ((Sticker)stickers.get(i)).getLabel() + ";";
		}
		return s;
	}

	@Test
	void pageSetupConfirmedInTheDialogReachesTheDocument(){
		// The chosen manufacturer's sheet must reach the page, label and view geometry, and
		// confirming a new document must leave it not dirty.
		newDocument("Herma"); // Herma 4360: 24 labels 70 x 36 mm on A4
		assertEquals(210f, document.getPageWidth());
		assertEquals(297f, document.getPageHeight());
		assertEquals(4.5f, document.getPageTopMargin());
		assertEquals(70f, document.getLabelWidth(), 0.01);
		assertEquals(36f, document.getLabelHeight(), 0.01);
		assertEquals(8, document.getLabelRows());
		assertEquals(3, document.getLabelCols());
		// the page view shows the new sheet
		assertEquals(8, frame.getStickerLayout().getNumRows());
		assertEquals(1, frame.getPageView().getPageCount());
		assertFalse(document.isDirty());
	}

	@Test
	void landscapeTurnsTheFormatChosen(){
		document.setDirty(false);
		LabelPageSetupDialog dialog = new LabelPageSetupDialog(true, frame);
		((JList)find(dialog.getContentPane(), "Avery A4 A5")).setSelectedValue("Herma", false);
		((JComboBox)find(dialog.getContentPane(), "Orientation: Portrait")).setSelectedIndex(1);
		((JButton)find(dialog.getContentPane(), "OK")).doClick();
		assertEquals(297f, document.getPageWidth());
		assertEquals(210f, document.getPageHeight());
		// Herma's 4.5 mm top and bottom margins become the left and right ones
		assertEquals(4.5f, document.getPageLeftMargin());
		assertEquals(4.5f, document.getPageRightMargin());
		assertEquals(0f, document.getPageTopMargin());
		assertEquals(0f, document.getPageBottomMargin());
	}

	@Test
	void fractionalSizesHoldOnASystemWithADecimalComma() throws Exception{
		// Stores the locale properties, switches them to German and builds a fresh model under
		// them. The finally block restores both properties and the shared model, because the other
		// tests use them.
		String language = System.getProperty("user.language"), country = System.getProperty("user.country");
		DocumentModel english = document;
		System.setProperty("user.language", "de");
		System.setProperty("user.country", "DE");
		try{
			starterFrame.FrameSettings = document = new DocumentModel(); // as the program starts there
			newDocument("Herma"); // 4.5 mm top margin, shown as 4,5
			assertEquals(4.5f, document.getPageTopMargin());
			File file = new File(folder, "herma.lbl");
			frame.saveDocument(file);
			// Replaces the setup before opening the file, so the final assertion can only pass if
			// 4.5 is read back from the file.
			newDocument(null);
			frame.openDocument(file);
			assertEquals(4.5f, document.getPageTopMargin());
		}finally{
			System.setProperty("user.language", language);
			System.setProperty("user.country", country);
			starterFrame.FrameSettings = document = english;
		}
	}

	@Test
	void savedDocumentOpensWithTheSameSetupAndSections() throws Exception{
		newDocument("Zweckform"); // Zweckform 3475: 70 x 36 mm, 3 x 8
		addTextSection("first");
		addTextSection("second");
		File file = new File(folder, "labels.lbl");
		frame.saveDocument(file);
		assertFalse(document.isDirty());

		// The default sheet has 7 rows and no sections, unlike the saved 8, which shows that the
		// later values come from the file.
		newDocument(null);
		assertEquals(7, document.getLabelRows());
		assertEquals("", texts());

		frame.openDocument(file);
		assertEquals(8, document.getLabelRows());
		assertEquals(3, document.getLabelCols());
		assertEquals(4.5f, document.getPageBottomMargin());
		assertEquals("first;second;", texts());
		assertEquals(8, frame.getStickerLayout().getNumRows());
		assertFalse(document.isDirty());
	}

	@Test
	void documentSetUpInInchesOpensInInches() throws Exception{
		newDocument(null, "Inches"); // Letter, 8.5 x 11 in
		File file = new File(folder, "letter.lbl");
		frame.saveDocument(file);
		newDocument(null);
		assertEquals(210f, document.getPageWidth());

		frame.openDocument(file);
		assertTrue(starterFrame.useInches);
		assertEquals(8.5f, document.getPageWidth());
		assertEquals(612, frame.getPageView().getPreferredSize().width); // 8.5 in of 300-dpi points shown at 0.24
		newDocument(null); // useInches is static: the tests of other classes start in millimetres
	}

	@Test
	void cancelledPageSetupLeavesTheDocumentsUnit(){
		newDocument(null, "Inches");
		LabelPageSetupDialog dialog = new LabelPageSetupDialog(false, frame);
		((AbstractButton)find(dialog.getContentPane(), "Millimeters")).doClick();
		((JButton)find(dialog.getContentPane(), "Cancel")).doClick();
		assertTrue(starterFrame.useInches);
		newDocument(null); // useInches is static: the tests of other classes start in millimetres
	}

	@Test
	void documentFilledFromADatabaseConnectsAgainWhenOpened() throws Exception{
		newDocument(null); // 21 labels a sheet
		addTextSection("from data");
		// Points the document at an in-memory H2 database, where the query yields 30 rows.
		document.setDataProvider("jdbc:h2:mem:labels###sa######org.h2.Driver");
		document.setDynamicSql("SELECT X FROM SYSTEM_RANGE(1, 30)");
		File file = new File(folder, "data.lbl");
		frame.saveDocument(file);
		newDocument(null);

		frame.openDocument(file);
		assertEquals(1, frame.getSourceType());
		assertEquals(30, frame.getDataSource().getTable().length);
		// 30 rows at one label each on a 21-label sheet fill 21 labels on page one and 9 on page
		// two.
		assertEquals(2, frame.getPageView().getPageCount()); // one label a row
	}

	@Test
	void undoAndRedoRestoreTheSections(){
		newDocument(null);
		addTextSection("one");
		addTextSection("two");
		frame.undo();
		assertEquals("one;", texts());
		frame.undo();
		assertEquals("", texts());
		frame.undo(); // nothing before the page setup
		assertEquals("", texts());
		frame.redo();
		frame.redo();
		assertEquals("one;two;", texts());

		// a change after undo drops what was undone
		frame.undo();
		addTextSection("three");
		// This redo has no effect, because adding "three" discarded the undone "two".
		frame.redo();
		assertEquals("one;three;", texts());
		frame.undo();
		assertEquals("one;", texts());
	}
}
