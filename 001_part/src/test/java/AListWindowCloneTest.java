import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.Test;

/** Clone ... from the list window: the target folder and the target on the UNIX stand-in become copies of the source. */
public class AListWindowCloneTest {

    /** A folder holding one shelf of the sample library and an extra book the source lacks. */
    static File partial(File lib, File dir) throws Exception {
        dir.mkdirs();
        for (String n : new String[] {"othshelf.bks", "othbook.boo"}) {
            Files.copy(new File(lib, n).toPath(), new File(dir, n).toPath());
        }
        Files.write(new File(dir, "extra.boo").toPath(), "extra".getBytes());
        return dir;
    }

    static String[] names(File dir) {
        String[] n = dir.list();
        Arrays.sort(n);
        return n;
    }

    static void cloneTo(JTable table, String target) {
        AListWindowCatalogTest.select(table, "Source");
        Thread done = AGuiTestSupport.answer("Information", "OK");
        AListWindowCatalogTest.run(table, "Clone ...");
        JDialog d = (JDialog) AGuiTestSupport.dialog("Clone Repositories");
        JComboBox<?> box = AGuiTestSupport.find(d, JComboBox.class, b -> true);
        AGuiTestSupport.onEdt(() -> box.setSelectedItem(target));
        AGuiTestSupport.click(d, "OK");
        AGuiTestSupport.waitFor("Clone operation completed", () -> !done.isAlive());
    }

    @Test
    public void cloneToFolderAndToStandIn() throws Exception {
        AGuiTestSupport.freshStart();
        File lib = AListWindowCatalogTest.library("lib");
        File copy = partial(lib, new File("copy").getAbsoluteFile());
        File unix = partial(lib, new File("unix/docs").getAbsoluteFile());
        int port = AGuiTestSupport.freePort();
        AGuiTestSupport.startStub("FtpStub.java", port, unix.getParent(), "unix");
        AListWindowCatalogTest.writeRepositories(AListWindowCatalogTest.repository("Source", 5, 0, lib.getPath()),
                AListWindowCatalogTest.repository("Copy", 5, 0, copy.getPath()),
                AListWindowCatalogTest.repository("Tree", 4, port, "/docs"));
        AListWindowCatalogTest.logOnWhenAsked();
        JTable table = AListWindowCatalogTest.start();
        for (String t : new String[] {"Source", "Copy", "Tree"}) {
            AListWindowCatalogTest.createCatalog(table, t);
        }

        cloneTo(table, "Copy");
        assertEquals(Arrays.asList(names(lib)), Arrays.asList(names(copy)));
        assertTrue(AListWindowCatalogTest.read("output/Copy 2.CAT").contains("[numberGroups]2"));
        cloneTo(table, "Tree");
        assertEquals(Arrays.asList(names(lib)), Arrays.asList(names(unix)));
    }
}
