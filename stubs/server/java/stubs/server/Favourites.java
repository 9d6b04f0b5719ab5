// Replacement for the app's server: favourites (inte 11-1/11-2/11-3, config 52/53/117), the promotion view log (config 42), what a share shows (inte 42), short addresses (getShortUrl) with the app's download link, and the route page of the map screen.
package stubs.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import stubs.server.DataFile.Item;
import stubs.server.DataFile.Promotion;
import stubs.server.DataFile.Restaurant;

class Favourites extends Part {

    private static final String CONFIG_ACTION = "/HYMS_INTF_OLD/data/configAction.do";
    private static final String SHORT = "/s/";
    private static final String MAP_PAGE = "/HY_WEB/newJsp/baiduMap.jsp";

    Favourites(DataFile data, Store store) {
        super(data, store);
    }

    /**
     * What a favourite or a share is about, by its type (favTpId, shareObjType): 1 a restaurant, 2 a
     * dish, 3 a promotion, 4 a group-buy offer. {name, description, picture name}, or null when there is no such one.
     */
    private String[] object(String type, String id) {
        Item item = null;
        String intro = null, pic = null;
        if ("1".equals(type) && (item = DataFile.byId(data.restaurants, id)) != null) {
            intro = ((Restaurant) item).intro;
            pic = "ret-" + id;
        } else if ("2".equals(type) && (item = DataFile.byId(data.dishes, id)) != null) {
            intro = ((DataFile.Dish) item).intro;
            pic = "dish-" + id;
        } else if ("4".equals(type) && (item = DataFile.byId(data.offers, id)) != null) {
            intro = ((DataFile.Offer) item).description;
            pic = "offer-" + id;
        } else if ("3".equals(type) && data.promotion(id) != null) {
            Promotion p = data.promotion(id);
            return new String[] {p.name, p.description, p.id};
        }
        return item == null ? null : new String[] {item.name, intro, pic};
    }

    /** Keeps (on) or drops the user's favourite; true when the user holds the state asked for, false for a guest or an unknown object. */
    private boolean keep(String userId, String type, String objId, boolean on) {
        if (!Handler.loggedIn(userId) || object(type, objId) == null) {
            return false;
        }
        if (on && !store.isFavourite(userId, type, objId)) {
            Store.Favourite f = new Store.Favourite();
            f.userId = userId;
            f.favTpId = type;
            f.objId = objId;
            store.addFavourite(f);
        } else if (!on) {
            store.removeFavourite(userId, type, objId);
        }
        return true;
    }

    @Override
    List<Object> config(String n, Map<String, String> params, HttpExchange ex) {
        List<Object> list = new ArrayList<Object>();
        String userId = params.get("userId"), type = params.get("favTpId"), objId = params.get("objId");
        switch (String.valueOf(n)) {
            case "52":
            case "53":
                list.add(keep(userId, type, objId, "52".equals(n)) ? 1 : 0);
                return list;
            case "117": {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("STATUS", store.isFavourite(String.valueOf(userId), String.valueOf(type), String.valueOf(objId)) ? "1" : "0");
                list.add(row);
                return list;
            }
            case "42":
                store.logAction(userId, params.get("funcType"), params.get("actions"));
                list.add(1);
                return list;
            default:
                return null;
        }
    }

    @Override
    Map<String, Object> inte(String inteId, JsonObject req, HttpExchange ex) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        String userId = Handler.text(req, "customerId"), type = Handler.text(req, "favTpId"), objId = Handler.text(req, "objId");
        switch (String.valueOf(inteId)) {
            case "11-1":
                map.put("COUNT", store.isFavourite(userId, type, objId) ? "1" : "0");
                return Handler.ok(map);
            case "11-2":
            case "11-3": {
                Map<String, Object> code = new LinkedHashMap<String, Object>();
                code.put("RETURN_CODE", keep(userId, type, objId, "11-2".equals(inteId)) ? "1" : "0");
                map.put("RESULT_MAP", code);
                return Handler.ok(map);
            }
            case "42": {
                String[] shared = object(Handler.text(req, "shareObjType"), Handler.text(req, "shareObjId"));
                if (shared == null) {
                    return Handler.refused("nothing to share");
                }
                Map<String, Object> share = new LinkedHashMap<String, Object>();
                share.put("SHARE_OBJ_NAME", shared[0]);
                share.put("SHARE_OBJ_DESC", shared[1]);
                share.put("SHARE_OBJ_IMG", Handler.base(ex) + "/pic/" + shared[2] + ".png");
                map.put("RESULT_MAP42", share);
                return Handler.ok(map);
            }
            default:
                return null;
        }
    }

    @Override
    Handler.Reply route(String path, HttpExchange ex) throws IOException {
        Map<String, String> q = Handler.parseForm(ex.getRequestURI().getRawQuery());
        if (path.equals(CONFIG_ACTION) && "getShortUrl".equals(q.get("method"))) {
            String longUrl = Handler.decrypt(String.valueOf(Handler.parseForm(Handler.readBody(ex)).get("longUrl")));
            Map<String, Object> reply = new LinkedHashMap<String, Object>();
            boolean web = longUrl.startsWith("http://") || longUrl.startsWith("https://");
            reply.put("code", web ? "1" : "0");
            reply.put("msg", web ? "ok" : "not a web address");
            reply.put("shortUrl", web ? Handler.base(ex) + SHORT + store.shorten(longUrl) : "");
            return Handler.json(reply);
        }
        if (path.equals(CONFIG_ACTION) && "downLoadApp".equals(q.get("method"))) {
            // the link a share carries: the app itself
            return new Handler.Reply(200, "application/vnd.android.package-archive", data.apkBytes());
        }
        if (path.startsWith(SHORT)) {
            String longUrl = store.longUrl(path.substring(SHORT.length()));
            if (longUrl == null) {
                return Handler.notFound();
            }
            String href = Pages.esc(longUrl);
            return Pages.html("淮扬美食团", "<p><a href=\"" + href + "\">" + href + "</a></p>\n",
                    "<meta http-equiv=\"refresh\" content=\"0; url=" + href + "\">");
        }
        if (path.equals(MAP_PAGE)) {
            return routePage(q);
        }
        return null;
    }

    /** The map screen's route: from the user's stored position to the place, with the straight distance (there is no map renderer here). */
    private Handler.Reply routePage(Map<String, String> q) {
        String title = q.getOrDefault("title", "");
        double startLat = Pages.number(q.get("startLat")), startLon = Pages.number(q.get("startLon"));
        double endLat = Pages.number(q.get("endLat")), endLon = Pages.number(q.get("endLon"));
        if (Double.isNaN(endLat) || Double.isNaN(endLon)) {
            return Handler.notFound();
        }
        StringBuilder body = new StringBuilder();
        body.append("<p>起点：").append(Double.isNaN(startLat) || Double.isNaN(startLon) ? "位置未知"
                : "我的位置（" + startLat + "，" + startLon + "）").append("</p>\n");
        body.append("<p>终点：").append(Pages.esc(title)).append("（").append(endLat).append("，").append(endLon).append("）</p>\n");
        if (!Double.isNaN(startLat) && !Double.isNaN(startLon)) {
            body.append(String.format("<p>直线距离约 %.1f 公里</p>\n", Restaurants.km(startLat, startLon, endLat, endLon)));
        }
        return Pages.html("路线：" + title, body);
    }
}
