import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTable;

import org.junit.Test;

/**
 * Create Catalog when the folder lacks a book its shelves name (listed as missing from both
 * shelves), and when the folder is gone (Cancel keeps the old catalog).
 */
public class AListWindowCatalogErrorsTest {

    @Test
    public void missingBookThenMissingFolder() throws Exception {
        AGuiTestSupport.freshStart();
        File lib = AListWindowCatalogTest.library("lib");
        AListWindowCatalogTest.writeRepositories(AListWindowCatalogTest.repository("Folder", 5, 0, lib.getPath()));
        JTable table = AListWindowCatalogTest.start();

        // secbook.boo is on both shelves: it is listed as missing from both, without a message.
        new File(lib, "secbook.boo").delete();
        AListWindowCatalogTest.createCatalog(table, "Folder");
        File cat = new File("output/Folder 1.CAT");
        String text = AListWindowCatalogTest.read(cat.getPath());
        assertTrue(text, text.contains("[numberFiles]6") && text.contains("]secbook")
                && text.matches("(?s).*\\[F +\\d+ 11\\] \\d+ \\d+.*"));

        byte[] before = Files.readAllBytes(cat.toPath());
        AGuiTestSupport.delete(lib);
        AListWindowCatalogTest.run(table, "Create Catalog");
        AGuiTestSupport.click(AGuiTestSupport.dialog("Confirm Dialog"), "Cancel");
        AGuiTestSupport.waitFor("error reported", () -> {
            try {
                return AListWindowCatalogTest.read("status.txt").contains("Error creating catalog");
            } catch (Exception e) {
                return false;
            }
        });
        assertArrayEquals(before, Files.readAllBytes(cat.toPath()));
    }
}
