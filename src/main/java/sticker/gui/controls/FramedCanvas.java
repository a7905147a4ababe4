/*
 * Shows the label as a white rectangle scaled into the canvas and lets the user draw, move,
 * resize, open and delete sections, each kept as percentages of the label. The document's
 * properties in starterFrame.FrameSettings hold each section field under settingKey + n + "." +
 * field, plus template.count. applySetting reads them into the sections list. storeSections writes
 * the list back, saves the history, refreshes the view and reads the properties again. Every mouse
 * press reloads from the properties before acting. The section dialog is shared through
 * LabelDesignerDialog.sectionDialog, and this canvas is set as its listener before a section is
 * shown.
 */
package sticker.gui.controls;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import sticker.SectionData;
import sticker.StickerException;
import sticker.gui.mainframe.starterFrame;

/**
 * The label designer's drawing area: the label is drawn in the middle of a framed
 * background, its sections (in percent of the label) on it. A section is drawn with
 * the mouse, moved by a drag (resized from its lower-right corner), opened with a double
 * click, deleted with the Delete key or the popup menu.
 */
public class FramedCanvas extends JPanel{

	/**
	 * While false, mouse presses do nothing beyond taking the focus.
	 */
	static public boolean canvasReady = false;

	/**
	 * Field names written for each section; the order must match the values array in
	 * storeSections.
	 */
	static private final String[] keys = {"id", "xpos", "ypos", "width", "height",
			"type", "data", "staticData", "columnPosition", "context", "border"};
	/**
	 * Indexed by section type: 1 bar code, 2 text, 3 image; a type outside 0 to 3 fails in
	 * paintComponent.
	 */
	static private final String[] kindNames = {"", "Bar code", "Text", "Image"};
	static private final Color[] kindColors = {Color.white, new Color(200, 220, 255),
			new Color(255, 250, 200), new Color(210, 255, 210)};

	public FramedCanvas frame = this;
	public FramedCanvas repainter = this;
	public String settingKey = "section";
	/**
	 * Cleared before a section is opened and after storing; set through setChanged.
	 */
	public boolean changed = false;

	private Image frameImage = null;
	private Rectangle area = null;
	private int tabIndex = 0;
	private ArrayList sections = new ArrayList();
	/**
	 * -1 means nothing is selected.
	 */
	private int selectedIndex = -1;
	/**
	 * Non-null from a press on the label or a section until release; mouseDragged and
	 * mouseReleased do nothing while it is null.
	 */
	private Point dragStart = null;
	private Rectangle dragRect = null;
	/**
	 * The section being moved or resized; each drag offset is added to its percent bounds at the
	 * press, kept in movedFrom.
	 */
	private SectionData moved = null;
	private Rectangle movedFrom = null;
	/**
	 * True when the press fell within 6 pixels of the section's lower-right corner.
	 */
	private boolean resizing = false;
	private JPopupMenu popup = new JPopupMenu();
	/**
	 * Pixels kept free around the label on every side.
	 */
	private final int margin = 20;

