package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.TextMessage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the cloud IM SDK's client: connection, listeners and a local message store.
 * The IM cloud can't be had, so connect asks the project's stand-in server to check the token:
 * POST form token=&lt;t&gt; to http://&lt;System property app.server&gt;/rong/connect, answer
 * {"code":1,"userId":"&lt;id&gt;","connection":"&lt;c&gt;"} for a token it issued, else {"code":0}.
 * While connected it polls /rong/poll (connection=c) for what was delivered to its user, each
 * {type, targetId, sender, kind: text|contact|group, operation, text, sentTime}, and receives it;
 * {"code":-1} there means another client of the user connected (kicked offline). Messages sent
 * go to /rong/send (connection, type, targetId, text). HTTP runs off the main thread; every
 * callback runs on the main thread.
 * <p>
 * Stand-in entry points for tests and the chat stand-in:
 * <ul>
 * <li>{@link #receive(Message)}: a message arrives; it is stored and handed to
 * OnReceiveMessageListener.onReceived(message, 0) on the main thread.</li>
 * <li>{@link #setConnectionStatus(ConnectionStatusListener.ConnectionStatus)}: changes the status and
 * tells the ConnectionStatusListener, e.g. KICKED_OFFLINE_BY_OTHER_CLIENT to be kicked offline.</li>
 * </ul>
 */
public class RongIMClient {

    private static final String SERVER_SETTING = "app.server";

    private static RongIMClient mRongIMClient;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Context mContext;

    private String mCurrentUserId;

    /** The server's id of this client's connection while connected, else null. */
    private volatile String mConnection;

    private ConnectionStatusListener.ConnectionStatus mStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    private OnReceiveMessageListener mOnReceiveMessageListener;

    private ConnectionStatusListener mConnectionStatusListener;

    /** Messages per conversation, keyed by type name and target id. */
    private final Map<String, List<Message>> mMessages = new HashMap<String, List<Message>>();

    /** The open chat body, told when its messages change. */
    private Runnable mMessageObserver;

    private RongIMClient() {
    }

    public static synchronized RongIMClient getInstance() {
        if (mRongIMClient == null) {
            mRongIMClient = new RongIMClient();
        }
        return mRongIMClient;
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        getInstance().mContext = app != null ? app : context;
    }

    public static void connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = getInstance();
        client.setConnectionStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        final String server = System.getProperty(SERVER_SETTING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ConnectAnswer answer = null;
                if (server != null && server.length() > 0) {
                    try {
                        answer = new Gson().fromJson(post("http://" + server + "/rong/connect",
                                "token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8")), ConnectAnswer.class);
                    } catch (Exception e) {
                        answer = null;
                    }
                }
                final ConnectAnswer result = answer;
                client.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            client.setConnectionStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                            callback.onError(server == null || server.length() == 0
                                    ? ErrorCode.SERVER_UNSET : ErrorCode.NETWORK_UNAVAILABLE);
                        } else if (result.code == 1) {
                            client.mCurrentUserId = result.userId;
                            client.mConnection = result.connection;
                            client.poll(server, result.connection);
                            client.setConnectionStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                            callback.onSuccess(result.userId);
                        } else {
                            client.setConnectionStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                            callback.onTokenIncorrect();
                        }
                    }
                });
            }
        }, "rong-connect").start();
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new Exception("HTTP " + connection.getResponseCode());
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            body.write(buffer, 0, n);
        }
        in.close();
        connection.disconnect();
        return body.toString("UTF-8");
    }

    private static class ConnectAnswer {
        int code;
        String userId;
        String connection;
        List<Delivered> messages;
    }

    /** One message or notice the server delivered to this user. */
    private static class Delivered {
        String type, targetId, sender, kind, operation, text;
        long sentTime;

        Message toMessage() {
            MessageContent content = "contact".equals(kind) ? new ContactNotificationMessage(operation, text)
                    : "group".equals(kind) ? new GroupNotificationMessage(operation, targetId, text, "")
                    : new TextMessage(text);
            Message message = new Message(Conversation.ConversationType.valueOf(type.toUpperCase(Locale.US)), targetId, content);
            message.setSenderUserId(sender);
            message.setSentTime(sentTime);
            return message;
        }
    }

    /** Fetches what is delivered to this connection until it ends: kicked, disconnected or logged out. */
    private void poll(final String server, final String connection) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (connection.equals(mConnection)) {
                    ConnectAnswer answer;
                    try {
                        answer = new Gson().fromJson(post("http://" + server + "/rong/poll", "connection="
                                + URLEncoder.encode(connection, "UTF-8")), ConnectAnswer.class);
                        Thread.sleep(200);
                    } catch (Exception e) {
                        answer = null;
                    }
                    if (!connection.equals(mConnection)) {
                        return;
                    }
                    if (answer == null || answer.code != 1) {
                        mConnection = null;
                        setConnectionStatus(answer != null && answer.code == -1
                                ? ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT
                                : ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                        return;
                    }
                    for (Delivered delivered : answer.messages) {
                        receive(delivered.toMessage());
                    }
                }
            }
        }, "rong-poll").start();
    }

    /** Sends a text message of this user to the server, which delivers it; nothing while offline. */
    public void send(final Message message) {
        final String connection = mConnection, server = System.getProperty(SERVER_SETTING);
        if (connection == null || !(message.getContent() instanceof TextMessage)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    post("http://" + server + "/rong/send", "connection=" + URLEncoder.encode(connection, "UTF-8")
                            + "&type=" + message.getConversationType().getName()
                            + "&targetId=" + URLEncoder.encode(message.getTargetId(), "UTF-8")
                            + "&text=" + URLEncoder.encode(((TextMessage) message.getContent()).getContent(), "UTF-8"));
                } catch (Exception e) {
                    // Not delivered: the stand-in's sends are not retried.
                }
            }
        }, "rong-send").start();
    }

    public String getCurrentUserId() {
        return mCurrentUserId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return mStatus;
    }

    /** Stand-in entry: changes the connection status and tells the listener on the main thread. */
    public void setConnectionStatus(final ConnectionStatusListener.ConnectionStatus status) {
        mStatus = status;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConnectionStatusListener != null) {
                    mConnectionStatusListener.onChanged(status);
                }
            }
        });
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        getInstance().mOnReceiveMessageListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        getInstance().mConnectionStatusListener = listener;
    }

    public void logout() {
        mCurrentUserId = null;
        mConnection = null;
        setConnectionStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /** Stand-in entry: a message arrives from the other side of its conversation. */
    public void receive(final Message message) {
        if (message.getReceivedTime() == 0) {
            message.setReceivedTime(System.currentTimeMillis());
        }
        if (message.getSenderUserId() == null && message.getConversationType() == Conversation.ConversationType.PRIVATE) {
            message.setSenderUserId(message.getTargetId());
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                insertMessage(message);
                if (mOnReceiveMessageListener != null) {
                    mOnReceiveMessageListener.onReceived(message, 0);
                }
            }
        });
    }

    /** Keeps a message in its conversation's local store. */
    public void insertMessage(Message message) {
        String key = key(message.getConversationType(), message.getTargetId());
        synchronized (mMessages) {
            List<Message> list = mMessages.get(key);
            if (list == null) {
                list = new ArrayList<Message>();
                mMessages.put(key, list);
            }
            list.add(message);
        }
        notifyMessageObserver();
    }

    /** The conversation's stored messages, oldest first. */
    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        synchronized (mMessages) {
            List<Message> list = mMessages.get(key(type, targetId));
            return list == null ? new ArrayList<Message>() : new ArrayList<Message>(list);
        }
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, final ResultCallback<Boolean> callback) {
        synchronized (mMessages) {
            mMessages.remove(key(type, targetId));
        }
        notifyMessageObserver();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
    }

    public void setMessageObserver(Runnable observer) {
        mMessageObserver = observer;
    }

    /** Tells the open chat body to redraw (its messages or its users' names changed). */
    public void notifyMessageObserver() {
        final Runnable observer = mMessageObserver;
        if (observer != null) {
            mHandler.post(observer);
        }
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return (type == null ? "" : type.getName()) + ":" + targetId;
    }

    public enum ErrorCode {
        SERVER_UNSET("no IM server set (app.server)"),
        NETWORK_UNAVAILABLE("IM server unreachable");

        private final String mMessage;

        ErrorCode(String message) {
            mMessage = message;
        }

        public String getMessage() {
            return mMessage;
        }
    }

    public abstract static class ResultCallback<T> {

        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {

        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {

        /** left: how many more messages are still coming in this batch. */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {

        void onChanged(ConnectionStatus connectionStatus);

        enum ConnectionStatus {
            CONNECTED(0),
            CONNECTING(1),
            DISCONNECTED(2),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3),
            TOKEN_INCORRECT(4);

            private final int mValue;

            ConnectionStatus(int value) {
                mValue = value;
            }

            public int getValue() {
                return mValue;
            }
        }
    }
}
