import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/** Help > Migrate V3.x files, and the stand-alone AMigrate start, on an old work folder of version 4. */
public class AMigrateTest {

    /** The old format's hiding of titles, hosts and user ids: two bytes to each group of four hex digits, plus the key. */
    static String hide(String s) {
        StringBuilder h = new StringBuilder();
        for (int i = 0; i < s.length(); i += 2) {
            int v = i + 1 < s.length() ? s.charAt(i) * 256 + s.charAt(i + 1) : s.charAt(i);
            h.append(String.format("%04X", v + ARepository.ENCRYPTION_KEY));
        }
        return h.toString();
    }

    static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.replace("\n", "\r\n").getBytes());
    }

    /** An old work folder: an MVS and a UNIX repository, each with its catalog of one book and its cache folder. */
    static File oldWorkFolder() throws Exception {
        File old = Files.createTempDirectory("old").toFile();
        StringBuilder s = new StringBuilder("[repositoryVersion]4\n[numberRepositories]2\n");
        String[][] reps = {{"1", "Old MVS", "1", "21", "", ""}, {"2", "Old Unix", "4", "2121", "/docs/books~#/docs/more", "/docs/shelves"}};
        for (String[] r : reps) {
            String[] values = {r[0], hide(r[1]), "", r[2], hide("127.0.0.1"), hide("USER01"), "", "0", "", r[3], r[4], r[5]};
            for (int k = 0; k < values.length; k++) {
                s.append(String.format("[R %s %02d]%s\n", r[0], k + 1, values[k]));
            }
            for (int type = 0; r[2].equals("1") && type < 4; type++) {
                String[] settings = {"" + type, "", "", "", "", "", "", type == 1 ? "'DOC.BOOKS'~#'DOC.MORE'" : type == 2 ? "'DOC.SHELVES'" : "",
                        type == 3 ? "'DOC'" : "", type == 3 ? "BOOKCASE.BKLSHELF" : "", "6233"};
                for (int k = 0; k < settings.length; k++) {
                    s.append(String.format("[R %s %02d]%s\n", r[0], k + 15, settings[k]));
                }
            }
            String name = r[1] + " " + r[0];
            write(new File(old, name + ".CAT"), "[catalogVersion]3\n[numberFiles]1\n[numberGroups]0\n[F 1 01]1\n[F 1 02]MYBOOK\n[F 1 03]BOOK\n"
                    + "[F 1 04]My First Book\n[F 1 05]BOOK\n[F 1 06]MYBOOK.BOO\n[F 1 07]Sun Mar 14 09:00:00 UTC 2004\n"
                    + "[F 1 08]Sun Mar 14 09:00:00 UTC 2004\n[F 1 09]0\n[F 1 10]0\n[F 1 11]\n");
            write(new File(old, name + "/MYBOOK.BOO"), "book");
        }
        write(new File(old, "repository.fil"), s.toString());
        return old;
    }

    /** Types the old folder into the Migrate dialog, presses Migrate and returns the message it ends with. */
    static String migrate(File old) {
        AMigrate dialog = (AMigrate) AGuiTestSupport.dialog("SCL - Migrate");
        JTextField field = AGuiTestSupport.find(dialog, JTextField.class, f -> true);
        AGuiTestSupport.onEdt(() -> field.setText(old.getPath()));
        AGuiTestSupport.click(dialog, "Migrate");
        JOptionPane info = AGuiTestSupport.find(AGuiTestSupport.dialog("Information"), JOptionPane.class, p -> true);
        AGuiTestSupport.click(info, "OK");
        return (String) info.getMessage();
    }

    /** The migrated files in output/: the current format, with each repository's first directory and HLQ on one line. */
    static void checkOutput() throws Exception {
        List<String> rep = Files.readAllLines(new File("output/repository.fil").toPath());
        assertEquals("[repositoryVersion]" + ARepository.REPOSITORYVERSION, rep.get(0));
        assertEquals("[numberRepositories]2", rep.get(1));
        assertTrue(rep.toString(), rep.contains("[R 1 02]Old MVS") && rep.contains("[R 2 02]Old Unix") && rep.contains("[R 2 26]/docs/books"));
        int hlq = rep.lastIndexOf("[R 1 23]'DOC.BOOKS'");
        assertEquals("[R 1 24]", rep.get(hlq + 1));
        assertTrue(rep.get(rep.size() - 1).startsWith("[R 2 "));
        List<String> cat = Files.readAllLines(new File("output/Old Unix 2.CAT").toPath());
        assertEquals("[catalogVersion]" + ACatalog.CATALOGVERSION, cat.get(0));
        assertTrue(cat.toString(), cat.contains("[F  1 04]My First Book"));
        assertEquals("book", new String(Files.readAllBytes(new File("output/Old MVS 1/MYBOOK.BOO").toPath())).trim());
    }

    @Test
    public void migrateFromTheHelpMenuListsTheRepositories() throws Exception {
        AGuiTestSupport.freshStart();
        File old = oldWorkFolder();
        AGuiTestSupport.answer("First Time", "Close");
        AMainWindow main = AMainWindowStartTest.startMain();
        AGuiTestSupport.menu(main, "Migrate V3.x files");
        assertTrue(migrate(old).contains("Migration Done"));
        checkOutput();
        JTable list = AGuiTestSupport.find(main.listWindow, JTable.class, t -> t.getRowCount() == 3);
        assertEquals("Old MVS", list.getValueAt(1, 1));
        assertEquals("Old Unix", list.getValueAt(2, 1));
        assertTrue(AMainWindow.userProperties.isMigrationDone());
    }

    /** In the child JVM: the stand-alone start, answered as a user would; its end is the exit. */
    public static void main(String[] args) {
        try {
            AMigrate.main(new String[0]);
            migrate(new File(args[0]));
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
    }

    @Test
    public void standAloneStartMigratesWithoutTheMainWindow() throws Exception {
        AGuiTestSupport.freshStart();
        assertEquals(0, AGuiTestSupport.runWithStubsOnPath(AMigrateTest.class, oldWorkFolder().getPath()));
        checkOutput();
        String log = new String(Files.readAllBytes(new File("child.log").toPath()));
        assertTrue(log, !log.contains("\tat ")); // no stack trace
    }
}
