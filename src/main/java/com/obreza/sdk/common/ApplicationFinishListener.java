/*
 * Callback interface whose single method, onFinish, takes no arguments and returns nothing.
 */
package com.obreza.sdk.common;

public interface ApplicationFinishListener {
	public void onFinish();

}
