// Stand-in for the app's HTTP server (kycus-service, owner(s)-service, app-service, the fee service on 1197 and the
// vote system on 1190), which cannot be had. Written from the app's callers and the notes, not from the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One in-memory store behind all service prefixes. Requests route by full path first, then by the last path
 * segment (so /kycus-service/content/x.shtml and /app-service/content/x.shtml reach the same "x.shtml").
 * Endpoints live in one class per area with a static {@code register(StubServer)}.
 */
public class StubServer {

    public static final int[] PORTS = {1195, 1197, 1190};
    private static final String[] AREAS = {"AccountApi", "HouseApi", "ServiceApi", "FeeApi", "ShopApi", "BookingApi"};
    private static StubServer instance;

    /** An endpoint: returns a JsonElement (sent as JSON), a String (HTML), a byte[] or File (type by path), or null (404). */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One request: params from query, form, multipart text parts or a flat JSON body; uploaded files already stored. */
    public static class Req {
        public String path, base;
        public final Map<String, String> params = new HashMap<>();
        public final List<String> files = new ArrayList<>();

        public String p(String name) {
            return params.get(name);
        }
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, JsonArray> store = new HashMap<>();
    private final File uploads;
    private long nextId;

    private StubServer() throws Exception {
        uploads = Files.createTempDirectory("stubserver").toFile();
        reset();
        for (String area : AREAS) {
            try {
                Class.forName("stubserver." + area).getMethod("register", StubServer.class).invoke(null, this);
            } catch (ClassNotFoundException e) {
                // area not written yet
            }
        }
        // the payment provider's notice to the server that the trade named in a pay info was paid: its order, of
        // whatever area, is settled. Alipay's stand-in sends it after a paid answer; a test plays WeChat's.
        on("interface_pay_notify.shtml", r -> FeeApi.paid(this, r.p("out_trade_no")) || ShopApi.paid(this, r.p("out_trade_no"))
                || BookingApi.paid(this, r.p("out_trade_no")) ? ok("success", null) : fail("000404", "交易不存在"));
        for (int port : PORTS) {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.createContext("/", this::serve);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
    }

    /** Starts the server once per JVM and returns it. */
    public static synchronized StubServer start() throws Exception {
        if (instance == null) instance = new StubServer();
        return instance;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("StubServer ready on 127.0.0.1 ports 1195, 1197, 1190");
    }

    /** Registers an endpoint by last path segment ("interface_login.shtml") or by full path ("/a/b/c"). */
    public void on(String name, Handler h) {
        routes.put(name, h);
    }

    // ---- store ----

    /** Reloads the seed: every stubs/stubserver/seed*.json (one an area); arrays are collections, joined by name. */
    public synchronized void reset() throws Exception {
        store.clear();
        nextId = 1000;
        File[] seeds = new File("stubs/stubserver").listFiles((dir, name) -> name.matches("seed.*\\.json"));
        Arrays.sort(seeds);
        for (File seed : seeds) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(Files.readString(seed.toPath())).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonArray()) all(e.getKey()).addAll(e.getValue().getAsJsonArray());
            }
        }
    }

    /** The records of a collection (created empty when absent); live, so add/remove on it changes the store. */
    public synchronized JsonArray all(String coll) {
        return store.computeIfAbsent(coll, k -> new JsonArray());
    }

    /** Records whose field {@code key} has the string value {@code value}. */
    public synchronized JsonArray where(String coll, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all(coll)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) out.add(e);
        }
        return out;
    }

    /** First record whose field has that value, or null. */
    public JsonObject find(String coll, String key, String value) {
        JsonArray a = where(coll, key, value);
        return a.size() == 0 ? null : a.get(0).getAsJsonObject();
    }

    /** Adds a record, giving it a new "id" when it has none; returns it. */
    public JsonObject insert(String coll, JsonObject rec) {
        if (!rec.has("id")) rec.addProperty("id", newId());
        all(coll).add(rec);
        return rec;
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** A copy of the records sorted by a string field, largest first ("yyyy-MM-dd HH:mm:ss" times: newest first). */
    public static JsonArray sortDesc(JsonArray a, String key) {
        List<JsonElement> list = new ArrayList<>();
        a.forEach(list::add);
        list.sort((x, y) -> str(y.getAsJsonObject(), key).compareTo(str(x.getAsJsonObject(), key)));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    /** A field as a string ("" for absent or null). */
    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    // ---- replies ----

    public static JsonObject ok(String content, JsonElement data) {
        JsonObject o = fail("000000", content);
        if (data != null) o.add("data", data);
        return o;
    }

    public static JsonObject fail(String code, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("content", content);
        return o;
    }

    /** The pay info's trade number and the address of the provider's notice, as a pay app's order string takes them. */
    public static String payInfo(Req r, String tradeNo) {
        return "out_trade_no=" + tradeNo + "&notify_url=" + URLEncoder.encode(r.base + "/kycus-service/content/interface_pay_notify.shtml", StandardCharsets.UTF_8);
    }

    // ---- transport ----

    private void serve(HttpExchange ex) {
        try {
            Req r = read(ex);
            String last = r.path.substring(r.path.lastIndexOf('/') + 1);
            Handler h = routes.containsKey(r.path) ? routes.get(r.path) : routes.get(last);
            Object out;
            if (h != null) {
                synchronized (this) {
                    out = h.handle(r);
                }
            } else {
                out = r.path.startsWith("/upload/") ? upload(last) : null;
            }
            byte[] body = new byte[0];
            String type = "text/plain";
            if (out instanceof JsonElement || out instanceof String) {
                body = out.toString().getBytes(StandardCharsets.UTF_8);
                type = out instanceof String ? "text/html;charset=UTF-8" : "application/json;charset=UTF-8";
            } else if (out != null) {
                body = out instanceof File ? Files.readAllBytes(((File) out).toPath()) : (byte[]) out;
                type = last.endsWith(".apk") ? "application/vnd.android.package-archive"
                        : last.endsWith(".png") ? "image/png" : "image/jpeg";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(out == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // headers were already sent
            }
        } finally {
            ex.close();
        }
    }

    /** A stored upload; a missing .png name gets a solid placeholder square (seed pictures). */
    private Object upload(String name) throws Exception {
        File f = new File(uploads, name);
        if (f.isFile()) return f;
        if (!name.endsWith(".png")) return null;
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color(name.hashCode() | 0x404040));
        g.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private Req read(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.path = ex.getRequestURI().getPath();
        r.base = "http://" + ex.getRequestHeaders().getFirst("Host");
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else if (type.contains("json") || text.trim().startsWith("{")) {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            for (String k : json.keySet()) r.params.put(k, str(json, k));
        } else {
            form(text, r.params);
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /** Text parts go to params; parts with a filename (any field name) are stored and their URLs kept in order. */
    private void multipart(byte[] body, String boundary, Req r) throws Exception {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0) break;
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, head + 4, next - 2);
            Matcher n = NAME.matcher(headers), f = FILE.matcher(headers);
            if (f.find()) {
                String name = newId() + "_" + f.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
                Files.write(new File(uploads, name).toPath(), data);
                r.files.add(r.base + "/upload/" + name);
            } else if (n.find()) {
                r.params.put(n.group(1), new String(data, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
