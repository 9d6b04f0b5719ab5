// Replacement for the app's server: the web pages under /HY_WEB/ (restaurant lists and detail, group-buy, dishes, favourites, history and search, coupon, pictures) with go:// links into the app.
package stubs.server;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

import stubs.server.DataFile.Dish;
import stubs.server.DataFile.Offer;
import stubs.server.DataFile.Promotion;
import stubs.server.DataFile.Restaurant;

class Pages extends Part {

    private static final String WEB = "/HY_WEB/";
    private static final String APP = "com.nordaren.huaiyangmeishi";
    private static final String RESTAURANTS = "newJsp/restaurant.jsp", DETAIL = "jsp/restaurant_detail.jsp",
            GROUPON = "newJsp/groupon.jsp", MINGCAI = "newJsp/mingcai.jsp", DISH = "newJsp/dish.jsp",
            SHOUCANG = "newJsp/shoucang.jsp", LIULAN = "newJsp/liulan.jsp", YOUHUIQUAN = "newJsp/youhuiquan.jsp",
            IMAGES = "newJsp/images.jsp";

    /** This request's address of the server and of /HY_WEB/, its query, and the customer's position (NaN when not sent). */
    private String host, web;
    private Map<String, String> q;
    private double lat, lon;

    Pages(DataFile data, Store store) {
        super(data, store);
    }

