package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the cloud IM SDK's chat body: a plain list of the conversation's messages held by
 * the stand-in (registered templates draw their kinds, text is shown as "name: text") with a text
 * box and a send button. The conversation comes from the host activity's data URI
 * rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=..; views are built in code (the text box: android.R.id.edit).
 */
public class ConversationFragment extends Fragment {

    private Conversation.ConversationType mConversationType;

    private String mTargetId;

    private List<Message> mMessages = new ArrayList<Message>();

    private MessageAdapter mAdapter;

    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri data = getActivity().getIntent().getData();
        if (data != null && data.getLastPathSegment() != null) {
            mTargetId = data.getQueryParameter("targetId");
            mConversationType = Conversation.ConversationType.valueOf(data.getLastPathSegment().toUpperCase(Locale.US));
        }

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        ListView list = new ListView(getActivity());
        mAdapter = new MessageAdapter();
        list.setAdapter(mAdapter);
        // This stub raises only message clicks and long clicks. It draws no portraits or links, so
        // onUserPortraitClick, onUserPortraitLongClick and onMessageLinkClick are never called
        // from here, unlike in the SDK's chat body.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationBehaviorListener listener = RongIM.getInstance().getConversationBehaviorListener();
                if (listener != null) {
                    // This stub ignores the listener's return value, so returning false does
                    // nothing more. The SDK's kit runs its own default click handling when the
                    // listener returns false.
                    listener.onMessageClick(getActivity(), view, mMessages.get(position));
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationBehaviorListener listener = RongIM.getInstance().getConversationBehaviorListener();
                // When there is no listener, or it returns false, this stub does nothing on a long
                // press. The SDK's kit shows its own message menu in that case.
                return listener != null && listener.onMessageLongClick(getActivity(), view, mMessages.get(position));
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(getActivity());
        final EditText input = new EditText(getActivity());
        input.setId(android.R.id.edit);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setEnabled(mConversationType != null && !TextUtils.isEmpty(mTargetId));
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (TextUtils.isEmpty(text.trim())) {
                    return;
                }
                input.setText("");
                RongIM.getInstance().sendMessage(new Message(mConversationType, mTargetId, new TextMessage(text)));
            }
        });
        bar.addView(send);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().setMessageObserver(mRefresh);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIMClient.getInstance().setMessageObserver(null);
    }

    private void refresh() {
        if (mAdapter == null) {
            return;
        }
        mMessages = RongIMClient.getInstance().getMessages(mConversationType, mTargetId);
        mAdapter.notifyDataSetChanged();
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Message message = mMessages.get(position);
            IContainerItemProvider.MessageProvider template = RongIM.getInstance().getMessageTemplate(message);
            if (template != null) {
                View view = template.newView(getActivity(), parent);
                template.bindView(view, position, message.getContent());
                return view;
            }
            TextView view = new TextView(getActivity());
            String text;
            if (message.getContent() instanceof TextMessage) {
                text = ((TextMessage) message.getContent()).getContent();
            } else if (message.getContent() instanceof GroupNotificationMessage) {
                text = ((GroupNotificationMessage) message.getContent()).getMessage();
            } else {
                text = "[" + message.getContent().getClass().getSimpleName() + "]";
            }
            String sender = message.getSenderUserId();
            if (sender != null) {
                UserInfo userInfo = RongIM.getInstance().getUserInfo(sender);
                text = (userInfo != null && userInfo.getName() != null ? userInfo.getName() : sender) + ": " + text;
            }
            view.setText(text);
            view.setPadding(16, 8, 16, 8);
            return view;
        }
    }
}
