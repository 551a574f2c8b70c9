/*
 * Catalogues two local folders and an FTP-served folder as repositories, runs Synchronize on all
 * three together, and checks that each ends up holding the same sorted union of file names.
 * holding fills each folder from the test library. The program's dialogs must be answered in the
 * order it raises them: the Repository List first, then the Information message.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.Test;

/** Synchronize ... from the list window: two folders and the UNIX stand-in end up holding the union of their files. */
public class AListWindowSynchronizeTest {

    /**
     * Creates the folder under the working folder and writes each named file into it. The content
     * is copied from the library file of that name when one exists; otherwise the name's own bytes
     * are used, so a name missing from lib still gives a distinct, non-empty file. Returns the
     * absolute folder.
     */
    static File holding(File lib, String dir, String... names) throws Exception {
        File d = new File(dir).getAbsoluteFile();
        d.mkdirs();
        for (String n : names) {
            File f = new File(lib, n);
            Files.write(new File(d, n).toPath(), f.exists() ? Files.readAllBytes(f.toPath()) : n.getBytes());
        }
        return d;
    }

    @Test
    public void synchronizeFoldersAndStandIn() throws Exception {
        AGuiTestSupport.freshStart();
        File lib = AListWindowCatalogTest.library("lib");
        // secbook.boo is in both a and b, so the union has eight names, not nine: a's four, b's
        // three others and loose.boo.
        File a = holding(lib, "a", "myshelf.bks", "mybook.boo", "secbook.boo", "myindex.bki");
        File b = holding(lib, "b", "othshelf.bks", "othbook.boo", "secbook.boo", "extra.boo");
        File unix = holding(lib, "unix/docs", "loose.boo");
        int port = AGuiTestSupport.freePort();
        // The stub's root is the parent of unix/docs, and the Tree repository below names /docs on
        // the same port.
        AGuiTestSupport.startStub("FtpStub.java", port, unix.getParent(), "unix");
        AListWindowCatalogTest.writeRepositories(AListWindowCatalogTest.repository("A", 5, 0, a.getPath()),
                AListWindowCatalogTest.repository("B", 5, 0, b.getPath()),
                AListWindowCatalogTest.repository("Tree", 4, port, "/docs"));
        AListWindowCatalogTest.logOnWhenAsked();
        JTable table = AListWindowCatalogTest.start();
        // All three repositories are catalogued, in this order, before Synchronize runs.
        for (String t : new String[] {"A", "B", "Tree"}) {
            AListWindowCatalogTest.createCatalog(table, t);
        }

        AListWindowCatalogTest.run(table, "Synchronize ...");
        JDialog d = (JDialog) AGuiTestSupport.dialog("Repository List");
        AGuiTestSupport.click(d, "Select All");
        AGuiTestSupport.click(d, "OK");
        AGuiTestSupport.click(AGuiTestSupport.dialog("Information"), "OK");

        // The check is list equality, so it holds only if names returns this sorted order and no
        // folder holds any other file.
        List<String> union = Arrays.asList("extra.boo", "loose.boo", "mybook.boo", "myindex.bki", "myshelf.bks",
                "othbook.boo", "othshelf.bks", "secbook.boo");
        // The folder's path is the assertion message, so a failure names the folder that differs.
        for (File dir : new File[] {a, b, unix}) {
            assertEquals(dir.getPath(), union, Arrays.asList(AListWindowCloneTest.names(dir)));
        }
    }
}
