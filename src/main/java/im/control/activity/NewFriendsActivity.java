/*
 * Shows pending friend requests and lets the user accept them. Loading chains two requests: the
 * new-friends call returns applicant ids, then requestUserInfo fetches their nicknames and avatars
 * into mDatas. FriendsListAdapter renders straight from that same list. Each load also clears the
 * stored new-friend flag and notifies about it. Accepting posts userid and friendid, drops the row
 * on success and notifies the friend list. A broadcast with ACTION_REFRESH reloads the list; its
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package im.control.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.administrator.text.R;

import im.View.HeaderView;
import im.control.adapter.FriendsListAdapter;
import im.data.sp.ImSPDatasUtil;
import im.model.AltairIM;
import im.model.AltairIMClient;
import im.server.network.request.AltairIMRequest;
import im.server.parse.ImParseResponseDatas;
import im.server.response.UserInfoListBean;
import im.utils.AltairIMLogUtil;
import im.utils.ImUseOtherAPI;
import im.utils.JumpToOtherPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新的朋友：未处理的好友申请 {code, list:[申请人id]}，点击同意后加为好友。
 * 进入页面即清除新朋友的红点标记；收到 action_refresh 广播时重新加载
 */
public class NewFriendsActivity extends ImBaseActivity {

    /**
     * Intent action the receiver listens for. Sending a broadcast with it reloads the list while
     * this page is alive.
     */
    public static final String ACTION_REFRESH = "action_refresh";

    private ListView mNewFriendsList;
    /**
     * The adapter holds this same list object, so every update clears and refills it in place.
     * Assigning a new list here would leave the adapter showing the old one.
     */
    private List<UserInfoListBean.UserinfoBean> mDatas = new ArrayList<>();
    private FriendsListAdapter mAdapter;
    private String mLoginId;

    /**
     * Reloads the whole list whenever an ACTION_REFRESH broadcast arrives, running the same
     * two-step load as onCreate.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestIMServerNewFriends();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAltairIMLogUtil.logInfo("onCreate", AltairIMLogUtil.PassagewayType.IN, new String[0], new String[0]);
        setContentView(R.layout.im_activity_new_friends);
        // Read once and used as userid in both the list request and the accept request.
        mLoginId = ImSPDatasUtil.getInstance().getLocalUserid(this);
        initView();
        // Registered before the first load so a refresh sent during it is not missed. It must stay
        // paired with the unregister in onDestroy.
        registerReceiver(mReceiver, new IntentFilter(ACTION_REFRESH));
        requestIMServerNewFriends();
    }

    private void initView() {
        HeaderView headerView = new HeaderView(this);
        headerView.initPageName(getString(R.string.im_new_friends));
        headerView.initRightTextView(getString(R.string.im_add_friends), new HeaderView.HeadViewOnClickListener() {
            @Override
            public void onClick() {
                JumpToOtherPage.jumpToAddFriendsActivity(NewFriendsActivity.this);
            }
        });
        mNewFriendsList = (ListView) findViewById(R.id.im_lv_new_friends);
        // The empty view shows whenever mDatas has no rows, including after a reply that parses to
        // null.
        mNewFriendsList.setEmptyView(findViewById(R.id.im_tv_no_new_friends));
        mAdapter = new FriendsListAdapter(this, mDatas);
        mNewFriendsList.setAdapter(mAdapter);
        mNewFriendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mDatas directly because this ListView has no header rows. The
                // bean is captured final so the confirm button accepts exactly the tapped
                // applicant.
                final UserInfoListBean.UserinfoBean bean = mDatas.get(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(NewFriendsActivity.this);
                builder.setMessage(getString(R.string.im_agree_add_friend_tip, bean.getNickname()));
                builder.setNegativeButton(getString(R.string.im_cancel), null);
                builder.setPositiveButton(getString(R.string.im_item_agree), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestIMServerAgreeAddFriend(bean);
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * 请求好友申请列表，已看过的申请不再提示红点
     */
    private void requestIMServerNewFriends() {
        // The flag is cleared before the request is sent, so the red dot disappears even when
        // loading then fails.
        ImSPDatasUtil.getInstance().setLocalNewFriendStatue(this, false);
        AltairIM.getInstance().notifyNewFriendStatue(this);
        // This dialog is handed to requestUserInfo, so it stays up across both requests and is
        // dismissed on each ending branch.
        final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(this, getString(R.string.im_loading));
        Map<String, Object> params = new HashMap<>();
        params.put("userid", mLoginId);
        AltairIMRequest.getInstance().doPostIm(NewFriendsActivity.class, AltairIMRequest.URL_NEW_FRIENDS, params,
                new AltairIMClient.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        List<String> ids = ImParseResponseDatas.getInstance().parseFriendsListBean(response);
                        // A null parse result is treated as no pending requests. The list is
                        // emptied without a toast rather than reported as an error.
                        if (ids == null) {
                            dialog.dismiss();
                            mDatas.clear();
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // The dialog is deliberately left open here; requestUserInfo dismisses
                            // it when the second request finishes.
                            requestUserInfo(ids, dialog);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        dialog.dismiss();
                        toast(getString(R.string.im_loading_failure));
                    }
                });
    }

    /**
     * 请求申请人的昵称与头像
     */
    private void requestUserInfo(List<String> ids, final Dialog dialog) {
        AltairIMRequest.getInstance().requestUserInfo(ids, new AltairIMRequest.ImRequestCallBack() {
            @Override
            public void onSucceed(Object response) {
                dialog.dismiss();
                // A null result shows a failure toast and keeps the rows already shown. Otherwise
                // the new rows replace the old ones in place.
                List<UserInfoListBean.UserinfoBean> datas = ImParseResponseDatas.getInstance().parseUserInfoListBean(response);
                if (datas == null) {
                    toast(getString(R.string.im_loading_failure));
                } else {
                    mDatas.clear();
                    mDatas.addAll(datas);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                dialog.dismiss();
                toast(getString(R.string.im_loading_failure));
            }
        });
    }

    /**
     * 同意加为好友，成功后通知好友列表刷新
     */
    private void requestIMServerAgreeAddFriend(final UserInfoListBean.UserinfoBean bean) {
        final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(this, getString(R.string.im_send_loading));
        Map<String, Object> params = new HashMap<>();
        params.put("userid", mLoginId);
        // friendid is the applicant's userid taken from the bean captured at tap time.
        params.put("friendid", bean.getUserid());
        AltairIMRequest.getInstance().doPostIm(NewFriendsActivity.class, AltairIMRequest.URL_AGREE_ADD_FRIEND, params,
                new AltairIMClient.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        dialog.dismiss();
                        // A true result from parseMsgBean means the server accepted; only then is
                        // the row removed and the friend list notified.
                        if (ImParseResponseDatas.getInstance().parseMsgBean(response)) {
                            toast(getString(R.string.im_agree_succeed));
                            // List.remove(Object) drops the first element equal to the captured
                            // bean.
                            mDatas.remove(bean);
                            mAdapter.notifyDataSetChanged();
                            AltairIM.getInstance().notifyFriendlistAdd(NewFriendsActivity.this);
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
        // Matches the registerReceiver call in onCreate, so no broadcast reaches the page after it
        // is destroyed.
        unregisterReceiver(mReceiver);
        mAltairIMLogUtil.logInfo("onDestroy", AltairIMLogUtil.PassagewayType.OUT, new String[0], new String[0]);
    }
}
