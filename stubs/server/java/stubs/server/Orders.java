// Replacement for the app's server: table bookings (OrderlistController queryDcInfo and addOrderlist, config 23 the
// table types, 29 an order's detail, 30 cancelling it, 126 coupons asked for on it, inte 48 the user's orders).
package stubs.server;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import stubs.server.DataFile.Booking;
import stubs.server.DataFile.Coupon;
import stubs.server.DataFile.Item;
import stubs.server.DataFile.Restaurant;

class Orders extends Part {

    private static final String ORDER_PATH = "/HYMS_INTF/OrderlistController/";
    private static final int PAGE = 15;
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    Orders(DataFile data, Store store) {
        super(data, store);
    }

    /** The restaurant's booking (periods and tables), or null when it takes none. */
    static Booking booking(DataFile data, String restaurantId) {
        for (Booking b : data.bookings) {
            if (b.restaurantId.equals(restaurantId)) {
                return b;
            }
        }
        return null;
    }

    @Override
    Handler.Reply route(String path, HttpExchange ex) throws IOException {
        if (path.equals(ORDER_PATH + "queryDcInfo.do")) {
            String reqStr = Handler.parseForm(ex.getRequestURI().getRawQuery()).get("reqStr");
            return Handler.withNote(Handler.json(queryDcInfo(Handler.text(Handler.request(reqStr), "retId"))), " queryDcInfo");
        }
        if (path.equals(ORDER_PATH + "addOrderlist.do")) {
            String reqStr = Handler.parseForm(Handler.readBody(ex)).get("reqStr");
            Map<String, Object> reply = addOrderlist(Handler.request(reqStr));
            return Handler.withNote(Handler.json(reply), " addOrderlist " + reply.get("RESULT_MAP"));
        }
        return null;
    }

    /** The restaurant's bookable periods today (TIMES_TWO) and tomorrow (TIMES_ONE), the slot length and the table types. */
    private Map<String, Object> queryDcInfo(String retId) {
        Booking b = booking(data, retId);
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        if (b == null) {
            reply.put("RESULT_CODE", "0");
            reply.put("RESULT_MSG", "该餐厅暂不接受预订");
            return reply;
        }
        LocalTime now = LocalTime.now();
        List<String> today = new ArrayList<String>();
        for (String period : b.periods) {
            // a period keeps its place; from its first slot still ahead, or "-" when none is left today
            String left = "-";
            LocalTime end = end(period);
            for (LocalTime slot = start(period); !slot.isAfter(end); slot = slot.plusMinutes(b.slotMinutes)) {
                if (slot.isAfter(now)) {
                    left = slot.format(HM) + "-" + end.format(HM);
                    break;
                }
                if (slot.plusMinutes(b.slotMinutes).isBefore(slot)) {
                    break; // past midnight
                }
            }
            today.add(left);
        }
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("TIMES_TWO", String.join("#", today));
        map.put("TIMES_ONE", String.join("#", b.periods));
        map.put("TIMES_LENGTH", String.valueOf(b.slotMinutes));
        reply.putAll(Handler.ok(map));
        reply.put("RESULT_LIST", tables(b));
        return reply;
    }

