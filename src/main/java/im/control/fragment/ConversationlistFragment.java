/*
 * Shows the current user's conversation list and keeps it, a local database and the chat SDK in
 * step. When the activity is created, it registers a broadcast receiver and then fills mDatas,
 * first from the database and then from a network request whose result replaces the list and is
 * written back to the database. Broadcasts move an existing conversation to the top or create a
 * new one, or they clear a conversation. Taps open a private chat after a friendship check, or a
 * group chat after a membership check, or the group notification screen. A long press offers
 * deleting a conversation's messages. Every change to mDatas is followed by showCoversationlist,
 * which needs mConversationlist from initView; because onViewCreated runs before
 * onActivityCreated, the view exists before data arrives.
 */
package im.control.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.administrator.text.R;

import im.View.pop.Popview;
import im.bean.AltairIMConversation;
import im.control.activity.GroupListActivity;
import im.control.activity.GroupNotifiActivity;
import im.control.adapter.ConversationListAdapter;
import im.data.db.AltairIMDBManager;
import im.data.sp.ImSPDatasUtil;
import im.model.AltairIM;
import im.model.AltairIMClient;
import im.server.network.request.AltairIMRequest;
import im.server.parse.ImParseResponseDatas;
import im.server.response.GroupDatasResponseBean;
import im.server.response.GroupResponseBean;
import im.server.response.MsgBean;
import im.server.response.UserInfoListBean;
import im.utils.AltairIMLogUtil;
import im.utils.ImUseOtherAPI;
import im.utils.JudgeFriend;
import im.utils.UserInfoUtil;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import view.diaLogView.UploadDialog;

public class ConversationlistFragment extends AltairIMFragment {
    /**
     * Broadcast action handled by the receiver. The intent is expected to carry the extras
     * "targetid", "lastmsgtime" and "type".
     */
    public static final String ACTION_NEW_CONVERSATION = "action_new_conversation";
    /**
     * Broadcast action handled by the receiver; the conversation to clear travels as the
     * parcelable extra "delete".
     */
    public static final String ACTION_CLEAR_CONVERSATION = "action_delete_conversation";

