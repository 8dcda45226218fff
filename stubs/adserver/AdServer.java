package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the theme SDK's ad server (the URLs GreedyAPI builds), on the JDK's HTTPS server
 * with the self-signed certificate of adserver.p12 beside the themes folder (password "adserver"),
 * which the tests' JVM trusts.
 * It serves the themes of a folder, one subfolder per theme id: init names the current theme
 * with a fresh random, its forced_update setting and the theme's requirements.json; delivery
 * sends a unit's file (404 when missing); sync keeps the posted session. It records every request.
 */
public class AdServer {

    /** One request as received: method, decoded path, query and the DEVICE_* headers. */
    public static class Hit {
        public String method;
        public String path;
        public String query;
        public final Map<String, String> headers = new LinkedHashMap<String, String>();
    }

    public final List<Hit> hits = new CopyOnWriteArrayList<Hit>();
    public final List<Map<String, String>> sessions = new CopyOnWriteArrayList<Map<String, String>>();
    public volatile String currentTheme = null;
    public volatile boolean forcedUpdate = false;
    /** Sends bodies chunked, with no Content-Length. */
    public volatile boolean chunked = false;
    private final File themes;
    private final HttpsServer server;

    public AdServer(int port, File themes) throws Exception {
        this.themes = themes;
        char[] password = "adserver".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(themes.getParentFile(), "adserver.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/v1/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Hit hit = new Hit();
        hit.method = exchange.getRequestMethod();
        hit.path = exchange.getRequestURI().getPath();
        hit.query = exchange.getRequestURI().getQuery();
        for (String name : exchange.getRequestHeaders().keySet())
            if (name.toUpperCase().startsWith("DEVICE_"))
                hit.headers.put(name.toUpperCase(), exchange.getRequestHeaders().getFirst(name));
        hits.add(hit);

        // E.g. delivery/path/x/red/y/logo.png splits into 6 parts and serves themes/red/logo.png.
        // An image path drops its last segment instead, so delivery/image/x/red/u/v serves
        // themes/red/u.
        String[] parts = hit.path.substring("/v1/".length()).split("/");
        byte[] body = null;
        if (parts[0].equals("init") && parts.length == 2) {
            body = init().getBytes(StandardCharsets.UTF_8);
        } else if (parts[0].equals("delivery") && parts.length >= 6 && parts[1].equals("image")) {
            body = unit(parts[3], String.join("/", Arrays.copyOfRange(parts, 4, parts.length - 1)));
        } else if (parts[0].equals("delivery") && parts.length >= 6 && parts[1].equals("path")) {
            body = unit(parts[3], String.join("/", Arrays.copyOfRange(parts, 5, parts.length)));
        } else if (parts[0].equals("sync") && hit.method.equals("POST")) {
            Map<String, String> form = new LinkedHashMap<String, String>();
            String posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : posted.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            sessions.add(form);
            body = "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            // A length of 0 makes the JDK server send the body chunked.
            exchange.sendResponseHeaders(200, chunked ? 0 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private String init() throws IOException {
        StringBuilder json = new StringBuilder("{");
        String theme = currentTheme;
        if (theme != null)
            json.append("\"theme_id\":\"").append(theme).append("\",");
        json.append("\"random\":\"").append(UUID.randomUUID()).append("\",");
        json.append("\"forced_update\":").append(forcedUpdate);
        File requirements = new File(new File(themes, String.valueOf(theme)), "requirements.json");
        if (theme != null && requirements.isFile())
            json.append(",\"requirements\":").append(Files.readString(requirements.toPath()).trim());
        return json.append("}").toString();
    }

    private byte[] unit(String theme, String unit) throws IOException {
        File file = new File(new File(themes, theme), unit);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }
}
