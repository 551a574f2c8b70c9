/*
 * Drives the Trace Options window in a child JVM whose PATH puts stubs/bin first, then checks in
 * the parent what reached trace.txt and what the command started by Open logged. main issues
 * Window menu commands in three states: level 19 off, tracing off, and tracing on again. The JUnit
 * method requires exit code 0 from the child and reads both files only after the child has ended.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JInternalFrame;

import org.junit.Test;

/** Job 5: Settings > Trace: a level on, tracing off and on again, Open runs notepad on trace.txt. */
public class AMainWindowTraceTest {

    /** In the child JVM (stubs/bin first on PATH). */
    public static void main(String[] args) {
        // Any failure, including a wait that times out, ends the child with exit code 1, which
        // fails the assertEquals in levelsOnOffAndOpen.
        try {
            AGuiTestSupport.answer("First Time", "Close");
            AMainWindow main = AMainWindowStartTest.startMain();
            AGuiTestSupport.menu(main, "Trace");
            JInternalFrame trace = AGuiTestSupport.find(main.getDeskTopPane(), JInternalFrame.class,
                    f -> "Trace Options".equals(f.getTitle()));
            AGuiTestSupport.menu(main, "Minimize All"); // level 19 is off: not traced
            AGuiTestSupport.click(trace, "19 Other Panels details");
            AGuiTestSupport.click(trace, "Off.  Stop tracing now.");
            AGuiTestSupport.menu(main, "Cascade"); // tracing is off: not traced
            AGuiTestSupport.click(trace, "On.  Start tracing now.");
            AGuiTestSupport.menu(main, "Tile");
            AGuiTestSupport.click(trace, "Open");
            // The file is polled because Open starts an outside command whose log may appear only
            // after click returns.
            AGuiTestSupport.waitFor("notepad", () -> new File("stubs-notepad.log").exists());
            AGuiTestSupport.click(trace, "OK");
            AGuiTestSupport.waitFor("trace window closed", () -> !trace.isVisible());
            AGuiTestSupport.menu(main, "Exit");
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
    }

    @Test
    public void levelsOnOffAndOpen() throws Exception {
        AGuiTestSupport.freshStart();
        assertEquals(0, AGuiTestSupport.runWithStubsOnPath(AMainWindowTraceTest.class));
        String trace = new String(Files.readAllBytes(new File("trace.txt").toPath()));
        assertTrue(trace, trace.contains("cmd=Tile"));
        // Minimize All ran while level 19 was cleared and Cascade while tracing was off, so
        // neither may be traced; only Tile came after On.
        assertFalse(trace, trace.contains("cmd=Cascade") || trace.contains("cmd=Minimize All"));
        // The logged command line must hold the absolute path of trace.txt, not a relative name.
        assertEquals("notepad " + new File("trace.txt").getAbsolutePath(),
                new String(Files.readAllBytes(new File("stubs-notepad.log").toPath())).trim());
    }
}
