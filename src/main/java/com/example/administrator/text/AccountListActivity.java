/*
 * Shows up to two saved accounts, the phone account and the student account, in a plain list. The
 * tapped account goes back to the calling screen as the "account" extra with RESULT_OK. The return
 * view only finishes, which leaves Android's default canceled result.
 */
package com.example.administrator.text;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.BaseActivity;

import data.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import util.HomeUtil;

/**
 * 账户列表：本机登录过的手机号和校园卡账号，选中后以"account"返回
 */
public class AccountListActivity extends BaseActivity {

    private List<String> mAccounts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list);
        // The order is fixed, phone entry first and student entry second. Empty strings mean
        // nothing was saved and are skipped, so the list holds zero, one or two items.
        for (String key : new String[]{HomeUtil.mHUWePhone, HomeUtil.mSTUDENPhone}) {
            String account = (String) SharedPreferencesUtils.getParam(this, key, "");
            if (!account.equals("")) {
                mAccounts.add(account);
            }
        }
        ListView listView = (ListView) findViewById(R.id.list_account);
        // With no saved accounts, the empty view shows instead of the list.
        listView.setEmptyView(findViewById(R.id.text_account_empty));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mAccounts));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes mAccounts directly, which matches the rows because the
                // ArrayAdapter wraps this same list.
                intent.putExtra("account", mAccounts.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.text_account_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
