/*
 * Checks the bookshelf update job of the repository window against an FTP stub server: once for
 * one selected shelf on an MVS-style host and once for all shelves on a Unix-style file tree. Each
 * test starts clean and launches the stub on a free port, then opens the repository window. Dialog
 * answers are set up on helper threads before the menu item is clicked, so each prompt is answered
 * when it appears. The test then waits for the completion message and reads back the shelf files
 * the stub holds.
 */
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTable;

import org.junit.Test;

/** Update bookshelves (job 9): shelves re-transferred with their data set names rewritten, catalog rebuilt. */
public class ARepositoryWindowUpdateShelvesTest {

    static String read(File f) throws Exception {
        // Uses the platform default charset, the same one the getBytes calls below use, so a read,
        // replace and write round trip leaves the other bytes as they were.
        return new String(Files.readAllBytes(f.toPath()));
    }

    @Test
    public void selectedShelfOnMvsGetsTheDataSetNamesOfItsBooks() throws Exception {
        AGuiTestSupport.freshStart();
        // The book was moved: the shelf still names it under OLD.BOOKS.
        File mvs = ARepositoryWindowSendToTest.mvsLibrary("OLD.BOOKS");
        int port = AGuiTestSupport.freePort();
        // The stub serves the folder built above in its "mvs" mode, which is why the shelf is read
        // back as DOC.SHELVES.MYSHELF.BKSHELF rather than as a .bks file.
        AGuiTestSupport.startStub("FtpStub.java", port, mvs.getPath(), "mvs");
        ARepositoryWindowSendToTest.start(ARepositoryWindowSendToTest.ftp("Mvs", 1, port, null));
        // Two Datasetnames answers of No are queued, one before the window opens and one before
        // the update, so a prompt raised at either point is answered.
        AGuiTestSupport.answer("Datasetnames", "No");
        ARepositoryWindow w = ARepositoryWindowSendToTest.open("Mvs", true);
        JTable shelves = ARepositoryWindowSendToTest.tab(w, 0);
        ARepositoryWindowSendToTest.select(shelves, "MYSHELF");
        // Meanwhile the shelf changed on the host: the update must start from the host's copy, not the cached one.
        File onHost = new File(mvs, "DOC.SHELVES.MYSHELF.BKSHELF");
        // Edits the shelf's date field directly in the stub's folder. The final assertion expects
        // the edited value, which shows that the update read the host copy.
        Files.write(onHost.toPath(), read(onHost).replace("BKSDATETIME=03/14/04", "BKSDATETIME=05/01/04").getBytes());
        AGuiTestSupport.answer("Confirm", "OK");
        AGuiTestSupport.answer("Datasetnames", "No");
        // The returned thread waits for the completion message. Joining it for up to 60 s and then
        // requiring it to be dead fails the test if the message never appeared.
        Thread done = ARepositoryWindowSendToTest.answerText("Update bookshelf operation completed", "OK");
        AGuiTestSupport.menu(w, "Selected ...");
        done.join(60000);
        assertTrue(!done.isAlive());
        String now = read(new File(mvs, "DOC.SHELVES.MYSHELF.BKSHELF"));
        // All three must hold: the book's data set name now points under DOC.BOOKS, the OLD.BOOKS
        // prefix is gone, and the host's edited date survived.
        assertTrue(now, now.contains("BKMDSN=DOC.BOOKS.MYBOOK.BOOK") && !now.contains("OLD.BOOKS")
                && now.contains("BKSDATETIME=05/01/04"));
    }

    @Test
    public void allShelvesOnZosUnixAreRewrittenWithoutDataSetNames() throws Exception {
        AGuiTestSupport.freshStart();
        File docs = ARepositoryWindowSendToTest.library("hfs/docs");
        File shelf = new File(docs, "othshelf.bks");
        // Inserts a BKMDSN line right after the book name, so the shelf starts with a data set
        // name that the update on a Unix-style host must strip.
        Files.write(shelf.toPath(), read(shelf).replace("BKNAME=OTHBOOK", "BKNAME=OTHBOOK\nBKMDSN=OLD.BOOKS.OTHBOOK.BOOK").getBytes());
        int port = AGuiTestSupport.freePort();
        // The stub's root is the hfs folder, and the repository points at /docs/ beneath it, which
        // is the folder library("hfs/docs") filled.
        AGuiTestSupport.startStub("FtpStub.java", port, new File("hfs").getAbsolutePath(), "unix");
        ARepositoryWindowSendToTest.start(ARepositoryWindowSendToTest.ftp("Hfs", 3, port, "/docs/"));
        ARepositoryWindow w = ARepositoryWindowSendToTest.open("Hfs", true);
        JTable shelves = ARepositoryWindowSendToTest.tab(w, 0);
        // Both shelves must be listed before All is clicked, so the job has every row to work on.
        AGuiTestSupport.waitFor("shelves", () -> shelves.getRowCount() == 2);
        AGuiTestSupport.answer("Confirm", "OK");
        Thread done = ARepositoryWindowSendToTest.answerText("Update bookshelf operation completed", "OK");
        AGuiTestSupport.menu(w, "All ...");
        done.join(60000);
        assertTrue(!done.isAlive());
        String now = read(shelf);
        assertTrue(now, !now.contains("BKMDSN") && now.contains("BKNAME=OTHBOOK"));
        // The other shelf must still name its own book after being rewritten.
        assertTrue(read(new File(docs, "myshelf.bks")).contains("BKNAME=MYBOOK"));
        // After the catalog is rebuilt, the table must settle back to the same two rows.
        AGuiTestSupport.waitFor("shelves after", () -> shelves.getRowCount() == 2);
    }
}
