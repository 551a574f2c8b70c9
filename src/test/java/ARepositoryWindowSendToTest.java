import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Enumeration;

import javax.swing.JInternalFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.Test;

/**
 * Send To (job 11) and the repository fixtures the other transfer tests share: repositories are
 * written to output/repository.fil with the program's own writer, then opened from the list window.
 */
public class ARepositoryWindowSendToTest {

    static AMainWindow main;

    /** A local-folder repository (host type 5) whose folders are typed with or without a trailing separator. */
    static ARepository local(String title, File dir, boolean slash) {
        ARepository r = new ARepository(title);
        r.setHostType(new hostTypeEnum(5));
        String d = dir.getAbsolutePath() + (slash ? File.separator : "");
        r.setSoftcopyDirectories(d);
        r.setIndexDirectories(d);
        r.setShelvesDirectories(d);
        return r;
    }

    /** An FTP repository on the stand-in: type 1 with HLQ DOC, or type 3/4 with the folder given. */
    static ARepository ftp(String title, int type, int port, String dir) {
        ARepository r = new ARepository(title);
        r.setHostType(new hostTypeEnum(type));
        r.setFtpHost("127.0.0.1");
        r.setFtpPort(String.valueOf(port));
        if (type == 1) {
            r.fileTypesList().getObject(1).setHLQS("DOC.BOOKS");
            r.fileTypesList().getObject(1).setHLQ("DOC.BOOKS");
            r.fileTypesList().getObject(1).setBLKSize("24576 (3390)");
            r.fileTypesList().getObject(5).setBLKSize("24576 (3390)");
            r.fileTypesList().getObject(2).setHLQ("DOC.SHELVES");
            r.fileTypesList().getObject(5).setHLQ("DOC.INDEX");
            r.fileTypesList().getObject(3).setHLQ("DOC");
            r.fileTypesList().getObject(3).setBKLShelfName("BKCASE");
        } else {
            r.setSoftcopyDirectories(dir);
            r.setIndexDirectories(dir);
            r.setShelvesDirectories(dir);
        }
        return r;
    }

    /** Starts with these repositories in repository.fil (after freshStart); FTP ones get a user id and password. */
    static AMainWindow start(ARepository... repos) throws Exception {
        new File("output").mkdirs();
        try (PrintStream out = new PrintStream(new FileOutputStream("output/repository.fil"))) {
            out.println(ARepository.LABELREPOSITORYVERSION + ARepository.REPOSITORYVERSION);
            out.println(ARepository.LABELNUMBERREPOSITORIES + repos.length);
            for (ARepository r : repos) {
                r.write(out);
            }
        }
        if (main != null) { // a second start in this JVM
            AMainWindow old = main;
            AGuiTestSupport.onEdt(() -> old.dispose());
            AMainWindow.userIniFlag = true;
        }
        AGuiTestSupport.answer("First Time", "Close");
        main = AMainWindowStartTest.startMain();
        AGuiTestSupport.waitFor("repositories read", () -> main.listWindow != null
                && main.listWindow.aRepositoryList.size() == repos.length);
        for (Enumeration e = main.listWindow.aRepositoryList.elements(); e.hasMoreElements();) {
            ARepository r = (ARepository) e.nextElement();
            r.setFtpUserid("DOCUSER");
            r.setFtpPassword("secret");
        }
        return main;
    }

    static ARepository repository(String title) {
        for (Enumeration e = main.listWindow.aRepositoryList.elements(); e.hasMoreElements();) {
            ARepository r = (ARepository) e.nextElement();
            if (r.repositoryTitle().equals(title)) {
                return r;
            }
        }
        throw new AssertionError(title);
    }

    /** Opens the repository from the list window (row selected, File > Open); waits for its tables. */
    static ARepositoryWindow open(String title, boolean createCatalog) {
        if (createCatalog) {
            createCatalogAnswers();
        }
        JTable list = main.listWindow.listTable;
        AGuiTestSupport.waitFor("row " + title, () -> row(list, 1, title) >= 0);
        AGuiTestSupport.onEdt(() -> list.setRowSelectionInterval(row(list, 1, title), row(list, 1, title)));
        AGuiTestSupport.menu(main.listWindow, AListWindow.OPEN);
        ARepository r = repository(title);
        // Shown after a pause once its tables are filled, and selected then: rows are selected after that.
        AGuiTestSupport.waitFor("window " + title, () -> r.repositoryWindow() != null && r.repositoryWindow().isSelected());
        return r.repositoryWindow();
    }

