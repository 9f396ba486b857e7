package com.eltalor.autumnphotocollage;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves stubs/cross-ads, the stand-in for the cross-promotion ads' file host, on the port that
 * R.string.cross_promotion_ads_links_dropbox names, with the JDK's own HTTP server.
 */
public class CrossAdsHost {

    public static final String ADDRESS = "http://localhost:8765/";
    private static final Map<String, byte[]> testFiles = new ConcurrentHashMap<>();
    /** How often each file was asked for. */
    public static final Map<String, Integer> requests = new ConcurrentHashMap<>();
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        // Calling start again while the server runs does nothing, so a test class and StartApp can
        // each call it.
        if (server != null) return;
        Path folder = Paths.get("stubs", "cross-ads");
        server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/", exchange -> {
            // The file name is the request path without its leading slash. A file given through
            // serve wins over one of the same name in stubs/cross-ads.
            String name = exchange.getRequestURI().getPath().substring(1);
            requests.merge(name, 1, Integer::sum);
            Path file = folder.resolve(name).normalize();
            byte[] body = testFiles.get(name);
            // After normalize, a name with ".." that leaves stubs/cross-ads fails startsWith and
            // gets a 404.
            if (body == null && file.startsWith(folder) && Files.isRegularFile(file)) body = Files.readAllBytes(file);
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
            if (body != null) try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            exchange.close();
        });
        server.start();
    }

    /** Serves a links file of the test's own at ADDRESS + name. */
    public static void serve(String name, String content) {
        testFiles.put(name, content.getBytes(StandardCharsets.UTF_8));
    }

    public static void stop() {
        // A delay of 0 stops at once. Clearing the field lets a later start create a new server.
        server.stop(0);
        server = null;
    }
}
