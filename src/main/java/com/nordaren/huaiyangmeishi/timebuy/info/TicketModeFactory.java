/*
 * Parses a detail XML string and a profile XML string on a background thread and picks a display
 * mode for each from its type value. It then messages a Handler, which builds the views into the
 * two layouts. Only type "1" maps to a mode; any other type leaves that mode null and its layout
 * untouched. start must receive the target layouts, because the Handler reads them later.
 */
package com.nordaren.huaiyangmeishi.timebuy.info;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.obreza.sdk.common.SaxHandler;

public class TicketModeFactory {
	private RelativeLayout detailLayout;
	private RelativeLayout profileLayout;
	String detailSrc;
	Context context;
	String profileSrc;
	private TicketProfileModeOne profileMode;
	private TicketDetailBaseMode detailMode;

public TicketModeFactory(Context context,String detailSrc,String profileSrc){
	this.detailSrc=detailSrc;
	this.context=context;
	this.profileSrc=profileSrc;
}
public void start(RelativeLayout detailLayout,RelativeLayout profileLayout){
	this.detailLayout=detailLayout;
	this.profileLayout=profileLayout;
	new Thread(){
		public void run() {
			Message msg=new Message();
			msg.what=WHAT_DECODE;
			try{
				SaxHandler handler=new SaxHandler();
				// A parse failure anywhere skips the rest, including the profile. The message is
				// still sent, so any mode already decoded is shown.
				handler.parseStr(detailSrc);
				SaxHandler.XmlNode detailXml=handler.getRoot();
				String type=detailXml.getString("type");
				if("1".equals(type)){
					detailMode=new TicketDetailModeOnde();
				}
				if(detailMode!=null){
					detailMode.onDecodeDetail(detailXml.getChild("infos"));
				}
				
				handler=new SaxHandler();
				handler.parseStr(profileSrc);
				SaxHandler.XmlNode profileXml=handler.getRoot();
				type=profileXml.getString("type");
				if("1".equals(type)){
					profileMode=new TicketProfileModeOne();
				}
				if(profileMode!=null){
					profileMode.onDecodeProfile( profileXml.getChild("infos"));
				}
				
				
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			// This handler is the Handler field, not the local SaxHandler, whose scope ends with
			// the try block.
			handler.sendMessage(msg);
		};
	}.start();
}

public final int WHAT_DECODE=1;
/**
 * The no-argument Handler binds to the Looper of the thread that builds the factory, so the
 * factory must be created on the main thread for the view work to run there.
 */
private Handler handler=new Handler(){

public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case WHAT_DECODE:
			if(profileMode!=null){
				profileMode.initProfile(profileLayout, context);
			}
			if(detailMode!=null){
				detailMode.initDetail(detailLayout, context);
			}
			break;

		default:
			break;
		}
	};
};


}