    private static List<Object> tables(Booking b) {
        List<Object> rows = new ArrayList<Object>();
        for (Item t : b.tables) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("TABLE_ID", t.id);
            row.put("TABLE_NM", t.name);
            rows.add(row);
        }
        return rows;
    }

    /** A new order: {RESULT_MAP{resultCode "1", resultMsg the order id}}, or resultCode "0" with what is wrong. */
    private Map<String, Object> addOrderlist(JsonObject req) {
        Store.Order order = new Store.Order();
        order.userId = Handler.text(req, "userId");
        order.restaurantId = Handler.text(req, "retId");
        order.tableId = Handler.text(req, "tableId");
        order.expectedDt = Handler.text(req, "expectedDt");
        order.peopleCnt = Handler.text(req, "peopleCnt");
        order.linkNumber = Handler.text(req, "linkNumber");
        if (store.user(order.userId) == null) {
            Map<String, Object> reply = new LinkedHashMap<String, Object>();
            reply.put("RESULT_CODE", "0");
            reply.put("RESULT_MSG", "请先登录");
            return reply;
        }
        Booking b = booking(data, order.restaurantId);
        LocalDateTime when = null;
        try {
            when = LocalDateTime.parse(order.expectedDt, DT);
        } catch (DateTimeParseException e) {
            // no time chosen: the app sends "null null:00"
        }
        String wrong = null;
        if (b == null) {
            wrong = "该餐厅暂不接受预订";
        } else if (!tableIds(b).contains(order.tableId)) {
            wrong = "请选择桌型";
        } else if (when == null) {
            wrong = "请选择预订时间";
        } else if (!when.isAfter(LocalDateTime.now()) || !onSlot(b, when.toLocalTime())) {
            wrong = "该时间不可预订";
        } else if (!order.peopleCnt.matches("[1-9][0-9]*")) {
            wrong = "请选择人数";
        } else if (!order.linkNumber.matches("1[34578]\\d{9}")) {
            wrong = "请输入正确的手机号";
        }
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        if (wrong == null) {
            store.addOrder(order);
            order.orderNo = when.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + String.format("%06d", Integer.parseInt(order.orderId));
            map.put("resultCode", "1");
            map.put("resultMsg", order.orderId);
        } else {
            map.put("resultCode", "0");
            map.put("resultMsg", wrong);
        }
        return Handler.ok(map);
    }

    private static List<String> tableIds(Booking b) {
        List<String> ids = new ArrayList<String>();
        for (Item t : b.tables) {
            ids.add(t.id);
        }
        return ids;
    }

    private static boolean onSlot(Booking b, LocalTime time) {
        for (String period : b.periods) {
            LocalTime start = start(period);
            if (!time.isBefore(start) && !time.isAfter(end(period))
                    && (time.toSecondOfDay() - start.toSecondOfDay()) % (b.slotMinutes * 60) == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    List<Object> config(String n, Map<String, String> params, HttpExchange ex) {
        List<Object> list = new ArrayList<Object>();
        switch (String.valueOf(n)) {
            case "23": {
                Booking b = booking(data, params.get("retId"));
                if (b != null) {
                    list.addAll(tables(b));
                }
                return list;
            }
            case "29": {
                Store.Order order = mine(params);
                if (order != null) {
                    list.add(row(order, ex));
                }
                return list;
            }
            case "30": {
                // cancelling a booked order whose time is still ahead
                Store.Order order = mine(params);
                boolean done = order != null && "1".equals(status(order));
                if (done) {
                    order.status = "0";
                }
                list.add(done ? 1 : 0);
                return list;
            }
            case "126": {
                // the coupons asked for on the order: the user's own, usable, of the order's restaurant
                Store.Order order = null;
                for (Store.Order o : store.orders(params.get("userId"))) {
                    if (o.orderNo.equals(params.get("orderNo"))) {
                        order = o;
                    }
                }
                List<String> asked = new ArrayList<String>();
                // "'1','2'" or, for one coupon, "'1'"
                for (String id : String.valueOf(params.get("ticketId")).split(",")) {
                    if (!id.replace("'", "").trim().isEmpty()) {
                        asked.add(id.replace("'", "").trim());
                    }
                }
                List<String> usable = new ArrayList<String>();
                if (order != null && "1".equals(status(order)) && order.restaurantId.equals(params.get("retId"))) {
                    for (Coupon c : Coupons.of(data, order.userId)) {
                        if (asked.contains(c.id) && "1".equals(c.status) && c.restaurantId.equals(order.restaurantId)) {
                            usable.add(c.id);
                        }
                    }
                }
                boolean done = !asked.isEmpty() && usable.size() == asked.size();
                if (done) {
                    for (String id : usable) {
                        if (!order.ticketIds.contains(id)) {
                            order.ticketIds.add(id);
                        }
                    }
                }
                list.add(done ? 1 : 0);
                return list;
            }
            default:
                return null;
        }
    }

    /** The order of the request's orderId when it is the request's user's, else null. */
    private Store.Order mine(Map<String, String> params) {
        Store.Order order = store.order(params.get("orderId"));
        return order != null && order.userId.equals(params.get("userId")) ? order : null;
    }

    /** "1" booked, "2" its time has passed, "0" cancelled. */
    private static String status(Store.Order order) {
        if ("1".equals(order.status) && !LocalDateTime.parse(order.expectedDt, DT).isAfter(LocalDateTime.now())) {
            return "2";
        }
        return order.status;
    }

    private Map<String, Object> row(Store.Order order, HttpExchange ex) {
        Restaurant r = DataFile.byId(data.restaurants, order.restaurantId);
        Store.User user = store.user(order.userId);
        String status = status(order);
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("ORDER_ID", order.orderId);
        row.put("ORDER_NO", order.orderNo);
        row.put("STATUS", status);
        row.put("STATUS_NM", "1".equals(status) ? "已预订" : "2".equals(status) ? "已完成" : "已取消");
        row.put("RET_ID", order.restaurantId);
        row.put("RET_NM", r.name);
        row.put("PIC_URL", Handler.base(ex) + "/pic/ret-" + r.id + ".png");
        row.put("EXPECTED_DT", order.expectedDt.substring(0, 16));
        row.put("TEL", r.tel.replace("-", ""));
        row.put("LAT", String.valueOf(r.lat));
        row.put("LON", String.valueOf(r.lon));
        row.put("LINK_NUMBER", order.linkNumber);
        row.put("USER_NM", user == null ? "" : user.userName + ("1".equals(user.sex) ? "先生" : "女士"));
        return row;
    }

    @Override
    Map<String, Object> inte(String inteId, JsonObject req, HttpExchange ex) {
        if (!"48".equals(inteId)) {
            return null;
        }
        // the user's orders, newest first, PAGE a page counted from 1
        List<Store.Order> mine = store.orders(Handler.text(req, "customerId"));
        int page = Integer.parseInt(Handler.text(req, "page").isEmpty() ? "1" : Handler.text(req, "page"));
        List<Object> rows = new ArrayList<Object>();
        for (Store.Order order : Handler.page(mine, page, PAGE)) {
            rows.add(row(order, ex));
        }
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("RESULT_LIST48", rows);
        Map<String, Object> reply = Handler.ok(map);
        // the app also reads the page as dataList3 (MyOrderActivity)
        reply.put("dataList3", rows);
        return reply;
    }

    private static LocalTime start(String period) {
        return LocalTime.parse(period.split("-")[0], HM);
    }

    private static LocalTime end(String period) {
        return LocalTime.parse(period.split("-")[1], HM);
    }
}
