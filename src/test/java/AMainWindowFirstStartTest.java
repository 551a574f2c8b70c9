import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/** Job 1: the first-time dialog on an empty user.home, its Migrate and Define CD Source, the Internet source, Getting Started. */
public class AMainWindowFirstStartTest {

    /** Answers the first-time dialog: Define CD Source with the folder typed in (twice: no copy), Migrate then Cancel, Close. */
    static Thread defineFolderSourceAtFirstStart(String folder) {
        Thread t = new Thread(() -> {
            Dialog d = AGuiTestSupport.dialog("First Time");
            JTextField field = AGuiTestSupport.find(d, JTextField.class, x -> true);
            AGuiTestSupport.onEdt(() -> field.setText(folder));
            AGuiTestSupport.answer("Information", "OK");
            AGuiTestSupport.click(d, "Define CD Source"); // returns when the message is answered
            AGuiTestSupport.click(d, "Define CD Source"); // the same title again: silently nothing
            AGuiTestSupport.answer("Migrate", "Cancel");
            AGuiTestSupport.click(d, "Migrate");
            AGuiTestSupport.click(d, "Close");
        }, "first time");
        t.setDaemon(true);
        t.start();
        return t;
    }

    @Test
    public void firstTimeDialogDefinesFolderSourceBesideInternet() throws Exception {
        AGuiTestSupport.freshStart();
        String lib = new File(AGuiTestSupport.projectRoot(), "stubs/site/library").getCanonicalPath();
        defineFolderSourceAtFirstStart(lib);
        AMainWindow main = AMainWindowStartTest.startMain();

        JTable table = AGuiTestSupport.find(main.listWindow, JTable.class, t -> t.getRowCount() == 2);
        String titles = table.getValueAt(0, 1) + "|" + table.getValueAt(1, 1);
        assertTrue(titles, titles.contains("CDROM - " + lib + " drive") && titles.contains("Internet"));
        String sources = new String(Files.readAllBytes(
                new File(AGuiTestSupport.programFolder(), "sources.fil").toPath()));
        assertTrue(sources, sources.contains(lib) && sources.contains("http://docs.example"));
        JInternalFrame guide = AGuiTestSupport.find(main, JInternalFrame.class,
                f -> "SCL - Getting Started".equals(f.getTitle()));
        assertTrue(guide.isVisible());
        assertEquals(null, AGuiTestSupport.exitStatus);
    }
}