    /**
     * Conversations in display order with index 0 at the top. Rows are looked up by position from
     * list clicks, so it must match what the adapter shows.
     */
    private ArrayList<AltairIMConversation> mDatas;
    private ListView mConversationlist;
    private ConversationListAdapter mAdapter;
    /**
     * Non-null once registered; used to skip a second registration and to know whether onDestroy
     * must unregister.
     */
    private ConversationlistReceiver mReceiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onActivityCreated, so the activity no longer delivers
        // broadcasts to this fragment.
        unRegistReceiver();
        mAltairIMLogUtil.logInfo("onDestroy", AltairIMLogUtil.PassagewayType.OUT, new
                String[]{}, new String[]{});
    }

    public static ConversationlistFragment getInstance() {
        // Returns a fresh fragment on every call; nothing is shared between instances.
        return new ConversationlistFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        mAltairIMLogUtil.logInfo("onCreate", AltairIMLogUtil.PassagewayType.IN, new String[]{},
                new
                        String[]{});
        return inflater.inflate(R.layout.im_fragment_conversationlist, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver is registered before data loading. Broadcasts are handled by
        // stickConversation and clearConversation against the same mDatas.
        registReceiver();
        initConversationlistDatas();
    }

    /**
     * 初始化会话
     */
    private void initConversationlistDatas() {
        // A fresh list is created before any source fills it. The user id read here scopes both
        // the database and the network request.
        mDatas = new ArrayList<>();
        final String id = ImSPDatasUtil.getInstance().getLocalUserid(getActivity());
        // The local copy is shown first so the list appears at once; the network call then
        // replaces it.
        loadLocalConversationlistDatas(id);
        netWorkConversationlistDatas(id);
    }

    /**
     * 加载本地会话列表
     */
    private void loadLocalConversationlistDatas(String id) {
        // The database is opened per user id and closed right after the query, as everywhere else
        // in this class.
        AltairIMDBManager manager = new AltairIMDBManager(getActivity(), id);
        ArrayList<AltairIMConversation> conversations = manager.queryConversationList();
        manager.closeDB();
        mDatas.addAll(conversations);
        showCoversationlist();
    }

    /**
     * 网络获取数据
     */
    private void netWorkConversationlistDatas(final String id) {
        UserInfoUtil.getInstance(getActivity()).requestFriendsInfo(id, new AltairIMClient
                .ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // Callbacks can arrive after the fragment is detached, when getActivity would be
                // null; the isAdded guard drops such late results.
                if (!isAdded()) return;
                // The list is cleared and refilled in place instead of replaced, so the adapter
                // built on mDatas sees the new rows after notify.
                mDatas.clear();
                mDatas.addAll((ArrayList<AltairIMConversation>) result);
                showCoversationlist();
                // The server result is stored so that the next local load starts from it.
                AltairIMDBManager manager = new AltairIMDBManager(getActivity(), id);
                manager.addConversationToDb(id, mDatas);
                manager.closeDB();
            }

            @Override
            public void onError(Object error) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示会话列表
     */
    private void showCoversationlist() {
        // The first call creates the adapter over mDatas and attaches it. Every later call only
        // signals that the data changed.
        if (mDatas != null) {
            if (mAdapter == null) {
                mAdapter = new ConversationListAdapter(getActivity(), mDatas);
                mConversationlist.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initView(View view) {
        // The root layout is kept for the long-press popup, which is shown against it.
        final RelativeLayout root = (RelativeLayout) view.findViewById(R.id.im_rl_root2);
        mConversationlist = (ListView) view.findViewById(R.id.im_conversationlist_lv_conversationlist);
        mConversationlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                coversationlistPerClickEvent(position);
            }
        });
        mConversationlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int
                    position, long id) {
                conversationlistLongClickEvent(position, root);
                // Returning true consumes the long press so the normal item click does not also
                // fire.
                return true;
            }
        });
    }

    private void conversationlistLongClickEvent(final int position, RelativeLayout root) {
        Popview popview = new Popview(getActivity());
        popview.setDeleteConversationlistItem(new Popview.DeleteConversationlistItem() {
            @Override
            public void onClick(PopupWindow pw) {
                pw.dismiss();
                // A loading dialog stays up until the delete callback answers. Only the error path
                // shows a message; the list is not changed here.
                final Dialog dialog = new UploadDialog(getActivity(), getString(R.string.im_loading));
                dialog.show();
                AltairIM.getInstance().deleteMessages(getActivity(), mDatas.get(position), new
                        AltairIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(Boolean error) {
                                if (!isAdded()) return;
                                dialog.dismiss();
                                Toast.makeText(getActivity(), getResources().getString(R
                                        .string.im_loading_failure), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
        popview.showConversationlistItemPop(root);
    }

    private void coversationlistPerClickEvent(final int position) {
        // The tapped row decides everything below: its id is used as the friend id for private
        // chats and as the group id for group chats.
        final AltairIMConversation altairIMConversation = mDatas.get(position);
        AltairIMConversation.ConversationType type = altairIMConversation.getType();
        final String uid = ImSPDatasUtil.getInstance().getLocalUserid(getActivity());
        final String tid = altairIMConversation.getUserid() + "";
        final String title = altairIMConversation.getNickname();

        if (type == AltairIMConversation.ConversationType.PRIVATE) {
            // A private chat opens only if the server confirms the two users are friends;
            // otherwise the not-friends prompt is shown.
            AltairIMRequest.getInstance().requestConfirmIsFriend(uid, tid, new
                    AltairIMRequest.ImRequestCallBack() {
                        @Override
                        public void onSucceed(Object result) {
                            if (!isAdded()) return;
                            if (JudgeFriend.getInstance().isFriend(result)) {
                                AltairIM.getInstance().startPrivateChat(getActivity(), tid, title);
                            } else {
                                JudgeFriend.getInstance().tipIsNotFriends(getActivity(), uid, tid);
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            if (!isAdded()) return;
                            Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
                        }
                    });

        } else if (type == AltairIMConversation.ConversationType.GROUP) {
            // The loading dialog is dismissed in both the success and error callbacks.
            final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(getActivity(),
                    getString(R.string.im_loading));
            Map<String, Object> params = new HashMap<>();
            params.put("groupid", tid);
            params.put("userid", uid);

            // Asks whether the user is still in the group. Code 0 shows a failure toast, -1 offers
            // to remove the conversation, and 1 opens the group chat. Any other code only closes
            // the loading dialog.
            AltairIMRequest.getInstance().doPostIm(GroupListActivity.class,
                    AltairIMRequest.URL_CONFIRM_IS_IN_GROUP, params,
                    new AltairIMClient.ResultCallback<String>() {

                @Override
                public void onSuccess(String response) {
                    if (!isAdded()) return;
                    dialog.dismiss();
                    MsgBean bean = ImParseResponseDatas.getInstance().parseObject
                            (response, MsgBean.class);
                    int code = bean.getCode();
                    if (code == 0) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string
                                .im_loading_failure), Toast.LENGTH_SHORT).show();
                    } else if (-1 == code) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getActivity().getString(R.string.im_not_in_this_group));
                        builder.setPositiveButton(getActivity().getString(R.string.im_positive),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // On confirm, a delete request is sent whose result is
                                        // ignored, and the conversation is then removed locally.
                                        // The dialog dismissed here is the alert's own parameter,
                                        // not the loading dialog.
                                        Map<String, Object> params = new HashMap<String, Object>();
                                        params.put("userid", uid);
                                        params.put("groupid", tid);
                                        AltairIMRequest.getInstance().doPostIm(AltairIM.class,
                                                AltairIMRequest.URL_DELETE_CONVERSATIONLIST,
                                                params, new
                                                        AltairIMClient.ResultCallback<String>() {

                                                            @Override
                                                            public void onSuccess(String response) {

                                                            }

                                                            @Override
                                                            public void onError(String error) {

                                                            }
                                                        });
                                        clearConversation(altairIMConversation);
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();
                    } else if (1 == code) {
                        AltairIM.getInstance().startGroupChat(getActivity(), tid, title);
                    }
                }

                @Override
                public void onError(String error) {
                    if (!isAdded()) return;
                    dialog.dismiss();
                    Toast.makeText(getActivity(), getActivity().getString(R.string
                            .im_loading_failure), Toast.LENGTH_SHORT).show();
                }
            });
        } else if (type == AltairIMConversation.ConversationType.GROUPNOTIFY) {
            // Group notifications open their screen directly, with no server check.
            Intent intent = new Intent(getActivity(), GroupNotifiActivity.class);
            getActivity().startActivity(intent);
        }
    }

    /**
     * 注册广播接收者
     */
    private void registReceiver() {
        // Prevents registering a second receiver if onActivityCreated runs again.
        if (mReceiver != null) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_NEW_CONVERSATION);
        filter.addAction(ACTION_CLEAR_CONVERSATION);

        mReceiver = new ConversationlistReceiver();

        // Registered with the host activity, so it must be unregistered through the same activity
        // in onDestroy.
        getActivity().registerReceiver(mReceiver, filter);
    }

    /**
     * 反注册广播接收者
     */
    private void unRegistReceiver() {
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    /**
     * 作用:广播接收者 功能:监听新建会话或删除会话
     */
    private class ConversationlistReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the two actions added to the filter reach this receiver; the default branch
            // does nothing.
            switch (action) {
                case ACTION_NEW_CONVERSATION: // 监听新建会话
                    String tid = intent.getStringExtra("targetid");
                    // Missing extras fall back to 0 for both the time and the type.
                    long lastmsgtime = intent.getLongExtra("lastmsgtime", 0);
                    int type = intent.getIntExtra("type", 0);
                    stickConversation(tid, lastmsgtime, type);
                    break;
                case ACTION_CLEAR_CONVERSATION: // 监听清除会话
                    // A null extra is tolerated because clearConversation ignores null.
                    AltairIMConversation conversation = intent.getParcelableExtra("delete");
                    clearConversation(conversation);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 清除会话
     *
     * @param conversation 删除的会话
     */
    private void clearConversation(AltairIMConversation conversation) {
        if (conversation != null) {
            int tid = conversation.getUserid();
            boolean delete = false;
            int deletePosition = 0;
            for (int i = 0; i < mDatas.size(); i++) {
                AltairIMConversation item = mDatas.get(i);
                // A row matches only when both id and type agree. For example, private 42 and
                // group 42 are different rows, and only the first match is taken.
                if (tid == item.getUserid() && conversation.getType() == item.getType()) {
                    deletePosition = i;
                    delete = true;
                    break;
                }
            }
            if (delete) {
                final int position = deletePosition;
                final AltairIMConversation cleared = mDatas.get(position);
                // Only private and group rows map to an SDK conversation type; any other type,
                // such as a group notification, leaves sdkType null.
                Conversation.ConversationType sdkType = null;
                if (AltairIMConversation.ConversationType.PRIVATE == mDatas.get(position).getType
                        ()) {
                    sdkType = Conversation.ConversationType.PRIVATE;
                } else if (AltairIMConversation.ConversationType.GROUP == mDatas.get(position)
                        .getType()) {
                    sdkType = Conversation.ConversationType.GROUP;
                }
                if (sdkType != null) {
                    // Messages are cleared in the SDK first, and the row leaves the list only
                    // after that succeeds.
                    AltairIM.getInstance().clearMessages(getActivity(), sdkType, conversation, new
                            AltairIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean result) {
                                    // The row is removed by object rather than index, so an insert
                                    // at the top that happens before this callback cannot make it
                                    // drop the wrong row.
                                    mDatas.remove(cleared);
                                    showCoversationlist();
                                }

                                @Override
                                public void onError(Boolean error) {
                                    if (!isAdded()) return;
                                    Toast.makeText(getActivity(), getActivity().getResources()
                                            .getString(R.string.im_loading_failure), Toast
                                            .LENGTH_SHORT).show();
                                }
                            });

                } else {
                    // With no SDK messages to clear, the row is removed at once.
                    mDatas.remove(position);
                    showCoversationlist();
                }
                // The database row is deleted right away, whether or not the SDK clear has
                // finished or succeeded.
                AltairIMDBManager manager = new AltairIMDBManager(getActivity(),
                        ImSPDatasUtil.getInstance().getLocalUserid(getActivity()));
                manager.deleteConversation(conversation);
                manager.closeDB();
            }
        }
    }

    /**
     * 置顶或新建会话
     *
     * @param tid         会话ID
     * @param lastmsgtime 会话的最后一条消息的时间
     * @param type        会话的类型
     */
    private void stickConversation(String tid, long lastmsgtime, int type) {
        String uid = ImSPDatasUtil.getInstance().getLocalUserid(getActivity());
        if (tid != null && mDatas != null) {
            boolean isHave = false;
            for (int i = 0; i < mDatas.size(); i++) {
                AltairIMConversation item = mDatas.get(i);
                // An existing row is found by id string and by the type number converted back to
                // the enum.
                if (tid.equals(item.getUserid() + "") && item.getType() == AltairIMConversation.ConversationType.setValue(type)) {
                    item.setLastmsgtime(lastmsgtime);
                    item.setUserid(Integer.parseInt(tid));
                    isHave = true;
                    // The matched row is moved to the top with the new time. For example, [A, B,
                    // C] with a broadcast for C becomes [C, A, B].
                    mDatas.remove(i);
                    mDatas.add(0, item);
                    showCoversationlist();
                }
            }

            // No matching row: a new conversation is built from the server's profile data for that
            // type, placed at the top and saved. Request failures are ignored, so nothing is
            // added.
            if (!isHave) {
                final AltairIMConversation conversation = new AltairIMConversation();
                if (AltairIMConversation.ConversationType.PRIVATE.getValue() == type) {
                    List<String> ids = new ArrayList<String>();
                    ids.add(tid);
                    AltairIMRequest.getInstance().requestUserInfo(ids, new AltairIMRequest
                            .ImRequestCallBack() {
                        @Override
                        public void onSucceed(Object result) {
                            List<UserInfoListBean.UserinfoBean> users = ImParseResponseDatas
                                    .getInstance().parseUserInfoListBean(result);
                            // The parse runs first, but nothing touches the list or the activity
                            // once the fragment is detached.
                            if (!isAdded()) return;
                            if (users != null && !users.isEmpty()) {
                                // Only the first returned user is used, since exactly one id was
                                // requested.
                                UserInfoListBean.UserinfoBean user = users.get(0);
                                conversation.setLastmsgtime(lastmsgtime);
                                // tid must be a numeric string here, or parseInt throws.
                                conversation.setUserid(Integer.parseInt(tid));
                                conversation.setNickname(user.getNickname());
                                conversation.setHeadurl(user.getHeadurl());
                                conversation.setType(AltairIMConversation.ConversationType.PRIVATE);
                                mDatas.add(0, conversation);
                                showCoversationlist();
                                AltairIMDBManager manager = new AltairIMDBManager
                                        (getActivity(), uid);
                                ArrayList<AltairIMConversation> conversations = new ArrayList<AltairIMConversation>();
                                conversations.add(conversation);
                                manager.addConversationToDb(uid, conversations);
                                manager.closeDB();
                            }
                        }

                        @Override
                        public void onFailure(String error) {

                        }
                    });
                } else if (AltairIMConversation.ConversationType.GROUP.getValue() == type) {
                    Map<String, Object> params = new HashMap<>();
                    // The group is looked up by "number" with the target id; the stored id comes
                    // from the server's group record rather than from tid.
                    params.put("number", tid);
                    params.put("userid", uid);
                    AltairIMRequest.getInstance().doPostIm(ConversationlistFragment.class,
                            AltairIMRequest.URL_GROUP_DATAS, params, new AltairIMClient
                                    .ResultCallback<String>() {
                                @Override
                                public void onSuccess(String response) {
                                    GroupDatasResponseBean gdrb =
                                            ImParseResponseDatas
                                                    .getInstance().parseObject(response,
                                            GroupDatasResponseBean.class);
                                    int code = gdrb.getCode();
                                    if (!isAdded()) return;
                                    // Only code 1 builds the row; any other code leaves the list
                                    // unchanged.
                                    if (1 == code) {
                                        GroupResponseBean grb = gdrb.getGroup();
                                        conversation.setNickname(grb.getGroup_name());
                                        conversation.setHeadurl(grb.getGroup_head());
                                        conversation.setUserid(grb.getId());
                                        conversation.setType(AltairIMConversation.ConversationType.GROUP);
                                        conversation.setLastmsgtime(lastmsgtime);
                                        mDatas.add(0, conversation);
                                        showCoversationlist();
                                        AltairIMDBManager manager = new AltairIMDBManager
                                                (getActivity(), uid);
                                        ArrayList<AltairIMConversation> conversations = new ArrayList<AltairIMConversation>();
                                        conversations.add(conversation);
                                        manager.addConversationToDb(uid, conversations);
                                        manager.closeDB();
                                    }
                                }

                                @Override
                                public void onError(String error) {

                                }
                            });
                } else if (type == AltairIMConversation.ConversationType.GROUPNOTIFY.getValue()) {
                    // Group notifications are built like private ones, from the target id's user
                    // profile, but are stored with the GROUPNOTIFY type.
                    List<String> ids = new ArrayList<>();
                    ids.add(tid);
                    AltairIMRequest.getInstance().requestUserInfo(ids, new AltairIMRequest
                            .ImRequestCallBack() {

                        @Override
                        public void onSucceed(Object result) {
                            List<UserInfoListBean.UserinfoBean> users = ImParseResponseDatas
                                    .getInstance().parseUserInfoListBean(result);
                            if (!isAdded()) return;
                            if (users != null && !users.isEmpty()) {
                                UserInfoListBean.UserinfoBean user = users.get(0);
                                conversation.setLastmsgtime(lastmsgtime);
                                conversation.setUserid(Integer.parseInt(tid));
                                conversation.setNickname(user.getNickname());
                                conversation.setHeadurl(user.getHeadurl());
                                conversation.setType(AltairIMConversation.ConversationType.GROUPNOTIFY);
                                // The new row goes to the top and is saved so that the next local
                                // load includes it.
                                mDatas.add(0, conversation);
                                showCoversationlist();
                                AltairIMDBManager manager = new AltairIMDBManager(getActivity(),
                                        uid);
                                ArrayList<AltairIMConversation> conversations = new ArrayList<AltairIMConversation>();
                                conversations.add(conversation);
                                manager.addConversationToDb(uid, conversations);
                                manager.closeDB();
                            }
                        }

                        @Override
                        public void onFailure(String error) {

                        }
                    });
                }
            }

        }
    }
}
