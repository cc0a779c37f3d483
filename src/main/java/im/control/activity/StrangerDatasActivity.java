/*
 * Shows a non-friend user's avatar, nickname and id, taken from the intent by the inherited
 * initDatas, and sends a friend request when the button is pressed. initDatas has to run before
 * the views are bound, because the bindings read mHeadurl, mName and mId.
 */
package im.control.activity;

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
import im.server.network.request.AltairIMRequest;
import im.utils.AltairIMLogUtil;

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
        // This must stay ahead of the bindings below. Called any later, they would display the
        // null defaults.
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
        Map<String, Object> params = new HashMap<>();
        // The request pairs the local user id with mId. mId stays null if the page opened without
        // a conversation extra.
        params.put("userid", ImSPDatasUtil.getInstance().getLocalUserid(this));
        params.put("friendid", mId);
        // The inherited sendRequest gets null as its third argument, so no extra handling is added
        // here.
        sendRequest(AltairIMRequest.URL_ADD_FRIEND, params, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAltairIMLogUtil.logInfo("onDestroy", AltairIMLogUtil.PassagewayType.OUT, new String[0], new String[0]);
    }
}
