/*
 * Shows a read-only preview of shared content from the intent extras. The image from "image" is
 * loaded through BitmapUtil together with the launcher icon resource, and the URL from "url" and
 * the text from "text" go into two TextViews. The return button only finishes the activity.
 */
package com.example.administrator.text.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.text.R;

import util.BitmapUtil;

/**
 * 分享内容预览：显示要分享的图片（"image"）、链接（"url"）和文字（"text"）
 */
public class TextActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        BitmapUtil.newBitmap().showBitmap(this, getIntent().getStringExtra("image"),
                (ImageView) findViewById(R.id.image_text_share), R.mipmap.ic_launcher, null);
        ((TextView) findViewById(R.id.text_text_url)).setText(getIntent().getStringExtra("url"));
        ((TextView) findViewById(R.id.text_text_content)).setText(getIntent().getStringExtra("text"));
        findViewById(R.id.text_text_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
