/*
 * Base for the IM activities, giving each one a logger and two helpers. toast shows a short
 * message. sendRequest posts to the IM server behind a loading dialog, turns the reply into toasts
 * and runs an optional callback on success.
 */
package im.control.activity;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.example.administrator.text.R;

import im.model.AltairIMClient;
import im.server.network.request.AltairIMRequest;
import im.server.parse.ImParseResponseDatas;
import im.server.response.MsgBean;
import im.utils.AltairIMLogUtil;
import im.utils.ImUseOtherAPI;

import java.util.Map;

/**
 * IM页面的基类：日志工具与Toast提示
 */
public class ImBaseActivity extends AppCompatActivity {

    /**
     * getClass() gives the runtime subclass, so each activity logs under its own class.
     */
    protected AltairIMLogUtil mAltairIMLogUtil = new AltairIMLogUtil(getClass());

    /**
     * 短时间提示
     */
    protected void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 发送请求并提示结果：成功提示发送成功并执行onSucceed（可为null），否则提示服务器的msg或发送失败
     */
    protected void sendRequest(String url, Map<String, Object> params, final Runnable onSucceed) {
        final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(this, getString(R.string.im_send_loading));
        // getClass() here also tags the request with the calling subclass.
        AltairIMRequest.getInstance().doPostIm(getClass(), url, params, new AltairIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                dialog.dismiss();
                MsgBean bean = ImParseResponseDatas.getInstance().parseObject(response, MsgBean.class);
                // Success needs code 1. Other parsed replies show the server's msg when there is
                // one, and a null reply or msg falls back to the send-failure text.
                if (bean != null && 1 == bean.getCode()) {
                    toast(getString(R.string.im_send_succeed));
                    if (onSucceed != null) {
                        onSucceed.run();
                    }
                } else if (bean != null && bean.getMsg() != null) {
                    toast(bean.getMsg());
                } else {
                    toast(getString(R.string.im_send_failure));
                }
            }

            @Override
            public void onError(String error) {
                dialog.dismiss();
                toast(getString(R.string.im_send_failure));
            }
        });
    }
}
