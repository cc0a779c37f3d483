/*
 * Shows the chat screen for one conversation, whose target id, conversation type and title are
 * read from the query and last path segment of the launching intent's data URI. onCreate loads the
 * layout, reads that URI, builds the header and binds its right icon, which opens group details
 * for group chats. On destroy, if a target id exists and the locally stored chatted flag is set,
 * it posts the user id plus a group id or chat id to the IM server, then clears the flag. A result
 * for request code 10 that carries exit=true closes the screen.
 */
package im.control.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.example.administrator.text.R;

import im.View.HeaderView;
import im.data.sp.ImSPDatasUtil;
import im.model.AltairIMClient;
import im.server.network.request.AltairIMRequest;
import im.utils.AltairIMLogUtil;
import im.utils.JumpToOtherPage;

import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 消息  会话界面
 * */
public class ConversationActivity extends ImBaseActivity {

    //头布局
    private HeaderView mHeaderView;

    /**
     * 目标会话 的id值
     */
    private String mTargetId;

    /**
     * 会话的类型
     */
    private Conversation.ConversationType mConversationType;

    /**
     * 界面标题
     * */
    private String mTitle;
    /** onCreate 生命周期*/
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //记录日志信息
        mAltairIMLogUtil.logInfo("onCreate",
                AltairIMLogUtil.PassagewayType.IN,
                new String[]{},new String[]{});
        //加载布局
        setContentView(R.layout.im_activity_conversation);
        // Must run before show, which reads mTitle and mConversationType. For example, a URI whose
        // last path segment is "group" becomes "GROUP" after upper-casing with Locale.US and maps
        // to ConversationType.GROUP. A segment that matches no enum constant makes valueOf throw
        // IllegalArgumentException. With no intent data, all three fields stay null.
        initDatas();
        //初始化控件
        initView();
        // Runs last because it needs mHeaderView from initView and the title and type from
        // initDatas.
        show();
    }

    /**
     * 展示界面数据
     * */
    private void show(){
        //统一的头布局
        mHeaderView.initPageName(mTitle);
        //设置头布局右侧图标点击事件
        mHeaderView.initRightImageViewClick(R.mipmap.ic_launcher, new HeaderView.HeadViewOnClickListener() {
            // Group chats open group details with mode 1 and the group id. Private chats do
            // nothing on this click.
            @Override
            public void onClick() {
                //如果是 群组会话
                if(mConversationType.equals(Conversation.ConversationType.GROUP)) {
                    //跳转到群详情界面  mTargetId：会话群的ID值
                    JumpToOtherPage.getInstance().jumpToMeGroupDatasActivity(ConversationActivity.this,1,mTargetId);
                    //如果是 私聊
                }else if(mConversationType.equals(Conversation.ConversationType.PRIVATE)) {

                }
            }
        });
    }
    /**初始化控件*/
    private void initView() {
        //头布局
        mHeaderView = new HeaderView(this);
    }

    /**
     * 从意图中初始化会话数据
     * */
    private void initDatas() {
        //获取跳转到当前界面的意图
        Intent intent = getIntent();
        //判空
        if (intent != null && intent.getData() != null) {
            //获取意图中 会话的  targetId的值
            mTargetId = getIntent().getData().getQueryParameter("targetId");
            //获取会话类型 就是我们聊天的类型  单聊还是群聊
            mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));
            //获取界面标题
            mTitle = intent.getData().getQueryParameter("title") ;
        }
    }

    /**  生命周期  destroy*/
    @Override
    protected void onDestroy() {
        // The server report and the flag reset happen only when a target id is present. The flag
        // is set back to false whether or not the post was sent, so the next conversation starts
        // unflagged. The exit log line is also written only inside this branch.
        super.onDestroy();
        //获取用户id
        String uid = ImSPDatasUtil.getInstance().getLocalUserid(this);
        //获取本地会话状态
        boolean chatted = ImSPDatasUtil.getInstance().getLocalChattedStatue(this);
        //判空 会话id
        if (mTargetId!=null && !"".equals(mTargetId)) {
            //有会话
            if (chatted) {
                //存放集合
                Map<String,Object> params = new HashMap<String, Object>();
                //存放用户id
                params.put("userid",uid);
                //判断  会话类型  ==  群组
                if(mConversationType.equals(Conversation.ConversationType.GROUP)) {
                    //存放群组id
                    params.put("groupid",mTargetId);
                    //判断  会话类型  ==  私聊
                }else if(mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
                    //存放私聊好友id
                    params.put("chatid",mTargetId);
                }
                //请求ImServer
                AltairIMRequest.getInstance().doPostIm(ConversationActivity.class,
                        "http://192.168.101.202:8080/altair_chat/chatlist/toinschatlist.do",
                        params, new AltairIMClient.ResultCallback<String>() {
                            // The reply is ignored, and the flag reset below runs right after the
                            // post is issued without waiting for it.
                            @Override
                            public void onSuccess(String result) {
                            }

                            @Override
                            public void onError(String error) {
                            }
                        });
            }
            //会话状态 ==  false
            ImSPDatasUtil.getInstance().setLocalChattedStatue(this, false);
            //记录日志信息
            mAltairIMLogUtil.logInfo("onDestroy",
                    AltairIMLogUtil.PassagewayType.OUT, new String[]{}, new String[]{});
        }
    }

    /**
     * 处理意图结果
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10 is handled, and every other code falls through with no effect.
        super.onActivityResult(requestCode, resultCode, data);
        // For code 10, a returned intent with exit=true finishes this screen. A missing extra
        // defaults to false, so the screen stays open.
        switch (requestCode) {
            //退出群聊 处理返回结果
            case 10:
                //意图判空
                if (data != null) {
                    //在群聊中  添加有一个 "exit" 数据 是一个解散群的Flag
                    boolean exit = data.getBooleanExtra("exit", false);
                    //判断 是否已经解散了群
                    if (exit) {
                        //直接关闭界面
                        finish();
                    }
                }
                break;
        }
    }
}
