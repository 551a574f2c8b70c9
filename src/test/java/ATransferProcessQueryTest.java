import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** A file that cannot be written asks Try again / Skip this file / Stop transferring files; Cancel in the progress window. */
public class ATransferProcessQueryTest {

    @Test
    public void stopThenSkipThenTryAgain() throws Exception {
        AGuiTestSupport.freshStart();
        File from = ARepositoryWindowSendToTest.library("from");
        File to = ARepositoryWindowSendToTest.dir("to");
        File blocker = new File(to, "mybook.boo");
        blocker.mkdir(); // a folder where the book should go
        ARepositoryWindowSendToTest.start(ARepositoryWindowSendToTest.local("From", from, true),
                ARepositoryWindowSendToTest.local("To", to, true));
        ARepositoryWindow w = ARepositoryWindowSendToTest.open("From", true);
        ARepositoryWindowSendToTest.select(ARepositoryWindowSendToTest.tab(w, 0), "MYSHELF");

        // Stop: nothing after the failing book is sent (books go first, the shelf last).
        Thread stop = AGuiTestSupport.answer("Query", "Stop transferring files");
        ARepositoryWindowSendToTest.createCatalogAnswers();
        ARepositoryWindowSendToTest.sendTo(w, "Repository - To");
        stop.join(30000);
        ARepositoryWindowSendToTest.filesOf("To", 1);
        assertTrue(new File(to, "secbook.boo").isFile());
        assertTrue(!new File(to, "myshelf.bks").exists());

        // Skip: the rest is sent, the book stays out.
        Thread skip = AGuiTestSupport.answer("Query", "Skip this file");
        ARepositoryWindowSendToTest.select(ARepositoryWindowSendToTest.tab(w, 0), "MYSHELF");
        ARepositoryWindowSendToTest.sendTo(w, "Repository - To");
        skip.join(30000);
        ARepositoryWindowSendToTest.assertFiles(to, "myindex.bki", "myshelf.bks");
        assertTrue(blocker.isDirectory());

        // Try again, once the obstacle is gone: the book is sent.
        Thread retry = new Thread(() -> {
            java.awt.Dialog d = AGuiTestSupport.dialog("Query");
            blocker.delete();
            AGuiTestSupport.pause(100); // as answer does: a click before the shown event is lost
            AGuiTestSupport.onEdt(() -> { });
            AGuiTestSupport.click(d, "Try again");
        });
        retry.start();
        ARepositoryWindowSendToTest.select(ARepositoryWindowSendToTest.tab(w, 0), "MYSHELF");
        ARepositoryWindowSendToTest.sendTo(w, "Repository - To");
        retry.join(30000);
        AGuiTestSupport.waitFor("book sent", () -> blocker.isFile() && blocker.length() == new File(from, "mybook.boo").length());
        assertEquals(4, to.list().length);
    }

    /** Cancel in the progress window stops the set before the next file. */
    @Test
    public void cancelInTheProgressWindow() throws Exception {
        AGuiTestSupport.freshStart();
        File from = ARepositoryWindowSendToTest.library("from");
        File to = ARepositoryWindowSendToTest.dir("to");
        new File(to, "mybook.boo").mkdir();
        AMainWindow main = ARepositoryWindowSendToTest.start(ARepositoryWindowSendToTest.local("From", from, true),
                ARepositoryWindowSendToTest.local("To", to, true));
        ARepositoryWindow w = ARepositoryWindowSendToTest.open("From", true);
        ARepositoryWindowSendToTest.select(ARepositoryWindowSendToTest.tab(w, 0), "MYSHELF");
        Thread cancel = new Thread(() -> {
            java.awt.Dialog d = AGuiTestSupport.dialog("Query"); // the transfer waits here
            ATransferProgressWindow p = AGuiTestSupport.find(main.getDeskTopPane(), ATransferProgressWindow.class, x -> true);
            AGuiTestSupport.click(p, "Cancel");
            AGuiTestSupport.click(d, "Skip this file");
        });
        cancel.start();
        ARepositoryWindowSendToTest.createCatalogAnswers();
        ARepositoryWindowSendToTest.sendTo(w, "Repository - To");
        cancel.join(30000);
        ARepositoryWindowSendToTest.filesOf("To", 1);
        assertEquals(2, to.list().length); // secbook.boo and the folder
    }
}
