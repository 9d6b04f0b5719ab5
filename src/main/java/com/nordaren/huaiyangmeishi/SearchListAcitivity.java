/*
 * Search screen: keeps a saved list of past search terms, shows it in a list whose items re-run a
 * search, and turns the typed term into a query for the web results page. initViews loads the
 * history from the "search_history" store and wires up the adapter. doSearch reads the edit box,
 * builds the query, adds the term to the history, saves it and refreshes the list, then opens
 * SearchResultActivity, so initViews must run before any search. clearHistory empties the same
 * shared list and store.
 */
package com.nordaren.huaiyangmeishi;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obreza.sdk.common.adapter.TitleAdapter;
import com.nordaren.huaiyangmeishi.info.CityInfo;
import com.nordaren.huaiyangmeishi.info.SearchHistoryInfo;
import com.nordaren.huaiyangmeishi.info.TitleInfo;
import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.common.LinearListView;
import com.obreza.sdk.wdget.view.IAdapterView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchListAcitivity extends BaseActivity {
	private LinearListView listView;
	/**
	 * Views the base holder resolves; holder.getView and setVisibility below look up these ids.
	 */
	private final int[] RESIDS = new int[] { R.id.app_listView, R.id.history_layout, R.id.main_top_search_edit };
	/**
	 * Shared history model; the adapter is handed its dataList, so changes here only show after
	 * notifyDataSetChanged.
	 */
	private SearchHistoryInfo dataList = new SearchHistoryInfo();
	TitleAdapter adapter;

	@Override
	protected int getContentViewLayoutId() {

		return R.layout.activity_search;
	}

	@Override
	public int[] getHolderResIds() {

		return RESIDS;

	}

	@Override
	protected void setViewData() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.mingcai_back:
			onBackPressed();
			break;
		case R.id.main_top_search_btn:
			doSearch();
			break;
		case R.id.search_clear:
			clearHistory();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void clearHistory() {
		if (dataList == null) {
			dataList = new SearchHistoryInfo();
		}
		// Clears the list in place before saving, so the stored copy is written from the same
		// emptied list the adapter is then given.
		dataList.dataList.clear();
		BaseSharedUtil sharedUtil = new BaseSharedUtil(this, "search_history");
		sharedUtil.setObject("search_history", dataList);
		holder.setVisibility(R.id.history_layout, dataList.isEmpty() ? View.GONE : View.VISIBLE);
		adapter.setListObj(dataList.dataList);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initViews() {
		EditText view = (EditText) holder.getView(R.id.main_top_search_edit);
		view.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					doSearch();
					return true;
				}
				return false;
			}
		});
		BaseSharedUtil sharedUtil = new BaseSharedUtil(SearchListAcitivity.this, "search_history");
		// Null when nothing has been saved yet, hence the fallback to an empty history.
		dataList = sharedUtil.getObject("search_history", SearchHistoryInfo.class);
		if (dataList == null) {
			dataList = new SearchHistoryInfo();
		}
		holder.setVisibility(R.id.history_layout, dataList.isEmpty() ? View.GONE : View.VISIBLE);
		listView = (LinearListView) holder.getView(R.id.app_listView);
		adapter = new TitleAdapter(SearchListAcitivity.this);
		adapter.setListObj(dataList.dataList);
		adapter.setParentView(listView);
		listView.setOnItemClickListener(new IAdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(IAdapterView adapterView, View view, int position) {
				TitleInfo item = (TitleInfo) adapterView.getAdapter().getItem(position);
				// The keyword goes into the edit box first because doSearch reads the term back
				// from there.
				holder.setText(R.id.main_top_search_edit, "" + item.keyword);
				doSearch();
			}
		});
		listView.setAdapter(adapter);
	}

	/**
	 * Example: key "a b", user id 7, location stored gives
	 * type=3&q=a+b&userId=7&customerLat=…&customerLon=…, which appendUrl then joins to the host
	 * plus path.
	 */
	private void doSearch() {
		String url = getString(R.string.app_web_host) + getString(R.string.my_liulan);
		try {
			BaseSharedUtil sharedUtil = new BaseSharedUtil(SearchListAcitivity.this, "hyms");
			CityInfo loInfo = sharedUtil.getObject("location", CityInfo.class);
			// Switches to the default store, where the user is kept under the UserInfo class name.
			sharedUtil = new BaseSharedUtil(this);
			UserInfo userInfo = sharedUtil.getObject("com.nordaren.huaiyangmeishi.info.UserInfo", UserInfo.class);
			String key = getValue(R.id.main_top_search_edit);
			String searchArgs = "type=3&q=" + URLEncoder.encode(key, "utf-8");
			if (null != userInfo && null != userInfo.USER_ID) {
				searchArgs += "&userId=" + userInfo.USER_ID;
			}
			if (null != loInfo) {
				searchArgs += "&customerLat=" + loInfo.LAT + "&customerLon=" + loInfo.LON;
			}
			searchArgs = appendUrl(url, searchArgs);
			// History is saved only after the query is built, so if encoding throws, nothing is
			// recorded or opened.
			dataList.add(TitleInfo.fromKey(key));
			sharedUtil = new BaseSharedUtil(SearchListAcitivity.this, "search_history");
			sharedUtil.setObject("search_history", dataList);
			adapter.setListObj(dataList.dataList);
			holder.setVisibility(R.id.history_layout, dataList.isEmpty() ? View.GONE : View.VISIBLE);
			adapter.notifyDataSetChanged();
			goBrowser(SearchResultActivity.class, searchArgs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
