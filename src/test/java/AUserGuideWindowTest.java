import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Document;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.Test;

/** Help > Getting Started: the page of the run folder, its web link, and its "do not show again" box. */
public class AUserGuideWindowTest {

    /** In the child JVM: the first start shows the page; follow its link, tick the box, close it, Exit. */
    public static void main(String[] args) {
        try {
            AGuiTestSupport.answer("First Time", "Close");
            AMainWindow main = AMainWindowStartTest.startMain();
            AUserGuideWindow w = AGuiTestSupport.find(main, AUserGuideWindow.class, f -> true);
            assertEquals("SCL - Getting Started", w.getTitle());
            URL[] link = new URL[1];
            JEditorPane pane = AGuiTestSupport.find(w, JEditorPane.class, p -> (link[0] = link(p.getDocument())) != null);
            AGuiTestSupport.onEdt(() -> pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, link[0])));
            AGuiTestSupport.waitFor("start", () -> new File("stubs-start.log").exists());
            AGuiTestSupport.click(w, " Do not show this window again");
            AGuiTestSupport.onEdt(() -> w.doDefaultCloseAction());
            AGuiTestSupport.menu(main, "Exit");
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * The link of the page, once the page (which loads on a thread of its own) holds its text and the
     * link after it; read under the document's lock, or null.
     */
    static URL link(Document d) {
        URL[] link = new URL[1];
        d.render(() -> {
            try {
                HTMLDocument.Iterator a = d instanceof HTMLDocument ? ((HTMLDocument) d).getIterator(HTML.Tag.A) : null;
                if (a != null && a.isValid() && d.getText(0, d.getLength()).contains("Define a source")) {
                    link[0] = new URL(((HTMLDocument) d).getBase(), (String) a.getAttributes().getAttribute(HTML.Attribute.HREF));
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return link[0];
    }

    @Test
    public void gettingStartedPageLinkAndDoNotShowAgain() throws Exception {
        AGuiTestSupport.freshStart();
        Files.copy(new File(AGuiTestSupport.projectRoot(), "src/main/run/getstart.htm").toPath(), new File("getstart.htm").toPath());
        assertEquals(0, AGuiTestSupport.runWithStubsOnPath(AUserGuideWindowTest.class));
        assertEquals("start http://docs.example/epubs/\n", new String(Files.readAllBytes(new File("stubs-start.log").toPath())));
        String ini = new String(Files.readAllBytes(new File(AGuiTestSupport.programFolder(), "user.ini").toPath()));
        assertTrue(ini, ini.contains("[Getting Started]true"));

        AMainWindow main = AMainWindowStartTest.startMain();
        assertEquals(null, AGuiTestSupport.search(main, AUserGuideWindow.class, f -> true));
    }
}
