import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import org.junit.Test;

/**
 * Print from the list window, popup and File menu: each reaches the printer's dialog (or the
 * JDK's "no print service" message where no printer is set up), answered with Cancel or OK; the
 * pages APrintClass makes of the table are rendered to images.
 */
public class AListWindowPrintTest {

    /** Waits for the printer's dialog and closes it with Cancel, or with OK where it only tells there is no printer. */
    static void closePrintDialog() {
        AbstractButton[] b = new AbstractButton[1];
        AGuiTestSupport.waitFor("print dialog", () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing()) {
                    b[0] = AGuiTestSupport.search(w, AbstractButton.class,
                            x -> "Cancel".equals(x.getText()) || "OK".equals(x.getText()));
                }
            }
            return b[0] != null;
        });
        AGuiTestSupport.onEdt(() -> b[0].doClick());
    }

    static boolean inked(BufferedImage img, int y0, int y1) {
        for (int y = y0; y < y1; y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                if ((img.getRGB(x, y) & 0xff) < 100) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void printFromPopupAndMenu() throws Exception {
        AGuiTestSupport.freshStart();
        File lib = AListWindowCatalogTest.library("lib");
        AListWindowCatalogTest.writeRepositories(AListWindowCatalogTest.repository("Folder", 5, 0, lib.getPath()));
        JTable table = AListWindowCatalogTest.start();
        AListWindowCatalogTest.select(table, "Folder");

        JMenuItem[] item = new JMenuItem[1];
        AGuiTestSupport.popupTrigger(table, MouseEvent.MOUSE_RELEASED, InputEvent.BUTTON3_DOWN_MASK, 20, 5, () -> {
            for (Window w : Window.getWindows()) {
                item[0] = item[0] != null ? item[0] : AGuiTestSupport.search(w, JMenuItem.class,
                        x -> x.isShowing() && "Print".equals(x.getText()) && x.getParent() instanceof JPopupMenu);
            }
            return item[0] != null;
        });
        AGuiTestSupport.onEdt(() -> item[0].doClick());
        closePrintDialog();
        AListWindowCatalogTest.run(table, "Print");
        closePrintDialog();

        // A page with room for the header and one row: the two rows go on two pages.
        int row = table.getRowHeight() + table.getRowMargin();
        int header = table.getTableHeader().getHeight();
        int footer = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics().getHeight();
        PageFormat pf = new PageFormat();
        Paper paper = new Paper();
        paper.setSize(600, header + row + footer + 2);
        paper.setImageableArea(0, 0, 600, header + row + footer + 2);
        pf.setPaper(paper);
        APrintClass pages = new APrintClass(table);
        for (int i = 0; i < 3; i++) {
            int page = i;
            BufferedImage img = new BufferedImage(600, header + row + footer + 2, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            int[] rc = new int[1];
            AGuiTestSupport.onEdt(() -> {
                try {
                    rc[0] = pages.print(g, pf, page);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            assertEquals("page " + i, i < 2 ? Printable.PAGE_EXISTS : Printable.NO_SUCH_PAGE, rc[0]);
            if (i < 2) {
                assertTrue("header on page " + i, inked(img, 0, header));
                assertTrue("row on page " + i, inked(img, header + 2, header + row - 2));
            }
        }
    }
}
