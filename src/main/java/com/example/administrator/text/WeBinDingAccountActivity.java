/*
 * Shows which connection conditions are still unmet and lets the user meet them. onCreate reads
 * the stored id and token and the BINDING, PACKAGE, PAUTHORIZATION and TYPR extras, then shows or
 * hides one hint view per BINDING digit. When the binding section is visible, getAreaList loads
 * the bindable sites into a RecyclerView and preselects the current one. addBinding then posts the
 * chosen site with the typed account and password. After a successful binding the section is
 * hidden and WIFICCOUNT-OK is broadcast. The page then closes unless another hint is still
 * visible.
 */
package com.example.administrator.text;

import adapter.RecyclerHome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.BaseActivity;
import app.MyApplication;

import com.google.gson.Gson;

import data.SharedPreferencesUtils;

import entity.Account;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import util.HomeUtil;
import util.JumpActivityUtils;
import util.RequestDataCallback;
import util.StringUtil;
import util.Url;

import view.diaLogView.QrcodeDialog;
import view.diaLogView.UploadDialog;

/**
 * 联网条件页：按联网返回的提示（BINDING 五位：绑定账号、套餐、二维码授权、首次免费、会员，1 表示还缺）
 * 显示还缺什么，并让用户去满足；从我的WiFi账号进来（BINDING 为空）时只有绑定账号
 */
