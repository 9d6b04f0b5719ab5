/*
 * Detail mode for type "1". onDecodeDetail turns an infos XML node into a label, an optional
 * header row and a list of table rows. initDetail then inflates ticket_detail_mode_1_layout into
 * the given container and binds those rows through a TicketDetailItemAdapter. TicketModeFactory
 * runs decode on a worker thread and initDetail from its Handler, so the views show the fields
 * that decode filled.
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

public class TicketDetailModeOnde extends TicketDetailBaseMode {
	private LinearListView detailList;
	private TicketDetailItemAdapter adapter;
	public ArrayList<TicketDetailModelItem1Info> detailDataList=new ArrayList<TicketDetailModelItem1Info>();
	public TicketDetailModelItem1Info titleInfo;
	public String label;
	@Override
	public void initDetail(RelativeLayout layout,Context context) {
		// Clearing first keeps repeated calls from stacking layouts in the container.
		layout.removeAllViews();
		LayoutInflater flater =LayoutInflater.from(context);
		View mLayout =  flater.inflate(R.layout.ticket_detail_mode_1_layout, null);
		AdapterHolder holder =new AdapterHolder(mLayout);
		detailList=(LinearListView) mLayout.findViewById(R.id.ticket_detail_mode_1_list);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(mLayout, params);
		// Header texts are set only when decode found an info_table_tr1 row.
		if(titleInfo!=null){
			holder.setText(R.id.ticket_detail_mode_1_header_1, titleInfo.value1);
			holder.setText(R.id.ticket_detail_mode_1_header_2, titleInfo.value2);
			holder.setText(R.id.ticket_detail_mode_1_header_3, titleInfo.value3);
		}
		// The label view is filled only when decode produced a label.
		if(label!=null){
			holder.setText(R.id.ticket_detail_mode_1_value_6, label);
		}
		adapter =new TicketDetailItemAdapter(context);
		adapter.setParentView(detailList);
		adapter.setListObj(detailDataList);
		detailList.setAdapter(adapter);
	}


	@Override
	public Serializable onDecodeDetail(SaxHandler.XmlNode info) {
		label=info.getString("info_text");
		SaxHandler.XmlNode table=info.getChild("info_table");
		// If getChild returns null here, reading children throws and the exception reaches the
		// caller.
		ArrayList<SaxHandler.XmlNode> chidren= table.children;
		// Clearing makes a second decode replace the rows instead of appending to them.
		detailDataList.clear();
		TicketDetailModelItem1Info temp=null;
		for(SaxHandler.XmlNode xmlNode:chidren){
			String tag = xmlNode.name;
		
			// Tags compare case-insensitively. Each row's value is a '|' separated string that
			// TicketDetailModelItem1Info splits into columns.
			if("info_table_tr1".equalsIgnoreCase(tag)){
				titleInfo=new TicketDetailModelItem1Info("info_table_tr2", xmlNode.value);
			}else if("info_table_tr2".equalsIgnoreCase(tag)){
				temp=new TicketDetailModelItem1Info("info_table_tr2",xmlNode.value);
			}else if("info_table_tr3".equalsIgnoreCase(tag)){
				temp=new TicketDetailModelItem1Info("info_table_tr3",xmlNode.value);
			}
			if(temp!=null){
				detailDataList.add(temp);
			}
			
		}
		// Returns the base result, which is null. The decoded data lives in this object's fields.
		return super.onDecodeDetail(info);
	}
	
	
	
	
	

}
