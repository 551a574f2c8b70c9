/*
 * Drives the source window end to end. start() builds a fresh main window with two local-folder
 * repositories, Local and Other, plus a folder source and an Internet source; the Internet source
 * reaches an HTTP stub server set as the manual proxy. The tests open sources and act on rows
 * through menus, popups, the Enter key, double clicks and a drag. They then check the files
 * written into the repository folders, the statuses in the tables and which list-window items are
 * enabled. The static fields main and src are set by start() and read by every helper, so each
 * test calls start() first. Swing state is touched only through AGuiTestSupport.onEdt, with
 * results carried out of the lambdas in one-element arrays.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import org.junit.Test;

/**
 * The source window: a folder source and an Internet source (a host name only, reached
 * through the manual HTTP proxy setting on the stand-in) opened from the list window, sent into
 * local-folder repositories.
 */
public class ASourceWindowJobsTest {

    /**
     * Set by start(); the helpers reach the list window and desktop through it.
     */
    static AMainWindow main;
    /**
     * The folder behind the Folder source, filled by copyLibrary and shelf.
     */
    static File src;

    /** Fresh start: repositories Local (folder rep) and Other, sources Folder (folder src) and Web. */
    static AListWindow start() throws Exception {
        AGuiTestSupport.freshStart();
        src = ARepositoryWindowSendToTest.dir("src");
        int port = AGuiTestSupport.freePort();
        // The stub serves stubs/site, which also holds the library that copyLibrary draws from.
        AGuiTestSupport.startStub("HttpStub.java", port, new File(AGuiTestSupport.projectRoot(), "stubs/site").getPath());
        main = ARepositoryWindowSendToTest.start(ARepositoryWindowSendToTest.local("Local", ARepositoryWindowSendToTest.dir("rep"), true),
                ARepositoryWindowSendToTest.local("Other", ARepositoryWindowSendToTest.dir("other"), true));
        AProxy proxy = new AProxy();
        proxy.setConnectionType(AProxy.MANUAL_PROXY);
        proxy.setHttpProxyName("127.0.0.1");
        proxy.setHttpProxyPort(port);
        AMainWindow.userProperties.aProxyObject = proxy;
        // The AListWindowNewSourceTest helpers read their own static main, so it must point at
        // this window before newSource is called.
        AListWindowNewSourceTest.main = main;
        // The path is given with a trailing separator.
        AListWindowNewSourceTest.newSource(main.listWindow, "Folder", src.getPath() + File.separator);
        AGuiTestSupport.menu(main.listWindow, "Source");
        JInternalFrame web = AListWindowNewSourceTest.frame("Source Properties - New Source");
        // Chooses the Internet source type, names the source Web and sets its address in the first
        // combo box found in the dialog.
        AGuiTestSupport.click(web, ASourceSetupPanel.INTERNET_STR);
        AListWindowNewSourceTest.type(AListWindowNewSourceTest.texts(web).get(0), "Web");
        AGuiTestSupport.onEdt(() -> AGuiTestSupport.find(web, javax.swing.JComboBox.class, c -> true).setSelectedItem("http://docs.example"));
        AGuiTestSupport.click(web, "OK");
        // Waits until the list window shows the Web row.
        AGuiTestSupport.waitFor("Web row", () -> AListWindowNewSourceTest.row(main.listWindow, "Web") != -1);
        return main.listWindow;
    }

    /** Selects the source in the list window, File > Open (the category picked for Web), waits for its window. */
    static ASourceWindow open(String title) {
        // Opening Web raises a Product Categories dialog. The thread that picks the first category
        // and clicks OK is started before the menu click, so it is waiting when the dialog
        // appears.
        if (title.equals("Web")) {
            new Thread(() -> {
                java.awt.Dialog d = AGuiTestSupport.dialog("Product Categories");
                AGuiTestSupport.onEdt(() -> AGuiTestSupport.find(d, JList.class, l -> true).setSelectedIndex(0));
                AGuiTestSupport.click(d, "OK");
            }).start();
        }
        AListWindowNewSourceTest.select(main.listWindow, title);
        AGuiTestSupport.menu(main.listWindow, "Open");
        ASource s = source(title);
        // The source only has a window once it is created, so the check guards the null case
        // before asking whether it is showing.
        AGuiTestSupport.waitFor("window " + title, () -> s.sourceWindow() != null && s.sourceWindow().isShowing());
        return s.sourceWindow();
    }

