// Replacement for the app's server: what users create through the app, kept in memory while the server runs.
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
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

    /** What a user holds, counted on the "我" screen (inte 3) beside the favourites and coupons: the part that makes group-buy tickets adds them here. */
    public static class Holdings {
        /** Group-buy offers bought (OFFER_COUNT, the 团购 badge). */
        public final List<Object> offers = Collections.synchronizedList(new ArrayList<Object>());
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
