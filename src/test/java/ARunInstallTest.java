/*
 * Checks the installer entry point end to end. It builds a zip holding a directory entry, a large
 * jar two folders deep and a small root-level text file. It runs ARunInstall.main on a separate
 * thread while System.out is redirected into a buffer. Afterwards it checks four things: that the
 * files landed flat in the working folder with their contents and entry times, the exit status,
 * and the progress lines that were printed.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/** ARunInstall <zip>: each entry into the current folder without its folder part, with its time, then ebrsclwj.bat. */
public class ARunInstallTest {

    @Test
    public void extractsEachEntryHereWithItsTimeThenTriesTheBatchFile() throws Exception {
        AGuiTestSupport.freshStart();
        File zip = File.createTempFile("update", ".zip");
        // The parsed time has zero seconds, so it survives the zip format's two-second time
        // resolution and compares exactly with lastModified.
        long time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2004-03-14 10:15:00").getTime();
        byte[] big = new byte[250000];
        // A fixed seed makes the 250000 bytes the same on every run. The size is past the
        // 200000-byte progress line asserted below.
        new java.util.Random(1).nextBytes(big);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A bare directory entry comes first, written with no data.
            out.putNextEntry(new ZipEntry("install/"));
            for (String name : new String[] {"install/lib/ebrsclwj.jar", "readme.txt"}) {
                ZipEntry e = new ZipEntry(name);
                e.setTime(time);
                out.putNextEntry(e);
                out.write(name.endsWith(".jar") ? big : "read me".getBytes());
            }
        }
        PrintStream stdout = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // An autoflushing stream means everything the run printed is in buf once the thread has
        // finished.
        System.setOut(new PrintStream(buf, true));
        Thread run = new Thread(() -> { // off the runner's thread, where the exit is not trapped
            try {
                ARunInstall.main(new String[] {zip.getPath()});
            } catch (SecurityException exit) {
            }
        });
        run.start();
        run.join(30000);
        // Standard output is restored before any assertion, so failure messages print normally.
        System.setOut(stdout);
        String out = buf.toString();
        // Exit status 0 is expected even though, as asserted below, the batch file could not be
        // started.
        assertEquals(Integer.valueOf(0), AGuiTestSupport.exitStatus);
        // The jar lands as ebrsclwj.jar in the current folder; its install/lib/ prefix is dropped.
        assertArrayEquals(big, Files.readAllBytes(new File("ebrsclwj.jar").toPath()));
        assertEquals("read me", new String(Files.readAllBytes(new File("readme.txt").toPath())));
        assertEquals(time, new File("ebrsclwj.jar").lastModified());
        assertEquals(time, new File("readme.txt").lastModified());
        assertTrue(out, out.contains("Extracting: install/lib/ebrsclwj.jar: 200000\n"));
        assertTrue(out, out.contains("Extracting: install/lib/ebrsclwj.jar: complete, 250000 bytes\n"));
        assertTrue(out, out.contains("Cannot run program \"ebrsclwj.bat\""));
        // The log must end with the Exit line naming the zip path.
        assertTrue(out, out.endsWith("Exit:" + zip.getPath() + "\n"));
    }
}