    static ASource source(String title) {
        // Linear search by title. An unknown title throws an AssertionError carrying that title.
        for (Object o : main.listWindow.aSourceList) {
            if (((ASource) o).sourceTitle().equals(title)) {
                return (ASource) o;
            }
        }
        throw new AssertionError(title);
    }

    static void copyLibrary(String... except) throws Exception {
        // Copies every file of the stub's library into src except the names given. For example,
        // copyLibrary("othbook.boo") leaves othshelf with a book that is missing.
        for (File f : new File(AGuiTestSupport.projectRoot(), "stubs/site/library").listFiles()) {
            if (!java.util.Arrays.asList(except).contains(f.getName())) {
                Files.copy(f.toPath(), new File(src, f.getName()).toPath());
            }
        }
    }

    /** A shelf file of these books. */
    static void shelf(File dir, String name, String... books) throws Exception {
        // Builds a header with BKIBOOKS set to the number of books, then one entry block per book.
        // For example, shelf(src, "NEWSHELF", "NEWBOOK") writes newshelf.bks with BKIBOOKS=1 and
        // one entry whose DOS name is NEWBOOK.BOO.
        StringBuilder s = new StringBuilder("BKSHELF=" + name + "\nBKSTITLE=T " + name + "\nBKSDATETIME=03/14/04 10:15:00\nBKIBOOKS=" + books.length + "\n");
        for (String b : books) {
            s.append("SHSC00-0001-00\nST  Book\nBKNAME=" + b + "\nBKDATETIME=03/14/04 09:00:00\nOS2DOSNAME=" + b + ".BOO\nBKFLAG=I\n");
        }
        // The file name is lowercased, so the tests find rows such as newshelf.
        Files.write(new File(dir, name.toLowerCase() + ".bks").toPath(), s.toString().getBytes());
    }

    static int row(JTable t, String file) {
        // Searches every cell of every row, ignoring case. The last matching row wins, the result
        // is -1 when nothing matches, and the index is a view index.
        int[] r = {-1};
        AGuiTestSupport.onEdt(() -> {
            for (int i = 0; i < t.getRowCount(); i++) {
                for (int c = 0; c < t.getColumnCount(); c++) {
                    if (String.valueOf(t.getValueAt(i, c)).equalsIgnoreCase(file)) {
                        r[0] = i;
                    }
                }
            }
        });
        return r[0];
    }

    static void select(JTable t, String... files) {
        // Clears the selection first, so only the named rows end up selected, added one interval
        // each.
        AGuiTestSupport.onEdt(t::clearSelection);
        for (String f : files) {
            int r = row(t, f);
            AGuiTestSupport.onEdt(() -> t.addRowSelectionInterval(r, r));
        }
    }

    static String status(JTable t, String file) {
        String[] s = {null};
        // row() returns a view index, so it is converted before reading column 1 of the model,
        // where the status is held.
        AGuiTestSupport.onEdt(() -> s[0] = String.valueOf(t.getModel().getValueAt(t.convertRowIndexToModel(row(t, file)), 1)));
        return s[0];
    }

    static void waitStatus(JTable t, String file, String status) {
        // Polls until the row's status text equals the expected one.
        AGuiTestSupport.waitFor(file + " " + status, () -> status.equals(status(t, file)));
    }

