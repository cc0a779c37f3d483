/*
 * Lets the group owner dissolve a group after confirming in a dialog. onCreate takes the GroupBean
 * passed under "GroupBean". The dissolve button opens an AlertDialog whose confirm button calls
 * requestIMServerDissolveGroup, while cancel just closes it. On a code 1 reply the page returns
 * "exit" = true with result code 1, so the caller can close its own pages for the group. Otherwise
 * it stays open and shows the server's message or a generic failure.
 */
package im.control.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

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
 * 群主解散群。解散成功后以结果码1返回 "exit" = true
 */
public class GroupDissolveActivity extends ImBaseActivity {

    private GroupBean mGb;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAltairIMLogUtil.logInfo("onCreate", AltairIMLogUtil.PassagewayType.IN, new String[0], new String[0]);
        setContentView(R.layout.im_activity_group_dissolve);
        // mGb is only read when the request is built, so a missing extra shows up only after the
        // user confirms.
        mGb = getIntent().getParcelableExtra("GroupBean");
        HeaderView headerView = new HeaderView(this);
        headerView.initPageName(getString(R.string.im_dissolve_group));
        Button dissolve = (Button) findViewById(R.id.im_bt_dissolve_group);
        dissolve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(GroupDissolveActivity.this);
                builder.setMessage(getString(R.string.im_dissolve_tip));
                // A null listener on the negative button just dismisses the dialog without sending
                // any request.
                builder.setNegativeButton(getString(R.string.im_cancel), null);
                builder.setPositiveButton(getString(R.string.im_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirm dialog is dismissed before the request starts, so only the
                        // loading dialog remains on screen.
                        dialog.dismiss();
                        requestIMServerDissolveGroup();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * 请求服务器解散该群
     */
    private void requestIMServerDissolveGroup() {
        final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(this, getString(R.string.im_send_loading));
        Map<String, Object> params = new HashMap<>();
        // The request carries the group id as groupnumber and the locally stored user id as
        // userid.
        params.put("groupnumber", mGb.getGroupid());
        params.put("userid", ImSPDatasUtil.getInstance().getLocalUserid(this));
        AltairIMRequest.getInstance().doPostIm(GroupDissolveActivity.class,
                AltairIMRequest.URL_DISSOLVE_GROUP, params, new AltairIMClient.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        dialog.dismiss();
                        MsgBean bean = ImParseResponseDatas.getInstance().parseObject(response, MsgBean.class);
                        // There are three outcomes. Code 1 finishes with the exit result. A parsed
                        // reply with any other code shows its msg when there is one. A null reply
                        // or a null msg falls back to the generic send-failure text.
                        if (bean != null && 1 == bean.getCode()) {
                            toast(getString(R.string.im_dissolve_succeed));
                            Intent intent = new Intent();
                            intent.putExtra("exit", true);
                            setResult(1, intent);
                            finish();
                        } else if (bean != null && bean.getMsg() != null) {
                            toast(bean.getMsg());
                        } else {
                            toast(getString(R.string.im_send_failure));
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // Network errors never finish the page, so the user can confirm again.
                        dialog.dismiss();
                        toast(getString(R.string.im_send_failure));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAltairIMLogUtil.logInfo("onDestroy", AltairIMLogUtil.PassagewayType.OUT, new String[0], new String[0]);
    }
}
