// Stand-in for the documentation web site and for the HTTP proxy in front of it (Internet sources,
// Download from Internet, descriptor lists, the update check): serves a local folder on 127.0.0.1.
//   java stubs/HttpStub.java <port> <folder>      (port 0 picks a free port)
// Plain requests (GET /epubs/df/ebrscrt.des) and proxy requests whose request URI is absolute
// (GET http://any.host/epubs/df/ebrscrt.des) are both answered from <folder>/<path>, whatever the
// host: 200 with Content-Length, or 404. GET and HEAD only. Each request is logged to stdout.
// JDK only (com.sun.net.httpserver), single-file source launch, no package.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;

public class HttpStub {

    static Path root;

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: java HttpStub.java <port> <folder>");
            System.exit(2);
        }
        root = Paths.get(args[1]).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", HttpStub::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        log("HttpStub listening on 127.0.0.1:" + server.getAddress().getPort() + ", folder " + root);
    }

    static synchronized void log(String line) {
        System.out.println(new SimpleDateFormat("HH:mm:ss").format(new Date()) + " " + line);
        System.out.flush();
    }

    static void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        // For a proxy request the URI is absolute (http://host/path); getPath() is the path alone.
        String path = ex.getRequestURI().getPath();
        if (path == null || path.isEmpty()) path = "/";
        Path file = root.resolve(path.substring(1)).normalize();
        int status;
        long length = 0;
        try {
            if (!method.equals("GET") && !method.equals("HEAD")) {
                status = 405;
                ex.getResponseHeaders().set("Allow", "GET, HEAD");
                ex.sendResponseHeaders(status, -1);
            } else if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                status = 404;
                byte[] body = ("Not found: " + path + "\n").getBytes(StandardCharsets.US_ASCII);
                ex.getResponseHeaders().set("Content-Type", "text/plain");
                if (method.equals("HEAD")) {
                    ex.sendResponseHeaders(status, -1);
                } else {
                    ex.sendResponseHeaders(status, body.length);
                    try (OutputStream os = ex.getResponseBody()) { os.write(body); }
                }
            } else {
                status = 200;
                byte[] body = Files.readAllBytes(file);
                length = body.length;
                ex.getResponseHeaders().set("Content-Type", contentType(file));
                if (method.equals("HEAD")) {
                    ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
                    ex.sendResponseHeaders(status, -1);
                } else {
                    // A length of 0 would mean chunked to HttpServer; -1 sends Content-Length: 0.
                    ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
                    try (OutputStream os = ex.getResponseBody()) { os.write(body); }
                }
            }
        } finally {
            ex.close();
        }
        log(method + " " + ex.getRequestURI() + " from " + ex.getRemoteAddress().getAddress().getHostAddress()
                + " -> " + status + (status == 200 ? " (" + length + " bytes)" : ""));
    }

    static String contentType(Path file) {
        String n = file.getFileName().toString().toLowerCase(Locale.ROOT);
        if (n.endsWith(".htm") || n.endsWith(".html")) return "text/html";
        if (n.endsWith(".txt") || n.endsWith(".des") || n.endsWith(".bks") || n.endsWith(".pac")) return "text/plain";
        return "application/octet-stream";
    }
}
