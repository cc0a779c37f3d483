package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the cloud IM SDK: the template that draws "location sharing started" messages.
 * The stand-in shares no location; it only draws such a message when one is received.
 */
public class RealTimeLocationMessageProvider
        extends IContainerItemProvider.MessageProvider<RealTimeLocationMessageProvider.StartMessage> {

    /** A user started sharing a real-time location in the conversation. */
    public static class StartMessage extends MessageContent {
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        return new TextView(context);
    }

    @Override
    public void bindView(View view, int position, StartMessage content) {
        ((TextView) view).setText("发起了位置共享");
    }
}
