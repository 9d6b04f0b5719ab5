package com.nordaren.huaiyangmeishi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ComponentCaller;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Plays Android's part for the app under Robolectric: starts the launcher activity that the manifest
 * names, runs the main looper until the app is idle (its HTTP threads included), starts every
 * activity and service that the app starts, hands results back to the activity that asked for them,
 * and finds views by their id names for taps and typing.
 */
public class AppDriver {
    /**
     * The stack, requestCodes and requests lists run in step: index i of each belongs to the same
     * activity, bottom first.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /** The intent each activity of the stack was asked with, as its caller started it (the key of its result). */
    private final List<Intent> requests = new ArrayList<>();
    /** Intents that no activity of the app answers (the system's installer, browser, dialer...). */
    public final List<Intent> outside = new ArrayList<>();

    /** Starts the activity that the manifest names as MAIN/LAUNCHER. */
    public AppDriver launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new IllegalStateException("no launcher activity in the manifest");
        main.setComponent(new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
        return start(main);
    }

    public AppDriver start(Intent intent) throws Exception {
        // A request code of -1 means no result is handed back when the activity finishes.
        open(intent, intent, -1);
        settle();
        return this;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, Intent request, int requestCode) throws Exception {
        // The activity in front is paused before the next one is created, as on Android.
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the new activity through create, start and resume.
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        requestCodes.add(requestCode);
        requests.add(request);
    }

    /** The activity in front. */
    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The activity in front, or the child shown inside it when it is an ActivityGroup. */
    public Activity screen() {
        Activity a = top();
        if (a instanceof ActivityGroup && ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity() != null)
            return ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity();
        return a;
    }

    /** Runs the app, its clock going with real time, until nothing moves for a while: looper tasks, HTTP threads, activity starts and finishes. */
    public AppDriver settle() throws Exception {
        // The app counts as settled after 1500 ms with nothing moving, and after 30 s this returns
        // even if it never settled.
        long quietSince = System.currentTimeMillis(), end = quietSince + 30000;
        while (System.currentTimeMillis() - quietSince < 1500 && System.currentTimeMillis() < end) {
            // The looper clock is moved 50 ms per round, and the real sleep below lets the app's
            // HTTP threads run in that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (step()) quietSince = System.currentTimeMillis();
            Thread.sleep(50);
        }
        return this;
    }

