/*
 * Calls library classes directly, with the app launched through AppDriver where a screen is needed
 * and ServerRule serving the files and replies. The download tests compare what a component wrote
 * to disk with served(), the bytes the server returns for the same apk URL. Row and DISHES act as
 * one SQLite table keyed by its name column for BaseDAO. NewsHost and Page stand in for a fragment
 * screen and its caller, and the HTTP cookie test runs its own loopback server. Intents that leave
 * the app are read from app.outside.
 */
package com.nordaren.huaiyangmeishi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obreza.sdk.common.CopyOfApplicationUpdater;
import com.obreza.sdk.common.UpdateInfo;
import com.obreza.sdk.common.news.BaseFragment;
import com.obreza.sdk.common.news.HttpFragmentActivity;
import com.obreza.sdk.common.share.ShareParam;
import com.obreza.sdk.common.share.ShareUtil;
import com.obreza.sdk.database.BaseDAO;
import com.obreza.sdk.database.DatabaseDBHelper;
import com.obreza.sdk.database.IDBInfo;
import com.obreza.sdk.database.IInfo;
import com.obreza.sdk.util.AppInstaller;
import com.obreza.sdk.util.HttpResponseValue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The library's parts that no screen of the app reaches, called as their code implies a caller would. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private String apkUrl;

    @Before
    public void setUp() {
        // The port is known only once the rule has started, so the URL is built per test rather
        // than in a field initializer.
        apkUrl = "http://127.0.0.1:" + server.port() + "/apk/huaiyangmeishi-1.0.apk";
    }

    /**
     * Reads the apk straight from the server, giving the expected bytes for comparison with a
     * downloaded file.
     */
    private byte[] served() throws Exception {
        try (InputStream in = new URL(apkUrl).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A row of a table: its columns by name. */
    public static class Row extends HashMap<String, String> implements IInfo {
        /**
         * The key named by table._ID is left out of the values, so the database assigns it; every
         * other key becomes a column value.
         */
        public ContentValues getContentValues(IDBInfo table) {
            ContentValues values = new ContentValues();
            for (String column : keySet())
                if (!table._ID.equals(column)) values.put(column, get(column));
            return values;
        }

        public String getValue(IDBInfo table, String key) {
            return get(key);
        }

        public void initField(IDBInfo table, String key, String value) {
            put(key, value);
        }

        /**
         * Returns the value in the table's unique column, which is "name" for DISHES.
         */
        public String getUniqueValue(IDBInfo table) {
            return get(table.getUniqueColumn());
        }
    }

    private static final IDBInfo DISHES = new IDBInfo() {
        public String getTableName() {
            return "dish";
        }

        public String[] getColumns() {
            return new String[] {_ID, "name", "price"};
        }

        public IInfo getInfo() {
            return new Row();
        }

        public IDBInfo getInstance() {
            return this;
        }

        public String getUniqueColumn() {
            return "name";
        }
    };

    private static Row dish(String name, String price) {
        Row row = new Row();
        row.put("name", name);
        row.put("price", price);
        return row;
    }

    private static List<String> names(List<Row> rows) {
        List<String> names = new ArrayList<String>();
        for (Row row : rows) names.add(row.get("name"));
        return names;
    }

    @Test
    public void theSqliteLayerKeepsRowsByTheirUniqueColumn() {
        Context context = RuntimeEnvironment.getApplication();
        // clear() is overridden so that cleanDataBase removes rows whose price is under 50;
        // Integer.parseInt throws on a price that is not a number.
        BaseDAO dao = new BaseDAO(context, DISHES, new DatabaseDBHelper(context, new IDBInfo[] {DISHES})) {
            @Override
            protected boolean clear(String column, String value) {
                return Integer.parseInt(value) < 50;
            }
        };
        dao.insertInfo(dish("软兜长鱼", "68"));
        // The batch repeats 软兜长鱼 with price 99, yet the next line still reads 68: a list insert
        // keeps the row already stored under that name.
        dao.inserList(new ArrayList<Row>(Arrays.asList(dish("平桥豆腐", "18"), dish("软兜长鱼", "99"), dish("开洋蒲菜", "30"))));
        assertEquals("68", dao.queryById(Row.class, "软兜长鱼").get("price"));
        // An insert-or-update on an existing name replaces the row's values, here 68 with 72.
        dao.insertOrUpdateInfo(dish("软兜长鱼", "72"));
        assertEquals("72", dao.queryById(Row.class, "软兜长鱼").get("price"));
        // Ordering by _ID gives insertion order, and the repeated name in the batch added no
        // second row.
        assertEquals("[软兜长鱼, 平桥豆腐, 开洋蒲菜]", names(dao.queryAll(Row.class, "_ID")).toString());
        assertEquals("[平桥豆腐, 开洋蒲菜]", names(dao.queryBy(Row.class, "price < ?", "price", "50")).toString());

        // Only the name is set, since the row is found by its unique column.
        dao.deleteRecord(dish("平桥豆腐", null));
        assertFalse(dao.exists(dish("平桥豆腐", null)));
        // Of the rows left, 开洋蒲菜 at 30 is under 50 and goes, while 软兜长鱼 at 72 stays.
        dao.cleanDataBase(Row.class, "price");
        assertEquals("[软兜长鱼]", names(dao.queryAll(Row.class, null)).toString());
    }

    /** A screen of fragments that asks the SOAP service (a caller of the news classes). */
    public static class NewsHost extends HttpFragmentActivity {
        /**
         * Holds whatever the last onAfterRequest delivered, so each request overwrites the reply
         * before it.
         */
        Object result;

        @Override
        protected int getContentViewLayoutId() {
            return 0;
        }

        @Override
        public int getContainerResId() {
            // Fragments placed by replace() go into the activity's own content frame, which the
            // test checks through the fragment view's parent.
            return android.R.id.content;
        }

        @Override
        protected void initViews() {
        }

        @Override
        protected void setViewData() {
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public void onAfterRequest(Object result, HttpResponseValue.HttpParameter parameter, int resultType, int requestCode,
                Serializable tag, int... values) {
            this.result = result;
        }

        void soap(String method, String reqStr) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("reqStr", reqStr);
            // Uses the namespace field that HttpFragmentActivity provides, request code 1 and a
            // JSON result type; the reply arrives in onAfterRequest.
            callWebService(nameSpace, method, params, 1, REQUEST_TYPE_JSON, null);
        }
    }

    public static class Page extends BaseFragment {
        @Override
        public int getLayoutResId() {
            return R.layout.activity_fanyou;
        }
    }

    @Test
    public void aFragmentScreenShowsItsFragmentAndAsksTheSoapService() throws Exception {
        AppDriver app = new AppDriver().start(new Intent(RuntimeEnvironment.getApplication(), NewsHost.class));
        NewsHost host = (NewsHost) app.top();
        Page page = new Page();
        host.replace(page, "page");
        app.settle();
        assertEquals(android.R.id.content, ((View) page.getView().getParent()).getId());
        assertEquals("饭友", app.withText("饭友").getText().toString());

        host.soap("excuteInteMgrResult", "{\"inteId\":\"9\"}");
        app.settle();
        JSONObject reply = (JSONObject) host.result;
        assertEquals("软兜长鱼尝鲜周", reply.getJSONObject("RESULT_MAP").getJSONArray("RESULT_LIST").getJSONObject(0).getString("ACT_NM"));
        // An unknown method sets result to null; since the field is overwritten, this checks the
        // second reply and not the first.
        host.soap("noSuchMethod", "{}");
        app.settle();
        assertNull(host.result);
    }

    @Test
    public void theShareTargetsComeFromRawShareAndTheSystemOneGetsTheText() throws Exception {
        AppDriver app = new AppDriver().launch();
        ShareUtil share = new ShareUtil(app.top(), R.raw.share);
        Dialog progress = new Dialog(app.top());
        // parse() reads the targets from R.raw.share and must hide the progress dialog it was
        // given once it is done.
        share.parse(progress);
        app.settle();
        assertFalse(progress.isShowing());

        ShareParam param = new ShareParam();
        param.type = ShareParam.ShareType.TYPE_TEXT;
        param.put("body", "淮扬美食");
        param.put("title", "软兜长鱼尝鲜周");
        param.put("desc", "本周到店点软兜长鱼");
        share.share(param, 0, 0);
        // Tapping 微信朋友圈 sends no intent out of the app.
        app.settle().tap("微信朋友圈");
        assertTrue(app.outside.isEmpty());
        param = new ShareParam();
        param.type = ShareParam.ShareType.TYPE_TEXT;
        param.put("body", "淮扬美食");
        param.put("title", "平桥豆腐");
        param.put("desc", "文楼的平桥豆腐");
        share.share(param, 0, 0);
        app.settle().tap("短信");
        // The SMS target sends a chooser titled with its install hint, wrapping a send intent
        // aimed at the mms compose activity, with the title as subject and the description as
        // text.
        Intent chooser = app.outside.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("请安装短信", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(new ComponentName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity"), send.getComponent());
        assertEquals("平桥豆腐", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("文楼的平桥豆腐", send.getStringExtra(Intent.EXTRA_TEXT));

        // With a null file the share still goes out, as the second outside intent, carrying the
        // description as its text.
        share.shareFile("平桥豆腐", "文楼的平桥豆腐", null);
        app.settle();
        send = app.outside.get(1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("文楼的平桥豆腐", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aDownloadOfAMissingFileGivesNoPath() throws Exception {
        String missing = "http://127.0.0.1:" + server.port() + "/apk/missing.apk";
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Both forms of getFile return null rather than a path when the download fails.
        assertNull(new HttpResponseValue().getFile(missing, 5000, new File(dir, "missing.apk").getPath(), null));
        assertNull(HttpResponseValue.getFile(dir.getPath(), missing, 5000));
    }

    @Test
    public void aPostSendsTheSessionCookieBackAndReadsACompressedReply() throws Exception {
        // Port 0 lets the system pick a free loopback port, read back through getAddress().
        HttpServer session = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        session.createContext("/", ex -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(body)) {
                // The reply echoes the request's Cookie header; String.valueOf turns a missing
                // header into "null", and try-with-resources finishes the gzip stream before
                // body.size() is read for the length.
                gzip.write(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")).getBytes("UTF-8"));
            }
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s1; Path=/");
            ex.getResponseHeaders().add("Content-Encoding", "gzip");
            ex.sendResponseHeaders(200, body.size());
            ex.getResponseBody().write(body.toByteArray());
            ex.close();
        });
        session.start();
        try {
            HttpResponseValue.HttpParameter p = new HttpResponseValue.HttpParameter();
            p.url = "http://127.0.0.1:" + session.getAddress().getPort() + "/";
            HttpResponseValue.postHttp(p);
            // The first post carries no cookie, so the echo is "null"; reading it as text shows
            // postHttp inflated the gzip body.
            assertEquals("null", p.result);
            HttpResponseValue.postHttp(p);
            // The second post sends back the JSESSIONID cookie set by the first reply.
            assertEquals("JSESSIONID=s1", p.result);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            session.stop(0);
        }
    }

    @Test
    public void theOtherUpdaterAsksDownloadsAndRefusesAnArchiveNotSignedLikeTheApp() throws Exception {
        AppDriver app = new AppDriver().launch();
        final List<String> heard = new ArrayList<String>();
        CopyOfApplicationUpdater updater = new CopyOfApplicationUpdater(app.top());
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update.apk");
        updater.apkPath = apk.getPath();
        updater.setOnAfterUpdateListener(new CopyOfApplicationUpdater.OnAfterUpdateListener() {
            public void onAfterGetInfo() {
            }

            public void onDenyUpdate() {
                heard.add("deny");
            }

            public void onGetVersionError() {
            }

            public void onLastestVersion() {
                heard.add("latest");
            }

            // Versions are compared by name, with "1.1" given as the offered version.
            public boolean isByVersionName() {
                return true;
            }

            public UpdateInfo getInfo() {
                UpdateInfo info = new UpdateInfo();
                info.versionCode = "1.1";
                info.url = apkUrl;
                info.updateMessage = "修复已知问题";
                return info;
            }
        });
        updater.getUpdateInfo();
        app.settle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复已知问题", shadowOf(ask).getMessage().toString());
        // The neutral button declines: a cancel toast and one deny call follow.
        ask.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        app.settle();
        assertEquals("已取消更新", ShadowToast.getTextOfLatestToast());
        assertEquals("[deny]", heard.toString());

        updater.getUpdateInfo();
        app.settle();
        // This time the positive button downloads the apk to apkPath; the file then matches the
        // served bytes, the listener hears deny a second time and no install intent leaves the
        // app.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.settle();
        assertArrayEquals(served(), Files.readAllBytes(apk.toPath()));
        assertEquals("[deny, deny]", heard.toString());
        assertTrue(app.outside.isEmpty());
    }

    @Test
    public void theAppInstallerAsksDownloadsAndHandsTheApkToTheInstaller() throws Exception {
        AppDriver app = new AppDriver().launch();
        AppInstaller installer = new AppInstaller(app.top());
        installer.setAppInfo("淮扬美食", "http://127.0.0.1:" + server.port() + "/apk/missing.apk");
        // A URL with no file behind it ends in the download-failed toast.
        installer.downLoadFile();
        app.settle();
        assertEquals("应用下载失败!", ShadowToast.getTextOfLatestToast());

        installer.setAppInfo("淮扬美食", apkUrl);
        // start() asks first, with the app's name in the confirmation message.
        installer.start();
        app.settle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你确定要下载并安装淮扬美食吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.settle();
        // The positive button downloads the apk and sends an intent typed as a package archive
        // whose data path is the downloaded file; the host activity is left running.
        Intent install = app.outside.get(0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(served(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertFalse(app.top().isFinishing());
    }
}
