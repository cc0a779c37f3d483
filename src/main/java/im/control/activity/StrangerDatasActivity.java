package im.control.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.text.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import im.View.HeaderView;
import im.data.sp.ImSPDatasUtil;
import im.model.AltairIMClient;
import im.server.network.request.AltairIMRequest;
import im.server.parse.ImParseResponseDatas;
import im.server.response.MsgBean;
import im.utils.AltairIMLogUtil;
import im.utils.ImUseOtherAPI;

import java.util.HashMap;
import java.util.Map;

import util.HomeUtil;

/**
 * 陌生人详情：头像、昵称、帐号，可发送好友申请
 */
public class StrangerDatasActivity extends ImBaseDetailsActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAltairIMLogUtil.logInfo("onCreate", AltairIMLogUtil.PassagewayType.IN, new String[0], new String[0]);
        setContentView(R.layout.im_activity_stranger_datas);
        super.initDatas();
        HeaderView headerView = new HeaderView(this);
        headerView.initPageName(getString(R.string.im_details));
        ImageView head = (ImageView) findViewById(R.id.im_iv_stranger_head);
        ImageLoader.getInstance().displayImage(mHeadurl, head,
                HomeUtil.getHemeUtilNew().getDisplayImageOptions(true, R.mipmap.ic_launcher));
        ((TextView) findViewById(R.id.im_tv_stranger_name)).setText(mName);
        ((TextView) findViewById(R.id.im_tv_stranger_account)).setText(mId);
        Button addFriend = (Button) findViewById(R.id.im_bt_add_friend);
        addFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestIMServerAddFriend();
            }
        });
    }

    /**
     * 请求加为好友
     */
    private void requestIMServerAddFriend() {
        final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(this, getString(R.string.im_send_loading));
        Map<String, Object> p = new HashMap<>();
        p.put("userid", ImSPDatasUtil.getInstance().getLocalUserid(this));
        p.put("friendid", mId);
        AltairIMRequest.getInstance().doPostIm(StrangerDatasActivity.class, AltairIMRequest.URL_ADD_FRIEND, p,
                new AltairIMClient.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        dialog.dismiss();
                        MsgBean bean = ImParseResponseDatas.getInstance().parseObject(response, MsgBean.class);
                        if (bean != null && 1 == bean.getCode()) {
                            toast(getString(R.string.im_send_succeed));
                        } else if (bean != null && bean.getMsg() != null) {
                            toast(bean.getMsg());
                        } else {
                            toast(getString(R.string.im_send_failure));
                        }
                    }

                    @Override
                    public void onError(String error) {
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