    @Override
    synchronized Handler.Reply route(String path, HttpExchange ex) throws IOException {
        // the group-buy page is asked for as HY_WEB//newJsp/groupon.jsp
        path = path.replaceAll("/+", "/");
        if (!path.startsWith(WEB)) {
            return null;
        }
        host = Handler.base(ex);
        web = host + WEB;
        q = Handler.parseForm(ex.getRequestURI().getRawQuery());
        lat = number(first(q.get("customerLat"), q.get("lat")));
        lon = number(first(q.get("customerLon"), q.get("lng")));
        String userId = first(q.get("userId"), q.get("customerId"));
        StringBuilder body = new StringBuilder();
        switch (path.substring(WEB.length())) {
            case RESTAURANTS: {
                boolean jx = "1".equals(q.get("isJx"));
                List<Restaurant> found = Restaurants.find(data, q.get("retNm"), q.get("retTp"), q.get("siteId"), null, jx);
                Restaurants.byDistance(found, lat, lon);
                list(body, found, userId, new StringBuilder(), "没有找到餐厅");
                if (jx) {
                    body.append(p(link(go("HotelBestActivity", "action", "doBestList", "title", "精选餐厅"), "更多精选餐厅")));
                }
                DataFile.Kind type = DataFile.byId(data.restaurantTypes, String.valueOf(q.get("retTp")));
                DataFile.Kind area = DataFile.byId(data.areas, String.valueOf(q.get("siteId")));
                return html(jx ? "精选餐厅" : type != null ? type.name : area != null ? area.name
                        : q.get("retNm") != null ? "“" + q.get("retNm") + "”" : "餐厅列表", body);
            }
            case DETAIL: {
                Restaurant r = DataFile.byId(data.restaurants, first(q.get("retId"), q.get("objId")));
                if (r == null) {
                    return Handler.notFound();
                }
                boolean in = Handler.loggedIn(userId);
                if (in) {
                    store.view(userId, r.id);
                }
                body.append(p(esc(summary(r))));
                body.append("<p>地址：").append(esc(r.addr)).append(' ')
                        .append(link("geo:" + r.lat + "," + r.lon + "?q=x(" + enc(r.addr) + ")", "地图")).append("</p>\n");
                body.append("<p>电话：").append(link("tel:" + r.tel, r.tel)).append("</p>\n").append(p(esc(r.intro)));
                if (Orders.booking(data, r.id) != null) {
                    // booking a table: a visitor logs in first, and the log-in screen opens the form
                    body.append(p(link(go(in ? "FavoriteActivity" : "VerfityActivity", "retId", r.id, "retNm", r.name), "订座")));
                }
                body.append("<h2>招牌菜</h2>\n");
                dishes(body, r.id);
                if (!offersOf(data, r.id).isEmpty()) {
                    body.append(p(link(go("YouHuiInfoActivity", "url", web + GROUPON + "?retId=" + r.id, "title", r.name + "优惠"), "优惠信息")));
                }
                body.append(p(link(go("ImagesActivity", "url", web + IMAGES + "?retId=" + r.id, "title", r.name), "餐厅图片")));
                return html(r.name, body);
            }
            case GROUPON: {
                Restaurant r = DataFile.byId(data.restaurants, String.valueOf(q.get("retId")));
                body.append("<ul>\n");
                for (Offer o : offersOf(data, r == null ? null : r.id)) {
                    offer(body, o);
                }
                body.append("</ul>\n");
                return html(r == null ? "团购" : r.name + "优惠", body);
            }
            case MINGCAI:
                body.append(p(link(go("GoodRestaurantActivity", "url", web + RESTAURANTS + "?isJx=1&customerId=" + enc(userId)), "名菜出名店：精选餐厅")));
                dishes(body, null);
                return html("名菜", body);
            case DISH: {
                Dish d = DataFile.byId(data.dishes, q.get("id"));
                if (d == null) {
                    return Handler.notFound();
                }
                Restaurant r = DataFile.byId(data.restaurants, d.restaurantId);
                body.append(p(img("dish-" + d.id, d.name)));
                body.append(p(esc("¥" + d.price + " · ") + link(go("IntoCanTingDetailActivity", "url", detail(r, userId)), r.name)));
                return html(d.name, body.append(p(esc(d.intro))));
            }
            case SHOUCANG: {
                List<Restaurant> kept = new ArrayList<Restaurant>();
                StringBuilder others = new StringBuilder();
                for (Store.Favourite f : store.favourites(String.valueOf(userId))) {
                    Restaurant r = DataFile.byId(data.restaurants, f.objId);
                    Dish d = DataFile.byId(data.dishes, f.objId);
                    Promotion pb = data.promotion(f.objId);
                    Offer o = DataFile.byId(data.offers, f.objId);
                    if ("1".equals(f.favTpId) && r != null) {
                        kept.add(r);
                    } else if ("2".equals(f.favTpId) && d != null) {
                        dish(others, d);
                    } else if ("3".equals(f.favTpId) && pb != null) {
                        others.append("<li>").append(link(go("PBDetailActivity", "url", web + "act.jsp?id=" + pb.id,
                                "objId", pb.id, "title", pb.name), pb.name)).append("</li>\n");
                    } else if ("4".equals(f.favTpId) && o != null) {
                        offer(others, o);
                    }
                }
                return html("我的收藏", list(body, kept, userId, others, "还没有收藏"));
            }
            case LIULAN: {
                if ("3".equals(q.get("type"))) {
                    String key = q.get("q") == null ? "" : q.get("q");
                    StringBuilder found = new StringBuilder();
                    for (Dish d : data.dishes) {
                        if (d.name.contains(key)) {
                            dish(found, d);
                        }
                    }
                    return html("搜索：" + key, list(body, Restaurants.find(data, key, null, null, null, false), userId, found, "没有找到“" + key + "”"));
                }
                List<Restaurant> seen = new ArrayList<Restaurant>();
                for (String id : store.viewed(String.valueOf(userId))) {
                    seen.add(DataFile.byId(data.restaurants, id));
                }
                return html("浏览记录", list(body, seen, userId, new StringBuilder(), "还没有浏览记录"));
            }
            case YOUHUIQUAN: {
                Restaurant r = DataFile.byId(data.restaurants, String.valueOf(q.get("retId")));
                if (r == null) {
                    return Handler.notFound();
                }
                body.append(p(esc("券号：" + q.get("id")))).append(p("到店消费时出示此页，由商家确认后使用。")).append(p(esc(summary(r))));
                body.append("<p>").append(esc(r.addr)).append(' ').append(link("tel:" + r.tel, r.tel)).append("</p>\n");
                return html(r.name + "优惠券", body);
            }
            case IMAGES: {
                Restaurant r = DataFile.byId(data.restaurants, String.valueOf(q.get("retId")));
                if (r == null) {
                    return Handler.notFound();
                }
                body.append(p(img("ret-" + r.id, r.name)));
                for (Dish d : data.dishes) {
                    if (d.restaurantId.equals(r.id)) {
                        body.append(p(img("dish-" + d.id, d.name) + "<br>" + esc(d.name)));
                    }
                }
                return html(r.name, body);
            }
            default:
                return null;
        }
    }

    /** The group-buy offers of a restaurant, or all when restaurantId is null. */
    static List<Offer> offersOf(DataFile data, String restaurantId) {
        List<Offer> found = new ArrayList<Offer>();
        for (Offer o : data.offers) {
            if (Restaurants.same(restaurantId, o.restaurantId)) {
                found.add(o);
            }
        }
        return found;
    }

