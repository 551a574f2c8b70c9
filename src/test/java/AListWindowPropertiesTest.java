/*
 * Two tests. The first renames a folder source and a catalogued local repository through
 * Properties and OK, then checks the table rows, sources.fil and repository.fil. It also checks
 * that the old title's catalog and cache are gone and the same cache file names sit under the new
 * title. It then closes each Properties window with the close box and checks that Delete stays
 * enabled. The second edits an MVS repository that has no saved logon in user.ini and checks that
 * its common SITE commands and save-password flag survive OK.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;

import org.junit.Test;

/**
 * Job 3 of the list window: Properties of a folder source and of a local repository, renamed and
 * saved with OK; the rows and files change, and the renamed repository keeps its catalog and cache
 * (made in this run, so with no warning that the definition changed). Then Properties closed with
 * the close box leaves the original free for Delete.
 */
public class AListWindowPropertiesTest {

    @Test
    public void renameSourceAndRepositoryThenCloseBox() throws Exception {
        AListWindow list = AListWindowNewSourceTest.start();
        File folder = AListWindowNewRepositoryTest.library(new File("local"));
        ARepository local = AListWindowNewRepositoryTest.libraryAndCataloguedLocal(list, folder);
        // The cache listing is sorted now so it can be matched against the renamed repository's
        // sorted listing later.
        String[] cache = new File(local.cacheDirectory()).list();
        Arrays.sort(cache);
        assertTrue(new File(local.catalogFileName()).exists() && cache.length > 0);

        AListWindowNewSourceTest.select(list, "Library");
        AGuiTestSupport.menu(list, "Properties");
        JInternalFrame source = AListWindowNewSourceTest.frame("Source Properties - Library");
        AGuiTestSupport.find(source, JComboBox.class, c -> true);
        AListWindowNewSourceTest.type(AListWindowNewSourceTest.texts(source).get(0), "Books");
        AGuiTestSupport.click(source, "OK");
        AGuiTestSupport.waitFor("Books row", () -> AListWindowNewSourceTest.row(list, "Books") != -1);
        String fil = AListWindowNewSourceTest.read(AListWindowNewSourceTest.sourcesFil());
        assertTrue(fil, fil.contains("02]Books\n") && !fil.contains("02]Library"));

        AListWindowNewSourceTest.select(list, "Local");
        // A null title and host label leave every field as it was, so OK saves an unchanged
        // definition.
        ASetupWindow same = AListWindowNewRepositoryTest.setup(list, "Properties", null, null);
        AGuiTestSupport.answer("Confirm Dialog", "Cancel"); // a needless warning would keep the window open
        AGuiTestSupport.click(same, "OK");
        assertFalse(same.isShowing());
        assertTrue(new File(local.catalogFileName()).exists());

        AListWindowNewSourceTest.select(list, "Local");
        // The definition page's title field is set to Shelves, and ok then waits until the table
        // shows a Shelves row.
        ASetupWindow setup = AListWindowNewRepositoryTest.setup(list, "Properties", "Shelves", null);
        AListWindowNewRepositoryTest.ok(list, setup, "Shelves");
        ARepository shelves = AListWindowNewRepositoryTest.repository(list, "Shelves");
        assertTrue(new File(shelves.catalogFileName()).exists());
        // After the rename, neither the catalog file nor the cache folder may remain under the old
        // title; the equal sorted listings below show the same files now sit under Shelves.
        assertFalse(new File(local.catalogFileName()).exists() || new File(local.cacheDirectory()).exists());
        String[] moved = new File(shelves.cacheDirectory()).list();
        Arrays.sort(moved);
        assertArrayEquals(cache, moved);
        fil = AListWindowNewSourceTest.read(new File("output/repository.fil"));
        assertTrue(fil, fil.contains("02]Shelves\n") && !fil.contains("02]Local"));

        for (String title : new String[] {"Books", "Shelves"}) {
            AListWindowNewSourceTest.select(list, title);
            AGuiTestSupport.menu(list, "Properties");
            // Source and repository setup windows both carry "Properties - " and the title in
            // their title bars, so one match finds either kind.
            JInternalFrame properties = AListWindowNewSourceTest.frame("Properties - " + title);
            AGuiTestSupport.onEdt(() -> { }); // the window is built on the event thread, queued by its constructor
            // doDefaultCloseAction acts as the close box does, and it runs on the event thread
            // like the other calls into the window.
            AGuiTestSupport.onEdt(properties::doDefaultCloseAction);
            AGuiTestSupport.waitFor("closed", () -> !properties.isShowing());
            AListWindowNewSourceTest.select(list, title);
            assertTrue(title, AGuiTestSupport.find(list, JMenuItem.class, m -> "Delete".equals(m.getText())).isEnabled());
        }
    }

    @Test
    public void propertiesOfAHostWithNoSavedLogonKeepItsSiteCommands() throws Exception {
        // Windows left by an earlier test in this JVM are disposed before this test starts its own
        // main window.
        AMainWindowSettingsTest.disposeFrames();
        AMainWindow.userIniFlag = true;
        AGuiTestSupport.freshStart(); // so user.ini has no entry for the host
        ARepository mvs = ARepositoryWindowSendToTest.ftp("Mvs", 1, 21, null);
        mvs.setCommonFtpSiteCommands("SITE RDW");
        mvs.setFtpSavePassword(true);
        AListWindowNewSourceTest.main = ARepositoryWindowSendToTest.start(mvs);
        AListWindow list = AListWindowNewSourceTest.main.listWindow;
        AListWindowNewSourceTest.select(list, "Mvs");
        ASetupWindow setup = AListWindowNewRepositoryTest.setup(list, "Properties", null, null);
        // Only the user id is typed, so the SITE commands and save-password flag set on the object
        // before start must survive OK unchanged.
        AListWindowNewRepositoryTest.enter(AListWindowNewSourceTest.get(setup, "aSetupPanelLogon"), "userIdField", "docuser");
        AGuiTestSupport.click(setup, "OK");
        AGuiTestSupport.waitFor("saved", () -> !setup.isShowing());
        ARepository saved = ARepositoryWindowSendToTest.repository("Mvs");
        assertEquals("SITE RDW", saved.commonFtpSiteCommands());
        assertTrue(saved.ftpSavePassword());
    }
}
