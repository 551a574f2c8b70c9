import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * Job 2 of the list window: File > New > Repository for a local folder, MVS and UNIX, through the
 * Definition, Logon and file-type pages with Previous/Next; OK adds the row, the cache folder and
 * the record in output/repository.fil, Exit puts the user id and saved password in user.ini, and the
 * next start reads it all back, multi-line SITE commands included.
 */
public class AListWindowNewRepositoryTest {

    /** Types into a field of a setup page and leaves it, as the user's tabbing away does. */
    static void enter(Object panel, String field, String text) {
        JTextComponent t = (JTextComponent) AListWindowNewSourceTest.get(panel, field);
        AGuiTestSupport.onEdt(() -> {
            t.setText(text);
            for (FocusListener l : t.getFocusListeners()) {
                l.focusLost(new FocusEvent(t, FocusEvent.FOCUS_LOST));
            }
        });
    }

    /** Opens File > New > Repository (or Properties), waits until the window is built, and picks the host type. */
    static ASetupWindow setup(AListWindow list, String item, String title, String hostLabel) throws Exception {
        AGuiTestSupport.menu(list, item);
        ASetupWindow sw = (ASetupWindow) AListWindowNewSourceTest.frame("Repository Properties - ");
        AGuiTestSupport.onEdt(() -> { }); // the window is built on the event thread, queued by its constructor
        if (title != null) {
            enter(AListWindowNewSourceTest.get(sw, "aSetupPanelDefinition"), "repositoryTitleField", title);
        }
        if (hostLabel != null) {
            AGuiTestSupport.click(sw, hostLabel);
        }
        return sw;
    }

    static String tab(ASetupWindow sw) {
        JTabbedPane tp = (JTabbedPane) AListWindowNewSourceTest.get(sw, "tabbedPane");
        return tp.getTitleAt(tp.getSelectedIndex());
    }

    static void ok(AListWindow list, ASetupWindow sw, String title) {
        AGuiTestSupport.click(sw, "OK");
        AGuiTestSupport.waitFor(title + " row", () -> AListWindowNewSourceTest.row(list, title) != -1);
    }

    static ARepository repository(AListWindow list, String title) {
        for (Object o : list.aRepositoryList) {
            if (((ARepository) o).repositoryTitle().equals(title)) {
                return (ARepository) o;
            }
        }
        return null;
    }

    /** The folder with a copy of the sample library of stubs/site/library. */
    static File library(File folder) throws Exception {
        folder = folder.getAbsoluteFile();
        folder.mkdirs();
        for (File f : new File(AGuiTestSupport.projectRoot(), "stubs/site/library").listFiles()) {
            Files.copy(f.toPath(), new File(folder, f.getName()).toPath());
        }
        return folder;
    }

    static void paths(Object files, String path) {
        for (String field : new String[] {"booksPathTextArea", "indexPathField", "shelvesPathField"}) {
            enter(files, field, path);
        }
    }

    /** A folder source "Library" and a repository "Local" of host type 5 on the folder, catalogued from the File menu. */
    static ARepository libraryAndCataloguedLocal(AListWindow list, File folder) throws Exception {
        AListWindowNewSourceTest.newSource(list, "Library", folder.getPath());
        ARepository local = newLocal(list, "Local", folder);
        AListWindowNewSourceTest.select(list, "Local");
        Thread created = AGuiTestSupport.answer("Information", "OK");
        AGuiTestSupport.menu(list, "Create Catalog");
        created.join(30000);
        return local;
    }

    /** A repository of host type 5 on that folder, made as a user makes it. */
    static ARepository newLocal(AListWindow list, String title, File folder) throws Exception {
        ASetupWindow sw = setup(list, "Repository", title, ASetupWindow.LABEL_PC);
        paths(AListWindowNewSourceTest.get(sw, "aSetupPanelLocalFileTypes"), folder.getPath());
        ok(list, sw, title);
        return repository(list, title);
    }

    /** A repository of host type 4 on the FTP stand-in's folder /docs. */
    static ARepository newUnix(AListWindow list, String title, int port) throws Exception {
        ASetupWindow sw = setup(list, "Repository", title, ASetupWindow.LABEL_UNIX);
        logon(sw, port);
        paths(AListWindowNewSourceTest.get(sw, "aSetupPanelHFSFileTypes"), "/docs/");
        ok(list, sw, title);
        return repository(list, title);
    }

