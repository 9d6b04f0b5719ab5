/*
 * Generic list adapter over an ArrayList whose rows are inflated from getLayoutId and filled by
 * the subclass's initView through an AdapterHolder cached in the row's tag. With showMore set, one
 * extra trailing row is counted, and its item is null. notifyDataSetChanged calls an optional
 * listener before the list views refresh. Network images go either through the ImageLoader queue
 * or through the deprecated AsyncImageLoader path, which matches late results to rows by their url
 * tag inside parentView. When getHideViewResId returns ids, each row gets a touch handler that
 * hides or shows those views on a horizontal swipe and turns other taps into item clicks.
 */
package com.obreza.sdk.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.obreza.sdk.R;
import com.obreza.sdk.util.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * Adapter基类
 *
 * 若需在数据刷新时收到通知，请设置setOnNotifyDateSetChangedListener
 *
 ***/
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter implements ImageLoader.IGetImage {

    /**
     * setListObj stores the caller's list itself, so clear and addNotify then change that list in
     * place.
     */
    private ArrayList<T> listObj = new ArrayList<T>();
    protected int layoutId;

    protected Context context;
    /**
     * When true, getCount reports one row more than the data, and that row's item is null.
     */
    protected boolean showMore;

    protected OnItemClickListener onItemClickListener;

    protected OnItemLongClickListener onItemLongClickListener;

    protected OnNotifyDateSetChangedListener onNotifyDateSetChangedListener;

    /**
     * Root searched by findViewWithTag in the deprecated image callbacks; setHttpImage requires it
     * to be set.
     */
    protected View parentView;

    protected AsyncImageLoader imgLoader;

    public void setListObj(ArrayList<T> listObj) {
        this.listObj = listObj;
    }

    protected String getString(String value) {
        return value == null ? "" : value;
    }

    /**
     * Empties the backing list in place, including a list handed in through setListObj.
     */
    public void clear() {
        listObj.clear();
        notifyDataSetChanged();

    }

    public void toast(String msg) {
        toast(msg, true);
    }

    /**
     * 获得ListView层次的Item点击事件回调类
     *
     * @param itemView
     * @param position
     * @return
     */
    public AdapterClick getViewClick(View itemView, int position) {
        // The listener is captured now, so one set later does not reach click handlers already
        // created.
        return new AdapterClick(this, itemView, position,
                onItemClickListener);
    }

    /**
     * 添加数据
     *
     * @param list
     */
    public void addNotify(ArrayList<T> list) {
        // getCount includes the showMore row, so with showMore true and no data the count is 1 and
        // the list is appended instead of adopted. With showMore false and no data, the passed
        // list itself becomes the backing list.
        if (getCount() == 0) {
            setListObj(list);
        } else {
            listObj.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Toast提示信息
     *
     * @param msg
     */
    public void toast(String msg, boolean isShort) {
        // isShort true gives a short toast, so the one-argument toast above is short.
        Toast.makeText(context, msg,
                isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    /**
     * 设置Item界面
     *
     * @param layoutId
     */
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public int[] getHideViewResId() {
        return null;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * 异步加载图片
     */
    protected ImageLoader bitLoader;

    protected void setHttpImage(String url, ImageView imgView, final int position, Serializable tag) {
        // Fails fast when no parent view was set.
        if (parentView == null)
            throw new NullPointerException("Set parentView for this adapter");

        // Registers this adapter as the default image provider, and again below if the loader has
        // none.
        if (bitLoader == null) {
            bitLoader = ImageLoader.getInstance(context);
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

    @Deprecated
    protected void setHttpImg(String httpStr, ImageView imgView, final int position, final Serializable tag) {
        // A null url shows the one-argument default at once; otherwise the view is tagged with its
        // url so a late result reaches only a view still tagged with that url.
        if (imgLoader == null)
            imgLoader = new AsyncImageLoader();
        if (httpStr == null) {
            imgView.setImageResource(getDefaultImg(imgView.getId()));
        } else {
            imgView.setTag(httpStr);

            Drawable drawable = imgLoader.loadDrawable(context, httpStr,
                    new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Drawable imageDrawable,
                                String imageUrl) {
                            // A recycled row now tagged with another url is not found, so a late
                            // image never lands on the wrong row.
                            ImageView imageViewByTag = (ImageView) parentView.findViewWithTag(imageUrl);
                            if (imageViewByTag != null) {
                                if (imageDrawable == null) {
                                    imageViewByTag
                                            .setImageResource(getDefaultImg(imageViewByTag.getId(), position, tag));
                                } else {
                                    imageViewByTag
                                            .setImageDrawable(imageDrawable);
                                }
                            }
                        }
                    });
            // A non-null return is shown at once; null shows the default until the callback
            // delivers the image.
            if (drawable == null) {
                imgView.setImageResource(getDefaultImg(imgView.getId(), position, tag));
            } else {
                imgView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * 异步加载图片
     */
    @Deprecated
    protected void setHttpImg(String httpStr, ImageView imgView) {
        // Same flow as the overload above, but defaults come from the one-argument getDefaultImg.
        if (imgLoader == null)
            imgLoader = new AsyncImageLoader();
        if (httpStr == null) {
            imgView.setImageResource(getDefaultImg(imgView.getId()));
        } else {
            imgView.setTag(httpStr);

            Drawable drawable = imgLoader.loadDrawable(context, httpStr,
                    new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Drawable imageDrawable,
                                String imageUrl) {
                            ImageView imageViewByTag = (ImageView) parentView.findViewWithTag(imageUrl);
                            if (imageViewByTag != null) {
                                if (imageDrawable == null) {
                                    imageViewByTag
                                            .setImageResource(getDefaultImg(imageViewByTag.getId()));
                                } else {
                                    imageViewByTag
                                            .setImageDrawable(imageDrawable);
                                }
                            }
                        }
                    });
            if (drawable == null) {
                imgView.setImageResource(getDefaultImg(imgView.getId()));
            } else {
                imgView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Used by the deprecated loading paths; every view gets the same placeholder.
     */
    public int getDefaultImg(int resId) {
        return R.drawable.translation;
    }

    @Override
    public int getDefaultImg(int resId, int position, Serializable tag) {
        return R.drawable.translation;
    }

    @Override
    public void onAfterLoad(ImageLoader.ImageLoaderTag image) {

    }

    /**
     * 数据刷新时的回调事件
     */
    public interface OnNotifyDateSetChangedListener {
        public void onNotifyDateSetChanged();
    }

    public void setOnNotifyDateSetChangedListener(
            OnNotifyDateSetChangedListener onNotifyDateSetChangedListener) {
        this.onNotifyDateSetChangedListener = onNotifyDateSetChangedListener;
    }

    @Override
    public void notifyDataSetChanged() {

        // Runs before super, so the listener sees the change before attached views refresh.
        if (onNotifyDateSetChangedListener != null)
            onNotifyDateSetChangedListener.onNotifyDateSetChanged();
        super.notifyDataSetChanged();
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public View getParentView() {
        return parentView;
    }

    public ArrayList<T> getListObj() {
        return listObj;
    }

    protected String getValue(String value, String defaultStr) {
        return value != null ? value : defaultStr;
    }

    protected String getValue(String value) {
        return getValue(value, "");
    }

    public BaseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public synchronized int getCount() {
        // Example: three items with showMore true gives 4; a null list gives 0, or 1 with
        // showMore.
        int size = 0;
        if (listObj != null) {
            size = listObj.size();
        }
        if (showMore) {
            size++;
        }
        return size;
    }

    @Override
    public T getItem(int position) {
        // Returns null for the showMore row or any position at or beyond the data size.
        return listObj != null && listObj.size() > position ? listObj
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from hashCode, so equal items share an id and null items get 0.
        T data = getItem(position);
        return data == null ? 0 : data.hashCode();
    }

    private boolean moved = false;

    protected abstract int getLayoutId();

    protected abstract void initView(AdapterHolder holder, T data,
            int position);

    protected int[] getViewIds() {
        return null;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // A Boolean tag marks a row view that must not be reused, so a fresh one is inflated
        // instead.
        if (convertView != null
                && convertView.getTag() instanceof Boolean) {
            convertView = null;
        }

        AdapterHolder holder;
        if (convertView == null) {

            // A fresh row gets a holder built from getViewIds and cached in its tag, so a reused
            // row skips the lookups; initView below is also called with null data for the showMore
            // row.
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);

            int[] viewIds = getViewIds();
            holder = new AdapterHolder(convertView, viewIds);
            convertView.setTag(holder);
        } else {

            holder = (AdapterHolder) convertView.getTag();
        }

        // 初始化界面
        initView(holder, getItem(position), position);
        final int[] hideViews = getHideViewResId();
        if (hideViews != null && hideViews.length != 0) {
            // The listener is replaced each time the row is bound, so the captured position
            // matches the row's current data.
            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The holder is read from the view's tag, so it matches whichever item the row
                    // now shows.
                    AdapterHolder holder = (AdapterHolder) v.getTag();
                    // ux - x > 20 隐藏, x - ux > 20 显示
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        System.out.println("move delete:down + " + event.getX());
                        // Down is consumed so the rest of the gesture reaches this row.
                        x = event.getX();
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        System.out.println("move delete:up + " + event.getX());
                        ux = event.getX();
                        // Example: down at 100, up at 130 gives 30 and hides the views; up at 75
                        // gives 25 and shows them; up at 110 is neither and becomes an item click.
                        if (ux - x > 20) {
                            holder.setVisibility(getHideViewResId(), View.GONE);
                            return true;
                        } else if (x - ux > 20) {
                            holder.setVisibility(getHideViewResId(), View.VISIBLE);
                            return true;
                        }
                        // The down taken above keeps the gesture from the list, so a tap is its item click.
                        return parent instanceof AdapterView && ((AdapterView<?>) parent).performItemClick(v, position, getItemId(position));
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        System.out.println("move delete:move + "
                                + event.getX());
                        // Moves are consumed so the list does not act on them during a swipe.
                        moved = true;
                        return true;
                    }
                    return false;
                }
            });

        }
        return convertView;
    }

    /**
     * Shared by every row of this adapter, written by whichever row is being touched.
     */
    private float x = 0, ux = 0;

    /**
     * Captures adapter, row view, position and listener when created, and passes both the row and
     * the clicked child view on to the listener.
     */
    public static class AdapterClick implements View.OnClickListener {
        private BaseAdapter<? extends Object> adapter;
        private OnItemClickListener onItemClickListener;
        private int position;
        private View itemView;

        public AdapterClick(BaseAdapter<? extends Object> adapter, View itemView, int position,
                OnItemClickListener onItemClickListener) {
            this.adapter = adapter;
            this.position = position;
            this.onItemClickListener = onItemClickListener;
            this.itemView = itemView;
        }

        @Override
        public void onClick(View v) {
            // Without a listener the click does nothing.
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(adapter, itemView, v, position);

        }
    }

    public static class AdapterLongClick implements View.OnLongClickListener {

        private BaseAdapter<? extends Object> adapter;
        private int position;
        private OnItemLongClickListener onItemClickListener;
        private View itemView;

        public AdapterLongClick(BaseAdapter<? extends Object> adapter, View itemView, int position,
                OnItemLongClickListener onItemClickListener) {
            this.adapter = adapter;
            this.position = position;
            this.onItemClickListener = onItemClickListener;
            this.itemView = itemView;
        }

        @Override
        public boolean onLongClick(View v) {
            // Without a listener it returns false, so the long press is not consumed.
            return (onItemClickListener != null) ? onItemClickListener
                    .onItemLongClick(adapter, itemView, v, position) : false;
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(BaseAdapter<? extends Object> adapter, View itemView, View v, int position);
    }

    public interface OnItemLongClickListener {
        public boolean onItemLongClick(BaseAdapter<? extends Object> adapter, View itemView, View v, int position);
    }

}
