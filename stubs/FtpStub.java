// Stand-in for the FTP host of a repository (host types 1, 3 and 4): a small passive-mode FTP
// server on 127.0.0.1 that keeps its files in a local folder.
//   java stubs/FtpStub.java <port> <folder> mvs|unix      (port 0 picks a free port)
// mvs:  a flat set of sequential data sets, one plain file per data set named by its DSN in
//       upper case (DOC.BOOKS.MYBOOK.BOOK); LIST gives the ten-column data set listing.
// unix: the folder is the root "/" of a directory tree; LIST gives "ls -l" lines.
// TYPE A carries text: CRLF from the client is stored as LF, stored LF goes out as CRLF.
// TYPE I carries bytes unchanged. Every command and reply is logged to stdout.
// JDK only, single-file source launch, no package.

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * A local FTP server that starts one thread per control connection. Each session must see USER and
 * PASS before other commands. A PASV listener is accepted on its own thread and used by the next
 * transfer. In mvs mode names map to upper-case data set files in one folder; in unix mode they
 * map to a path tree kept inside the folder.
 */
public class FtpStub {

    static Path root;
    static boolean mvs;
    static final AtomicInteger sessions = new AtomicInteger();
    static final Pattern DSN = Pattern.compile("[A-Z0-9@#${}-]+(\\.[A-Z0-9@#${}-]+)*");
    static final int TIMEOUT = 30000;

