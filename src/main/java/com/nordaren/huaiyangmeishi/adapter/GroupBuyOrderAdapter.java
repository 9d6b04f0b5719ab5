/*
 * Binds group-buy orders into expandable rows. Each row has a picture, a name, a count and amount
 * line, and three actions: pay, delete and refund. STATE decides the status label and which
 * actions get the adapter's view-click handler. It also decides which actions are marked selected,
 * and a selected action has its text greyed. isSelected on the item opens the row's button area
 * and flips the arrow icon.
 */
package com.nordaren.huaiyangmeishi.adapter;

import android.content.Context;
import android.view.View;

import com.nordaren.huaiyangmeishi.R;
import com.nordaren.huaiyangmeishi.info.GroupbuyOrderInfo;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BaseAdapter;

import java.io.Serializable;

public class GroupBuyOrderAdapter extends BaseAdapter<GroupbuyOrderInfo> {

    public GroupBuyOrderAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_groupbuy;
    }

    @Override
    public int getDefaultImg(int id, int position, Serializable tag) {
        return R.drawable.pic_box;
    }

    @Override
    protected void initView(AdapterHolder holderView, GroupbuyOrderInfo item, int position) {
        // The row position is passed both as the position and as the tag for the image load.
        holderView.setHttpImage(this, item.PIC_PATH, holderView.getImageView(R.id.pic), position,
                position);
        holderView.setViewClick(R.id.up_down_img,
                getViewClick(holderView.getParentView(), position));
        holderView.setText(R.id.name, item.OFFER_NAME);
        holderView.setText(
                R.id.price,
                context.getString(R.string.item_group_count, item.CNT) + " | "
                        + context.getString(R.string.item_group_cost, item.getAMOUNT()));
        // An open row shows the action bar and marks the arrow selected. The else branch resets
        // both, so a recycled row does not stay open.
        if (item.isSelected) {
            holderView.setVisibility(R.id.button, View.VISIBLE);
            holderView.setSelected(R.id.up_down_img, true);
        } else {
            holderView.setVisibility(R.id.button, View.GONE);
            holderView.setSelected(R.id.up_down_img, false);
        }
        // A recycled row starts with no action bound and none greyed.
        holderView.getView(R.id.pay_layout).setOnClickListener(null);
        holderView.getView(R.id.delete_layout).setOnClickListener(null);
        holderView.getView(R.id.refund_layout).setOnClickListener(null);
        holderView.setSelected(R.id.delete, false);
        holderView.setSelected(R.id.pay, false);
        holderView.setSelected(R.id.refund, false);
        // Maps each state to its label. "2" and "3" mean awaiting payment, with pay and delete
        // clickable and refund greyed. "4" means paid, with only refund clickable. "5" means paid
        // and "9" means refunding, and both grey out all three actions. "10" means refunded and
        // greys all three as well. Any other value leaves the label empty and all actions live but
        // unbound.
        String state = "";
        if ("2".equals(item.STATE)) {
            state = "待付款";
            holderView.setViewClick(R.id.pay_layout,
                    getViewClick(holderView.getParentView(), position));
            holderView.setViewClick(R.id.delete_layout,
                    getViewClick(holderView.getParentView(), position));
            holderView.setSelected(R.id.refund, true);
        } else {
            if ("3".equals(item.STATE)) {
                state = "待付款";
                holderView.setViewClick(R.id.pay_layout,
                        getViewClick(holderView.getParentView(), position));
                holderView.setViewClick(R.id.delete_layout,
                        getViewClick(holderView.getParentView(), position));
                holderView.setSelected(R.id.refund, true);
            } else if ("4".equals(item.STATE)) {
                state = "已付款";
                holderView.setViewClick(R.id.refund_layout,
                        getViewClick(holderView.getParentView(), position));
                holderView.setSelected(R.id.delete, true);
                holderView.setSelected(R.id.pay, true);
            } else if ("5".equals(item.STATE)) {
                state = "已付款";
                holderView.setSelected(R.id.delete, true);
                holderView.setSelected(R.id.refund, true);
                holderView.setSelected(R.id.pay, true);
            } else if ("9".equals(item.STATE)) {
                state = "退款中";
                holderView.setSelected(R.id.delete, true);
                holderView.setSelected(R.id.refund, true);
                holderView.setSelected(R.id.pay, true);
            } else if ("10".equals(item.STATE)) {
                state = "已退款";
                holderView.setSelected(R.id.delete, true);
                holderView.setSelected(R.id.refund, true);
                holderView.setSelected(R.id.pay, true);
            }
            // Every state except "2" reaches this line and shows STATE_DATE.
            holderView.setText(R.id.pay_date, item.STATE_DATE);
        }
        // Greys any action whose view is selected; the others keep the layout's text colour.
        int black = context.getResources().getColor(R.color.TextColorBlack);
        if (holderView.getView(R.id.delete).isSelected()) {
            holderView.setTextColor(R.id.delete_text, "#828282");
        } else {
            holderView.setTextColor(R.id.delete_text, black);
        }
        if (holderView.getView(R.id.pay).isSelected()) {
            holderView.setTextColor(R.id.pay_text, "#828282");
        } else {
            holderView.setTextColor(R.id.pay_text, black);
        }
        if (holderView.getView(R.id.refund).isSelected()) {
            holderView.setTextColor(R.id.refund_text, "#828282");
        } else {
            holderView.setTextColor(R.id.refund_text, black);
        }
        holderView.setText(R.id.state, state);
    }

}