    /** The restaurants, each opening its detail screen, then the other rows; the note when there is nothing. */
    private StringBuilder list(StringBuilder body, List<Restaurant> list, String userId, StringBuilder others, String none) {
        if (list.isEmpty() && others.length() == 0) {
            return body.append(p(esc(none)));
        }
        body.append("<ul>\n");
        for (Restaurant r : list) {
            String services = (r.hui ? " 惠" : "") + (r.ding ? " 订" : "") + (offersOf(data, r.id).isEmpty() ? "" : " 团");
            String distance = Double.isNaN(lat) || Double.isNaN(lon) ? "" : String.format(" · %.1fkm", Restaurants.km(lat, lon, r.lat, r.lon));
            // the extras HotelBestActivity gives the detail screen
            body.append("<li>").append(link(go("CantingDetailActivity", "url", detail(r, userId), "title", r.name, "objId", r.id,
                    "isFav", String.valueOf(Restaurants.favourite(store, userId, r.id)), "addr", r.addr, "stars", String.valueOf(r.stars),
                    "chrgAvg", r.avgCost), r.name)).append("<br>").append(esc(summary(r) + distance + services)).append("</li>\n");
        }
        return body.append(others).append("</ul>\n");
    }

    /** The famous dishes, of one restaurant or (null) of all. */
    private void dishes(StringBuilder body, String restaurantId) {
        body.append("<ul>\n");
        for (Dish d : data.dishes) {
            if (Restaurants.same(restaurantId, d.restaurantId)) {
                dish(body, d);
            }
        }
        body.append("</ul>\n");
    }

    private void dish(StringBuilder body, Dish d) {
        Restaurant r = DataFile.byId(data.restaurants, d.restaurantId);
        body.append("<li>").append(link(go("MingcaiDetailActivity", "url", web + DISH + "?id=" + d.id, "title", d.name, "objId", d.id), d.name))
                .append(esc(" ¥" + d.price + " · ")).append(link(go("IntoCanTingDetailActivity", "url", detail(r, null)), r.name))
                .append(" · ").append(link(go("ImageViewActivity", "url", pic("dish-" + d.id), "title", d.name), "看图")).append("</li>\n");
    }

    private void offer(StringBuilder body, Offer o) {
        Restaurant r = DataFile.byId(data.restaurants, o.restaurantId);
        body.append("<li>").append(link(go("GroupBuyActivity", "OFFER_ID", o.id), o.name))
                .append(esc(" ¥" + o.price + "（价值¥" + o.value + "） · ")).append(link(go("IntoCanTingDetailActivity", "url", detail(r, null)), r.name))
                .append("<br>").append(esc(o.description)).append("</li>\n");
    }

    private String summary(Restaurant r) {
        return DataFile.byId(data.restaurantTypes, r.typeId).name + " · " + DataFile.byId(data.areas, r.areaId).name
                + " · 人均¥" + r.avgCost + " · " + "★★★★★".substring(0, r.stars);
    }

    private String detail(Restaurant r, String userId) {
        return web + DETAIL + "?retId=" + r.id + "&objId=" + r.id + (userId == null ? "" : "&userId=" + enc(userId));
    }

    /** A picture of the server's (a plain colour made from its name). */
    private String pic(String name) {
        return host + "/pic/" + name + ".png";
    }

    private String img(String name, String alt) {
        return "<img src=\"" + esc(pic(name)) + "\" alt=\"" + esc(alt) + "\">";
    }

    /** A go:// link into the app: the screen's class in the app and its extras. */
    private static String go(String screen, String... extras) {
        StringBuilder sb = new StringBuilder("go://" + APP + ":" + APP + "." + screen);
        for (int i = 0; i < extras.length; i += 2) {
            sb.append(i == 0 ? '?' : '&').append(extras[i]).append('=').append(enc(extras[i + 1]));
        }
        return sb.toString();
    }

    static Handler.Reply html(String title, CharSequence body) {
        return html(title, body, "");
    }

    /** A plain page: the title as its heading, then the body; head goes into its head. */
    static Handler.Reply html(String title, CharSequence body, String head) {
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">" + head
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head>\n"
                + "<body><h1>" + esc(title) + "</h1>\n" + body + "</body></html>\n";
        return new Handler.Reply(200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String link(String href, String text) {
        return "<a href=\"" + esc(href) + "\">" + esc(text) + "</a>";
    }

    private static String p(String html) {
        return "<p>" + html + "</p>\n";
    }

    static String esc(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String enc(String s) {
        return URLEncoder.encode(String.valueOf(s), StandardCharsets.UTF_8);
    }

    private static String first(String a, String b) {
        return a != null ? a : b;
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }
}