public class WeBinDingAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the SharedPreferences keys userid and token and sent with every post.
     */
    private String mId;
    private String mToken;
    /** 二维码授权的类型（PAUTHORIZATION） */
    private String mAuthorization;
    private View mLinearBinding;
    private TextView mTVArea;
    private EditText mETAccount;
    private EditText mETPassword;
    private RecyclerView mRecyclerView;
    /**
     * Set only after a successful getAreaList; selectArea indexes into it.
     */
    private List<Account.AreaInfoBean> mAreaList;
    /** 选中的场所，-1 未选 */
    private int mAreaid = -1;
    private UploadDialog mUploadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webinding_account);
        HomeUtil.getHemeUtilNew().getStatusBar(this, findViewById(R.id.frame_webinding));
        mId = (String) SharedPreferencesUtils.getParam(this, "userid", "");
        mToken = (String) SharedPreferencesUtils.getParam(this, "token", "");
        String binding = getIntent().getStringExtra("BINDING");
        // freetime is used only to fill the first-free text.
        String freetime = getIntent().getStringExtra("PACKAGE");
        mAuthorization = getIntent().getStringExtra("PAUTHORIZATION");
        TextView title = (TextView) findViewById(R.id.text_webinding_title);
        // A TYPR of HOME gives the home title; any other value, or none, gives the account title.
        title.setText("HOME".equals(getIntent().getStringExtra("TYPR")) ? R.string.webinding_home : R.string.webinding_account);

        mLinearBinding = findViewById(R.id.linear_webinding_binding);
        mTVArea = (TextView) findViewById(R.id.text_webinding_area);
        mETAccount = (EditText) findViewById(R.id.edit_webinding_account);
        mETPassword = (EditText) findViewById(R.id.edit_webinding_password);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_webinding_area);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        TextView firstfree = (TextView) findViewById(R.id.text_webinding_firstfree);
        firstfree.setText(getString(R.string.webinding_firstfree, freetime));

        // A BINDING that is null or shorter than five characters means only the binding section
        // shows. Short-circuiting keeps charAt from running on it. Example: 10100 shows the
        // binding section and the QR code hint, and 01000 shows only the package hint.
        boolean account = binding == null || binding.length() < 5;
        setHint(mLinearBinding, account || binding.charAt(0) == '1');
        setHint(findViewById(R.id.text_webinding_combo), !account && binding.charAt(1) == '1');
        setHint(findViewById(R.id.text_webinding_qrcode), !account && binding.charAt(2) == '1');
        setHint(firstfree, !account && binding.charAt(3) == '1');
        setHint(findViewById(R.id.text_webinding_vip), !account && binding.charAt(4) == '1');
        findViewById(R.id.image_webinding_return).setOnClickListener(this);
        findViewById(R.id.text_webinding_binding).setOnClickListener(this);

        // Created before getAreaList runs, because the local post shows it straight away.
        mUploadDialog = new UploadDialog(this, "加载中");
        // The site list is fetched only when a binding is needed.
        if (mLinearBinding.getVisibility() == View.VISIBLE) {
            getAreaList();
        }
    }

    /**
     * Every hint, even a hidden one, gets this activity as its click listener. In onClick, the
     * binding section and the first-free text fall to default and do nothing.
     */
    private void setHint(View view, boolean show) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_webinding_return:
                finish();
                break;
            case R.id.text_webinding_binding:
                addBinding();
                break;
            case R.id.text_webinding_combo:
            case R.id.text_webinding_vip:
                // The package hint and the member hint both open the member purchase page in a web
                // view.
                JumpActivityUtils.jumpWebView(this, Url.mATIAIRIP + Url.getUrlNew().MENBER, "会员购买");
                break;
            case R.id.text_webinding_qrcode:
                // PAUTHORIZATION must be present and either empty, which gives 0, or an integer
                // string for parseInt.
                new QrcodeDialog(this, "".equals(mAuthorization) ? 0 : Integer.parseInt(mAuthorization)).show();
                break;
            default:
                break;
        }
    }

    /**
     * binding_areaList 可绑定的场所
     */
    private void getAreaList() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userid", mId);
        post(Url.mStirngBinding_areaList, map, new RequestDataCallback() {
            @Override
            public void onSuccess(String response) {
                // Dismissing first lets both outcomes close the loading dialog.
                mUploadDialog.dismiss();
                Account area = new Gson().fromJson(response, Account.class);
                if (area.getCode() == 1) {
                    mAreaList = area.getAreaInfo();
                    RecyclerHome adapter = new RecyclerHome(WeBinDingAccountActivity.this, null, null, mAreaList, 3);
                    adapter.setOnItemClickListener(new RecyclerHome.OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(int position, String type) {
                            selectArea(position);
                        }
                    });
                    mRecyclerView.setAdapter(adapter);
                    // 默认选中当前场所
                    for (int i = 0; i < mAreaList.size(); i++) {
                        if (mAreaList.get(i).getAreaid() == MyApplication.getApp().getSiteAreaid()) {
                            selectArea(i);
                        }
                    }
                } else {
                    showCode(area.getCode(), "获取场所失败");
                }
            }

            @Override
            public void onFailure(Throwable error) {
                mUploadDialog.dismiss();
                StringUtil.getStringUtilNew().getExceptionCode(WeBinDingAccountActivity.this, error.toString());
            }
        });
    }

    private void selectArea(int position) {
        // The id and the label change together, so the site addBinding sends is the one shown.
        mAreaid = mAreaList.get(position).getAreaid();
        mTVArea.setText(mAreaList.get(position).getAreaName());
    }

    /**
     * binding_addBinding 绑定场所账号
     */
    private void addBinding() {
        String account = mETAccount.getText().toString().trim();
        String pwd = mETPassword.getText().toString().trim();
        // Checked in order: a site must be chosen first, then the account and password must be
        // non-empty after trimming.
        if (mAreaid == -1) {
            getToast("请选择场所");
            return;
        }
        if (account.length() == 0 || pwd.length() == 0) {
            getToast("账号或密码为空");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("userid", mId);
        map.put("areaid", mAreaid);
        map.put("account", account);
        map.put("accountPwd", pwd);
        post(Url.mStirngBinding_addBinding, map, new RequestDataCallback() {
            @Override
            public void onSuccess(String response) {
                mUploadDialog.dismiss();
                try {
                    // getInt throws JSONException if code is missing or not numeric. That case is
                    // only printed; the dialog is already gone and no message appears.
                    int code = new JSONObject(response).getInt("code");
                    if (code == 1) {
                        getToast("绑定成功");
                        sendBroadcast(new Intent("WIFICCOUNT-OK"));
                        mLinearBinding.setVisibility(View.GONE);
                        // The binding section is hidden first. hasHint checks only the other four
                        // hints, so the page closes when none of them is visible and otherwise
                        // stays open.
                        if (!hasHint()) {
                            finish();
                        }
                    } else {
                        showCode(code, "绑定失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                mUploadDialog.dismiss();
                StringUtil.getStringUtilNew().getExceptionCode(WeBinDingAccountActivity.this, error.toString());
            }
        });
    }

    /**
     * @return 是否还有没满足的条件
     */
    private boolean hasHint() {
        // Returns true at the first visible hint. The binding section is not in this list.
        int[] ids = {R.id.text_webinding_combo, R.id.text_webinding_qrcode, R.id.text_webinding_firstfree,
                R.id.text_webinding_vip};
        for (int id : ids) {
            if (findViewById(id).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each request shows the shared loading dialog before handing off to BaseActivity's post with
     * this id and token. Every callback above dismisses it.
     */
    private void post(String keyword, HashMap<String, Object> map, RequestDataCallback callback) {
        mUploadDialog.show();
        post(keyword, map, mId, mToken, callback);
    }
}
