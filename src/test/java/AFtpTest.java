/*
 * Tests AFtp against hosts on this machine. The upload test starts an FtpStub process serving a
 * folder as a UNIX host and logs on through logon(). The other two tests use connect to open the
 * control connection to a ServerSocket, then write the host's replies on the accepted socket
 * themselves. This lets them control the timing and read exactly what the client sent.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

/** The FTP client of the transfers: an upload, a slow host's reply, and the abort of a transfer. */
public class AFtpTest {

    /** The logon of a UNIX host on this machine's port. */
    static AFtpLogonParameters unixHost(int port) {
        // The empty Vector is passed as is; only the host, port, user, password and UNIX type vary
        // between these tests.
        return new AFtpLogonParameters("127.0.0.1", String.valueOf(port), "DOCUSER", "secret", new Vector(), hostTypeEnum.UNIX);
    }

    /** A client connected to a host that this test plays on the returned socket. */
    static Socket connect(AFtp ftp, ServerSocket host) throws Exception {
        // The client connects before accept is called; the pending connection waits in the server
        // socket's queue, so accept returns it without blocking.
        AFtpReturnCode rc = ftp.openControlConnectionNoProxy(unixHost(host.getLocalPort()));
        assertEquals(0, rc.getProcessCode());
        return host.accept();
    }

    @Test
    public void putWithAProgressModeSendsTheFile() throws Exception {
        AGuiTestSupport.freshStart();
        // The FtpStub is given docs as its root, so the remote path "/mybook.boo" is checked below
        // as docs/mybook.boo.
        File docs = ARepositoryWindowSendToTest.dir("unix");
        int port = AGuiTestSupport.freePort();
        AGuiTestSupport.startStub("FtpStub.java", port, docs.getPath(), "unix");
        // freshStart has just emptied the working folder, so the local book is written into a
        // clean folder.
        File book = new File("mybook.boo");
        Files.write(book.toPath(), "the book's bytes".getBytes());
        AFtp ftp = new AFtp();
        ftp.setLogonParameters(unixHost(port));
        assertEquals(AFtp.FTP_COMPLETE, ftp.logon().getCommandCode());

        AFtpReturnCode rc = ftp.put(book.getAbsolutePath(), "/mybook.boo", 1);
        assertEquals(AFtp.FTP_COMPLETE, rc.getCommandCode());
        assertEquals("the book's bytes", new String(Files.readAllBytes(new File(docs, "mybook.boo").toPath())));
    }

    @Test
    public void aReplyThatWaitsForARecallIsAwaitedPastTheReadTimeout() throws Exception {
        AFtp ftp = new AFtp();
        try (ServerSocket host = new ServerSocket(0); Socket control = connect(ftp, host)) {
            OutputStream out = control.getOutputStream();
            // A "125-" line opens a multi-line reply, which only a line starting "125 " ends. The
            // second line is sent after the client's read timeout has passed, so
            // getResponseFromServer has to keep waiting through that timeout to see the final
            // line.
            Thread slow = new Thread(() -> {
                try {
                    out.write("125-Data set recall in progress\r\n".getBytes());
                    Thread.sleep(32000); // the client reads with a 30 s timeout
                    out.write("125 Storing data set\r\n".getBytes());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            slow.start();
            AFtpReturnCode rc = ftp.getResponseFromServer();
            // Process code 0 means no read failure was reported; the command code comes from the
            // final "125 " line.
            assertEquals(0, rc.getProcessCode());
            assertEquals(AFtp.FTP_PRELIM, rc.getCommandCode());
        }
    }

    @Test
    public void aborSendsTheTelnetInterruptThenAbor() throws Exception {
        AFtp ftp = new AFtp();
        try (ServerSocket host = new ServerSocket(0); Socket control = connect(ftp, host)) {
            // The reply is written from another thread while abor runs; the socket buffers it,
            // whether it arrives before or after the command is sent.
            Thread reply = new Thread(() -> {
                try {
                    control.getOutputStream().write("226 Abort successful\r\n".getBytes());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            reply.start();
            assertEquals(AFtp.FTP_COMPLETE, ftp.abor().getCommandCode());
            InputStream in = control.getInputStream();
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            // Bytes are collected up to the first '\n', which the loop drops, so the expected
            // array ends with '\r'.
            for (int b = in.read(); b != '\n'; b = in.read()) {
                got.write(b);
            }
            byte[] sent = {(byte) 0xFF, (byte) 0xF4, (byte) 0xFF, (byte) 0xF2, 'A', 'B', 'O', 'R', '\r'};
            assertArrayEquals(sent, got.toByteArray());
        }
    }
}
