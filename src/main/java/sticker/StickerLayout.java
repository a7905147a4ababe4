/*
 * Stores the paper size, margins, sticker size and grid of a sticker page, and spreads the space
 * left over evenly between columns and between rows. getPosition maps a 1-based item number,
 * running through consecutive pages, to its page, row, column and top-left position.
 */
package sticker;

/**
 * Contains information about sticker page (e.g. number of stickers).
 */
public class StickerLayout {

    private int numRows = -1;
    private int numColumns = -1;
    private double width = -1;
    private double height = -1;
    private double topBorder = 0;
    private double bottomBorder = 0;
    private double leftBorder = 0;
    private double rightBorder = 0;
    private double horizontalStripe = 0;
    private double verticalStripe = 0;
    private double stickerWidth = -1;
    private double stickerHeight = -1;
    static int count = 0;

    /**
     * Creates a <code>StickerLayout</code> according to given data.
     * @param width width of paper.
     * @param height height of paper.
     */
    public StickerLayout(double width, double height,
            double stickerWidth, double stickerHeight, int numRows,
            int numColumns, double topBorder, double bottomBorder,
            double leftBorder, double rightBorder) {
        this.width = width;
        this.height = height;
        // Sticker sizes are rounded to whole units through float before the gaps are worked out,
        // so the gaps take up any rounding remainder.
        this.stickerWidth = Math.round((float) stickerWidth);
        this.stickerHeight = Math.round((float) stickerHeight);
        this.numRows = numRows;
        this.numColumns = numColumns;
        this.topBorder = topBorder;
        this.bottomBorder = bottomBorder;
        this.leftBorder = leftBorder;
        this.rightBorder = rightBorder;

        // The width left after both margins and all columns is shared across the numColumns - 1
        // gaps: width 2100, margins 50 and 50, and 3 columns of 600 give (2100 - 1900) / 2 = 100.
        // A single column has no gap, and stickers wider than the space give a negative gap.
        this.verticalStripe = numColumns == 1 ? 0 : (width - (leftBorder
                + numColumns * this.stickerWidth + rightBorder))
                / (numColumns - 1);

        // Same split for rows: the height left over after the top and bottom margins and all rows
        // is divided among the numRows - 1 gaps.
        this.horizontalStripe = numRows == 1 ? 0 : (height - (topBorder
                + numRows * this.stickerHeight + bottomBorder))
                / (numRows - 1);
    }

    /**
     * Divides the page evenly with no margins or gaps, which stay 0: 1000 wide with 8 columns
     * gives stickers 125 wide.
     */
    public StickerLayout(int width, int height, int nr, int nc) {
        this.width = width;
        this.height = height;
        this.numRows = nr;
        this.numColumns = nc;
        this.stickerWidth = this.width / nc;
        this.stickerHeight = this.height / nr;
    }

    /**
     * Returns object containing information about exact sticker position in
     * page collection.
     * @param itemNum sticker item number.
     * @return object containing information about sticker position.
     */
    public PageCoordinates getPosition(int itemNum) {
        PageCoordinates pc = new PageCoordinates();
        int pageNum = -1, m = -1, n = -1, x = -1, y = -1;

        // With 4 rows and 3 columns (12 per page), item 14 gives page 1 + 13 / 12 = 2, row m = 1 +
        // (13 - 12) / 3 = 1 and column n = 14 - 12 - 0 = 2. Using the gap example above, x = 50 +
        // 1 * 100 + 1 * 600 = 750.
        pageNum = 1 + ((itemNum - 1) / (numRows * numColumns));
        m = 1 + ((itemNum - 1 - (pageNum - 1) * (numRows * numColumns)) / numColumns);
        n = itemNum - (pageNum - 1) * (numRows * numColumns) - (m - 1) * numColumns;
        x = (int) (leftBorder + (n - 1) * verticalStripe + (n - 1) * stickerWidth);
        y = (int) (topBorder + (m - 1) * horizontalStripe + (m - 1) * stickerHeight);

        pc.setPageNum(pageNum);
        pc.setOffsetM(m);
        pc.setOffsetN(n);
        pc.setX(x);
        pc.setY(y);
        pc.setWidth((int) stickerWidth);
        pc.setHeight((int) stickerHeight);
        return pc;
    }

    /**
     * Prints the position of item 81 in a 10 by 8 grid; with 80 per page that is page 2, row 1,
     * column 1, at x 0 and y 0.
     */
    public static void main(String[] args) {
        double w = 1000;
        double h = 2000;
        int nr = 10;
        int nc = 8;
        StickerLayout sl = new StickerLayout((int) w, (int) h, nr, nc);
        PageCoordinates sc = sl.getPosition(81);
        System.out.println("sc.getPageNum() = " + sc.getPageNum());
        System.out.println("sc.getM() = " + sc.getOffsetM());
        System.out.println("sc.getN() = " + sc.getOffsetN());
        System.out.println("sc.getX() = " + sc.getX());
        System.out.println("sc.getY() = " + sc.getY());
    }

    public int getNumRows() {
        return this.numRows;
    }

    public int getNumColumns() {
        return this.numColumns;
    }

    public String toString() {
        String s = "";
        s += "numRows          = " + numRows + "; numColumns     = " + numColumns + "\n";
        s += "width            = " + width + "; height         = " + height + "\n";
        s += "stickerWidth     = " + stickerWidth + "; stickerHeight  = " + stickerHeight + "\n";
        s += "topBorder        = " + topBorder + "; bottomBorder   = " + bottomBorder + "\n";
        s += "leftBorder       = " + leftBorder + "; rightBorder    = " + rightBorder + "\n";
        s += "horizontalStripe = " + horizontalStripe + "; verticalStripe = " + verticalStripe + "\n";
        return s;
    }
}
