// Stand-in for the app's app_files PHP backend: the HTTP server (JDK com.sun.net.httpserver on
// 127.0.0.1) that serves /app_files/<name>.php from the stand-in's accounts and catalogue.
package com.bravolix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppFilesServer {
    private static final Pattern PATH = Pattern.compile("/app_files/([A-Za-z0-9_]+)\\.php");
    private static final Pattern CHARSET = Pattern.compile("(?i)charset=\"?([^;\"\\s]+)");

    private static final Accounts ACCOUNTS = new Accounts();
    private static final Catalogue CATALOGUE = new Catalogue(ACCOUNTS);
    private static final Map<String, Endpoint> ROUTES = new HashMap<>();
    private static final Map<String, Integer> FAILING = new java.util.concurrent.ConcurrentHashMap<>();
    private static String baseUrl;

    private AppFilesServer() {
    }

    /** Starts the one server of this JVM (on a free port) and sets bravolix.baseurl; returns that base URL. */
    public static synchronized String ensureStarted() {
        if (baseUrl != null) return baseUrl;
        ACCOUNTS.register(ROUTES);
        CATALOGUE.register(ROUTES);
        // started from a daemon thread, so the server's own threads are daemons and never keep the JVM alive
        HttpServer[] started = new HttpServer[1];
        RuntimeException[] failed = new RuntimeException[1];
        Thread starter = new Thread(() -> {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                ExecutorService pool = Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "app_files-stand-in");
                    t.setDaemon(true);
                    return t;
                });
                server.setExecutor(pool);
                server.createContext("/", AppFilesServer::handle);
                server.start();
                started[0] = server;
            } catch (IOException | RuntimeException e) {
                failed[0] = new IllegalStateException("stand-in server did not start", e);
            }
        }, "app_files-stand-in-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
        if (failed[0] != null) throw failed[0];
        baseUrl = "http://127.0.0.1:" + started[0].getAddress().getPort() + "/app_files/";
        System.setProperty("bravolix.baseurl", baseUrl);
        return baseUrl;
    }

    /** From now on file answers status with an error page, as a broken backend does (200: a PHP error); null mends it. */
    public static void failing(String file, Integer status) {
        if (status == null) FAILING.remove(file);
        else FAILING.put(file, status);
    }

    public static Accounts accounts() {
        return ACCOUNTS;
    }

    public static Catalogue catalogue() {
        return CATALOGUE;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Matcher m = PATH.matcher(ex.getRequestURI().getPath());
            Endpoint endpoint = m.matches() ? ROUTES.get(m.group(1)) : null;
            if (endpoint == null) {
                send(ex, 404, "not found");
                return;
            }
            if (FAILING.containsKey(m.group(1))) {
                send(ex, FAILING.get(m.group(1)), "<html><body><b>Warning</b>: the database is unavailable</body></html>");
                return;
            }
            Charset charset = StandardCharsets.UTF_8;
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null) {
                Matcher c = CHARSET.matcher(type);
                if (c.find()) charset = Charset.forName(c.group(1));
            }
            Map<String, String> form = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), charset, form);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), charset, form);
            String answer;
            try {
                answer = endpoint.answer(form);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, String.valueOf(e));
                return;
            }
            send(ex, 200, answer);
        } finally {
            ex.close();
        }
    }

    /** name=value pairs of an x-www-form-urlencoded text; a bare name (posted null) is "". */
    private static void parse(String text, Charset charset, Map<String, String> form) {
        if (text == null || text.isEmpty()) return;
        for (String part : text.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String name = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            form.put(URLDecoder.decode(name, charset), URLDecoder.decode(value, charset));
        }
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
