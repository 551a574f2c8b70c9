import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

import org.junit.Test;

/**
 * Job 4 of the list window: Delete a folder source from the File menu, a catalogued local repository
 * from the popup (opened by the press that is X11's popup trigger) and a UNIX repository with the
 * Delete key; each is confirmed, its row goes, and its catalog, cache and record are removed.
 */
public class AListWindowDeleteTest {

    @Test
    public void deleteByMenuPopupAndKey() throws Exception {
        AListWindow list = AListWindowNewSourceTest.start();
        JTable table = list.listTable;
        File folder = AListWindowNewRepositoryTest.library(new File("local"));
        ARepository local = AListWindowNewRepositoryTest.libraryAndCataloguedLocal(list, folder);
        assertTrue(new File(local.catalogFileName()).exists());
        ARepository unix = AListWindowNewRepositoryTest.newUnix(list, "UNIX", 2121);

        AListWindowNewSourceTest.select(list, "Library");
        AGuiTestSupport.answer("Confirm Dialog", "Yes");
        AGuiTestSupport.menu(list, "Delete");
        AGuiTestSupport.waitFor("Library gone", () -> AListWindowNewSourceTest.row(list, "Library") == -1);
        assertFalse(AListWindowNewSourceTest.read(AListWindowNewSourceTest.sourcesFil()).contains("Library"));

        AGuiTestSupport.onEdt(table::clearSelection);
        JPopupMenu popup = AListWindowNewSourceTest.popup(list, "Local");
        AGuiTestSupport.answer("Confirm Dialog", "Yes");
        AGuiTestSupport.click(popup, "Delete");
        AGuiTestSupport.waitFor("Local gone", () -> AListWindowNewSourceTest.row(list, "Local") == -1);
        assertFalse(new File(local.catalogFileName()).exists() || new File(local.cacheDirectory()).exists());

        AListWindowNewSourceTest.select(list, "UNIX");
        AGuiTestSupport.answer("Confirm Dialog", "Yes");
        AGuiTestSupport.onEdt(() -> {
            for (KeyListener l : table.getKeyListeners()) {
                if (l instanceof AListKeyListener) {
                    l.keyPressed(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
                }
            }
        });
        AGuiTestSupport.waitFor("UNIX gone", () -> AListWindowNewSourceTest.row(list, "UNIX") == -1);
        assertFalse(new File(unix.cacheDirectory()).exists());
        String fil = AListWindowNewSourceTest.read(new File("output/repository.fil"));
        assertTrue(fil, fil.contains("[numberRepositories]0"));
    }
}
