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

        Thread no = AGuiTestSupport.answer("Confirm Dialog", "No");
        AListWindowCatalogTest.run(table, "Erase cache");
        AGuiTestSupport.waitFor("cache emptied", () -> !no.isAlive() && cache.list().length == 0);

        File cat = new File("output/Folder 1.CAT");
        cat.delete();
        Thread ok = AGuiTestSupport.answer("Information", "OK");
        AGuiTestSupport.answer("Confirm Dialog", "Yes");
        AListWindowCatalogTest.run(table, "Erase cache");
        AGuiTestSupport.waitFor("Catalog created", () -> !ok.isAlive());
        String[] names = cache.list();
        java.util.Arrays.sort(names);
        assertArrayEquals(new String[] {"myshelf.bks", "othshelf.bks"}, names);
        AGuiTestSupport.waitFor("catalog written", cat::exists);
        assertTrue(AListWindowCatalogTest.read(cat.getPath()).contains("[numberGroups]2"));
    }
}
