/*
 * Profile mode for type "1". onDecodeProfile turns every child of the infos node into a
 * TicketProfileModelItem1Info with the default dian icon. initProfile inflates
 * ticket_profile_mode_1_layout, binds the list through a GroupBuyAdapter and adds the layout to
 * the container.
 */
package com.nordaren.huaiyangmeishi.timebuy.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.nordaren.huaiyangmeishi.R;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.LinearListView;
import com.obreza.sdk.common.SaxHandler;

import java.io.Serializable;
import java.util.ArrayList;

public class TicketProfileModeOne extends TicketProfileBaseMode {
	/**
	 * The list is never cleared, so decoding twice appends the same children again.
	 */
	private ArrayList<TicketProfileModelItem1Info> profileDataList=new ArrayList<TicketProfileModelItem1Info>();
	@Override
	public void initProfile(RelativeLayout layout, Context context) {
		// Clearing the container first keeps repeated calls from stacking layouts.
		layout.removeAllViews();
		LayoutInflater fletter=LayoutInflater.from(context);
		View mLayout = fletter.inflate(R.layout.ticket_profile_mode_1_layout, null);
		AdapterHolder holder=new AdapterHolder(mLayout);
		LinearListView detailList=(LinearListView) holder.getView(R.id.ticket_mode_listView);
		GroupBuyAdapter adapter=new GroupBuyAdapter(context);
		adapter.setParentView(detailList);
		adapter.setListObj(profileDataList);
		detailList.setAdapter(adapter);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(mLayout, params);
	}

	@Override
	public Serializable onDecodeProfile(SaxHandler.XmlNode node) {
		ArrayList<SaxHandler.XmlNode> nodeList=node.children;
		for(SaxHandler.XmlNode item: nodeList){
			// Only each child's value is used; its tag name is ignored.
			profileDataList.add(new TicketProfileModelItem1Info(item.value));
		}
		return super.onDecodeProfile(node);
	}
	

}
