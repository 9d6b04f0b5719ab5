// Replacement for the app's server: accounts (sign up, log in and password reset with codes sent by text message), the profile (config 2, 7, 201), the avatar upload (httpMime) and the counts on "我" (inte 3).
package stubs.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

class Accounts extends Part {

    private static final String LOGIN_PATH = "/HYMS_INTF/UserLoginController/";
    private static final String UPLOAD_PATH = "/HYMS_INTF_OLD/httpMime";
    private static final String AVATAR_PATH = "/avatar/";
    /** The operations of the log-in controller, in the order of their reply keys RESULT_MAP50..54. */
    private static final List<String> OPERATIONS = Arrays.asList(
            "clientUserRegisOne", "clientUserRegisTwo", "clientUserForgetOne", "clientUserForgetTwo", "userLogin");

    Accounts(DataFile data, Store store) {
        super(data, store);
        for (Store.User account : data.accounts) {
            store.addUser(account);
        }
    }

    @Override
    Handler.Reply route(String path, HttpExchange ex) throws IOException {
        if (path.startsWith(LOGIN_PATH) && path.endsWith(".do")) {
            String op = path.substring(LOGIN_PATH.length(), path.length() - ".do".length());
            if (!OPERATIONS.contains(op)) {
                return Handler.notFound();
            }
            String reqStr = Handler.parseForm(Handler.readBody(ex)).get("reqStr");
            Map<String, Object> answer = login(op, Handler.request(reqStr));
            Map<String, Object> reply = new LinkedHashMap<String, Object>();
            reply.put("RESULT_CODE", "1");
            reply.put("RESULT_MSG", "ok");
            reply.put("RESULT_MAP" + (50 + OPERATIONS.indexOf(op)), answer);
            return Handler.withNote(Handler.json(reply), " " + answer.get("RETURN_MSG"));
        }
        if (path.equals(UPLOAD_PATH)) {
            return upload(ex);
        }
        if (path.startsWith(AVATAR_PATH)) {
            byte[] bytes = store.file(path.substring(AVATAR_PATH.length()));
            return bytes == null ? Handler.notFound() : new Handler.Reply(200, "image/png", bytes);
        }
        return null;
    }

    /** One log-in controller operation: {RETURN_CODE, RETURN_MSG[, RETURN_DATA]}. */
    private Map<String, Object> login(String op, JsonObject req) {
        String phone = Handler.text(req, "accessNumber");
        Store.User user = store.userByPhone(phone);
        boolean signUp = op.startsWith("clientUserRegis");
        if (!op.equals("userLogin") && signUp == (user != null)) {
            return answer("0", user != null ? "该手机号已注册" : "该手机号未注册", null);
        }
        switch (op) {
            case "clientUserRegisOne":
            case "clientUserForgetOne":
                store.sendText(phone, "【淮扬美食】您的验证码是" + Handler.text(req, "verCode") + "。");
                return answer("1", "验证码已发送", null);
            case "clientUserRegisTwo":
            case "clientUserForgetTwo":
                if (store.takeText(phone) == null) {
                    return answer("0", "请先获取验证码", null);
                }
                if (signUp) {
                    user = new Store.User();
                    user.phone = phone;
                    store.addUser(user);
                }
                user.password = Handler.text(req, "password");
                return answer("1", signUp ? "注册成功" : "密码重置成功", profile(user));
            default:
                if (user == null || !user.password.equals(Handler.text(req, "password"))) {
                    return answer("0", "手机号或密码错误", null);
                }
                return answer("1", "登录成功", profile(user));
        }
    }

    private static Map<String, Object> answer(String code, String message, Object data) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("RETURN_CODE", code);
        answer.put("RETURN_MSG", message);
        if (data != null) {
            answer.put("RETURN_DATA", data);
        }
        return answer;
    }

    /** The user as the app's UserInfo reads it. */
    private static Map<String, Object> profile(Store.User user) {
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("USER_ID", user.userId);
        info.put("ACCESS_NUMBER", user.phone);
        info.put("NEW_ACCESS_NUMBER", user.phone);
        info.put("NICK_NM", user.nickName);
        info.put("USER_NM", user.userName);
        info.put("SEX", user.sex);
        info.put("SEX_NM", "1".equals(user.sex) ? "男" : "女");
        info.put("PIC_ADDR", user.picAddr);
        return info;
    }

    @Override
    List<Object> config(String n, Map<String, String> params, HttpExchange ex) {
        if (!Arrays.asList("2", "7", "201").contains(n)) {
            return null;
        }
        Store.User user = store.user(params.get("userId"));
        List<Object> list = new ArrayList<Object>();
        if (n.equals("2")) {
            if (user != null) {
                list.add(profile(user));
            }
            return list;
        }
        if (user != null && n.equals("7")) {
            user.nickName = params.get("nickNm");
            user.userName = params.get("userNm");
            user.sex = params.get("sex");
            user.picAddr = params.get("picAddr");
        } else if (user != null) {
            store.unbindPush(user.userId);
        }
        list.add(user != null ? 1 : 0);
        return list;
    }

    @Override
    Map<String, Object> inte(String inteId, JsonObject req, HttpExchange ex) {
        if (!"3".equals(inteId)) {
            return null;
        }
        String userId = Handler.text(req, "customerId");
        Map<String, Object> counts = new LinkedHashMap<String, Object>();
        counts.put("FAVORITES_COUNT", store.favourites(userId).size());
        counts.put("TICKET_COUNT", Coupons.of(data, userId).size());
        counts.put("OFFER_COUNT", store.holdings(userId).usableTickets().size());
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("RESULT_MAP", counts);
        return Handler.ok(map);
    }

    /** A new avatar (multipart USER_ID, PRE_FILE_PATH, file): kept and served at /avatar/, the old one dropped; reply {filePath}. */
    private Handler.Reply upload(HttpExchange ex) throws IOException {
        Map<String, byte[]> parts = multipart(ex);
        Store.User user = store.user(text(parts.get("USER_ID")));
        byte[] file = parts.get("file");
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        if (user != null && file != null) {
            store.removeFile(text(parts.get("PRE_FILE_PATH")));
            String name = user.userId + "-" + System.currentTimeMillis() + ".png";
            store.putFile(name, file);
            user.picAddr = Handler.base(ex) + AVATAR_PATH + name;
            reply.put("filePath", user.picAddr);
        }
        return Handler.json(reply);
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=([^;]+)");

    /** The parts of a multipart/form-data body by name (their bytes as sent). */
    private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = BOUNDARY.matcher(type);
        boundary.find();
        // ISO-8859-1 keeps each byte as one char, so the file's bytes come back unchanged
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(part);
            if (head > 0 && name.find() && name.start() < head) {
                parts.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    private static String text(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }
}
