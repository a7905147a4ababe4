/*
 * Holds the page and label layout of the open document in two forms: typed fields and a Properties
 * map under string keys, which is what gets snapshotted, restored and shown. Each setter writes
 * both forms. loadProperties rebuilds the fields from the map, while undo and redo swap in a copy
 * of a stored snapshot and refresh the views without touching the fields. Undo history is a
 * bounded array of map copies driven by saveHistory, undo, redo and rewindHistory. The model also
 * builds the label designer dialog on first use and opens it.
 */
package sticker.gui.mainframe;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Properties;

import sticker.StickerException;
import sticker.gui.controls.FramedCanvas;
import sticker.gui.controls.LabelDesignerDialog;

public class DocumentModel{

	private float pageWidth = 0.0f;
	private float pageHeight = 0.0f;
	private float pageTopMargin = 0.0f;
	private float pageBottomMargin = 0.0f;
	private float pageLeftMargin = 0.0f;
	private float pageRightMargin = 0.0f;
	private float labelWidth = 0.0f;
	private float labelHeight = 0.0f;
	private int labelRows = 0;
	private int labelCols = 0;
	private int pageSizeIndex = 0;
	private int labelPresetIndex = 0;
	private boolean orientationPortrait = true;
	private LabelDesignerDialog designer = null;
	private Properties systemProperties = System.getProperties();
	/**
	 * Locale built from the JVM's user language and country properties.
	 */
	private Locale locale = new Locale(systemProperties.getProperty("user.language"), systemProperties.getProperty("user.country"));
	private NumberFormat numberFormat = NumberFormat.getInstance(locale);
	private boolean fromTemplate = false;
	private String templateName = "";
	private boolean loaded = false;
	private boolean dirty = false;

	private Properties properties = new Properties();

	/**
	 * Slots 0 through historyTop hold snapshots, and historyIndex marks the one currently shown;
	 * saveHistory caps historyTop at historyLimit - 1.
	 */
	private Properties[] history = null;
	private int historyIndex = 0;
	/**
	 * -1 means no snapshot has been saved yet.
	 */
	private int historyTop = -1;
	private final int historyLimit = 50;

	public DocumentModel(){
		history = new Properties[ historyLimit+1];
		properties.setProperty("template.count", "0");
		properties.setProperty("document.version", "1.1");
	}

	public void notifyStatus(String s){

	}

	public void notifyWarning(String s){

	}

	public void setPageWidth(float pageWidth){
		this.pageWidth = pageWidth;
		// The value is stored in plain Float.toString form, which parseFloatProperty reads back.
		properties.put("pagewidth", new Float(pageWidth).toString());
	}

	public float getPageWidth(){
		return pageWidth;
	}

	public void setPageHeight(float pageHeight){
		this.pageHeight = pageHeight;
		properties.put("pageheight", new Float(pageHeight).toString());
	}

	public float getPageHeight(){
		return pageHeight;
	}

	public void setPageTopMargin(float pageTopMargin){
		this.pageTopMargin = pageTopMargin;
		properties.put("pagetopmargin", new Float(pageTopMargin).toString());
	}

	public float getPageTopMargin(){
		return pageTopMargin;
	}

	public void setPageLeftMargin(float pageLeftMargin){
		this.pageLeftMargin = pageLeftMargin;
		properties.put("pageleftsidemargin", new Float(pageLeftMargin).toString());
	}

	public float getPageLeftMargin(){
		return pageLeftMargin;
	}

	public void setLabelWidth(float labelWidth){
		this.labelWidth = labelWidth;
		properties.put("labelwidth", new Float(labelWidth).toString());
	}

	public float getLabelWidth(){
		return labelWidth;
	}

	public void setLabelHeight(float labelHeight){
		this.labelHeight = labelHeight;
		properties.put("labelheight", new Float(labelHeight).toString());
	}

	public float getLabelHeight(){
		return labelHeight;
	}

	public void setLabelRows(int labelRows){
		this.labelRows = labelRows;
		properties.put("labelrows", new Integer(labelRows).toString());
	}

	public int getLabelRows(){
		return labelRows;
	}

	public void setLabelCols(int labelCols){
		this.labelCols = labelCols;
		properties.put("labelcols", new Integer(labelCols).toString());
	}

	public int getLabelCols(){
		return labelCols;
	}

	public void setPageBottomMargin(float pageBottomMargin){
		this.pageBottomMargin = pageBottomMargin;
		properties.put("pagebottommargin", new Float(pageBottomMargin).toString());
	}

	public float getPageBottomMargin(){
		return pageBottomMargin;
	}

	public void setPageRightMargin(float pageRightMargin){
		this.pageRightMargin = pageRightMargin;
		properties.put("pagerightsidemargin", new Float(pageRightMargin).toString());
	}

