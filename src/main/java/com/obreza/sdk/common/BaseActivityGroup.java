/*
 * Hosts child activities inside one RelativeLayout container through the group's
 * LocalActivityManager, driven by a row of menu views. initMain wires each menu id to onClick,
 * which maps it through getMenusActiiv and starts that class with a cleared history, while
 * startActivityInActivity and the broadcast receiver push onto the current history instead. The
 * stack of classes and the map of last extras per class are shared by every start path, by
 * onBackPressed, showTopActivity and getPreviousBundle. Back with no child history goes to a
 * parent group or needs two presses within delayMeillis to finish. onCreate must inflate the
 * layout and run initMain before the default menu is clicked.
 */
package com.obreza.sdk.common;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obreza.sdk.R;
import com.obreza.sdk.util.ImageLoader;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Stack;

/**
 * ActivityGroup基类：点击menu时在容器中启动对应的子Activity，并维护子Activity栈。
 * 子类需提供布局、menu资源Id、容器Id以及每个menu对应的Activity。
 */
public abstract class BaseActivityGroup extends ActivityGroup implements View.OnClickListener, ImageLoader.IGetImage {

    public static final boolean TEST = false;
    /**
     * 是否使用Group的Activity
     */
    public static boolean START_ACTIVITY_IN_GROUP = true;
    /**
     * 栈结构
     */
    private Stack<Class> stackChild = new Stack<Class>();
    /**
     * Last extras each child class was started with, keyed by class; entries are overwritten on
     * every start and never removed, so back navigation restarts a child with the same bundle.
     */
    private HashMap<Class, Bundle> dataMap = new HashMap<Class, Bundle>();
    /**
     * Set by initMain; every child start removes its previous content and adds the new child's
     * decor view.
     */
    protected RelativeLayout container;
    private RefreshReciever refreshReciever;
    protected AdapterHolder holder;
    /**
     * Parallel to menuViews: menuViews[i] is the view found for menus[i], both filled by initMain.
     */
    private int[] menus;
    private View[] menuViews;
    /**
     * Back presses counted toward the two-press quit in onBack; cleared by resetBackTimes or on
     * quitting.
     */
    protected int backTimes = 0;
    /**
     * Default only; onCreate replaces it with the R.integer.app_quit_internal resource, used as
     * milliseconds by postDelayed.
     */
    protected int delayMeillis = 5000;

    private Handler handler = new Handler();
    /**
     * Posted by onBack so a second press arriving after delayMeillis counts as a first press
     * again.
     */
    private Runnable resetBackTimes = new Runnable() {
        @Override
        public void run() {
            // 延时后清空
            backTimes = 0;
        }
    };

    protected View contentView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Reads the extras of the intent that launched this group, falling back to def.
     */
    public <T> T getData(String key, T def) {
        return getData(getIntent().getExtras(), key, def);
    }

    /**
     * Returns def when the bundle is null or the key is missing or null, e.g. getData(null,
     * "child", "") gives ""; the cast is unchecked, so a stored value of another type fails only
     * where the caller assigns it.
     */
    public static <T> T getData(Bundle data, String key, T def) {
        Object value = null;
        if (data != null)
            value = data.get(key);
        if (value == null)
            value = def;
        return (T) value;
    }

    public int getStackSize() {
        return stackChild != null ? stackChild.size() : 0;
    }

    /**
     * Also true when no child has been started yet.
     */
    public boolean isLastActivity() {
        return getStackSize() <= 1;
    }

    public boolean isRegisterRefreshReciever() {
        return false;
    }