    public static void main(String[] args) throws Exception {
        if (args.length != 3 || !(args[2].equals("mvs") || args[2].equals("unix"))) {
            System.err.println("usage: java FtpStub.java <port> <folder> mvs|unix");
            System.exit(2);
        }
        root = Paths.get(args[1]).toAbsolutePath().normalize();
        Files.createDirectories(root);
        mvs = args[2].equals("mvs");
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getByName("127.0.0.1"));
        log("FtpStub listening on 127.0.0.1:" + server.getLocalPort() + ", folder " + root + ", mode " + args[2]);
        while (true) {
            Socket s = server.accept();
            int id = sessions.incrementAndGet();
            new Thread(() -> new Session(id, s).run(), "ftp-" + id).start();
        }
    }

    static synchronized void log(String line) {
        System.out.println(new SimpleDateFormat("HH:mm:ss").format(new Date()) + " " + line);
        System.out.flush();
    }

    /** LF and CRLF become CRLF (wire form of TYPE A). */
    static byte[] toWire(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(in.length + in.length / 16);
        for (int i = 0; i < in.length; i++) {
            if (in[i] == '\n' && (i == 0 || in[i - 1] != '\r')) out.write('\r');
            out.write(in[i]);
        }
        return out.toByteArray();
    }

    /** CRLF becomes LF (stored form of TYPE A); bare LF stays. */
    static byte[] fromWire(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(in.length);
        for (int i = 0; i < in.length; i++) {
            if (in[i] == '\r' && i + 1 < in.length && in[i + 1] == '\n') continue;
            out.write(in[i]);
        }
        return out.toByteArray();
    }

    static class Session {
        final int id;
        final Socket control;
        OutputStream out;
        String user;
        boolean loggedIn;
        boolean ascii = true;
        String cwd = "/";          // unix mode: current directory
        String prefix = "";        // mvs mode: working prefix for unquoted names, "" or ends with '.'
        Path renameFrom;
        ServerSocket pasvSocket;
        CompletableFuture<Socket> pasvData;

        Session(int id, Socket control) {
            this.id = id;
            this.control = control;
        }

        void run() {
            log("[" + id + "] connected from " + control.getRemoteSocketAddress());
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(control.getInputStream(), StandardCharsets.ISO_8859_1));
                out = control.getOutputStream();
                reply("220 FtpStub ready (" + (mvs ? "mvs" : "unix") + " mode)");
                String line;
                while ((line = in.readLine()) != null) {
                    // Drop Telnet interrupt bytes (IAC IP IAC DM) that may precede ABOR.
                    int start = 0;
                    while (start < line.length() && (line.charAt(start) < 0x20 || line.charAt(start) > 0x7e)) start++;
                    line = line.substring(start).trim();
                    if (line.isEmpty()) continue;
                    int sp = line.indexOf(' ');
                    String verb = (sp < 0 ? line : line.substring(0, sp)).toUpperCase(Locale.ROOT);
                    String arg = sp < 0 ? "" : line.substring(sp + 1).trim();
                    log("[" + id + "] > " + (verb.equals("PASS") ? "PASS ****" : line));
                    if (!handle(verb, arg)) break;
                }
            } catch (IOException e) {
                log("[" + id + "] " + e);
            } finally {
                closePasv();
                try { control.close(); } catch (IOException e) { }
                log("[" + id + "] closed");
            }
        }

        void reply(String text) throws IOException {
            out.write((text + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            log("[" + id + "] < " + text);
        }

        /** Returns false after QUIT. */
        boolean handle(String verb, String arg) throws IOException {
            switch (verb) {
                case "USER": user = arg; loggedIn = false; reply("331 Send password please."); return true;
                case "PASS":
                    if (user == null) { reply("503 Login with USER first."); return true; }
                    // Any password is accepted and never checked. A real FTP server verifies the
                    // password before replying 230.
                    loggedIn = true; reply("230 " + user + " is logged on."); return true;
                case "QUIT": reply("221 Quit command received. Goodbye."); return false;
                case "NOOP": reply("200 NOOP command successful."); return true;
                default:
            }
            if (!loggedIn) { reply("530 Not logged in."); return true; }
            switch (verb) {
                // Every SITE command gets 200, whatever its argument, and nothing in the session
                // changes. Real servers act on SITE subcommands or reject them.
                case "SITE": reply("200 SITE command was accepted"); break;
                case "MODE":
                    if (arg.equalsIgnoreCase("S")) reply("200 Data transfer mode is Stream");
                    else reply("504 Only MODE S is supported");
                    break;
                case "STRU":
                    if (arg.equalsIgnoreCase("F")) reply("200 Data structure is File");
                    else reply("504 Only STRU F is supported");
                    break;
                case "TYPE": type(arg); break;
                case "PASV": pasv(); break;
                case "LIST": list(arg, true); break;
                case "NLST": list(arg, false); break;
                case "RETR": retr(arg); break;
                case "STOR": stor(arg); break;
                case "DELE": dele(arg); break;
                case "RNFR": rnfr(arg); break;
                case "RNTO": rnto(arg); break;
                case "CWD": cwd(arg); break;
                case "CDUP": cwd(".."); break;
                case "PWD": reply(mvs ? "257 \"'" + prefix + "'\" is working directory." : "257 \"" + cwd + "\" is the current directory."); break;
                case "MKD": mkd(arg); break;
                // ABOR always answers that no transfer is running, because each transfer here
                // finishes inside its own command.
                case "ABOR": closePasv(); reply("226 No transfer in progress."); break;
                default: reply("502 Command not implemented: " + verb);
            }
            return true;
        }

        void type(String arg) throws IOException {
            String t = arg.toUpperCase(Locale.ROOT);
            if (t.equals("A") || t.startsWith("A ")) { ascii = true; reply("200 Representation type is Ascii NonPrint"); }
            else if (t.equals("I") || t.equals("L 8")) { ascii = false; reply("200 Representation type is Image"); }
            else reply("504 Type not supported: " + arg);
        }

        // ----- passive data connection -------------------------------------------------------

        void pasv() throws IOException {
            closePasv();
            ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
            ss.setSoTimeout(TIMEOUT);
            pasvSocket = ss;
            CompletableFuture<Socket> f = new CompletableFuture<>();
            pasvData = f;
            // Accept at once: the client connects right after the 227, before LIST/RETR/STOR.
            Thread t = new Thread(() -> {
                try { f.complete(ss.accept()); } catch (IOException e) { f.completeExceptionally(e); }
                finally { try { ss.close(); } catch (IOException e) { } }
            }, "ftp-" + id + "-data");
            t.setDaemon(true);
            t.start();
            int p = ss.getLocalPort();
            reply("227 Entering Passive Mode (127,0,0,1," + (p / 256) + "," + (p % 256) + ")");
        }

        /** The connection made after the last PASV, or null (425 sent). */
        Socket takeData() throws IOException {
            CompletableFuture<Socket> f = pasvData;
            pasvData = null;
            pasvSocket = null;
            if (f == null) { reply("425 Use PASV first."); return null; }
            try {
                Socket s = f.get(TIMEOUT, TimeUnit.MILLISECONDS);
                s.setSoTimeout(300000);
                return s;
            } catch (Exception e) {
                reply("425 Data connection was not made.");
                return null;
            }
        }

        void closePasv() {
            CompletableFuture<Socket> f = pasvData;
            ServerSocket ss = pasvSocket;
            pasvData = null;
            pasvSocket = null;
            if (ss != null) try { ss.close(); } catch (IOException e) { }
            if (f != null) f.thenAccept(s -> { try { s.close(); } catch (IOException e) { } });
        }

        void sendData(byte[] data, String what) throws IOException {
            Socket s = takeData();
            if (s == null) return;
            reply("150 Opening " + (ascii ? "ASCII" : "BINARY") + " mode data connection for " + what);
            try (Socket d = s) {
                d.getOutputStream().write(data);
                d.getOutputStream().flush();
            } catch (IOException e) {
                reply("426 Connection closed; transfer aborted.");
                return;
            }
            reply("226 Transfer complete.");
        }

        // ----- names ------------------------------------------------------------------------

        /** mvs: the file of a data set name, quoted (fully qualified) or relative to the prefix. */
        Path dsnFile(String arg) {
            String dsn = dsnOf(arg);
            return DSN.matcher(dsn).matches() ? root.resolve(dsn) : null;
        }

        String dsnOf(String arg) {
            String a = arg.trim();
            if (a.startsWith("'")) {
                a = a.substring(1);
                if (a.endsWith("'")) a = a.substring(0, a.length() - 1);
            } else {
                a = prefix + a;
            }
            return a.toUpperCase(Locale.ROOT);
        }

        /** unix: the absolute path of a name relative to cwd, normalized, never above "/". */
        String unixPath(String arg) {
            String full = arg.startsWith("/") ? arg : cwd + "/" + arg;
            List<String> parts = new ArrayList<>();
            for (String p : full.split("/")) {
                if (p.isEmpty() || p.equals(".")) continue;
                if (p.equals("..")) { if (!parts.isEmpty()) parts.remove(parts.size() - 1); }
                else parts.add(p);
            }
            return "/" + String.join("/", parts);
        }

        Path unixFile(String arg) {
            Path p = root.resolve(unixPath(arg).substring(1)).normalize();
            return p.startsWith(root) ? p : null;
        }

        Path file(String arg) {
            return mvs ? dsnFile(arg) : unixFile(arg);
        }

        // ----- commands ---------------------------------------------------------------------

        void retr(String arg) throws IOException {
            Path f = file(arg);
            if (f == null || !Files.isRegularFile(f)) {
                closePasv();
                reply("550 " + arg + " not found.");
                return;
            }
            byte[] data = Files.readAllBytes(f);
            sendData(ascii ? toWire(data) : data, arg + " (" + data.length + " bytes)");
        }

        void stor(String arg) throws IOException {
            Path f = file(arg);
            if (f == null || Files.isDirectory(f) || !Files.isDirectory(f.getParent())) {
                closePasv();
                reply("553 Cannot store " + arg + ".");
                return;
            }
            Socket s = takeData();
            if (s == null) return;
            reply("150 Opening " + (ascii ? "ASCII" : "BINARY") + " mode data connection for " + arg);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (Socket d = s) {
                d.getInputStream().transferTo(buf);
            } catch (IOException e) {
                reply("426 Connection closed; transfer aborted.");
                return;
            }
            byte[] data = ascii ? fromWire(buf.toByteArray()) : buf.toByteArray();
            Files.write(f, data);
            reply("226 Transfer complete: " + data.length + " bytes stored.");
        }

        void dele(String arg) throws IOException {
            Path f = file(arg);
            if (f == null || !Files.isRegularFile(f)) { reply("550 " + arg + " not found."); return; }
            Files.delete(f);
            reply("250 " + arg + " deleted.");
        }

        void rnfr(String arg) throws IOException {
            Path f = file(arg);
            if (f == null || !Files.exists(f)) { renameFrom = null; reply("550 " + arg + " not found."); return; }
            renameFrom = f;
            reply("350 RNFR accepted. Please supply new name for RNTO.");
        }

        void rnto(String arg) throws IOException {
            Path from = renameFrom;
            renameFrom = null;
            if (from == null) { reply("503 RNFR required first."); return; }
            Path to = file(arg);
            if (to == null || !Files.isDirectory(to.getParent())) { reply("553 Cannot rename to " + arg + "."); return; }
            try {
                Files.move(from, to, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                reply("550 Rename failed: " + e.getMessage());
                return;
            }
            reply("250 Rename successful.");
        }

        void cwd(String arg) throws IOException {
            if (mvs) {
                String p;
                if (arg.equals("..")) {
                    String q = prefix.endsWith(".") ? prefix.substring(0, prefix.length() - 1) : prefix;
                    p = q.lastIndexOf('.') < 0 ? "" : q.substring(0, q.lastIndexOf('.') + 1);
                } else {
                    p = dsnOf(arg);
                    if (!p.isEmpty() && !p.endsWith(".")) p += ".";
                }
                if (!p.isEmpty() && !DSN.matcher(p.substring(0, p.length() - 1)).matches()) {
                    reply("550 Invalid prefix " + arg);
                    return;
                }
                prefix = p;
                reply("250 \"'" + prefix + "'\" is working directory name prefix.");
                return;
            }
            Path d = unixFile(arg);
            if (d == null || !Files.isDirectory(d)) { reply("550 " + arg + ": No such directory."); return; }
            cwd = unixPath(arg);
            reply("250 CWD command successful. \"" + cwd + "\" is current directory.");
        }

        void mkd(String arg) throws IOException {
            // In mvs mode d stays null, so MKD always fails with 550.
            Path d = mvs ? null : unixFile(arg);
            if (d == null || Files.exists(d) || !Files.isDirectory(d.getParent())) { reply("550 Cannot create " + arg + "."); return; }
            Files.createDirectory(d);
            reply("257 \"" + unixPath(arg) + "\" created.");
        }

        void list(String arg, boolean longForm) throws IOException {
            // Options such as "-l" or "-a" are ignored.
            String a = arg;
            while (a.startsWith("-")) {
                int sp = a.indexOf(' ');
                a = sp < 0 ? "" : a.substring(sp + 1).trim();
            }
            List<String> lines = mvs ? mvsListing(a, longForm) : unixListing(a, longForm);
            if (lines == null) { closePasv(); reply("550 " + a + ": No such file or directory."); return; }
            StringBuilder sb = new StringBuilder();
            for (String l : lines) sb.append(l).append("\r\n");
            sendData(sb.toString().getBytes(StandardCharsets.ISO_8859_1), "listing");
        }

        /** Header, then one line per data set whose name matches the pattern ('*' any text, '%' one character). */
        List<String> mvsListing(String arg, boolean longForm) throws IOException {
            String pattern = arg.isEmpty() ? prefix + "*" : dsnOf(arg);
            StringBuilder re = new StringBuilder();
            for (char c : pattern.toCharArray()) {
                if (c == '*') re.append(".*");
                else if (c == '%') re.append('.');
                else re.append(Pattern.quote(String.valueOf(c)));
            }
            Pattern p = Pattern.compile(re.toString());
            List<String> names = new ArrayList<>();
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(root)) {
                for (Path f : ds) {
                    String n = f.getFileName().toString();
                    if (Files.isRegularFile(f) && DSN.matcher(n).matches() && p.matcher(n).matches()) names.add(n);
                }
            }
            Collections.sort(names);
            List<String> lines = new ArrayList<>();
            if (!longForm) {
                for (String n : names) lines.add("'" + n + "'");
                return lines;
            }
            // The header and each row use fixed values for volume, unit, Dsorg and the record
            // attributes, which depend only on the name's suffix. The Referred date is the file's
            // last-modified time. A real listing shows each data set's stored attributes.
            lines.add("Volume Unit    Referred Ext Used Recfm Lrecl BlkSz Dsorg Dsname");
            SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd");
            for (String n : names) {
                Path f = root.resolve(n);
                long size = Files.size(f);
                boolean text = n.endsWith(".BKSHELF") || n.endsWith(".BKLSHELF");
                String recfm = text ? "VB" : "FBS";
                int lrecl = text ? 259 : 4096;
                int blksz = text ? 6233 : 4096;
                // The client takes (Ext + Used) * BlkSz as the size: the size rounded up to a block.
                long blocks = (size + blksz - 1) / blksz;
                long ext = Math.min(blocks, 1);
                long used = blocks - ext;
                String date = day.format(new Date(Files.getLastModifiedTime(f).toMillis()));
                lines.add(String.format(Locale.ROOT, "DOC001 3390   %s %3d %4d  %-4s %5d %5d  PS  '%s'",
                        date, ext, used, recfm, lrecl, blksz, n));
            }
            return lines;
        }

        /** "ls -l" lines of a directory (or of one file); null when it does not exist. */
        List<String> unixListing(String arg, boolean longForm) throws IOException {
            Path target = unixFile(arg.isEmpty() ? "." : arg);
            if (target == null || !Files.exists(target)) return null;
            List<Path> entries = new ArrayList<>();
            if (Files.isDirectory(target)) {
                try (DirectoryStream<Path> ds = Files.newDirectoryStream(target)) {
                    for (Path f : ds) entries.add(f);
                }
            } else {
                entries.add(target);
            }
            Collections.sort(entries);
            List<String> lines = new ArrayList<>();
            if (!longForm) {
                for (Path f : entries) lines.add(f.getFileName().toString());
                return lines;
            }
            SimpleDateFormat day = new SimpleDateFormat("MMM dd  yyyy", Locale.US);
            long total = 0;
            for (Path f : entries) {
                boolean dir = Files.isDirectory(f);
                long size = dir ? 4096 : Files.size(f);
                total += (size + 1023) / 1024;
                String date = day.format(new Date(Files.getLastModifiedTime(f).toMillis()));
                // Owner, group, permission bits and link counts are fixed. Directories always show
                // 4096 bytes, whatever the file system holds.
                lines.add(String.format(Locale.ROOT, "%s %3d DOCUSER  SYS1  %10d %s %s",
                        dir ? "drwxr-xr-x" : "-rw-r--r--", dir ? 2 : 1, size, date, f.getFileName()));
            }
            lines.add(0, "total " + total);
            return lines;
        }
    }
}
