/*
 * Handles Rong push notifications for the app. Arrival is only logged. On a click it reads the IM
 * connection status and logs it. If the client is disconnected, it reconnects with the user id and
 * chat token kept in local storage. It then returns true only for push-service conversations and
 * false for every other type.
 */
package im.events.receiver;

import android.content.Context;
import android.util.Log;

import im.data.sp.ImSPDatasUtil;
import im.utils.LoginRongImUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * 自定义接收消息和通知的广播接收器.
 */
public class CustomNotificationReceiver extends PushMessageReceiver {
    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage message) {
        Log.i("hu_im","【CustomNotificationReceiver】：onNotificationMessageArrived");
        return false;//返回 false, 会走融云 SDK 默认处理逻辑, 即点击该通知消息后会打开会话列表或会话界面; 返回 true, 则走您自定义的处理逻辑.
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage message) {
        Log.i("hu_im","【CustomNotificationReceiver】：onNotificationMessageClicked");
        // The switch uses the status's numeric value; every case except 2 only logs, and unknown
        // values fall through to default.
        RongIMClient.ConnectionStatusListener.ConnectionStatus status = RongIM.getInstance().getCurrentConnectionStatus();
        switch (status.getValue()) {
            case -1:
                Log.i("hu_im","【CustomNotificationReceiver】：onNotificationMessageClicked--Network is unavailable");
                break;
            case 0:
                Log.i("hu_im","【CustomNotificationReceiver】：onNotificationMessageClicked--Connect Success");
                break;
            case 1:
                Log.i("hu_im","【CustomNotificationReceiver】：onNotificationMessageClicked--Connecting");
                break;
            case 2:
                Log.i("hu_im","【CustomNotificationReceiver】：onNotificationMessageClicked--Disconnected");
                // Reconnecting needs both stored values; an id of "0" skips it, while a null id
                // still passes because "0".equals(null) is false.
                String id = ImSPDatasUtil.getInstance().getLocalUserid(context);
                String chattoken = ImSPDatasUtil.getInstance().getLocalChattoken(context);
                if(!"0".equals(id)){
                    LoginRongImUtil.getInstance().loginRIM(context,chattoken,id);
                }
                break;
            case 3:
                Log.i("hu_im","【CustomNotificationReceiver】：onNotificationMessageClicked--Login on the other device, and be kicked offline");
                break;
            case 4:
                Log.i("hu_im","【CustomNotificationReceiver】：onNotificationMessageClicked--Token incorrect");
                break;
            case 5:
                Log.i("hu_im","【CustomNotificationReceiver】：onNotificationMessageClicked--Server invalid");
                break;
            default:
                break;
        }
        // This check runs after any reconnect, so a disconnected client is reconnected whatever
        // the conversation type.
        if (message.getConversationType().equals(RongPushClient.ConversationType.PUSH_SERVICE)) {
            Log.i("hu_im","【CustomNotificationReceiver】：onNotificationMessageClicked--PUSH_SERVICE");
            return true;
        }
        return false;
    }
}
