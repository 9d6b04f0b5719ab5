/*
 * Base for profile display modes: onDecodeProfile reads parsed XML and initProfile builds views.
 * The defaults return null and do nothing.
 */
package com.nordaren.huaiyangmeishi.timebuy.info;

import android.content.Context;
import android.widget.RelativeLayout;

import com.obreza.sdk.common.SaxHandler;

import java.io.Serializable;

public abstract class TicketProfileBaseMode {

	public Serializable onDecodeProfile(SaxHandler.XmlNode node) {
		return null;
	}

	public void initProfile(RelativeLayout layout, Context context) {
	}

}
