// Replacement for the app's server: group-buys. An offer's detail (inte 6), the pay types (inte 13), a user's tickets (inte 5) and orders (inte 4), and the order controllers: add, submit for payment, prepare a payment (SurePay), delete, refund.
package stubs.server;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import stubs.server.DataFile.Offer;
import stubs.server.DataFile.PayType;
import stubs.server.Store.GroupBuyOrder;
import stubs.server.Store.GroupBuyTicket;
import stubs.server.Store.Holdings;

class GroupBuys extends Part {

    private static final String BASE = "/HYMS_INTF/";
    /** The key the payment parameters are signed with (this server's own). */
    private static final String SIGN_KEY = "hyms-replacement-server";

    GroupBuys(DataFile data, Store store) {
        super(data, store);
        for (DataFile.GroupBuyOrder seed : data.groupBuyOrders) {
            GroupBuyOrder order = order(seed.userId, DataFile.byId(data.offers, seed.offerId), seed.cnt);
            order.state = seed.state;
            order.stateDate = seed.date;
            store.addOrder(order);
        }
    }

    @Override
    Map<String, Object> inte(String inteId, JsonObject req, HttpExchange ex) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        if ("6".equals(inteId)) {
            Offer offer = DataFile.byId(data.offers, Handler.text(req, "offerId"));
            if (offer == null) {
                return Handler.refused("no such offer");
            }
            map.put("RESULT_MAP", detail(offer, ex));
        } else if ("13".equals(inteId)) {
            List<Object> list = new ArrayList<Object>();
            for (PayType t : "HYMS".equals(Handler.text(req, "systemCode")) ? data.payTypes : new ArrayList<PayType>()) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("PAY_TYPE_ID", t.id);
                row.put("PAY_TYPE_NAME", t.name);
                row.put("PAY_TYPE_DESC", t.description);
                list.add(row);
            }
            map.put("RESULT_LIST", list);
        } else if ("5".equals(inteId)) {
            List<Object> list = new ArrayList<Object>();
            for (GroupBuyTicket t : store.holdings(Handler.text(req, "customerId")).usableTickets()) {
                Offer offer = DataFile.byId(data.offers, t.order.offerId);
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("OFFER_ID", offer.id);
                row.put("OFFER_INST_ID", t.offerInstId);
                row.put("OFFER_INST_NBR", t.offerInstNbr);
                row.put("OFFER_DESCRIPTION", offer.name);
                row.put("EFF_DATE", t.order.stateDate);
                row.put("EXP_DATE", offer.validUntil);
                row.put("PRICE", Double.parseDouble(offer.value));
                list.add(row);
            }
            map.put("RESULT_LIST", list);
        } else if ("4".equals(inteId)) {
            Holdings held = store.holdings(Handler.text(req, "customerId"));
            List<Object> list = new ArrayList<Object>();
            synchronized (held) {
                // newest first
                for (int i = held.orders.size() - 1; i >= 0; i--) {
                    GroupBuyOrder o = held.orders.get(i);
                    Offer offer = DataFile.byId(data.offers, o.offerId);
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    row.put("OFFER_ORDER_ID", o.offerOrderId);
                    row.put("OFFER_ID", o.offerId);
                    row.put("OFFER_NAME", offer.name);
                    row.put("PIC_PATH", Handler.base(ex) + "/pic/offer-" + offer.id + ".png");
                    row.put("CNT", String.valueOf(o.cnt));
                    row.put("AMOUNT", money(o.amount));
                    row.put("STATE", o.state);
                    row.put("STATE_DATE", o.stateDate);
                    list.add(row);
                }
            }
            map.put("RESULT_LIST", list);
        } else {
            return null;
        }
        return Handler.ok(map);
    }

    /** The offer as GroupBuyInfo reads it; its detail and profile as the XML that TicketModeFactory draws. */
    private Map<String, Object> detail(Offer offer, HttpExchange ex) {
        StringBuilder table = new StringBuilder("<info_table_tr1>内容|数量|价格</info_table_tr1>");
        for (String item : offer.items) {
            table.append("<info_table_tr2>").append(xml(item)).append("</info_table_tr2>");
        }
        table.append("<info_table_tr3>价值|¥").append(offer.value).append("</info_table_tr3>");
        table.append("<info_table_tr3>团购价|¥").append(offer.price).append("</info_table_tr3>");
        StringBuilder notes = new StringBuilder();
        for (String note : offer.notes) {
            notes.append("<info>").append(xml(note)).append("</info>");
        }
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("OFFER_ID", offer.id);
        info.put("OFFER_NAME", offer.name);
        info.put("OFFER_DESCRIPTION", offer.description);
        info.put("PRICING_PLAN_ID", offer.price);
        info.put("PIC_PATH", Handler.base(ex) + "/pic/offer-" + offer.id + ".png");
        info.put("DETAIL_1", "<detail><type>1</type><infos><info_text>" + xml("一张团购券含以上内容，价值¥" + offer.value)
                + "</info_text><info_table>" + table + "</info_table></infos></detail>");
        info.put("DETAIL_2", "<profile><type>1</type><infos>" + notes + "</infos></profile>");
        return info;
    }

    @Override
    Handler.Reply route(String path, HttpExchange ex) throws IOException {
        String op;
        switch (path) {
            case BASE + "AddOrderController/addAddOrder.do":
            case BASE + "SubmitOrderPayController/addSubmitOrder.do":
            case BASE + "SurePayController/addSurePay.do":
            case BASE + "DeleteOrderController/deleteDeleteOrder.do":
            case BASE + "RefundOrderController/updateRefundOrder.do":
                op = path.substring(path.lastIndexOf('/') + 1, path.length() - ".do".length());
                break;
            default:
                return null;
        }
        String reqStr = Handler.parseForm(Handler.readBody(ex)).get("reqStr");
        JsonObject req = Handler.request(reqStr);
        if (op.equals("addAddOrder")) {
            return Handler.withNote(Handler.json(addOrder(req)), " " + op);
        }
        Holdings held = store.holdings(Handler.text(req, "customerId"));
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        synchronized (held) {
            List<GroupBuyOrder> orders = orders(held, req);
            switch (op) {
                case "addSubmitOrder":
                    boolean submits = orders != null && allUnpaid(orders);
                    for (int i = 0; submits && i < orders.size(); i++) {
                        state(orders.get(i), "3");
                    }
                    reply.put("resultCode", submits ? "1" : "0");
                    break;
                case "addSurePay":
                    reply = surePay(req, orders);
                    break;
                default:
                    // delete an unpaid order; ask the refund of a paid one
                    boolean deletes = op.equals("deleteDeleteOrder");
                    boolean done = orders != null && (deletes ? allUnpaid(orders) : allPaid(orders));
                    for (int i = 0; done && i < orders.size(); i++) {
                        if (deletes) {
                            held.orders.remove(orders.get(i));
                        } else {
                            state(orders.get(i), "9");
                        }
                    }
                    Map<String, Object> result = new LinkedHashMap<String, Object>();
                    result.put("RETURN_CODE", done ? "1" : "0");
                    Map<String, Object> returnMap = new LinkedHashMap<String, Object>();
                    returnMap.put("RESULT_MAP", result);
                    reply.put("RESULT_CODE", "1");
                    reply.put("RETURN_MAP", returnMap);
                    break;
            }
        }
        return Handler.withNote(Handler.json(reply), " " + op);
    }

    /** The user's order of cnt of the offer, at the offer's price. */
    private static GroupBuyOrder order(String userId, Offer offer, int cnt) {
        GroupBuyOrder order = new GroupBuyOrder();
        order.userId = userId;
        order.offerId = offer.id;
        order.cnt = cnt;
        order.price = Double.parseDouble(offer.price);
        order.amount = order.price * cnt;
        return order;
    }

    /** A new unpaid order of the user's: the offer's price times the count, which must be what the app asks. */
    private Map<String, Object> addOrder(JsonObject req) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        Offer offer = DataFile.byId(data.offers, Handler.text(req, "offerId"));
        int cnt = req.has("cnt") ? req.get("cnt").getAsInt() : 0;
        if (store.user(Handler.text(req, "customerId")) == null || offer == null || cnt <= 0
                || !sameMoney(number(req, "totalFee"), Double.parseDouble(offer.price) * cnt)) {
            reply.put("resultCode", "0");
            return reply;
        }
        GroupBuyOrder order = order(Handler.text(req, "customerId"), offer, cnt);
        state(order, "2");
        store.addOrder(order);
        reply.put("resultCode", "1");
        reply.put("offerOrderId", order.offerOrderId);
        return reply;
    }

    /**
     * Prepares the payment of the user's unpaid orders for WeChat (1) or Alipay (2): the signed
     * parameters that the pay apps take. The orders stay unpaid until a pay app says they are paid.
     */
    private Map<String, Object> surePay(JsonObject req, List<GroupBuyOrder> orders) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        String payType = Handler.text(req, "payType");
        double total = 0;
        StringBuilder ids = new StringBuilder();
        String subject = "";
        for (int i = 0; orders != null && i < orders.size(); i++) {
            total += orders.get(i).amount;
            ids.append(i == 0 ? "" : ",").append(orders.get(i).offerOrderId);
            subject = DataFile.byId(data.offers, orders.get(i).offerId).name;
        }
        if (orders == null || !allUnpaid(orders) || !sameMoney(number(req, "totalFee"), total)
                || !("1".equals(payType) || "2".equals(payType))) {
            reply.put("resultCode", "0");
            return reply;
        }
        for (GroupBuyOrder o : orders) {
            o.payType = payType;
        }
        String tradeNo = "HYMS" + ids.toString().replace(',', '-');
        Map<String, String> wx = new TreeMap<String, String>();
        wx.put("appid", "hyms-wx-app");
        wx.put("partnerid", "hyms-wx-partner");
        // The prepay id here is made up from the trade number rather than obtained from WeChat
        // Pay's order service, as a real payment needs, so the WeChat app cannot complete a
        // payment with these parameters.
        wx.put("prepayid", "prepay-" + tradeNo);
        wx.put("noncestr", md5(tradeNo + System.nanoTime()).substring(0, 16));
        wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        wx.put("package", "Sign=WXPay");
        wx.put("sign", sign(wx));
        Map<String, Object> wxModel = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, String> e : wx.entrySet()) {
            wxModel.put(e.getKey().equals("package") ? "packageStr" : e.getKey(), e.getValue());
        }
        String ali = "partner=\"hyms-ali-partner\"&out_trade_no=\"" + tradeNo + "\"&subject=\"" + subject
                + "\"&total_fee=\"" + money(total) + "\"&service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"";
        Map<String, Object> aliModel = new LinkedHashMap<String, Object>();
        aliModel.put("newOrderInfo", ali + "&sign=\"" + md5(ali + SIGN_KEY) + "\"&sign_type=\"MD5\"");
        reply.put("resultCode", "1");
        reply.put("wxPayResModel", wxModel);
        reply.put("aliPayResModel", aliModel);
        return reply;
    }

    /** The user's orders that offerOrderList names, or null when it names none or one that is not the user's. */
    private static List<GroupBuyOrder> orders(Holdings held, JsonObject req) {
        JsonElement listed = req.get("offerOrderList");
        if (listed == null || !listed.isJsonArray() || ((JsonArray) listed).size() == 0) {
            return null;
        }
        List<GroupBuyOrder> orders = new ArrayList<GroupBuyOrder>();
        for (JsonElement e : (JsonArray) listed) {
            GroupBuyOrder o = held.order(Handler.text(e.getAsJsonObject(), "offerOrderId"));
            if (o == null) {
                return null;
            }
            orders.add(o);
        }
        return orders;
    }

    private static boolean allUnpaid(List<GroupBuyOrder> orders) {
        for (GroupBuyOrder o : orders) {
            if (!o.unpaid()) {
                return false;
            }
        }
        return true;
    }

    private static boolean allPaid(List<GroupBuyOrder> orders) {
        for (GroupBuyOrder o : orders) {
            if (!o.paid()) {
                return false;
            }
        }
        return true;
    }

    private static void state(GroupBuyOrder order, String state) {
        order.state = state;
        order.stateDate = LocalDate.now().toString();
    }

    private static boolean sameMoney(double a, double b) {
        return Math.abs(a - b) < 0.005;
    }

    private static String money(double amount) {
        return String.format("%.2f", amount);
    }

    /** WeChat's signature: MD5 of the parameters sorted by name, then the key, in capitals. */
    private static String sign(Map<String, String> sorted) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        return md5(sb.append("key=").append(SIGN_KEY).toString()).toUpperCase();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static double number(JsonObject req, String name) {
        JsonElement value = req.get(name);
        return value == null || value.isJsonNull() ? -1 : value.getAsDouble();
    }
}
