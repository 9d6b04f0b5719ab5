/*
 * Adds pull-to-refresh and load-more paging to ListViews, with one RefreshMoreInfo per string tag.
 * put makes the info the list's scroll listener and adds a header and a footer row. Settling at
 * the top requests page 0, and reaching the footer requests the next page if hasNext, both through
 * OnRefreshMoreListener.doListData. The tag-based methods delegate to the matching info and do
 * nothing for unknown tags, with getPage giving 0 and isHasMore false. The header and footer views
 * exist only after initScroll, so put must come before the visibility and hasNext setters.
 */
package com.obreza.sdk.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obreza.sdk.R;

import java.util.HashMap;

public class RefreshMoreUtil {
	private HashMap<String, RefreshMoreInfo> dataMap = new HashMap<String, RefreshMoreInfo>();

	public void put(Context context, String tag, ListView listView,
			RefreshMoreInfo.OnRefreshMoreListener onRefreshMoreListener) {
		RefreshMoreInfo info;
		// A tag already registered keeps its original ListView and listener, and the ones passed
		// here are ignored.
		if (dataMap.containsKey(tag)) {
			info = dataMap.get(tag);
		} else {
			info = new RefreshMoreInfo(context, listView,
					onRefreshMoreListener);
		}

		info.setTag(tag);

		dataMap.put(tag, info);
		// Repeated calls add no further rows, since initScroll runs its body only once per info.
		info.initScroll();
	}

	public void add(Context context, String tag, ListView listView,
			RefreshMoreInfo.OnRefreshMoreListener onRefreshMoreListener) {
		if (!dataMap.containsKey(tag)) {
			put(context, tag, listView, onRefreshMoreListener);

		}
	}

	public void showLastPage(String tag) {

		RefreshMoreInfo info = dataMap.get(tag);
		if (info != null) {
			// This has no lower bound, unlike RefreshMoreInfo.showLastPage, so page 0 becomes -1.
			info.page_flag = info.page_flag - 1;
			info.setHeaderVisibility(View.GONE);
		}
	}

	public boolean isHasMore(String tag) {

		RefreshMoreInfo info = dataMap.get(tag);
		return info == null ? false : info.hasNext;
	}

	public void setFooterVisibilit(String tag, int visibility) {

		RefreshMoreInfo info = dataMap.get(tag);
		if (info != null) {
			info.setFooterVisibilit(visibility);
		}

	}

	public void setHeaderVisibility(String tag, int visibility) {

		RefreshMoreInfo info = dataMap.get(tag);
		if (info != null) {
			info.setHeaderVisibility(visibility);
		}
	}

	public void setHasNext(String tag, boolean hasNext) {
		RefreshMoreInfo info = dataMap.get(tag);
		if (info != null) {
			info.setHasNext(hasNext);
		}
	}

	public int getPage(String tag) {

		RefreshMoreInfo info = dataMap.get(tag);
		return info == null ? 0 : info.page_flag;

	}

	public void setPage(String tag, int page) {
		RefreshMoreInfo info = dataMap.get(tag);
		if (info != null) {
			info.setPage(page);
		}
	}

	public static class RefreshMoreInfo implements
			android.widget.AbsListView.OnScrollListener {
		private String tag;
		/**
		 * Guards initScroll so that the header and footer are added only once.
		 */
		private boolean hasInit = false;
		private int lastItem = 0;
		private int firstItem = 0;
		private Context context;
		private boolean hasNext = true;
		private ListView listView;
		private View listview_footer_view;
		private View listview_header_view;
		private View listview_footer_layout;
		private View listview_header_layout;
		private int page_flag = 0;

		public RefreshMoreInfo(Context context, ListView listView,
				OnRefreshMoreListener onRefreshMoreListener) {
			this.context = context;
			this.listView = listView;
			this.onRefreshMoreListener = onRefreshMoreListener;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public void setHasNext(boolean hasNext) {
			this.hasNext = hasNext;
			listview_footer_view.setVisibility(this.hasNext ? View.VISIBLE
					: View.GONE);
		}

		public void showLastPage() {
			if (page_flag > 0) {
				page_flag--;
			}
		}

		public void setFooterVisibilit(int visibility) {

			listview_footer_view.setVisibility(visibility);
		}

		public void setHeaderVisibility(int visibility) {

			listview_header_view.setVisibility(visibility);
		}

		protected void initScroll() {
			if (!hasInit) {
				this.listView.setOnScrollListener(this);
				listview_footer_layout = LayoutInflater.from(context).inflate(
						R.layout.layout_back_item_more, null);

				listview_footer_view = listview_footer_layout
						.findViewById(R.id.layout_back_more_layout);

				listview_header_layout = LayoutInflater.from(context).inflate(
						R.layout.layout_back_item_more, null);
				listview_header_view = listview_header_layout
						.findViewById(R.id.layout_back_more_layout);

				listview_header_view.setVisibility(View.GONE);

				listview_footer_view.setVisibility(View.GONE);

				// Both rows are inflated from the same layout, and only the header's title text is
				// then changed.
				listView.addHeaderView(listview_header_layout);
				listView.addFooterView(listview_footer_layout);
				TextView textView = (TextView) listview_header_view
						.findViewById(R.id.back_item_more_title_txt);
				textView.setText("刷新");
				hasInit = true;
			}
		}

		public void setOnRefreshMoreListener(
				OnRefreshMoreListener onRefreshMoreListener) {
			this.onRefreshMoreListener = onRefreshMoreListener;
		}

		private OnRefreshMoreListener onRefreshMoreListener;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A missing listener throws on the first scroll-state change.
			if (onRefreshMoreListener == null) {
				throw new IllegalArgumentException("参数错误");
			} else {
				// firstItem 0 means the header row is at the top, and coming to rest there
				// restarts paging at page 0.
				if (firstItem == 0 && scrollState == SCROLL_STATE_IDLE) {
					page_flag = 0;
					// page_flag was just reset to 0, so this always hides the footer.
					listview_footer_view
							.setVisibility(hasNext && page_flag != 0 ? View.VISIBLE
									: View.GONE);
					listview_header_view.setVisibility(View.VISIBLE);
					onRefreshMoreListener.doListData(tag, page_flag);

				} else {
					listview_header_view.setVisibility(View.VISIBLE);
					// lastItem equals the data count only when the footer row is on screen, as
					// worked out in onScroll.
					if (lastItem == onRefreshMoreListener.getCount(tag)
							&& scrollState == SCROLL_STATE_IDLE) {
						// With no next page the footer is hidden and no request is made.
						if (!hasNext) {
							listview_footer_view.setVisibility(View.GONE);
						} else {
							page_flag++;
							onRefreshMoreListener.doListData(this.tag, page_flag);
						}
					}
				}

			}

		}

		public static interface OnRefreshMoreListener {
			public void doListData(String tag, int page);

			public int getCount(String tag);
		}

		public void setPage(int page) {
			this.page_flag = page;

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Subtracts the header and footer rows. With 10 data items the list has 12 rows, so
			// rows 3 to 11 visible give 3 + 9 - 2 = 10, which matches getCount while the footer
			// (row 11) is on screen.
			lastItem = firstVisibleItem + visibleItemCount - 2;
			firstItem = firstVisibleItem;

		}
	}

}
