// Replacement for the app's server: answers every request, dispatching by path (config API, InteMgr API, apk, pictures, pages).
package stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.td.encrypt.TDESDecodeUtilsData;

class Handler implements HttpHandler {

    private static final String CONFIG_PATH = "/HYMS_INTF_OLD/androidReportConfigAction.do";
    private static final String CONFIG_SERVICE_PATH = "/HY_SERVICE/androidReportConfigAction.do";
    private static final String INTE_PATH = "/HYMS_INTF/InteMgrController/excuteInteMgrResult.do";
    private static final String ACT_PAGE_PATH = "/HY_WEB/act.jsp";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final DataFile data;
    private final Store store;
    /** The areas of the server beyond the start and home calls, asked in turn. */
    private final List<Part> parts;

    Handler(DataFile data, Store store) {
        this.data = data;
        this.store = store;
        this.parts = Arrays.<Part>asList(new SoapPart(data, store, this), new Accounts(data, store),
                new Restaurants(data, store), new QrCodes(data, store), new Coupons(data, store), new Feedback(data, store),
                new GroupBuys(data, store),
                new Orders(data, store),
                new Pages(data, store),
                new Favourites(data, store));
    }

    /** One answer: status, content type, body, and what to log beside the path. */
    static class Reply {
        int status;
        String type;
        byte[] body;
        String note = "";

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Reply reply;
        try {
            if (path.equals(CONFIG_PATH) || path.equals(CONFIG_SERVICE_PATH)) {
                reply = config(ex);
            } else if (path.equals(INTE_PATH)) {
                reply = inte(ex);
            } else if (path.equals(ACT_PAGE_PATH)) {
                reply = actPage(ex);
            } else if (path.startsWith("/apk/")) {
                reply = apk(path.substring("/apk/".length()));
            } else if (path.startsWith("/pic/") && path.endsWith(".png")) {
                String name = path.substring("/pic/".length(), path.length() - ".png".length());
                reply = new Reply(200, "image/png", Png.solid(160, 120, Png.colourOf(name)));
            } else {
                reply = null;
                for (int i = 0; reply == null && i < parts.size(); i++) {
                    reply = parts.get(i).route(path, ex);
                }
                if (reply == null) {
                    reply = notFound();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        System.out.println("[server] " + method + " " + path + reply.note + " -> " + reply.status);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        if ("HEAD".equals(method)) {
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    // ---- Config API: form fields TDES-encrypted, reply {"dataList<N>":[...]} ----

    private Reply config(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> e : parseForm(readBody(ex)).entrySet()) {
            params.put(e.getKey(), decrypt(e.getValue()));
        }
        String n = params.get("configNumber");
        List<Object> list = new ArrayList<Object>();
        switch (n == null ? "" : n) {
            case "133": {
                Map<String, Object> version = new LinkedHashMap<String, Object>();
                version.put("verCode", data.app.verCode);
                version.put("forces", data.app.forces);
                version.put("updateMsg", data.app.updateMsg);
                version.put("apkSize", data.apkBytes().length);
                version.put("apkUrl", base(ex) + "/apk/" + data.app.apkName);
                list.add(version);
                break;
            }
            case "50": {
                Store.PushBinding binding = new Store.PushBinding();
                binding.userId = params.get("userId");
                binding.channelId = params.get("channelId");
                binding.appId = params.get("appId");
                binding.userType = params.get("userType");
                binding.bdUserId = params.get("bdUserId");
                store.bindPush(binding);
                list.add(1);
                break;
            }
            default:
                for (int i = 0; i < parts.size(); i++) {
                    List<Object> answer = parts.get(i).config(n, params, ex);
                    if (answer != null) {
                        list = answer;
                        break;
                    }
                }
                break;
        }
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("dataList" + n, list);
        return withNote(json(reply), " configNumber=" + n);
    }

    /** A value that does not decrypt is taken as plain text. */
    static String decrypt(String value) {
        try {
            return TDESDecodeUtilsData.decrypt(value);
        } catch (Exception e) {
            return value;
        }
    }

    // ---- InteMgr API: GET ?reqStr=<JSON>, reply {RESULT_CODE, RESULT_MSG, RESULT_MAP} ----

    private Reply inte(HttpExchange ex) throws IOException {
        return inte(parseForm(ex.getRequestURI().getRawQuery()).get("reqStr"), ex);
    }

    /** The InteMgr reply to the request JSON reqStr (also asked through the SOAP service, SoapPart). */
    Reply inte(String reqStr, HttpExchange ex) throws IOException {
        JsonObject req = request(reqStr);
        String inteId = text(req, "inteId");
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        switch (inteId) {
            case "9": {
                List<Object> tiles = new ArrayList<Object>();
                for (DataFile.Promotion p : data.promotions) {
                    Map<String, Object> tile = new LinkedHashMap<String, Object>();
                    tile.put("ACT_ID", p.id);
                    tile.put("ACT_NM", p.name);
                    tile.put("ACT_URL", base(ex) + ACT_PAGE_PATH + "?id=" + URLEncoder.encode(p.id, "UTF-8"));
                    tile.put("ACT_TP_ID", p.typeId);
                    tile.put("ACT_TP_NM", p.typeName);
                    tile.put("FAVORITES_COUNT", String.valueOf(p.favorites + store.favouriteCount("3", p.id)));
                    tile.put("PIC_URL", base(ex) + "/pic/" + URLEncoder.encode(p.id, "UTF-8") + ".png");
                    tiles.add(tile);
                }
                map.put("RESULT_LIST", tiles);
                break;
            }
            default:
                for (Part part : parts) {
                    Map<String, Object> answer = part.inte(inteId, req, ex);
                    if (answer != null) {
                        return withNote(json(answer), " inteId=" + inteId);
                    }
                }
                return withNote(json(refused("unknown inteId " + inteId)), " inteId=" + inteId);
        }
        return withNote(json(ok(map)), " inteId=" + inteId);
    }

    /** An InteMgr reply that succeeded: {RESULT_CODE "1", RESULT_MSG "ok", RESULT_MAP map}. */
    static Map<String, Object> ok(Map<String, Object> map) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("RESULT_CODE", "1");
        reply.put("RESULT_MSG", "ok");
        reply.put("RESULT_MAP", map);
        return reply;
    }

    /** An InteMgr reply that was refused: {RESULT_CODE "0", RESULT_MSG message, RESULT_MAP {}}. */
    static Map<String, Object> refused(String message) {
        Map<String, Object> reply = ok(new LinkedHashMap<String, Object>());
        reply.put("RESULT_CODE", "0");
        reply.put("RESULT_MSG", message);
        return reply;
    }

    /** The InteMgr request JSON (reqStr); none is an empty request. */
    static JsonObject request(String reqStr) {
        return reqStr == null ? new JsonObject() : JsonParser.parseString(reqStr).getAsJsonObject();
    }

    /** A request value as text, "" when it is missing. */
    static String text(JsonObject req, String name) {
        JsonElement value = req.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** Is this the id of a logged-in user (the app's visitor is "0"). */
    static boolean loggedIn(String userId) {
        return userId != null && !userId.isEmpty() && !"0".equals(userId);
    }

    /** Page number page (counted from 1) of size items each. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = (page - 1) * size;
        int start = Math.min(Math.max(from, 0), all.size());
        return all.subList(start, Math.max(start, Math.min(all.size(), from + size)));
    }

    // ---- Files and pages ----

    private Reply apk(String name) throws IOException {
        if (!name.equals(data.app.apkName)) {
            return notFound();
        }
        return new Reply(200, "application/vnd.android.package-archive", data.apkBytes());
    }

    private Reply actPage(HttpExchange ex) {
        DataFile.Promotion p = data.promotion(parseForm(ex.getRequestURI().getRawQuery()).get("id"));
        if (p == null) {
            return notFound();
        }
        return Pages.html(p.name, "<p>" + p.typeName + "</p>\n<p>" + p.description + "</p>");
    }

    // ---- Helpers ----

    static Reply notFound() {
        return new Reply(404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    static Reply withNote(Reply reply, String note) {
        reply.note = note;
        return reply;
    }

    /** JSON in ASCII: non-ASCII characters as \\uXXXX, so the app's GBK decoding reads it right. */
    static Reply json(Object value) {
        String text = GSON.toJson(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x80) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return new Reply(200, "application/json; charset=UTF-8", sb.toString().getBytes(StandardCharsets.US_ASCII));
    }

    /** The address the app reached this server at, for URLs in replies. */
    static String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort();
        }
        return "http://" + host;
    }

    static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
