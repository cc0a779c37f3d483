/*
 * Static information screen: it sets the layout, applies the status bar styling to its frame, and
 * finishes when the return view is tapped.
 */
package com.example.administrator.text;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import app.BaseActivity;

import util.HomeUtil;

/**
 * 合作共赢
 */
public class CooperationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooperation);
        HomeUtil.getHemeUtilNew().getStatusBar(this, (FrameLayout) findViewById(R.id.frame_cooperation));
        findViewById(R.id.text_cooperation_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
