/*
 * Provides a small internal frame for paging through a multi-page view: a "Page X of Y" label, a
 * numeric field for jumping to a page, and First, Prev, Next and Last buttons. The fields
 * currentPage and pageCount hold the shared state. Each button handler changes currentPage,
 * refreshes the label and field through updateDisplay, and pushes the page to
 * starterFrame.instance by calling setPage, then showPage and repaint on its page view.
 * setPageCount also narrows the field's allowed range, so it should be called whenever the number
 * of pages changes.
 */
package sticker.gui.mainframe;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.text.NumberFormatter;

public class PageNavigator extends JInternalFrame {

    private JPanel panel = new JPanel();
    private JLabel pageLabel = new JLabel();
    private int currentPage = 1;
    /**
     * The starting value of 10 never shows, because initComponents ends with setPageCount(1).
     */
    private int pageCount = 10;
    NumberFormat numberFormat = NumberFormat.getIntegerInstance();
    /**
     * Built from an integer NumberFormat, so the field's formatter is a NumberFormatter, which
     * setPageCount casts to in order to set its range.
     */
    private JFormattedTextField pageField = new JFormattedTextField(numberFormat);
    private JLabel goToLabel = new JLabel();
    private JButton goButton = new JButton();
    private JButton firstButton = new JButton();
    private JButton lastButton = new JButton();
    private JButton prevButton = new JButton();
    private JButton nextButton = new JButton();

    /**
     * Layout errors are printed rather than thrown, so the frame is still created, possibly only
     * partly laid out.
     */
    public PageNavigator() {
        try {
            initComponents();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void initComponents() throws Exception {
        this.setSize(new Dimension(296, 149));
        this.setTitle("Navigator");
        // With a null layout, every component is placed by its setBounds rectangle, so resizing
        // anything means editing those rectangles by hand.
        this.getContentPane().setLayout(null);
        panel.setBounds(new Rectangle(0, 0, 290, 240));
        panel.setLayout(null);
        pageLabel.setText("Page 1 of 1");
        pageLabel.setBounds(new Rectangle(5, 5, 275, 20));
        pageLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        pageField.setText("1");
        pageField.setBounds(new Rectangle(95, 30, 65, 25));
        pageField.setHorizontalAlignment(SwingConstants.CENTER);
        goToLabel.setText("Go to page:");
        goToLabel.setBounds(new Rectangle(5, 35, 110, 15));
        goToLabel.setToolTipText("null");
        goButton.setText("GO");
        goButton.setBounds(new Rectangle(175, 30, 70, 25));
        firstButton.setText("First");
        firstButton.setBounds(new Rectangle(5, 75, 65, 25));
        firstButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                gotoFirstPage(evt);
            }
        });
        goButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                goToTypedPage(evt);
            }
        });
        lastButton.setText("Last");
        lastButton.setBounds(new Rectangle(215, 75, 65, 25));
        lastButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                gotoLastPage(evt);
            }
        });
        prevButton.setText("Prev");
        prevButton.setBounds(new Rectangle(75, 75, 65, 25));
        prevButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                gotoPrevPage(evt);
            }
        });
        nextButton.setText("Next");
        nextButton.setBounds(new Rectangle(145, 75, 65, 25));
        nextButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                gotoNextPage(evt);
            }
        });
        panel.add(nextButton, null);
        panel.add(prevButton, null);
        panel.add(lastButton, null);
        panel.add(firstButton, null);
        panel.add(goButton, null);
        panel.add(goToLabel, null);
        panel.add(pageField, null);
        panel.add(pageLabel, null);
        // Resets the count from 10 to 1, limits the field to the range 1..1 and refreshes the
        // label to "Page 1 of 1".
        this.setPageCount(1);
        this.getContentPane().add(panel, null);
    }

    /**
     * Only updates this navigator's display; it does not tell the main frame. Pages below 1 are
     * ignored, but there is no upper check, so callers must keep page within pageCount.
     */
    public void setCurrentPage(int page) {
        if (page < 1) {
            return;
        }

        currentPage = page;
        updateDisplay();
    }

    /**
     * A current page beyond the new count falls back to page 1, not the last page: at page 8 with
     * a new count of 5, the display becomes "Page 1 of 5".
     */
    public void setPageCount(int count) {
        pageCount = count;
        if (currentPage > count) {
            currentPage = 1;
        }
        NumberFormatter formatter = (NumberFormatter) pageField.getFormatter();
        if (formatter != null) {
            formatter.setMinimum(Integer.valueOf(1));
            formatter.setMaximum(Integer.valueOf(count));
        }
        updateDisplay();
    }

    /**
     * Acts only above the first page, so Prev on page 1 changes nothing.
     */
    private void gotoPrevPage(ActionEvent evt) {
        if (currentPage > 1) {
            currentPage--;
            // Tell the main frame and its page view about the new page
            starterFrame.instance.setPage(currentPage);
            starterFrame.instance.getPageView().showPage(currentPage);
            starterFrame.instance.getPageView().repaint();
            updateDisplay();
        }
    }

    public void updateDisplay() {
        // For example, current page 3 of 12 shows "Page 3 of 12". Setting the field's value also
        // discards any typed text that has not been committed.
        String pageText = "Page " + currentPage + " of " + pageCount;
        pageLabel.setText(pageText);
        pageField.setValue(new Integer(currentPage));
    }

    public int getCurrentPage() {
        return currentPage;
    }

    private void gotoNextPage(ActionEvent evt) {
        // Acts only below the last page, so Next on the final page does nothing.
        if (currentPage < pageCount) {
            currentPage++;
            updateDisplay();
            starterFrame.instance.setPage(currentPage);
            starterFrame.instance.getPageView().showPage(currentPage);
            starterFrame.instance.getPageView().repaint();
        }
    }

    private void gotoFirstPage(ActionEvent evt) {
        // On page 1 the guard skips the call to the main frame entirely, with no redraw.
        if (currentPage > 1) {
            this.setCurrentPage(1);
            starterFrame.instance.setPage(currentPage);
            starterFrame.instance.getPageView().showPage(currentPage);
            starterFrame.instance.getPageView().repaint();
        }
    }

    private void goToTypedPage(ActionEvent evt) {
        try {
            // Parsing goes through the formatter's 1..pageCount range, so non-numeric or
            // out-of-range text throws ParseException and the click is ignored, with the typed
            // text left in place.
            this.pageField.commitEdit();
        } catch (ParseException e) {
            return;
        }
        int i = ((Number) this.pageField.getValue()).intValue();
        if (i <= pageCount) {
            this.setCurrentPage(i);
            starterFrame.instance.setPage(currentPage);
            starterFrame.instance.getPageView().showPage(currentPage);
            starterFrame.instance.getPageView().repaint();
        }
    }

    private void gotoLastPage(ActionEvent evt) {
        // Jumps straight to pageCount through setCurrentPage, then syncs the main frame the same
        // way as the other handlers.
        if (currentPage < pageCount) {
            this.setCurrentPage(pageCount);
            starterFrame.instance.setPage(currentPage);
            starterFrame.instance.getPageView().showPage(currentPage);
            starterFrame.instance.getPageView().repaint();
        }
    }

}