	public float getPageRightMargin(){
		return pageRightMargin;
	}

	public void setPageSizeIndex(int selectedListIndex){
		this.pageSizeIndex = selectedListIndex;
		properties.put("selectedList1Index", new Integer(selectedListIndex).toString());
	}

	public int getPageSizeIndex(){
		return pageSizeIndex;
	}

	public void setLabelPresetIndex(int selectedListIndex){
		this.labelPresetIndex = selectedListIndex;
		properties.put("selectedList2Index", new Integer(selectedListIndex).toString());
	}

	public int getLabelPresetIndex(){
		return labelPresetIndex;
	}

	public void setOrientationPortrait(boolean orientationPortrait){
		this.orientationPortrait = orientationPortrait;
		properties.put("orientationPortrait", new Boolean(orientationPortrait).toString());
	}

	public boolean getOrientationPortrait(){
		return orientationPortrait;
	}

	public LabelDesignerDialog getDesigner(){
		if(designer == null){
			// Label sizes are truncated to int for construction, so 3.9 becomes 3; openDesigner
			// later passes the unrounded sizes to resizePage.
			designer = new LabelDesignerDialog((int)labelWidth, (int)labelHeight);
		}
		return designer;
	}

	public void openDesigner(){
		// Use look-and-feel decorations for windows created from here on.
		LabelDesignerDialog.setDefaultLookAndFeelDecorated(true);
		if(designer == null){
			designer = new LabelDesignerDialog((int)labelWidth, (int)labelHeight);
		}

		// Every open rescales the canvas to the current label size, even when the dialog already
		// existed.
		designer.resizePage(labelWidth, labelHeight);
		designer.setLocationRelativeTo(null);
		designer.setVisible(true);
		designer.getCanvas();
		// raise the canvas ready flag
		FramedCanvas.canvasReady = true;
	}

	public Properties getProperties(){
		return properties;
	}

	public void loadProperties() throws StickerException{
		// A missing or non-numeric value becomes 0 through parseFloatProperty instead of failing
		// the load.
		pageWidth = parseFloatProperty("pagewidth");
		pageHeight = parseFloatProperty("pageheight");
		pageTopMargin = parseFloatProperty("pagetopmargin");
		pageBottomMargin = parseFloatProperty("pagebottommargin");
		pageLeftMargin = parseFloatProperty("pageleftsidemargin");
		pageRightMargin = parseFloatProperty("pagerightsidemargin");
		labelWidth = parseFloatProperty("labelwidth");
		labelHeight = parseFloatProperty("labelheight");
		// Integer fields are parsed as floats and truncated, so both "3" and "3.0" give 3.
		labelRows = (int)parseFloatProperty("labelrows");
		labelCols = (int)parseFloatProperty("labelcols");
		pageSizeIndex = (int)parseFloatProperty("selectedList1Index");
		labelPresetIndex = (int)parseFloatProperty("selectedList2Index");
		// new Boolean(String) is true only for "true" in any case, so an absent key gives false;
		// useInches is a static flag shared on starterFrame.
		orientationPortrait = new Boolean(properties.getProperty("orientationPortrait")).booleanValue();
		starterFrame.useInches = new Boolean(properties.getProperty("useInches")).booleanValue();
		loaded = true;
		refreshView();
	}

	private float parseFloatProperty(String key){
		// The key is trimmed before lookup, and an absent key falls back to an empty string, which
		// the parse rejects, giving 0.
		String arg = properties.getProperty(key.trim(), "");
		float result = 0.0f;
		try{
			result = Float.parseFloat(arg.trim());
		}catch(NumberFormatException e){
			result = 0.0f;
		}
		return result;
	}

	public void setLoaded(boolean loaded){
		this.loaded = loaded;
		starterFrame.instance.updateLayout();
	}

	public boolean isLoaded(){
		return loaded;
	}

	public void setFromTemplate(boolean fromTemplate){
		this.fromTemplate = fromTemplate;
		// loaded follows fromTemplate, and only a true value clears the dirty flag.
		this.loaded = fromTemplate;
		if(fromTemplate){
			dirty = false;
		}
	}

	public boolean isFromTemplate(){
		return fromTemplate;
	}

	public void setTemplateName(String templateName){
		this.fromTemplate = true;
		this.templateName = templateName;
	}

	public String getTemplateName(){
		return templateName;
	}

	public int getHistoryIndex(){
		return historyIndex;
	}

	public int getHistoryTop(){
		return historyTop;
	}

	public void resetHistory(){
		historyTop = -1;
		historyIndex = 0;
	}

	public void rewindHistory(){
		// Steps back one entry and makes it the new top, discarding the newest snapshot without
		// restoring properties; it does nothing unless at least two snapshots exist and the index
		// is above 0.
		if(historyIndex >= 1 && historyTop >= 1){
			historyIndex--;
			historyTop = historyIndex;
		}
	}

