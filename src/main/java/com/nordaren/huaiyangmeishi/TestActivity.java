package com.nordaren.huaiyangmeishi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Plain screen opened after the Weibo authorisation; shows the "message" extra.
 */
public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // A missing extra gives null, which TextView shows as empty text.
        text.setText(getIntent().getStringExtra("message"));
        setContentView(text);
    }
}
