/*
 * Dish list page built on BrowserActivity. It keeps the base setup and click handling, adds a back
 * button, and shows a title taken from the "title" extra in mingcai_title.
 */
package com.nordaren.huaiyangmeishi;

import android.content.Intent;
import android.view.View;

import com.google.zxing.client.android.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MingcaiActivity extends BrowserActivity{

    @Override
    public void onClick(View v) {
        // The base click handling runs first; then mingcai_back closes the page.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.mingcai_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
    @Override
    public int[] getHolderResIds() {
        return RESIDS;
    }


    public final int[] RESIDS = new int[]{
            R.id.mingcai_title
    };

    @Override
    protected void initViews() {
        super.initViews();
        try {
            // The title extra is URL-decoded as UTF-8, so "a+b" shows as "a b". Without the extra,
            // 名菜列表 is shown; a decoding failure is only printed.
            holder.setText(R.id.mingcai_title,URLDecoder.decode(getData("title","名菜列表"),"utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_mingcai;
    }

    private final int INTENT_GO_CAPTURE=4098;
    private void goScanner(){
        Intent intent=new Intent(this,CaptureActivity.class);
        startActivityForResult(intent, INTENT_GO_CAPTURE);
    }
}
