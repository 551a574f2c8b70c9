import static org.junit.Assert.assertEquals;

import java.awt.Dialog;
import java.io.File;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.Test;

/** The FTP Logon window on the way of a transfer: asked for a missing password, and after a failed connection. */
public class ATransferProcessLogonTest {

    /** On another thread: fills the FTP Logon window's user id and password (if given) and clicks the button. */
    static Thread logon(String password, String button) {
        Thread t = new Thread(() -> {
            Dialog d = AGuiTestSupport.dialog("FTP Logon");
            if (password != null) {
                JTextField user = AGuiTestSupport.find(d, JTextField.class, f -> f.isEditable() && !(f instanceof JPasswordField));
                JPasswordField pass = AGuiTestSupport.find(d, JPasswordField.class, f -> true);
                AGuiTestSupport.onEdt(() -> {
                    user.setText("DOCUSER");
                    pass.setText(password);
                });
            }
            AGuiTestSupport.click(d, button);
        }, "logon");
        t.setDaemon(true);
        t.start();
        return t;
    }

    @Test
    public void passwordAskedThenHostGoneAndCancelled() throws Exception {
        AGuiTestSupport.freshStart();
        File from = ARepositoryWindowSendToTest.library("from");
        File mvs = ARepositoryWindowSendToTest.dir("mvs");
        int port = AGuiTestSupport.freePort();
        Process host = AGuiTestSupport.startStub("FtpStub.java", port, mvs.getPath(), "mvs");
        ARepositoryWindowSendToTest.start(ARepositoryWindowSendToTest.local("From", from, true),
                ARepositoryWindowSendToTest.ftp("Mvs", 1, port, null));
        ARepository target = ARepositoryWindowSendToTest.repository("Mvs");
        target.setFtpUserid("");
        target.setFtpPassword("");
        ARepositoryWindow w = ARepositoryWindowSendToTest.open("From", true);
        ARepositoryWindowSendToTest.select(ARepositoryWindowSendToTest.tab(w, 0), "OTHSHELF");
        Thread asked = logon("secret", "OK");
        ARepositoryWindowSendToTest.createCatalogAnswers();
        ARepositoryWindowSendToTest.sendTo(w, "Repository - Mvs");
        asked.join(30000);
        ARepositoryWindowSendToTest.assertFiles(mvs, "DOC.SHELVES.OTHSHELF.BKSHELF", "DOC.BOOKS.OTHBOOK.BOOK", "DOC.BOOKS.SECBOOK.BOOK");
        ARepositoryWindowSendToTest.filesOf("Mvs", 3);

        // The host goes away: the logon window comes back with the error, and Cancel ends the send.
        host.destroy();
        host.waitFor();
        ARepositoryWindowSendToTest.select(ARepositoryWindowSendToTest.tab(w, 0), "MYSHELF");
        Thread cancelled = logon(null, "Cancel");
        ARepositoryWindowSendToTest.sendTo(w, "Repository - Mvs");
        cancelled.join(60000);
        assertEquals(false, cancelled.isAlive());
        assertEquals(4, mvs.list().length); // the three and the bookcase
        ARepositoryWindowSendToTest.filesOf("Mvs", 3);
    }
}
