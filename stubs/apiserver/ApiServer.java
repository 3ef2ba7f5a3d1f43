// Stand-in for the app's PHP API server (apilisa.php + images/), for local runs and tests:
// a small local HTTP server that computes every answer from its data file /apiserver/data.json.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public final class ApiServer {
    private static final int PAGE_SIZE = 10;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService pool;
    private final JsonObject data;
    private final String base;

    private ApiServer(int port) throws IOException {
        try (InputStreamReader in = new InputStreamReader(
                ApiServer.class.getResourceAsStream("/apiserver/data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/apilisa.php", this::handleApi);
        server.createContext("/images/", this::handleImage);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks any free port. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the API stand-in", e);
        }
    }

    public String apiUrl() {
        return base + "apilisa.php";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("API stand-in at " + s.apiUrl());
    }

    // ---- HTTP ----

    private void handleApi(HttpExchange ex) throws IOException {
        JsonObject req;
        try {
            req = parseRequest(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            req = new JsonObject(); // undecodable: no signature to check
        }
        byte[] out = GSON.toJson(answer(req)).getBytes(StandardCharsets.UTF_8);
        send(ex, "application/json; charset=utf-8", out);
    }

    /**
     * Any name under /images/ gets an 8x8 PNG filled with one colour derived from the name's hash,
     * not a stored image file. OR-ing with 0x404040 sets bit 0x40 in each of red, green and blue,
     * so every channel is at least 0x40. For example, a hash of 0 gives 0x404040, a dark grey. The
     * answer is 200 even for names that no entry in data.json lists.
     */
    private void handleImage(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/images/".length());
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(name.hashCode() | 0x404040).getRGB();
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Form body "data=<url-encoded base64 of the JSON request>". */
    private static JsonObject parseRequest(String body) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals("data")) {
                String b64 = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                String json = new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
                return JsonParser.parseString(json).getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    // ---- actions ----

    private JsonObject answer(JsonObject req) {
        if (!signed(req)) {
            return status("-1", "Unauthorized access");
        }
        String method = str(req, "method_name");
        int page;
        try {
            page = Math.max(1, Integer.parseInt(str(req, "page").trim()));
        } catch (NumberFormatException e) {
            page = 1;
        }
        String type = str(req, "type");
        switch (method) {
            case "get_home":
                return home(type);
            case "get_category":
                return list(categories(type));
            case "get_wallpaper":
            case "get_latest":
            case "search_wallpaper":
                return list(page(walls(req), byNum("id"), page));
            case "get_wallpaper_most_viewed":
                return list(page(walls(req), byNum("views"), page));
            case "get_wallpaper_most_rated":
                return list(page(walls(req), byNum("avg"), page));
            case "get_latest_gif":
            case "search_gif":
                return list(page(gifs(req), byNum("id"), page));
            case "get_gif_wallpaper_most_viewed":
                return list(page(gifs(req), byNum("views"), page));
            case "get_gif_wallpaper_most_rated":
                return list(page(gifs(req), byNum("avg"), page));
            case "get_app_details":
                return list(List.of(data.getAsJsonObject("app")));
            case "forgot_pass":
                return str(data, "user_email").equalsIgnoreCase(str(req, "email").trim())
                        ? status("1", "Password has been sent to your email")
                        : status("0", "Email not found");
            default:
                return status("0", "Unknown method");
        }
    }

    private JsonObject home(String type) {
        JsonObject req = new JsonObject();
        req.addProperty("type", type);
        List<JsonObject> walls = walls(req);
        JsonObject home = new JsonObject();
        home.add("featured_wallpaper", array(walls.stream()
                .filter(w -> w.get("featured").getAsBoolean())
                .sorted(byNum("id")).map(this::wallpaper).collect(Collectors.toList())));
        home.add("latest_wallpaper", array(page(walls, byNum("id"), 1)));
        home.add("popular_wallpaper", array(page(walls, byNum("views"), 1)));
        home.add("wallpaper_category", array(categories(type)));
        home.add("wallpaper_colors", data.get("colors"));
        JsonObject root = new JsonObject();
        root.add("HD_WALLPAPER", home);
        return root;
    }

    private List<JsonObject> categories(String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : objects("categories")) {
            String cid = str(c, "cid");
            long count = objects("wallpapers").stream()
                    .filter(w -> str(w, "cid").equals(cid) && ofType(w, type)).count();
            JsonObject o = new JsonObject();
            o.addProperty("cid", cid);
            o.addProperty("category_name", str(c, "category_name"));
            o.addProperty("category_image", base + "images/" + str(c, "image"));
            o.addProperty("category_image_thumb", base + "images/" + str(c, "thumb"));
            o.addProperty("category_total_wall", String.valueOf(count));
            out.add(o);
        }
        return out;
    }

    /** Wallpapers matching the request's type, cat_id, color_id and search_text (empty = any). */
    private List<JsonObject> walls(JsonObject req) {
        String type = str(req, "type");
        String cat = str(req, "cat_id");
        String search = str(req, "search_text").toLowerCase();
        List<String> colors = Arrays.stream(str(req, "color_id").split(","))
                .map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
        return objects("wallpapers").stream()
                .filter(w -> ofType(w, type))
                .filter(w -> cat.isEmpty() || str(w, "cid").equals(cat))
                .filter(w -> colors.isEmpty() || Arrays.stream(str(w, "colors").split(","))
                        .anyMatch(c -> colors.contains(c.trim())))
                .filter(w -> search.isEmpty() || str(w, "tags").toLowerCase().contains(search)
                        || categoryName(str(w, "cid")).toLowerCase().contains(search))
                .collect(Collectors.toList());
    }

    private List<JsonObject> gifs(JsonObject req) {
        String search = str(req, "search_text").toLowerCase();
        return objects("gifs").stream()
                .filter(g -> search.isEmpty() || str(g, "tags").toLowerCase().contains(search))
                .collect(Collectors.toList());
    }

    /** Sorts, cuts page `page` (1-based) and converts to answer objects (wallpapers have a type). */
    private List<JsonObject> page(List<JsonObject> items, Comparator<JsonObject> order, int page) {
        return items.stream().sorted(order).skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE)
                .map(o -> o.has("type") ? wallpaper(o) : gif(o)).collect(Collectors.toList());
    }

    private JsonObject wallpaper(JsonObject w) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(w, "id"));
        o.addProperty("cid", str(w, "cid"));
        o.addProperty("category_name", categoryName(str(w, "cid")));
        o.addProperty("wallpaper_image", base + "images/" + str(w, "image"));
        o.addProperty("wallpaper_image_thumb", base + "images/" + str(w, "thumb"));
        o.addProperty("total_views", str(w, "views"));
        o.addProperty("total_rate", str(w, "rate"));
        o.addProperty("rate_avg", str(w, "avg"));
        o.addProperty("wall_tags", str(w, "tags"));
        o.addProperty("wallpaper_type", str(w, "type"));
        o.addProperty("wall_colors", str(w, "colors"));
        return o;
    }

    private JsonObject gif(JsonObject g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(g, "id"));
        o.addProperty("gif_image", base + "images/" + str(g, "image"));
        o.addProperty("total_views", str(g, "views"));
        o.addProperty("total_rate", str(g, "rate"));
        o.addProperty("rate_avg", str(g, "avg"));
        o.addProperty("gif_tags", str(g, "tags"));
        return o;
    }

    // ---- helpers ----

    private boolean signed(JsonObject req) {
        try {
            byte[] d = MessageDigest.getInstance("MD5")
                    .digest(("YOUR_SIGN_KEY" + str(req, "salt")).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b));
            }
            return req.has("salt") && hex.toString().equals(str(req, "sign"));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean ofType(JsonObject w, String type) {
        return type.isEmpty() || str(w, "type").equalsIgnoreCase(type);
    }

    private String categoryName(String cid) {
        return objects("categories").stream().filter(c -> str(c, "cid").equals(cid))
                .map(c -> str(c, "category_name")).findFirst().orElse("");
    }

    /** Descending numeric order on a field, ties broken by id descending. */
    private static Comparator<JsonObject> byNum(String field) {
        Comparator<JsonObject> c = Comparator.comparingDouble(o -> Double.parseDouble(str(o, field)));
        return c.thenComparingDouble(o -> Double.parseDouble(str(o, "id"))).reversed();
    }

    private List<JsonObject> objects(String key) {
        List<JsonObject> out = new ArrayList<>();
        data.getAsJsonArray(key).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private static JsonObject list(List<JsonObject> items) {
        JsonObject root = new JsonObject();
        root.add("HD_WALLPAPER", array(items));
        return root;
    }

    private static JsonObject status(String success, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("MSG", msg);
        return list(List.of(o));
    }
}
