/*
 * Checks Help > Check for updates against a local HTTP server started from HttpStub.java on a free
 * port, which serves a temporary site folder. The program's manual proxy also points at that
 * server, so every request reaches it. start builds the shared state once: the main window, the
 * site with its 5000-byte .exe, the server and the proxy setting. check writes the version file
 * and answers the first Confirm Dialog from a second thread. gets reads the server's log to count
 * GET lines. Because the log is shared, each test measures only the requests added after its own
 * start.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import org.junit.BeforeClass;
import org.junit.Test;

/** Help > Check for updates (automatic) through the manual HTTP proxy setting on the HTTP stand-in. */
public class AMainWindowUpdateTest {

    static AMainWindow main;
    static File site;
    static int port;

    @BeforeClass
    public static void start() throws Exception {
        AGuiTestSupport.freshStart();
        AGuiTestSupport.answer("First Time", "Close");
        main = AMainWindowStartTest.startMain();
        site = Files.createTempDirectory("site").toFile();
        new File(site, "epubs/df").mkdirs();
        byte[] exe = new byte[5000];
        exe[4999] = 7;
        Files.write(new File(site, "epubs/df/ebrsclwj.exe").toPath(), exe);
        port = AGuiTestSupport.freePort();
        AGuiTestSupport.startStub("HttpStub.java", port, site.getPath());
        AProxy proxy = new AProxy();
        proxy.setConnectionType(AProxy.MANUAL_PROXY);
        proxy.setHttpProxyName("127.0.0.1");
        proxy.setHttpProxyPort(port);
        // The proxy is set directly on userProperties, with no settings panel; with an HTTP proxy
        // the request lines carry absolute URLs, as the log checks below expect.
        AMainWindow.userProperties.aProxyObject = proxy;
    }

    /** Runs the check with that update file and returns the message of its first dialog, answered with OK. */
    static String check(String updateFile) throws Exception {
        Files.write(new File(site, "epubs/df/ebrsclwj.txt").toPath(), updateFile.getBytes());
        // The one-element array lets the lambda on the other thread hand back the message; the
        // thread starts before the menu click so it is already waiting when the dialog opens.
        String[] message = new String[1];
        Thread t = new Thread(() -> {
            JOptionPane pane = AGuiTestSupport.find(AGuiTestSupport.dialog("Confirm Dialog"), JOptionPane.class, p -> true);
            message[0] = (String) pane.getMessage();
            AGuiTestSupport.click(pane, "OK");
        });
        t.start();
        AGuiTestSupport.menu(main, "Check for updates (automatic)");
        // join waits at most 30 seconds; if no dialog appeared, message[0] stays null and the
        // callers' contains checks throw a NullPointerException.
        t.join(30000);
        return message[0];
    }

    /** The GET lines of the stand-in on that port, once there are at least n of them. */
    static List<String> gets(int port, int n) {
        List<String> log = new Vector<>();
        AGuiTestSupport.waitFor(n + " requests", () -> {
            try {
                // The list is cleared on each attempt so a retry does not count lines twice; a log
                // file that cannot be read yet counts as not ready.
                log.clear();
                log.addAll(Files.readAllLines(new File("stub-" + port + ".log").toPath()));
            } catch (java.io.IOException e) {
                return false;
            }
            // Only request lines are kept; with n = 0 the call still waits until the log can be
            // read, and returns the lines already there as a baseline.
            log.removeIf(l -> !l.contains(" GET "));
            return log.size() >= n;
        });
        return log;
    }

    @Test
    public void newerVersionIsDownloadedToOutputWithItsProgressBar() throws Exception {
        Vector<Component> added = new Vector<>();
        main.getDeskTopPane().addContainerListener(new ContainerAdapter() {
            public void componentAdded(ContainerEvent e) {
                added.add(e.getChild());
            }
        });
        // Earlier tests in the class have already logged requests, so the indexes below are
        // offsets from this count.
        int requests = gets(port, 0).size();
        String msg = check("version=9.9\n");
        assertTrue(msg, msg.contains("Available Version : 9.9<br>Installed Version : " + AUtilities.installedVersion()));
        // A second Confirm Dialog follows the download and is answered Cancel; the join waits for
        // that answer.
        AGuiTestSupport.answer("Confirm Dialog", "Cancel").join(30000);
        File exe = new File("output", "ebrsclwj.exe");
        assertArrayEquals(Files.readAllBytes(new File(site, "epubs/df/ebrsclwj.exe").toPath()), Files.readAllBytes(exe.toPath()));
        List<String> log = gets(port, requests + 2);
        // The first new GET is the check and the second the .exe download, so the second is read
        // at index requests + 1.
        assertTrue(log.toString(), log.get(requests + 1).contains("GET http://docs.example/epubs/df/ebrsclwj.exe"));
        Component progress = added.stream().filter(c -> c instanceof AProgressObject.AProgressBarWindow).findFirst().get();
        // The bar is found only once its value reaches 5000, the size of the .exe in bytes, and
        // its maximum must be that same size.
        JProgressBar bar = AGuiTestSupport.find((AProgressObject.AProgressBarWindow) progress, JProgressBar.class, b -> b.getValue() == 5000);
        assertEquals(5000, bar.getMaximum());
    }

    @Test
    public void versionPartsCompareByTheirNumbers() throws Exception {
        String msg = check("version=4.10\n");
        // The installed version is 4.1a; the update is offered because 10 > 1 when the parts are
        // compared as numbers, while as text "4.10" sorts before "4.1a".
        assertTrue(msg, msg.contains("Available Version : 4.10<br>Installed Version : 4.1a"));
        AGuiTestSupport.answer("Confirm Dialog", "Cancel").join(30000);
    }

    @Test
    public void sameVersionSaysSoAndDownloadsNothing() throws Exception {
        int requests = gets(port, 0).size();
        assertEquals("<html>The latest version is installed</html>", check("version=" + AUtilities.installedVersion() + "\n"));
        List<String> log = gets(port, requests + 1);
        // Exactly one new GET, the version check, and it fetches no .exe.
        assertEquals(log.toString(), requests + 1, log.size());
        assertFalse(log.get(requests).contains(".exe"));
    }
}