    private void rigisterRefreshReciever() {
        // Created once and reused, so onDestroy unregisters the same instance that was registered.
        if (refreshReciever == null)
            refreshReciever = new RefreshReciever();
        IntentFilter intentFilter = new IntentFilter("com.obreza.sdk.ACTION.common.info.ACTION_NOTIFY");
        // Only this app's own broadcasts reach the receiver, since it starts the child they name.
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(refreshReciever, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(refreshReciever, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
    }

    /**
     * Acts only on the notify action when refreshPass agrees and the extras target this exact
     * group: "packages" must equal this package, "activity" this group's class name, and "child"
     * must be non-empty. The child is then started without clearing the history.
     */
    public class RefreshReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null
                    && "com.obreza.sdk.ACTION.common.info.ACTION_NOTIFY".equalsIgnoreCase(intent.getAction())
                    && refreshPass(intent.getAction(), intent.getExtras())) {
                Bundle data = intent.getExtras();
                String packages = getData(data, "packages", "");
                String activity = getData(data, "activity", "");
                String child = getData(data, "child", "");
                // Example: packages = getPackageName(), activity = the subclass's full class name,
                // child = an Activity class name; an empty child or any mismatch leaves the
                // broadcast alone.
                if (child.length() > 0 && BaseActivityGroup.this.getClass().getName().equalsIgnoreCase(activity)
                        && BaseActivityGroup.this.getPackageName().equalsIgnoreCase(packages)) {
                    try {
                        // Passing false pushes the child onto the current stack, so back returns
                        // to the child shown before.
                        startActivity(Class.forName(child), intent.getExtras(), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached even when the class could not be loaded, so an ordered broadcast
                    // stops here either way.
                    abortBroadcast();
                }
            }
        }
    }

    /**
     * Returns the extras of the child just below the top, e.g. stack [A, B, C] gives
     * dataMap.get(B); with zero or one entry, or no saved bundle, a new empty Bundle.
     */
    public Bundle getPreviousBundle() {
        Bundle previous = new Bundle();
        if (stackChild.size() != 1 && !stackChild.empty()) {
            int size = stackChild.size();
            Class forward = stackChild.get(size - 2);
            previous = dataMap.get(forward);
            if (previous == null)
                previous = new Bundle();
        }
        return previous;
    }

    /**
     * 当接收到广播时，都会接收到该广播，此时决定是否要刷新ui，若需要刷新ui,返回true
     *
     * @param action
     * @param data
     * @return
     */
    public boolean refreshPass(String action, Bundle data) {
        return true;
    }

    public void hideSoft() {
        try {
            // Any failure, including no focused view, is caught and printed, so the call is then a
            // no-op.
            InputMethodManager imm = (InputMethodManager) getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = getLayoutInflater().inflate(getContentResId(), null);
        setContentView(contentView);
        // Read before initMain so onBack already uses the configured delay.
        delayMeillis = getResources().getInteger(R.integer.app_quit_internal);
        if (isRegisterRefreshReciever())
            rigisterRefreshReciever();
        // Static, so this resource value applies to every group in the process, not only this one.
        START_ACTIVITY_IN_GROUP = getResources().getBoolean(R.bool.app_group_start_in_group);
        // Must precede the position check and the default click, since menuViews is built here.
        initMain();
        int postion = getDefaultPosition();
        // A position past the last menu falls back to the first one.
        if (postion >= menuViews.length)
            postion = 0;

        // Built after setContentView so the subclass's holder ids resolve in the inflated layout.
        holder = new AdapterHolder(contentView, getHolderResIds());
        setView();

        // 需要接受广播信息,且广播信息说要打开内部的activity则直接启动该子activity
        if (isRegisterRefreshReciever() && getData("child", "").length() > 0
                && refreshPass("com.obreza.sdk.ACTION.common.info.ACTION_NOTIFY", getIntent().getExtras())) {
            // A launch intent naming a child opens that child directly, marked with fromGroup
            // "true", and the return skips the default menu click, so no menu gets selected. If
            // the class cannot be loaded the exception is printed and the default menu is clicked
            // instead.
            try {
                Bundle data = getIntent().getExtras();
                data.putString("fromGroup", "true");
                startActivity(Class.forName(getData("child", "")), data);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // performClick routes through onClick, which starts the menu's activity and marks it
        // selected.
        menuViews[postion].performClick();
    }

    @Override
    protected void onDestroy() {
        // Relies on isRegisterRefreshReciever returning the same value as in onCreate, since only
        // then was the receiver registered.
        if (isRegisterRefreshReciever())
            unregisterReceiver(refreshReciever);
        super.onDestroy();
    }

    public void setView() {

    }

    /**
     * 每个Menu点击后都会执行这个方法
     *
     * @param view
     */
    public void onAfterMenuClick(View view) {

    }

    /**
     * 每个menu点击要传递的数据
     *
     * @param viewId
     * @return
     */
    public Bundle getData(int viewId) {
        return new Bundle();
    }

    public AdapterHolder getHolder() {
        return holder;
    }

    public int[] getHolderResIds() {
        return null;

    }

    public TextView getTitleTxtView() {
        return null;
    }

    /**
     * 1.找到主界面代表的res里面的资源Id
     */
    public abstract int getContentResId();

    public abstract int getDefaultPosition();

    /**
     * 2.定位主页上的menu资源Id
     */
    public abstract int[] getMenusId();

    public abstract int getRelativeContainerId();

    public abstract Class<? extends Activity> getMenusActiiv(int viewId);

    public <T extends View> T getView(int resId) {
        return (T) findViewById(resId);
    }

    @Override
    public void onClick(View v) {

        // Finds the menu index of the clicked id; ids not in menus do nothing. Re-clicking the
        // menu whose activity is already current is ignored unless canRepeat returns true.
        int length = menus.length;
        int vId = v.getId();
        for (int i = 0; i < length; i++) {
            if (menus[i] == vId) {
                Class<? extends Activity> currentClass = getMenusActiiv(menus[i]);
                if (!isCurrentClass(currentClass) || canRepeat()) {
                    // This path clears the child history, so each menu starts a fresh stack.
                    startActivity(currentClass, getData(v.getId()));
                    onMenuSelected(v);
                    onAfterMenuClick(v);
                    return;
                }
            }
        }

    }

    public boolean canRepeat() {
        return false;
    };

    public void onMenuClick() {

    }

    /**
     * 判断当前打开的是否是同一Activity
     *
     * @param clasz
     * @return
     */
    protected boolean isCurrentClass(Class clasz) {
        // Compares the exact class of the current local activity, so a subclass of clasz does not
        // count as current.
        return getCurrentActivity() != null && clasz == getCurrentActivity().getClass();
    }

    /**
     * 3.menu选中，对其他的menu进行操作
     *
     * @param view
     */
    protected void onMenuSelected(View view) {
        // Leaves exactly the clicked menu selected and every other menu deselected.
        for (int i = 0; i < menuViews.length; i++)
            if (menuViews[i] != view)
                selectedViews(menuViews[i], false);
            else
                selectedViews(menuViews[i], true);

    }

    /**
     * Recurses through all descendants so nested icons and labels also switch to their selected
     * state drawables.
     */
    protected void selectedViews(View view, boolean isSet) {
        if (view != null) {
            view.setSelected(isSet);
            if (view instanceof ViewGroup) {
                ViewGroup group = ((ViewGroup) view);
                int count = group.getChildCount();
                for (int i = 0; i < count; i++) {
                    View temp = group.getChildAt(i);
                    if (temp != null) {
                        selectedViews(temp, isSet);
                    }
                }
            }
        }
    }

    /**
     * 4.初始化设置，请按模板重写
     */
    public void initMain() {
        // Every id from getMenusId must exist in the content layout; a missing one returns null
        // and the listener call throws.
        menus = getMenusId();
        menuViews = new View[menus.length];
        for (int i = 0; i < menus.length; i++) {
            menuViews[i] = findViewById(menus[i]);
            // find menuView
            menuViews[i].setOnClickListener(this);
        }
        // The container id must name a RelativeLayout, since the cast and the fill params in
        // startActivity depend on it.
        container = (RelativeLayout) findViewById(getRelativeContainerId());
    }

    private RelativeLayout.LayoutParams getFillParams() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
    }

    private RelativeLayout.LayoutParams getWrapParams() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    protected void startActivity(Class clasz, Bundle bundle) {
        startActivity(clasz, bundle, true);
    }

    /**
     * With isStart true the history is cleared first; a class already on the stack is not pushed
     * again, so each class appears at most once.
     */
    private final void startActivity(Class clasz, Bundle bundle, boolean isStart) {
        getCurrentActivity();
        if (isStart)
            stackChild.clear();// 清空子ActivityGroup的所有Activity栈
        if (!stackChild.contains(clasz))
            stackChild.push(clasz);
        // The previous child's view is removed so only one child is shown at a time.
        container.removeAllViews();
        Intent intent = new Intent(this, clasz);
        if (bundle == null)
            bundle = new Bundle();

        // bundle data
        intent.putExtras(bundle);
        // Saved so back navigation and getPreviousBundle can restart this class with the same
        // extras.
        dataMap.put(clasz, bundle);
        // 启动activity
        View view = getLocalActivityManager().startActivity(clasz.getName(),
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
        /** 将Activity添加到容器中显示出来 */
        view.setDrawingCacheEnabled(isDrawingCacheEnable());
        // Fill params make the child take the whole container.
        container.addView(view, getFillParams());
    }

    /**
     * Gives focus to the menu view whose id equals resId; an id not in menus does nothing.
     */
    public void requestFocus(int resId) {
        int length = menus.length;
        for (int i = 0; i < length; i++) {
            if (resId == menus[i]) {
                menuViews[i].requestFocus();
            }
        }
    }

    public boolean isDrawingCacheEnable() {
        return true;
    };

    /**
     * Pushes onto the current history without clearing it, for opening a deeper child within the
     * same menu.
     */
    public void startActivityInActivity(Class clasz, Bundle bundle) {
        startActivity(clasz, bundle, false);
    }

    protected final void toast(String content) {
        toast(content, false);
    }

    protected final void toast(String content, boolean isLong) {
        Toast.makeText(this, content, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Example with delayMeillis 5000: a press at 0 s shows the toast, a press at 3 s finishes. A
     * press at 6 s instead finds the count reset at 5 s and shows the toast again. Removing the
     * pending reset on each press restarts the window from the latest press.
     */
    public void onBack(int errorMsgId) {
        backTimes++;
        handler.removeCallbacks(resetBackTimes);
        if (backTimes == 2) {
            backTimes = 0;
            updateUserId();
            finish();
        } else {
            toast(getString(errorMsgId));
            handler.postDelayed(resetBackTimes, delayMeillis);
        }
    }

    public void updateUserId() {
    }

    /**
     * 监听到按下返回键， 若是返回键的事件要消耗，退出码等，一定要重写
     */
    @Override
    public void onBackPressed() {
        // 判断当前Activity是否consumeBackPressed
        Object activity = getCurrentActivity();
        // A child that is a BaseActivity is asked first; when its onBack returns true the press
        // ends here.
        if (activity != null) {
            if (activity instanceof BaseActivity) {
                boolean isFinish = ((BaseActivity) activity).onBack();
                if (isFinish)
                    return;
            }
        }
        // has child
        if (stackChild.size() != 1 && !stackChild.empty()) {
            // Example: [A, B] becomes [A] and A is restarted with dataMap.get(A); A is already on
            // the stack so it is not pushed again.
            stackChild.pop();
            Class clasz = stackChild.peek();
            Bundle bundle = dataMap.get(clasz);
            if (bundle == null)
                bundle = new Bundle();
            startActivityInActivity(clasz, bundle);
        } else {
            // no more child
            if (START_ACTIVITY_IN_GROUP && getParent() != null) {
                // With no child history the press goes to the parent, which must itself be a
                // BaseActivityGroup for this cast; at top level the two-press quit applies.
                BaseActivityGroup group = (BaseActivityGroup) getParent();
                group.onBackPressed();
            } else
                onBack(R.string.app_quit_toast);
        }
    }

    public void showTopActivity() {
        // Stack.peek throws EmptyStackException when no child has been started.
        Class clasz = stackChild.peek();
        Bundle bundle = dataMap.get(clasz);
        if (bundle == null)
            bundle = new Bundle();
        startActivityInActivity(clasz, bundle);
    }

    public void menuPerformClick(int resId) {
        getView(resId).performClick();
    }

    /**
     * True when clasz is ActivityGroup or any subclass of it.
     */
    protected final boolean isAcivityGroupClass(Class clasz) {
        return classInstance(clasz, ActivityGroup.class);
    }

    protected final boolean classInstance(Class child, Class father) {
        Class tempClass = child;
        // Walks the superclass chain by identity, stopping before Object, so passing Object.class
        // or an interface as father gives false.
        while (tempClass != Object.class) {
            if (tempClass == father)
                return true;
            tempClass = tempClass.getSuperclass();
        }
        return false;
    }

    /***************************************************************************
     * For image set
     ***************************************************************************/
    protected ImageLoader bitLoader;

    protected void setHttpImage(String url, ImageView imgView, final int position, Serializable tag) {
        // contentView is set in onCreate, so images can only be requested after it.
        if (contentView == null)
            throw new NullPointerException("Set parentView for this adapter");

        // Registers this group as the default image provider, and again below if the loader lost
        // its provider.
        if (bitLoader == null) {
            bitLoader = ImageLoader.getInstance(this);
            bitLoader.setGetDefaultImage(this);
        }
        if (bitLoader.getGetDefaultImage() == null)
            bitLoader.setGetDefaultImage(this);
        // The tag carries view, position, url and caller tag to the loader, which hands it back in
        // onAfterLoad.
        ImageLoader.ImageLoaderTag param = new ImageLoader.ImageLoaderTag();
        param.imageView = imgView;
        param.position = position;
        param.url = url;
        param.tag = tag;
        bitLoader.addTask(param);

    }

    public RelativeLayout getActivityContainer() {
        return container;
    }

    @Override
    public int getDefaultImg(int resId, int position, Serializable tag) {
        // Every placeholder uses the same drawable regardless of view, position or tag.
        return R.drawable.translation;
    }

    @Override
    public void onAfterLoad(ImageLoader.ImageLoaderTag image) {

    }
}