	public FramedCanvas(LabelDesignerDialog designer, String frameImage, Rectangle area, int tabIndex){
		// The frame image is a classpath resource found relative to this class.
		this.frameImage = new ImageIcon(FramedCanvas.class.getResource(frameImage)).getImage();
		this.area = area;
		this.tabIndex = tabIndex;
		// Focus is needed for the Delete key listener to receive keys.
		setFocusable(true);

		JMenuItem editItem = new JMenuItem("Edit section...");
		editItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// The popup acts on the section selected by the press that opened it.
				editSection(selectedIndex);
			}
		});
		JMenuItem deleteItem = new JMenuItem("Delete section");
		deleteItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				deleteSection(selectedIndex);
			}
		});
		popup.add(editItem);
		popup.add(deleteItem);

		MouseAdapter mouse = new MouseAdapter(){
			public void mousePressed(MouseEvent e){
				requestFocusInWindow();
				if(!canvasReady){
					return;
				}
				// a document may have been opened since: work on its sections
				applySetting(frame, settingKey, starterFrame.FrameSettings.getProperties());
				// Sections are searched from the topmost down.
				int index = sectionAt(e.getPoint());
				// Right-click or the popup trigger only opens the menu, and only over a section.
				if(e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3){
					if(index >= 0){
						setSelectedIndex(index);
						popup.show(FramedCanvas.this, e.getX(), e.getY());
					}
				}else if(index >= 0){
					setSelectedIndex(index);
					if(e.getClickCount() == 2){
						editSection(index);
					}else{
						// a drag moves the section, or resizes it from its lower-right corner
						moved = (SectionData)sections.get(index);
						Rectangle r = toPixels(moved);
						// Inside the 6-pixel square at the lower-right corner the drag resizes
						// instead of moving.
						resizing = e.getX() >= r.x + r.width - 6 && e.getY() >= r.y + r.height - 6;
						movedFrom = new Rectangle(moved.getX(), moved.getY(), moved.getWidth(), moved.getHeight());
						dragStart = e.getPoint();
					}
				}else if(getLabelBounds().contains(e.getPoint())){
					// A press on empty label space clears the selection and starts a rubber band
					// at the press point.
					setSelectedIndex(-1);
					dragStart = e.getPoint();
					dragRect = new Rectangle(dragStart);
				}
			}

			public void mouseDragged(MouseEvent e){
				if(dragStart == null){
					return;
				}
				Rectangle label = getLabelBounds();
				if(moved != null){
					// Pixel offsets become percent of the label: a 20-pixel drag on a 400-pixel
					// label is 5.
					int dx = Math.round((e.getX() - dragStart.x) * 100f / label.width);
					int dy = Math.round((e.getY() - dragStart.y) * 100f / label.height);
					if(resizing){
						// Width stays at least 1 and the right edge at most 100: with x 70, width
						// 20 and dx 15, the width becomes min(35, 30) = 30.
						moved.setWidth(Math.max(1, Math.min(movedFrom.width + dx, 100 - movedFrom.x)));
						moved.setHeight(Math.max(1, Math.min(movedFrom.height + dy, 100 - movedFrom.y)));
					}else{
						// A move keeps the whole section on the label: x stays between 0 and 100
						// minus its width.
						moved.setX(Math.max(0, Math.min(movedFrom.x + dx, 100 - movedFrom.width)));
						moved.setY(Math.max(0, Math.min(movedFrom.y + dy, 100 - movedFrom.height)));
					}
					repaint();
					return;
				}
				// The rubber band corner is clamped to the label, and the rectangle is normalized
				// so dragging up or left still gives a positive size.
				int x = Math.max(label.x, Math.min(e.getX(), label.x + label.width));
				int y = Math.max(label.y, Math.min(e.getY(), label.y + label.height));
				dragRect = new Rectangle(Math.min(x, dragStart.x), Math.min(y, dragStart.y),
						Math.abs(x - dragStart.x), Math.abs(y - dragStart.y));
				repaint();
			}

			public void mouseReleased(MouseEvent e){
				if(dragStart == null){
					return;
				}
				Rectangle r = dragRect;
				dragStart = null;
				if(moved != null){
					Rectangle to = new Rectangle(moved.getX(), moved.getY(), moved.getWidth(), moved.getHeight());
					moved = null;
					// The properties are written only when the bounds differ from those at the
					// press, so a plain click stores nothing.
					if(!to.equals(movedFrom)){
						storeSections();
					}
					return;
				}
				dragRect = null;
				repaint();
				// Rectangles of 4 pixels or less in either direction count as clicks and add no
				// section.
				if(r.width > 4 && r.height > 4){
					addSection(r);
				}
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				if(e.getKeyCode() == KeyEvent.VK_DELETE && selectedIndex >= 0){
					deleteSection(selectedIndex);
				}
			}
		});
	}

	/**
	 * Loads the sections of the document's properties into the canvas.
	 */
	public void applySetting(FramedCanvas canvas, String key, Properties properties){
		canvas.sections.clear();
		// template.count must be present and numeric, or parseInt throws; entries whose type is
		// missing or 0 are skipped.
		int count = Integer.parseInt(properties.getProperty("template.count"));
		for(int n = 1; n <= count; n++){
			String type = properties.getProperty(key + n + ".type");
			if(type == null || Integer.parseInt(type) == 0){
				continue;
			}
			SectionData section = new SectionData();
			// sectionNum keeps the position in the properties, which can differ from the list
			// index when entries were skipped.
			section.setSectionNum(n);
			section.setId(Integer.parseInt(properties.getProperty(key + n + ".id")));
			section.setX(Integer.parseInt(properties.getProperty(key + n + ".xpos")));
			section.setY(Integer.parseInt(properties.getProperty(key + n + ".ypos")));
			section.setWidth(Integer.parseInt(properties.getProperty(key + n + ".width")));
			section.setHeight(Integer.parseInt(properties.getProperty(key + n + ".height")));
			section.setType(Integer.parseInt(type));
			section.setData(properties.getProperty(key + n + ".data"));
			canvas.sections.add(section);
		}
		// A selection past the end of the reloaded list is dropped.
		if(canvas.selectedIndex >= canvas.sections.size()){
			canvas.selectedIndex = -1;
		}
		canvas.repaint();
	}

	/**
	 * Makes the canvas the listener of the section dialog and repaints it.
	 */
	public void register(FramedCanvas canvas){
		LabelDesignerDialog.sectionDialog.setListener(canvas);
		canvas.repaint();
	}

	public void setArea(Rectangle area){
		this.area = area;
		repaint();
	}

	/**
	 * Called by the section dialog: the section changed its kind, or (type 0) the
	 * new section was cancelled.
	 */
	public void setSectionType(int id, int type){
		for(int i = 0; i < sections.size(); i++){
			SectionData section = (SectionData)sections.get(i);
			if(section.getId() != id){
				continue;
			}
			// Type 0 removes the section with that id; only the first match is touched.
			if(type == 0){
				sections.remove(i);
				selectedIndex = -1;
			}else{
				section.setType(type);
			}
			break;
		}
		repaint();
	}

	/**
	 * The document changed under the canvas (page setup): show its sections.
	 */
	public void setChanged(boolean changed){
		this.changed = changed;
		if(changed){
			// Only a change to true reloads the sections.
			applySetting(frame, settingKey, starterFrame.FrameSettings.getProperties());
		}
	}

	public void setSelectedIndex(int selectedIndex){
		this.selectedIndex = selectedIndex;
		repaint();
	}

	public int getSectionCount(){
		return sections.size();
	}

	/**
	 * The label in canvas pixels: the area's proportions, as large as the canvas allows.
	 */
	public Rectangle getLabelBounds(){
		// Example: a 440 × 340 canvas and an area of 200 × 100 give scales 2 and 3; the smaller,
		// 2, makes a 400 × 200 label at (20, 70).
		double scale = Math.min((getWidth() - 2.0 * margin) / area.width,
				(getHeight() - 2.0 * margin) / area.height);
		int w = (int)(area.width * scale);
		int h = (int)(area.height * scale);
		return new Rectangle((getWidth() - w) / 2, (getHeight() - h) / 2, w, h);
	}

	/**
	 * Adds a section drawn on the label (canvas pixels) and opens it in the section dialog.
	 */
	public void addSection(Rectangle r){
		Rectangle label = getLabelBounds();
		// The new id is one above the highest present, or 1 on an empty label.
		int id = 0;
		for(int i = 0; i < sections.size(); i++){
			id = Math.max(id, ((SectionData)sections.get(i)).getId());
		}
		SectionData section = new SectionData();
		section.setId(id + 1);
		// Pixels to percent: on a 400 × 200 label at (20, 70), a rectangle at (120, 120) sized 80
		// × 40 becomes x 25, y 25, width 20, height 20.
		section.setX(Math.round((r.x - label.x) * 100f / label.width));
		section.setY(Math.round((r.y - label.y) * 100f / label.height));
		section.setWidth(Math.round(r.width * 100f / label.width));
		section.setHeight(Math.round(r.height * 100f / label.height));
		// New sections start as type 2, shown as Text.
		section.setType(2);
		sections.add(section);
		setSelectedIndex(sections.size() - 1);
		openSection(section);
	}

	public void editSection(int index){
		if(index >= 0){
			openSection((SectionData)sections.get(index));
		}
	}

	public void deleteSection(int index){
		// The index must be valid; removeSections is given the removed id before the remaining
		// sections are stored.
		SectionData section = (SectionData)sections.remove(index);
		LabelDesignerDialog.sectionDialog.removeSections(new int[]{section.getId()});
		selectedIndex = -1;
		storeSections();
	}

	private void openSection(SectionData section){
		// changed is cleared first; if it is true after showSection returns, the sections are
		// stored.
		changed = false;
		LabelDesignerDialog.sectionDialog.setListener(this);
		LabelDesignerDialog.sectionDialog.showSection(tabIndex, section.getId(), section.getType(),
				section.getX(), section.getY(), section.getWidth(), section.getHeight());
		if(changed){
			storeSections();
		}
		repaint();
	}

	/**
	 * Writes the sections into the document's properties, saves the history and refreshes the view.
	 */
	private void storeSections(){
		Properties properties = starterFrame.FrameSettings.getProperties();
		int count = Integer.parseInt(properties.getProperty("template.count"));
		// Runs up to the larger of the old count and the new size, so the fields of sections past
		// the new size are removed. Sections are renumbered 1, 2, ... in list order.
		for(int n = 1; n <= Math.max(count, sections.size()); n++){
			if(n > sections.size()){
				for(int k = 0; k < keys.length; k++){
					properties.remove(settingKey + n + "." + keys[k]);
				}
				continue;
			}
			SectionData section = (SectionData)sections.get(n - 1);
			// The dialog supplies type, data, static data, column position, context and border for
			// the id, matching the order of keys.
			String[] config = LabelDesignerDialog.sectionDialog.toConfigStrings(section.getId());
			String[] values = {"" + section.getId(), "" + section.getX(), "" + section.getY(),
					"" + section.getWidth(), "" + section.getHeight(),
					config[0], config[1], config[2], config[3], config[4], config[5]};
			for(int k = 0; k < keys.length; k++){
				properties.setProperty(settingKey + n + "." + keys[k], values[k]);
			}
		}
		properties.setProperty("template.count", "" + sections.size());
		changed = false;
		starterFrame.FrameSettings.saveHistory();
		try{
			// A failing refresh is only printed; the reload below still runs.
			starterFrame.FrameSettings.refreshView();
		}catch(StickerException e){
			e.printStackTrace();
		}
		applySetting(frame, settingKey, properties);
	}

	private int sectionAt(Point p){
		// Runs from last to first, so where sections overlap, the one painted last, on top, wins.
		for(int i = sections.size() - 1; i >= 0; i--){
			if(toPixels((SectionData)sections.get(i)).contains(p)){
				return i;
			}
		}
		return -1;
	}

	private Rectangle toPixels(SectionData section){
		Rectangle label = getLabelBounds();
		// Percent to pixels, each value rounded separately.
		return new Rectangle(label.x + Math.round(section.getX() * label.width / 100f),
				label.y + Math.round(section.getY() * label.height / 100f),
				Math.round(section.getWidth() * label.width / 100f),
				Math.round(section.getHeight() * label.height / 100f));
	}

	protected void paintComponent(Graphics g){
		super.paintComponent(g);
		int w = frameImage.getWidth(this);
		int h = frameImage.getHeight(this);
		// Tiles the frame image over the canvas; the size checks skip tiling while the image width
		// or height is not yet known (-1).
		for(int x = 0; w > 0 && x < getWidth(); x += w){
			for(int y = 0; h > 0 && y < getHeight(); y += h){
				g.drawImage(frameImage, x, y, this);
			}
		}
		Rectangle label = getLabelBounds();
		g.setColor(Color.white);
		g.fillRect(label.x, label.y, label.width, label.height);
		g.setColor(Color.black);
		g.drawRect(label.x, label.y, label.width, label.height);
		for(int i = 0; i < sections.size(); i++){
			SectionData section = (SectionData)sections.get(i);
			Rectangle r = toPixels(section);
			g.setColor(kindColors[section.getType()]);
			g.fillRect(r.x, r.y, r.width, r.height);
			// The selected section gets a red outline drawn twice, the second one pixel inside,
			// for a thicker frame.
			g.setColor(i == selectedIndex ? Color.red : Color.darkGray);
			g.drawRect(r.x, r.y, r.width, r.height);
			if(i == selectedIndex){
				g.drawRect(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
			}
			// A clipped copy, inset 3 pixels at each side, keeps the text inside the section; it
			// is disposed after use.
			Graphics clip = g.create(r.x + 3, r.y, r.width - 6, r.height);
			clip.setColor(Color.black);
			clip.drawString(kindNames[section.getType()]
					+ (section.getData() == null ? "" : ": " + section.getData()), 0, 15);
			clip.dispose();
		}
		// The rubber band of a new section while it is being drawn.
		if(dragRect != null){
			g.setColor(Color.blue);
			g.drawRect(dragRect.x, dragRect.y, dragRect.width, dragRect.height);
		}
	}
}
