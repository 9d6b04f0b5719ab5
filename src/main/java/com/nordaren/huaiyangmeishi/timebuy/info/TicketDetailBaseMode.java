/*
 * Base for detail display modes: subclasses override onDecodeDetail to read parsed XML and
 * initDetail to build views. The defaults do nothing, and decode returns null.
 */
package com.nordaren.huaiyangmeishi.timebuy.info;

import android.content.Context;
import android.widget.RelativeLayout;

import com.obreza.sdk.common.SaxHandler;

import java.io.Serializable;

public abstract class TicketDetailBaseMode {
	
	public void initDetail(RelativeLayout layout ,Context context) {
		 
	}
	public Serializable onDecodeDetail(SaxHandler.XmlNode node){
		return null;
	}

}
