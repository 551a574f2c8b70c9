/*
 * Opens a folder source window, a shelf's contents window, the New Source setup window and a
 * catalogued local repository window, then moves them and reorders columns. It closes the main
 * window with its close box, checks the keys written to user.ini, starts the program again and
 * checks that each window returns. openWindows serves both starts: on the first it selects and
 * opens the CDROM source from the list, and on the second that window is already restored, so it
 * only reopens the contents and setup windows. The saved keys cover each window's title, size,
 * location, column sequence and sort, plus the repository compared to.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JInternalFrame;
import javax.swing.JTable;

import org.junit.Test;

/**
 * Job 2: the close box saves the open windows' places, column order and sort, and the keys they are
 * read under; the next start reopens the source window where it was, and the contents and setup
 * windows opened again come back where they were.
 */
public class AMainWindowExitTest {

    /**
     * Finds the visible desktop frame whose title starts with titleStart; frames without a title
     * are skipped.
     */
    static JInternalFrame frame(AMainWindow main, String titleStart) {
        return AGuiTestSupport.find(main.getDeskTopPane(), JInternalFrame.class,
                f -> f.getTitle() != null && f.getTitle().startsWith(titleStart) && f.isVisible());
    }

    /** Opens the folder source from the list window, then its first shelf's contents, and New Source. */
    static ASourceWindow openWindows(AMainWindow main, boolean openSource) {
        if (openSource) {
            JTable list = main.listWindow.listTable;
            AGuiTestSupport.onEdt(() -> {
                for (int r = 0; r < list.getRowCount(); r++) {
                    // Column 1 holds the title. Each match replaces the selection, so if several
                    // titles started with CDROM the last one would stay selected.
                    if (String.valueOf(list.getValueAt(r, 1)).startsWith("CDROM")) {
                        list.setRowSelectionInterval(r, r);
                    }
                }
            });
            AGuiTestSupport.menu(main.listWindow, "Open");
        }
        // When openSource is false, this window must already be on the desktop, restored from
        // user.ini.
        ASourceWindow source = (ASourceWindow) frame(main, "Source - CDROM");
        AGuiTestSupport.waitFor("shelves", () -> source.table1.getRowCount() > 0);
        AGuiTestSupport.onEdt(() -> source.table1.setRowSelectionInterval(0, 0));
        AGuiTestSupport.menu(source, "Open");
        // The return values are not kept; these two calls only confirm that the contents and setup
        // windows appeared.
        frame(main, "File objects of");
        AGuiTestSupport.menu(main.listWindow, "Source");
        frame(main, "Source Properties - New Source");
        return source;
    }

    @Test
    public void closeBoxSavesWindowsAndNextStartRestoresThem() throws Exception {
        AGuiTestSupport.freshStart();
        String lib = new File(AGuiTestSupport.projectRoot(), "stubs/site/library").getCanonicalPath();
        AMainWindowFirstStartTest.defineFolderSourceAtFirstStart(lib);
        AMainWindow main = AMainWindowStartTest.startMain();
        ASourceWindow source = openWindows(main, true);
        ARepository r = ARepositoryWindowSendToTest.local("Local", Files.createTempDirectory("local").toFile(), false);
        AGuiTestSupport.onEdt(() -> main.listWindow.addNewRepository(r));
        AMainWindowHelpTest.select(main.listWindow, "Local");
        // Opening a repository that has no catalog asks to create one, so both answers are queued
        // before Open.
        AGuiTestSupport.answer("Confirm Dialog", "Create Catalog and continue");
        AGuiTestSupport.answer("Information", "OK");
        AGuiTestSupport.menu(main.listWindow, "Open");
        JInternalFrame repository = frame(main, "Repository - Local");
        // Local becomes the compared-to repository, which user.ini must keep as ComparedTo.
        source.UpdateStatus(r); // what the source window's Update Status: Compared To item runs
        AGuiTestSupport.onEdt(() -> {
            // Each window gets its own location and column change, so the file and the restart can
            // show that every value went back to the right window.
            repository.setLocation(305, 205);
            ((ARepositoryWindow) repository).fileViewTable.moveColumn(0, 1);
            source.setLocation(101, 51);
            source.table1.moveColumn(0, 2);
            ((ASourceWindowModel) source.table1.getModel()).sort(source.table1, 2, false);
            frame(main, "File objects of").setLocation(202, 122);
            frame(main, "Source Properties - New Source").setLocation(153, 93);
        });

        AGuiTestSupport.onEdt(() -> main.dispatchEvent(new WindowEvent(main, WindowEvent.WINDOW_CLOSING)));
        AGuiTestSupport.waitFor("exit", () -> AGuiTestSupport.exitStatus != null);
        String ini = new String(Files.readAllBytes(new File(AGuiTestSupport.programFolder(), "user.ini").toPath()));
        assertTrue(ini, ini.contains("Title=Source - CDROM - " + lib + " drive\nDimension=600,350\nLocation=101,51"));
        // Moving column 0 to position 2 turns 0,1,2 into 1,2,0, with columns 3 to 5 unchanged;
        // that gives the Col_Seq checked here. The sort on column 2 with flag false is saved as
        // Col_Sort.
        assertTrue(ini, ini.contains("Col_Seq=1,2,0,3,4,5,\nCol_Sort=2,false"));
        // The contents window is saved under a different title from the "File objects of" it
        // displays, so the saved form is checked.
        assertTrue(ini, ini.contains("Title=File objects source\n"));
        assertTrue(ini, ini.contains("Title=Source Properties - New Source\n"));
        assertTrue(ini, ini.contains("Title=Repository - Local\nDimension=600,350\nLocation=305,205\n"));
        assertTrue(ini, ini.contains("ComparedTo=Local\n"));

        // Every frame is disposed, and exitStatus and userIniFlag are reset, so the same JVM can
        // start the program again as a fresh start would.
        for (Frame f : Frame.getFrames()) {
            AGuiTestSupport.onEdt(f::dispose);
        }
        AGuiTestSupport.exitStatus = null;
        AMainWindow.userIniFlag = true;
        AMainWindow again = AMainWindowStartTest.startMain();
        ASourceWindow reopened = openWindows(again, false);
        assertEquals(new Point(101, 51), reopened.getLocation());
        assertEquals("Local", reopened.aPropObject.comparedToRepository());
        ARepositoryWindow repository2 = (ARepositoryWindow) frame(again, "Repository - Local");
        assertEquals(new Point(305, 205), repository2.getLocation());
        // Model index 0 at view column 1 here, and at view column 2 in the source window, shows
        // that the column order was restored.
        assertEquals(0, repository2.fileViewTable.getColumnModel().getColumn(1).getModelIndex());
        assertEquals(0, reopened.table1.getColumnModel().getColumn(2).getModelIndex());
        assertEquals(new Point(202, 122), frame(again, "File objects of").getLocation());
        assertEquals(new Point(153, 93), frame(again, "Source Properties - New Source").getLocation());
    }
}
