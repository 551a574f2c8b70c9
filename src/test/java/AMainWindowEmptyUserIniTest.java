import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTable;

import org.junit.Test;

/** A start with a user.ini that holds nothing, as one left empty by a failed write. */
public class AMainWindowEmptyUserIniTest {

    @Test
    public void startWithAnEmptyUserIniShowsTheMainWindow() throws Exception {
        AGuiTestSupport.freshStart();
        AGuiTestSupport.answer("First Time", "Close");
        AMainWindow main = AMainWindowStartTest.startMain();
        AGuiTestSupport.menu(main, "Exit");
        AGuiTestSupport.waitFor("exit", () -> AGuiTestSupport.exitStatus != null);
        AGuiTestSupport.onEdt(() -> main.dispose());
        Files.write(new File(AGuiTestSupport.programFolder(), "user.ini").toPath(), new byte[0]);

        AMainWindow.userIniFlag = true; // a real start is a new JVM, where it starts true
        AMainWindow again = AMainWindowStartTest.startMain();
        JTable table = AGuiTestSupport.find(again, JTable.class, t -> t.getRowCount() == 1);
        assertEquals("Internet", table.getValueAt(0, 1));
    }
}
