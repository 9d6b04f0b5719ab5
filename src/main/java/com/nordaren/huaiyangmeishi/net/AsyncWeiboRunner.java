/*
 * Runs a Weibo request on a new thread and reports the result to a RequestListener from that
 * thread. The Weibo given to the constructor supplies both the request call and the access token
 * for every request.
 */
package com.nordaren.huaiyangmeishi.net;

import android.content.Context;

import java.io.IOException;

public class AsyncWeiboRunner {

    private Weibo mWeibo;
    
    public interface RequestListener
    {
        void onIOException(IOException e);

        /**
         * 请求完成时，被调用.
         * 
         * @param response
         */
        void onComplete(String response);

        /**
         * 当请求发生错误时，被调用.
         * 
         * @param e
         *            the error.
         */
        void onError(WeiboException e);
    }
  
    public AsyncWeiboRunner(Weibo weibo)
    {
        mWeibo = weibo;
    }

    public void request(final Context context, final String url, 
            final WeiboParameters params,
            final String httpMethod,
            final RequestListener listener)
    {
        // Each call starts its own thread, so listener callbacks arrive off the caller's thread.
        // Only onComplete and onError are called here.
        new Thread() {
            @Override
            public void run()
            {
                try
                {
                    String resp = mWeibo.request(context, url, params,httpMethod,
                            mWeibo.getAccessToken());
                    listener.onComplete(resp);
                }
                catch (WeiboException e)
                {
                    listener.onError(e);
                }
            }
        }.start();
    }


}