    /** Opens the menu (filling it as when it opens) and clicks its item. */
    static void subMenu(JInternalFrame w, String menu, String item) {
        JMenu m = AGuiTestSupport.find(w, JMenu.class, x -> menu.equals(x.getText()));
        // Selecting the menu fills it as opening it would; only then can the item be found. The
        // menu is deselected before the click in the same event-thread run.
        AGuiTestSupport.onEdt(() -> m.setSelected(true));
        JMenuItem it = AGuiTestSupport.find(m, JMenuItem.class, x -> item.equals(x.getText()));
        AGuiTestSupport.onEdt(() -> {
            m.setSelected(false);
            it.doClick();
        });
    }

    /** Right-clicks the row and returns the window's popup once it shows. */
    static JPopupMenu popup(JInternalFrame w, JTable t, String file) {
        // The row is selected first so the popup acts on it.
        select(t, file);
        Rectangle cell = t.getCellRect(row(t, file), 0, true);
        // The window's popup is read from its field named popup, so the test can wait until it
        // shows.
        JPopupMenu p = (JPopupMenu) AListWindowNewSourceTest.get(w, "popup");
        // Sends a right-button release a few pixels inside the row's first cell and waits until
        // the popup is showing.
        AGuiTestSupport.popupTrigger(t, MouseEvent.MOUSE_RELEASED, InputEvent.BUTTON3_DOWN_MASK, cell.x + 5, cell.y + 3, p::isShowing);
        return p;
    }

    static void popupItem(JPopupMenu p, String item) {
        JMenuItem it = AGuiTestSupport.find(p, JMenuItem.class, x -> item.equals(x.getText()));
        AGuiTestSupport.onEdt(() -> {
            // The popup is hidden before the click, as choosing the item would do.
            p.setVisible(false);
            it.doClick();
        });
    }

    static ASourceViewContentsWindow contents(String shelf) {
        // Finds a showing contents window whose title contains the shelf name.
        return (ASourceViewContentsWindow) AGuiTestSupport.find(main.getDeskTopPane(), JInternalFrame.class,
                f -> f instanceof ASourceViewContentsWindow && f.isShowing() && f.getTitle().contains(shelf));
    }

    static boolean red(JTable t, String file) {
        boolean[] red = {false};
        // Renders the row's first cell and compares its foreground with Color.red exactly.
        AGuiTestSupport.onEdt(() -> red[0] = Color.red.equals(t.prepareRenderer(t.getCellRenderer(row(t, file), 0), row(t, file), 0).getForeground()));
        return red[0];
    }

    /** Job 1: rows, the shelf with a missing book in red, the total in the info line; the same from the stand-in. */
    @Test
    public void openFolderAndInternetSources() throws Exception {
        start();
        // Every library file except othbook.boo is copied, so othshelf has a missing book and
        // should render red.
        copyLibrary("othbook.boo");
        ASourceWindow folder = open("Folder");
        JTable t = folder.table1;
        AGuiTestSupport.waitFor("2 rows", () -> t.getRowCount() == 2);
        assertTrue(red(t, "othshelf"));
        assertTrue(!red(t, "myshelf"));
        // The info label must read a total of two objects.
        AGuiTestSupport.find(folder, javax.swing.JLabel.class, l -> "Total no. of objects : 2".equals(l.getText()));
        ASourceWindow web = open("Web");
        AGuiTestSupport.waitFor("2 rows", () -> web.table1.getRowCount() == 2);
        // The Web source serves the full library, so neither shelf has a missing book.
        assertTrue(!red(web.table1, "othshelf") && !red(web.table1, "myshelf"));
        AGuiTestSupport.find(web, javax.swing.JLabel.class, l -> "Total no. of objects : 2".equals(l.getText()));
    }

    /** Waits until the source has this many contents windows and returns the newest. */
    static ASourceViewContentsWindow opened(ASourceWindow w, int n) {
        // Waits for both the expected count and the newest window showing, because a window can be
        // added to the vector before it appears.
        AGuiTestSupport.waitFor(n + " contents windows", () -> w.viewContentsVector.size() == n
                && ((JInternalFrame) w.viewContentsVector.lastElement()).isShowing());
        return (ASourceViewContentsWindow) w.viewContentsVector.lastElement();
    }

