// Stand-in for the app's backend API server (the host of the http_apis config, and Tenor's API
// host), which can't be had here: a small HTTP server on this machine's loopback interface. It
// answers the app's paths (host/version/r/..., /tag-libs/..., Tenor's /v2/...) from in-memory
// collections of packs, stickers, tags, users, bookmarks and groups, seeded from seed.json beside
// this file; what the app posts or puts is kept and given back by later reads. Images are plain
// one-colour PNG placeholders, those of stickers and trays (.webp) one-colour WebP files beside this
// file; uploaded files are kept and served back.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class BackendServer {
    private static final List<String> COLLECTIONS =
            Arrays.asList("packs", "stickers", "tags", "users", "bookmarks", "groups", "gifs");
    /** Words that stand where an item's id would (r/x/{collection}/{word}) and name a list. */
    private static final List<String> LISTS = Arrays.asList("list", "suggest", "searchSuggest", "recommends", "mayLike");

    private final HttpServer server;
    private final String baseUrl;
    private final Map<String, Map<String, JSONObject>> store = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, List<String>> follows = new ConcurrentHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final AtomicInteger nextId = new AtomicInteger(1000);

    private BackendServer(HttpServer server) throws IOException, JSONException {
        this.server = server;
        this.baseUrl = "http://localhost:" + server.getAddress().getPort();
        for (String name : COLLECTIONS) {
            store.put(name, new ConcurrentHashMap<>());
        }
        JSONObject seed = new JSONObject(read(BackendServer.class.getResourceAsStream("seed.json"))
                .replace("{host}", baseUrl));
        for (String name : COLLECTIONS) {
            JSONArray items = seed.optJSONArray(name);
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                store.get(name).put(idOf(name, item), item);
            }
        }
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free port of the loopback interface. */
    public static BackendServer start() throws IOException {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            return new BackendServer(server);
        } catch (JSONException e) {
            throw new IOException("seed.json: " + e.getMessage(), e);
        }
    }

    /** The address to point the app at, e.g. http://localhost:40123 (no trailing slash). */
    public String baseUrl() {
        return baseUrl;
    }

    /** The requests answered so far, as "METHOD /path?query". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        synchronized (this) {
            requests.add(method + " " + path + (query == null ? "" : "?" + query));
        }
        try {
            byte[] body = read(exchange.getRequestBody()).getBytes(StandardCharsets.ISO_8859_1);
            if (path.startsWith("/files/")) {
                byte[] file = files.get(path.substring("/files/".length()));
                if (file == null && path.endsWith(".webp")) {
                    respond(exchange, 200, "image/webp", webp(path));
                    return;
                }
                respond(exchange, 200, "image/png", file != null ? file : placeholder(path));
                return;
            }
            Map<String, String> params = parseQuery(query);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            JSONObject posted = parseBody(type, body);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            boolean tenor = params.containsKey("key") && path.contains("/v2/");
            if (!tenor && !path.startsWith("/files/") && (auth == null || auth.equals("Bearer "))) {
                respond(exchange, 401, "text/plain", "no token".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object answer = tenor ? tenor(path, params) : route(method, path, params, posted);
            if (answer == null) {
                respond(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                respond(exchange, 200, "application/json; charset=utf-8",
                        answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            respond(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Answers an API path; null: no such item. */
    private Object route(String method, String path, Map<String, String> params, JSONObject posted)
            throws JSONException {
        List<String> seg = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) seg.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
        }
        // host/version/function: the version segment comes first.
        while (!seg.isEmpty() && !seg.get(0).equals("r") && !seg.get(0).equals("tag-libs")
                && !seg.get(0).equals("api")) {
            seg.remove(0);
        }
        if (seg.isEmpty()) return null;
        if (seg.get(0).equals("tag-libs")) {
            return list(seg.size() > 1 && seg.get(1).equals("stickers") ? "stickers" : "packs", params, null);
        }
        if (seg.get(0).equals("api")) {
            // Deep-link short links: a posted url gets a code, a code gives its url back.
            if (seg.size() > 2 && seg.get(1).equals("code")) {
                JSONObject link = store.get("groups").get("link-" + seg.get(2));
                return link != null ? link : null;
            }
            String code = String.valueOf(nextId.incrementAndGet());
            JSONObject link = new JSONObject().put("id", "link-" + code).put("code", code)
                    .put("url", posted.optString("url")).put("shortUrl", baseUrl + "/s/" + code);
            store.get("groups").put("link-" + code, link);
            return link;
        }
        String name = collection(seg);
        // r/x/{collection}/{id}[/sub...]
        JSONObject item = seg.size() > 3 ? store.get(name).get(seg.get(3)) : null;
        // A put or post makes a user known; a user's lists answer for any user (empty until it has some).
        if (name.equals("users") && seg.size() > (method.equals("GET") ? 4 : 3) && item == null
                && !LISTS.contains(seg.get(3)) && !seg.get(3).equals("device") && !seg.get(3).endsWith("Logs")) {
            item = new JSONObject().put("id", seg.get(3));
            if (!method.equals("GET")) store.get("users").put(seg.get(3), item);
        }
        if (item == null && method.equals("GET") && seg.size() > 3 && COLLECTIONS.contains(seg.get(2))
                && !LISTS.contains(seg.get(3))) {
            return null; // no item of that id
        }
        if (item != null) {
            String id = seg.get(3);
            if (seg.size() == 4) {
                switch (method) {
                    case "DELETE":
                        store.get(name).remove(id);
                        return new JSONObject();
                    case "PUT":
                    case "POST":
                        merge(item, posted);
                        return item;
                    default:
                        return item;
                }
            }
            return sub(method, name, id, item, seg.subList(4, seg.size()), params, posted);
        }
        // A post to r/x/{collection}/{id} of an item with that id (a new bookmark) creates it too.
        boolean create = seg.size() == 3 || (seg.size() > 3 && seg.get(3).equals("create"))
                || (seg.size() == 4 && seg.get(3).equals(posted.optString("id")));
        if (!method.equals("GET") && create) {
            return create(name, posted);
        }
        if (!method.equals("GET") && !path.contains("list") && !path.contains("search")) {
            // Logs, device, joins, search logs: kept as sent.
            return new JSONObject();
        }
        if (name.equals("users") && path.contains("/suggest/") && !path.endsWith("vusers")) {
            return new JSONArray();
        }
        if (path.endsWith("vusers")) {
            // The suggested artists as the artist list reads them (SearchArtistEntity): each user's
            // photo as its avatar, its bio as its desc, its packs with their stickers.
            JSONArray artists = list(name, params, null);
            for (int i = 0; i < artists.length(); i++) {
                JSONObject user = artists.getJSONObject(i);
                artists.put(i, new JSONObject(user.toString()).put("avatar", user.opt("photoUrl"))
                        .put("desc", user.opt("bio")).put("packs", list("packs", new LinkedHashMap<>(), user.optString("id"))));
            }
            return artists;
        }
        if (path.endsWith("searchSuggest")) {
            JSONArray tags = list("tags", params, null);
            JSONArray suggests = new JSONArray();
            for (int i = 0; i < tags.length(); i++) {
                JSONObject tag = tags.getJSONObject(i);
                suggests.put(new JSONObject().put("name", tag.optString("name"))
                        .put("imageUrl", tag.optString("imageUrl")).put("flag", 0));
            }
            return suggests;
        }
        return list(name, params, null);
    }

    /** r/x/{collection}/{id}/{sub...}: related lists, follows, operations and user lists. */
    private Object sub(String method, String name, String id, JSONObject item, List<String> sub,
            Map<String, String> params, JSONObject posted) throws JSONException {
        String first = sub.get(0);
        String last = sub.get(sub.size() - 1);
        if (name.equals("users")) {
            List<String> followed = follows.computeIfAbsent(id, k -> new ArrayList<>());
            // A profile image (avatar, background) is kept and its URL answered.
            if (posted.has("photoFile") && sub.size() == 1) {
                return unpack(name, id + "-" + first + "-" + nextId.incrementAndGet(), posted);
            }
            if (first.equals("follow") && sub.size() > 1) {
                synchronized (followed) {
                    followed.remove(sub.get(1));
                    if (!method.equals("DELETE")) followed.add(sub.get(1));
                }
                return new JSONObject();
            }
            if (first.equals("public") || first.equals("token")) {
                if (!method.equals("GET")) merge(item, posted);
                return item;
            }
            if (first.equals("following") && sub.size() == 1) {
                return pick("users", followed);
            }
            if (first.equals("followers")) {
                List<String> ids = new ArrayList<>();
                for (Map.Entry<String, List<String>> e : follows.entrySet()) {
                    if (e.getValue().contains(id)) ids.add(e.getKey());
                }
                return pick("users", ids);
            }
            String kind = last.equals("packs") ? "packs" : "stickers";
            if (first.equals("following")) {
                JSONArray all = new JSONArray();
                for (String user : new ArrayList<>(followed)) {
                    JSONArray own = list(kind, params, user);
                    for (int i = 0; i < own.length(); i++) all.put(own.get(i));
                }
                return all;
            }
            return list(kind, params, id);
        }
        if (!method.equals("GET")) {
            // Operations (download, share, like), subscriptions, uploaded resources: counted on
            // the item and kept.
            String op = posted.optString("operation", posted.optString("type", first));
            String counter = op.toLowerCase().startsWith("d") ? "dCount"
                    : op.toLowerCase().startsWith("s") ? "sCount" : "lCount";
            item.put(counter, item.optLong(counter) + 1);
            merge(item, posted.has("zipFile") ? unpack(name, id, posted) : new JSONObject());
            return item;
        }
        if (last.equals("stickers") || last.equals("diys") || last.equals("editor")) {
            JSONArray own = item.optJSONArray("stickerIds");
            if (own == null) return list("stickers", params, null);
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < own.length(); i++) ids.add(own.getString(i));
            return pick("stickers", ids);
        }
        JSONArray related = list(name, params, null);
        for (int i = related.length() - 1; i >= 0; i--) {
            if (idOf(name, related.getJSONObject(i)).equals(id)) related.remove(i);
        }
        return related;
    }

    private JSONObject create(String name, JSONObject posted) throws JSONException {
        JSONObject item = posted.has("zipFile") || posted.has("photoFile")
                ? unpack(name, posted.optString("id", ""), posted) : new JSONObject();
        merge(item, posted);
        item.remove("zipFile");
        item.remove("photoFile");
        // A pack is posted with anim 0 or 1 and kept, as the server's packs carry it, as false or true.
        if (name.equals("packs") && item.opt("anim") instanceof Number) item.put("anim", item.getInt("anim") == 1);
        String id = idOf(name, item);
        if (id.isEmpty()) {
            id = String.valueOf(nextId.incrementAndGet());
            item.put(name.equals("packs") ? "identifier" : "id", id);
        }
        if (posted.has("author")) {
            item.put("authorId", posted.optString("author"));
        }
        if (name.equals("bookmarks") && !item.has("shortId")) {
            item.put("shortId", id);
        }
        item.put("createTime", System.currentTimeMillis());
        store.get(name).put(id, item);
        return item;
    }

    /** Keeps an uploaded file (a sticker image, or a pack's zip of images) and names it. */
    private JSONObject unpack(String name, String id, JSONObject posted) throws JSONException {
        JSONObject item = new JSONObject();
        if (id.isEmpty()) id = String.valueOf(nextId.incrementAndGet());
        if (posted.has("photoFile")) {
            files.put(id + ".png", posted.optString("photoFile").getBytes(StandardCharsets.ISO_8859_1));
            String url = baseUrl + "/files/" + id + ".png";
            return item.put("id", id).put("url", url).put("original", url).put("thumb", url);
        }
        JSONArray stickers = new JSONArray();
        byte[] zip = posted.optString("zipFile").getBytes(StandardCharsets.ISO_8859_1);
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                String file = id + "-" + entry.getName().replaceAll("[^A-Za-z0-9._-]", "_");
                files.put(file, in.readAllBytes());
                String url = baseUrl + "/files/" + file;
                if (entry.getName().contains("tray")) {
                    item.put("trayImageFile", url);
                } else if (entry.getName().matches(".*\\.(webp|png|jpg)")) {
                    stickers.put(new JSONObject().put("original", url).put("thumb", url));
                }
            }
        } catch (IOException e) {
            throw new JSONException("zipFile: " + e.getMessage());
        }
        return item.put(name.equals("packs") ? "identifier" : "id", id).put("stickers", stickers);
    }

    /** The items of a collection: filtered by tag, text or owner, then paged. */
    private JSONArray list(String name, Map<String, String> params, String owner) throws JSONException {
        String text = null;
        for (String key : Arrays.asList("tag", "tags", "keyword", "key", "text", "q", "query", "name")) {
            if (params.containsKey(key) && !params.get(key).isEmpty()) text = params.get(key).toLowerCase();
        }
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject item : sorted(name)) {
            if (owner != null && !owner.equals(ownerOf(item))) continue;
            String json = item.toString().toLowerCase();
            if (text != null && Arrays.stream(text.split("\n")).noneMatch(json::contains)) continue;
            items.add(item);
        }
        int limit = parseInt(params.get("limit"), 20);
        int from = 0;
        String after = params.get("after");
        if (after != null && !after.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                if (idOf(name, items.get(i)).equals(after)) from = i + 1;
            }
        } else if (params.containsKey("page")) {
            from = Math.max(0, parseInt(params.get("page"), 1) - 1) * limit;
        }
        JSONArray page = new JSONArray();
        for (int i = from; i < items.size() && i < from + limit; i++) page.put(items.get(i));
        return page;
    }

    private JSONArray pick(String name, List<String> ids) {
        JSONArray picked = new JSONArray();
        for (String id : new ArrayList<>(ids)) {
            JSONObject item = store.get(name).get(id);
            if (item != null) picked.put(item);
        }
        return picked;
    }

    private List<JSONObject> sorted(String name) {
        List<JSONObject> items = new ArrayList<>(store.get(name).values());
        items.sort((a, b) -> idOf(name, a).compareTo(idOf(name, b)));
        return items;
    }

    private static String collection(List<String> seg) {
        String group = seg.size() > 1 ? seg.get(1) : "";
        String word = seg.size() > 2 ? seg.get(2) : "";
        if (COLLECTIONS.contains(word)) return word;
        switch (group) {
            case "p": return "packs";
            case "t": return word.equals("tabs") && seg.size() > 3 && seg.get(3).equals("stickers") ? "stickers"
                    : word.equals("tabs") ? "packs" : "tags";
            case "u": return "users";
            case "b": return "bookmarks";
            case "g": return "groups";
            case "search": return "tags";
            default: return "stickers";
        }
    }

    private static String idOf(String name, JSONObject item) {
        return item.optString(name.equals("packs") ? "identifier" : "id", item.optString("id"));
    }

    private static String ownerOf(JSONObject item) {
        JSONObject author = item.optJSONObject("authorInfo");
        String id = item.optString("authorId", item.optString("author", item.optString("userId")));
        return !id.isEmpty() || author == null ? id : author.optString("id");
    }

    private static void merge(JSONObject into, JSONObject from) throws JSONException {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            into.put(key, from.get(key));
        }
    }

    /** A JSON body, a form body or a multipart form (file parts kept as raw bytes in ISO-8859-1). */
    private static JSONObject parseBody(String type, byte[] body) throws JSONException {
        JSONObject fields = new JSONObject();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        if (type == null || body.length == 0) return fields;
        if (type.contains("json") && text.trim().startsWith("{")) {
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        }
        if (type.contains("x-www-form-urlencoded")) {
            for (Map.Entry<String, String> e : parseQuery(text).entrySet()) fields.put(e.getKey(), e.getValue());
            return fields;
        }
        int at = type.indexOf("boundary=");
        if (at < 0) return fields;
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) continue;
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            boolean file = part.substring(0, split).contains("filename=");
            fields.put(key, file ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                // A repeated key (tags=love&tags=cat) keeps each value, one a line.
                params.merge(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8), (a, b) -> a + "\n" + b);
            }
        }
        return params;
    }

    /** Tenor's API (v2 featured, search, categories, autocomplete) answered from the gifs seed. */
    private JSONObject tenor(String path, Map<String, String> params) throws JSONException {
        if (path.endsWith("categories")) {
            JSONArray tags = new JSONArray();
            for (JSONObject tag : sorted("tags")) {
                tags.put(new JSONObject().put("searchterm", tag.optString("name"))
                        .put("path", "/v2/search?q=" + tag.optString("name"))
                        .put("image", tag.optString("imageUrl")).put("name", "#" + tag.optString("name")));
            }
            return new JSONObject().put("tags", tags);
        }
        if (path.endsWith("autocomplete") || path.endsWith("search_suggestions") || path.endsWith("trending_terms")) {
            JSONArray terms = new JSONArray();
            for (JSONObject tag : sorted("tags")) terms.put(tag.optString("name"));
            return new JSONObject().put("results", terms);
        }
        JSONArray results = list("gifs", params, null);
        return new JSONObject().put("results", results).put("next", "");
    }

    private static int parseInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    private static void respond(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /** A tray's 96x96 or a sticker's 512x512 WebP of one colour, picked by the file name so stickers differ. */
    private static byte[] webp(String name) throws IOException {
        String file = name.contains("-tray") ? "tray.webp" : "sticker-" + (name.hashCode() & 3) + ".webp";
        return read(BackendServer.class.getResourceAsStream(file)).getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A 64x64 PNG of one colour, worked out from the file name so different images differ. */
    private static byte[] placeholder(String name) throws IOException {
        int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        int size = 64;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int at = y * (1 + size * 3) + 1 + x * 3;
                raw[at] = (byte) (rgb >> 16);
                raw[at + 1] = (byte) (rgb >> 8);
                raw[at + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) zipped.write(buffer, 0, deflater.deflate(buffer));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", zipped.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] head = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(head);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(head);
        crc.update(data);
        long value = crc.getValue();
        out.write(new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value});
    }
}
