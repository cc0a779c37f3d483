/*
 * Starts the IM screens: each method builds an explicit Intent for one target Activity, attaches
 * any data under string keys that the target reads back, and launches it. Some methods are static
 * and callable directly, while others are instance methods reached through the lazily created
 * singleton from getInstance. Three screens are started for a result with distinct request codes
 * (8, 11 and 10), so the calling Activity can tell in onActivityResult which one has returned.
 */
package im.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import im.bean.AltairIMConversation;
import im.bean.GroupBean;
import im.bean.GroupMemberBean;
import im.control.activity.AddFriendsActivity;
import im.control.activity.FriendDatasActivity;
import im.control.activity.GroupDatasEditActivity;
import im.control.activity.GroupInviteNewMemberActivity;
import im.control.activity.GroupListActivity;
import im.control.activity.GroupMemberActivity;
import im.control.activity.GroupMemberPersonalInfoActivity;
import im.control.activity.MeGroupDatasActivity;
import im.control.activity.NewFriendsActivity;
import im.control.activity.SearchAddFriendsActivity;
import im.control.activity.SearchGroupActivity;
import im.control.activity.StrangerDatasActivity;

public class JumpToOtherPage {

    /**
     * Lazily created single instance that backs the non-static jump methods; it is created on the
     * first getInstance call.
     */
    public static JumpToOtherPage mJumpToOtherPage;

    private JumpToOtherPage() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; every later call
     * returns the stored one.
     */
    public static synchronized JumpToOtherPage getInstance() {
        if (mJumpToOtherPage == null) {
            mJumpToOtherPage = new JumpToOtherPage();
            return mJumpToOtherPage;
        } else {
            return mJumpToOtherPage;
        }
    }

    /**
     * The whole conversation is passed under the key "conversation", so AltairIMConversation must
     * be storable as an Intent extra, and the target screen must read it back by that same key.
     */
    public static void jumpToFriendDatasActivity(Context context, AltairIMConversation conversation) {
        Intent intent = new Intent(context, FriendDatasActivity.class);
        intent.putExtra("conversation", conversation);
        context.startActivity(intent);
    }

    /**
     * Uses the same "conversation" key as the friend screen, so both screens accept the same
     * conversation object.
     */
    public static void jumpToStrangerActivity(Context context, AltairIMConversation conversation) {
        Intent intent = new Intent(context, StrangerDatasActivity.class);
        intent.putExtra("conversation", conversation);
        context.startActivity(intent);
    }

    /**
     * 跳转到未确认消息页面
     */
    public static void jumpToUnConfiredMsgActivity(Context context) {
        Intent intent = new Intent(context, NewFriendsActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到添加朋友页面
     */
    public static void jumpToAddFriendsActivity(Context context) {
        Intent intent = new Intent(context, AddFriendsActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到搜索添加朋友页面
     */
    public static void jumpToSearchAddFriendsActivity(Context context) {
        Intent intent = new Intent(context, SearchAddFriendsActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到群聊页面
     */
    public static void jumpToGroupConversationActivity(Context context) {
        Intent intent = new Intent(context, GroupListActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到群搜索页面
     */
    public void jumpToSearchGroupActivity(Context context) {
        Intent intent = new Intent(context, SearchGroupActivity.class);
        context.startActivity(intent);
    }

    /**
     * 群信息修改页面
     */
    public void jumpToGroupDatasEditActivity(Activity activity, GroupBean info) {
        Intent intent = new Intent(activity, GroupDatasEditActivity.class);
        // The key here is lowercase "groupinfo", unlike the "GroupBean" key used by the invite and
        // member screens; the receiving screen must read the matching key.
        intent.putExtra("groupinfo", info);
        activity.startActivity(intent);
    }

    /**
     * 群邀请页面
     */
    public void jumpToGroupInviteNewMemberActivity(Context context, GroupBean gb) {
        Intent intent = new Intent(context, GroupInviteNewMemberActivity.class);
        intent.putExtra("GroupBean", gb);
        context.startActivity(intent);
    }

    /**
     * 组成员详情
     */
    public void jumpToGroupMemberPersonalInfoActivity(Activity activity, GroupBean gb, GroupMemberBean info) {
        // Started for a result with request code 8, so the caller's onActivityResult sees code 8
        // when this screen finishes; the group and the member travel under separate keys.
        Intent intent = new Intent(activity, GroupMemberPersonalInfoActivity.class);
        intent.putExtra("GroupBean", gb);
        intent.putExtra("GroupMemberBean", info);
        activity.startActivityForResult(intent, 8);
    }

    /**
     * 组成员列表
     *
     * @param groupid  群id
     */
    public void jumpToGroupMemberActivity(Activity activity, String groupid) {
        // Request code 11 identifies the returning member-list screen in the caller's
        // onActivityResult.
        Intent intent = new Intent(activity, GroupMemberActivity.class);
        intent.putExtra("groupId", groupid);
        activity.startActivityForResult(intent, 11);
    }

    /**
     * 群编辑页面
     *
     * @param type     标识修改群昵称还是个人昵称
     */
    public void jumpToMeGroupDatasActivity(Activity activity, int type, String groupid) {
        // The int type and the group id travel as extras, and request code 10 is what the caller
        // matches on return.
        Intent intent = new Intent(activity, MeGroupDatasActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("groupId", groupid);
        activity.startActivityForResult(intent, 10);
    }
}