    /** Job 2: Open by menu, Enter, double click and popup; the contents window's own menus and popup work on its files. */
    @Test
    public void openShelvesIntoContentsWindows() throws Exception {
        start();
        copyLibrary();
        ASourceWindow w = open("Folder");
        JTable t = w.table1;
        AGuiTestSupport.waitFor("2 rows", () -> t.getRowCount() == 2);
        select(t, "myshelf", "othshelf");
        AGuiTestSupport.menu(w, "Open");
        assertEquals(6, opened(w, 1).table.getRowCount()); // 2 shelves, index, 3 books
        select(t, "othshelf");
        // Enter is pressed with othshelf selected, which opens a second contents window.
        AGuiTestSupport.onEdt(() -> t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
        assertTrue(opened(w, 2).getTitle().contains("othshelf"));
        Rectangle cell = t.getCellRect(row(t, "myshelf"), 0, true);
        select(t, "myshelf");
        // A click count of 2 with the left button makes this a double click on myshelf.
        AGuiTestSupport.onEdt(() -> t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                cell.x + 5, cell.y + 3, 2, false, MouseEvent.BUTTON1)));
        assertTrue(opened(w, 3).getTitle().contains("myshelf"));
        popupItem(popup(w, t, "othshelf"), "Open");
        ASourceViewContentsWindow c = opened(w, 4);
        // A contents window for othshelf alone lists three rows.
        assertEquals(3, c.table.getRowCount());

