// Stand-in for the app's servers: the chat service REST API, the dashboards REST API, the Faye
// pub/sub server and the feedback endpoint, all in memory, seeded from stubs/server/seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Where stubs/hosts (-Djdk.net.hosts.file) points the service names. */
    static final String ADDRESS = address();

    private static final List<Map<String, Object>> sFeedback = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        JsonObject seed;
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/server/seed.json"))) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
        ChatService chat = new ChatService(seed.getAsJsonObject("chat"));
        DashService dash = new DashService(seed.getAsJsonObject("dashboards"));
        Faye faye = new Faye(chat);

        Handler rest = r -> {
            Object reply = chat.handle(r);
            return reply != null ? reply : dash.handle(r);
        };
        HttpServer web = bind(HttpServer.create(), 80);
        web.createContext("/", ex -> serve(ex, rest));

        // The chat service (REST, Faye on 443 and 27020) and the feedback endpoint answer over TLS.
        File keystore = new File(System.getProperty("stub.keystore", "target/stub-tls.p12"));
        HttpsServer https = null;
        HttpsServer fayePort = null;
        if (keystore.isFile()) {
            char[] password = "changeit".toCharArray();
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(KeyStore.getInstance(keystore, password), password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            https = bind(HttpsServer.create(), 443);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", ex -> serve(ex, rest));
            https.createContext("/faye", ex -> serve(ex, faye::handle));
            https.createContext("/270/project", ex -> serve(ex, StubServer::feedback));
            fayePort = bind(HttpsServer.create(), 27020);
            fayePort.setHttpsConfigurator(new HttpsConfigurator(tls));
            fayePort.createContext("/faye", ex -> serve(ex, faye::handle));
        } else {
            System.out.println("stub server: no keystore at " + keystore + ", HTTPS on 443 and 27020 skipped");
        }

        for (HttpServer server : new HttpServer[]{web, fayePort, https}) {
            if (server != null) {
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
            }
        }
        System.out.println("stub server listening on " + ADDRESS + " port 80" + (https != null ? ", 443, 27020" : ""));
    }

    private static String address() {
        try {
            return InetAddress.getByName("api.chatservice.example").getHostAddress();
        } catch (UnknownHostException e) {
            return "127.0.0.1";
        }
    }

    private static <S extends HttpServer> S bind(S server, int port) throws IOException {
        try {
            server.bind(new InetSocketAddress(ADDRESS, port), 0);
        } catch (BindException e) {
            System.out.println("stub server: port " + port + " is already taken, another copy is running");
            System.exit(0);
        }
        return server;
    }

    interface Handler {
        Object handle(Req request) throws Exception;
    }

    /** Answers JSON (or PNG for a byte array); a null answer means no such endpoint. */
    private static void serve(HttpExchange ex, Handler handler) throws IOException {
        int code = 200;
        Object reply;
        Req request = null;
        try {
            request = new Req(ex);
            reply = handler.handle(request);
            if (reply == null) {
                code = 404;
                reply = map("status", false, "message", "No such endpoint: " + request.method + " " + request.path);
            }
        } catch (Exception e) {
            code = 500;
            reply = map("status", false, "message", "Server error: " + e);
        }
        byte[] bytes;
        if (reply instanceof byte[]) {
            bytes = (byte[]) reply;
            ex.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** POST /270/project: multipart parts description, username and files[i]. */
    private static Object feedback(Req r) {
        if (!r.method.equals("POST")) return null;
        Map<String, String> fields = new HashMap<>();
        List<String> files = new ArrayList<>();
        List<String> errors = new ArrayList<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType);
        if (r.contentType.startsWith("multipart/form-data") && boundary.find()) {
            String body = new String(r.body, StandardCharsets.ISO_8859_1);
            for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                String head = split < 0 ? "" : part.substring(0, split);
                Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (file.find()) {
                    files.add(file.group(1) + " (" + value.length() + " bytes)");
                } else {
                    fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            errors.add("The body must be multipart/form-data");
        }
        for (String field : new String[]{"description", "username"}) {
            if (fields.getOrDefault(field, "").trim().isEmpty()) errors.add("The " + field + " must not be empty");
        }
        if (!errors.isEmpty()) return map("success", false, "errors", errors);
        synchronized (sFeedback) {
            sFeedback.add(map("description", fields.get("description"), "username", fields.get("username"), "files", files));
        }
        return map("success", true);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** One request: method, path with repeated slashes folded, query and form fields, body. */
    static class Req {
        final String method;
        final String path;
        final String contentType;
        final byte[] body;
        final Map<String, String> params = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            // From the raw target: a leading "//" would otherwise be read as a host name.
            path = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/{2,}", "/");
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            contentType = type == null ? "" : type;
            body = ex.getRequestBody().readAllBytes();
            addFields(ex.getRequestURI().getRawQuery());
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                addFields(text());
            }
        }

        private void addFields(String encoded) {
            if (encoded == null || encoded.isEmpty()) return;
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        String param(String name) {
            return params.getOrDefault(name, "");
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }
}
