// Replacement for the app's server: the users' coupons (券包, config 13), 15 a page, and their points (积分, config 14).
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

import stubs.server.DataFile.Coupon;
import stubs.server.DataFile.Restaurant;

class Coupons extends Part {

    private static final int PAGE = 15;

    Coupons(DataFile data, Store store) {
        super(data, store);
    }

    /** The user's coupons, in the data file's order. */
    static List<Coupon> of(DataFile data, String userId) {
        List<Coupon> mine = new ArrayList<Coupon>();
        for (Coupon c : data.coupons) {
            if (c.userId.equals(userId)) {
                mine.add(c);
            }
        }
        return mine;
    }

    @Override
    List<Object> config(String n, Map<String, String> params, HttpExchange ex) {
        if ("14".equals(n)) {
            Integer held = data.points.held.get(params.get("userId"));
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("POINT", String.valueOf(held == null ? 0 : held));
            row.put("POINT_EXPLAIN", data.points.explain);
            List<Object> list = new ArrayList<Object>();
            list.add(row);
            return list;
        }
        if (!"13".equals(n)) {
            return null;
        }
        List<Coupon> mine = of(data, params.get("userId"));
        List<Object> list = new ArrayList<Object>();
        for (Coupon c : Handler.page(mine, Integer.parseInt(params.getOrDefault("page", "1")), PAGE)) {
            Restaurant r = DataFile.byId(data.restaurants, c.restaurantId);
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("TICKET_ID", c.id);
            row.put("OBJ_ID", c.restaurantId);
            row.put("RET_NM", r == null ? "" : r.name);
            row.put("STATUS", c.status);
            row.put("APP_TYPE", c.appType);
            row.put("TICKET_CHAR", c.name);
            row.put("YX_DT", c.validUntil);
            list.add(row);
        }
        return list;
    }
}
