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
}
