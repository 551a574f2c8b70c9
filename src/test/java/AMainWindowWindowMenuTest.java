/*
 * Exercises the Window menu, the Messages window and Help > About on a main window made by
 * AMainWindowSettingsTest.firstStart. The first test arranges the three internal frames with each
 * menu command and checks their sizes, icons, selection and z-order through the desktop pane. It
 * then writes a message with AStatusWindow.write and waits for it both on screen and in
 * status.txt. The About test reads the dialog from a thread started before the menu click. The
 * last test opens a second AStatusWindow and checks that 300 writes arrive whole and only on the
 * event dispatch thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.junit.Test;

/** Job 7: the Window menu's Tile, Cascade, Minimize All, Maximize All, each window's entry, Messages; job 11: Help > About. */
public class AMainWindowWindowMenuTest {

    @Test
    public void windowMenuArrangesAndEachEntryBringsItsWindowToFront() throws Exception {
        AMainWindow main = AMainWindowSettingsTest.firstStart();
        JDesktopPane desk = main.getDeskTopPane();
        JInternalFrame list = main.listWindow;
        JInternalFrame messages = AGuiTestSupport.find(desk, JInternalFrame.class, f -> "Messages".equals(f.getTitle()));
        // All three frames must exist before Tile, so the size loops below cover the same frames
        // the commands arranged.
        AGuiTestSupport.waitFor("three windows", () -> desk.getAllFrames().length == 3); // with Getting Started
        Dimension all = desk.getSize();

        AGuiTestSupport.menu(main, "Tile");
        for (JInternalFrame f : desk.getAllFrames()) {
            // With three frames Tile gives each one a two-by-two cell: for example, a 1000 x 800
            // desktop gives 500 x 400 per frame, and the two checked frames must not overlap.
            assertEquals(new Dimension(all.width / 2, all.height / 2), f.getSize());
        }
        assertFalse(list.getBounds().intersects(messages.getBounds()));

        AGuiTestSupport.menu(main, "Cascade");
        JInternalFrame[] frames = desk.getAllFrames();
        // Cascade shifts neighbouring frames by 20 pixels; the absolute value is used because
        // getAllFrames need not list them in cascade order.
        assertEquals(20, Math.abs(frames[0].getX() - frames[1].getX()));

        AGuiTestSupport.menu(main, "Minimize All");
        for (JInternalFrame f : desk.getAllFrames()) {
            assertTrue(f.getTitle(), f.isIcon());
        }
        AGuiTestSupport.menu(main, "Messages");
        assertFalse(messages.isIcon());
        assertTrue(messages.isSelected());
        // Index 0 in the desktop pane is the front-most place, so the menu entry both restores the
        // frame from its icon and raises it.
        assertEquals(0, desk.getIndexOf(messages));

        AGuiTestSupport.menu(main, "Maximize All");
        for (JInternalFrame f : desk.getAllFrames()) {
            // Maximize All makes every frame exactly the desktop's size and restores any frame
            // still shown as an icon.
            assertEquals(f.getTitle(), all, f.getSize());
            assertFalse(f.isIcon());
        }
        AGuiTestSupport.menu(main, "Sources and Repositories");
        assertTrue(list.isSelected());
        assertEquals(0, desk.getIndexOf(list));

        AStatusWindow.write("Message from h8a");
        JTextArea text = AGuiTestSupport.find(messages, JTextArea.class, x -> true);
        // The text is polled, and the line must end with its newline.
        AGuiTestSupport.waitFor("message shown", () -> text.getText().contains("Message from h8a\n"));
        AGuiTestSupport.waitFor("message in status.txt", () -> {
            try {
                return new String(Files.readAllBytes(new File("status.txt").toPath())).contains("Message from h8a");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void aboutShowsTheVersionUntilOk() throws Exception {
        AMainWindow main = AMainWindowSettingsTest.firstStart();
        String[] text = new String[1];
        Thread answer = new Thread(() -> {
            Dialog about = AGuiTestSupport.dialog("About Window");
            text[0] = AGuiTestSupport.find(about, JLabel.class, l -> l.getText().contains("Version")).getText();
            AGuiTestSupport.click(about, "OK");
        });
        answer.start();
        AGuiTestSupport.menu(main, "About");
        answer.join(30000);
        assertTrue(text[0], text[0].contains("Version " + AUtilities.installedVersion()));
    }

    @Test
    public void aNewMessagesWindowShowsEachLineWholeFromTheEventThread() throws Exception {
        AMainWindow main = AMainWindowSettingsTest.firstStart();
        AStatusWindow[] again = new AStatusWindow[1];
        // The window is built on the event dispatch thread, as Swing requires; the writes below
        // must reach this second window's text area.
        AGuiTestSupport.onEdt(() -> again[0] = new AStatusWindow(main)); // the pipe of the first one is replaced
        JTextArea text = AGuiTestSupport.find(again[0], JTextArea.class, x -> true);
        boolean[] offEdt = new boolean[1];
        text.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                // The flag is OR-assigned, so a single insert from any other thread keeps it true.
                offEdt[0] |= !SwingUtilities.isEventDispatchThread();
            }

            public void removeUpdate(DocumentEvent e) {
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
        // Each of the 300 lines is checked below with its newline, so a line that was split or
        // merged with another fails.
        for (int i = 0; i < 300; i++) {
            AStatusWindow.write("Message number " + i);
        }
        AGuiTestSupport.waitFor("last message", () -> text.getText().contains("Message number 299\n"));
        // This empty task on the event thread returns only after the inserts already queued before
        // it, so the full text is read after the last one.
        AGuiTestSupport.onEdt(() -> { });
        for (int i = 0; i < 300; i++) {
            assertTrue(text.getText(), text.getText().contains("Message number " + i + "\n"));
        }
        assertFalse(offEdt[0]);
    }
}
