/*
 * Checks that Clone replaces each target's contents with a copy of the source folder "lib". There
 * are three targets: the folder "copy", a UNIX FtpStub serving unix/docs, and an MVS FtpStub whose
 * data sets are built from copy. Every target starts with one shelf, one book and an extra.boo the
 * source lacks. Each clone must add what is missing and drop the extra file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.Test;

/** Clone ... from the list window: a target folder and targets on the UNIX and MVS stand-ins become copies of the source folder. */
public class AListWindowCloneTest {

    /** A folder holding one shelf of the sample library and an extra book the source lacks. */
    static File partial(File lib, File dir) throws Exception {
        // After a clone, the target must have gained myshelf, mybook, secbook and the index, and
        // lost extra.boo.
        dir.mkdirs();
        for (String n : new String[] {"othshelf.bks", "othbook.boo"}) {
            Files.copy(new File(lib, n).toPath(), new File(dir, n).toPath());
        }
        Files.write(new File(dir, "extra.boo").toPath(), "extra".getBytes());
        return dir;
    }

    /**
     * Sorting lets two listings be compared without depending on the order the file system
     * returns.
     */
    static String[] names(File dir) {
        String[] n = dir.list();
        Arrays.sort(n);
        return n;
    }

    static void cloneTo(JTable table, String target) {
        AListWindowCatalogTest.select(table, "Source");
        AListWindowCatalogTest.run(table, "Clone ...");
        JDialog d = (JDialog) AGuiTestSupport.dialog("Clone Repositories");
        // The predicate accepts any box, so the first JComboBox in the dialog is taken as the
        // target chooser.
        JComboBox<?> box = AGuiTestSupport.find(d, JComboBox.class, b -> true);
        AGuiTestSupport.onEdt(() -> box.setSelectedItem(target));
        AGuiTestSupport.click(d, "OK");
        AGuiTestSupport.click(AGuiTestSupport.dialog("Information"), "OK");
    }

    @Test
    public void cloneToFolderAndToStandIn() throws Exception {
        AGuiTestSupport.freshStart();
        File lib = AListWindowCatalogTest.library("lib");
        File copy = partial(lib, new File("copy").getAbsoluteFile());
        File unix = partial(lib, new File("unix/docs").getAbsoluteFile());
        File mvs = new File("mvs").getAbsoluteFile();
        // The MVS host is built from copy, not lib, so it starts with the same partial contents as
        // the other targets.
        AListWindowCatalogTest.mvsLibrary(copy, mvs);
        int port = AGuiTestSupport.freePort();
        AGuiTestSupport.startStub("FtpStub.java", port, unix.getParent(), "unix");
        int mvsPort = AGuiTestSupport.freePort();
        AGuiTestSupport.startStub("FtpStub.java", mvsPort, mvs.getPath(), "mvs");
        AListWindowCatalogTest.writeRepositories(AListWindowCatalogTest.repository("Source", 5, 0, lib.getPath()),
                AListWindowCatalogTest.repository("Copy", 5, 0, copy.getPath()),
                AListWindowCatalogTest.repository("Tree", 4, port, "/docs"),
                AListWindowCatalogTest.repository("Host", 1, mvsPort, ""));
        AListWindowCatalogTest.logOnWhenAsked();
        JTable table = AListWindowCatalogTest.start();
        // Rows are catalogued in this order, which makes Copy's catalog file "output/Copy 2.CAT".
        for (String t : new String[] {"Source", "Copy", "Tree", "Host"}) {
            AListWindowCatalogTest.createCatalog(table, t);
        }

        cloneTo(table, "Copy");
        assertEquals(Arrays.asList(names(lib)), Arrays.asList(names(copy)));
        assertTrue(AListWindowCatalogTest.read("output/Copy 2.CAT").contains("[numberGroups]2"));
        cloneTo(table, "Tree");
        assertEquals(Arrays.asList(names(lib)), Arrays.asList(names(unix)));
        cloneTo(table, "Host");
        // The bookcase EBRMGMT.BKLSHELF comes from the shelf name set in repository for type 1. No
        // data set made from extra.boo remains.
        assertEquals(Arrays.asList("DOC.BOOKS.MYBOOK.BOOK", "DOC.BOOKS.OTHBOOK.BOOK", "DOC.BOOKS.SECBOOK.BOOK",
                "DOC.INDEX.MYINDEX.BKINDEX", "DOC.SHELVES.MYSHELF.BKSHELF", "DOC.SHELVES.OTHSHELF.BKSHELF",
                "EBRMGMT.BKLSHELF"), Arrays.asList(names(mvs)));
    }
}
