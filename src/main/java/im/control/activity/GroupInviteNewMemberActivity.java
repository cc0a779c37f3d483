/*
 * Lists the logged-in user's friends who are not yet members of a group and sends the server an
 * invitation for the ones ticked. Loading takes two steps chained through callbacks:
 * requestIMServerFriendsList fetches friend ids and filters out members, then requestUserInfo
 * fetches their nicknames and fills the list. One loading dialog spans both steps and is dismissed
 * by whichever step ends the chain. mDatas and the adapter are filled in the same order, so
 * ListView position i matches mDatas index i. requestIMServerInvite relies on this when turning
 * checked positions into user ids.
 */
package im.control.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.administrator.text.R;

import im.View.HeaderView;
import im.bean.GroupBean;
import im.data.sp.ImSPDatasUtil;
import im.model.AltairIMClient;
import im.server.network.request.AltairIMRequest;
import im.server.parse.ImParseResponseDatas;
import im.server.response.UserInfoListBean;
import im.utils.AltairIMLogUtil;
import im.utils.GroupUtil;
import im.utils.ImUseOtherAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请好友入群：列出不在该群中的好友，勾选后发送邀请(被邀请人在群通知中同意)
 */
public class GroupInviteNewMemberActivity extends ImBaseActivity {

    private GroupBean mGb;
    private String mLoginId;
    private ListView mFriendList;
    /**
     * Holds the user record behind each list row, in row order; only the nicknames go into
     * mAdapter.
     */
    private List<UserInfoListBean.UserinfoBean> mDatas = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAltairIMLogUtil.logInfo("onCreate", AltairIMLogUtil.PassagewayType.IN, new String[0], new String[0]);
        setContentView(R.layout.im_activity_group_invite_new_member);
        mGb = getIntent().getParcelableExtra("GroupBean");
        mLoginId = ImSPDatasUtil.getInstance().getLocalUserid(this);
        initView();
        requestIMServerFriendsList();
    }

    private void initView() {
        HeaderView headerView = new HeaderView(this);
        headerView.initPageName(getString(R.string.im_pop_invite));
        headerView.initRightTextView(getString(R.string.im_invite), new HeaderView.HeadViewOnClickListener() {
            @Override
            public void onClick() {
                requestIMServerInvite();
            }
        });
        mFriendList = (ListView) findViewById(R.id.im_lv_invite_friends);
        // Multiple choice mode makes the ListView keep a checked state per position, which
        // getCheckedItemPositions reads back when inviting.
        mFriendList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mFriendList.setEmptyView(findViewById(R.id.im_tv_no_friend_to_invite));
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        mFriendList.setAdapter(mAdapter);
    }

    /**
     * 请求好友列表 {code, list:[好友id]}
     */
    private void requestIMServerFriendsList() {
        final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(this, getString(R.string.im_loading));
        Map<String, Object> params = new HashMap<>();
        params.put("userid", mLoginId);
        AltairIMRequest.getInstance().doPostIm(GroupInviteNewMemberActivity.class, AltairIMRequest.URL_FRIENDS_LIST, params,
                new AltairIMClient.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        List<String> ids = ImParseResponseDatas.getInstance().parseFriendsListBean(response);
                        ArrayList<String> inviteIds = new ArrayList<>();
                        if (ids != null) {
                            // Each id must be numeric, since it is parsed to int for the
                            // membership check against mGb.
                            for (String id : ids) {
                                // 已在群中的好友不再邀请
                                if (!GroupUtil.getInstance().confirmIsInThisGroup(Integer.parseInt(id), mGb)) {
                                    inviteIds.add(id);
                                }
                            }
                        }
                        // With no friend left to invite, the dialog is closed here and the empty
                        // view stays visible; otherwise it stays open and requestUserInfo closes
                        // it.
                        if (inviteIds.size() == 0) {
                            dialog.dismiss();
                        } else {
                            requestUserInfo(inviteIds, dialog);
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
     * 请求好友的昵称
     */
    private void requestUserInfo(List<String> ids, final Dialog dialog) {
        AltairIMRequest.getInstance().requestUserInfo(ids, new AltairIMRequest.ImRequestCallBack() {
            @Override
            public void onSucceed(Object response) {
                dialog.dismiss();
                List<UserInfoListBean.UserinfoBean> datas = ImParseResponseDatas.getInstance().parseUserInfoListBean(response);
                // A null parse result shows the failure toast and leaves the list empty.
                if (datas == null) {
                    toast(getString(R.string.im_loading_failure));
                    return;
                }
                mDatas.addAll(datas);
                for (UserInfoListBean.UserinfoBean ub : datas) {
                    mAdapter.add(ub.getNickname());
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
     * 请求服务器邀请勾选的好友，invited 为逗号分隔的用户id
     */
    private void requestIMServerInvite() {
        StringBuilder sb = new StringBuilder();
        SparseBooleanArray checked = mFriendList.getCheckedItemPositions();
        // Positions are scanned up to mDatas.size(). For example, with rows 0 and 2 ticked and
        // user ids 11, 12 and 13, invited becomes "11,13".
        for (int i = 0; i < mDatas.size(); i++) {
            if (checked.get(i)) {
                // A comma is written only before the second and later ids, so the string has no
                // leading or trailing comma.
                if (sb.length() > 0) sb.append(",");
                sb.append(mDatas.get(i).getUserid());
            }
        }
        // With nothing ticked, a hint is shown and no request is sent.
        if (sb.length() == 0) {
            toast(getString(R.string.im_invite_choose_tip));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userid", mLoginId);
        params.put("groupnumber", mGb.getGroupid());
        params.put("groupname", mGb.getGroupname());
        params.put("invited", sb.toString());
        // sendRequest in ImBaseActivity shows the loading dialog and the result toasts; this page
        // closes only when the server confirms the invitation.
        sendRequest(AltairIMRequest.URL_GROUP_INVITE_NEW_MEMBER, params, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAltairIMLogUtil.logInfo("onDestroy", AltairIMLogUtil.PassagewayType.OUT, new String[0], new String[0]);
    }
}
