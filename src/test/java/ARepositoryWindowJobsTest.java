/*
 * Runs the repository window's commands against three kinds of repository: a local temp folder
 * (host type 5), and MVS (1) and UNIX (4) repositories served by two FTP servers started from
 * FtpStub.java. start opens one main window and both servers for the whole class. repository
 * writes sample shelves, books and an index to the right folder and adds the repository to the
 * list window. open then opens it, which creates its catalog. The tests click menus or send key
 * and mouse events, wait for the named task thread to end, and check the tables, the host files
 * and the catalog written on close.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

/** The repository window's jobs, on a local folder and on MVS and UNIX repositories on the FTP stand-in. */
public class ARepositoryWindowJobsTest {

    /**
     * Shared by every test and opened once in start; repositories from earlier tests stay in its
     * list window.
     */
    static AMainWindow main;
    static int mvsPort, unixPort;
    static File mvsDir, unixDir;
    /**
     * repository increments this counter to give each repository its own title, Rep1, Rep2 and so
     * on, and its own /docsN folder on the UNIX server, so repositories made earlier in the class
     * never clash.
     */
    static int count;

    @BeforeClass
    public static void start() throws Exception {
        AGuiTestSupport.freshStart();
        AGuiTestSupport.answer("First Time", "Close");
        main = AMainWindowStartTest.startMain();
        // This waits until the list window exists, since repository adds new entries to
        // main.listWindow.
        AGuiTestSupport.find(main, JInternalFrame.class, f -> "Sources and Repositories".equals(f.getTitle()));
        mvsDir = Files.createTempDirectory("mvs").toFile();
        unixDir = Files.createTempDirectory("unix").toFile();
        mvsPort = AGuiTestSupport.freePort();
        // Each server serves its own temp folder; mvsDir is shared by every MVS repository,
        // unixDir by every UNIX one.
        AGuiTestSupport.startStub("FtpStub.java", mvsPort, mvsDir.getPath(), "mvs");
        unixPort = AGuiTestSupport.freePort();
        AGuiTestSupport.startStub("FtpStub.java", unixPort, unixDir.getPath(), "unix");
    }

    /**
     * A book's index b appears in its order number, SC00-000b-00; fill writes only entries 0 to 2,
     * so MISBOOK is named by a shelf but never exists as a file.
     */
    static final String[][] BOOKS = {{"MYBOOK", "My First Sample Book"}, {"SECBOOK", "Shared Sample Book"},
            {"OTHBOOK", "Other Sample Book"}, {"MISBOOK", "Missing Book"}};

    /** Shelf text; mvs adds the DSN lines the program checks against the data sets. */
    static String shelf(String name, String title, boolean mvs, String index, int... books) {
        // Each book adds a group headed by SH and its order number: b = 1 gives SHSC00-0001-00,
        // then an ST line with the title, the name, date, DOS file name, an MVS data set line and
        // BKFLAG=I.
        StringBuilder s = new StringBuilder("BKSHELF=" + name + "\nBKSTITLE=" + title + "\nBKSDATETIME=03/14/04 10:15:00\n");
        if (mvs) {
            s.append("BKSMDSN=DOC.SHELVES." + name + ".BKSHELF\n");
        }
        if (index != null) {
            s.append("BKSINDEX=" + index + "\n" + (mvs ? "BKSIMDSN=DOC.INDEX." + index + ".BKINDEX\n" : ""));
        }
        // BKIBOOKS is the number of varargs books, so the count always matches the groups that
        // follow.
        s.append("BKIBOOKS=" + books.length + "\n");
        for (int b : books) {
            String n = BOOKS[b][0];
            s.append("SHSC00-000" + b + "-00\nST  " + BOOKS[b][1] + "\nBKNAME=" + n + "\nBKDATETIME=03/14/04 09:00:00\nOS2DOSNAME="
                    + n + ".BOO\n" + (mvs ? "BKMDSN=DOC.BOOKS." + n + ".BOOK\n" : "") + "BKFLAG=I\n");
        }
        return s.toString();
    }

