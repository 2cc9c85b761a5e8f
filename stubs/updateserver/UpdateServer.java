package updateserver;

import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in for the update server. GET /android_agent/update.php?pkgname=P answers, as plain text,
 * the latest version code kept for P in a properties file (lines "P=versionCode"), read anew on
 * each request; 404 when P has none. Usage: UpdateServer PORT FILE (PORT 0 takes a free one).
 */
public class UpdateServer {
    private final HttpServer server;

    public UpdateServer(int port, final String versionsFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/android_agent/update.php", exchange -> {
            String pkgname = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals("pkgname") && kv.length == 2) {
                    pkgname = URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
                }
            }
            Properties versions = new Properties();
            try (InputStream in = new FileInputStream(versionsFile)) {
                versions.load(in);
            }
            String version = pkgname == null ? null : versions.getProperty(pkgname);
            byte[] body = (version == null ? "" : version.trim()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(version == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("update server on http://127.0.0.1:" + server.getPort() + "/android_agent/update.php");
    }
}
