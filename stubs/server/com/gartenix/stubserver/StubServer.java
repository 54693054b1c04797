package com.gartenix.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in back end: an in-memory store loaded from "stubserver/seed.json", the AII packet API
 * (/api/{dir}/{ns}), the "code" endpoints under /api and /apiV2, the HG content API under /hg/, static
 * uploaded files under /uploadfiles/ and the live-chat WebSocket relay on the port one above the HTTP port.
 * It binds 127.0.0.1 only.
 */
public final class StubServer {
    interface Op {
        JsonObject run(Req r) throws Exception;
    }

    final Store db;
    final Map<String, Op> aii = new HashMap<>();
    final Map<String, Op> code = new HashMap<>();
    final Map<String, Op> hg = new HashMap<>();
    final Map<String, byte[]> blobs = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;
    private final ChatRelay chat;
    private final String base;
    private final AtomicInteger inFlight = new AtomicInteger();

    private StubServer(HttpServer http, ChatRelay chat, Store db, ExecutorService pool) {
        this.http = http;
        this.chat = chat;
        this.db = db;
        this.pool = pool;
        this.base = "http://127.0.0.1:" + http.getAddress().getPort();
        db.absolutize(base);
        new AuthOps(this).register();
        new CatalogOps(this).register();
        new SocialOps(this).register();
        new MoneyOps(this).register();
        new ContentOps(this).register();
        http.createContext("/", this::handle);
    }

