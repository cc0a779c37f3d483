/*
 * Builds display data for IM users through chains of asynchronous requests, where each step hands
 * the same mutable bean or list to the next and the chain ends by calling the caller's callback.
 * For a group member, it fetches the profile, asks whether the member is a friend, and then adds
 * either the friend remark or the group call card and role. For the conversation list, it loads
 * the conversations, converts them to AltairIMConversation, fetches profiles for private and
 * notify entries, and merges names and avatars in. A static context, replaced on every getInstance
 * call, supplies the dialogs, toasts and strings.
 */
package im.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.example.administrator.text.R;

import im.bean.AltairIMConversation;
import im.bean.GroupMemberBean;
import im.control.fragment.ConversationlistFragment;
import im.data.sp.ImSPDatasUtil;
import im.model.AltairIMClient;
import im.server.network.request.AltairIMRequest;
import im.server.parse.ImParseResponseDatas;
import im.server.response.ConversationlistResponseBean;
import im.server.response.GroupCallCardResponseBean;
import im.server.response.MemberResponseBean;
import im.server.response.MsgBean;
import im.server.response.UserInfoListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoUtil {

    private static UserInfoUtil userInfoUtil;
    /**
     * Overwritten by each getInstance call, so the most recent caller's context is the one
     * requestFriendsInfo and its helpers use; getInstance must run before them.
     */
    private static Context mContext;

    private UserInfoUtil() {
    }

    public static synchronized UserInfoUtil getInstance(Context context) {
        mContext = context;
        if (userInfoUtil == null) {
            userInfoUtil = new UserInfoUtil();
            return userInfoUtil;
        } else
            return userInfoUtil;
    }

    public void getGroupMemberInfo(final String memberId, final String loginid, final String groupid, final AltairIMClient.ResultCallback<GroupMemberBean> callback) {

        // One bean is filled step by step across the request chain, and it is what the final
        // callback receives.
        final GroupMemberBean gmb = new GroupMemberBean();
        ArrayList<String> idL = new ArrayList<>();
        idL.add(memberId);
        AltairIMRequest.getInstance().requestUserInfo(idL, new AltairIMRequest.ImRequestCallBack() {
            @Override
            public void onSucceed(Object data) {
                UserInfoListBean ulb = ImParseResponseDatas.getInstance().parseObject((String) data, UserInfoListBean.class);
                if (ulb != null) {
                    List<UserInfoListBean.UserinfoBean> ubL = ulb.getUserinfo();
                    if (ubL != null) {
                        // If several profiles come back, each pass overwrites the fields, so the
                        // last entry wins. An empty list leaves the profile fields unset but still
                        // moves on to the friend check.
                        for (UserInfoListBean.UserinfoBean uub : ubL) {
                            gmb.setUserid(uub.getUserid());
                            gmb.setHeadurl(uub.getHeadurl());
                            gmb.setNickname(uub.getNickname());
                        }
                        //判断是否为好友关系
                        confirmIsFriend(gmb, loginid, memberId, groupid, callback);
                        return;
                    }
                }
                // Reached when parsing fails or the profile list is null; the error carries no
                // message.
                callback.onError(null);
            }

            @Override
            public void onFailure(String error) {
                callback.onError(null);
            }
        });

    }

    /**
     * 判断是否为好友关系
     */
    private void confirmIsFriend(final GroupMemberBean gmb, final String loginid, final String memberId, final String groupid, final AltairIMClient.ResultCallback<GroupMemberBean> callback) {
        AltairIMRequest.getInstance().requestConfirmIsFriend(loginid, memberId, new AltairIMRequest.ImRequestCallBack() {
            @Override
            public void onSucceed(Object data) {
                MsgBean bean = ImParseResponseDatas.getInstance().parseObject((String) data, MsgBean.class);
                int code = bean.getCode();
                // Code 0 from this check leads to the remark lookup; any other code goes straight
                // to the group call card.
                if (code == 0) {
                    getFriendRemark(gmb, loginid, memberId, groupid, callback);
                } else {
                    getGroupCallCard(gmb, memberId, groupid, callback);
                }
            }

            @Override
            public void onFailure(String error) {
                // A failed check still reports success to the callback, passing the bean with only
                // its profile fields filled.
                callback.onSuccess(gmb);
            }
        });
    }

    /**
     * 获取朋友备注名称
     */
    private void getFriendRemark(final GroupMemberBean gmb, String loginid, final String memberId, final String groupid, final AltairIMClient.ResultCallback<GroupMemberBean> callback) {
        // The group id is sent alongside the two user ids, and for codes -1 and 2 the reply's
        // group name is used as the call card.
        Map<String, Object> params = new HashMap<>();
        params.put("userid", loginid);
        params.put("searchid", memberId);
        params.put("groupid", groupid);

        AltairIMRequest.getInstance().doPostIm(UserInfoUtil.class, AltairIMRequest.URL_CHECK_PERSONAL_DATAS, params, new AltairIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                MsgBean bean = ImParseResponseDatas.getInstance().parseObject(response, MsgBean.class);
                int code = bean.getCode();
                // Case labels are matched exactly, so -1 and 2 still reach their own branches even
                // though default is listed before them; only code 0 and unlisted codes return the
                // bean unchanged.
                switch (code) {
                    case 1:
                        String remark = bean.getFriend_name();
                        // An empty remark falls back to the group call card lookup, which also
                        // sets the member's role.
                        if (TextUtils.isEmpty(remark)) {
                            getGroupCallCard(gmb, memberId, groupid, callback);
                        } else {
                            gmb.setRemark(remark);
                            callback.onSuccess(gmb);
                        }
                        break;
                    case 0:
                    default:
                        callback.onSuccess(gmb);
                        break;
                    // Codes -1 and 2 handle the reply the same way: a non-empty group name becomes
                    // the call card, and otherwise the bean is returned as it is.
                    case -1:
                        //不是我的好友，返回群名片
                        String callcard = bean.getGroupname();
                        if (!TextUtils.isEmpty(callcard)) {
                            gmb.setGroupCallingcard(callcard);
                        }
                        callback.onSuccess(gmb);
                        break;
                    case 2:
                        //自己
                        String callcard2 = bean.getGroupname();
                        if (!TextUtils.isEmpty(callcard2)) {
                            gmb.setGroupCallingcard(callcard2);
                        }
                        callback.onSuccess(gmb);
                        break;
                }
            }

            @Override
            public void onError(String error) {
                // Network errors still deliver the bean, so callers get whatever has already been
                // filled in.
                callback.onSuccess(gmb);
            }
        });

    }

    /**
     * 获取群名片
     */
    private void getGroupCallCard(final GroupMemberBean gmb, final String memberId, final String groupid, final AltairIMClient.ResultCallback<GroupMemberBean> callback) {

        Map<String, Object> params = new HashMap<>();
        // Here the group id is sent under the key "number", not "groupid".
        params.put("userid", memberId);
        params.put("number", groupid);
        AltairIMRequest.getInstance().doPostIm(UserInfoUtil.class, AltairIMRequest.URL_GET_GROUP_CALL_CARD, params, new AltairIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                GroupCallCardResponseBean bean = ImParseResponseDatas.getInstance().parseObject(response, GroupCallCardResponseBean.class);
                int code = bean.getCode();
                // Any code other than 1 returns the bean without a role or call card.
                if (1 == code) {
                    List<MemberResponseBean> members = bean.getList();
                    if (members != null) {
                        for (MemberResponseBean mrb : members) {
                            int type = mrb.getType();
                            // The server's type numbers map to identity in reverse order: 1
                            // becomes 2, 2 becomes 1 and 3 becomes 0, while other types leave
                            // identity unchanged. If the list holds several members, the last one
                            // processed decides both identity and call card.
                            if (1 == type) {
                                //群主
                                gmb.setIdentity(2);
                            } else if (2 == type) {
                                //管理员
                                gmb.setIdentity(1);
                            } else if (3 == type) {
                                //群成员
                                gmb.setIdentity(0);
                            }
                            if (!TextUtils.isEmpty(mrb.getGroup_userid_name())) {
                                gmb.setGroupCallingcard(mrb.getGroup_userid_name());
                            }
                        }
                    }
                    callback.onSuccess(gmb);
                } else {
                    callback.onSuccess(gmb);
                }
            }

            @Override
            public void onError(String error) {
                callback.onSuccess(gmb);
            }
        });
    }

    /**
     * 判断用户名显示的顺序
     * 备注--群名片-昵称
     */
    public String analyzeName(GroupMemberBean gmb) {
        // Empty strings count as missing through TextUtils.isEmpty. For example, remark "", call
        // card "Bob" and nickname "Robert" give "Bob", while any non-empty remark wins outright.
        if (TextUtils.isEmpty(gmb.getRemark())) {
            if (TextUtils.isEmpty(gmb.getGroupCallingcard())) {
                return gmb.getNickname();
            } else {
                return gmb.getGroupCallingcard();
            }
        } else {
            return gmb.getRemark();
        }
    }

    /**
     * 判断用户名显示的顺序
     * 备注--昵称
     */
    public String analyzeRemarkOrNickname(GroupMemberBean gmb) {

        // Skips the group call card entirely; with a null remark and nickname "Robert" it returns
        // "Robert".
        if (TextUtils.isEmpty(gmb.getRemark())) {
            return gmb.getNickname();
        } else {
            return gmb.getRemark();
        }
    }


    /**
     * 用于会话列表、好友列表
     * 更新好友信息
     */
    public void requestFriendsInfo(String id, final AltairIMClient.ResultCallback<Object> callback) {
        // 设置为LoadingDialog并显示
        final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(mContext, "正在加载");
        // 请求网络获取会话列表
        Map<String, Object> params = new HashMap<>();
        params.put("userid", id);
        AltairIMRequest.getInstance().doPostIm(ConversationlistFragment.class, AltairIMRequest.URL_QUERY_CONVERSATIONLIST, params, new AltairIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The loading dialog closes as soon as the list response arrives, before any
                // profile request that may follow.
                dialog.dismiss();
                // 解析消息体
                ConversationlistResponseBean crb = ImParseResponseDatas.getInstance().parseObject(response, ConversationlistResponseBean.class);
                int code = crb.getCode();
                // Code 1 carries a list to convert. Code 0 means there are no conversations, shown
                // as a toast with the server message and answered with an empty list. Any other
                // code is a load failure.
                if (1 == code) {
                    analyzeConversationlist(crb, dialog, callback);
                } else {
                    if (code == 0) {
                        // 没有会话
                        Toast.makeText(mContext, crb.getMsg(), Toast.LENGTH_SHORT).show();
                        callback.onSuccess(new ArrayList<AltairIMConversation>());
                    } else {
                        callback.onError(mContext.getString(R.string.im_loading_failure));
                    }
                }
            }

            @Override
            public void onError(String error) {
                dialog.dismiss();
                callback.onError(mContext.getString(R.string.im_loading_failure));
            }
        });
    }

    private void analyzeConversationlist(ConversationlistResponseBean crb, final Dialog dialog, final AltairIMClient.ResultCallback<Object> callback) {
        // 解析服务端返回来的会话列表信息
        List<ConversationlistResponseBean.ListBean> crblbList = crb.getList();
        // A null list is treated like an empty one and answered with an empty list.
        if (crblbList != null) {
            // 转换为AltairIMConversation
            final ArrayList<AltairIMConversation> conversations = new ArrayList<>();
            for (int i = 0; i < crblbList.size(); i++) {
                AltairIMConversation altairimconversation = new AltairIMConversation();
                ConversationlistResponseBean.ListBean crblb = crblbList.get(i);
                int type = crblb.getType();
                //会话最新一条消息的发送时间
                altairimconversation.setLastmsgtime(crblb.getCreate_time());

                // Types outside 1 to 3 get only the last message time, are not given a type by
                // this loop, and are still added to the list.
                if (1 == type) {
                    //单聊
                    altairimconversation.setUserid(crblb.getChatid());
                    altairimconversation.setType(AltairIMConversation.ConversationType.PRIVATE);
                } else if (2 == type) {
                    //群聊
                    altairimconversation.setUserid(crblb.getChatid());
                    // Group entries take their name and avatar from this response, which is why
                    // they are left out of the profile request below.
                    altairimconversation.setNickname(crblb.getGroup_name());
                    altairimconversation.setHeadurl(crblb.getGroup_head());
                    altairimconversation.setType(AltairIMConversation.ConversationType.GROUP);
                } else if (3 == type) {
                    //某人确认消息
                    altairimconversation.setUserid(crblb.getChatid());
                    altairimconversation.setType(AltairIMConversation.ConversationType.GROUPNOTIFY);
                }
                conversations.add(altairimconversation);
            }
            // 根据ConversationType，筛选出以ID作为请求参数
            ArrayList<AltairIMConversation> userConversations = new ArrayList<>();
            // Only private and notify conversations contribute ids. For example, [private 5, group
            // 9, notify 7] yields idList ["5", "7"], while all three stay in conversations.
            for (int i = 0; i < conversations.size(); i++) {
                AltairIMConversation altairimconversation = conversations.get(i);
                AltairIMConversation.ConversationType type = altairimconversation.getType();
                if (type == AltairIMConversation.ConversationType.PRIVATE) {
                    userConversations.add(altairimconversation);
                } else if (type == AltairIMConversation.ConversationType.GROUP) {
                    continue;
                } else if (type == AltairIMConversation.ConversationType.GROUPNOTIFY) {
                    userConversations.add(altairimconversation);
                }
            }
            ArrayList<String> idList = new ArrayList<>();
            for (AltairIMConversation conversation : userConversations) {
                idList.add(String.valueOf(conversation.getUserid()));
            }
            // With no ids to look up, as in a list of only groups, the converted list is returned
            // without a second request.
            if (idList.size() > 0) {
                requestUserInfoServiceConversationlistDatas(idList, conversations, dialog, callback);
            } else {
                callback.onSuccess(conversations);
            }
        } else {
            callback.onSuccess(new ArrayList<AltairIMConversation>());
        }
    }

    private void requestUserInfoServiceConversationlistDatas(final ArrayList<String> idList, final ArrayList<AltairIMConversation> conversations, final Dialog dialog, final AltairIMClient.ResultCallback<Object> callback) {
        // 请求UserInfo接口，获取头像、名字等信息
        AltairIMRequest.getInstance().requestUserInfo(idList, new AltairIMRequest.ImRequestCallBack() {
            @Override
            public void onSucceed(Object data) {
                dialog.dismiss();
                List<UserInfoListBean.UserinfoBean> userinfos = ImParseResponseDatas.getInstance().parseUserInfoListBean(data);
                // A null parse result counts as a failure, but an empty list is passed on and
                // leaves the conversations without profile data.
                if (userinfos == null) {
                    callback.onError(mContext.getString(R.string.im_loading_failure));
                } else {
                    mergeConversationlistData(userinfos, conversations, callback);
                }
            }

            @Override
            public void onFailure(String error) {
                dialog.dismiss();
                callback.onError(mContext.getString(R.string.im_loading_failure));
            }
        });
    }

    private void mergeConversationlistData(List<UserInfoListBean.UserinfoBean> userinfos, ArrayList<AltairIMConversation> conversations, AltairIMClient.ResultCallback<Object> callback) {
        // 因为群会话ID与UserInfo的ID相同，避免请求群信息
        if (userinfos.size() >= 1) {
            // 数据拼装，得到可用的列表
            ImSPDatasUtil.getInstance().getLocalUserid(mContext);
            int count1 = conversations.size();
            int count2 = userinfos.size();
            // For each conversation, the inner loop stops at the first profile whose id matches,
            // so each conversation is filled at most once; group entries are skipped by the type
            // check.
            for (int i = 0; i < count1; i++) {
                for (int j = 0; j < count2; j++) {
                    AltairIMConversation conversation = conversations.get(i);
                    UserInfoListBean.UserinfoBean userinfo = userinfos.get(j);
                    AltairIMConversation.ConversationType type = conversation.getType();
                    if (type == AltairIMConversation.ConversationType.PRIVATE
                            || type == AltairIMConversation.ConversationType.GROUPNOTIFY) {
                        if (conversation.getUserid() == userinfo.getUserid()) {
                            conversation.setHeadurl(userinfo.getHeadurl());
                            conversation.setNickname(userinfo.getNickname());
                            break;
                        }
                    }
                }
            }
        }
        // The callback receives the whole conversations list, groups included, whether or not any
        // profile matched.
        callback.onSuccess(conversations);
    }
}
