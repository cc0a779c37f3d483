/*
 * Shows the logged-in user's friend list, a red dot for unverified friend requests, and entry rows
 * for those requests and for group chats. When the host activity is created, the fragment
 * registers a broadcast receiver and fills the shared mDatas list from the local database. It then
 * asks the server for friend ids, stores them as relations, requests their profiles, replaces
 * mDatas and saves the profiles. Add and delete broadcasts run the server request again.
 * New-request broadcasts re-read the red-dot flag from shared preferences.
 */
package im.control.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.administrator.text.R;

import im.bean.AltairIMConversation;
import im.bean.BaseUserBean;
import im.bean.FriendsBean;
import im.control.adapter.FriendsListAdapter;
import im.data.db.AltairIMDBManager;
import im.data.sp.ImSPDatasUtil;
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
 * -- 简述 --
 * 联系人主界面
 */
public class LinkMainFragment extends AltairIMFragment implements View.OnClickListener {
    //接收到删除好友的广播
    public static final String ACTION_DELETE_FRIEND = "action_delete_friend";
    //接收到添加好友的广播
    public static final String ACTION_ADD_FRIEND    = "action_add_friend";
    //接收到新的好友请求
    public static final String ACTION_NEW_FRIEND_REQUEST = "action_new_friend_request";

    private ListView mFriendList;//好友的列表
    /**
     * The adapter is built over this same list and the item click handler indexes it by position,
     * so list order must match what the rows show.
     */
    private List<UserInfoListBean.UserinfoBean> mDatas = new ArrayList<>();//出现在好友列表中的数据

    private FriendsListAdapter mFriendsListAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mAltairIMLogUtil.logInfo("onCreateView",AltairIMLogUtil.PassagewayType.IN,new String[]{},new String[]{});
        return inflater.inflate(R.layout.im_fragment_linkman,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //未验证的请求
        RelativeLayout unConfiredMsgClick = (RelativeLayout) view.findViewById(R.id.im_rl_unconfired_msg_click);
        unConfiredMsgClick.setOnClickListener(this);

        // mRedDot must be assigned before showNewFriendStatue runs, since that method dereferences
        // it; the receiver calls the same method later.
        mRedDot = (ImageView) view.findViewById(R.id.im_iv_red_dot);
        showNewFriendStatue();
        //群聊
        RelativeLayout group = (RelativeLayout) view.findViewById(R.id.im_rl_group_conversation_click);
        group.setOnClickListener(this);

        //好友列表
        mFriendList = (ListView) view.findViewById(R.id.im_lv_hail_fellow_list);
    }

    //显示是否有新朋友需要验证，以红点方式展示
    private ImageView mRedDot;
    private void showNewFriendStatue() {
        // The flag comes from shared preferences for the current activity; true shows the dot and
        // false hides it with GONE, so it takes no layout space.
        boolean isNewFriend = ImSPDatasUtil.getInstance().getLocalNewFriendStatue(getActivity());
        if(isNewFriend)
            mRedDot.setVisibility(View.VISIBLE);
        else
            mRedDot.setVisibility(View.GONE);
    }

