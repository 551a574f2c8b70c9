/*
 * Runs the program in a child JVM through runWithStubsOnPath. There, main opens each Help entry in
 * turn from the main window, the list window, a source's Properties setup window and a catalogued
 * repository window. After each entry the child waits until the stub's start log holds one more
 * line, so the six lines are written in a known order and the test can compare the whole list. Any
 * failure in the child prints its trace and exits with 1, which the test sees as a non-zero
 * result.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Help > User's Guide (main, list, repository window, Source Properties), Reporting a problem, Check for updates (manual). */
public class AMainWindowHelpTest {

    /** The window's own menu bar (the program adds them to the content panes). */
    static JMenuBar bar(Container w) {
        // Picks the menu bar whose nearest internal-frame ancestor is w itself when w is an
        // internal frame, or which has no such ancestor when w is the main window. This keeps the
        // main window's bar apart from the bars inside its desktop frames.
        return AGuiTestSupport.find(w, JMenuBar.class,
                b -> SwingUtilities.getAncestorOfClass(JInternalFrame.class, b) == (w instanceof JInternalFrame ? w : null));
    }

    /**
     * Waits until some row's column 1 equals title, then selects that row on the event thread.
     * With duplicate titles, the first one is taken.
     */
    static void select(AListWindow list, String title) {
        JTable t = AGuiTestSupport.find(list, JTable.class, x -> true);
        AGuiTestSupport.waitFor("row " + title, () -> {
            for (int i = 0; i < t.getRowCount(); i++) {
                if (title.equals(t.getValueAt(i, 1))) {
                    int row = i;
                    AGuiTestSupport.onEdt(() -> t.setRowSelectionInterval(row, row));
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Waits until the log has exactly that many lines. A missing or unreadable log counts as not
     * yet, so the wait goes on.
     */
    static void started(int lines) {
        AGuiTestSupport.waitFor(lines + " starts", () -> {
            try {
                return Files.readAllLines(new File("stubs-start.log").toPath()).size() == lines;
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** In the child JVM: each help entry in turn, waiting for its start, then Exit. */
    public static void main(String[] args) {
        try {
            AGuiTestSupport.answer("First Time", "Close");
            AMainWindow main = AMainWindowStartTest.startMain();
            AGuiTestSupport.menu(bar(main), "User's Guide");
            started(1);
            AGuiTestSupport.menu(bar(main), "Reporting a problem");
            started(2);
            AGuiTestSupport.menu(bar(main), "Check for updates (manual)");
            started(3);
            AGuiTestSupport.menu(bar(main.listWindow), "User's Guide");
            started(4);

            select(main.listWindow, "Internet");
            AGuiTestSupport.menu(bar(main.listWindow), "Properties");
            // Properties on the Internet source opens its setup window, whose Help button gives
            // the fifth start.
            AGuiTestSupport.click(AGuiTestSupport.find(main, ASourceSetup.class, x -> true), "Help");
            started(5);

            ARepository r = ARepositoryWindowSendToTest.local("Local", Files.createTempDirectory("local").toFile(), false);
            AGuiTestSupport.onEdt(() -> main.listWindow.addNewRepository(r));
            select(main.listWindow, "Local");
            AGuiTestSupport.answer("Confirm Dialog", "Create Catalog and continue");
            AGuiTestSupport.answer("Information", "OK");
            AGuiTestSupport.menu(bar(main.listWindow), "Open");
            // The repository window's menu bar can be searched only once the window is showing,
            // after both catalog answers have been given.
            AGuiTestSupport.waitFor("repository window", () -> r.repositoryWindow() != null && r.repositoryWindow().isShowing());
            AGuiTestSupport.menu(bar(r.repositoryWindow()), "User's Guide");
            started(6);
            AGuiTestSupport.menu(bar(main), "Exit");
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
    }

    @Test
    public void eachHelpEntryStartsItsDocument() throws Exception {
        AGuiTestSupport.freshStart();
        // Zero means the child reached Exit without throwing.
        assertEquals(0, AGuiTestSupport.runWithStubsOnPath(AMainWindowHelpTest.class));
        // The lines are in the order main clicks the entries; the three User's Guide starts from
        // inner windows differ only in their arguments.
        assertEquals(java.util.Arrays.asList("start ebrscl10.boo \"\"", "start problem.htm", "start updatewj.htm",
                "start ebrscl10.boo -t \"7.0\" -s3", "start ebrscl10.boo -t \"12.1\" -s3", "start ebrscl10.boo -t \"14.0\" -s3"),
                Files.readAllLines(new File("stubs-start.log").toPath()));
    }
}
