/*
 * Stand-in for the asset store server: the HTTP API that AssetStoreSession posts its requests to
 * (store info, authorization, categories, asset pages, featured lists, sign-in, download links,
 * download history, purchases, push ids, asset actions), and the files those answers point at
 * (thumbnails, audio and video previews, terms, asset packages). The real server cannot be had
 * here.
 *
 * It binds to the loopback address on the port it is given (0 picks a free one) and reads its
 * catalog from catalog.json beside this file, and the video previews that the catalog names from
 * the same folder. Every answer is JSON with the response classes'
 * field names (network/assetstore/response) and the result codes of StoreError. Links in answers
 * are built from the Host header of the request, so they point back at this server.
 *
 * Run (from the project folder): see README.md, "Stand-ins".
 */
package com.lanlaza.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class AssetStoreServer implements HttpHandler {
    /** The catalog beside this file, from the project folder. */
    public static final String CATALOG = "stubs/com/lanlaza/stub/server/catalog.json";

    static final int OK = 200;
    static final int INVALID_TOKEN = 202;
    static final int TOKEN_EXPIRED = 204;
    static final int INVALID_REQUEST = 206;
    static final int INVALID_PARAMETERS = 207;
    static final int NOT_FOUND_LIST = 208;
    static final int SERVER_DOWN = 500;

    private static final int HISTORY_PURCHASED = 1;

    private final HttpServer server;
    private final JsonObject catalog;
    private final Map<Integer, JsonObject> assets = new HashMap<>();
    private final Map<Integer, JsonObject> categories = new HashMap<>();
    private final Map<Integer, byte[]> packages = new HashMap<>();
    private final Map<Integer, byte[]> videos = new HashMap<>();

    // what the server has been told, each guarded by this
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<Integer, Set<Integer>> purchases = new HashMap<>();
    private final Map<Integer, LinkedHashSet<Integer>> history = new HashMap<>();
    private final Map<String, String> pushIds = new HashMap<>();
    private final List<JsonObject> actions = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();

    private AssetStoreServer(int port, File catalogFile) throws IOException {
        try (Reader reader = new InputStreamReader(new java.io.FileInputStream(catalogFile), StandardCharsets.UTF_8)) {
            catalog = new JsonParser().parse(reader).getAsJsonObject();
        }
        for (JsonElement category : catalog.getAsJsonArray("categories")) {
            categories.put(category.getAsJsonObject().get("idx").getAsInt(), category.getAsJsonObject());
        }
        for (JsonElement asset : catalog.getAsJsonArray("assets")) {
            JsonObject item = asset.getAsJsonObject();
            assets.put(item.get("idx").getAsInt(), item);
            packages.put(item.get("idx").getAsInt(), makePackage(item));
            if (item.has("video")) {
                videos.put(item.get("idx").getAsInt(), Files.readAllBytes(new File(catalogFile.getParentFile(), item.get("video").getAsString()).toPath()));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts the server on port (0: a free one) with the catalog beside this file. */
    public static AssetStoreServer start(int port) throws IOException {
        return new AssetStoreServer(port, new File(CATALOG));
    }

    public static void main(String[] args) throws IOException {
        AssetStoreServer server = new AssetStoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                new File(args.length > 1 ? args[1] : CATALOG));
        System.out.println("Asset store server stand-in at " + server.getUrl() + " (Ctrl-C stops it)");
    }

    public String getUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The asset actions (download, remove) the store has reported, in order. */
    public synchronized List<JsonObject> getActions() {
        return new ArrayList<>(actions);
    }

    /** The push id registered for an app install (app_uuid), or null. */
    public synchronized String getPushId(String appUuid) {
        return pushIds.get(appUuid);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        try {
            if ("POST".equals(exchange.getRequestMethod()) && path.startsWith("/v4/")) {
                JsonObject request;
                try (InputStream in = exchange.getRequestBody()) {
                    JsonElement body = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
                    request = body.isJsonObject() ? body.getAsJsonObject() : null;
                } catch (RuntimeException e) {
                    request = null;
                }
                JsonObject answer = request == null ? error(INVALID_REQUEST, "The request is not a JSON object")
                        : answer(path.substring(3), request, base);
                if (answer == null) {
                    send(exchange, 404, "text/plain", ("No such API: " + path).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                answer.addProperty("log_date", System.currentTimeMillis() / 1000L);
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(exchange.getRequestMethod())) {
                serveFile(exchange, path);
            } else {
                send(exchange, 405, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            JsonObject answer = error(SERVER_DOWN, "Server error: " + e);
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized JsonObject answer(String api, JsonObject request, String base) {
        switch (api) {
            case "/store/info":
                return storeInfo(request, base);
            case "/auth/authorize":
                return authorize(request);
            case "/auth/refresh":
            case "/auth/delete":
                return refreshOrDelete(api.endsWith("refresh"), string(request, "access_token"));
            case "/user/gcm":
                return registerPushId(request);
        }
        if (!api.startsWith("/asset/") && !api.startsWith("/user/")) {
            return null;
        }
        // everything else needs a token that is known and not expired
        Long expiry = tokens.get(string(request, "access_token"));
        if (expiry == null) {
            return error(INVALID_TOKEN, "Unknown access token");
        }
        if (expiry < System.currentTimeMillis()) {
            return error(TOKEN_EXPIRED, "The access token has expired");
        }
        JsonObject user = users.get(string(request, "user_idx"));
        String[] parts = api.split("/");
        if (api.equals("/asset/category/info")) {
            return categoryInfo(string(request, "ui_set"), base);
        } else if (api.startsWith("/asset/category/list/")) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject asset : assets.values()) {
                if (asset.get("category").getAsInt() == Integer.parseInt(parts[4])
                        && (parts.length < 6 || asset.get("subcategory").getAsInt() == Integer.parseInt(parts[5]))) {
                    list.add(asset);
                }
            }
            return page(list, request, user, base);
        } else if (api.startsWith("/asset/info/")) {
            JsonObject asset = assets.get(Integer.parseInt(parts[3]));
            return asset == null ? error(INVALID_PARAMETERS, "No asset " + parts[3]) : assetInfo(asset, user, base);
        } else if (api.equals("/asset/featured") || api.equals("/asset/featured/all")) {
            return featured(api.endsWith("all") ? null : string(request, "category_idx"), request, user, base);
        } else if (api.equals("/asset/recommend")) {
            JsonArray list = new JsonArray();
            for (JsonElement idx : catalog.getAsJsonArray("recommend")) {
                list.add(assetInfo(assets.get(idx.getAsInt()), user, base));
            }
            JsonObject answer = ok();
            answer.addProperty("recommendCount", list.size());
            answer.add("recommendList", list);
            return answer;
        } else if (api.equals("/asset/action/download") || api.equals("/asset/action/remove")) {
            return assetAction(parts[3], request);
        } else if (api.equals("/user/signin")) {
            return signIn(request);
        } else if (api.equals("/user/downloadlink")) {
            return downloadLink(request, user, base);
        } else if (api.startsWith("/user/history/")) {
            return downloadHistory(Integer.parseInt(parts[3]), user, base);
        } else if (api.equals("/user/order")) {
            return createOrder(request, user);
        } else if (api.equals("/user/purchase")) {
            return registerPurchase(request, user);
        }
        return null;
    }

    private JsonObject storeInfo(JsonObject request, String base) {
        JsonObject app = catalog.getAsJsonObject("app");
        JsonObject update = new JsonObject();
        int appCode = request.has("app_code") ? request.get("app_code").getAsInt() : 0;
        update.addProperty("update", appCode < app.get("version_code").getAsInt() ? 1 : 0);
        update.addProperty("force", app.get("force").getAsInt());
        update.add("market_url", app.get("market_url"));
        update.add("version_name", app.get("version_name"));
        JsonObject terms = new JsonObject();
        terms.addProperty("file_path", base + app.get("terms_path").getAsString());
        terms.add("update_date", app.get("terms_date"));
        update.add("terms", terms);
        JsonObject answer = ok();
        answer.add("updateapk", update);
        answer.add("tagList", new JsonArray());
        answer.add("recommendFlag", catalog.get("recommend_page"));
        answer.add("subcategoryFlag", catalog.get("subcategory_tabs"));
        return answer;
    }

    private JsonObject authorize(JsonObject request) {
        if (string(request, "app_uuid") == null || string(request, "vendor_id") == null
                || !request.has("scope") || request.get("scope").getAsInt() <= 0) {
            return error(INVALID_PARAMETERS, "app_uuid, vendor_id and scope are needed");
        }
        return issueToken();
    }

    private JsonObject issueToken() {
        String token = UUID.randomUUID().toString();
        int lifetime = catalog.get("token_lifetime").getAsInt();
        tokens.put(token, System.currentTimeMillis() + lifetime * 1000L);
        JsonObject answer = ok();
        answer.addProperty("access_token", token);
        answer.addProperty("expires_in", lifetime);
        return answer;
    }

    /** A known token, expired or not, is refreshed (replaced) or deleted; an unknown one is refused. */
    private JsonObject refreshOrDelete(boolean refresh, String token) {
        if (tokens.remove(token) == null) {
            return error(INVALID_TOKEN, "Unknown access token");
        }
        return refresh ? issueToken() : ok();
    }

    private JsonObject registerPushId(JsonObject request) {
        String id = string(request, "registrationid");
        if (id == null || string(request, "app_uuid") == null) {
            return error(INVALID_PARAMETERS, "registrationid and app_uuid are needed");
        }
        pushIds.put(string(request, "app_uuid"), id);
        log("push id of " + string(request, "app_uuid") + ": " + id);
        return ok();
    }

    /** The categories whose resource key is in the request's ui_set ("template,bgm"), all without one. */
    private JsonObject categoryInfo(String uiSet, String base) {
        List<String> keys = uiSet == null || uiSet.isEmpty() ? null : java.util.Arrays.asList(uiSet.split(","));
        JsonArray list = new JsonArray();
        for (JsonElement element : catalog.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            if (keys != null && !keys.contains(category.get("key").getAsString())) {
                continue;
            }
            JsonObject info = new JsonObject();
            int idx = category.get("idx").getAsInt();
            info.addProperty("category_idx", idx);
            info.add("category_aliasName", category.get("alias"));
            info.add("categoryName", langStrings(category.getAsJsonObject("name"), null));
            info.addProperty("categoryimagePath", base + "/images/category_" + idx + ".png");
            info.addProperty("categoryimagePath_on", base + "/images/category_" + idx + "_on.png");
            info.add("resource_key", category.get("key"));
            JsonArray subcategories = new JsonArray();
            for (JsonElement sub : category.getAsJsonArray("subcategories")) {
                JsonObject subcategory = new JsonObject();
                subcategory.add("subcategory_idx", sub.getAsJsonObject().get("idx"));
                subcategory.add("subcategory_aliasName", sub.getAsJsonObject().get("alias"));
                subcategory.add("subcategoryName", langStrings(sub.getAsJsonObject().getAsJsonObject("name"), null));
                subcategories.add(subcategory);
            }
            info.add("subcategoryList", subcategories);
            list.add(info);
        }
        JsonObject answer = list.size() == 0 ? error(NOT_FOUND_LIST, "No categories") : ok();
        answer.add("categoryList", list);
        return answer;
    }

    /**
     * One page of list, newest first: the assets updated before current_time (0: from the newest),
     * at most page_count of them.
     */
    private JsonObject page(List<JsonObject> list, JsonObject request, JsonObject user, String base) {
        sortNewestFirst(list);
        long before = request.has("current_time") ? request.get("current_time").getAsLong() : 0;
        // a page_count of 0 or less asks for the whole list
        int size = request.has("page_count") && request.get("page_count").getAsInt() > 0 ? request.get("page_count").getAsInt() : Math.max(1, list.size());
        int first = 0;
        while (before > 0 && first < list.size() && list.get(first).get("updated").getAsLong() >= before) {
            first++;
        }
        JsonArray objList = new JsonArray();
        for (int i = first; i < Math.min(first + size, list.size()); i++) {
            objList.add(assetInfo(list.get(i), user, base));
        }
        JsonObject answer = objList.size() == 0 ? error(NOT_FOUND_LIST, "No more assets") : ok();
        answer.addProperty("pageid", first / size + 1);
        answer.addProperty("newpage", before == 0);
        answer.addProperty("objCount", list.size());
        answer.addProperty("pageCount", (list.size() + size - 1) / size);
        answer.add("objList", objList);
        return answer;
    }

    /** The featured list of one type (category_idx of FeaturedRequest), or of every type. */
    private JsonObject featured(String type, JsonObject request, JsonObject user, String base) {
        JsonObject lists = catalog.getAsJsonObject("featured");
        if (type != null && !lists.has(type)) {
            return error(INVALID_PARAMETERS, "No featured list " + type);
        }
        Set<Integer> ids = new LinkedHashSet<>();
        for (Map.Entry<String, JsonElement> list : lists.entrySet()) {
            if (type == null || type.equals(list.getKey())) {
                for (JsonElement idx : list.getValue().getAsJsonArray()) {
                    ids.add(idx.getAsInt());
                }
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (Integer idx : ids) {
            list.add(assets.get(idx));
        }
        JsonObject page = page(list, request, user, base);
        JsonObject answer = new JsonObject();
        answer.add("result", page.get("result"));
        answer.add("msg", page.get("msg"));
        answer.add("objList", page.get("objList"));
        return answer;
    }

    private JsonObject assetAction(String action, JsonObject request) {
        String idx = string(request, "info_1");
        if (idx == null || !idx.matches("\\d+") || !assets.containsKey(Integer.parseInt(idx))) {
            return error(INVALID_PARAMETERS, "info_1 must name an asset");
        }
        JsonObject record = new JsonObject();
        record.addProperty("action", action);
        for (String key : new String[]{"type", "info_1", "info_2", "info_3", "info_4", "info_5", "user_idx", "app_uuid", "edition"}) {
            if (request.has(key)) {
                record.add(key, request.get(key));
            }
        }
        actions.add(record);
        log("asset action " + record);
        return ok();
    }

    /** Finds the user by login type and login id, or makes one; the profile is updated each time. */
    private JsonObject signIn(JsonObject request) {
        String clientId = string(request, "client_id");
        if (clientId == null || !request.has("client_link")) {
            return error(INVALID_PARAMETERS, "client_id and client_link are needed");
        }
        String login = request.get("client_link").getAsInt() + ":" + clientId;
        JsonObject user = null;
        for (JsonObject known : users.values()) {
            if (login.equals(known.get("client_link").getAsInt() + ":" + known.get("client_id").getAsString())) {
                user = known;
            }
        }
        if (user == null) {
            user = new JsonObject();
            user.addProperty("user_idx", 1000 + users.size() + 1);
            users.put(user.get("user_idx").getAsString(), user);
        }
        for (String key : new String[]{"client_id", "client_link", "client_email", "client_nickname", "client_image_path",
                "client_gender", "client_birth", "client_location"}) {
            if (request.has(key)) {
                user.add(key, request.get(key));
            }
        }
        JsonObject answer = ok();
        answer.add("obj", user);
        return answer;
    }

    /** A free asset is given to anyone, a paid one only to a user who bought it; it goes in their history. */
    private JsonObject downloadLink(JsonObject request, JsonObject user, String base) {
        JsonObject asset = request.has("asset_idx") ? assets.get(request.get("asset_idx").getAsInt()) : null;
        if (asset == null) {
            return error(INVALID_PARAMETERS, "No such asset");
        }
        int idx = asset.get("idx").getAsInt();
        if (isPaid(asset) && !purchased(user, idx)) {
            return error(INVALID_REQUEST, "This asset has to be bought first");
        }
        if (user != null) {
            LinkedHashSet<Integer> list = history.get(user.get("user_idx").getAsInt());
            if (list == null) {
                history.put(user.get("user_idx").getAsInt(), list = new LinkedHashSet<>());
            }
            list.remove(idx);
            list.add(idx);
        }
        JsonObject link = new JsonObject();
        link.addProperty("download_link", base + "/files/" + idx + ".zip");
        JsonObject answer = ok();
        answer.add("obj", link);
        return answer;
    }

    /** The user's downloads, latest first; HISTORY_PURCHASED keeps the paid (bought) ones. */
    private JsonObject downloadHistory(int kind, JsonObject user, String base) {
        if (user == null) {
            return error(INVALID_PARAMETERS, "Unknown user");
        }
        List<JsonObject> list = new ArrayList<>();
        LinkedHashSet<Integer> downloads = history.get(user.get("user_idx").getAsInt());
        if (downloads != null) {
            for (Integer idx : downloads) {
                if (kind != HISTORY_PURCHASED || isPaid(assets.get(idx))) {
                    list.add(0, assets.get(idx));
                }
            }
        }
        JsonObject answer = list.isEmpty() ? error(NOT_FOUND_LIST, "No downloads") : ok();
        JsonArray objList = new JsonArray();
        for (JsonObject asset : list) {
            objList.add(assetInfo(asset, user, base));
        }
        answer.addProperty("pageid", 1);
        answer.addProperty("newpage", true);
        answer.addProperty("objCount", objList.size());
        answer.addProperty("pageCount", 1);
        answer.add("objList", objList);
        return answer;
    }

    private JsonObject createOrder(JsonObject request, JsonObject user) {
        JsonObject asset = request.has("asset_idx") ? assets.get(request.get("asset_idx").getAsInt()) : null;
        if (user == null || asset == null || !isPaid(asset)) {
            return error(INVALID_PARAMETERS, "A known user and a paid asset are needed");
        }
        JsonObject order = new JsonObject();
        order.addProperty("prepay_id", "order-" + (orders.size() + 1));
        order.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000L));
        order.add("key", asset.get("sku"));
        order.addProperty("packageValue", "Sign=" + string(request, "payload"));
        orders.add(order);
        JsonObject answer = ok();
        for (Map.Entry<String, JsonElement> entry : order.entrySet()) {
            answer.add(entry.getKey(), entry.getValue());
        }
        return answer;
    }

    /** Records a purchase the store app registers: known user, paid asset, its SKU, an order and a token. */
    private JsonObject registerPurchase(JsonObject request, JsonObject user) {
        JsonObject asset = request.has("asset_idx") ? assets.get(request.get("asset_idx").getAsInt()) : null;
        if (user == null || asset == null || !isPaid(asset) || !asset.get("sku").getAsString().equals(string(request, "subscription_id"))
                || string(request, "order_id") == null || string(request, "token") == null) {
            return error(INVALID_PARAMETERS, "The purchase does not match a paid asset of a known user");
        }
        Set<Integer> bought = purchases.get(user.get("user_idx").getAsInt());
        if (bought == null) {
            purchases.put(user.get("user_idx").getAsInt(), bought = new LinkedHashSet<>());
        }
        bought.add(asset.get("idx").getAsInt());
        log("purchase of asset " + asset.get("idx") + " by user " + user.get("user_idx"));
        JsonObject result = new JsonObject();
        result.add("order_id", request.get("order_id"));
        result.add("subscription_id", request.get("subscription_id"));
        result.addProperty("purchase_date", String.valueOf(request.has("purchase_date") ? request.get("purchase_date").getAsLong() : 0));
        result.addProperty("purchase_state", 0);
        result.addProperty("consumption_state", 0);
        result.add("type", request.get("type"));
        JsonObject answer = ok();
        answer.add("obj", result);
        return answer;
    }

    /** The AssetInfo JSON of a catalog asset, as the given user (may be null) sees it. */
    private JsonObject assetInfo(JsonObject asset, JsonObject user, String base) {
        int idx = asset.get("idx").getAsInt();
        JsonObject category = categories.get(asset.get("category").getAsInt());
        JsonObject info = new JsonObject();
        info.addProperty("idx", idx);
        info.add("asset_id", asset.get("id"));
        info.add("title", asset.getAsJsonObject("name").get("en"));
        info.add("description", asset.getAsJsonObject("desc").get("en"));
        info.add("assetName", langStrings(asset.getAsJsonObject("name"), asset.getAsJsonObject("desc")));
        info.add("category_idx", category.get("idx"));
        info.add("category_aliasName", category.get("alias"));
        info.add("categoryName", langStrings(category.getAsJsonObject("name"), null));
        info.add("resource_key", category.get("key"));
        info.addProperty("categoryimagePath", base + "/images/category_" + category.get("idx") + ".png");
        info.addProperty("categoryimagePath_on", base + "/images/category_" + category.get("idx") + "_on.png");
        info.add("subcategory_idx", asset.get("subcategory"));
        for (JsonElement sub : category.getAsJsonArray("subcategories")) {
            if (sub.getAsJsonObject().get("idx").equals(asset.get("subcategory"))) {
                info.add("subcategoryName", langStrings(sub.getAsJsonObject().getAsJsonObject("name"), null));
            }
        }
        info.addProperty("thumbnail_path", base + "/images/" + idx + "_m.png");
        info.addProperty("thumbnail_path_s", base + "/images/" + idx + "_s.png");
        info.addProperty("thumbnail_path_l", base + "/images/" + idx + "_l.png");
        JsonArray thumbs = new JsonArray();
        JsonObject thumb = new JsonObject();
        thumb.addProperty("file_path", base + "/images/" + idx + "_1.png");
        thumbs.add(thumb);
        info.add("thumb", thumbs);
        if ("bgm".equals(category.get("key").getAsString())) {
            info.addProperty("audioclip_path", base + "/preview/" + idx + ".wav");
            info.add("duration", asset.get("duration"));
        }
        if (videos.containsKey(idx)) {
            info.addProperty("videoclip_path", base + "/preview/" + idx + ".mp4");
        }
        info.add("asset_version", asset.get("version"));
        info.addProperty("asset_sversion", 1);
        info.addProperty("sdk_level", 2);
        info.addProperty("asset_filesize", packages.get(idx).length);
        info.add("update_time", asset.get("updated"));
        info.addProperty("creator", "Lanlaza");
        info.addProperty("asset_width", 1280);
        info.addProperty("asset_height", 720);
        info.addProperty("asset_ratio", "16:9");
        JsonArray flags = new JsonArray();
        for (JsonElement flag : asset.getAsJsonArray("featured")) {
            JsonObject featured = new JsonObject();
            featured.add("index", flag);
            flags.add(featured);
        }
        info.add("featured_flag", flags);
        // priceType 1 free, 2 paid (sku and price)
        info.addProperty("priceType", isPaid(asset) ? 2 : 1);
        if (isPaid(asset)) {
            info.add("price", asset.get("price"));
            info.add("sku_id", asset.get("sku"));
        }
        info.addProperty("purchased", purchased(user, idx) ? 1 : 0);
        info.addProperty("result", OK);
        return info;
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        String[] name = path.substring(path.lastIndexOf('/') + 1).split("[._]");
        if (path.startsWith("/files/") && name[0].matches("\\d+") && packages.containsKey(Integer.parseInt(name[0]))) {
            send(exchange, 200, "application/zip", packages.get(Integer.parseInt(name[0])));
        } else if (path.startsWith("/images/") && path.endsWith(".png")) {
            // a plain placeholder in the colour of the asset's category, a lighter one when selected
            JsonObject category = name[0].equals("category") && name[1].matches("\\d+") ? categories.get(Integer.parseInt(name[1]))
                    : name[0].matches("\\d+") && assets.containsKey(Integer.parseInt(name[0]))
                    ? categories.get(assets.get(Integer.parseInt(name[0])).get("category").getAsInt()) : null;
            if (category == null) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            Color color = Color.decode(category.get("color").getAsString());
            int size = path.endsWith("_s.png") ? 32 : path.endsWith("_l.png") ? 128 : 64;
            send(exchange, 200, "image/png", png(path.endsWith("_on.png") ? color.brighter() : color, size));
        } else if (path.startsWith("/preview/") && path.endsWith(".wav") && name[0].matches("\\d+") && assets.containsKey(Integer.parseInt(name[0]))) {
            send(exchange, 200, "audio/wav", silence(8000));
        } else if (path.startsWith("/preview/") && path.endsWith(".mp4") && name[0].matches("\\d+") && videos.containsKey(Integer.parseInt(name[0]))) {
            send(exchange, 200, "video/mp4", videos.get(Integer.parseInt(name[0])));
        } else if (path.equals(catalog.getAsJsonObject("app").get("terms_path").getAsString())) {
            send(exchange, 200, "text/html; charset=utf-8",
                    "<html><body><h1>Terms of service</h1><p>Test terms of the store server stand-in.</p></body></html>".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A real asset package: a zip with the asset's description and its thumbnail. */
    private byte[] makePackage(JsonObject asset) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            JsonObject info = new JsonObject();
            info.add("id", asset.get("id"));
            info.add("version", asset.get("version"));
            info.add("name", asset.get("name"));
            zip.putNextEntry(new ZipEntry("asset.json"));
            zip.write(new Gson().toJson(info).getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("thumbnail.png"));
            zip.write(png(Color.decode(categories.get(asset.get("category").getAsInt()).get("color").getAsString()), 64));
        }
        return bytes.toByteArray();
    }

    private static byte[] png(Color color, int size) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A mono 8 kHz 8-bit WAV of the given number of silent samples. */
    private static byte[] silence(int samples) {
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        while (wav.hasRemaining()) {
            wav.put((byte) 0x80);
        }
        return wav.array();
    }

    /** LangString list (language_code, string_title, string_desc) from {"en": ..., "ko": ...} maps. */
    private static JsonArray langStrings(JsonObject titles, JsonObject descriptions) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> title : titles.entrySet()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("language_code", title.getKey());
            entry.add("string_title", title.getValue());
            if (descriptions != null && descriptions.has(title.getKey())) {
                entry.add("string_desc", descriptions.get(title.getKey()));
            }
            list.add(entry);
        }
        return list;
    }

    private static void log(String line) {
        System.out.println("AssetStoreServer: " + line);
    }

    private static void sortNewestFirst(List<JsonObject> list) {
        Collections.sort(list, (a, b) -> Long.compare(b.get("updated").getAsLong(), a.get("updated").getAsLong()));
    }

    private static boolean isPaid(JsonObject asset) {
        return asset.has("sku");
    }

    private boolean purchased(JsonObject user, int idx) {
        Set<Integer> bought = user == null ? null : purchases.get(user.get("user_idx").getAsInt());
        return bought != null && bought.contains(idx);
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? null : value.getAsString();
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", OK);
        answer.addProperty("msg", "OK");
        return answer;
    }

    private static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", code);
        answer.addProperty("msg", message);
        return answer;
    }
}
