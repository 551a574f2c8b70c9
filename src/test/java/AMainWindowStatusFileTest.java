import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.swing.JTable;

import org.junit.Test;

/** A start whose status.txt cannot be opened: the Messages window stays empty and the program runs. */
public class AMainWindowStatusFileTest {

    @Test
    public void startWhenStatusTxtCannotBeOpenedShowsTheMainWindow() throws Exception {
        AGuiTestSupport.freshStart();
        new File("status.txt").mkdir();
        AGuiTestSupport.answer("First Time", "Close");
        AMainWindow main = AMainWindowStartTest.startMain();
        JTable table = AGuiTestSupport.find(main, JTable.class, t -> t.getRowCount() == 1);
        assertEquals("Internet", table.getValueAt(0, 1));
    }
}
