/*
 * A browser screen with its own layout. It turns on network images, network loads and DOM storage
 * for the web view, and adds back navigation for map_back on top of the parent's click handling.
 * Request results and load errors are ignored here.
 */
package com.nordaren.huaiyangmeishi;

import android.content.Intent;
import android.view.View;

import com.google.zxing.client.android.CaptureActivity;
import com.obreza.sdk.util.HttpResponseValue;

import java.io.Serializable;

public class BaiduMapActivity  extends BrowserActivity {
    /**
     * Request code for the scanner result when goScanner starts the barcode capture screen.
     */
    private final int INTENT_GO_CAPTURE = 0x1003;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_baidu_map;
    }

    @Override
    protected void initViews() {
        // The parent's setup runs first, so these settings are applied after it.
        super.initViews();

        getWebView().getSettings().setBlockNetworkImage(false);
        getWebView().getSettings().setBlockNetworkLoads(false);

        getWebView().getSettings().setDomStorageEnabled(true);
    }

    @Override
    public void onAfterRequest(Object result, HttpResponseValue.HttpParameter parameter, int resultType, int requestCode, Serializable tag, int... progressParams) {

    }

    @Override
    public void onError(String url, int errorCode) {

    }

    @Override
    public void onClick(View v) {
        // The parent's click handling runs before the map_back check, so both apply to every
        // click.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.map_back:
                onBackPressed();
                break;
        }
    }

    boolean favorited = false;

    private void goScanner() {
        Intent intent = new Intent(BaiduMapActivity.this, CaptureActivity.class);
        startActivityForResult(intent, INTENT_GO_CAPTURE);
    }
}
