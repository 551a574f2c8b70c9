import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/** Cancel in the transfer progress window. */
public class ATransferProcessCancelTest {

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
