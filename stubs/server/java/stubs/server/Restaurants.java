// Replacement for the app's server: restaurants, their types and areas, cities (inte 17-21, "46,47") and clearing the browsing history (config 15).
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import stubs.server.DataFile.City;
import stubs.server.DataFile.Kind;
import stubs.server.DataFile.Restaurant;

class Restaurants extends Part {

    Restaurants(DataFile data, Store store) {
        super(data, store);
    }

    @Override
    List<Object> config(String n, Map<String, String> params, HttpExchange ex) {
        if (!"15".equals(n)) {
            return null;
        }
        List<Object> list = new ArrayList<Object>();
        list.add(store.clearViewed(params.get("userId")));
        return list;
    }

    @Override
    Map<String, Object> inte(String inteId, JsonObject req, HttpExchange ex) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        switch (String.valueOf(inteId)) {
            case "17":
            case "18":
            case "20": {
                // best list (17), by name (18), by type or place (20): pageNum counts from 1
                List<Restaurant> found = find(data, Handler.text(req, "retNm"), Handler.text(req, "retTm"), Handler.text(req, "siteId"), Handler.text(req, "cityId"), false);
                List<Object> rows = new ArrayList<Object>();
                for (Restaurant r : Handler.page(found, number(req, "pageNum", 1), number(req, "pageRow", 20))) {
                    rows.add(hotelInfo(r, Handler.text(req, "customerId"), ex));
                }
                map.put("RESULT_LIST", rows);
                break;
            }
            case "19":
                map.put("RESULT_LIST", kinds(data.restaurantTypes, "P_RET_TP", "RET_TP", "RET_TP_NM", null));
                break;
            case "21":
                map.put("RESULT_LIST", kinds(data.areas, "P_SITE_ID", "SITE_ID", "SITE_NM", Handler.text(req, "cityId")));
                break;
            case "46,47": {
                // 46: every city by pinyin, 47: the hot ones
                List<City> cities = new ArrayList<City>(data.cities);
                cities.sort(Comparator.comparing(c -> c.py));
                List<Object> all = new ArrayList<Object>(), hot = new ArrayList<Object>();
                for (City c : cities) {
                    Map<String, Object> city = new LinkedHashMap<String, Object>();
                    city.put("CITY_ID", c.id);
                    city.put("CITY_NM", c.name);
                    city.put("CITY_PY", c.py);
                    all.add(city);
                    if (c.hot) {
                        hot.add(city);
                    }
                }
                map.put("RESULT_LIST46", all);
                map.put("RESULT_LIST47", hot);
                break;
            }
            default:
                return null;
        }
        return Handler.ok(map);
    }

    /** The restaurants that match every filter given (name contains, type, area, city, 精选), best first. */
    static List<Restaurant> find(DataFile data, String name, String typeId, String areaId, String cityId, boolean featured) {
        List<Restaurant> found = new ArrayList<Restaurant>();
        for (Restaurant r : data.restaurants) {
            if ((name == null || r.name.contains(name)) && same(typeId, r.typeId) && same(areaId, r.areaId)
                    && same(cityId, r.cityId) && (r.featured || !featured)) {
                found.add(r);
            }
        }
        found.sort(Comparator.comparing((Restaurant r) -> -r.stars));
        return found;
    }

    /** Nearest first, when the position is known. */
    static void byDistance(List<Restaurant> list, double lat, double lon) {
        if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
            list.sort(Comparator.comparing((Restaurant r) -> km(lat, lon, r.lat, r.lon)));
        }
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Has the customer kept this restaurant as a favourite: 1 or 0. */
    static int favourite(Store store, String customerId, String restaurantId) {
        return store.isFavourite(String.valueOf(customerId), "1", restaurantId) ? 1 : 0;
    }

    private Map<String, Object> hotelInfo(Restaurant r, String customerId, HttpExchange ex) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("RET_ID", r.id);
        row.put("RET_NM", r.name);
        row.put("RET_TP_NM", DataFile.byId(data.restaurantTypes, r.typeId).name);
        row.put("ADDR", r.addr);
        row.put("TEL", r.tel);
        row.put("CHRG_AVG", r.avgCost);
        row.put("STARS", String.valueOf(r.stars));
        row.put("FAV_COUNT", String.valueOf(favourite(store, customerId, r.id)));
        row.put("PICTURE_FILE_RET_NM", Handler.base(ex) + "/pic/ret-" + r.id + ".png");
        row.put("LAT", r.lat);
        row.put("LON", r.lon);
        row.put("IS_HUI", r.hui ? 1 : 0);
        row.put("IS_DING", r.ding ? 1 : 0);
        row.put("IS_TUAN", Pages.offersOf(data, r.id).isEmpty() ? 0 : 1);
        return row;
    }

    private static List<Object> kinds(List<Kind> kinds, String parentKey, String idKey, String nameKey, String cityId) {
        List<Object> rows = new ArrayList<Object>();
        for (Kind k : kinds) {
            if (same(cityId, k.cityId)) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put(parentKey, k.cityId == null ? "0" : k.cityId);
                row.put(idKey, k.id);
                row.put(nameKey, k.name);
                rows.add(row);
            }
        }
        return rows;
    }

    /** No filter, or the value it asks for. */
    static boolean same(String filter, String value) {
        return filter == null || filter.isEmpty() || filter.equals(value);
    }

    private static int number(JsonObject req, String key, int otherwise) {
        try {
            return Integer.parseInt(Handler.text(req, key));
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
