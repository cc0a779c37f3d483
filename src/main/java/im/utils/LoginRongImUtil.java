/*
 * Connects the current user to the IM service with a chat token; if the token is rejected, it
 * registers again to get a fresh token and reconnects. On a successful connection it starts the
 * connection listener, stores the token locally, then fetches the user's own profile and sets the
 * first entry's nickname and avatar as the current user info. loginRIM and the private regist call
 * each other, and a counter held on the singleton limits how often that loop can run.
 */
package im.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.example.administrator.text.R;

import im.data.sp.ImSPDatasUtil;
import im.events.listerner.RongImListener;
import im.model.AltairIM;
import im.model.AltairIMClient;
import im.server.network.request.AltairIMRequest;
import im.server.parse.ImParseResponseDatas;
import im.server.response.RegistRongIMBean;
import im.server.response.UserInfoListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginRongImUtil {

    private static LoginRongImUtil loginRongImUtil = null;

    /**
     * Shared by both retry paths in regist: each successful registration and each failed request
     * adds one, and because it lives on the singleton it spans every loginRIM call.
     */
    private int registCount = 0;

    private LoginRongImUtil() {
    }

    public static synchronized LoginRongImUtil getInstance() {
        if (loginRongImUtil == null) {
            return loginRongImUtil = new LoginRongImUtil();
        } else
            return loginRongImUtil;
    }

    public void loginRIM(final Context context, final String chattoken, final String id) {
        AltairIM.connect(chattoken, new AltairIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.i("im_tag", "loginRIM---onTokenIncorrect");
                // A rejected token triggers registration, which fetches a new token and then calls
                // loginRIM again.
                regist(context, id);
            }

            @Override
            public void onSuccess(String userId) {
                RongImListener.getInstance(context).initConnectedListener();
                // The token is saved only after the connection has succeeded.
                ImSPDatasUtil.getInstance().setLocalChattoken(context, chattoken);
                List<String> ids = new ArrayList<>();
                ids.add(id);
                AltairIMRequest.getInstance().requestUserInfo(ids, new AltairIMRequest.ImRequestCallBack() {
                    @Override
                    public void onSucceed(Object data) {
                        List<UserInfoListBean.UserinfoBean> result = ImParseResponseDatas.getInstance().parseUserInfoListBean(data);
                        if (result != null && !result.isEmpty()) {
                            // Only the first returned profile is used, since exactly one id was
                            // requested.
                            UserInfoListBean.UserinfoBean userinfo = result.get(0);
                            AltairIM.getInstance().setCurrentUserInfo(id, userinfo.getNickname(), userinfo.getHeadurl());
                        }
                    }

                    @Override
                    public void onFailure(String error) {

                    }
                });
            }

            @Override
            public void onError(String error) {
            }
        });

    }

    private void regist(final Context context, final String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", id);
        AltairIMRequest.getInstance().doPostIm(LoginRongImUtil.class, AltairIMRequest.URL_REGIST_RONGIM, params, new AltairIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                RegistRongIMBean bean = ImParseResponseDatas.getInstance().parseRegistRongIMBean(response);
                if (bean == null) {
                    Toast.makeText(context, context.getString(R.string.im_loading_failure), Toast.LENGTH_SHORT).show();
                } else {
                    // This is a post-increment, so the check uses the old value and a reconnect
                    // happens while the count was 0 to 3, up to four times. For example, at count
                    // 3 it reconnects and the count becomes 4; the next success then only
                    // increments.
                    if (registCount++ < 4) {
                        loginRIM(context, bean.getChatToken(), id);
                    }
                }
            }

            @Override
            public void onError(String error) {
                // The count is incremented before the check, so starting from 0 a failure retries
                // when the count becomes 1 or 2. Because the same counter also counts successful
                // registrations, earlier reconnects leave fewer retries.
                registCount++;
                if (registCount < 3)
                    regist(context, id);
            }
        });
    }
}
