/*
 * Parses each request's query into a map and dispatches by path under one lock. Added groups and
 * reports live only in memory and are lost when the JVM ends.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's two servers, www.group-directory.example and www.app-backend.example,
 * which can't be had here: one HTTPS server on 127.0.0.1:443 that answers their /json/ endpoints
 * from memory, starting from data.json beside this file. The test JVM reaches it through
 * stubs/hosts and trusts its key (surefire's argLine in pom.xml); the server uses the same key.
 */
public final class Backend {

    static final int PAGE_SIZE = 10;
    static final List<String> LANGS = Arrays.asList("en", "de", "hi", "es", "tr", "pt", "ms");
    static final int TAGS = 22;

    private static boolean started;

    /** Newest first. */
    private final List<JsonObject> groups = new ArrayList<>();
    private final List<String> reports = new ArrayList<>();
    private final int latestVersionCode;
    private final String latestVersionName;
    private final String waitingMessage;
    private int nextId;

    private Backend(JsonObject data) {
        latestVersionCode = data.get("latestVersionCode").getAsInt();
        latestVersionName = data.get("latestVersionName").getAsString();
        waitingMessage = data.get("waitingMessage").getAsString();
        for (JsonElement g : data.getAsJsonArray("groups")) {
            groups.add(0, g.getAsJsonObject());
            nextId = Math.max(nextId, g.getAsJsonObject().get("id").getAsInt() + 1);
        }
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        JsonObject data;
        try (InputStreamReader in = new InputStreamReader(
                new FileInputStream("stubs/server/backend/data.json"), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        try {
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            final Backend backend = new Backend(data);
            server.createContext("/json/", backend::handle);
            server.start();
        } catch (BindException e) {
            // Already serving: started by this class as loaded in another Robolectric sandbox.
        }
        started = true;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String reply;
        synchronized (this) {
            switch (exchange.getRequestURI().getPath()) {
                case "/json/groups.php": reply = groups(q); break;
                case "/json/group.php": reply = group(q.get("group_id")); break;
                case "/json/add-group.php": reply = addGroup(q); break;
                case "/json/report-number.php": reply = report(q.get("numdigits")); break;
                case "/json/update-check.php":
                    reply = Integer.parseInt(q.get("v")) >= latestVersionCode ? "0" : padded(latestVersionName);
                    break;
                case "/json/check-new-message.php":
                    reply = waitingMessage.isEmpty() ? "0" : padded(waitingMessage);
                    break;
                default: reply = null;
            }
        }
        byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                reply != null && reply.startsWith("{") ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The app reads exactly 15 characters of digits and dots. */
    private static String padded(String digitsAndDots) {
        StringBuilder s = new StringBuilder(digitsAndDots);
        while (s.length() < 15) {
            s.append('.');
        }
        return s.toString();
    }

    private String groups(Map<String, String> q) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : groups) {
            if ((!q.containsKey("lang") || g.get("lang").getAsString().equals(q.get("lang")))
                    && (!q.containsKey("tag_id") || g.get("tag").getAsString().equals(q.get("tag_id")))) {
                found.add(g);
            }
        }
        int from = (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * PAGE_SIZE;
        JsonArray page = new JsonArray();
        for (JsonObject g : found.subList(Math.min(from, found.size()), Math.min(from + PAGE_SIZE, found.size()))) {
            JsonObject item = new JsonObject();
            item.add("wp_group_name", g.get("name"));
            item.add("wp_group_id", g.get("id"));
            page.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("groups", page);
        return reply.toString();
    }

    private String group(String id) {
        for (JsonObject g : groups) {
            if (g.get("id").getAsString().equals(id)) {
                JsonObject reply = new JsonObject();
                reply.add("wp_group_name", g.get("name"));
                reply.add("wp_group_link", g.get("code"));
                return reply.toString();
            }
        }
        return null;
    }

    /** Replies with the code whose errorN string the app shows; 0 when added. */
    private String addGroup(Map<String, String> q) {
        String name = q.getOrDefault("new_group_name", "").trim();
        String code = q.getOrDefault("new_group_link", "");
        String lang = q.getOrDefault("new_group_lang", "xx");
        int tag;
        try {
            tag = Integer.parseInt(q.getOrDefault("new_group_tag", ""));
        } catch (NumberFormatException e) {
            tag = 0;
        }
        if (name.isEmpty()) {
            return "1";
        }
        if (!code.matches("[A-Za-z0-9_-]+")) {
            return "2";
        }
        for (JsonObject g : groups) {
            if (g.get("code").getAsString().equals(code)) {
                return "3";
            }
        }
        if (!LANGS.contains(lang)) {
            return "4";
        }
        if (tag < 1 || tag > TAGS) {
            return "5";
        }
        JsonObject g = new JsonObject();
        g.addProperty("id", nextId++);
        g.addProperty("name", name);
        g.addProperty("code", code);
        g.addProperty("lang", lang);
        g.addProperty("tag", tag);
        groups.add(0, g);
        return "0";
    }

    /** Keeps a report of a number written with + and country code; refuses anything else. */
    private String report(String number) {
        if (number == null || !number.matches("\\+[1-9][0-9]{1,14}")) {
            return "1";
        }
        reports.add(number);
        return "0";
    }
}
