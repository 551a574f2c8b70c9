import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * Job 1 of the list window: File > New > Source with a folder path and with an Internet URL; OK adds
 * the row and rewrites sources.fil, Cancel adds nothing. Also holds what the AListWindow tests share.
 */
public class AListWindowNewSourceTest {

    static AMainWindow main;

    /** A first start on an empty user.home, as a new user's; returns the list window. */
    static AListWindow start() throws Exception {
        AGuiTestSupport.freshStart();
        AGuiTestSupport.answer("First Time", "Close");
        main = AMainWindowStartTest.startMain();
        AGuiTestSupport.waitFor("list window", () -> main.listWindow != null && main.listWindow.isShowing());
        return main.listWindow;
    }

    /** The showing internal frame whose title contains the text. */
    static JInternalFrame frame(String titlePart) {
        return AGuiTestSupport.find(main.getDeskTopPane(), JInternalFrame.class,
                f -> f.isShowing() && f.getTitle() != null && f.getTitle().contains(titlePart));
    }

    /** The text fields and areas inside the container, in the order they were added. */
    static List<JTextComponent> texts(Container c) {
        List<JTextComponent> all = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (k instanceof JTextComponent) {
                all.add((JTextComponent) k);
            } else if (k instanceof Container) {
                all.addAll(texts((Container) k));
            }
        }
        return all;
    }

    static void type(JTextComponent t, String text) {
        AGuiTestSupport.onEdt(() -> t.setText(text));
    }

    /** A private field of the program's object, the way a test reaches a control without a label of its own. */
    static Object get(Object of, String name) {
        try {
            for (Class<?> c = of.getClass(); c != null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.getName().equals(name)) {
                        f.setAccessible(true);
                        return f.get(of);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no field " + name);
    }

    /** The row of the list window's table that shows that title, or -1. */
    static int row(AListWindow list, String title) {
        int[] r = {-1};
        AGuiTestSupport.onEdt(() -> {
            for (int i = 0; i < list.listTable.getRowCount(); i++) {
                if (title.equals(list.listTable.getValueAt(i, 1))) {
                    r[0] = i;
                }
            }
        });
        return r[0];
    }

    /** Right-presses the row, as X11's popup trigger, until the list window's popup shows. */
    static javax.swing.JPopupMenu popup(AListWindow list, String title) {
        java.awt.Rectangle cell = list.listTable.getCellRect(row(list, title), 1, true);
        javax.swing.JPopupMenu popup = (javax.swing.JPopupMenu) get(list, "popup");
        AGuiTestSupport.popupTrigger(list.listTable, java.awt.event.MouseEvent.MOUSE_PRESSED, java.awt.event.InputEvent.BUTTON3_MASK,
                cell.x + 5, cell.y + 5, popup::isShowing);
        return popup;
    }

    static void select(AListWindow list, String title) {
        AGuiTestSupport.waitFor("row " + title, () -> row(list, title) != -1);
        int r = row(list, title);
        AGuiTestSupport.onEdt(() -> {
            list.listTable.clearSelection();
            list.listTable.setRowSelectionInterval(r, r);
        });
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    static File sourcesFil() {
        return new File(AGuiTestSupport.programFolder(), "sources.fil");
    }

    /** A folder source made through File > New > Source. */
    static void newSource(AListWindow list, String title, String folder) {
        AGuiTestSupport.menu(list, "Source");
        JInternalFrame setup = frame("Source Properties - New Source");
        AGuiTestSupport.find(setup, JComboBox.class, c -> true);
        List<JTextComponent> t = texts(setup);
        type(t.get(0), title);
        type(t.get(1), folder);
        AGuiTestSupport.click(setup, "OK");
        AGuiTestSupport.waitFor(title + " row", () -> row(list, title) != -1);
    }

    @Test
    public void newFolderAndInternetSourcesThenCancel() throws Exception {
        AListWindow list = start();
        String folder = new File(AGuiTestSupport.projectRoot(), "stubs/site/library").getCanonicalPath();

        newSource(list, "Library", folder);

        AGuiTestSupport.menu(list, "Source");
        JInternalFrame web = frame("Source Properties - New Source");
        AGuiTestSupport.click(web, ASourceSetupPanel.INTERNET_STR);
        JComboBox url = AGuiTestSupport.find(web, JComboBox.class, c -> true);
        type(texts(web).get(0), "Web");
        AGuiTestSupport.onEdt(() -> url.setSelectedItem("http://127.0.0.1:8080"));
        AGuiTestSupport.click(web, "OK");
        AGuiTestSupport.waitFor("Web row", () -> row(list, "Web") != -1);

        AGuiTestSupport.menu(list, "Source");
        JInternalFrame none = frame("Source Properties - New Source");
        AGuiTestSupport.find(none, JComboBox.class, c -> true);
        type(texts(none).get(0), "Nothing");
        AGuiTestSupport.click(none, "Cancel");
        AGuiTestSupport.waitFor("setup closed", () -> !none.isShowing());

        assertEquals(3, list.listTable.getRowCount());
        String fil = read(sourcesFil());
        assertTrue(fil, fil.contains("[numberSources]3"));
        assertTrue(fil, fil.contains("02]Library\n") && fil.contains("03]" + folder + "\n"));
        assertTrue(fil, fil.contains("02]Web\n") && fil.contains("03]http://127.0.0.1:8080 "));
        assertTrue(fil, !fil.contains("Nothing"));
    }
}
