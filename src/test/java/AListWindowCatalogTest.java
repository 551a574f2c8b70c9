import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Create Catalog from the list window on a local folder, on the MVS stand-in and on the UNIX
 * stand-in. The helpers here are shared by the other repository job tests of the list window.
 */
public class AListWindowCatalogTest {

    /** A copy of the sample library (stubs/site/library) in a new folder of the working dir. */
    static File library(String name) throws IOException {
        File dir = new File(name).getAbsoluteFile();
        dir.mkdirs();
        for (File f : new File(AGuiTestSupport.projectRoot(), "stubs/site/library").listFiles()) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        }
        return dir;
    }

    /** The sample library as MVS data sets DOC.<kind>.<NAME>.<type>, shelves pointing at them. */
    static void mvsLibrary(File from, File to) throws IOException {
        to.mkdirs();
        for (File f : from.listFiles()) {
            String n = f.getName().toUpperCase();
            String name = n.substring(0, n.indexOf('.'));
            if (n.endsWith(".BOO")) {
                Files.copy(f.toPath(), new File(to, "DOC.BOOKS." + name + ".BOOK").toPath());
            } else if (n.endsWith(".BKI")) {
                Files.copy(f.toPath(), new File(to, "DOC.INDEX." + name + ".BKINDEX").toPath());
            } else {
                StringBuilder s = new StringBuilder();
                String book = "";
                for (String line : Files.readAllLines(f.toPath())) {
                    if (line.startsWith("BKIBOOKS=")) {
                        s.append("BKSMDSN=DOC.SHELVES.").append(name).append(".BKSHELF\n");
                        s.append("BKSIMDSN=DOC.INDEX.MYINDEX.BKINDEX\n");
                    } else if (line.startsWith("BKNAME=")) {
                        book = line.substring(7);
                    } else if (line.startsWith("BKFLAG=")) {
                        s.append("BKMDSN=DOC.BOOKS.").append(book).append(".BOOK\n");
                    }
                    s.append(line).append('\n');
                }
                Files.write(new File(to, "DOC.SHELVES." + name + ".BKSHELF").toPath(), s.toString().getBytes());
            }
        }
    }

    /**
     * A repository of host type 1 (HLQs DOC.*), 4 or 5 (folder dir) on the stand-in's port; the
     * folder ends in a separator, as the setup pages store it.
     */
    static ARepository repository(String title, int type, int port, String dir) {
        ARepository r = new ARepository(title);
        dir = dir.length() > 0 ? dir + "/" : dir;
        r.setHostType(new hostTypeEnum(type));
        if (type != 5) {
            r.setFtpHost("127.0.0.1");
            r.setFtpPort(String.valueOf(port));
        }
        r.setSoftcopyDirectories(dir);
        r.setShelvesDirectories(dir);
        r.setIndexDirectories(dir);
        if (type == 1) {
            r.fileTypesList().getObject(1).setHLQS("DOC.BOOKS");
            r.fileTypesList().getObject(2).setHLQ("DOC.SHELVES");
            r.fileTypesList().getObject(5).setHLQ("DOC.INDEX");
            r.fileTypesList().getObject(3).setBKLShelfName("EBRMGMT");
            for (int t : new int[] {1, 2, 5}) {
                r.fileTypesList().getObject(t).setBLKSize(t == 2 ? "8200 (3390)" : "24576 (3390)");
            }
        }
        return r;
    }

    /** Writes output/repository.fil as the list window does, for the next start to read. */
    static void writeRepositories(ARepository... reps) throws IOException {
        new File("output").mkdirs();
        try (PrintStream out = new PrintStream(new FileOutputStream("output/repository.fil"))) {
            out.println(ARepository.LABELREPOSITORYVERSION + ARepository.REPOSITORYVERSION);
            out.println(ARepository.LABELNUMBERREPOSITORIES + reps.length);
            for (ARepository r : reps) {
                r.write(out);
            }
        }
    }

    /** Starts the program as main does and returns the list window's table. */
    static JTable start() {
        AGuiTestSupport.answer("First Time", "Close");
        AMainWindow main = AMainWindowStartTest.startMain();
        JInternalFrame list = AGuiTestSupport.find(main, JInternalFrame.class,
                f -> "Sources and Repositories".equals(f.getTitle()));
        return AGuiTestSupport.find(list, JTable.class, t -> t.getRowCount() > 1);
    }

    /** Selects the row with that title, as a click on it does. */
    static void select(JTable table, String... titles) {
        AGuiTestSupport.onEdt(() -> {
            table.clearSelection();
            for (int i = 0; i < table.getRowCount(); i++) {
                for (String t : titles) {
                    if (t.equals(table.getValueAt(i, 1))) {
                        table.addRowSelectionInterval(i, i);
                    }
                }
            }
        });
    }

    /** Runs the list window's File menu item on the selected rows. */
    static void run(JTable table, String item) {
        AGuiTestSupport.menu((JInternalFrame) javax.swing.SwingUtilities.getAncestorOfClass(JInternalFrame.class, table), item);
    }

    /** Until the test JVM ends: answers every FTP Logon dialog with a user id and a password. */
    static void logOnWhenAsked() {
        Thread t = new Thread(() -> {
            while (true) {
                JDialog d;
                try {
                    d = (JDialog) AGuiTestSupport.dialog("FTP Logon");
                } catch (AssertionError none) {
                    continue;
                }
                AGuiTestSupport.onEdt(() -> {
                    List<JTextField> fields = new java.util.ArrayList<>();
                    collect(d.getContentPane(), fields);
                    fields.get(2).setText("docuser");
                    fields.get(3).setText("secret");
                });
                AGuiTestSupport.click(d, "OK");
                AGuiTestSupport.waitFor("logon closed", () -> !d.isShowing());
            }
        }, "logon");
        t.setDaemon(true);
        t.start();
    }

    static void collect(java.awt.Container c, List<JTextField> into) {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof JTextField) {
                into.add((JTextField) k);
            } else if (k instanceof java.awt.Container) {
                collect((java.awt.Container) k, into);
            }
        }
    }

    /** Runs Create Catalog on the selected row and waits for its closing message. */
    static void createCatalog(JTable table, String title) {
        select(table, title);
        run(table, "Create Catalog");
        AGuiTestSupport.click(AGuiTestSupport.dialog("Information"), "OK");
    }

    static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void createCatalogForEachHostType() throws Exception {
        AGuiTestSupport.freshStart();
        File lib = library("lib");
        // An afternoon time must come back from the catalog as it went in, not 12 hours off.
        new File(lib, "myshelf.bks").setLastModified(
                new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2004-03-14 15:45").getTime());
        File mvs = new File("mvs").getAbsoluteFile();
        mvsLibrary(lib, mvs);
        File unix = new File("unix/doc.v1").getAbsoluteFile();
        unix.mkdirs();
        for (File f : lib.listFiles()) {
            Files.copy(f.toPath(), new File(unix, f.getName()).toPath());
        }
        int mvsPort = AGuiTestSupport.freePort();
        AGuiTestSupport.startStub("FtpStub.java", mvsPort, mvs.getPath(), "mvs");
        int unixPort = AGuiTestSupport.freePort();
        AGuiTestSupport.startStub("FtpStub.java", unixPort, unix.getParent(), "unix");
        writeRepositories(repository("Folder", 5, 0, lib.getPath()), repository("Host", 1, mvsPort, ""),
                repository("Tree", 4, unixPort, "/doc.v1"));
        logOnWhenAsked();
        JTable table = start();

        createCatalog(table, "Folder");
        String cat = read("output/Folder 1.CAT");
        assertTrue(cat, cat.contains("[numberFiles]6") && cat.contains("[numberGroups]2"));
        assertTrue(cat, cat.contains("]" + lib.getPath() + "/myindex.bki") && cat.contains("]Sun Mar 14 15:45:00"));
        assertTrue(new File("output/Folder 1/myshelf.bks").exists());

        createCatalog(table, "Host");
        cat = read("output/Host 2.CAT");
        assertTrue(cat, cat.contains("[numberFiles]6") && cat.contains("[numberGroups]2"));
        assertTrue(cat, cat.contains("]'DOC.BOOKS.OTHBOOK.BOOK'"));
        File bkl = new File(mvs, "EBRMGMT.BKLSHELF");
        AGuiTestSupport.waitFor("bookcase on the stand-in", bkl::exists);
        String bookcase = read(bkl.getPath());
        assertTrue(bookcase, bookcase.contains("SHELF myshelf DOC.SHELVES.MYSHELF.BKSHELF My Sample Shelf"));

        createCatalog(table, "Tree");
        cat = read("output/Tree 3.CAT");
        assertTrue(cat, cat.contains("[numberFiles]6") && cat.contains("[numberGroups]2"));
        assertTrue(cat, cat.contains("]/doc.v1/secbook.boo"));
    }
}