        AGuiTestSupport.menu(c, AMainWindow.messages.getString("SelectAll"));
        assertEquals(3, c.table.getSelectedRowCount());
        AGuiTestSupport.menu(c, AMainWindow.messages.getString("DeselectAll"));
        assertEquals(0, c.table.getSelectedRowCount());
        // Queued before each action that sends into a repository.
        ARepositoryWindowSendToTest.createCatalogAnswers();
        // The popup is raised over the book's row, so only othbook.boo goes to Local, as the next
        // two checks confirm.
        popupItem(popup(c, c.table, "othbook.boo"), "Repository - Local");
        ARepositoryWindowSendToTest.assertFiles(new File("rep"), "othbook.boo");
        assertTrue(!new File("rep/secbook.boo").exists());
        ARepositoryWindowSendToTest.createCatalogAnswers();
        subMenu(c, "Update Status: Compared To", "Repository - Other");
        // Other is still empty, so the book compares as New.
        waitStatus(c.table, "othbook.boo", "New");
    }

    /**
     * Job 3 and its rules: File > Update Status: Compared To sets each shelf New, Updated (a higher
     * suffix than the repository's), Downlevel (a lower one), Partial (a book missing there) or
     * Installed, and records the repository; a Delete in that repository's window refreshes it.
     */
    @Test
    public void updateStatusComparedToRepository() throws Exception {
        start();
        File rep = new File("rep");
        // Fixtures for each status. NEWSHELF exists only in the source. UPDSHEL2 and DWNSHEL1 face
        // UPDSHEL1 and DWNSHEL2 in the repository, with higher and lower suffixes. PARSHELF and
        // INSSHELF exist in both places.
        shelf(src, "NEWSHELF", "NEWBOOK");
        shelf(src, "UPDSHEL2", "UPDBOOK");
        shelf(rep, "UPDSHEL1", "UPDBOOK");
        shelf(src, "DWNSHEL1", "DWNBOOK");
        shelf(rep, "DWNSHEL2", "DWNBOOK");
        shelf(src, "PARSHELF", "PARBOOK");
        shelf(rep, "PARSHELF", "PARBOOK");
        shelf(src, "INSSHELF", "INSBOOK");
        shelf(rep, "INSSHELF", "INSBOOK");
        for (String b : new String[] {"newbook", "updbook", "dwnbook", "parbook", "insbook"}) {
            Files.write(new File(src, b + ".boo").toPath(), new byte[100]);
            // Every book is written to the source, but newbook and parbook are kept out of rep.
            // That makes PARSHELF Partial and leaves INSSHELF fully Installed.
            if (!b.equals("newbook") && !b.equals("parbook")) {
                Files.write(new File(rep, b + ".boo").toPath(), new byte[100]);
            }
        }
        ASourceWindow w = open("Folder");
        JTable t = w.table1;
        AGuiTestSupport.waitFor("5 rows", () -> t.getRowCount() == 5);
        ARepositoryWindowSendToTest.createCatalogAnswers();
        subMenu(w, "Update Status: Compared To", "Repository - Local");
        // Waits for Installed first; the other four statuses are then read at once.
        waitStatus(t, "insshelf", "Installed");
        assertEquals("New Updated Downlevel Partial", status(t, "newshelf") + " " + status(t, "updshel2") + " "
                + status(t, "dwnshel1") + " " + status(t, "parshelf"));
        // The compared repository is recorded on the source's properties object.
        assertEquals("Local", w.aPropObject.comparedToRepository());

        ARepositoryWindow rw = ARepositoryWindowSendToTest.open("Local", false);
        ARepositoryWindowSendToTest.select(ARepositoryWindowSendToTest.tab(rw, 0), "insshelf");
        // The existing comment explains the " - " title; Yes confirms the delete.
        AGuiTestSupport.answer(" - ", "Yes"); // titled by maker and product
        AGuiTestSupport.menu(rw, "Delete");
        // Deleting the shelf in Local's window refreshes the source's status back to New.
        waitStatus(t, "insshelf", "New");
    }

    /**
     * Job 4: File > Send To from the stand-in to a repository with no window (which opens with the
     * rows), popup Send To > All to an open and a closed repository, then a drag onto a repository window.
     */
    @Test
    public void sendShelvesToRepositories() throws Exception {
        start();
        copyLibrary();
        // Enlarges the main window so the windows arranged below fit side by side for the drag.
        AGuiTestSupport.onEdt(() -> main.setBounds(0, 0, 1200, 950));
        File rep = new File("rep");
        File other = new File("other");
        ASourceWindow web = open("Web");
        AGuiTestSupport.waitFor("2 rows", () -> web.table1.getRowCount() == 2);
        select(web.table1, "myshelf");
        ARepositoryWindowSendToTest.createCatalogAnswers();
        subMenu(web, "Send To", "Repository - Local");
        // Local has no window yet, so filesOf below expects one to open holding these four rows.
        ARepositoryWindowSendToTest.assertFiles(rep, "myshelf.bks", "mybook.boo", "secbook.boo", "myindex.bki");
        waitStatus(web.table1, "myshelf", "Installed");
        assertEquals(4, ARepositoryWindowSendToTest.filesOf("Local", 4).getRowCount());
        AGuiTestSupport.onEdt(web::dispose);

        // Other gets a catalog here, so the All send below reaches it too. The last test shows All
        // stopping when a repository has no catalog.
        AListWindowCatalogTest.createCatalog(main.listWindow.listTable, "Other");
        ASourceWindow w = open("Folder");
        AGuiTestSupport.waitFor("2 rows", () -> w.table1.getRowCount() == 2);
        popupItem(popup(w, w.table1, "othshelf"), "All");
        ARepositoryWindowSendToTest.assertFiles(rep, "othshelf.bks", "othbook.boo");
        // Local already holds secbook.boo from the first send. Only Other is expected to receive
        // it, which is why the two file lists differ.
        ARepositoryWindowSendToTest.assertFiles(other, "othshelf.bks", "othbook.boo", "secbook.boo");
        JTable target = ARepositoryWindowSendToTest.filesOf("Other", 3);

        ARepositoryWindow ow = ARepositoryWindowSendToTest.repository("Other").repositoryWindow();
        ARepositoryWindow lw = ARepositoryWindowSendToTest.repository("Local").repositoryWindow();
        // Lays out the windows so that the source table and Other's table are both visible and the
        // source window is in front for the drag.
        AGuiTestSupport.onEdt(() -> {
            lw.setBounds(650, 0, 500, 300); // out of the way when it comes forward after its send
            w.setBounds(0, 0, 600, 350);
            ow.setBounds(0, 400, 600, 350);
            ow.moveToFront();
            w.moveToFront();
        });
        select(w.table1, "myshelf");
        ARepositoryWindowDragTest.drag(w.table1, row(w.table1, "myshelf"), target);
        ARepositoryWindowSendToTest.assertFiles(other, "myshelf.bks", "mybook.boo", "myindex.bki");
        // Three new files arrive, so Other's table grows from three rows to six.
        AGuiTestSupport.waitFor("rows in Other", () -> target.getRowCount() == 6);
    }

    /** The list window's File menu items Open, Delete and Properties, enabled or not, for the selected row. */
    static String listItems(AListWindow list, String title) {
        AListWindowNewSourceTest.select(list, title);
        StringBuilder s = new StringBuilder();
        // The file menu is opened so that it updates its enabled states, then read. The result
        // looks like "true false false" for Open, Delete and Properties.
        AGuiTestSupport.onEdt(() -> list.fileMenu.setSelected(true));
        for (String item : new String[] {AListWindow.OPEN, AListWindow.DELETE, AListWindow.PROPERTIES}) {
            s.append(AGuiTestSupport.find(list.fileMenu, JMenuItem.class, m -> item.equals(m.getText())).isEnabled()).append(' ');
        }
        AGuiTestSupport.onEdt(() -> list.fileMenu.setSelected(false));
        return s.toString().trim();
    }

    /** Job 5: Select All, Deselect All, then Close gives Open, Delete and Properties back to the list window. */
    @Test
    public void selectAllDeselectAllAndClose() throws Exception {
        AListWindow list = start();
        copyLibrary();
        ASourceWindow w = open("Folder");
        AGuiTestSupport.waitFor("2 rows", () -> w.table1.getRowCount() == 2);
        AGuiTestSupport.menu(w, AMainWindow.messages.getString("SelectAll"));
        assertEquals(2, w.table1.getSelectedRowCount());
        AGuiTestSupport.menu(w, "Open");
        ASourceViewContentsWindow c = opened(w, 1);
        AGuiTestSupport.menu(w, AMainWindow.messages.getString("DeselectAll"));
        assertEquals(0, w.table1.getSelectedRowCount());
        assertEquals("true false false", listItems(list, "Folder")); // Open stays, to bring the window forward
        AGuiTestSupport.menu(w, "Close");
        // Closing the source window also closes its contents window and clears the source's window
        // reference.
        AGuiTestSupport.waitFor("closed", () -> source("Folder").sourceWindow() == null && !c.isShowing());
        assertEquals("true true true", listItems(list, "Folder"));
    }

    /** Cancel in the category list opens no window; Send To > All stops at a repository without a catalog. */
    @Test
    public void cancelledCategoryAndAllWithoutCatalog() throws Exception {
        AListWindow list = start();
        copyLibrary();
        // The Cancel answer is set up before Open, so it is waiting when the category dialog
        // appears.
        Thread cancel = AGuiTestSupport.answer("Product Categories", "Cancel");
        AListWindowNewSourceTest.select(list, "Web");
        AGuiTestSupport.menu(list, "Open");
        cancel.join(30000);
        AGuiTestSupport.waitFor("no window", () -> source("Web").sourceWindow() == null);
        // No window was opened, so all three list items stay enabled.
        assertEquals("true true true", listItems(list, "Web"));

        ASourceWindow w = open("Folder");
        AGuiTestSupport.waitFor("2 rows", () -> w.table1.getRowCount() == 2);
        select(w.table1, "myshelf");
        // Waits for the message containing "must be created", raised when All reaches a repository
        // without a catalog.
        Thread told = ARepositoryWindowSendToTest.answerText("must be created", "OK");
        subMenu(w, "Send To", "All");
        told.join(30000);
        assertTrue(!told.isAlive());
        // Neither repository folder received any file.
        assertEquals(0, new File("rep").list().length + new File("other").list().length);
    }
}
