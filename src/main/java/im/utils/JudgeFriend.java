/*
 * Interprets a friendship-check response and, when two users are no longer friends, tells the user
 * with a dialog that clears their private conversation. isFriend reports the opposite of what
 * parseMsgBean returns for the response. Confirming the dialog deletes the private messages with
 * targetId through AltairIM and then notifies the friend list of a deletion.
 */
package im.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.example.administrator.text.R;

import im.bean.AltairIMConversation;
import im.model.AltairIM;
import im.model.AltairIMClient;
import im.server.parse.ImParseResponseDatas;

/**
 * 判断是否是好友关系
 */

public class JudgeFriend{

    private static JudgeFriend mJudgeFriend;

    public static synchronized JudgeFriend getInstance(){
        if(null==mJudgeFriend){
            mJudgeFriend=new JudgeFriend();
        }
        return mJudgeFriend;
    }

    /**
     * True exactly when parseMsgBean returns false for this response.
     */
    public boolean isFriend(Object response){
        return !ImParseResponseDatas.getInstance().parseMsgBean(response);
    }

    public void tipIsNotFriends(final Context context, final String userid, final String targetId){
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setMessage("你们已经不是好友");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(final DialogInterface dialog, int which){

                //删除与该好友的消息
                AltairIMConversation altairIMConversation=new AltairIMConversation();
                altairIMConversation.setType(AltairIMConversation.ConversationType.PRIVATE);
                // targetId must be a decimal integer string; anything else makes Integer.parseInt
                // throw inside the click handler.
                altairIMConversation.setUserid(Integer.parseInt(targetId));
                AltairIM.getInstance().deleteMessages(context,altairIMConversation, new AltairIMClient.ResultCallback<Boolean>(){

                    @Override
                    public void onSuccess(Boolean result){
                        // The dialog is dismissed only when deletion succeeds; on failure it shows
                        // a toast and the dialog remains open.
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Boolean errorCode){
                        Toast.makeText(context,context.getResources().getString(R.string.im_delete_failure),Toast.LENGTH_SHORT).show();
                    }
                });
                // Called right after deleteMessages is started, whether or not the deletion
                // succeeds.
                AltairIM.getInstance().notifyFriendlistDelete(context);
            }
        });
        builder.show();
    }

}
