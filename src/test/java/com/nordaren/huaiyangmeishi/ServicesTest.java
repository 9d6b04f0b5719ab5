/*
 * Starts DownloadService and a connectivity receiver through the intents they answer, then checks
 * what they leave behind. That is a saved file and its notification, a request in the replacement
 * server's log, or the network type AsyncImageLoader keeps. app.settle() and idling the main
 * looper let the started work finish before the assertions read the results. Each test gets its
 * own server from ServerRule, and the download URL is built from its port.
 */
package com.nordaren.huaiyangmeishi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.nordaren.huaiyangmeishi.task.TicketTimerRefresher;
import com.obreza.sdk.common.AsyncImageLoader;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.service.DownloadService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The service and receivers of the manifest, started by the intents they answer. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void aDownloadTaskSavesTheFileAndItsProgressIsShownInANotification() throws Exception {
        AppDriver app = new AppDriver().launch();
        String url = "http://127.0.0.1:" + server.port() + "/apk/huaiyangmeishi-1.0.apk";
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download/app.apk");
        // The extras name the download URL, the target path, a title, the activity the finished
        // notification opens, and notification id 7.
        app.top().startService(new Intent(app.top(), DownloadService.class).putExtra("action", DownloadService.DOWNLOAD_FILE)
                .putExtra("url", url).putExtra("path", file.getPath()).putExtra("name", "淮扬美食")
                .putExtra("target", MainActivity.class.getName()).putExtra("id", 7));
        app.settle();

        byte[] served;
        // The expected bytes are fetched from the same URL, so the comparison holds whatever file
        // the server serves.
        try (InputStream in = new URL(url).openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
        NotificationManager manager = (NotificationManager) app.top().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(7);
        // The notification's RemoteViews are applied into a throwaway parent so its progress text
        // and bar can be read.
        View view = shown.contentView.apply(app.top(), new FrameLayout(app.top()));
        assertEquals("100%", ((TextView) view.findViewById(R.id.notify_download_progress_text)).getText().toString());
        assertEquals(100, ((ProgressBar) view.findViewById(R.id.notify_download_progress_bar)).getProgress());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The finished notification opens the target activity with the saved file's path as the
        // "file" extra.
        assertEquals(file.getPath(), open.getStringExtra("file"));

        // A second download with the same id 7 replaces the notification, so its intent must now
        // point at the second file.
        File second = new File(file.getParentFile(), "app2.apk");
        app.top().startService(new Intent(app.top(), DownloadService.class).putExtra("action", DownloadService.DOWNLOAD_FILE)
                .putExtra("url", url).putExtra("path", second.getPath()).putExtra("name", "淮扬美食")
                .putExtra("target", MainActivity.class.getName()).putExtra("id", 7));
        app.settle();
        open = shadowOf(shadowOf(manager).getNotification(7).contentIntent).getSavedIntent();
        assertEquals(second.getPath(), open.getStringExtra("file"));
    }

    @Test
    public void theTicketRefresherAsksTheServerForTheUsersCounts() throws Exception {
        AppDriver app = new AppDriver().launch();
        UserInfo user = new UserInfo();
        user.USER_ID = "1001";
        new BaseSharedUtil(app.top()).setObject(UserInfo.class.getName(), user);
        // The server logs each request to System.out. The stream is swapped for a buffer to read
        // that log and restored in finally, so a failure does not leave later output captured.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            // The same service runs the refresher class named in the extras instead of a download.
            app.top().startService(new Intent(app.top(), DownloadService.class)
                    .putExtra("class", TicketTimerRefresher.class.getName()).putExtra("key", "tickets"));
            app.settle();
        } finally {
            System.setOut(out);
        }
        // The log line must show the request for inteId=3 answered with status 200.
        assertTrue(log.toString("UTF-8").contains("GET /HYMS_INTF/InteMgrController/excuteInteMgrResult.do inteId=3 -> 200"));
    }

    @Test
    public void aConnectivityChangeUpdatesTheImageLoadersNetworkType() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Each change is followed by a broadcast and by idling the main looper, so the receiver
        // has run before the check.
        context.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(AsyncImageLoader.WIFI, AsyncImageLoader.netType);

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A mobile connection is expected to map to WAP in the loader.
        assertEquals(AsyncImageLoader.WAP, AsyncImageLoader.netType);

        // With no active network, the type becomes NET_NONE.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(AsyncImageLoader.NET_NONE, AsyncImageLoader.netType);
    }
}
