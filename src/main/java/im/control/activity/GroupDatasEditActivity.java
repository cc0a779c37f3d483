/*
 * Lets a user edit a group's name and introduction and save them to the IM server. onCreate reads
 * the GroupBean passed under "groupinfo", and initView fills both fields from it. The header's
 * right-hand button checks the name and calls requestIMServerUpdateGroupDatas. Only after the
 * server answers with code 1 are the new values written into that same GroupBean, which is
 * returned with result code 1 as the page closes. Any other answer, or a network error, only shows
 * a failure toast and keeps the page open for another try.
 */
package im.control.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;

import com.example.administrator.text.R;

import im.View.HeaderView;
import im.bean.GroupBean;
import im.data.sp.ImSPDatasUtil;
import im.model.AltairIMClient;
import im.server.network.request.AltairIMRequest;
import im.server.parse.ImParseResponseDatas;
import im.server.response.MsgBean;
import im.utils.AltairIMLogUtil;
import im.utils.ImUseOtherAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑群资料：群名称与群简介。成功后以结果码1返回 "groupinfo"(新的群名称与群简介)
 */
public class GroupDatasEditActivity extends ImBaseActivity {

    private GroupBean mGb;
    private EditText mGroupName;
    private EditText mGroupIntroduce;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAltairIMLogUtil.logInfo("onCreate", AltairIMLogUtil.PassagewayType.IN, new String[0], new String[0]);
        setContentView(R.layout.im_activity_group_datas_edit);
        // The extra must be present, because initView reads the name and introduction from mGb
        // straight away.
        mGb = getIntent().getParcelableExtra("groupinfo");
        initView();
    }

    private void initView() {
        HeaderView headerView = new HeaderView(this);
        headerView.initPageName(getString(R.string.im_edit_group_datas));
        mGroupName = (EditText) findViewById(R.id.im_et_group_name);
        mGroupIntroduce = (EditText) findViewById(R.id.im_et_group_introduce);
        mGroupName.setText(mGb.getGroupname());
        mGroupIntroduce.setText(mGb.getGroupIntroduce());
        headerView.initRightTextView(getString(R.string.im_accomplish), new HeaderView.HeadViewOnClickListener() {
            @Override
            public void onClick() {
                // The name is trimmed before the empty check, so a name of only spaces counts as
                // empty and no request is sent; the introduction may be empty.
                String name = mGroupName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    toast(getString(R.string.im_group_name_empty));
                } else {
                    requestIMServerUpdateGroupDatas(name, mGroupIntroduce.getText().toString().trim());
                }
            }
        });
    }

    /**
     * 请求服务器修改群资料
     */
    private void requestIMServerUpdateGroupDatas(final String name, final String introduce) {
        // The loading dialog is shown before the request and dismissed first in both callbacks, so
        // it closes whatever the outcome.
        final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(this, getString(R.string.im_commit_loading));
        Map<String, Object> params = new HashMap<>();
        // groupnumber takes the group id, and userid takes the locally stored id of the logged-in
        // user.
        params.put("groupnumber", mGb.getGroupid());
        params.put("userid", ImSPDatasUtil.getInstance().getLocalUserid(this));
        params.put("groupname", name);
        params.put("groupdescription", introduce);
        AltairIMRequest.getInstance().doPostIm(GroupDatasEditActivity.class,
                AltairIMRequest.URL_UPDATE_GROUP_DATAS, params, new AltairIMClient.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        dialog.dismiss();
                        MsgBean bean = ImParseResponseDatas.getInstance().parseObject(response, MsgBean.class);
                        // Success needs a parsed MsgBean with code 1; a response that cannot be
                        // parsed gives null and falls to the failure toast.
                        if (bean != null && 1 == bean.getCode()) {
                            toast(getString(R.string.im_commit_success));
                            mGb.setGroupname(name);
                            mGb.setGroupIntroduce(introduce);
                            Intent intent = new Intent();
                            intent.putExtra("groupinfo", mGb);
                            setResult(1, intent);
                            finish();
                        } else {
                            toast(getString(R.string.im_commit_failure));
                        }
                    }

                    @Override
                    public void onError(String error) {
                        dialog.dismiss();
                        toast(getString(R.string.im_commit_failure));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAltairIMLogUtil.logInfo("onDestroy", AltairIMLogUtil.PassagewayType.OUT, new String[0], new String[0]);
    }
}
