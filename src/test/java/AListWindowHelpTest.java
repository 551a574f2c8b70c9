import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JEditorPane;

import org.junit.Test;

/**
 * Job 11 of the list window: its Help > Getting started opens the main window's Getting Started
 * page of the run folder, and its Help > User's Guide starts the guide (at the list window's topic)
 * with the `start` stand-in first on PATH, as the README's start has it.
 */
public class AListWindowHelpTest {

    /** In the child JVM: close the first start's page, open it again and the guide from the list window, Exit. */
    public static void main(String[] args) {
        try {
            AGuiTestSupport.answer("First Time", "Close");
            AMainWindow main = AMainWindowStartTest.startMain();
            AUserGuideWindow first = AGuiTestSupport.find(main, AUserGuideWindow.class, f -> true);
            AGuiTestSupport.onEdt(first::doDefaultCloseAction);
            AGuiTestSupport.waitFor("page closed", () -> !first.isShowing());
            AGuiTestSupport.menu(main.listWindow, "Getting started");
            AUserGuideWindow page = AGuiTestSupport.find(main, AUserGuideWindow.class, f -> f.isShowing());
            assertEquals("SCL - Getting Started", page.getTitle());
            JEditorPane pane = AGuiTestSupport.find(page, JEditorPane.class, p -> p.getText().contains("Define a source"));
            assertEquals(new File("getstart.htm").getCanonicalFile(), new File(pane.getPage().toURI()).getCanonicalFile());
            AGuiTestSupport.menu(main.listWindow, "User's Guide");
            AGuiTestSupport.waitFor("start", () -> new File("stubs-start.log").length() > 0);
            AGuiTestSupport.menu(main, "Exit");
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
    }

    @Test
    public void gettingStartedAndUsersGuide() throws Exception {
        AGuiTestSupport.freshStart();
        Files.copy(new File(AGuiTestSupport.projectRoot(), "src/main/run/getstart.htm").toPath(), new File("getstart.htm").toPath());
        assertEquals(0, AGuiTestSupport.runWithStubsOnPath(AListWindowHelpTest.class));
        assertEquals("start ebrscl10.boo -t \"7.0\" -s3\n", new String(Files.readAllBytes(new File("stubs-start.log").toPath())));
    }
}
