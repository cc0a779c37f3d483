/*
 * Draws contact notification messages in the chat view as a single line of text.
 */
package im.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.text.R;

import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.ContactNotificationMessage;

/**
 * 聊天界面中好友请求(Request)与同意(Agree)通知消息的显示模板
 */
public class ContactNotificationMessageProvider extends IContainerItemProvider.MessageProvider<ContactNotificationMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.im_item_contact_notification, group, false);
    }

    @Override
    public void bindView(View view, int position, ContactNotificationMessage content) {
        TextView text = (TextView) view.findViewById(R.id.im_tv_contact_notification);
        // "Request" shows its label, followed by the message after a full-width colon when the
        // message is non-empty. "Agree" shows only its label. Any other operation, null included,
        // shows the raw message.
        String operation = content.getOperation();
        String show;
        if ("Request".equals(operation)) {
            show = view.getContext().getString(R.string.im_contact_request);
            if (!TextUtils.isEmpty(content.getMessage())) {
                show = show + "：" + content.getMessage();
            }
        } else if ("Agree".equals(operation)) {
            show = view.getContext().getString(R.string.im_contact_agree);
        } else {
            show = content.getMessage();
        }
        text.setText(show);
    }
}
