package sticker;

import java.util.ArrayList;

/**
 * Keeps and calculates page information for printing and print preview.
 */
public class PageList {

    private ArrayList pages = new ArrayList();
    private ArrayList stickers;
    private ElementProps dataSource;
    private StickerLayout layout;

    public PageList(StickerLayout layout, ElementProps dataSource,
            ArrayList stickers) {
        this.layout = layout;
        this.dataSource = dataSource;
        this.stickers = stickers;
    }

    /**
     * Builds a list of pages necessary to print out a document. The size of the
     * new page list is determined by sticker layout and serial sticker data
     * source.
     */
    public void buildPages() {
        // One StickerLayout2 is created per data row. Without a data source, exactly one page of
        // blank items (rows * columns) is built, each a one-element row holding null.
        pages.clear();
        String[][] items = null;

        if (dataSource != null) {
            items = dataSource.getTable();
        } else {
            items = new String[layout.getNumColumns()
                    * layout.getNumRows()][1];
        }
        StickerLayout2 page = null;
        for (int i = 0; i < items.length; i++) {
            String[] item = items[i];
            // Item numbers are 1-based to match getPosition. Each item gets its own shallow copy,
            // whose parent is the shared sticker.
            page = new StickerLayout2(i + 1, layout.getPosition(i + 1), item,
                    Sticker.shallowCopy(stickers));
            pages.add(page);
        }
    }

    /**
     * @return array of items joined to page having given number, or null if
     * page doesn't exist.
     */
    public StickerLayout2[] getPageItems(int pageNum) {
        int numItems = layout.getNumRows() * layout.getNumColumns();
        int pageCount = pages.size();
        // Page p holds items (p-1)*n+1 to p*n. For example, a 2x3 layout gives page 2 items 7 to
        // 12. The last page is cut to the item count, and a page past the end returns null.
        int first = (pageNum - 1) * numItems + 1, last = pageNum * numItems;
        if (last > pageCount) {
            last = pageCount;
        }

        if (first > last) {
            return null;
        }
        StickerLayout2 page[] = new StickerLayout2[last - first + 1];
        for (int i = 0; i < page.length; i++) {
            page[i] = (StickerLayout2) pages.get(first++ - 1);
        }
        return page;
    }

    public void setLayout(StickerLayout layout) {
        this.layout = layout;
    }
    
    public StickerLayout getLayout() {
        return layout;
    }

    /**
     * Replaces data objects (aggregated by pages) with new ones.
     */
    public void setStickers(ArrayList stickers) {
        this.stickers = stickers;
        // Every existing item gets fresh wrappers for the new sticker list.
        for (int i = 0; i < pages.size(); i++) {
            ((StickerLayout2) pages.get(i)).setElements(Sticker.shallowCopy(stickers));
        }
    }

    public void setDataSource(ElementProps dataSource) {
        this.dataSource = dataSource;
    }

    public ElementProps getDataSource() {
        return dataSource;
    }

    public ArrayList getPages() {
        return pages;
    }

    /**
     * @return number of pages in the collection
     */
    public int getPageCount() {
        int numItems = layout.getNumRows() * layout.getNumColumns();
        // Rounds up: 13 items on 6 per page gives 12/6+1 = 3. An empty list still reports 1,
        // because -1/6 truncates to 0.
        int pageCount = (pages.size() - 1) / numItems + 1;
        return pageCount;
    }
}
