/*
 * Covers the Font dialog, password storage in a host properties file, and the Proxy Settings panel
 * in its manual, direct and automatic modes. Helpers answer modal dialogs from other threads so
 * the menu call that raised them can return, fill the panel's text fields by index, and count
 * update-check requests in an HTTP stub's log. The proxy test runs in sequence: a bad port is
 * refused, a manual proxy sends the check through the stub, a direct connection sends it to its
 * own host, and a PAC script run through a built jar routes it through the stub again. After that,
 * Exit must have saved the automatic mode.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JColorChooser;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

/** Settings > Font, Settings > Proxy (Manual, Direct and Automatic), and the saved password of a host. */
public class AMainWindowSettingsTest {

    /**
     * Collects text fields depth first, in component order, without looking inside a text field.
     * proxyPanel relies on this order to address fields by index.
     */
    static List<JTextField> textFields(Component c, List<JTextField> into) {
        if (c instanceof JTextField) {
            into.add((JTextField) c);
        } else if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) {
                textFields(k, into);
            }
        }
        return into;
    }

    /**
     * Disposes every frame so that later searches find only this test's main window.
     */
    static void disposeFrames() {
        for (java.awt.Frame f : java.awt.Frame.getFrames()) {
            AGuiTestSupport.onEdt(f::dispose); // a main window of an earlier test
        }
    }

    /**
     * Clears frames and state, dismisses the first-time dialog with Close, and returns the new
     * main window.
     */
    static AMainWindow firstStart() throws Exception {
        disposeFrames();
        AGuiTestSupport.freshStart();
        AGuiTestSupport.answer("First Time", "Close");
        return AMainWindowStartTest.startMain();
    }

    @Test
    public void fontOkRepaintsWithTheChoiceAndCancelChangesNothing() throws Exception {
        AMainWindow main = firstStart();
        // The answers run on their own thread because the Font menu action waits for its dialog to
        // close. Inside that thread, another thread answers Font Color; it is started before
        // Color... is clicked, because that click also waits.
        Thread answer = new Thread(() -> {
            Dialog d = AGuiTestSupport.dialog("Font");
            AGuiTestSupport.onEdt(() -> {
                ((JList<?>) AGuiTestSupport.search(d, JList.class, l -> "fontSizeList".equals(l.getName())))
                        .setSelectedValue(Integer.valueOf(20), true);
                ((JList<?>) AGuiTestSupport.search(d, JList.class, l -> "fontStyleList".equals(l.getName())))
                        .setSelectedIndex(1);
            });
            new Thread(() -> {
                Dialog colors = AGuiTestSupport.dialog("Font Color");
                AGuiTestSupport.onEdt(() -> AGuiTestSupport.search(colors, JColorChooser.class, x -> true)
                        .setColor(Color.red));
                AGuiTestSupport.click(colors, "OK");
            }).start();
            AGuiTestSupport.click(d, "Color...");
            AGuiTestSupport.click(d, "OK");
        });
        answer.start();
        AGuiTestSupport.menu(main, "Font");
        // After OK, the chosen size and bold style reach the info label, and the red color reaches
        // the list table.
        Font f = AMainWindow.infoLabel.getFont();
        assertEquals(20, f.getSize());
        assertTrue(f.isBold());
        assertEquals(Color.red, main.listWindow.listTable.getForeground());

        // Cancel must leave the UIManager defaults set by the earlier OK, so size 20 and red stay
        // in place.
        AGuiTestSupport.answer("Font", "Cancel");
        AGuiTestSupport.menu(main, "Font");
        assertEquals(20, UIManager.getFont("Label.font").getSize());
        assertEquals(Color.red, UIManager.getColor("Label.foreground"));
    }

    @Test
    public void savedPasswordIsWrittenCipheredAndLoadedBack() throws Exception {
        File ini = new File("user-password.ini");
        ASystemProperties props = new ASystemProperties();
        // Two hosts are keyed by "host" plus the password's length: host7 holds Secret7, and host0
        // holds an empty password that must load back empty.
        for (String password : new String[] {"Secret7", ""}) {
            AHostObject host = new AHostObject();
            host.setHost("host" + password.length());
            host.setKeyField(host.host());
            host.setUserid("DOCUSER");
            host.setPassword(password);
            props.hostPropertiesTable().addElement(host);
        }
        props.write(ini.getPath(), new AProxy());
        String text = new String(Files.readAllBytes(ini.toPath()));
        // The password must not appear as plain text in the written file.
        assertFalse(text, text.contains("Secret7"));
        assertFalse(text, text.contains("7A27")); // "Se" as the plain hex would have it

        // Reading the file back must return the plain password, so what write stores can be
        // reversed.
        ASystemProperties loaded = new ASystemProperties(ini.getPath());
        assertEquals("DOCUSER", loaded.getHostObject("host7").userid());
        assertEquals("Secret7", loaded.getHostObject("host7").password());
        assertEquals("", loaded.getHostObject("host0").password());
    }

    /** The run folder's JSShell start: ebrsclwj.jar with Class-Path to the Rhino jar beside it, in the working folder. */
    static void runFolderJars() throws Exception {
        // Finds the class folder and the jar holding Rhino's Context, then copies that jar into
        // the working folder. The manifest's Class-Path names the jar by bare file name, so the
        // two files must sit side by side. Every class file whose name starts with JSShell, nested
        // ones included, goes at the jar root.
        File classes = new File(JSShell.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File rhino = new File(org.mozilla.javascript.Context.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Files.copy(rhino.toPath(), new File(rhino.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        Manifest m = new Manifest();
        m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        m.getMainAttributes().put(Attributes.Name.CLASS_PATH, rhino.getName());
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream("ebrsclwj.jar"), m)) {
            for (File f : classes.listFiles((dir, n) -> n.startsWith("JSShell"))) {
                jar.putNextEntry(new JarEntry(f.getName()));
                Files.copy(f.toPath(), jar);
                jar.closeEntry();
            }
        }
    }

    static JInternalFrame proxyPanel(AMainWindow main, String mode, String... texts) {
        AGuiTestSupport.menu(main, "Proxy");
        JInternalFrame panel = AGuiTestSupport.find(main.getDeskTopPane(), JInternalFrame.class,
                f -> "Proxy Settings".equals(f.getTitle()));
        AGuiTestSupport.click(panel, mode);
        List<JTextField> fields = textFields(panel, new ArrayList<>()); // HTTP, port, SOCKS, port, script
        AGuiTestSupport.onEdt(() -> {
            for (int i = 0; i < texts.length; i += 2) {
                fields.get(Integer.parseInt(texts[i])).setText(texts[i + 1]);
            }
        });
        AGuiTestSupport.click(panel, "OK");
        return panel;
    }

    /**
     * Queues a Cancel for the Confirm message, runs the automatic check, and waits until the log
     * holds the update-file request exactly times times. Splitting with limit -1 gives one more
     * piece than there are matches, so times 1 means 2 pieces.
     */
    static void checkForUpdatesReaches(AMainWindow main, File stubLog, int times) throws Exception {
        Thread answer = AGuiTestSupport.answer("Confirm", "Cancel");
        AGuiTestSupport.menu(main, "Check for updates (automatic)");
        AGuiTestSupport.waitFor("update check at the stand-in", () -> {
            try {
                return new String(Files.readAllBytes(stubLog.toPath()))
                        .split("GET http://docs.example/epubs/df/ebrsclwj.txt", -1).length == times + 1;
            } catch (Exception e) {
                return false;
            }
        });
        answer.join(30000);
    }

    @Test
    public void proxyManualDirectThenAutomaticReachTheirHostsAndAreSaved() throws Exception {
        AMainWindow main = firstStart();
        int port = AGuiTestSupport.freePort();
        AGuiTestSupport.startStub("HttpStub.java", port, new File(AGuiTestSupport.projectRoot(), "stubs/site").getPath());
        File stubLog = new File("stub-" + port + ".log");

        // A port that is not a number is refused with a message, and the panel stays open to mend it.
        Thread refused = AGuiTestSupport.answer("Information", "OK");
        // Field 1 gets the port followed by a letter, which is not a number.
        JInternalFrame panel = proxyPanel(main, " Manual proxy configuration", "0", "127.0.0.1", "1", port + "a");
        refused.join(30000);
        assertFalse(refused.isAlive());
        assertTrue(panel.isShowing());
        proxyPanel(main, " Manual proxy configuration", "0", "127.0.0.1", "1", "" + port);
        // OK in manual mode sets the JVM-wide proxyHost and proxyPort properties.
        assertEquals("127.0.0.1", System.getProperty("proxyHost"));
        assertEquals("" + port, System.getProperty("proxyPort"));
        checkForUpdatesReaches(main, stubLog, 1);

        // Direct takes effect at once: the next check goes to its own host name, which does not resolve here.
        proxyPanel(main, " Direct connection to the internet");
        assertEquals(null, System.getProperty("proxyHost"));
        JMenuItem check = AGuiTestSupport.find(main, JMenuItem.class, x -> "Check for updates (automatic)".equals(x.getText()));
        // invokeLater keeps the click off this thread, which must stay free to find the error
        // dialog whose message names the host.
        SwingUtilities.invokeLater(check::doClick);
        JOptionPane error = AGuiTestSupport.find(AGuiTestSupport.dialog("Information"), JOptionPane.class, p -> true);
        assertTrue(String.valueOf(error.getMessage()), String.valueOf(error.getMessage()).contains("docs.example"));
        AGuiTestSupport.click(error, "OK");
        // Two pieces mean one match, so the stub still holds only the first request; the direct
        // check never passed through it.
        assertEquals(2, new String(Files.readAllBytes(stubLog.toPath())).split("GET http://docs.example/", -1).length);

        runFolderJars();
        File pac = new File("proxy.pac").getAbsoluteFile();
        Files.write(pac.toPath(), ("function FindProxyForURL(url, host) {\n"
                + "  return \"PROXY 127.0.0.1:" + port + "\";\n}\n").getBytes());
        // The manual values are removed first, so the proxyPort asserted after the automatic check
        // can only come from the script's answer.
        System.getProperties().remove("proxyHost");
        System.getProperties().remove("proxyPort");
        proxyPanel(main, " Auto proxy configuration", "4", pac.getPath());
        checkForUpdatesReaches(main, stubLog, 2);
        assertEquals("" + port, System.getProperty("proxyPort"));

        AGuiTestSupport.menu(main, "Exit");
        AGuiTestSupport.waitFor("exit", () -> AGuiTestSupport.exitStatus != null);
        String ini = new String(Files.readAllBytes(new File(AGuiTestSupport.programFolder(), "user.ini").toPath()));
        // The automatic mode is saved with the script path, and the manual host and port entered
        // earlier are still written.
        assertTrue(ini, ini.contains("[Proxy]\nConnection=2\nURL=" + pac.getPath() + "\n"));
        assertTrue(ini, ini.contains("Http Name=127.0.0.1\nHttp Port=" + port + "\n"));
    }
}
