// Replacement for the app's server: what users create through the app, kept in memory while the server runs.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    /** A device's Baidu push ids bound to a user (config 50). */
    public static class PushBinding {
        public String userId;
        public String channelId;
        public String appId;
        public String userType;
        public String bdUserId;
    }

    private final Map<String, PushBinding> pushBindings = new LinkedHashMap<String, PushBinding>();

    /** A new binding for the same user replaces the old one. */
    public synchronized void bindPush(PushBinding binding) {
        pushBindings.put(binding.userId, binding);
    }

    public synchronized PushBinding pushBinding(String userId) {
        return pushBindings.get(userId);
    }

    /** On log out the user's device no longer gets the user's pushes. */
    public synchronized void unbindPush(String userId) {
        pushBindings.remove(userId);
    }

    /** An account: the demo accounts of the data file, then those signed up through the app. */
    public static class User {
        public String userId;
        public String phone;
        public String password;
        public String nickName = "";
        public String userName = "";
        /** "1" a man, "0" a woman. */
        public String sex = "1";
        /** The avatar's address, "" when none is uploaded. */
        public String picAddr = "";
    }

    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private int lastUserId = 1000;

    /** Keeps the user, giving it the next free id when it has none. */
    public synchronized User addUser(User user) {
        if (user.userId == null) {
            user.userId = String.valueOf(lastUserId + 1);
        }
        lastUserId = Math.max(lastUserId, Integer.parseInt(user.userId));
        users.put(user.userId, user);
        return user;
    }

    public synchronized User user(String userId) {
        return users.get(userId);
    }

    public synchronized User userByPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** The last text message sent to each phone (the verification codes of signing up and of resetting a password). */
    private final Map<String, String> texts = new LinkedHashMap<String, String>();

    public synchronized void sendText(String phone, String message) {
        texts.put(phone, message);
    }

    public synchronized String lastText(String phone) {
        return texts.get(phone);
    }

    /** Takes the phone's text message away: a code serves one sign-up or one reset; null when none was sent. */
    public synchronized String takeText(String phone) {
        return texts.remove(phone);
    }

    /** Uploaded files (avatars) by name. */
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

    public synchronized void putFile(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    public synchronized void removeFile(String name) {
        files.remove(name);
    }

    /** What a user holds, counted on the "我" screen (inte 3) beside the favourites and coupons: the group-buy orders and tickets. */
    public static class Holdings {
        public final List<GroupBuyOrder> orders = new ArrayList<GroupBuyOrder>();
        public final List<GroupBuyTicket> tickets = new ArrayList<GroupBuyTicket>();

        /** The tickets that can be used: those of paid orders (OFFER_COUNT, the 团购 badge). */
        public synchronized List<GroupBuyTicket> usableTickets() {
            List<GroupBuyTicket> usable = new ArrayList<GroupBuyTicket>();
            for (GroupBuyTicket t : tickets) {
                if (t.order.paid()) {
                    usable.add(t);
                }
            }
            return usable;
        }

        public synchronized GroupBuyOrder order(String offerOrderId) {
            for (GroupBuyOrder o : orders) {
                if (o.offerOrderId.equals(offerOrderId)) {
                    return o;
                }
            }
            return null;
        }
    }

    private final Map<String, Holdings> holdings = new LinkedHashMap<String, Holdings>();

    public synchronized Holdings holdings(String userId) {
        Holdings held = holdings.get(userId);
        if (held == null) {
            held = new Holdings();
            holdings.put(userId, held);
        }
        return held;
    }

    /**
     * A group-buy order: cnt units of an offer at price, amount in all. state "2" ordered, "3" submitted
     * for payment (both unpaid), "4" paid, "9" refund asked; a deleted order is gone.
     */
    public static class GroupBuyOrder {
        public String offerOrderId;
        public String userId;
        public String offerId;
        public int cnt;
        public double price;
        public double amount;
        public String state;
        public String stateDate;
        /** The pay type of the last payment prepared for it (SurePay), "" when none. */
        public String payType = "";

        public boolean unpaid() {
            return "2".equals(state) || "3".equals(state);
        }

        public boolean paid() {
            return "4".equals(state) || "5".equals(state);
        }
    }

    /** A ticket of a paid order, one per unit: its number is what the merchant scans. */
    public static class GroupBuyTicket {
        public String offerInstId;
        public String offerInstNbr;
        public GroupBuyOrder order;
    }

    private int lastOrderId = 0;
    private int lastTicketId = 0;

    /** Keeps the order under its user with the next order id; a paid one gets its tickets. */
    public synchronized GroupBuyOrder addOrder(GroupBuyOrder order) {
        order.offerOrderId = String.valueOf(++lastOrderId);
        Holdings held = holdings(order.userId);
        synchronized (held) {
            held.orders.add(order);
            for (int i = 0; order.paid() && i < order.cnt; i++) {
                GroupBuyTicket t = new GroupBuyTicket();
                t.offerInstId = String.valueOf(++lastTicketId);
                t.offerInstNbr = String.format("8%03d%04d%04d", Integer.parseInt(order.offerId) % 1000, lastOrderId, lastTicketId);
                t.order = order;
                held.tickets.add(t);
            }
        }
        return order;
    }

    /** Something a user keeps: favTpId 1 restaurant, 2 dish, 3 promotion, 4 group-buy offer. */
    public static class Favourite {
        public String userId;
        public String favTpId;
        public String objId;
    }

    private final List<Favourite> favourites = new ArrayList<Favourite>();
    /** Per user, the ids of the restaurants whose detail page was served to them, newest first. */
    private final Map<String, List<String>> viewed = new LinkedHashMap<String, List<String>>();

    public synchronized void addFavourite(Favourite favourite) {
        favourites.add(favourite);
    }

    /** The user's favourites, in the order they were kept. */
    public synchronized List<Favourite> favourites(String userId) {
        List<Favourite> mine = new ArrayList<Favourite>();
        for (Favourite f : favourites) {
            if (f.userId.equals(userId)) {
                mine.add(f);
            }
        }
        return mine;
    }

    /** The user's favourite of this object (of this type), or null. */
    private Favourite favourite(String userId, String favTpId, String objId) {
        for (Favourite f : favourites) {
            if (f.userId.equals(userId) && f.favTpId.equals(favTpId) && f.objId.equals(objId)) {
                return f;
            }
        }
        return null;
    }

    /** Is the user keeping this object (of this type) as a favourite. */
    public synchronized boolean isFavourite(String userId, String favTpId, String objId) {
        return favourite(userId, favTpId, objId) != null;
    }

    /** How many users keep this object (of this type) as a favourite. */
    public synchronized int favouriteCount(String favTpId, String objId) {
        int count = 0;
        for (Favourite f : favourites) {
            if (f.favTpId.equals(favTpId) && f.objId.equals(objId)) {
                count++;
            }
        }
        return count;
    }

    /** Drops the user's favourite; false when the user was not keeping it. */
    public synchronized boolean removeFavourite(String userId, String favTpId, String objId) {
        return favourites.remove(favourite(userId, favTpId, objId));
    }

    /** The views that the app logs (config 42): userId, funcType (3 a promotion) and what was seen, oldest first. */
    private final List<String[]> actions = new ArrayList<String[]>();

    public synchronized void logAction(String userId, String funcType, String objId) {
        actions.add(new String[] {userId, funcType, objId});
    }

    public synchronized List<String[]> actions() {
        return new ArrayList<String[]>(actions);
    }

    /** The long addresses that short ones (getShortUrl) stand for, by the id in the short address; the same long one keeps its id. */
    private final List<String> shortened = new ArrayList<String>();

    public synchronized String shorten(String longUrl) {
        if (!shortened.contains(longUrl)) {
            shortened.add(longUrl);
        }
        return String.valueOf(shortened.indexOf(longUrl) + 1);
    }

    public synchronized String longUrl(String id) {
        try {
            return shortened.get(Integer.parseInt(id) - 1);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A restaurant seen again moves to the top of the user's history. */
    public synchronized void view(String userId, String restaurantId) {
        List<String> ids = viewed.computeIfAbsent(userId, k -> new ArrayList<String>());
        ids.remove(restaurantId);
        ids.add(0, restaurantId);
    }

    public synchronized List<String> viewed(String userId) {
        return new ArrayList<String>(viewed.getOrDefault(userId, new ArrayList<String>()));
    }

    /** Empties the user's history; how many entries it held. */
    public synchronized int clearViewed(String userId) {
        List<String> ids = viewed.remove(userId);
        return ids == null ? 0 : ids.size();
    }

    /** The texts of the QR codes made (addCode), by the id in their short address. */
    private final Map<String, String> codes = new LinkedHashMap<String, String>();

    public synchronized String addCode(String text) {
        String id = String.valueOf(codes.size() + 1);
        codes.put(id, text);
        return id;
    }

    public synchronized String code(String id) {
        return codes.get(id);
    }

    /** Feedback sent from the app (config 100). */
    public static class Feedback {
        public String userId;
        public String appId;
        public String content;
    }

    private final List<Feedback> feedback = new ArrayList<Feedback>();

    public synchronized void addFeedback(Feedback sent) {
        feedback.add(sent);
    }

    /** All feedback kept, oldest first. */
    public synchronized List<Feedback> feedback() {
        return new ArrayList<Feedback>(feedback);
    }

    /** A table booking (Orders): status "1" booked, "0" cancelled; the coupons the user asked to use on it (config 126). */
    public static class Order {
        public String orderId;
        public String orderNo;
        public String userId;
        public String restaurantId;
        public String tableId;
        /** "yyyy-MM-dd HH:mm:ss" */
        public String expectedDt;
        public String peopleCnt;
        public String linkNumber;
        public String status = "1";
        public final List<String> ticketIds = new ArrayList<String>();
    }

    private final List<Order> orders = new ArrayList<Order>();

    /** Keeps the order, giving it the next id. */
    public synchronized Order addOrder(Order order) {
        order.orderId = String.valueOf(orders.size() + 1);
        orders.add(order);
        return order;
    }

    public synchronized Order order(String orderId) {
        for (Order order : orders) {
            if (order.orderId.equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    /** The user's orders, newest first. */
    public synchronized List<Order> orders(String userId) {
        List<Order> mine = new ArrayList<Order>();
        for (Order order : orders) {
            if (order.userId.equals(userId)) {
                mine.add(0, order);
            }
        }
        return mine;
    }
}
