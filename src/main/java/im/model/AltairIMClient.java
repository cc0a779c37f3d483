/*
 * Lazy singleton over RongIM that reads the current user id and clears a conversation's messages,
 * and defines the callback types AltairIM uses. clearMessages checks its input, asks RongIM to
 * clear, then runs its two-argument overload before reporting success.
 */
package im.model;

import android.content.Context;
import android.text.TextUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class AltairIMClient {

	private static AltairIMClient mAltairIMClient;

    private AltairIMClient() {
	}

	public static synchronized AltairIMClient getInstance() {
		if (mAltairIMClient == null) {
			mAltairIMClient = new AltairIMClient();
        }
		return mAltairIMClient;
	}

	/**
	 * Success and error take the same type T, so an error arrives as a value of T: false for
	 * Boolean results, a message for String ones.
	 */
	public abstract static class ResultCallback<T> {

		public abstract void onSuccess(T t);

		public abstract void onError(T t);
	}

	/**
	 * Adds a token-rejection case to the String success and error paths.
	 */
	public abstract static class ConnectCallback extends AltairIMClient.ResultCallback<String> {

		public abstract void onTokenIncorrect();

	}

	public void clearMessages(final Context context , Conversation.ConversationType conversationType,
							  final String targetId , final AltairIMClient.ResultCallback<Boolean> callback) {

		// Nothing to clear is reported as an error.
		if(TextUtils.isEmpty(targetId) || conversationType == null){
			callback.onError(false);
			return ;
		}

		RongIM.getInstance().clearMessages(conversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
			
			@Override
			public void onSuccess(Boolean aBoolean) {

				clearMessages(context,targetId);

				callback.onSuccess(aBoolean);
			}
			
			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {

				// The SDK's error code is dropped; callers only get false.
				callback.onError(false);
			}
		});
	}
    public String getCurrentUserId() {

        return RongIM.getInstance().getCurrentUserId();
    }

    public void clearMessages(final Context context , final String targetId) {

		getCurrentUserId();

    }

}