    /**
     * A repository of host type 1 on the FTP stand-in, made through its pages with Next: the SITE
     * commands given and the HLQs DOC.BOOKS, DOC.INDEXES and DOC.SHELVES typed, the rest left as shown.
     */
    static ARepository newMvs(AListWindow list, String title, int port, String commonSite, String defaultSite) throws Exception {
        ASetupWindow mvs = setup(list, "Repository", title, ASetupWindow.LABEL_OS390);
        AGuiTestSupport.click(mvs, "Next");
        assertEquals("FTP Logon Information", tab(mvs));
        logon(mvs, port);
        enter(AListWindowNewSourceTest.get(mvs, "aSetupPanelLogon"), "commonFtpSiteCommandsTextArea", commonSite);
        AGuiTestSupport.click(mvs, "Next");
        Object os390 = AListWindowNewSourceTest.get(mvs, "aSetupPanelOS390FileTypes");
        enter(os390, "addCommdsTextArea", defaultSite);
        AGuiTestSupport.click(mvs, "Next");
        enter(os390, "hlqsTextArea", "doc.books");
        AGuiTestSupport.click(mvs, "Next");
        enter(os390, "hlqField", "doc.indexes");
        AGuiTestSupport.click(mvs, "Next");
        enter(os390, "hlqField", "doc.shelves");
        AGuiTestSupport.click(mvs, "Next");
        assertEquals("BKLSHELF", ((JList) AListWindowNewSourceTest.get(os390, "fileTypeList")).getSelectedValue());
        ok(list, mvs, title);
        return repository(list, title);
    }

    static void logon(ASetupWindow sw, int port) {
        Object logon = AListWindowNewSourceTest.get(sw, "aSetupPanelLogon");
        enter(logon, "hostField", "127.0.0.1");
        enter(logon, "portField", String.valueOf(port));
        enter(logon, "userIdField", "docuser");
        JTextComponent pw = (JTextComponent) AListWindowNewSourceTest.get(logon, "passwordField");
        AGuiTestSupport.onEdt(() -> {
            pw.setText("secret");
            for (KeyListener l : pw.getKeyListeners()) {
                l.keyReleased(new KeyEvent(pw, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_T, 't'));
            }
        });
        JCheckBox save = (JCheckBox) AListWindowNewSourceTest.get(logon, "savePasswordBox");
        if (!save.isSelected()) {
            AGuiTestSupport.onEdt(save::doClick);
        }
    }

    @Test
    public void newLocalMvsAndUnixRepositories() throws Exception {
        AListWindow list = AListWindowNewSourceTest.start();
        File folder = new File("local").getAbsoluteFile();
        folder.mkdirs();

        ASetupWindow local = setup(list, "Repository", "Local", ASetupWindow.LABEL_PC);
        JButton next = AGuiTestSupport.find(local, JButton.class, b -> "Next".equals(b.getText()));
        AGuiTestSupport.click(local, "Next");
        assertEquals("File types ", tab(local));
        Object files = AListWindowNewSourceTest.get(local, "aSetupPanelLocalFileTypes");
        JList types = (JList) AListWindowNewSourceTest.get(files, "fileTypeList");
        AGuiTestSupport.click(local, "Next");
        AGuiTestSupport.click(local, "Next");
        assertEquals("BKS", types.getSelectedValue());
        assertFalse(next.isEnabled());
        AGuiTestSupport.click(local, "Previous");
        assertEquals("BKI", types.getSelectedValue());
        assertTrue(next.isEnabled());
        paths(files, folder.getPath());
        ok(list, local, "Local");

        newMvs(list, "MVS", 2121, "SITE RDW\nSITE TRAILINGBLANKS", "SITE NORDW\nSITE SBSENDEOL=CRLF");

        ARepository unix = newUnix(list, "UNIX", 2121);
        for (String title : new String[] {"Local", "MVS", "UNIX"}) {
            assertTrue(title, new File(repository(list, title).cacheDirectory()).isDirectory());
        }
        String fil = AListWindowNewSourceTest.read(new File("output/repository.fil"));
        assertTrue(fil, fil.contains("[numberRepositories]3"));
        assertTrue(fil, fil.contains("[R " + unix.index() + " 04]4") && fil.contains("[R " + unix.index() + " 05]127.0.0.1"));

        AGuiTestSupport.menu(AListWindowNewSourceTest.main, "Exit");
        AGuiTestSupport.waitFor("exit", () -> AGuiTestSupport.exitStatus != null);
        String ini = AListWindowNewSourceTest.read(new File(AGuiTestSupport.programFolder(), "user.ini"));
        assertTrue(ini, ini.contains("Host=127.0.0.1\nUserid=docuser\nPassword="));

        AGuiTestSupport.onEdt(() -> AListWindowNewSourceTest.main.dispose());
        AMainWindow.userIniFlag = true;
        AListWindowNewSourceTest.main = AMainWindowStartTest.startMain();
        AListWindow again = AListWindowNewSourceTest.main.listWindow;
        assertEquals(4, again.listTable.getRowCount());
        ARepository read = repository(again, "MVS");
        assertEquals(1, read.hostType());
        assertEquals("secret", read.ftpPassword());
        assertEquals("docuser", read.ftpUserid());
        assertEquals("SITE RDW\nSITE TRAILINGBLANKS", read.commonFtpSiteCommands());
        assertEquals("SITE NORDW\nSITE SBSENDEOL=CRLF", read.fileTypesList().getObject(0).siteCommands());
        assertEquals(folder.getPath() + File.separator, repository(again, "Local").shelvesDirectories());
    }
}
