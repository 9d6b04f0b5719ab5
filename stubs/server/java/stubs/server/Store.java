// Replacement for the app's server: what users create through the app, kept in memory while the server runs.
package stubs.server;

import java.util.LinkedHashMap;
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
}
