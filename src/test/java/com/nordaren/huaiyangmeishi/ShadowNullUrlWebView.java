package com.nordaren.huaiyangmeishi;
// The host needs this: Android's WebView ignores a load of no address, where Robolectric's records
// null as the page's address. BaseBrowserActivity's screens that reload on resume (ShoucangActivity)
// load null when their first status check is still running, and then lost their page whenever that
// check answered first. robolectric.properties names it (shadows=...).
import android.webkit.WebView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
@Implements(WebView.class)
public class ShadowNullUrlWebView extends ShadowWebView {
    @Implementation
    @Override
    protected void loadUrl(String url) {
        // Dropping null keeps the last loaded address as getUrl's answer, so a late status check
        // can't blank the page.
        if (url != null) super.loadUrl(url);
    }
}