    static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
    }

    /** Three shelves (MISSHELF holds MISBOOK, which is not there), three books and an index. */
    static void fill(File dir, boolean mvs) throws Exception {
        String[] shelves = {shelf("MYSHELF", "My Sample Shelf", mvs, "MYINDEX", 0, 1),
                shelf("OTHSHELF", "Other Sample Shelf", mvs, null, 1, 2), shelf("MISSHELF", "Shelf Missing A Book", mvs, null, 0, 3)};
        String[] names = {"MYSHELF", "OTHSHELF", "MISSHELF"};
        for (int i = 0; i < 3; i++) {
            // MVS files take full upper-case data set names and the others lower-case names:
            // MYSHELF becomes DOC.SHELVES.MYSHELF.BKSHELF or myshelf.bks.
            write(new File(dir, mvs ? "DOC.SHELVES." + names[i] + ".BKSHELF" : names[i].toLowerCase() + ".bks"), shelves[i]);
            // Only BOOKS 0 to 2 are written, each holding "book i", so MISBOOK stays missing from
            // the host.
            write(new File(dir, mvs ? "DOC.BOOKS." + BOOKS[i][0] + ".BOOK" : BOOKS[i][0].toLowerCase() + ".boo"), "book " + i);
        }
        write(new File(dir, mvs ? "DOC.INDEX.MYINDEX.BKINDEX" : "myindex.bki"), "index");
    }

    /** A new repository of host type 5 (local), 1 (MVS) or 4 (UNIX) with the sample files, added as File > New > Repository's OK adds it. */
    static ARepository repository(int hostType) throws Exception {
        // Pre-increment, so the first repository of the class is number 1.
        int n = ++count;
        ARepository r = new ARepository("");
        r.setRepositoryTitle("Rep" + n);
        r.setHostType(new hostTypeEnum(hostType));
        if (hostType == 5) {
            File dir = Files.createTempDirectory("local").toFile();
            fill(dir, false);
            // A local repository uses the one folder for books, indexes and shelves.
            r.setSoftcopyDirectories(dir.getPath());
            r.setIndexDirectories(dir.getPath());
            r.setShelvesDirectories(dir.getPath());
        } else {
            r.setFtpHost("127.0.0.1");
            // Picks the server by host type: 1 goes to the MVS port, and any other type to the
            // UNIX port.
            r.setFtpPort(String.valueOf(hostType == 1 ? mvsPort : unixPort));
            r.setFtpUserid("DOCUSER");
            r.setFtpPassword("secret");
            if (hostType == 1) {
                // Earlier MVS repositories share mvsDir, so the files that earlier tests deleted,
                // added or cloned there are cleared before the fresh fill.
                for (File f : mvsDir.listFiles()) {
                    f.delete();
                }
                fill(mvsDir, true);
                // The quoted names match the prefixes of the data sets that fill wrote, so the
                // program finds books, indexes, shelves and the bookcase under them.
                r.fileTypesList().getObject(1).setHLQS("'DOC.BOOKS'");
                r.fileTypesList().getObject(5).setHLQ("'DOC.INDEX'");
                r.fileTypesList().getObject(2).setHLQ("'DOC.SHELVES'");
                r.fileTypesList().getObject(3).setBKLShelfName("'DOC.BOOKCASE'");
            } else {
                // Each UNIX repository gets its own folder below unixDir, e.g. /docs3 for the
                // third repository made in the class.
                String d = "/docs" + n;
                fill(new File(unixDir, d), false);
                r.setSoftcopyDirectories(d);
                r.setIndexDirectories(d);
                r.setShelvesDirectories(d);
            }
        }
        // The repository is added on the event dispatch thread, the same way the New Repository
        // dialog's OK adds one.
        AGuiTestSupport.onEdt(() -> main.listWindow.addNewRepository(r));
        return r;
    }

    /** Clicks the menu item of the window and waits until the task thread it starts has ended. */
    static void run(java.awt.Container w, String item, String task) {
        AGuiTestSupport.menu(w, item);
        ended(task);
    }

    static void ended(String task) {
        // A task counts as ended when no live thread has that name. If it ended before the check,
        // or never started, the wait passes at once.
        AGuiTestSupport.waitFor(task, () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals(task)));
    }

    /** Opens the repository from the list window (File > Open), creating its catalog, and returns its window. */
    static ARepositoryWindow open(ARepository r) {
        // Selects the row whose column 1 equals the title; if none matches, no row is selected.
        JTable list = AGuiTestSupport.find(main.listWindow, JTable.class, t -> true);
        AGuiTestSupport.onEdt(() -> {
            for (int i = 0; i < list.getRowCount(); i++) {
                if (r.repositoryTitle().equals(list.getValueAt(i, 1))) {
                    list.setRowSelectionInterval(i, i);
                }
            }
        });
        // The answering threads start before Open, so they are already waiting for the catalog
        // confirmation and its following message.
        AGuiTestSupport.answer("Confirm Dialog", "Create Catalog and continue");
        AGuiTestSupport.answer("Information", "OK");
        AGuiTestSupport.menu(main.listWindow, "Open");
        AGuiTestSupport.waitFor("window", () -> r.repositoryWindow() != null && r.repositoryWindow().isShowing());
        // The window can show before the openRepository() thread finishes filling it, so both are
        // waited for.
        ended("openRepository()");
        return r.repositoryWindow();
    }

    static String rows(JTable t) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < t.getRowCount(); i++) {
            for (int j = 0; j < t.getColumnCount(); j++) {
                // Cells are joined with " | " and each row ends with a newline; a null cell prints
                // as "null", while an empty string leaves two spaces between the separators.
                s.append(t.getValueAt(i, j)).append(j + 1 < t.getColumnCount() ? " | " : "\n");
            }
        }
        return s.toString();
    }

    /** Selects the table's rows whose column-1 name is one of the names, on the tab that shows the table. */
    static void select(ARepositoryWindow w, JTable t, String... names) {
        AGuiTestSupport.onEdt(() -> {
            // Switches the tabbed pane first, to index 0 for the group (shelf) table and 1 for any
            // other table, so menu commands act on the shown table.
            AGuiTestSupport.find(w, JTabbedPane.class, x -> true).setSelectedIndex(t == w.groupViewTable ? 0 : 1);
            // With no names the call only clears the selection and shows the tab; tests use this
            // before commands such as Select All.
            t.clearSelection();
            for (int i = 0; i < t.getRowCount(); i++) {
                if (java.util.Arrays.asList(names).contains(t.getValueAt(i, 1))) {
                    t.addRowSelectionInterval(i, i);
                }
            }
        });
    }

    static String column(JTable t, int c) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < t.getRowCount(); i++) {
            // Values are joined with commas in table order; a sort or deletion is checked against
            // this string.
            s.append(i > 0 ? "," : "").append(t.getValueAt(i, c));
        }
        return s.toString();
    }

    /** The label texts of the modal Details dialog, which is then closed with OK. */
    static String details() {
        java.awt.Dialog d = AGuiTestSupport.dialog("Details");
        StringBuilder s = new StringBuilder();
        AGuiTestSupport.onEdt(() -> {
            // The predicate returns false so the search visits every label; only visible labels
            // are kept, one per line.
            AGuiTestSupport.search(d, JLabel.class, l -> {
                s.append(l.isVisible() ? l.getText() + "\n" : "");
                return false;
            });
            // Each entry of the dialog's list, such as a shelf holding the file, is prefixed with
            // "in ".
            AGuiTestSupport.search(d, JList.class, l -> {
                for (int i = 0; i < l.getModel().getSize(); i++) {
                    s.append("in " + l.getModel().getElementAt(i) + "\n");
                }
                return false;
            });
        });
        AGuiTestSupport.click(d, "OK");
        return s.toString();
    }

    /** Answers a modal dialog with a text field: types the text and clicks the button. */
    static Thread type(String title, String text, String button) {
        // Runs on a daemon thread, so a dialog that never appears does not keep the JVM alive.
        Thread t = new Thread(() -> {
            java.awt.Dialog d = AGuiTestSupport.dialog(title);
            javax.swing.JTextField f = AGuiTestSupport.find(d, javax.swing.JTextField.class, x -> true);
            AGuiTestSupport.onEdt(() -> f.setText(text));
            AGuiTestSupport.click(d, button);
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** The folder of the repository's files: the local folder, or the stand-in's folder. */
    static File host(ARepository r) {
        // Type 5 uses the local folder itself, type 1 the shared mvsDir, and any other type the
        // repository's /docsN folder inside unixDir.
        return r.hostType() == 5 ? new File(r.softcopyDirectories()) : r.hostType() == 1 ? mvsDir : new File(unixDir, r.softcopyDirectories());
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    /** The shelf's file on the host. */
    static File shelfFile(ARepository r, String name) {
        // MVS shelves use the upper-cased data set name, others the lower-case name with .bks:
        // myshelf gives DOC.SHELVES.MYSHELF.BKSHELF or myshelf.bks.
        return new File(host(r), r.hostType() == 1 ? "DOC.SHELVES." + name.toUpperCase() + ".BKSHELF" : name + ".bks");
    }

    /** Closes the window (File > Close), which writes a changed catalog, and gives the catalog file. */
    static String closeAndReadCatalog(ARepositoryWindow w) throws Exception {
        AGuiTestSupport.menu(w, "Close");
        // Either test counts as closed; the catalog is read only after closing, because Close is
        // what writes a changed catalog.
        AGuiTestSupport.waitFor("closed", () -> w.aRepositoryObject.repositoryWindow() == null || !w.isShowing());
        return read(new File(w.aRepositoryObject.catalogFileName()));
    }

    static void clickHeader(JTable t, int column) {
        AGuiTestSupport.onEdt(() -> {
            javax.swing.table.JTableHeader h = t.getTableHeader();
            java.awt.Rectangle c = h.getHeaderRect(column);
            // A one-click MOUSE_CLICKED event is sent straight to the header, 5 pixels into the
            // column, so no real mouse is needed.
            h.dispatchEvent(new java.awt.event.MouseEvent(h, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, c.x + 5, 5, 1, false));
        });
    }

    @Test
    public void openFillsBothTabsFromANewCatalogSortsAndSelects() throws Exception {
        ARepository r = repository(5);
        ARepositoryWindow w = open(r);
        // The catalog is written on open, before any close, so it already lists the shelf files.
        assertTrue(read(new File(r.catalogFileName())).contains("misshelf.bks"));
        assertEquals(3, w.groupViewTable.getRowCount());
        // Eight rows: three shelves, three books, the index and the missing book named by
        // misshelf.
        assertEquals(8, w.fileViewTable.getRowCount());

        // The first click sorts column 1 ascending, and the second click on the same header
        // reverses it.
        clickHeader(w.fileViewTable, 1);
        assertEquals("misbook,misshelf,mybook,myindex,myshelf,othbook,othshelf,secbook", column(w.fileViewTable, 1));
        clickHeader(w.fileViewTable, 1);
        assertEquals("secbook,othshelf,othbook,myshelf,myindex,mybook,misshelf,misbook", column(w.fileViewTable, 1));

        select(w, w.fileViewTable);
        AGuiTestSupport.menu(w, "Select All");
        assertEquals(8, w.fileViewTable.getSelectedRowCount());
        AGuiTestSupport.menu(w, "Deselect All");
        assertEquals(0, w.fileViewTable.getSelectedRowCount());

        select(w, w.groupViewTable);
        // misshelf is the only shelf with a missing book, so it must come first.
        AGuiTestSupport.menu(w, "Sort by Shelves with missing books");
        assertEquals("misshelf", w.groupViewTable.getValueAt(0, 1));
    }

    @Test
    public void openShelfListsItsFilesWithTheirOwnMenus() throws Exception {
        // Each type opens the shelf a different way: the Open menu, the Enter key, or a
        // double-click.
        for (int type : new int[] {4, 1, 5}) {
            ARepository r = repository(type);
            ARepositoryWindow w = open(r);
            select(w, w.groupViewTable, "misshelf");
            if (type == 4) {
                AGuiTestSupport.menu(w, "Open");
            } else if (type == 1) {
                key(w.groupViewTable, java.awt.event.KeyEvent.VK_ENTER);
            } else {
                // A MOUSE_CLICKED event with a click count of 2, at x 5 inside the selected row,
                // acts as a double-click.
                AGuiTestSupport.onEdt(() -> w.groupViewTable.dispatchEvent(new java.awt.event.MouseEvent(w.groupViewTable, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0,
                        5, w.groupViewTable.getCellRect(w.groupViewTable.getSelectedRow(), 0, true).y + 2, 2, false)));
            }
            ATargetViewContentsWindow c = AGuiTestSupport.find(main, ATargetViewContentsWindow.class, x -> x.isShowing() && x.aCatalog == r.catalog());
            assertEquals("File objects of misshelf", c.getTitle());
            // The names are sorted into a TreeSet, so the window's row order does not matter; the
            // shelf lists its own file and its two books.
            assertEquals("misbook,misshelf,mybook", String.join(",", new java.util.TreeSet<>(java.util.Arrays.asList(column(c.table, 1).split(",")))));
            AGuiTestSupport.menu(c, "Select All");
            assertEquals(3, c.table.getSelectedRowCount());

            select(c, "misbook");
            AGuiTestSupport.menu(c, "Details");
            assertTrue(details().contains("Missing from shelves"));
            run(c, "Exclude from shelf", "Exclude from shelf");
            assertTrue(read(shelfFile(r, "misshelf")).contains("OS2DOSNAME=MISBOOK.BOO\n" + (type == 1 ? "BKMDSN=DOC.BOOKS.MISBOOK.BOOK\n" : "") + "BKFLAG=X"));
            assertEquals(-1, column(c.table, 1).indexOf("misbook"));
            assertEquals(-1, column(w.fileViewTable, 1).indexOf("misbook"));

            select(c, "mybook");
            AGuiTestSupport.answer(" - ", "Yes"); // titled by maker and product
            AGuiTestSupport.answer("Delete - Confirm", "Yes");
            AGuiTestSupport.menu(c, "Delete");
            AGuiTestSupport.waitFor("book deleted", () -> !new File(host(r), type == 1 ? "DOC.BOOKS.MYBOOK.BOOK" : "mybook.boo").exists());
            // The book's file is deleted, but its row stays in the file table, because myshelf and
            // misshelf still name it.
            AGuiTestSupport.waitFor("book now missing from both shelves", () -> rows(w.fileViewTable).contains("| mybook |  | BOOK | -2"));
        }
    }

    static void key(JTable t, int code) {
        // Only KEY_PRESSED is sent, with no typed character, straight to the table.
        AGuiTestSupport.onEdt(() -> t.dispatchEvent(new java.awt.event.KeyEvent(t, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, code, java.awt.event.KeyEvent.CHAR_UNDEFINED)));
    }

    @Test
    public void deleteRemovesShelvesAndBooksFromTheHostAndTheCatalog() throws Exception {
        // Each type uses a different trigger: the Delete key, the popup menu, or the window menu.
        for (int type : new int[] {5, 1, 4}) {
            ARepository r = repository(type);
            ARepositoryWindow w = open(r);
            select(w, w.groupViewTable, "othshelf", "misshelf"); // misshelf names a missing book
            AGuiTestSupport.answer(" - ", "Yes"); // titled by maker and product
            if (type == 1) {
                key(w.groupViewTable, java.awt.event.KeyEvent.VK_DELETE);
                ended("Delete");
            } else if (type == 4) {
                // MOUSE_RELEASED with the popup-trigger flag set at 5,5 opens the table's popup
                // menu; its Delete item is then run like a menu item.
                AGuiTestSupport.onEdt(() -> w.groupViewTable.dispatchEvent(new java.awt.event.MouseEvent(w.groupViewTable, java.awt.event.MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, true)));
                AGuiTestSupport.waitFor("popup", () -> javax.swing.MenuSelectionManager.defaultManager().getSelectedPath().length > 0);
                run((javax.swing.JPopupMenu) javax.swing.MenuSelectionManager.defaultManager().getSelectedPath()[0], "Delete", "Delete");
            } else {
                run(w, "Delete", "Delete");
            }
            // Only myshelf remains of the three shelves.
            assertEquals("myshelf", column(w.groupViewTable, 1));
            // The books found only on the deleted shelves go too, othbook and misbook; secbook
            // also sits on myshelf and stays.
            assertTrue(column(w.fileViewTable, 1), !column(w.fileViewTable, 1).matches(".*(oth|mis).*"));
            String[] left = host(r).list();
            java.util.Arrays.sort(left);
            // MVS keeps the bookcase data set as well; each list is sorted first, so its order
            // does not depend on the file system.
            assertEquals(type == 1 ? "[DOC.BOOKCASE.BKLSHELF, DOC.BOOKS.MYBOOK.BOOK, DOC.BOOKS.SECBOOK.BOOK, DOC.INDEX.MYINDEX.BKINDEX, DOC.SHELVES.MYSHELF.BKSHELF]"
                    : "[mybook.boo, myindex.bki, myshelf.bks, secbook.boo]", java.util.Arrays.toString(left));
            // The cached copy of a deleted shelf is removed as well as the host file.
            assertTrue(!new File(r.cacheDirectory(), type == 1 ? "DOC.SHELVES.OTHSHELF.BKSHELF" : "othshelf.bks").exists());
            String catalog = closeAndReadCatalog(w);
            assertTrue(catalog, !catalog.contains("oth") && !catalog.contains("mis"));
        }
    }

    @Test
    public void closingTheDeleteConfirmationDeletesNothing() throws Exception {
        ARepository r = repository(5);
        ARepositoryWindow w = open(r);
        select(w, w.groupViewTable, "othshelf");
        // A null answer closes the confirmation without pressing a button, and the shelf must
        // survive both in the table and on the host.
        AGuiTestSupport.answer(" - ", null); // titled by maker and product
        run(w, "Delete", "Delete");
        assertTrue(column(w.groupViewTable, 1), column(w.groupViewTable, 1).contains("othshelf"));
        assertTrue(new File(host(r), "othshelf.bks").exists());
    }

    @Test
    public void detailsShowTheOrderNumberFromTheCachedShelf() throws Exception {
        for (int type : new int[] {5, 1, 4}) {
            ARepositoryWindow w = open(repository(type));
            select(w, w.fileViewTable, "mybook");
            AGuiTestSupport.menu(w, "Details");
            String d = details();
            // The order number SC00-0000-00 comes from the SHSC00-0000-00 line in myshelf, since
            // mybook is book 0, and MVS names the book by its quoted data set.
            assertTrue(d, d.contains("Title : My First Sample Book\n") && d.contains("Order number : SC00-0000-00\n")
                    && d.contains("Creation Date : Sun Mar 14 09:00:00") && d.contains("Name in repository : " + (type == 1 ? "'DOC.BOOKS.MYBOOK.BOOK'" : "/")));
            // mybook is also on misshelf, but only its myshelf entry with the shelf title is
            // checked.
            assertTrue(d, d.contains("in " + (type == 1 ? "'DOC.SHELVES.MYSHELF.BKSHELF'" : w.aRepositoryObject.softcopyDirectories() + "/myshelf.bks") + " (My Sample Shelf)"));
        }
    }

    @Test
    public void editTitleRewritesTheShelfOnTheHostAndTheCatalog() throws Exception {
        for (int type : new int[] {5, 1, 4}) {
            ARepository r = repository(type);
            ARepositoryWindow w = open(r);
            select(w, w.groupViewTable, "myshelf");
            // The answering thread types the new title before Edit Title opens its dialog.
            type("Edit Title", "Renamed Shelf", "OK");
            run(w, "Edit Title", "Edit Title");
            assertTrue(column(w.groupViewTable, 0).contains("Renamed Shelf"));
            // Only the BKSTITLE line changes; the shelf file still starts with its BKSHELF line.
            assertTrue(read(shelfFile(r, "myshelf")).startsWith("BKSHELF=MYSHELF\nBKSTITLE=Renamed Shelf\n"));
            if (type == 1) {
                // On MVS the bookcase data set repeats shelf titles and is rewritten too.
                assertTrue(read(new File(mvsDir, "DOC.BOOKCASE.BKLSHELF")).contains("Renamed Shelf"));
            }
            assertTrue(closeAndReadCatalog(w).contains("Renamed Shelf"));
        }
    }

    @Test
    public void excludeRewritesTheShelfWithoutTheMissingBook() throws Exception {
        for (int type : new int[] {5, 1, 4}) {
            ARepository r = repository(type);
            ARepositoryWindow w = open(r);
            if (type == 5) { // the open contents windows are refreshed too, one of another shelf among them
                select(w, w.groupViewTable, "myshelf");
                AGuiTestSupport.menu(w, "Open");
                AGuiTestSupport.find(main, ATargetViewContentsWindow.class, x -> x.isShowing() && x.aCatalog == r.catalog());
            }
            select(w, w.fileViewTable, "misbook");
            run(w, "Exclude from shelf", "Exclude from shelf");
            // The book's group stays in the shelf file with its flag changed to X, while the book
            // leaves the table and the catalog.
            assertTrue(read(shelfFile(r, "misshelf")).contains("BKNAME=MISBOOK\nBKDATETIME=03/14/04 09:00:00\nOS2DOSNAME=MISBOOK.BOO\n" + (type == 1 ? "BKMDSN=DOC.BOOKS.MISBOOK.BOOK\n" : "") + "BKFLAG=X"));
            assertEquals(-1, column(w.fileViewTable, 1).indexOf("misbook"));
            String catalog = closeAndReadCatalog(w);
            assertTrue(catalog, !catalog.contains("misbook"));
        }
    }

    @Test
    public void findFirstThenFindNextPointAtEachMatch() throws Exception {
        ARepositoryWindow w = open(repository(5));
        select(w, w.fileViewTable);
        type("Find", "sample book", "Find");
        // The task thread is named FindFirst, not after the menu text.
        run(w, "Find First", "FindFirst");
        java.util.List<String> seen = new java.util.ArrayList<>();
        // Each match moves the mouse pointer onto its row, so the title in column 0 under the
        // pointer shows which match was found.
        for (int i = 0; i < 3; i++) {
            AGuiTestSupport.onEdt(() -> {
                java.awt.Point p = java.awt.MouseInfo.getPointerInfo().getLocation();
                javax.swing.SwingUtilities.convertPointFromScreen(p, w.fileViewTable);
                seen.add((String) w.fileViewTable.getValueAt(w.fileViewTable.rowAtPoint(p), 0));
            });
            if (i == 0) {
                // The second match comes from the menu item and the third from the F3 key.
                AGuiTestSupport.menu(w, "Find Next  F3");
            } else if (i == 1) {
                key(w.fileViewTable, java.awt.event.KeyEvent.VK_F3);
            }
        }
        // Three different titles that end in "Sample Book" show that the lower-case search text
        // matched title-case titles and that Find Next moved on each time.
        assertEquals(3, new java.util.HashSet<>(seen).size());
        assertTrue(seen.toString(), seen.stream().allMatch(t -> t.endsWith("Sample Book")));
        Thread t = AGuiTestSupport.answer("Information", "OK");
        // The fourth F3 is queued with invokeLater so onEdt returns before the key is handled;
        // after the three matches the search ends with an Information message, which the answer
        // thread closes.
        AGuiTestSupport.onEdt(() -> javax.swing.SwingUtilities.invokeLater(() -> key(w.fileViewTable, java.awt.event.KeyEvent.VK_F3)));
        t.join(30000);
        assertTrue(!t.isAlive());
    }

    @Test
    public void catalogCacheSaveAsPrintAndCloneFromTheWindow() throws Exception {
        for (int type : new int[] {1, 4, 5}) {
            // The local clone target is opened and closed first, so it has a written catalog
            // before the clone runs.
            ARepository target = repository(5);
            open(target);
            closeAndReadCatalog(target.repositoryWindow());
            ARepository r = repository(type);
            ARepositoryWindow w = open(r);
            // The new book is written straight to the host, so only Create Catalog can bring it
            // into the table and the catalog.
            write(new File(host(r), type == 1 ? "DOC.BOOKS.NEWBOOK.BOOK" : "newbook.boo"), "new");
            AGuiTestSupport.answer("Information", "OK");
            run(w, "Create Catalog", "CreateCatalog");
            assertTrue(column(w.fileViewTable, 1).contains("newbook"));
            assertTrue(read(new File(r.catalogFileName())).contains("newbook"));

            AGuiTestSupport.answer("Confirm Dialog", "No");
            // The cache folder must be empty after Erase Cache, whatever the answer to its
            // confirmation.
            run(w, "Erase Cache", "Erase cache");
            assertEquals(0, new File(r.cacheDirectory()).list().length);
            if (type == 5) {
                // Save As and Print run only for the local repository.
                saveAsAndPrint(w);
            }

            Thread t = new Thread(() -> {
                java.awt.Dialog d = AGuiTestSupport.dialog("Clone");
                javax.swing.JComboBox<?> b = AGuiTestSupport.find(d, javax.swing.JComboBox.class, x -> true);
                AGuiTestSupport.onEdt(() -> b.setSelectedItem(target.repositoryTitle()));
                AGuiTestSupport.click(d, "OK");
            });
            t.start();
            AGuiTestSupport.answer("Information", "OK");
            run(w, "Clone ...", "Clone");
            // Even from MVS, where the source is DOC.BOOKS.NEWBOOK.BOOK, the copy in the local
            // target is named newbook.boo.
            assertTrue(java.util.Arrays.toString(host(target).list()), new File(host(target), "newbook.boo").exists());
            assertTrue(read(new File(target.catalogFileName())).contains("newbook.boo"));
        }
    }

    static void saveAsAndPrint(ARepositoryWindow w) throws Exception {
        File saved = new File(Files.createTempDirectory("saveas").toFile(), "shelves.txt");
        select(w, w.groupViewTable);
        // The file chooser gets the full path typed in before Save As opens it.
        type("File Chooser", saved.getPath(), "OK");
        run(w, "Save As", "Save As");
        String[] lines = read(saved).split("\n");
        assertEquals(5, lines.length);
        // The header pads its columns to 80, 14 and 14 characters, each followed by a space, 111
        // characters in all.
        assertEquals(String.format("%-80s %-14s %-14s ", "Title", "Filename", "Replaced By"), lines[0]);
        assertEquals(108, lines[1].length());
        assertTrue(java.util.Arrays.asList(lines).contains(String.format("%-80s %-14s %-14s ", "My Sample Shelf", "myshelf", "")));

        // Print goes to the system's print dialog, or to its "No print service found" message where no printer is set up.
        Thread p = new Thread(() -> {
            // Whichever of the two dialogs shows first is answered: OK for the message, Cancel for
            // the print dialog.
            AGuiTestSupport.waitFor("print dialog", () -> java.util.Arrays.stream(java.awt.Window.getWindows()).anyMatch(x -> x.isShowing() && x instanceof java.awt.Dialog
                    && ("Message".equals(((java.awt.Dialog) x).getTitle()) || "Print".equals(((java.awt.Dialog) x).getTitle()))));
            for (java.awt.Window x : java.awt.Window.getWindows()) {
                if (x.isShowing() && x instanceof java.awt.Dialog && ("Message".equals(((java.awt.Dialog) x).getTitle()) || "Print".equals(((java.awt.Dialog) x).getTitle()))) {
                    AGuiTestSupport.click((java.awt.Dialog) x, "Message".equals(((java.awt.Dialog) x).getTitle()) ? "OK" : "Cancel");
                }
            }
        });
        p.start();
        // The print task thread is named Printing, not after the menu text.
        run(w, "Print", "Printing");
        java.awt.image.BufferedImage page = new java.awt.image.BufferedImage(600, 800, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // Page 0 is rendered into a 600 x 800 off-screen image, so this check needs no printer and
        // expects PAGE_EXISTS.
        assertEquals(java.awt.print.Printable.PAGE_EXISTS, new APrintClass(w.groupViewTable).print(page.getGraphics(), new java.awt.print.PageFormat(), 0));

    }

    static void select(ATargetViewContentsWindow c, String name) {
        AGuiTestSupport.onEdt(() -> {
            for (int i = 0; i < c.table.getRowCount(); i++) {
                if (name.equals(c.table.getValueAt(i, 1))) {
                    // setRowSelectionInterval replaces the selection, so the last matching row
                    // wins; with no match the old selection stays.
                    c.table.setRowSelectionInterval(i, i);
                }
            }
        });
    }
}
