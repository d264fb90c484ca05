// Stand-in for the app's server, which can't be had: a small working replacement on the JDK's
// HTTP server. Every path of the app (App.jiekou + "<path>") is a POST of a JSON object; the
// answer is always HTTP 200 with the business result in "code" (200 ok, 300 with "msg").
// The data lives in memory (Store), loaded from the seed files beside this one.
// Start: mvn -q compile exec:java -Dexec.mainClass=server.Server [-Dexec.args=8080]
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Server {
    /** One server path: reads the request body, works on the store, returns the answer. */
    public interface Route {
        JsonObject handle(JsonObject req) throws Exception;
    }

    /** A business failure: answered as code 300 with this message. */
    public static class Fail extends RuntimeException {
        public Fail(String msg) {
            super(msg);
        }
    }

    public final Store store;
    final Map<String, Route> routes = new HashMap<>();
    /** Raw routes (files, the sign-in stand-in's GETs): path prefix -> handler. */
    final Map<String, com.sun.net.httpserver.HttpHandler> raw = new HashMap<>();
    private HttpServer http;

    public Server(Store store) {
        this.store = store;
        new Accounts(this).register();
        new Org(this).register();
        new Points(this).register();
        new Tasks(this).register();
        new Targets(this).register();
    }

    public void route(String path, Route r) {
        routes.put(path, r);
    }

    /** Starts on 127.0.0.1:port (0 = a free port) and returns the port. */
    public int start(int port) throws IOException {
        return start(port, null);
    }

    /** The same, with the requests handled on the given executor (null: the server's thread). */
    public int start(int port, java.util.concurrent.Executor executor) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Base URL of the app's paths, ending with "/". */
    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        for (Map.Entry<String, com.sun.net.httpserver.HttpHandler> e : raw.entrySet()) {
            if (path.startsWith(e.getKey())) {
                synchronized (store) {
                    e.getValue().handle(ex);
                }
                return;
            }
        }
        JsonObject out;
        Route r = routes.get(path);
        if (r == null) {
            out = fail("no such path: " + path);
        } else {
            try {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonElement req = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body);
                synchronized (store) {
                    out = r.handle(req.isJsonObject() ? req.getAsJsonObject() : new JsonObject());
                }
            } catch (Fail f) {
                out = fail(f.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                out = fail(String.valueOf(e));
            }
        }
        send(ex, "application/json;charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange ex, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        return o;
    }

    public static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 300);
        o.addProperty("msg", msg);
        return o;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Server s = new Server(Store.seeded());
        s.start(port);
        System.out.println("server replacement on " + s.base());
    }
}
