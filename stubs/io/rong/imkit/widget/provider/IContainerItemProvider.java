package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imlib.model.MessageContent;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Stand-in for the cloud IM SDK: a row of the chat body. A MessageProvider (a message template,
 * registered with RongIM.registerMessageTemplate) draws the messages whose content is its type
 * argument T: the chat stand-in calls newView, then bindView with the row's position and content.
 */
public interface IContainerItemProvider {

    View newView(Context context, ViewGroup group);

    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider {

        public abstract void bindView(View view, int position, T content);

        /** The content class T that this template draws, read from the subclass's declaration. */
        public Class<?> getContentClass() {
            for (Class<?> c = getClass(); c != null && c != MessageProvider.class; c = c.getSuperclass()) {
                Type type = c.getGenericSuperclass();
                if (type instanceof ParameterizedType
                        && ((ParameterizedType) type).getRawType() == MessageProvider.class) {
                    Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                    return argument instanceof Class ? (Class<?>) argument : null;
                }
            }
            return null;
        }
    }
}