    /** Starts the server on the port (0 = any free port whose successor is also free, for the chat). */
    public static StubServer start(int port) {
        Store db = Store.fromSeed("stubserver/seed.json");
        InetAddress lo = InetAddress.getLoopbackAddress();
        for (int attempt = 0; ; attempt++) {
            HttpServer http = null;
            try {
                http = HttpServer.create(new InetSocketAddress(lo, port), 64);
                int p = http.getAddress().getPort();
                try (ServerSocket probe = new ServerSocket(p + 1, 1, lo)) {
                    probe.setReuseAddress(true);
                }
                ChatRelay chat = new ChatRelay(new InetSocketAddress(lo, p + 1), db);
                ExecutorService pool = Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stubserver-http");
                    t.setDaemon(true);
                    return t;
                });
                http.setExecutor(pool);
                StubServer s = new StubServer(http, chat, db, pool);
                http.start();
                chat.start();
                System.out.println("[stubserver] listening on " + s.base + " (chat ws://127.0.0.1:" + (p + 1) + ")");
                return s;
            } catch (IOException e) {
                if (http != null) http.stop(0);
                if (port != 0 || attempt > 20) throw new IllegalStateException("cannot bind port " + port, e);
            }
        }
    }

    public String baseUrl() {
        return base;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The last SMS code the server "sent" to the phone (the same text is logged on stdout). */
    public String lastSmsCode(String mobile) {
        synchronized (db) {
            JsonObject last = null;
            for (JsonObject c : db.find("sms_codes", "mobile", mobile)) last = c;
            return last == null ? null : Json.getString(last, "code");
        }
    }

    /** How many HTTP requests the server is handling now (the test host waits until none). */
    public int busy() {
        return inFlight.get();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try {
            chat.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        StubServer s = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploadfiles/") || path.startsWith("/media/")) {
                serveFile(ex, path);
                return;
            }
            if (path.equals("/api/index/agreement") || path.equals("/applyAgent.html")) {
                String html;
                synchronized (db) {
                    html = Json.getString(db.config, path.equals("/applyAgent.html") ? "agentAgreementHtml" : "agreementHtml", "<html><body></body></html>");
                }
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            Req r = parse(ex, path, body);
            if (path.startsWith("/hg/")) {
                Op op = hg.get(path.substring(4));
                if (op == null) {
                    json(ex, 404, Json.object("code", 404, "msg", "not found"));
                    return;
                }
                JsonObject out;
                synchronized (db) {
                    try {
                        out = op.run(r);
                    } catch (Fail f) {
                        out = Json.object("code", 1, "msg", f.getMessage());
                    }
                }
                if (out.has("__raw")) {
                    send(ex, 200, "text/plain; charset=utf-8", Json.getString(out, "__raw").getBytes(StandardCharsets.UTF_8));
                } else {
                    json(ex, 200, out);
                }
                return;
            }
            String[] seg = path.replaceAll("^/+|/+$", "").split("/");
            if (seg.length >= 3 && (seg[0].equals("api") || seg[0].equals("apiV2"))) {
                String key = seg[0] + "/" + seg[1] + "/" + seg[2];
                Op c = code.get(key);
                if (c != null) {
                    JsonObject out;
                    synchronized (db) {
                        resolveSession(r);
                        try {
                            out = c.run(r);
                        } catch (Fail f) {
                            out = Json.object("code", f.code, "msg", f.getMessage(), "data", null);
                        }
                    }
                    json(ex, 200, out);
                    return;
                }
                Op a = aii.get(seg[2]);
                if (seg[0].equals("api") && a != null) {
                    json(ex, 200, runAii(seg[2], a, r));
                    return;
                }
            }
            if (seg.length == 2 && seg[0].equals("api") && aii.containsKey(seg[1])) {
                json(ex, 200, runAii(seg[1], aii.get(seg[1]), r)); // a query sent without a dir
                return;
            }
            json(ex, 404, Json.object("code", "404", "msg", "no such endpoint: " + path));
        } catch (Exception e) {
            e.printStackTrace();
            json(ex, 500, Json.object("code", "500", "msg", String.valueOf(e)));
        } finally {
            ex.close();
            inFlight.decrementAndGet();
        }
    }

    private JsonObject runAii(String ns, Op op, Req r) {
        JsonObject q;
        synchronized (db) {
            resolveSession(r);
            try {
                q = Json.object("s", 0, "d", "操作成功", "t", Json.now());
                JsonObject payload = op.run(r);
                if (payload != null) for (Map.Entry<String, JsonElement> e : payload.entrySet()) q.add(e.getKey(), e.getValue());
            } catch (Fail f) {
                q = Json.object("s", f.status, "d", f.getMessage(), "t", Json.now());
            } catch (Exception e) {
                e.printStackTrace();
                q = Json.object("s", 1, "d", "服务器错误: " + e, "t", Json.now());
            }
        }
        return Json.object("n", ns, "s", r.sid == null ? "" : r.sid, "q", q);
    }

    /** Binds the session id (top-level "s", header X-Session or query "s") and its user. */
    void resolveSession(Req r) {
        r.session = r.sid == null ? null : db.first("sessions", "sid", r.sid);
        r.user = null;
        if (r.session != null) {
            long uid = Json.getLong(r.session, "userId");
            if (uid > 0) r.user = db.get("users", uid);
        }
    }

    private Req parse(HttpExchange ex, String path, byte[] body) {
        JsonObject merged = new JsonObject();
        JsonObject raw = new JsonObject();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) form(query, merged);
        String ctype = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> names = new HashMap<>();
        if (ctype != null && ctype.toLowerCase().startsWith("multipart/")) {
            Multipart.parse(body, ctype, merged, files, names);
            String packet = Json.getString(merged, "packet");
            if (packet != null && packet.trim().startsWith("{")) raw = JsonParser.parseString(packet).getAsJsonObject();
        } else {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                raw = JsonParser.parseString(text).getAsJsonObject();
            } else if (!text.isEmpty() && !text.equals("null")) {
                form(text, merged);
            }
        }
        JsonObject ta = null;
        for (Map.Entry<String, JsonElement> e : raw.entrySet()) {
            if (!e.getKey().equals("q") && !e.getKey().equals("data") && !e.getKey().equals("ta")) merged.add(e.getKey(), e.getValue());
        }
        String sid = Json.getString(merged, "s");
        if (sid == null || sid.isEmpty()) sid = ex.getRequestHeaders().getFirst("X-Session");
        for (String part : new String[] {"data", "q"}) {
            JsonElement e = raw.get(part);
            if (e != null && e.isJsonPrimitive() && e.getAsString().trim().startsWith("{")) e = JsonParser.parseString(e.getAsString());
            if (e != null && e.isJsonObject()) for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) merged.add(f.getKey(), f.getValue());
        }
        if (raw.has("ta") && raw.get("ta").isJsonObject()) ta = raw.getAsJsonObject("ta");
        Req r = new Req(db, ex.getRequestMethod(), path, raw, merged);
        r.files.putAll(files);
        r.fileNames.putAll(names);
        r.sid = sid == null || sid.isEmpty() ? null : sid;
        String a = r.any("a", "action");
        r.action = (int) Json.toLong(a, 1);
        JsonObject table = merged.has("table") && merged.get("table").isJsonObject() ? merged.getAsJsonObject("table") : null;
        r.page = (int) Math.max(1, Json.toLong(firstOf(ta, "pa", table, "page", merged, "page"), 1));
        r.limit = (int) Json.toLong(firstOf(ta, "li", table, "limit", merged, "limit"), 10);
        r.searchKey = searchKey(ta, table, merged);
        return r;
    }

    private static String firstOf(Object... objKey) {
        for (int i = 0; i + 1 < objKey.length; i += 2) {
            String v = Json.getString((JsonObject) objKey[i], (String) objKey[i + 1]);
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }

    private static String searchKey(JsonObject ta, JsonObject table, JsonObject merged) {
        for (JsonObject o : new JsonObject[] {ta, table, merged}) {
            if (o == null) continue;
            for (String w : new String[] {"w", "where"}) {
                if (o.has(w) && o.get(w).isJsonObject()) {
                    String k = Json.getString(o.getAsJsonObject(w), "searchKey");
                    if (k != null && !k.isEmpty()) return k;
                }
            }
        }
        String k = Json.getString(merged, "searchKey");
        return k == null || k.isEmpty() ? null : k;
    }

    private static void form(String text, JsonObject into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.addProperty(k, v);
        }
    }

    private void json(HttpExchange ex, int status, JsonObject o) throws IOException {
        send(ex, status, "application/json; charset=utf-8", Json.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    /** Uploaded files (kept in memory) and generated placeholder images, with Range support. */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] data;
        synchronized (db) {
            data = blobs.get(path);
        }
        if (data == null && path.matches(".*\\.(png|jpg|jpeg|gif)$")) data = image(path);
        if (data == null && path.startsWith("/media/")) data = media(path);
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = path.endsWith(".png") ? "image/png" : path.matches(".*\\.(jpg|jpeg)$") ? "image/jpeg"
                : path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".mp3") ? "audio/mpeg" : path.endsWith(".html") ? "text/html; charset=utf-8"
                : path.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.toLowerCase().startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", -1);
            long start = se[0].isEmpty() ? data.length - Long.parseLong(se[1]) : Long.parseLong(se[0]);
            long end = se[0].isEmpty() || se[1].isEmpty() ? data.length - 1 : Math.min(data.length - 1, Long.parseLong(se[1]));
            if (start < 0 || start >= data.length || end < start) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, type, new byte[0]);
                return;
            }
            byte[] part = java.util.Arrays.copyOfRange(data, (int) start, (int) end + 1);
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            send(ex, 206, type, part);
            return;
        }
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, -1);
            return;
        }
        send(ex, 200, type, data);
    }

    /** A small solid-colour image whose colour follows the path, for seeded picture paths. */
    private static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = path.hashCode() & 0xFFFFFF;
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, path.endsWith(".png") || path.endsWith(".gif") ? "png" : "jpg", out);
        return out.toByteArray();
    }

    /**
     * Stand-in bytes for seeded media paths: a small HTML page for .html, a one-page PDF with the title of the stored
     * entry whose url it is for .pdf, otherwise 64 KiB derived from the path.
     */
    private byte[] media(String path) {
        if (path.endsWith(".html")) {
            return ("<html><head><meta charset='utf-8'></head><body><p>" + path.substring(path.lastIndexOf('/') + 1) + "</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
        }
        if (path.endsWith(".pdf")) {
            String title;
            synchronized (db) {
                title = db.tables.values().stream().flatMap(List::stream).map(row -> titleOf(row, path))
                        .filter(Objects::nonNull).findFirst().orElse(null);
            }
            return pdf(title == null ? path.substring(path.lastIndexOf('/') + 1) : title);
        }
        byte[] b = new byte[64 * 1024];
        new java.util.Random(path.hashCode()).nextBytes(b);
        return b;
    }

    /** The name (or title) of the object within e whose "url" ends with path, or null. */
    private static String titleOf(JsonElement e, String path) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                String t = titleOf(x, path);
                if (t != null) return t;
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (Json.getString(o, "url", "").endsWith(path)) return Json.getString(o, "name", Json.getString(o, "title", null));
            for (Map.Entry<String, JsonElement> f : o.entrySet()) {
                String t = titleOf(f.getValue(), path);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** A one-page PDF (A5) showing the title in the standard Chinese font STSong-Light, which a reader supplies. */
    static byte[] pdf(String title) {
        StringBuilder hex = new StringBuilder();
        for (char c : title.toCharArray()) hex.append(String.format("%04X", (int) c));
        String text = "BT /F1 24 Tf 40 520 Td <" + hex + "> Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 420 595] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [6 0 R] >>",
                "<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light"
                        + " /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> /FontDescriptor 7 0 R >>",
                "<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880] /ItalicAngle 0"
                        + " /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
