package com.obreza.sdk.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.nordaren.huaiyangmeishi.MainActivity;
import com.obreza.sdk.R;
import com.obreza.sdk.application.BaseApplication;
import com.obreza.sdk.common.bdpush.Utils;
import com.obreza.sdk.common.info.BrowserInfo;
import com.obreza.sdk.common.share.ShareParam;
import com.obreza.sdk.common.share.ShareUtil;
import com.obreza.sdk.util.ImageLoader;
import com.obreza.sdk.util.RefreshMoreUtil;
import com.obreza.sdk.util.ScreenShot;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.json.JSONObject;

public abstract class BaseActivity extends Activity implements
		View.OnClickListener, AbsListView.OnScrollListener, ImageLoader.IGetImage,
		RefreshMoreUtil.RefreshMoreInfo.OnRefreshMoreListener {
	/**
	 * Holds per-tag paging state for lists registered with initScroll(tag, listView); every
	 * tag-based helper creates it lazily on first use.
	 */
	private RefreshMoreUtil refreshMOreUtil;

	/**
	 * Obtained from ImageLoader.getInstance on the first setHttpImage call.
	 */
	protected ImageLoader bitLoader;

	/**
	 * Root view set in onCreate, either the inflated layout or an empty FrameLayout; setHttpImage
	 * refuses to run while it is null.
	 */
	protected View contentView;

	/**
	 * 每隔TIME_REFRESHER_INTERVAL毫秒重新投递自身
	 */
	private Runnable timeRefresher = new Runnable() {

		@Override
		public void run() {
			// Removing any queued copy before reposting keeps at most one instance pending on the
			// getHandler() handler, so repeated runs do not multiply.
			getHandler().removeCallbacks(BaseActivity.this.timeRefresher);
			getHandler().postDelayed(BaseActivity.this.timeRefresher,
					TIME_REFRESHER_INTERVAL);
		}
	};
	private ShareUtil shareUtil;
	/**
	 * At 250 ms the refresher repeats four times a second once started.
	 */
	protected static final int TIME_REFRESHER_INTERVAL = 250;
	/**
	 * 分页加载的页码标志
	 */
	protected int page_flag = 0;
	/**
	 * Created in onCreate for the default preferences file; saveObject and getObject build their
	 * own instances instead.
	 */
	BaseSharedUtil shared;
	/**
	 * Built in onCreate from contentView and the ids returned by getHolderResIds.
	 */
	protected AdapterHolder holder;
	protected TextView topDateDateTxt;
	protected TextView topDateTimeTxt;
	/**
	 * 数据的加载容器，及视图(用于加载用)
	 */
	private View listview_header_layout, listview_footer_layout;
	protected View listview_header_view, listview_footer_view;
	public final int GO_RELOGIN = 1;
	/**
	 * activity 是否支持group模式运行 此标识要根据BaseAcividityGroup中的标识相对应
	 */
	public static boolean START_ACTIVITY_IN_GROUP = false;
	public static final boolean TEST = true;

	public View getContentView() {
		return contentView;
	}

	public void refresh() {
	}

	public boolean onBack() {
		return false;
	}

	/**
	 * Return 0 to get an empty FrameLayout as the content view instead of an inflated layout.
	 */
	protected abstract int getContentViewLayoutId();

	/**
	 * Runs after setContentView, so findViewById already works, and before setViewData.
	 */
	protected abstract void initViews();

	/**
	 * 往activity里面回填显示的数据
	 */
	protected abstract void setViewData();

	/**
	 * 获取该activity的遍历持有器
	 */
	public int[] getHolderResIds() {
		// The default of null is passed straight to the AdapterHolder constructor.
		return null;
	}

	/**
	 * Reads from a BaseActivityGroup parent if there is one; otherwise returns a fresh empty
	 * Bundle.
	 */
	public Bundle getPreviousBundle() {
		if (getParent() != null && getParent() instanceof BaseActivityGroup) {
			return ((BaseActivityGroup) getParent()).getPreviousBundle();
		} else {
			return new Bundle();
		}
	}

	/**
	 * Supplies the handler that timeRefresher reposts on; this is separate from the handler field
	 * used by the double-back logic.
	 */
	public abstract Handler getHandler();

	/**
	 * Uses ACTION_VIEW and no data URL.
	 */
	public String getActivityUrl(String packageName, String activityName,
			HashMap<String, String> params) {
		return getActivityUrl(packageName, activityName, params,
				Intent.ACTION_VIEW, null);
	}

	/**
	 * Returns null unless the parent is a BaseActivityGroup.
	 */
	public AdapterHolder getParentAdpaterHolder() {
		if (getParent() != null && getParent() instanceof BaseActivityGroup) {
			BaseActivityGroup group = (BaseActivityGroup) getParent();
			return group.holder;
		} else {
			return null;
		}
	}

	public String getActivityUrl(String packageName, String activityName,
			HashMap<String, String> params, String action, String url) {
		StringBuilder sb = new StringBuilder();
		sb.append("go://" + packageName + ":" + activityName);

		try {
			// A null action becomes ACTION_VIEW, so the action parameter is always present and
			// always comes first.
			if (action == null) {
				action = Intent.ACTION_VIEW;
			}
			sb.append("?").append("action=" + URLEncoder.encode(action, "utf-8"));

			if (url != null && url.length() > 0) {
				sb.append("&dataurl=" + URLEncoder.encode(url, "utf-8"));
			}

			if (params == null || params.size() == 0) {
				params = new HashMap<String, String>();
			}

			for (Map.Entry<String, String> entry : params.entrySet()) {

				sb.append("&" + entry.getKey() + "="
						+ URLEncoder.encode(entry.getValue(), "utf-8"));
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Merges one loaded page into the adapter and updates the tag's paging flags. A failed load
	 * only marks the tag as on its last page, and only when page > 0, so a failed first page
	 * changes nothing. hasNext is true when the page came back full: pageCount 20 with 20 rows
	 * gives true, with 13 rows gives false.
	 */
	public <T> void initRefreshMore(String tag, boolean haveError, int page,
			int pageCount, ArrayList<T> list, BaseAdapter<T> adapter) {
		if (haveError) {
			if (page > 0) {
				showLastPage(tag);
			}
		} else {

			int size = 0;

			if (list != null) {
				size = list.size();
			}
			boolean hasNext = size >= pageCount;
			if (size != 0) {

				// Page 0, or an adapter that is still empty, replaces the list; later pages are
				// appended into the list that getListObj returns.
				if (page == 0 || adapter.getCount() == 0) {
					adapter.setListObj(list);
					adapter.notifyDataSetChanged();
				} else {
					adapter.getListObj().addAll(list);
					adapter.notifyDataSetChanged();
				}
			}

			// The footer is touched only when the adapter is still empty. For example, 0 rows with
			// pageCount 20 gives hasNext false, and the footer is hidden.
			if (adapter.getCount() == 0) {
				setFooterVisibilit(tag, hasNext ? View.VISIBLE : View.GONE);
			}

			setHasNext(tag, hasNext);
			setHeaderVisibility(tag, View.GONE);
		}
	}

	public boolean goActivityUrl(String url) {
		Intent intent = new Intent();
		BrowserInfo browser = new BrowserInfo(url);
		if (browser.url != null && browser.url.length() > 0) {
			intent.setData(Uri.parse(browser.url));
		}

		if (browser.datatype != null && browser.datatype.length() > 0) {
			intent.setType(browser.datatype);
		}

		// A foreign package name targets that package or class. An empty package name, or
		// "com.nordaren", falls back to this app's own package for the activity name.
		if (browser.packageName != null && browser.packageName.length() != 0
				&& !browser.packageName.equals("com.nordaren")) {
			if (browser.activityName != null && browser.activityName.length() > 0) {
				intent.setClassName(browser.packageName, browser.activityName);
			} else {
				intent.setPackage(browser.packageName);
			}

		} else {
			if (browser.activityName != null && browser.activityName.length() > 0) {
				intent.setClassName(getPackageName(), browser.activityName);
			}
		}

		if (browser.action != null && browser.action.length() > 0) {
			intent.setAction(browser.action);
		}
		Bundle bundle = new Bundle();
		browser.initParams(intent, bundle);

		boolean successed = true;
		try {

			// This calls the overridden startActivity below, so in group mode a target in this
			// package opens inside the parent group.
			startActivity(intent);
		} catch (Exception e) {
			successed = false;
			e.printStackTrace();
		}
		return successed;
	}

	private ApplicationFinishListener finishListener;

	/**
	 * Starts push work with the API key that Utils.getMetaValue returns for data, then registers a
	 * notification style. Layout, view and drawable ids are looked up by name in this package, and
	 * getIdentifier yields 0 for any missing name.
	 */
	public void initBDPush(String data) {

		PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY,
				Utils.getMetaValue(this, data));
		Resources resource = getResources();
		String pkgName = getPackageName();
		// Push: 设置通知样式
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				getApplicationContext(), resource.getIdentifier(
						"notification_custom_builder", "layout", pkgName),
				resource.getIdentifier("notification_icon", "id", pkgName),
				resource.getIdentifier("notification_title", "id", pkgName),
				resource.getIdentifier("notification_text", "id", pkgName));
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE);
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(resource.getIdentifier(
				"simple_notification_icon", "drawable", pkgName));

		// The style is registered under builder id 0.
		PushManager.setNotificationBuilder(this, 0, cBuilder);
	}

	public static String getHtmlUrl(String url, String param) {
		return appendUrl(url, param);
	}

	public static String getHtmlUrl(String url, String param, String value) {

		return appendUrl(url, param, value);
	}

	/**
	 * 
	 * 动态读取配置url，将相应的参数及参数值拼接成有效的url
	 * 
	 * @param url
	 * @param param
	 * @param value
	 * @return
	 */

	public static String appendUrl(String url, String param, String value) {
		String htmlUrl = null;
		if (url.contains("?")) {
			StringBuilder sb = new StringBuilder();
			int index = url.indexOf("?");
			String cutUrl = url.substring(index + 1);
			// Matching uses a plain substring search and takes the first occurrence within the
			// query part.
			if (cutUrl.contains(param)) {
				sb.append(url.substring(0, index + 1));
				index = cutUrl.indexOf(param);
				sb.append(cutUrl.subSequence(0, index + 1 + param.length()));
				sb.append(value);
				String tmp = cutUrl.substring(index);
				if (tmp.contains("&")) {
					sb.append(tmp.substring(tmp.indexOf("&")));
				}
			} else {
				sb.append(url).append("&")
						.append((param + "=" + value).toString());
			}
			htmlUrl = sb.toString();
		} else {
			htmlUrl = appendUrl(url, (param + "=" + value).toString());
		}

		return htmlUrl;
	}

	/**
	 * 
	 * 将参数串拼接到url之后
	 * 
	 * @param url
	 * @param params
	 * @return
	 */

	public static String appendUrl(String url, String params) {
		// Chooses the separator. "x?" plus "a=1" gives "x?a=1", "x?b=2" gives "x?b=2&a=1", and "x"
		// gives "x?a=1".
		StringBuilder sb = new StringBuilder(url);
		if (url.contains("?")) {
			if (url.endsWith("?")) {
				sb.append(params);
			} else {
				sb.append("&").append(params);
			}

		} else {
			sb.append("?").append(params);
		}
		return sb.toString();
	}

	/**
	 * Opens the URL with whatever app handles ACTION_VIEW. Parse or launch failures are only
	 * printed.
	 */
	public void showInSysApp(String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideSoft() {
		InputMethodManager IMM = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		IMM.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The push comes first so that the pop in onDestroy pairs with it.
		pushStack(true);
		shared = new BaseSharedUtil(this);

		// The resource value replaces the 5000 ms field default and sets the double-back window.
		delayMeillis = getResources().getInteger(R.integer.app_quit_internal);

		// The flag is static, so each onCreate rewrites it for every instance.
		START_ACTIVITY_IN_GROUP = getResources().getBoolean(
				R.bool.app_group_start_in_group);

		// Order matters here. The holder needs the inflated view. initViews must see the content
		// already set. setViewData fills views that initViews has found. The title is applied
		// last, so getTitleName may depend on loaded data.
		// A layout id of 0 means the screen has no layout of its own: it shows an empty view.
		contentView = getContentViewLayoutId() == 0 ? new FrameLayout(this) : getLayoutInflater().inflate(getContentViewLayoutId(),
				null);
		int[] resIds = getHolderResIds();
		holder = new AdapterHolder(contentView, resIds);
		setContentView(contentView);
		AsyncImageLoader.clearTask();
		initViews();
		setViewData();
		initAppTitle(getTitleName());
	}

	/**
	 * Forwards results only to the parent group and does not call super. With no parent, the
	 * result is ignored unless a subclass overrides this.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (getParent() != null) {
			((BaseActivityGroup) getParent()).onActivityResult(requestCode,
					resultCode, data);
		}
	}

	/**
	 * Always returns a new mutable list, which is empty for null or no arguments.
	 */
	public <T> ArrayList<T> asList(T... ts) {
		ArrayList<T> list = new ArrayList<T>();
		if (ts == null || ts.length == 0) {
			return list;
		} else {

			for (int i = 0; i < ts.length; i++) {
				list.add(ts[i]);
			}

			return list;
		}
	}

	public void capture(View view, Handler handle, int what, String prePath) {
		ScreenShot.shootView(view, handle, what, prePath);
	}

	/**
	 * With a null uri, no EXTRA_OUTPUT is set and the camera app decides what it returns. The
	 * result arrives in onActivityResult under requestCode.
	 */
	public void goCapture(int requestCode, String uri) {
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

		if (uri != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		startActivityForResult(intent, requestCode);
	}

	public void goSelectPicture(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, requestCode);
	}

	public void capture(View view, Handler handle, int what, String prePath,
			int secodIcon, int width, int height) {
		ScreenShot.shootView(view, handle, what, prePath, secodIcon, width,
				height);
	}

	/**
	 * One listener serves both buttons, so it must tell them apart by its which argument.
	 */
	public void showConfirmDialog(String hint, String message,
			DialogInterface.OnClickListener l) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(hint);
		adb.setMessage(message);
		adb.setPositiveButton("取消", l);
		adb.setNegativeButton("确定", l);

		adb.show();
	}

	/**
	 * Only the first call creates the ShareUtil, and later array ids are ignored. The share
	 * methods below need this to have run first.
	 */
	protected void initShare(int arrayResId) {
		if (shareUtil == null) {

			shareUtil = new ShareUtil(this, arrayResId);
		}
	}

	public void shareText(String text, String url) {
		shareUtil.shareText(text, url);
	}

	/**
	 * The arguments are reordered to ShareUtil's (text, caption, filePath) order.
	 */
	public void shareFile(String filePath, String text, String caption) {
		shareUtil.shareFile(text, caption, filePath);
	}

	public void shareImagePath(String target, String subject, String... paths) {
		shareUtil.shareImagePath(target, subject, paths);
	}

	public void shareImageUrl(String title, String target, String... urls) {
		shareUtil.shareImageUrl(title, target, urls);
	}

	/**
	 * Reads from the extras of the intent that launched this activity.
	 */
	public <T> T getData(String key, T defaultValue) {
		return getData(getIntent().getExtras(), key, defaultValue);
	}

	/**
	 * A null bundle or a missing key returns defaultVal. The cast is unchecked, so a value of
	 * another type fails with ClassCastException where the caller assigns it.
	 */
	public <T> T getData(Bundle data, String key, T defaultVal) {
		if (data != null) {
			Object val = data.get(key);
			if (val != null) {

				return (T) val;
			}
		}
		return defaultVal;

	}

	/**
	 * Looks up the integer resource "default_title_size" by name and returns 0 when it is absent,
	 * which initAppTitle treats as "leave the size alone".
	 */
	public int getTitleSize() {
		int intId = getResources().getIdentifier("default_title_size",
				"integer", getPackageName());

		return intId == 0 ? 0 : getResources().getInteger(intId);
	}

	/**
	 * Yields <external storage>/<package name>/video/ with a trailing slash.
	 */
	public String getVideoPath() {
		return Environment.getExternalStorageDirectory() + "/"
				+ getPackageName() + "/video/";
	}

	protected File getSDFile(String parentFolder, String fileName) {
		return getSDFile(parentFolder + "/" + fileName);
	}

	protected File getSDFile(String fileName) {
		return new File(Environment.getExternalStorageDirectory(), fileName);
	}

	/**
	 * Sets up single-list mode, which onScrollStateChanged relies on, so this must run before any
	 * scroll events arrive. Header and footer inflate the same layout; the header is relabelled
	 * "刷新" and starts hidden, and the footer starts visible.
	 */
	protected void initScroll(ListView listView) {
		listView.setOnScrollListener(this);
		listview_footer_layout = getLayoutInflater().inflate(
				R.layout.layout_back_item_more, null);
		listview_footer_view = listview_footer_layout
				.findViewById(R.id.layout_back_more_layout);
		listview_header_layout = getLayoutInflater().inflate(
				R.layout.layout_back_item_more, null);
		listview_header_view = listview_header_layout
				.findViewById(R.id.layout_back_more_layout);
		listview_header_view.setVisibility(View.GONE);
		listview_footer_view.setVisibility(View.VISIBLE);
		listView.addHeaderView(listview_header_layout);
		listView.addFooterView(listview_footer_layout);
		((TextView) listview_header_view
				.findViewById(R.id.back_item_more_title_txt)).setText("刷新");
	}

	/**
	 * Registers the list under tag, with this activity as the listener for that tag's loads.
	 */
	protected void initScroll(String tag, ListView listView) {
		if (refreshMOreUtil == null) {
			refreshMOreUtil = new RefreshMoreUtil();
		}
		refreshMOreUtil.add(this, tag, listView, this);
	}

	/**
	 * The tag is dropped, so a subclass with several tagged lists must override this two-argument
	 * form to tell them apart.
	 */
	@Override
	public void doListData(String tag, int pageFlag) {
		doListData(pageFlag);
	}

	/**
	 * Each call builds a new BaseSharedUtil; the spName overloads pick a different preferences
	 * file.
	 */
	public void saveObject(String name, Object value) {
		new BaseSharedUtil(this).setObject(name, value);
	}

	public void saveObject(String name, Object value, String spName) {
		new BaseSharedUtil(this, spName).setObject(name, value);
	}

	public <T> T getObject(String name, Class<T> clasz) {
		return new BaseSharedUtil(this).getObject(name, clasz);
	}

	public <T> T getObject(String name, Class<T> clasz, String spName) {
		return new BaseSharedUtil(this, spName).getObject(name, clasz);
	}

	/**
	 * Counts back presses within the current window. resetBackTimes sets it back to 0 after
	 * delayMeillis.
	 */
	protected int backTimes = 0;
	protected int delayMeillis = 5000;
	private Runnable resetBackTimes = new Runnable() {

		@Override
		public void run() {
			backTimes = 0;
		}
	};

	/**
	 * Requires two presses to exit. The first shows the toast and schedules a reset. A second
	 * press before the reset calls the finish listener and finishes. Example: with a 2000 ms
	 * window, presses at 0 s and 1.5 s exit, while a press at 2.5 s counts as a first press again.
	 */
	public void onBack(int resId) {
		backTimes++;
		// Cancelling the pending reset first means each toast starts a fresh window.
		handler.removeCallbacks(resetBackTimes);
		if (backTimes == 2) {
			backTimes = 0;
			if (finishListener != null) {
				finishListener.onFinish();
			}
			finish();
		} else {

			toast(getString(resId));
			handler.postDelayed(resetBackTimes, delayMeillis);
		}
	}

	/**
	 * Does nothing unless the Application is a BaseApplication. A push records this activity and
	 * its launch extras.
	 */
	public void pushStack(boolean isPush) {
		if (getApplication() instanceof BaseApplication) {

			Stack<BaseApplication.ActivityInfo> stack = ((BaseApplication) getApplication()).listActivity;
			if (isPush) {
				stack.push(new BaseApplication.ActivityInfo(this, getIntent().getExtras()));
			} else {
				// A pop removes the top entry, whichever activity that is, so entries match only
				// while activities are destroyed in reverse order of creation.
				stack.pop();
			}
			System.out.println("home..size=" + stack.size());
		}
	}

	/**
	 * Created when the activity is constructed; it runs resetBackTimes for the double-back logic.
	 */
	protected Handler handler = new Handler();

	@Override
	protected void onDestroy() {
		System.out.println("home..ondestory..");
		// The stack entry is removed before super.onDestroy runs.
		pushStack(false);
		super.onDestroy();
	}

	/**
	 * Unwinds to MainActivity. A min of 1 means stack index 0 is never finished or popped.
	 */
	public void onHome() {
		onBack(MainActivity.class, 1);
	}

	/**
	 * min 这个界面最底的位置了
	 * 
	 * @param tClasz
	 * @param min
	 */
	public <T extends Activity> void onBack(Class<T> tClasz, int min) {
		onBack(tClasz.getName(), min);
	}

	/**
	 * Handles the top two stack entries (indices size-1 and size-2). Outside group mode they are
	 * finished, and their onDestroy later pops them. In group mode they are popped directly and
	 * the group shows the new top.
	 */
	public void goBack(int pos) {

		Stack<BaseApplication.ActivityInfo> stack = ((BaseApplication) getApplication()).listActivity;
		int size = stack.size();
		Activity topActivity = null;
		for (int i = size - 1; i > size - 3; i--) {

			topActivity = stack.get(i).activity;
			if (!START_ACTIVITY_IN_GROUP) {
				topActivity.finish();
			} else {
				stack.pop();
			}
		}
		if (topActivity != null) {
			if (START_ACTIVITY_IN_GROUP) {

				if (getParent() != null) {

					BaseActivityGroup group = (BaseActivityGroup) getParent();
					group.showTopActivity();
				}
			}
		}
	}

	/**
	 * min 这个界面最底的位置了
	 * 
	 * @param className
	 * @param min
	 */
	public <T extends Activity> void onBack(String className, int min) {
		// Walks down from the top and stops at the first entry whose class name matches; that
		// entry is kept. Example: stack [Main, List, Detail, Edit], className List, min 1: Edit
		// and Detail are finished, then List matches. Without a match, every entry from the top
		// down to index min is finished or popped.
		Stack<BaseApplication.ActivityInfo> stack = ((BaseApplication) getApplication()).listActivity;

		int size = stack.size();
		Activity topActivity = null;
		for (int i = size - 1; i >= min; i--) {

			topActivity = stack.get(i).activity;

			if (topActivity.getClass().getName().equals(className)) {
				break;
			}

			// In group mode the entry at i is always the current top, because the walk pops from
			// the top downward.
			if (!START_ACTIVITY_IN_GROUP) {
				topActivity.finish();
			} else {
				stack.pop();
			}
		}

		if (topActivity != null) {
			if (START_ACTIVITY_IN_GROUP) {

				if (getParent() != null) {

					BaseActivityGroup group = (BaseActivityGroup) getParent();
					group.showTopActivity();
				}
			}
		}

	}

	public JSONObject toJson(Map<String, Object> map) {

		return new JSONObject(map);

	}

	// 便捷的界面操作方法调用封装
	public <T extends View> T getView(int id) {
		// The cast is unchecked; a wrong T fails with ClassCastException at the caller's
		// assignment.
		return (T) findViewById(id);
	}

	public static <T extends View> T getView(View view, int id) {
		return (T) view.findViewById(id);
	}

	public String getValue(TextView t) {
		return t.getText().toString();
	}

	/**
	 * The view with this id must be a TextView, or the cast throws.
	 */
	public String getValue(int id) {
		TextView tv = (TextView) getView(id);
		return getValue(tv);
	}

	public String getValue(String s) {
		return getValue(s, "");
	}

	public String getValue(String s, String defaultValue) {
		return s != null ? s : defaultValue;
	}

	public void doPickDate(String source, String format,
			DateUtil.OnDateSelectedListener listener) {
		DateUtil util = new DateUtil(this);
		util.setDateFormat(format);
		util.setOnDateSelectedListener(listener);
		util.showDialog(source);
	}

	/**
	 * The format defaults to "yyyy-MM-dd". The current text seeds the picker only if it parses in
	 * that format; otherwise, including when it is empty, the picker gets null. The chosen date is
	 * written back into the same TextView.
	 */
	public void doPickDate(final TextView displayText, String dateFormat) {
		final String mDateFormant = dateFormat == null ? "yyyy-MM-dd"
				: dateFormat;
		String source = displayText.getText() + "";
		source = source.trim();

		try {
			SimpleDateFormat sdf = new SimpleDateFormat(mDateFormant);
			sdf.parse(source);

		} catch (Exception e) {
			// An unparseable or empty text makes the picker start without a preset date.
			source = null;
		}
		doPickDate(source, mDateFormant, new DateUtil.OnDateSelectedListener() {

			@Override
			public void onDateSelected(String date, int year, int month, int day) {

				displayText.setText(date);
			}
		});
	}

	/**
	 * Finds the title view by the resource name from getTitleIdName. A missing id or view leaves
	 * everything unchanged. A positive size is applied in sp, and a null text keeps the layout's
	 * own text.
	 */
	protected void initAppTitle(String text) {
		int id = getResources().getIdentifier(getTitleIdName(), "id",
				getPackageName());
		if (id != 0) {
			int size = getTitleSize();
			TextView textView = (TextView) findViewById(id);
			if (textView != null) {

				if (size > 0) {
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
				}
				
				if(text!=null){
					textView.setText(text);
				}
			}
		}
	}

	/**
	 * Returns null by default, so unless a subclass overrides this, onCreate leaves the title text
	 * from the layout.
	 */
	protected String getTitleName() {
		return null;
	}

	protected String getTitleIdName() {
		return "app_title_txt";
	}

	/**
	 * Sets the state on the container and, recursively, on every descendant.
	 */
	protected void selectedViews(View container, boolean selected) {
		if (container != null) {

			container.setSelected(selected);
			if (container instanceof ViewGroup) {

				ViewGroup group = (ViewGroup) container;
				int childCount = group.getChildCount();
				for (int i = 0; i < childCount; i++) {

					View child = group.getChildAt(i);
					if (child != null) {
						selectedViews(child, selected);
					}

				}

			}
		}
	}

	/**
	 * Extras are chosen in this order: the given data, otherwise this activity's own launch
	 * extras, otherwise an empty bundle. Launching goes through the overridden startActivity.
	 */
	protected void goActivity(Class clasz, Bundle data) {
		Intent intent = new Intent(this, clasz);
		if (data != null) {
			intent.putExtras(data);
		} else if (getIntent().getExtras() != null) {

			intent.putExtras(getIntent().getExtras());
		} else {

			intent.putExtras(new Bundle());
		}
		startActivity(intent);
	}

	/**
	 * An unknown class name is printed, and no activity starts.
	 */
	protected void goActivity(String acitityName, Bundle data) {
		try {
			goActivity(Class.forName(acitityName), data);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Spins a full turn around its own centre every 3 s, at constant speed and without end.
	 */
	protected Animation getLoadingAnimation() {

		Animation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(3000);

		// 匀速
		LinearInterpolator ll = new LinearInterpolator(this, null);
		anim.setInterpolator(ll);

		// 重复次数,-1表示不停止
		anim.setRepeatCount(Animation.INFINITE);
		return anim;
	}

	/**
	 * In group mode with a parent, back presses go to the group instead of finishing this
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		if (START_ACTIVITY_IN_GROUP && getParent() != null) {
			BaseActivityGroup group = (BaseActivityGroup) getParent();
			group.onBackPressed();
		} else {

			super.onBackPressed();
		}
	}

	/**
	 * Only explicit intents aimed at this package are redirected into the parent group in group
	 * mode; implicit intents or other packages go to the system. Null extras become an empty
	 * bundle. An unloadable class name turns into IllegalArgumentException.
	 */
	@Override
	public void startActivity(Intent intent) {
		if (START_ACTIVITY_IN_GROUP && getParent() != null
				&& intent.getComponent() != null
				&& intent.getComponent().getClassName() != null
				&& getPackageName().equals(
						intent.getComponent().getPackageName())) {
			BaseActivityGroup group = (BaseActivityGroup) getParent();
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				bundle = new Bundle();
			}
			try {
				group.startActivityInActivity(Class.forName(intent
						.getComponent().getClassName()), bundle);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				throw new IllegalArgumentException("");
			}
		} else {
			super.startActivity(intent);
		}
	}

	/**
	 * Compares by identity, so only nowView ends up selected; a null nowView clears every view in
	 * vs.
	 */
	protected void viewSelected(View[] vs, View nowView) {
		for (View v : vs) {

			selectedViews(v, v == nowView);
		}
	}

	public String parseUrl(String url) {

		return url == null || url.length() == 0 ? url : url.replaceAll("[:/?]",
				"_");
	}

	/**
	 * The short duration is used unless longTime is true.
	 */
	protected final void toast(String hint) {
		toast(hint, false);
	}

	protected final void toast(String hint, boolean longTime) {
		Toast.makeText(this, hint, longTime ? Toast.LENGTH_LONG
				: Toast.LENGTH_SHORT).show();
	}

	protected final void toast(int resId) {
		toast(resId, false);
	}

	protected final void toast(int resId, boolean longTime) {
		Toast.makeText(this, resId, longTime ? Toast.LENGTH_LONG
				: Toast.LENGTH_SHORT).show();
	}

	/*
	 * 上拉实现的数据加载
	 * 
	 * */

	private int lastItem = 0, firstItem = 0;
	/**
	 * In single-list mode, hastNext decides whether reaching the footer requests another page.
	 */
	protected boolean hastNext = true, hasNext = false;

	/**
	 * Position 0 is the header, data rows are 1..n, and the footer is n+1. lastItem therefore
	 * equals n, which is getCount(), when the footer is the last visible row. Example: first 10,
	 * visible 8 gives 16.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount - 2;
		firstItem = firstVisibleItem;
	}

	/**
	 * Hook for single-list mode, called with 0 for a reload and with the incremented page_flag for
	 * the next page.
	 */
	protected void doListData(int pageFlag) {

	}

	/**
	 * RefreshMoreUtil asks this per tag; the default of 0 means no rows.
	 */
	@Override
	public int getCount(String tag) {
		return 0;
	}

	/**
	 * @param url
	 *            任务的url
	 * @param imgView
	 *            用于图片的载体
	 * @param position
	 *            图片下载后验证的标志
	 * @param tag
	 *            自体的识别标志
	 */
	protected void setHttpImage(String url, ImageView imgView, int position,
			Serializable tag) {
		// Needs contentView, which onCreate sets, so this must not run before onCreate.
		if (contentView == null) {

			throw new NullPointerException("Set parentView for this adapter");
		}
		if (bitLoader == null) {
			bitLoader = ImageLoader.getInstance(this);
			bitLoader.setGetDefaultImage(this);
		}
		// The loader is shared, so the default-image provider is reset to this activity on every
		// call. The position and tag travel with the task back to getDefaultImg and onAfterLoad.
		bitLoader.setGetDefaultImage(this);
		ImageLoader.ImageLoaderTag task = new ImageLoader.ImageLoaderTag();
		task.imageView = imgView;

		task.position = position;
		task.url = url;
		task.tag = tag;
		bitLoader.addTask(task);
	}

	/**
	 * Row count that onScrollStateChanged compares with lastItem in single-list mode.
	 */
	public int getCount() {
		return 0;
	}

	/**
	 * This and the tag setters below lazily create the helper and forward to that tag's state.
	 */
	public void setFooterVisibilit(String tag, int visibility) {
		if (refreshMOreUtil == null) {
			refreshMOreUtil = new RefreshMoreUtil();
		}
		refreshMOreUtil.setFooterVisibilit(tag, visibility);
	}

	public void setHeaderVisibility(String tag, int visibility) {
		if (refreshMOreUtil == null) {
			refreshMOreUtil = new RefreshMoreUtil();
		}
		refreshMOreUtil.setHeaderVisibility(tag, visibility);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// When the list comes to rest at the top, paging resets to 0, the header shows, and page 0
		// is requested again.
		if (firstItem == 0 && scrollState == SCROLL_STATE_IDLE) {
			page_flag = 0;
			listview_footer_view.setVisibility(hastNext && page_flag != 0 ? View.VISIBLE
					: View.GONE);
			listview_header_view.setVisibility(View.VISIBLE);

			doListData(page_flag);

		} else {
			listview_header_view.setVisibility(View.VISIBLE);

			// When the list comes to rest with the footer as the last visible row, it either hides
			// the footer (no more pages) or requests the next page.
			if (lastItem == getCount() && scrollState == SCROLL_STATE_IDLE) {

				if (!hastNext) {
					listview_footer_view.setVisibility(View.GONE);
				} else {

					page_flag++;
					doListData(page_flag);
				}
			}
		}

	}

	public void setHasNext(String tag, boolean hasNexts) {
		if (refreshMOreUtil == null) {
			refreshMOreUtil = new RefreshMoreUtil();
		}
		refreshMOreUtil.setHasNext(tag, hasNexts);
	}

	public void setPage(String tag, int pageFlag) {
		if (refreshMOreUtil == null) {
			refreshMOreUtil = new RefreshMoreUtil();
		}
		refreshMOreUtil.setPage(tag, pageFlag);
	}

	/**
	 * 
	 * 到了最后一页了
	 */
	public void showLastPage(String tag) {
		if (refreshMOreUtil == null) {
			refreshMOreUtil = new RefreshMoreUtil();
		}
		refreshMOreUtil.showLastPage(tag);

	}

	public int getPage(String tag) {

		if (refreshMOreUtil == null) {
			refreshMOreUtil = new RefreshMoreUtil();
		}
		return refreshMOreUtil.getPage(tag);
	}

	/**
	 * Resource ids are positive, so this returns the transparent drawable for every image.
	 */
	@Override
	public int getDefaultImg(int img_position, int image_type, Serializable tag) {
		int defaultImg = R.drawable.translation;

		return defaultImg > 0 ? defaultImg : 0;
	}

	@Override
	public void onAfterLoad(ImageLoader.ImageLoaderTag task) {

	}

	protected Dialog dialog;

	/**
	 * Created once and reused. It is not cancelable, so the back key cannot dismiss it; only
	 * closeProgress does.
	 */
	public Dialog getDialog() {
		if (dialog == null) {
			dialog = new Dialog(this, R.style.dialog_mine);
			dialog.setContentView(R.layout.dialog_progress);
			dialog.setCancelable(false);
		}

		return dialog;
	}

	/**
	 * A dialog that is already showing is not shown again. onShowProgress runs after show, and
	 * exceptions from showing are printed and swallowed.
	 */
	protected void showProgress() {

		if (dialog == null) {

			dialog = getDialog();

		}
		if (!dialog.isShowing()) {
			try {

				dialog.show();

				onShowProgress(dialog);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onShowProgress(Dialog dialog) {

	}

	/**
	 * Requires initShare to have been called.
	 */
	public void share(ShareParam param, int shareDialogResId, int shareDialogItemLayoutId) {
		shareUtil.share(param, shareDialogResId, shareDialogItemLayoutId);
	}

	public void onCloseProgress(Dialog dialog) {

	}

	/**
	 * Acts only while the dialog is showing, then calls onCloseProgress. The dialog is kept for
	 * the next showProgress.
	 */
	protected void closeProgress() {

		if (dialog != null && dialog.isShowing()) {

			try {

				dialog.dismiss();
				onCloseProgress(dialog);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * onBack(int) calls this listener just before finish on the second press.
	 */
	public void setFinishListener(ApplicationFinishListener listener) {
		this.finishListener = listener;
	}

}