    /** One round of Android's work; true when something happened. */
    private boolean step() throws Exception {
        boolean moved = false;
        // a group's child on show is the group's current activity and has the group as its parent, as
        // on Android (Robolectric's getCurrentActivity() and getParent() know neither)
        for (ActivityController<? extends Activity> c : stack) {
            Activity child = c.get() instanceof ActivityGroup ? ((ActivityGroup) c.get()).getLocalActivityManager().getCurrentActivity() : null;
            if (child != null) {
                shadowOf((ActivityGroup) c.get()).setCurrentActivity(child);
                shadowOf(child).setParent(c.get());
            }
        }
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Services named only by action are taken off the queue and dropped.
            if (service.getComponent() == null) continue;
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
            // Each started service is created and given one start command, with flags 0 and start
            // id 1.
            Robolectric.buildService(cls, service).create().startCommand(0, 1);
            moved = true;
        }
        ShadowActivity.IntentForResult next;
        // Only starts made by the activity in front are served.
        while ((next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            Intent intent = next.intent;
            // a screen of another app (a go:// link naming another package)
            if (intent.getComponent() != null && !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                System.out.println("(outside the app: " + intent + ")");
                outside.add(intent);
                continue;
            }
            if (intent.getComponent() == null) {
                List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
                Intent picture = found.isEmpty() ? pictureApp(intent) : null;
                if (picture != null) {
                    result(top(), intent, next.requestCode, Activity.RESULT_OK, picture);
                    moved = true;
                    continue;
                }
                if (found.isEmpty()) {
                    System.out.println("(outside the app: " + intent + ")");
                    outside.add(intent);
                    continue;
                }
                intent = new Intent(intent).setComponent(new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
            }
            // The stack keeps the intent as the caller sent it, before any component was filled
            // in, so the result finds its request again.
            open(intent, next.intent, next.requestCode);
            moved = true;
        }
        // The walk goes from the top down, so removing index i leaves the lower indexes valid.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            // The last activity left is never taken off, even when it is finishing.
            if (!a.isFinishing() || stack.size() == 1 && i == 0) continue;
            int requestCode = requestCodes.get(i);
            Intent request = requests.get(i);
            stack.remove(i).pause().stop().destroy();
            requestCodes.remove(i);
            requests.remove(i);
            // Only an activity that was in front hands back its result and resumes the one below.
            // After the removal, i equals the size exactly when it was the top.
            if (i > 0 && i == stack.size()) {
                ActivityController<? extends Activity> below = stack.get(i - 1);
                // A plain startActivity gives a negative request code, and then no result is
                // handed back.
                if (requestCode >= 0)
                    result(below.get(), request, requestCode, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                below.resume();
            }
            moved = true;
        }
        return moved;
    }

    /**
     * Hands a result back as Android does, to the one that asked: the caller, or a group's child
     * through the group (ActivityGroup.dispatchActivityResult under the child's id, which Robolectric's
     * receiveResult does not reach on SDK 35).
     */
    private static void result(Activity caller, Intent request, int requestCode, int resultCode, Intent data) {
        String child = ShadowChildInstrumentation.child(request);
        // When there is no group child, the result goes straight to the caller.
        if (child == null) {
            shadowOf(caller).receiveResult(request, resultCode, data);
        } else {
            ReflectionHelpers.callInstanceMethod(caller, "dispatchActivityResult", ClassParameter.from(String.class, child),
                    ClassParameter.from(int.class, requestCode), ClassParameter.from(int.class, resultCode),
                    ClassParameter.from(Intent.class, data), ClassParameter.from(ComponentCaller.class, null),
                    ClassParameter.from(String.class, "ACTIVITY_RESULT"));
        }
    }

    /**
     * The system's picture apps, as a user uses them: the gallery hands back its one picture (a
     * plain one it makes), the crop app the picture at the size asked; null for other intents.
     */
    private static Intent pictureApp(Intent intent) throws Exception {
        // String.valueOf turns a missing type into "null", which is never an image type.
        if (Intent.ACTION_PICK.equals(intent.getAction()) && String.valueOf(intent.getType()).startsWith("image/")) {
            File file = File.createTempFile("gallery", ".png");
            // The picture is a 300 × 300 plain colour, so the crop below always has a readable
            // file.
            Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            picture.eraseColor(0xff4a90d9);
            try (OutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return new Intent().setData(Uri.fromFile(file));
        }
        if ("com.android.camera.action.CROP".equals(intent.getAction())) {
            Bitmap picture;
            try (InputStream in = new FileInputStream(intent.getData().getPath())) {
                picture = BitmapFactory.decodeStream(in);
            }
            // A crop intent without outputX or outputY gives 0 here, and the scaling then throws.
            return new Intent().putExtra("data", Bitmap.createScaledBitmap(picture,
                    intent.getIntExtra("outputX", 0), intent.getIntExtra("outputY", 0), true));
        }
        return null;
    }

    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts.
        return d != null && d.isShowing() ? d : null;
    }

    /** The view with this id name: in the dialog in front, else in the screen (a group's child first). */
    public View find(String idName) {
        // An unknown id name gives 0, which is treated as "not found" instead of being looked up.
        int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
        View v = null;
        // findViewById does not look into another window's decor view, such as a group child's
        for (View root : new View[] {dialog() == null ? null : dialog().getWindow().getDecorView(),
                screen().getWindow().getDecorView(), top().getWindow().getDecorView()}) {
            if (v == null && root != null && id != 0) v = root.findViewById(id);
        }
        if (v == null) throw new IllegalArgumentException("no view @" + idName + " on " + screen().getClass().getName());
        return v;
    }

    public AppDriver click(String idName) throws Exception {
        find(idName).performClick();
        return settle();
    }

    /** A finger pulling the view down from its top, as for pull-to-refresh. */
    public AppDriver pull(String idName) throws Exception {
        // The drag starts 10 px below the view's top and moves 40 times by 15 px, 600 px down in
        // all.
        return drag(idName, 10, 15, 40);
    }

    /** A finger flicking a list up by most of its height, as for loading more. */
    public AppDriver flick(String idName) throws Exception {
        int h = find(idName).getHeight();
        // The flick starts 10 px above the bottom and moves up by h - 20 in 8 steps. For h = 400
        // that starts at 390 and moves by -47.5 each step, ending at 10.
        return drag(idName, h - 10, -(h - 20) / 8f, 8);
    }

    private AppDriver drag(String idName, float y, float dy, int steps) throws Exception {
        View v = find(idName);
        long t = SystemClock.uptimeMillis();
        // The drag sends steps + 2 events, 16 ms apart: a down, the moves, and an up where the
        // last move ended.
        for (int i = 0; i <= steps + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 16, action, v.getWidth() / 2f, y + Math.min(i, steps) * dy, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        return settle();
    }

    /** The text that the view with this id name shows. */
    public String text(String idName) {
        return ((TextView) find(idName)).getText().toString();
    }

    /** The visible view showing exactly this text: in the dialog in front, else in the screen. */
    public TextView withText(String text) {
        for (View root : new View[] {dialog() == null ? null : dialog().getWindow().getDecorView(),
                screen().getWindow().getDecorView(), top().getWindow().getDecorView()}) {
            TextView found = root == null ? null : withText(root, text);
            if (found != null) return found;
        }
        throw new IllegalArgumentException("no view showing \"" + text + "\" on " + screen().getClass().getName());
    }

    private static TextView withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** A finger on the view showing this text: the list row around it, or the nearest view that takes clicks. */
    public AppDriver tap(String text) throws Exception {
        View v = withText(text);
        // The walk climbs until it reaches a list row, a view with a click listener, or the top of
        // the tree.
        while (!(v.getParent() instanceof AdapterView) && !v.hasOnClickListeners() && v.getParent() instanceof View)
            v = (View) v.getParent();
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        return settle();
    }

    /** A finger on the notification with this title in the status bar: its intent is sent, as the system sends it. */
    public AppDriver openNotification(String title) throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                n.contentIntent.send();
                return settle();
            }
        }
        throw new IllegalArgumentException("no notification \"" + title + "\"");
    }

    /** The back key. */
    public AppDriver back() throws Exception {
        top().onBackPressed();
        return settle();
    }

    /** The web view of the screen, or null. */
    public WebView webView() {
        return webView(screen().getWindow().getDecorView());
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    private static final Pattern LINK = Pattern.compile("<a\\s[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>", Pattern.DOTALL);

    /** The links of the page that the screen's web view shows (fetched from its server): text to address. */
    public Map<String, String> links() throws Exception {
        Map<String, String> links = new LinkedHashMap<>();
        String url = webView() == null ? null : webView().getUrl();
        // Only http and https pages are fetched; any other page gives no links.
        if (url == null || !url.startsWith("http")) return links;
        String html;
        // as a web view does, characters outside ASCII go out percent-encoded
        try (InputStream in = new URL(new URI(url).toASCIIString()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher m = LINK.matcher(html);
        while (m.find()) {
            // Only &amp; is unescaped, in both the address and the text.
            String href = m.group(1).replace("&amp;", "&");
            // An address without a scheme is taken as relative to the page.
            if (!href.contains(":")) href = URI.create(url).resolve(href).toString();
            // Tags inside the link are dropped from its text. Two links with the same text keep
            // the later address.
            links.put(m.group(2).replaceAll("<[^>]*>", "").replace("&amp;", "&").trim(), href);
        }
        return links;
    }

    /** A finger on the link with this text on the page: the web view's client is asked, as a real web view asks it. */
    public AppDriver follow(String text) throws Exception {
        String href = links().get(text);
        if (href == null) throw new IllegalArgumentException("no link \"" + text + "\" on " + webView().getUrl() + ": " + links().keySet());
        // the device has no map app: a geo: address that the app hands to the system fails to start
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(href.startsWith("geo:"));
        try {
            shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), href);
        } finally {
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
        return settle();
    }

    public AppDriver type(String idName, String text) throws Exception {
        ((EditText) find(idName)).setText(text);
        return this;
    }

    /** Prints the screen: the activity, the child it shows, and the visible views with id names and texts. */
    public void print() {
        System.out.println("== " + top().getClass().getName()
                + (screen() != top() ? " > " + screen().getClass().getName() : ""));
        dump(top().getResources(), dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView(), 0);
        try {
            for (Map.Entry<String, String> link : links().entrySet())
                System.out.println("  link \"" + link.getKey() + "\" -> " + link.getValue());
        } catch (Exception e) {
            System.out.println("  (page not read: " + e + ")");
        }
    }

    private static void dump(Resources r, View v, int depth) {
        // A hidden view is skipped along with everything inside it.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" @").append(r.getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                // An id that is not a resource name is printed in hex.
                sb.append(" #").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        if (v instanceof WebView) sb.append(" ").append(((WebView) v).getUrl());
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(r, g.getChildAt(i), depth + 1);
        }
    }

    /** Renders the screen (and the dialog in front, if any) to a PNG file. */
    public void png(String path) throws Exception {
        int w = 480, h = 800;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        draw(top().getWindow().getDecorView(), canvas, w, h, false);
        // The dialog is drawn at 90 % of the width, so it is 432 px wide on the 480 px screen.
        if (dialog() != null) draw(dialog().getWindow().getDecorView(), canvas, w * 9 / 10, h, true);
        try (OutputStream os = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    private static void draw(View v, Canvas canvas, int w, int h, boolean centred) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, centred ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        canvas.save();
        // This centres a dialog of 432 × 300 on 480 × 800 by moving it to (24, 250).
        if (centred) canvas.translate((canvas.getWidth() - v.getMeasuredWidth()) / 2f, (canvas.getHeight() - v.getMeasuredHeight()) / 2f);
        v.draw(canvas);
        canvas.restore();
    }
}
