/*
 * Holds the id, nickname and avatar address of the user a detail page shows. Subclasses must call
 * initDatas before reading mId, mName or mHeadurl.
 */
package im.control.activity;

import im.bean.AltairIMConversation;

/**
 * 用户详情页面的基类：从意图的 "conversation" 取得用户id、昵称与头像
 */
public class ImBaseDetailsActivity extends ImBaseActivity {

    /** 用户id*/
    protected String mId;
    /** 用户昵称*/
    protected String mName;
    /** 用户头像*/
    protected String mHeadurl;

    /**
     * 初始化用户数据
     */
    protected void initDatas() {
        AltairIMConversation conversation = getIntent().getParcelableExtra("conversation");
        // With no "conversation" extra, all three fields stay null. The numeric user id is stored
        // as text.
        if (conversation != null) {
            mId = String.valueOf(conversation.getUserid());
            mName = conversation.getNickname();
            mHeadurl = conversation.getHeadurl();
        }
    }
}
