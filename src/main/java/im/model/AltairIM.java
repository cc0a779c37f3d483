/*
 * Wraps the Rong IM kit: static methods forward init, connect and listener registration, and a
 * lazy singleton offers chat, user-info and list-notification calls. connect logs the call on the
 * way in and each outcome on the way out before handing it to an AltairIMClient.ConnectCallback. A
 * conversation is removed by one of two routes: clearing local messages through AltairIMClient, or
 * posting a delete to the server and parsing the reply. Both routes broadcast
 * action_delete_conversation before reporting success. The other notify methods send broadcasts
 * that conversation and friend screens can pick up by action.
 */
package im.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import im.bean.AltairIMConversation;
import im.server.network.request.AltairIMRequest;
import im.server.parse.ImParseResponseDatas;
import im.utils.AltairIMLogUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class AltairIM {
    /**
     * Created on the first getInstance call; the synchronized getter keeps concurrent first calls
     * from making two instances.
     */
    private static AltairIM mAltairIM;

    private AltairIM(){
	}

	public static synchronized AltairIM getInstance() {
		if (mAltairIM == null) {
			mAltairIM = new AltairIM();
        }
		return mAltairIM;
	}

    /**
     * Static so the static connect and the instance methods share one logger tagged with this
     * class.
     */
    private static AltairIMLogUtil mAltairIMLogUtil = new AltairIMLogUtil(AltairIM.class);
	
	public static void init(Context context) {

        RongIM.init(context);
	}
	
	/**
	 * connectCallback is called from every outcome without a null check, so it must not be null;
	 * an error reaches it as the error code's message text, not as the code itself.
	 */
	public static void connect(String token , final AltairIMClient.ConnectCallback connectCallback){

        mAltairIMLogUtil.logInfo("connect", AltairIMLogUtil.PassagewayType.IN,
                new String[]{"token","connectCallback"},new Object[]{token,connectCallback});

        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {

                mAltairIMLogUtil.logInfo("connect", AltairIMLogUtil.PassagewayType.OUT,
                        new String[]{"onTokenIncorrect"},new Object[]{""});

                connectCallback.onTokenIncorrect();
            }

            @Override
            public void onSuccess(String s) {

                mAltairIMLogUtil.logInfo("connect", AltairIMLogUtil.PassagewayType.OUT,
                        new String[]{"onSuccess"},new Object[]{s});

                connectCallback.onSuccess(s);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

                mAltairIMLogUtil.logInfo("connect", AltairIMLogUtil.PassagewayType.OUT,
                        new String[]{"onError"},new Object[]{errorCode});

                connectCallback.onError(errorCode.getMessage());
            }
        });
	}

	public String getCurrentUserId(){

		// Reads through AltairIMClient, which asks RongIM.
		return AltairIMClient.getInstance().getCurrentUserId();
	}

	/**
	 * An empty id or a null type is reported through resultCallback.onError.
	 */
	public void clearMessages(final Context context , Conversation.ConversationType conversationType ,
			 final AltairIMConversation conversation , final AltairIMClient.ResultCallback<Boolean> resultCallback) {

		// conversation must be non-null, since its user id is read here; on success the deletion
		// broadcast goes out before resultCallback hears of it, and errors pass on the Boolean
		// they came with.
		AltairIMClient.getInstance().clearMessages(context,conversationType, String.valueOf(conversation.getUserid()), new AltairIMClient.ResultCallback<Boolean>(){

            @Override
            public void onSuccess(Boolean aBoolean) {

                notifyConversationlistDelete(conversation, context);

                resultCallback.onSuccess(aBoolean);

            }

            @Override
            public void onError(Boolean aBoolean) {

                resultCallback.onError(aBoolean);

            }
        });
	}

	public void deleteMessages(final Context context , final AltairIMConversation conversation , final AltairIMClient.ResultCallback<Boolean> callback){

		// The id of the user now logged in to Rong is sent to the server as userid.
		String uid = getCurrentUserId();

		Map<String , Object> params = new HashMap<String,Object>();

		params.put("userid", uid);

		// Private and group-notify conversations send their id as chatid, group ones as groupid;
		// any other type sends userid alone.
		if(conversation.getType() == AltairIMConversation.ConversationType.PRIVATE || conversation.getType() == AltairIMConversation.ConversationType.GROUPNOTIFY){

			params.put("chatid", conversation.getUserid());
		}else if(conversation.getType() == AltairIMConversation.ConversationType.GROUP){
			params.put("groupid", conversation.getUserid());
		}

        AltairIMRequest.getInstance().doPostIm(AltairIM.class, AltairIMRequest.URL_DELETE_CONVERSATIONLIST, params,new AltairIMClient.ResultCallback<String>() {
			
			@Override
			public void onSuccess(String response) {
				
				// A reply the parser rejects counts as failure: no broadcast is sent and the
				// callback gets false.
				boolean result = ImParseResponseDatas.getInstance().parseMsgBean(response);
				if(result){

					notifyConversationlistDelete(conversation,context);
					
					callback.onSuccess(true);
					
				}else{

					callback.onError(false);
				}
				
			}
			
			@Override
			public void onError(String error) {

				// The request's error text is dropped; callers see only false.
				callback.onError(false);
			}
		});
		
	}

	//通知会话列表删除
	public void notifyConversationlistDelete(AltairIMConversation conversation, Context context) {

		Intent intent = new Intent();
		intent.setAction("action_delete_conversation");
		// Receivers listening for this action get the whole conversation under the key delete.
		intent.putExtra("delete", conversation);
		context.sendBroadcast(intent);
	}


	//通知会话列表更新
	public void notifyConversationlistRefresh(Context context , String targetId
            , long lastmsgtime , int type){
		// Logs the arguments, then broadcasts them as the extras targetid, lastmsgtime and type.
		mAltairIMLogUtil.logInfo("notifyConversationlistRefresh", AltairIMLogUtil.PassagewayType.IN,
				new String[]{"targetId","lastmsgtime","type"},new Object[]{targetId , lastmsgtime , type});
		Intent intent = new Intent();
		intent.setAction("action_new_conversation");
		intent.putExtra("targetid", targetId);
        intent.putExtra("lastmsgtime", lastmsgtime);
        intent.putExtra("type", type);
		context.sendBroadcast(intent);
	}

	//通知好友列表删除顾问
	public void notifyFriendlistDelete(Context context) {

		// Sends no extras, so receivers learn only that a change happened, as with the three
		// broadcasts below.
		Intent intent = new Intent();
		intent.setAction("action_delete_friend");
		context.sendBroadcast(intent);
	}

	//通知好友列表添加顾问
	public void notifyFriendlistAdd(Context context) {

		Intent intent = new Intent();
		intent.setAction("action_add_friend");
		context.sendBroadcast(intent);
	}


	//通知新的朋友刷新列表
	public void notifyNewFriendRefresh(Context context){

		Intent intent = new Intent();
		intent.setAction("action_refresh");
		context.sendBroadcast(intent);
	}

	//通知新的朋友页面好友状态更新
	public void notifyNewFriendStatue(Context context){

		Intent intent = new Intent();
		intent.setAction("action_new_friend_request");
		context.sendBroadcast(intent);
	}

	//刷新用户信息缓存
    public void refreshUserInfoCache(String userid, String name ,String imgpath){

        // A user without a head image gets no portrait Uri (Uri.parse throws on null).
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userid,name, imgpath == null ? null : Uri.parse(imgpath)));
    }

	//提供当前使用该 SDK 的应用自身的用户信息
	public void setCurrentUserInfo(String userid, String name , String portraitUrl){

		// No head image gives no portrait Uri, as above.
		UserInfo userInfo = new UserInfo(userid,name, portraitUrl == null ? null : Uri.parse(portraitUrl));
		RongIM.getInstance().setCurrentUserInfo(userInfo);
	}
	
	//发起一个单聊会话
	public void startPrivateChat(Context context , String targetUserId ,String title){

		RongIM.getInstance().startPrivateChat(context,targetUserId,title);
	}

	//发起一个群聊会话
	public void startGroupChat(Context context , String targetGroupId ,String title){

        RongIM.getInstance().startGroupChat(context,targetGroupId,title);
	}

	public void logout(){

		RongIM.getInstance().logout();
	}

    /**
     * These static helpers forward straight to RongIM and keep nothing here.
     */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider){

        RongIM.registerMessageTemplate(provider);
    }

    public static void setSendMessageListener(RongIM.OnSendMessageListener listener){

		// Unlike the other setters, this one goes through the RongIM instance rather than a static
		// call.
		RongIM.getInstance().setSendMessageListener(listener);

    }

    public static void setConversationBehaviorListener(RongIM.ConversationBehaviorListener listener){

        RongIM.setConversationBehaviorListener(listener);

	}

    public static void setUserInfoProvider(RongIM.UserInfoProvider userProvider, boolean isCacheUserInfo){

        // isCacheUserInfo is passed on unchanged to the SDK.
        RongIM.setUserInfoProvider(userProvider, isCacheUserInfo);
	}

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener){

        RongIM.setOnReceiveMessageListener(listener);

    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener){

        RongIM.setConnectionStatusListener(listener);

	}


}
