package com.nordaren.huaiyangmeishi;
// The host needs this: Android hands the result of a request that an ActivityGroup's child made
// (startActivityFromChild) to the group under the child's embedded id, and the group gives it to that
// child. Robolectric records such a request with no target; this keeps the child's id of each one for
// AppDriver, which hands the result back through the group. robolectric.properties names it (shadows=...).
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;
@Implements(Instrumentation.class)
public class ShadowChildInstrumentation extends ShadowInstrumentation {
    /**
     * Static and with no reset here, so an entry outlives its activity and its test until an equal
     * intent replaces or removes it. FilterComparison treats intents with equal action, data,
     * type, component and categories as one key, so equal requests share an entry.
     */
    private static final Map<Intent.FilterComparison, String> children = new HashMap<>();

    /** The embedded id of the group's child that started this intent, or null when an activity of its own did. */
    static String child(Intent request) {
        return children.get(new Intent.FilterComparison(request));
    }

    @Implementation
    @Override
    protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
            Activity target, Intent intent, int requestCode, Bundle options) {
        // Only an activity embedded in a group has mParent set. A null target, a start from a
        // plain context, counts as no child. The private field names tie this to the framework's
        // own.
        boolean child = target != null && ReflectionHelpers.getField(target, "mParent") != null;
        // A start from a non-child removes the entry, so an older equal request's child id can't
        // send this result to a child.
        if (child) children.put(new Intent.FilterComparison(intent), ReflectionHelpers.getField(target, "mEmbeddedID"));
        else children.remove(new Intent.FilterComparison(intent));
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }
}
