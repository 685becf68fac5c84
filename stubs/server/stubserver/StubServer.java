// Stand-in for the app's own server, used for local runs and tests. It listens on 127.0.0.1, keeps all
// state in memory (see Api) and answers every endpoint the app calls with HTTP 200 and a JSON body.
// Run: java -cp <android-all jar>:<classes> stubserver.StubServer [port]   (default port 8089)
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class StubServer {
    private final HttpServer server;
    private final ExecutorService pool;
    private final Api api = new Api();

    private StubServer(HttpServer server, ExecutorService pool) {
        this.server = server;
        this.pool = pool;
    }

    /** Binds 127.0.0.1:port and returns the running server with fresh, empty state. */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService pool = Executors.newFixedThreadPool(4);
            final StubServer stub = new StubServer(http, pool);
            http.createContext("/", stub::handle);
            http.setExecutor(pool);
            http.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Issues a Graph access token for a Facebook account; GET /me answers with its id and name. */
    public String issueFacebookToken(String fbId, String name) {
        synchronized (api) {
            return api.issueFacebookToken(fbId, name);
        }
    }

    /** Adds a place that the Graph place search can find; returns its id. */
    public String addPlace(String name, double latitude, double longitude) {
        synchronized (api) {
            return api.addPlace(name, latitude, longitude);
        }
    }

    /** What was posted and stored without a reply of its own: kind is beacon, device, share, flag,
     *  invite, reset or tracking; deviceId holds each device id sent, with its path. */
    public List<JSONObject> recorded(String kind) {
        synchronized (api) {
            return api.recorded(kind);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Stub server listening on http://127.0.0.1:" + port);
    }

    static final class Part {
        String filename, type;
        byte[] data;
    }

    static final class Req {
        String method, path, base;
        Headers headers;
        final Map<String, String> p = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }

        boolean has(String key) {
            return s(key).length() > 0;
        }

        long l(String key, long def) {
            try {
                return Long.parseLong(s(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int i(String key, int def) {
            return (int) l(key, def);
        }

        JSONObject json() {
            return new JSONObject(p);
        }

        String h(String name) {
            String v = headers.getFirst(name);
            return v == null ? "" : v.trim();
        }
    }

    static final class Reply {
        final String type;
        final byte[] body;

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        static Reply json(JSONObject json) {
            return new Reply("application/json", json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = parse(ex);
            synchronized (api) {
                reply = api.handle(req);
            }
        } catch (Exception e) {
            reply = Reply.json(Api.o("result", 500, "desc", "Server error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        // Every reply goes out with status 200, including the one built from a caught exception,
        // where the failure shows only as result 500 in the JSON body; a 0-length body is sent as
        // -1, meaning no content. Facebook's Graph API, which GET /me and the place search
        // imitate, instead reports its errors with HTTP 4xx or 5xx statuses.
        ex.sendResponseHeaders(200, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply.body);
        out.close();
        ex.close();
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        r.headers = ex.getRequestHeaders();
        String host = r.h("Host");
        r.base = "http://" + (host.isEmpty() ? "127.0.0.1:" + ex.getLocalAddress().getPort() : host);
        String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        r.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        parseForm(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = readAll(ex.getRequestBody());
        String type = r.h("Content-Type");
        if (type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, type, r);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (!key.isEmpty()) {
                into.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Splits a multipart body on its boundary; parts with a filename or a non-text type are files. */
    private static void parseMultipart(byte[] body, String contentType, Req r) {
        String boundary = null;
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.toLowerCase().startsWith("boundary=")) boundary = param.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd >= 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int end = next - 2 >= headEnd + 4 ? next - 2 : headEnd + 4;
                Part part = new Part();
                part.data = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
                String name = null;
                for (String line : head.split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        name = attribute(line, "name");
                        part.filename = attribute(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        part.type = line.substring(13).trim();
                    }
                }
                if (name != null) {
                    r.files.put(name, part);
                    boolean text = part.type == null || part.type.toLowerCase().startsWith("text/");
                    if (part.filename == null && text) r.p.put(name, new String(part.data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String header, String attr) {
        for (String piece : header.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(attr + "=")) return piece.substring(attr.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)  if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
