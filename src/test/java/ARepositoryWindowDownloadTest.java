import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTable;

import org.junit.Test;

/** Download from Internet (job 8): missing books fetched from the hard-coded site through the manual HTTP proxy. */
public class ARepositoryWindowDownloadTest {

    @Test
    public void missingBookIsFetchedThroughTheProxyAndStored() throws Exception {
        AGuiTestSupport.freshStart();
        File lib = ARepositoryWindowSendToTest.library("lib");
        new File(lib, "mybook.boo").delete();
        int port = AGuiTestSupport.freePort();
        File site = new File(AGuiTestSupport.projectRoot(), "stubs/site");
        AGuiTestSupport.startStub("HttpStub.java", port, site.getPath());
        AMainWindow main = ARepositoryWindowSendToTest.start(ARepositoryWindowSendToTest.local("Lib", lib, false));
        AMainWindowSettingsTest.proxyPanel(main, " Manual proxy configuration", "0", "127.0.0.1", "1", "" + port);
        ARepositoryWindow w = ARepositoryWindowSendToTest.open("Lib", true);
        JTable files = ARepositoryWindowSendToTest.tab(w, 1);
        ARepositoryWindowSendToTest.select(files, "mybook");
        AGuiTestSupport.menu(w, "Download from Internet");
        AGuiTestSupport.waitFor("download done", () -> new File(lib, "mybook.boo").length() == new File(site, "epubs/book/mybook.boo").length());
        assertArrayEquals(Files.readAllBytes(new File(site, "epubs/book/mybook.boo").toPath()),
                Files.readAllBytes(new File(lib, "mybook.boo").toPath()));
        // The stand-in logs a request after its answer: wait for the line.
        java.util.List<String> log = AMainWindowUpdateTest.gets(port, 1);
        assertTrue(log.toString(), log.get(0).matches(".*GET http://[^/ ]+/epubs/book/mybook.boo .*"));
        // The missing row is replaced by the stored book, not joined by a second one.
        AGuiTestSupport.waitFor("one mybook row", () -> ARepositoryWindowSendToTest.row(files, 1, "mybook") >= 0
                && "1".equals(String.valueOf(files.getValueAt(ARepositoryWindowSendToTest.row(files, 1, "mybook"), 4))));
        assertEquals(6, files.getRowCount());
    }
}
