/*
 * Checks a first start, an Exit and a restart within one JVM. startMain calls the program's main
 * and polls the frames until an AMainWindow is showing. The first start must show the list and
 * message windows with only the Internet source, and must create sources.fil and repository.fil.
 * Exit must end with status 0 and save the moved location in user.ini. The second start, after
 * dispose and a userIniFlag reset, must open at that location.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Point;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JInternalFrame;
import javax.swing.JTable;

import org.junit.Test;

/** The start job: first start on an empty user.home, Exit writes user.ini, the next start restores from it. */
public class AMainWindowStartTest {

    /**
     * The window is found among all frames once one is showing, rather than taken from main. The
     * one-element array carries the result out of the lambda, which can only capture effectively
     * final locals.
     */
    static AMainWindow startMain() {
        AMainWindow.main(new String[0]);
        Object[] found = new Object[1];
        AGuiTestSupport.waitFor("main window", () -> {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof AMainWindow && f.isShowing()) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        return (AMainWindow) found[0];
    }

    @Test
    public void firstStartThenExitThenRestart() throws Exception {
        AGuiTestSupport.freshStart();
        AGuiTestSupport.answer("First Time", "Close");
        AMainWindow main = startMain();

        JInternalFrame list = AGuiTestSupport.find(main, JInternalFrame.class,
                f -> "Sources and Repositories".equals(f.getTitle()));
        // The result is unused; the call only checks that the Messages window exists.
        AGuiTestSupport.find(main, JInternalFrame.class, f -> "Messages".equals(f.getTitle()));
        JTable table = AGuiTestSupport.find(list, JTable.class, t -> t.getRowCount() == 1);
        assertEquals("Internet", table.getValueAt(0, 1));
        File dir = AGuiTestSupport.programFolder();
        assertTrue(new File(dir, "sources.fil").exists());
        // repository.fil is looked for under output in the working folder, not in the program
        // folder.
        assertTrue(new File("output", "repository.fil").exists());

        AGuiTestSupport.onEdt(() -> main.setLocation(123, 45));
        AGuiTestSupport.menu(main, "Exit");
        AGuiTestSupport.waitFor("exit", () -> AGuiTestSupport.exitStatus != null);
        assertEquals(0, AGuiTestSupport.exitStatus.intValue());
        String ini = new String(Files.readAllBytes(new File(dir, "user.ini").toPath()));
        assertTrue(ini, ini.contains("Location=123,45"));

        // The old window is disposed so that startMain's frame search cannot return it.
        AGuiTestSupport.onEdt(() -> main.dispose());
        AMainWindow.userIniFlag = true; // a real start is a new JVM, where it starts true
        AMainWindow again = startMain();
        assertEquals(new Point(123, 45), again.getLocation());
        JTable table2 = AGuiTestSupport.find(again, JTable.class, t -> t.getRowCount() == 1);
        assertEquals("Internet", table2.getValueAt(0, 1));
    }
}
