package com.nordaren.sdk.zhifusdk;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Stack of the screens of the booking and paying flows, so a later screen can close earlier ones.
 */
public class ScreenManager {
    /**
     * Created lazily under the class lock. The list itself is not guarded by any lock.
     */
    private static ScreenManager instance;
    private final ArrayList<Activity> activities = new ArrayList<Activity>();

    public static synchronized ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Finishes and drops every pushed screen of that class.
     */
    public void removeActivity(Class<?> clasz) {
        // Walks backwards so that removals do not shift entries not yet visited. The class must
        // match exactly, so subclasses stay.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == clasz) {
                activities.remove(i).finish();
            }
        }
    }

    /**
     * Finishes and drops every pushed screen except the two oldest, where the flow started.
     */
    public void removeAllActivityExceptTwo() {
        // With two or fewer pushed screens, nothing happens.
        while (activities.size() > 2) {
            activities.remove(activities.size() - 1).finish();
        }
    }

    /**
     * Finishes and drops the given number of most recently pushed screens.
     */
    public void removeLastActivities(int count) {
        // Stops early when the stack empties. A count of zero or less does nothing.
        for (int i = 0; i < count && !activities.isEmpty(); i++) {
            activities.remove(activities.size() - 1).finish();
        }
    }
}
