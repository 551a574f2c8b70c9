/*
 * Erase cache is run twice on a folder repository whose catalog was just built: answering No only
 * empties the cache folder, while Yes, after the catalog file is deleted, refills the cache with
 * both shelf files and writes the catalog again.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JTable;

import org.junit.Test;

/** Erase cache from the list window: No only empties the cache, Yes builds the catalog again. */
public class AListWindowEraseCacheTest {

    @Test
    public void eraseCacheThenRebuild() throws Exception {
        AGuiTestSupport.freshStart();
        File lib = AListWindowCatalogTest.library("lib");
        AListWindowCatalogTest.writeRepositories(AListWindowCatalogTest.repository("Folder", 5, 0, lib.getPath()));
        JTable table = AListWindowCatalogTest.start();
        AListWindowCatalogTest.createCatalog(table, "Folder");
        File cache = new File("output/Folder 1");
        assertTrue(new File(cache, "myshelf.bks").exists());

        AListWindowCatalogTest.run(table, "Erase cache");
        AGuiTestSupport.click(AGuiTestSupport.dialog("Confirm Dialog"), "No");
        // No leaves the cache folder in place with nothing in it, so the wait polls for zero
        // entries rather than for the folder to go.
        AGuiTestSupport.waitFor("cache emptied", () -> cache.list().length == 0);

        File cat = new File("output/Folder 1.CAT");
        // Deleting the catalog first means the later wait for it to exist can only pass once Yes
        // writes a new one.
        cat.delete();
        AListWindowCatalogTest.run(table, "Erase cache");
        AGuiTestSupport.click(AGuiTestSupport.dialog("Confirm Dialog"), "Yes");
        AGuiTestSupport.click(AGuiTestSupport.dialog("Information"), "OK");
        String[] names = cache.list();
        // File.list gives names in no fixed order, so they are sorted before comparing.
        java.util.Arrays.sort(names);
        assertArrayEquals(new String[] {"myshelf.bks", "othshelf.bks"}, names);
        AGuiTestSupport.waitFor("catalog written", cat::exists);
        assertTrue(AListWindowCatalogTest.read(cat.getPath()).contains("[numberGroups]2"));
    }
}
