import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Drag rows to another repository's table (job 12): the same transfer as Send To. */
public class ARepositoryWindowDragTest {

    /** Drags a row of one table onto the first row of another with the real mouse, as a user does. */
    static void drag(JTable from, int row, JTable to) throws Exception {
        Point a = at(from, row);
        Point b = at(to, 0);
        Robot robot = new Robot();
        robot.setAutoDelay(50);
        robot.mouseMove(a.x, a.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 1; i <= 15; i++) {
            robot.mouseMove(a.x + i, a.y + i);
        }
        for (int i = 1; i <= 20; i++) {
            robot.mouseMove(a.x + (b.x - a.x) * i / 20, a.y + (b.y - a.y) * i / 20);
        }
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }

    /** The screen point inside that row of the table. */
    static Point at(JTable t, int row) {
        Point p = new Point();
        AGuiTestSupport.onEdt(() -> {
            Rectangle r = t.getCellRect(row, 1, true);
            p.setLocation(r.x + 5, r.y + r.height / 2);
            SwingUtilities.convertPointToScreen(p, t);
        });
        return p;
    }

    @Test
    public void bookRowDraggedOntoAnotherRepositorysTable() throws Exception {
        AGuiTestSupport.freshStart();
        File from = ARepositoryWindowSendToTest.library("from");
        File to = ARepositoryWindowSendToTest.dir("to");
        // A drop lands on the table's rows (an empty table does not fill its pane), so the target holds a book.
        Files.copy(new File(from, "mybook.boo").toPath(), new File(to, "mybook.boo").toPath());
        AMainWindow main = ARepositoryWindowSendToTest.start(ARepositoryWindowSendToTest.local("From", from, true),
                ARepositoryWindowSendToTest.local("To", to, false));
        AGuiTestSupport.onEdt(() -> main.setBounds(0, 0, 1200, 950));
        ARepositoryWindow src = ARepositoryWindowSendToTest.open("From", true);
        ARepositoryWindow dst = ARepositoryWindowSendToTest.open("To", true);
        AGuiTestSupport.onEdt(() -> {
            src.setBounds(0, 0, 600, 350);
            dst.setBounds(0, 400, 600, 350);
        });
        JTable files = ARepositoryWindowSendToTest.tab(src, 1);
        JTable target = ARepositoryWindowSendToTest.tab(dst, 1);
        ARepositoryWindowSendToTest.select(files, "othbook");
        drag(files, ARepositoryWindowSendToTest.row(files, 1, "othbook"), target);
        ARepositoryWindowSendToTest.assertFiles(to, "othbook.boo");
        AGuiTestSupport.waitFor("row in To", () -> target.getRowCount() == 2);
        assertEquals(2, to.list().length);
    }
}
