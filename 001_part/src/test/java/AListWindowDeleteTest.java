import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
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
        AListWindowNewSourceTest.newSource(list, "Library", folder.getPath());
        ARepository local = AListWindowNewRepositoryTest.newLocal(list, "Local", folder);
        AListWindowNewSourceTest.select(list, "Local");
        Thread created = AGuiTestSupport.answer("Information", "OK");
        AGuiTestSupport.menu(list, "Create Catalog");
        created.join(30000);
        assertTrue(new File(local.catalogFileName()).exists());
        ARepository unix = AListWindowNewRepositoryTest.newUnix(list, "UNIX", 2121);

        AListWindowNewSourceTest.select(list, "Library");
        AGuiTestSupport.answer("Confirm Dialog", "Yes");
        AGuiTestSupport.menu(list, "Delete");
        AGuiTestSupport.waitFor("Library gone", () -> AListWindowNewSourceTest.row(list, "Library") == -1);
        assertFalse(AListWindowNewSourceTest.read(AListWindowNewSourceTest.sourcesFil()).contains("Library"));

        AGuiTestSupport.onEdt(table::clearSelection);
        Rectangle cell = table.getCellRect(AListWindowNewSourceTest.row(list, "Local"), 1, true);
        JPopupMenu popup = (JPopupMenu) AListWindowNewSourceTest.get(list, "popup");
        // A window activation still pending from the last dialog hides a popup shown before it: press again
        AGuiTestSupport.waitFor("popup", () -> {
            AGuiTestSupport.onEdt(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), InputEvent.BUTTON3_MASK, cell.x + 5, cell.y + 5, 1, true, MouseEvent.BUTTON3)));
            AGuiTestSupport.pause(300);
            return popup.isShowing();
        });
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
