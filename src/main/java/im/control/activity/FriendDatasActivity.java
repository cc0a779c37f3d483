/*
 * Shows a friend's detail screen with two actions, sending a message and deleting the friend. Both
 * actions first ask the IM server whether the logged-in user and mId are friends, showing a
 * loading dialog that each callback dismisses. If they are friends, send opens a private chat and
 * delete posts a deletion request; otherwise both show a not-friend tip. A successful deletion
 * notifies the friend list and new-friend screens, clears the private messages, removes the local
 * friend records and closes the screen. mId and mName come from the base class.
 */
package im.control.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.administrator.text.R;

import im.View.HeaderView;
import im.bean.AltairIMConversation;
import im.data.db.AltairIMDBManager;
import im.data.sp.ImSPDatasUtil;
import im.model.AltairIM;
import im.model.AltairIMClient;
import im.server.network.request.AltairIMRequest;
import im.server.parse.ImParseResponseDatas;
import im.utils.AltairIMLogUtil;
import im.utils.ImUseOtherAPI;
import im.utils.JudgeFriend;

import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Map;

import view.diaLogView.UploadDialog;

/**
 * 好友详情
 * */
public class FriendDatasActivity extends ImBaseDetailsActivity implements View.OnClickListener {

    /**
     * onCreate 初始化
     * */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //记录日志信息
        mAltairIMLogUtil.logInfo("onCreate",
                AltairIMLogUtil.PassagewayType.IN,
                new String[]{},new String[]{});
        // The layout must be set before initView, because findViewById only finds views once it
        // exists.
        setContentView(R.layout.im_activity_friend_datas);
        //好友详情数据初始化
        super.initDatas();
        // Runs after super.initDatas, so the click handlers wired here can rely on mId and mName.
        initView();
    }
    /**
     * 初始化控件
     */
    private void initView() {
        //初始化头布局
        HeaderView headerView = new HeaderView(this);
        headerView.initPageName(getString(R.string.im_details));

        //消息点击 监听
        LinearLayout sendMsg = (LinearLayout) findViewById(R.id.im_friends_datas_ll_send_msg_click);
        // Both action rows share this activity's onClick, which tells them apart by view id.
        sendMsg.setOnClickListener(this);
        //删除好友
        LinearLayout deleteFriend = (LinearLayout) findViewById(R.id.im_friends_datas_ll_delete_friend_click);
        deleteFriend.setOnClickListener(this);
    }

    /**
     * 设置控件的点击事件
     */
    @Override
    public void onClick(View view) {
        // Each branch shows its own loading dialog and re-asks the server about friendship instead
        // of trusting any cached state.
        switch (view.getId()) {
            /**
             * 发送消息的点击事件
             * */
            case R.id.im_friends_datas_ll_send_msg_click :
                //确认是否  是好友 回调处理点击事件
                confirmIsFriend();
                // Friendship checking and the chat start both happen asynchronously inside
                // confirmIsFriend.
                break;
            /**
             * 删除好友
             */
            case R.id.im_friends_datas_ll_delete_friend_click :
                //对话框
                final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(this,getResources().getString(R.string.im_loading));
                //用户id
                final String loginId = ImSPDatasUtil.getInstance().getLocalUserid(this);
                //确认是否是好友
                AltairIMRequest.getInstance().requestConfirmIsFriend(loginId, mId, new AltairIMRequest.ImRequestCallBack() {
                    //请求成功 回调
                    @Override
                    public void onSucceed(Object result) {
                        //关闭对话框
                        dialog.dismiss();
                        //检测是否是 好友
                        boolean isFriend = JudgeFriend.getInstance().isFriend(result);
                        //是好友
                        if(isFriend) {
                            //执行删除请求
                            deleteRequest(mId);
                        }else {
                            //提示不是好友逻辑
                            JudgeFriend.getInstance().tipIsNotFriends(FriendDatasActivity.this,loginId, mId);
                        }
                    }
                    //请求失败  回调
                    @Override
                    public void onFailure(String error) {
                        //关闭对话框
                        dialog.dismiss();
                        //Toast提示
                        Toast.makeText(FriendDatasActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
                // The deletion post is sent only from the success branch after the server confirms
                // friendship. A failed check only shows a toast.
                break;
        }
    }

    /**
     * 确认是否是好友
     * */
    private void confirmIsFriend() {
        //使用对话框
        final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(this,getResources().getString(R.string.im_loading));
        //用户id
        final String loginId = ImSPDatasUtil.getInstance().getLocalUserid(this);
        //确认是否好友
        AltairIMRequest.getInstance().requestConfirmIsFriend(loginId, mId, new AltairIMRequest.ImRequestCallBack() {
            // The dialog is dismissed before branching, so it closes whether or not the user turns
            // out to be a friend.
            @Override
            public void onSucceed(Object result) {
                //关闭对话框
                dialog.dismiss();
                //判断是否是好友
                boolean isFriend = JudgeFriend.getInstance().isFriend(result);
                // JudgeFriend parses the raw result. True opens a private chat titled with mName,
                // and false shows the not-friend tip built from both ids.
                if(isFriend) {
                    //开启私聊
                    AltairIM.getInstance().startPrivateChat(FriendDatasActivity.this,mId,mName);
                }else {
                    //提示不是好友方法 添加好友
                    JudgeFriend.getInstance().tipIsNotFriends(FriendDatasActivity.this,loginId,mId);
                }
            }
            // On a network failure no chat is opened and only a short toast is shown.
            @Override
            public void onFailure(String error) {
                //关闭对话框
                dialog.dismiss();
                //Toast提示
                Toast.makeText(FriendDatasActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 删除请求的操作
     * @param friendId
     *            要删除的好友id
     * */
    private void deleteRequest(String friendId) {
        //加载条显示
        final Dialog dialog = new UploadDialog(this,getResources().getString(R.string.im_loading));
        //用户id
         final String loginId =  ImSPDatasUtil.getInstance().getLocalUserid(this);
        //集合存放 网络参数
        Map<String,Object> params = new HashMap<String, Object>();
        //存放用户id
        params.put("userid",loginId);
        //存放删除好友的Id
        params.put("friendid",friendId);
        //请求ImServer 服务器地址
        AltairIMRequest.getInstance().doPostIm(FriendDatasActivity.class,
                //ImServer 删除好友的接口地址
                "http://192.168.101.202:8080/altair_chat/chat/todelete.do",params, new AltairIMClient.ResultCallback<String>() {
                    /**
                     * 请求成功之后 回调执行
                     * @param result
                     *               请求成功之后 ImServer 返回的json字符串
                     * */
                    @Override
                    public void onSuccess(String result) {
                        //关闭加载条
                        dialog.dismiss();
                        //解析返回结果
                        boolean deleteResult = ImParseResponseDatas.getInstance().parseMsgBean(result);
                        //判断请求是否有效
                        if(deleteResult) {
                            //通知 好友列表 删除成功
                            AltairIM.getInstance().notifyFriendlistDelete(FriendDatasActivity.this);
                            //通知新朋友界面刷新
                            AltairIM.getInstance().notifyNewFriendRefresh(FriendDatasActivity.this);
                            //创建私聊会话
                            AltairIMConversation altairIMConversation = new AltairIMConversation();
                            //私聊会话id
                            altairIMConversation.setUserid(Integer.parseInt(friendId));
                            //会话类型
                            altairIMConversation.setType(AltairIMConversation.ConversationType.PRIVATE);
                            //清除单聊消息  参数1：上下文   参数2：会话类型  参数3：会话对象
                            AltairIM.getInstance().clearMessages(FriendDatasActivity.this,
                                    Conversation.ConversationType.PRIVATE,
                                    altairIMConversation,
                                    new AltairIMClient.ResultCallback<Boolean>() {
                                        // The outcome of clearing the messages is not awaited. The
                                        // local database deletion, closeDB and finish below run
                                        // straight after this call is issued. The conversation
                                        // passed here was built with Integer.parseInt(friendId),
                                        // so friendId must be a decimal integer string, or
                                        // NumberFormatException is thrown earlier.
                                        @Override
                                        public void onSuccess(Boolean aBoolean) {
                                        }

                                        // The error callback gets a Boolean rather than a message
                                        // and is left empty.
                                        @Override
                                        public void onError(Boolean aBoolean) {
                                        }
                                    });

                            //本地数据库管理者
                            AltairIMDBManager manager = new AltairIMDBManager(FriendDatasActivity.this, loginId);
                            //删除与该好友的私聊消息和本地的好友列表
                            manager.deleteFriends(loginId, altairIMConversation);
                            //关闭数据库
                            manager.closeDB();
                            //退出页面
                            finish();
                        }
                    }
                    /**
                     * 请求失败 回调
                     * */
                    @Override
                    public void onError(String error) {
                        //关闭加载条
                dialog.dismiss();
                //提示加载失败
                toast(getString(R.string.im_loading_failure));
            }
        });
    }

    /**
     * onDestroy 生命周期方法
     * */
    @Override
    protected void onDestroy() {
        // Logs the exit with an OUT passage type, matching the IN entry written in onCreate.
        super.onDestroy();
        //记录日志信息
        mAltairIMLogUtil.logInfo("onDestroy",
                AltairIMLogUtil.PassagewayType.OUT,
                new String[]{},new String[]{});
    }
}
