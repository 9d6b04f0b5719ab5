package com.nordaren.huaiyangmeishi.net;

import android.os.Bundle;

/**
 * Callbacks for the outcome of the authorization dialog. Each one reports a different way the
 * dialog can end.
 */
public interface WeiboDialogListener
{
    /**
    * 认证完成的回调
    * 
    * @param values
    */
	void onComplete(Bundle values);

    /**
    * 认证时出现错误的回调
    * 
    * @param e
    *            the error.
    */
	void onError(DialogError e);

    /**
    * 对话框被取消的回调
    */
	void onCancel();

    /**
    * 认证时出现weibo错误的回调.
    * 
    * @param e
    *            the error.
    */
	void onWeiboException(WeiboException e);

}
