/*
 * Lists group-buy tickets and tracks which ones are picked using each ticket's own selected flag.
 * The mode flag switches between a plain view and a picking view where the selection icons are
 * visible. Every query method (first ticket, count, list, and comma-joined ids) rescans the
 * current list, so they always agree with the flags.
 */
package com.nordaren.huaiyangmeishi.adapter;

import android.content.Context;
import android.view.View;

import com.nordaren.huaiyangmeishi.R;
import com.nordaren.huaiyangmeishi.info.GroupbuyTickets;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BaseAdapter;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupTicketAdapter extends BaseAdapter<GroupbuyTickets> {

	public GroupTicketAdapter(Context context) {
		super(context);
	}

	// true: selection icons hidden and selection cleared
	private boolean mode = true;

	/**
	 * Switching into plain mode (true) also clears every selection. Both directions redraw.
	 */
	public void setMode(boolean mode) {
		this.mode = mode;
		if (mode) {
			clearSelect();
		}
		notifyDataSetChanged();
	}

	public void clearSelect() {
		if (getCount() == 0) {
			return;
		}
		for (GroupbuyTickets ticket : getListObj()) {
			ticket.selected = false;
		}
	}

	public GroupbuyTickets getSelectedTicket() {
		for (GroupbuyTickets ticket : getListObj()) {
			if (ticket.selected) {
				return ticket;
			}
		}
		return null;
	}

	public int getSelectedCount() {
		int count = 0;
		for (GroupbuyTickets ticket : getListObj()) {
			if (ticket.selected) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns 0 for a deselect, which is the only path that writes info.selected. It returns 1
	 * when no ticket is selected yet, or when info.OFFER_ID ends with the first selected ticket's
	 * OFFER_ID, and 2 otherwise. For example, if the first selected OFFER_ID is "12", then "512"
	 * gives 1 and "13" gives 2.
	 */
	public int setSelected(GroupbuyTickets info, boolean isSelected) {
		if (!isSelected) {
			info.selected = false;
			return 0;
		}
		ArrayList<GroupbuyTickets> selecteds = getSelecteds();
		if (selecteds == null) {
			selecteds = new ArrayList<GroupbuyTickets>();
		}
		if (selecteds.size() == 0) {// 未选中数据，添加当前数据
			selecteds.add(info);
			return 1;
		}
		if (info.OFFER_ID.endsWith(selecteds.get(0).OFFER_ID)) {// 已有选中数据且ID以首个选中ID结尾，添加当前数据
			selecteds.add(info);
			return 1;
		}
		return 2;
	}

	public ArrayList<GroupbuyTickets> getSelecteds() {
		ArrayList<GroupbuyTickets> selectedTickets = new ArrayList<GroupbuyTickets>();
		for (GroupbuyTickets ticket : getListObj()) {
			if (ticket.selected) {
				selectedTickets.add(ticket);
			}
		}
		return selectedTickets;
	}

	/**
	 * Joins selected OFFER_INST_ID values in list order. Selected ids 5 and 9 give "5,9", and no
	 * selection gives "".
	 */
	public String getSelectedIds() {
		StringBuilder sb = new StringBuilder();
		for (GroupbuyTickets ticket : getListObj()) {
			if (ticket.selected) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(ticket.OFFER_INST_ID);
			}
		}
		return sb.toString();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_groupbuy_ticket;
	}

	@Override
	public int getDefaultImg(int id, int position, Serializable tag) {
		return R.drawable.ic_time_buy;
	}

	@Override
	protected void initView(AdapterHolder holderView, GroupbuyTickets item, int position) {
		holderView.setText(R.id.item_groupbuy_code, "编码：" + item.OFFER_INST_NBR);
		holderView.setSelected(R.id.item_quan_bao_selected_icon, item.selected);
		// INVISIBLE keeps the icon's space in plain mode, so rows do not shift when the mode
		// changes.
		if (mode) {
			holderView.setVisibility(R.id.item_quan_bao_selected_icon, View.INVISIBLE);
		} else {
			holderView.setVisibility(R.id.item_quan_bao_selected_icon, View.VISIBLE);
		}
		holderView.setText(R.id.item_groupbuy_money, "面值：" + item.getMoney(1) + "元");
		holderView.setText(R.id.item_groupbuy_date, "有效期：" + item.EFF_DATE + "-" + item.EXP_DATE);
		holderView.setText(R.id.item_groupbuy_desc, item.OFFER_DESCRIPTION);
	}
}