    //设置好友列表如何显示以及列表的点击监听
    private void setFriendListViewShow(){
        // Called after the local load and again after profiles arrive from the server; each call
        // makes a new adapter over mDatas and replaces the click listener.
        mFriendsListAdapter = new FriendsListAdapter(getActivity(),mDatas);
        mFriendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows map one to one onto mDatas, so the clicked position picks the friend whose
                // id, nickname and head url are copied into a conversation for the details page.
                UserInfoListBean.UserinfoBean bean = mDatas.get(position);
                AltairIMConversation conversation = new AltairIMConversation();
                conversation.setHeadurl(bean.getHeadurl());
                conversation.setUserid(bean.getUserid());
                conversation.setNickname(bean.getNickname());

                JumpToOtherPage.jumpToFriendDatasActivity(getActivity(),conversation);
            }
        });
        mFriendList.setAdapter(mFriendsListAdapter);
    }

    ////////////////////////////////获取好友列表////////////////////////////////
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The receiver is registered first, then stored friends are shown, and only then is the
        // server queried, so the list is not empty while the loading dialog is up.
        super.onActivityCreated(savedInstanceState);
        //注册广播
        registReceiver(getActivity());
        //加载数据库中好友列表
        loadLocalFriendsList();
        //获取后台的好友列表
        requestFriendsList(getActivity());
    }

    /**
     * 获取好友列表并设置到当前页面显示
     * @param activity
     */
    private void requestFriendsList(Activity activity) {
        // While the fragment is added, every path closes this dialog: the null-parse branch,
        // onError, or both callbacks of requestUserInfo once friend ids are found. An answer that
        // comes after the fragment left its activity is dropped.
        final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(getActivity(),"正在加载");
        // The login id is captured by the callbacks and keys both the database handle and the
        // owner column of each stored relation.
        String loginId = ImSPDatasUtil.getInstance().getLocalUserid(activity);
        Map<String,Object> params = new HashMap<>();
        params.put("userid",loginId);

        AltairIMRequest.getInstance().doPostIm(LinkMainFragment.class,
                AltairIMRequest.URL_FRIENDS_LIST,
                params, new AltairIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // getString and getActivity need an attached fragment; answers that arrive after
                // detaching return here without touching the UI.
                if (!isAdded()) return;
                List<String> friendIds = ImParseResponseDatas.getInstance().parseFriendsListBean(response);
                // A null parse result counts as no friends; the list is cleared if an adapter
                // already shows it.
                if(friendIds == null) {
                    dialog.dismiss();

                    if (mFriendsListAdapter != null) {
                        mDatas.clear();
                        mFriendsListAdapter.notifyDataSetChanged();
                    }
                }else{
                    //添加数据库
                    AltairIMDBManager manager = new AltairIMDBManager(getActivity(),loginId);
                    ArrayList<FriendsBean> friends=new ArrayList<>();
                    for(String friendId:friendIds){
                        FriendsBean friend=new FriendsBean();
                        friend.setId(Integer.parseInt(friendId));
                        // For an id already stored, addUserRelation only updates the remark
                        // column, so this null reaches that row as its remark.
                        friend.setRemark(null);
                        friend.setRelationType(FriendsBean.RelationType.FRIENDS);
                        friends.add(friend);
                    }
                    manager.addUserRelation(loginId,friends);
                    manager.closeDB();
                    //读取用户信息
                    requestUserInfo(friendIds, dialog,loginId);
                }
            }

            @Override
            public void onError(String error) {
                if (!isAdded()) return;
                dialog.dismiss();
                Toast.makeText(activity, getString(R.string.im_loading_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //请求好友信息并显示在界面上
    private void requestUserInfo(List<String> friendids, final Dialog dialog,final String loginid) {
            AltairIMRequest.getInstance().requestUserInfo(friendids, new AltairIMRequest.ImRequestCallBack() {
                @Override
                public void onSucceed(Object result) {
                    if (!isAdded()) return;
                    // The result is turned into a string and parsed; only code 1 replaces mDatas,
                    // and any other code leaves the shown list as it was and just closes the
                    // dialog.
                    UserInfoListBean userInfo = ImParseResponseDatas.getInstance().
                            parseObject(String.valueOf(result), UserInfoListBean.class);
                    if (userInfo.getCode() == 1) {
                        mDatas.clear();
                        mDatas.addAll(userInfo.getUserinfo());
                        // The adapter is rebuilt before saving, so the screen reflects the server
                        // list even if the database write fails.
                        setFriendListViewShow();
                        //添加到数据库
                        AltairIMDBManager manager=new AltairIMDBManager(getActivity(),loginid);
                        ArrayList<BaseUserBean> users=new ArrayList<>();
                        // Each shown friend is copied into the userinfo table, which
                        // queryAllUserRelation joins on the next local load to fill names and head
                        // urls.
                        for(UserInfoListBean.UserinfoBean info:mDatas){
                            BaseUserBean user=new BaseUserBean();
                            user.setUserid(info.getUserid());
                            user.setUserNickName(info.getNickname());
                            user.setUserHeadurl(info.getHeadurl());
                            users.add(user);
                        }
                        manager.addUserInfo(users);
                        manager.closeDB();
                    }
                    dialog.dismiss();
                }

                @Override
                public void onFailure(String error) {
                    if (!isAdded()) return;
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
                }
            });
    }

    //加载本地的好友信息
    private void loadLocalFriendsList(){
        // Rows are appended to mDatas without clearing it, so this relies on running once per
        // fragment instance before the server list replaces the contents.
        String loginid=ImSPDatasUtil.getInstance().getLocalUserid(getActivity());
        AltairIMDBManager manager=new AltairIMDBManager(getActivity(),loginid);
        ArrayList<FriendsBean> friends=manager.queryAllUserRelation(loginid);
        for(FriendsBean friend:friends){
            UserInfoListBean.UserinfoBean info=new UserInfoListBean.UserinfoBean();
            info.setUserid(friend.getId());
            // Name and head url come from the userinfo lookup inside queryAllUserRelation; friends
            // without a stored profile arrive with null values.
            info.setNickname(friend.getName());
            info.setHeadurl(friend.getHeadurl());
            mDatas.add(info);
        }
        manager.closeDB();
        setFriendListViewShow();
    }

    @Override
    public void onClick(View v) {
        // Both rows get this fragment as their listener in onViewCreated; other ids fall through
        // with no action.
        switch (v.getId()){
            case R.id.im_rl_unconfired_msg_click:
                //未验证信息详细信息界面
                JumpToOtherPage.jumpToUnConfiredMsgActivity(getActivity());
                break;
            case R.id.im_rl_group_conversation_click:
                //跳转到群聊界面
                JumpToOtherPage.jumpToGroupConversationActivity(getActivity());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must use the same context that registerReceiver used, which is the host activity in both
        // calls.
        unRegistReceiver(getActivity());
        mAltairIMLogUtil.logInfo("onDestroy",AltairIMLogUtil.PassagewayType.OUT,new String[]{},new String[]{});
    }

    //注册上面的广播并接受
    private MyReceiver myReceiver;

    private void registReceiver(Context context) {
        // Registration happens only once per instance, so a second onActivityCreated does not add
        // a duplicate receiver.
        if (myReceiver != null) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DELETE_FRIEND);
        filter.addAction(ACTION_ADD_FRIEND);
        filter.addAction(ACTION_NEW_FRIEND_REQUEST);
        myReceiver = new MyReceiver();
        context.registerReceiver(myReceiver, filter);
    }

    private void unRegistReceiver(Context context) {
        if(myReceiver != null) {
            context.unregisterReceiver(myReceiver);
        }
    }

    private class MyReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter only admits the three constants above, so each delivered action matches a
            // case.
            switch (action) {
                case LinkMainFragment.ACTION_DELETE_FRIEND:
                    // Adding and deleting both reload the full list from the server, which shows a
                    // fresh loading dialog each time.
                    requestFriendsList(getActivity());
                    break;
                case LinkMainFragment.ACTION_ADD_FRIEND:
                    requestFriendsList(getActivity());
                    break;
                case LinkMainFragment.ACTION_NEW_FRIEND_REQUEST:
                    showNewFriendStatue();
                    break;
            }
        }

    }
}