	public void saveHistory(){
		// The first snapshot, saved while historyTop is -1, does not mark the document dirty;
		// later snapshots do.
		if(historyTop >= 0){
			dirty = true;
		}
		// a change after undo drops the undone entries
		if(historyTop > historyIndex){
			historyTop = historyIndex;
		}
		historyTop++;
		// With 50 snapshots in slots 0 to 49, the next save pushes top to 50, shifts slots 1 to 49
		// down one place to drop the oldest, and stores the new copy at 49, so the last 50 states
		// are kept.
		if(historyTop >= historyLimit){
			for(int i = 1; i < historyLimit; i++){
				history[ i - 1] = null;
				history[ i - 1] = (Properties)history[ i].clone();
			}
			historyTop = historyLimit - 1;
			history[ historyTop] = null;
			// A clone is stored so later edits to the live map do not change the snapshot.
			history[ historyTop] = (Properties)properties.clone();
			historyIndex = historyTop;
		}else{
			history[ historyTop] = null;
			history[ historyTop] = (Properties)properties.clone();
			historyIndex = historyTop;
		}
	}

	public void undo(){
		// At the first snapshot nothing happens; otherwise the index moves back even when that
		// slot is empty, and in that case the view is left as it is.
		if(historyIndex <= 0){
			return;
		}
		dirty = true;
		historyIndex--;
		if(history[ historyIndex] == null){
			return;
		}
		properties = null;
		// The live map is replaced by a copy so the stored snapshot stays intact for redo; the
		// typed fields are not refreshed here.
		properties = (Properties)history[ historyIndex].clone();
		try{
			refreshView();
		}catch(StickerException e){
			e.printStackTrace();
		}
	}

	public void redo(){
		// Redo needs a newer snapshot above the index and at least two snapshots, and it stops at
		// the last slot the history uses.
		if(historyIndex >= historyTop || historyIndex >= (historyLimit - 1)
				|| historyTop < 1){
			return;
		}
		dirty = true;
		historyIndex++;
		if(history[ historyIndex] == null){
			return;
		}
		properties = null;
		properties = (Properties)history[ historyIndex].clone();
		try{
			refreshView();
		}catch(StickerException ex){
			ex.printStackTrace();
		}
	}

	public void refreshView() throws StickerException{
		// A StickerException from the shared dialog stops the refresh before the main frame is
		// laid out again and repainted.
		LabelDesignerDialog.sectionDialog.setProperties(properties);
		starterFrame.instance.updateLayout();
		starterFrame.instance.repaint();
	}

	public void setDirty(boolean dirty){
		this.dirty = dirty;
	}

	public boolean isDirty(){
		return dirty;
	}

	public void resetDocument(){
		historyIndex = 0;
		historyTop = -1;
		dirty = false;
		loaded = false;
		fromTemplate = false;
		templateName = "";
		pageWidth = 0.0f;
		pageHeight = 0.0f;
		pageTopMargin = 0.0f;
		pageBottomMargin = 0.0f;
		pageLeftMargin = 0.0f;
		pageRightMargin = 0.0f;
		labelWidth = 0.0f;
		labelHeight = 0.0f;
		labelRows = 0;
		labelCols = 0;
		pageSizeIndex = 0;
		labelPresetIndex = 0;
		orientationPortrait = true;
		// A fresh map is seeded with the constructor's two keys plus empty data-provider and SQL
		// entries, which the trimming getters at the end of the class read.
		properties = null;
		properties = new Properties();
		properties.setProperty("template.count", "0");
		properties.setProperty("document.version", "1.1");
		properties.setProperty("dynamic.sql", "");
		properties.setProperty("dynamic.dataprovider", "");

		// initDocument clears history and the dirty flag again but sets loaded and fromTemplate to
		// true, so a reset document counts as loaded.
		initDocument();
	}

	public void initDocument(){
		historyIndex = 0;
		historyTop = -1;
		dirty = false;
		loaded = true;
		fromTemplate = true;
		try{
			refreshView();
		}catch(StickerException e){
			e.printStackTrace();
		}
	}

	public void setDataProvider(String dataProvider){
		properties.setProperty("dynamic.dataprovider", dataProvider);
		// Changing the data source marks the document dirty but records no history snapshot.
		dirty = true;
	}

	public String getDataProvider(){
		return properties.getProperty("dynamic.dataprovider").trim();
	}

	public void setDynamicSql(String dynamicSql){
		properties.setProperty("dynamic.sql", dynamicSql);
		dirty = true;
	}

	public String getDynamicSql(){
		return properties.getProperty("dynamic.sql").trim();
	}
}
