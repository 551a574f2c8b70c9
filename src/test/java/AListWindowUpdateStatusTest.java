/*
 * Defines a folder source and two local repositories, catalogues one of them, opens the source
 * window, then runs Update Status: Compared To twice. The first run comes from the File menu's
 * compare submenu, against Local. The second comes from the list's popup, against Empty, which
 * first asks to create its catalog. statuses reads the status of every object in the source
 * window's model, and the test polls it until both rows read Installed, then New. After each run
 * it checks the repository name stored in the window's properties.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.Test;

/**
 * Job 10, the list window's side: Update Status: Compared To, from the File menu and from the popup,
 * on a folder source whose window is open, reaches that window: its shelves get the status against
 * the chosen repository (a copy of the same library, then an empty folder catalogued on the way).
 */
public class AListWindowUpdateStatusTest {

    /**
     * Joins each object's status in model order, with one space between them, reading on the event
     * thread through onEdt. The trim drops the trailing space, so two objects give "Installed
     * Installed".
     */
    static String statuses(ASource source) {
        StringBuilder s = new StringBuilder();
        AGuiTestSupport.onEdt(() -> {
            for (Object o : (Vector) ((ASourceWindowModel) source.sourceWindow().table1.getModel()).getAllObjects()) {
                s.append(((ABaseObject) o).status()).append(' ');
            }
        });
        return s.toString().trim();
    }

    @Test
    public void updateStatusFromMenuAndPopup() throws Exception {
        AListWindow list = AListWindowNewSourceTest.start();
        String library = new File(AGuiTestSupport.projectRoot(), "stubs/site/library").getCanonicalPath();
        AListWindowNewSourceTest.newSource(list, "Library", library);
        AListWindowNewRepositoryTest.newLocal(list, "Local", AListWindowNewRepositoryTest.library(new File("local")));
        AListWindowNewSourceTest.select(list, "Local");
        // The answerer is started before the menu action so it is already waiting when the
        // Information message appears. The join waits at most thirty seconds.
        Thread created = AGuiTestSupport.answer("Information", "OK");
        AGuiTestSupport.menu(list, "Create Catalog");
        created.join(30000);
        // Empty has no files and, for now, no catalog; its catalog is created when it is chosen
        // from the popup below.
        File empty = new File("empty").getAbsoluteFile();
        empty.mkdirs();
        AListWindowNewRepositoryTest.newLocal(list, "Empty", empty);

        AListWindowNewSourceTest.select(list, "Library");
        AGuiTestSupport.menu(list, "Open");
        // Entry 1 of the source list is taken as Library. Statuses are read only after its
        // window's table shows both shelves.
        ASource source = (ASource) list.aSourceList.get(1);
        AGuiTestSupport.waitFor("source window", () -> source.sourceWindow() != null
                && source.sourceWindow().table1.getRowCount() == 2);

        AListWindowNewSourceTest.select(list, "Library");
        // Opens the File menu and its compare submenu so the Local item can be found. The File
        // menu is closed again on the event thread just before the item is clicked.
        AGuiTestSupport.onEdt(() -> {
            list.fileMenu.setSelected(true);
            list.compareMenu.setSelected(true);
        });
        assertTrue(list.compareMenu.isEnabled());
        JMenuItem local = AGuiTestSupport.find(list.compareMenu, JMenuItem.class, m -> "Repository - Local".equals(m.getText()));
        AGuiTestSupport.onEdt(() -> {
            list.fileMenu.setSelected(false);
            local.doClick();
        });
        // Against a copy of the same library, both shelves read Installed.
        AGuiTestSupport.waitFor("Installed", () -> "Installed Installed".equals(statuses(source)));
        assertEquals("Local", source.sourceWindow().aPropObject.comparedToRepository());

        JPopupMenu popup = AListWindowNewSourceTest.popup(list, "Library");
        JMenu compare = (JMenu) AListWindowNewSourceTest.get(list, "popupCompareMenu");
        assertTrue(compare.isEnabled());
        JMenuItem emptyItem = AGuiTestSupport.find(compare, JMenuItem.class, m -> "Repository - Empty".equals(m.getText()));
        AGuiTestSupport.onEdt(() -> popup.setVisible(false));
        // Two answerers are queued: one confirms creating the missing catalog, the other dismisses
        // the message that it was made. Only the second is joined, because it comes last.
        AGuiTestSupport.answer("Confirm Dialog", "Create Catalog and continue");
        Thread catalogued = AGuiTestSupport.answer("Information", "OK");
        AGuiTestSupport.onEdt(emptyItem::doClick);
        catalogued.join(30000);
        // Against the empty folder, now catalogued, both shelves read New.
        AGuiTestSupport.waitFor("New", () -> "New New".equals(statuses(source)));
        assertEquals("Empty", source.sourceWindow().aPropObject.comparedToRepository());
    }
}
