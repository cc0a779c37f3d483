/*
 * Entry screen with two actions: the login view opens the login page through JumpActivityUtils,
 * and the return view finishes. Opening the login page does not finish this screen, so it stays on
 * the back stack.
 */
package com.example.administrator.text;

import android.os.Bundle;
import android.view.View;

import app.BaseActivity;

import util.JumpActivityUtils;

/**
 * 登录注册入口：转到登录页
 */
public class EntryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
        findViewById(R.id.text_entry_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpActivityUtils.jumEntrtPrompt(EntryActivity.this);
            }
        });
        findViewById(R.id.text_entry_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