    /** Answers the offer to create a missing catalog, and its "Catalog created". */
    static void createCatalogAnswers() {
        AGuiTestSupport.answer("Confirm", "Create Catalog and continue");
        answerText("Catalog created", "OK");
    }

    /** On another thread: waits for a dialog whose message holds the text and clicks its button. */
    static Thread answerText(String text, String button) {
        Thread t = new Thread(() -> {
            java.awt.Dialog[] d = new java.awt.Dialog[1];
            AGuiTestSupport.waitFor("dialog " + text, () -> {
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    if (w instanceof java.awt.Dialog && w.isShowing() && AGuiTestSupport.search(w, javax.swing.JLabel.class,
                            l -> l.getText() != null && l.getText().contains(text)) != null) {
                        d[0] = (java.awt.Dialog) w;
                        return true;
                    }
                }
                return false;
            });
            AGuiTestSupport.click(d[0], button);
        }, "answer " + text);
        t.setDaemon(true);
        t.start();
        return t;
    }

    static int row(JTable t, int col, String value) {
        for (int i = 0; i < t.getRowCount(); i++) {
            if (String.valueOf(t.getValueAt(i, col)).trim().toUpperCase().startsWith(value.toUpperCase())) {
                return i;
            }
        }
        return -1;
    }

    /** The table of the window's tab (0 shelves, 1 files), that tab selected. */
    static JTable tab(ARepositoryWindow w, int index) {
        JTabbedPane tabs = AGuiTestSupport.find(w, JTabbedPane.class, t -> true);
        AGuiTestSupport.onEdt(() -> tabs.setSelectedIndex(index));
        return AGuiTestSupport.find((java.awt.Container) tabs.getComponentAt(index), JTable.class, t -> true);
    }

    static void select(JTable t, String... names) {
        AGuiTestSupport.waitFor("rows " + String.join(",", names), () -> {
            for (String n : names) {
                if (row(t, 1, n) < 0) {
                    return false;
                }
            }
            return true;
        });
        AGuiTestSupport.onEdt(() -> {
            t.clearSelection();
            for (String n : names) {
                t.addRowSelectionInterval(row(t, 1, n), row(t, 1, n));
            }
        });
    }

    /** File > Send To > item, the submenu filled as when it opens. */
    static void sendTo(JInternalFrame w, String item) {
        javax.swing.JMenu m = AGuiTestSupport.find(w, javax.swing.JMenu.class, x -> "Send To".equals(x.getText()));
        AGuiTestSupport.onEdt(() -> m.setSelected(true));
        AGuiTestSupport.menu(m, item);
        AGuiTestSupport.onEdt(() -> m.setSelected(false));
    }

    static File dir(String name) throws Exception {
        File d = new File(name).getAbsoluteFile();
        d.mkdirs();
        return d;
    }

    static File library(String name) throws Exception {
        File d = dir(name);
        for (File f : new File(AGuiTestSupport.projectRoot(), "stubs/site/library").listFiles()) {
            Files.copy(f.toPath(), new File(d, f.getName()).toPath());
        }
        return d;
    }

    /** Folder mvs of MVS data sets: MYSHELF with its DSN lines, MYBOOK named under the HLQ given, SECBOOK, MYINDEX. */
    static File mvsLibrary(String mybookHlq) throws Exception {
        File mvs = dir("mvs");
        File lib = new File(AGuiTestSupport.projectRoot(), "stubs/site/library");
        String shelf = new String(Files.readAllBytes(new File(lib, "myshelf.bks").toPath()))
                .replace("BKSHELF=MYSHELF", "BKSHELF=MYSHELF\nBKSMDSN=DOC.SHELVES.MYSHELF.BKSHELF")
                .replace("BKSINDEX=MYINDEX", "BKSINDEX=MYINDEX\nBKSIMDSN=DOC.INDEX.MYINDEX.BKINDEX")
                .replace("BKNAME=MYBOOK", "BKNAME=MYBOOK\nBKMDSN=" + mybookHlq + ".MYBOOK.BOOK")
                .replace("BKNAME=SECBOOK", "BKNAME=SECBOOK\nBKMDSN=DOC.BOOKS.SECBOOK.BOOK");
        Files.write(new File(mvs, "DOC.SHELVES.MYSHELF.BKSHELF").toPath(), shelf.getBytes());
        Files.copy(new File(lib, "mybook.boo").toPath(), new File(mvs, "DOC.BOOKS.MYBOOK.BOOK").toPath());
        Files.copy(new File(lib, "secbook.boo").toPath(), new File(mvs, "DOC.BOOKS.SECBOOK.BOOK").toPath());
        Files.copy(new File(lib, "myindex.bki").toPath(), new File(mvs, "DOC.INDEX.MYINDEX.BKINDEX").toPath());
        return mvs;
    }

    static void assertFiles(File dir, String... names) {
        for (String n : names) {
            AGuiTestSupport.waitFor(n + " in " + dir, () -> new File(dir, n).exists());
        }
    }

    /** Files tab of the repository's window, once it holds that many rows. */
    static JTable filesOf(String title, int rows) {
        AGuiTestSupport.waitFor("window " + title, () -> repository(title).repositoryWindow() != null);
        JTable files = tab(repository(title).repositoryWindow(), 1);
        AGuiTestSupport.waitFor(rows + " rows in " + title, () -> files.getRowCount() == rows);
        return files;
    }

    /**
     * A shelf goes with its books and index; target folders typed without a separator get one; an MVS
     * repository made with File > New > Repository, its block sizes left as the page shows them, takes them too.
     */
    @Test
    public void sendShelfToLocalFolderUnixHostAndMvsHost() throws Exception {
        AGuiTestSupport.freshStart();
        File from = library("from");
        File to = dir("to");
        File unix = dir("unix");
        new File(unix, "docs").mkdirs();
        File mvs = dir("mvs");
        int port = AGuiTestSupport.freePort(), mp = AGuiTestSupport.freePort();
        AGuiTestSupport.startStub("FtpStub.java", port, unix.getPath(), "unix");
        AGuiTestSupport.startStub("FtpStub.java", mp, mvs.getPath(), "mvs");
        start(local("From", from, true), local("To", to, false), ftp("Unix", 4, port, "/docs"));
        AListWindowNewSourceTest.main = main;
        AListWindowNewRepositoryTest.newMvs(main.listWindow, "Mvs", mp, "", "");
        ARepositoryWindow w = open("From", true);
        select(tab(w, 0), "MYSHELF");
        createCatalogAnswers();
        sendTo(w, "Repository - To");
        assertFiles(to, "myshelf.bks", "mybook.boo", "secbook.boo", "myindex.bki");
        assertEquals(4, to.list().length);
        JTable files = filesOf("To", 4);
        assertTrue(row(files, 1, "mybook") >= 0);

        createCatalogAnswers();
        sendTo(w, "Repository - Unix");
        assertFiles(new File(unix, "docs"), "myshelf.bks", "mybook.boo", "secbook.boo", "myindex.bki");
        filesOf("Unix", 4);

        createCatalogAnswers();
        sendTo(w, "Repository - Mvs");
        assertFiles(mvs, "DOC.SHELVES.MYSHELF.BKSHELF", "DOC.BOOKS.MYBOOK.BOOK", "DOC.BOOKS.SECBOOK.BOOK", "DOC.INDEXES.MYINDEX.BKINDEX");
        filesOf("Mvs", 4);
    }

    /** MVS to UNIX from a shelf's contents window, then FTP to a local folder from the window the send opened. */
    @Test
    public void sendFromMvsContentsWindowToUnixThenToLocalFolder() throws Exception {
        AGuiTestSupport.freshStart();
        File mvs = mvsLibrary("DOC.BOOKS");
        File unix = dir("unix");
        File to = dir("to");
        int mp = AGuiTestSupport.freePort(), up = AGuiTestSupport.freePort();
        AGuiTestSupport.startStub("FtpStub.java", mp, mvs.getPath(), "mvs");
        AGuiTestSupport.startStub("FtpStub.java", up, unix.getPath(), "unix");
        start(ftp("Mvs", 1, mp, null), ftp("Unix", 4, up, "/"), local("To", to, true));
        ARepositoryWindow w = open("Mvs", true);
        select(tab(w, 0), "MYSHELF");
        AGuiTestSupport.menu(w, "Open");
        ATargetViewContentsWindow contents = AGuiTestSupport.find(main.getDeskTopPane(), ATargetViewContentsWindow.class, c -> true);
        JTable books = AGuiTestSupport.find(contents, JTable.class, t -> true);
        select(books, "mybook", "secbook");
        createCatalogAnswers();
        sendTo(contents, "Repository - Unix");
        assertFiles(unix, "mybook.boo", "secbook.boo");
        assertArrayEquals(Files.readAllBytes(new File(mvs, "DOC.BOOKS.MYBOOK.BOOK").toPath()), Files.readAllBytes(new File(unix, "mybook.boo").toPath()));
        JTable files = filesOf("Unix", 2);

        ARepositoryWindow u = repository("Unix").repositoryWindow();
        select(files, "mybook", "secbook");
        createCatalogAnswers();
        sendTo(u, "Repository - To");
        assertFiles(to, "mybook.boo", "secbook.boo");
        filesOf("To", 2);
    }

    /** Popup Send To > All: an open target gains the rows, a closed one with a catalog opens with them. */
    @Test
    public void sendToAllFromThePopup() throws Exception {
        AGuiTestSupport.freshStart();
        File from = library("from");
        File a = dir("a");
        File b = dir("b");
        start(local("From", from, true), local("A", a, false), local("B", b, true));
        open("A", true);
        JTable list = main.listWindow.listTable;
        AGuiTestSupport.onEdt(() -> list.setRowSelectionInterval(row(list, 1, "B"), row(list, 1, "B")));
        Thread created = answerText("Catalog created", "OK");
        AGuiTestSupport.menu(main.listWindow, AListWindow.CREATECATALOG);
        created.join(30000);
        AGuiTestSupport.waitFor("catalog of B", () -> new File(repository("B").catalogFileName()).exists());
        ARepositoryWindow w = open("From", true);
        JTable shelves = tab(w, 0);
        select(shelves, "OTHSHELF");
        java.awt.Rectangle r = shelves.getCellRect(row(shelves, 1, "OTHSHELF"), 1, true);
        javax.swing.JPopupMenu[] shown = new javax.swing.JPopupMenu[1];
        AGuiTestSupport.popupTrigger(shelves, java.awt.event.MouseEvent.MOUSE_RELEASED, 0, r.x + 5, r.y + 5,
                () -> (shown[0] = AGuiTestSupport.search(main, javax.swing.JPopupMenu.class, p -> p.isShowing())) != null);
        javax.swing.JPopupMenu popup = shown[0];
        AGuiTestSupport.menu(popup, "All");
        for (File d : new File[] {a, b}) {
            assertFiles(d, "othshelf.bks", "othbook.boo", "secbook.boo");
        }
        filesOf("A", 3);
        filesOf("B", 3);
    }

    /** Send To > All sends to each repository on a thread of its own: the progress windows they build at once are all added. */
    @Test
    public void progressWindowsOfSendsStartedAtOnceAreAllAdded() throws Exception {
        AGuiTestSupport.freshStart();
        start();
        java.util.Queue<Throwable> failed = new java.util.concurrent.ConcurrentLinkedQueue<>();
        for (int round = 0; round < 200; round++) {
            Thread[] sends = new Thread[4];
            for (int i = 0; i < sends.length; i++) {
                sends[i] = new Thread(() -> {
                    try {
                        new ATransferProgressWindow(main, "Transfer Progress").closeMe();
                    } catch (Throwable t) {
                        failed.add(t);
                    }
                });
                sends[i].start();
            }
            for (Thread t : sends) {
                t.join();
            }
        }
        assertEquals(failed.toString(), 0, failed.size());
    }
}
