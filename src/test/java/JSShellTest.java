/*
 * Runs JSShell.main inside the test JVM, with System.in and System.out swapped for in-memory
 * streams, and checks the captured text. One test runs a temporary PAC script with two arguments;
 * the other sends statements on standard input.
 */
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

/** JSShell on its own: a PAC file with arguments, and statements from standard input. */
public class JSShellTest {

    /**
     * Gives JSShell.main the given stdin and returns all it printed. System.in and System.out
     * belong to the whole JVM, so two calls running at the same time would mix their output.
     */
    static String run(String stdin, String... args) {
        PrintStream out = System.out;
        InputStream in = System.in;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        System.setIn(new ByteArrayInputStream(stdin.getBytes()));
        try {
            JSShell.main(args);
        } finally {
            // Restoring the streams in finally means that if main throws, later tests still print
            // to the real console and read the real input.
            System.setOut(out);
            System.setIn(in);
        }
        return buf.toString();
    }

    @Test
    public void pacFileGetsItsArgumentsAndItsAnswerIsPrinted() throws Exception {
        File pac = File.createTempFile("proxy", ".pac");
        Files.write(pac.toPath(), ("function FindProxyForURL(url, host) {\n"
                + "  print('asked', url, host);\n"
                + "  if (isInNet(dnsResolve(host), '10.0.0.0', '255.0.0.0')) return 'DIRECT';\n"
                + "  return 'PROXY 127.0.0.1:8080';\n"
                + "}\n"
                + "FindProxyForURL(arguments[0], arguments[1]);\n").getBytes());
        // Stdin is empty here. The script path comes first, and the URL and host that follow are
        // expected to reach the script as arguments[0] and arguments[1].
        String out = run("", pac.getPath(), "http://docs.example/epubs", "localhost");
        assertTrue(out, out.contains("asked http://docs.example/epubs localhost\n"));
        assertTrue(out, out.contains("Resolved:localhost/127.0.0.1"));
        assertTrue(out, out.endsWith("Returned proxy name:PROXY 127.0.0.1:8080\n"));
    }

    @Test
    public void statementsFromStandardInput() {
        String out = run("print('sum', 1 + 2)\n"
                + "function inTen(ip) {\n"
                + "  return isInNet(ip, '10.0.0.0', '255.0.0.0');\n"
                + "}\n"
                + "print(inTen('10.9.9.9'), inTen('11.0.0.0'), inTen('138.1.2.3'))\n");
        assertTrue(out, out.startsWith("sum 3\n"));
        assertTrue(out, out.contains("true false false\n"));
        assertTrue(out, out.endsWith("Returned proxy name:null\n"));
    }
}
