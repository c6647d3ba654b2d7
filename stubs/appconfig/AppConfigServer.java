/*
 * Stand-in for the remote app-config server (its web_services/RequestInfo.aspx page), which can't
 * be had here. A small HTTP server on 127.0.0.1: GET /web_services/RequestInfo.aspx?package=<id>
 * answers the '#'-token config held for that package in the data file (requestinfo.txt beside
 * this file); with getcountry=Y it adds setstringprop#ipcountry#<country> from its country
 * setting; an unknown package gets 404.
 *
 * From the command line (after mvn -q compile):
 *   java -cp target/classes -Dappconfig.port=8765 -Dappconfig.country=US appconfig.AppConfigServer
 * Settings (system properties): appconfig.port (default 8765), appconfig.country (default US),
 * appconfig.data (default stubs/appconfig/requestinfo.txt).
 */
package appconfig;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class AppConfigServer {
    public static final int DEFAULT_PORT = 8765;
    public static final String DEFAULT_DATA = "stubs/appconfig/requestinfo.txt";

    private final HttpServer server;
    private final Map<String, String> configs;
    private final String country;

    private AppConfigServer(int port, String country, Map<String, String> configs) throws IOException {
        this.country = country;
        this.configs = configs;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/web_services/RequestInfo.aspx", this::answer);
        this.server.start();
    }

    /** Starts the server on the port (0: any free one) with the configs of the data file. */
    public static AppConfigServer start(int port, String country, String dataFile) throws IOException {
        return new AppConfigServer(port, country, load(Paths.get(dataFile)));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Lines "<package> <tokens>"; a package's lines are joined with '#'. '#' starts a comment line. */
    static Map<String, String> load(Path file) throws IOException {
        Map<String, String> result = new HashMap<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\s+", 2);
            String tokens = parts.length > 1 ? parts[1] : "";
            result.merge(parts[0], tokens, (a, b) -> a + "#" + b);
        }
        return result;
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        System.out.println("AppConfigServer " + exchange.getRequestMethod() + " " + exchange.getRequestURI());

        String config = configs.get(query.get("package"));
        int status = 200;
        if (!"GET".equals(exchange.getRequestMethod())) {
            status = 405;
            config = "";
        } else if (config == null) {
            status = 404;
            config = "unknown package";
        } else if ("Y".equalsIgnoreCase(query.get("getcountry"))) {
            config += "#setstringprop#ipcountry#" + country;
        }

        byte[] body = config.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        AppConfigServer server = start(Integer.getInteger("appconfig.port", DEFAULT_PORT),
                System.getProperty("appconfig.country", "US"),
                System.getProperty("appconfig.data", DEFAULT_DATA));
        System.out.println("AppConfigServer listening on http://127.0.0.1:" + server.getPort()
                + "/web_services/RequestInfo.aspx");
    }
}
