/*
 * Gives the IM code access to the app's UploadDialog through a lazily created singleton. useDialog
 * returns the dialog already showing, and nothing here keeps a reference to it.
 */
package im.utils;

import android.app.Dialog;
import android.content.Context;

import view.diaLogView.UploadDialog;

/**
 * IM模块使用的应用其它部分的功能
 */
public class ImUseOtherAPI {

    private static ImUseOtherAPI mImUseOtherAPI;

    private ImUseOtherAPI() {
    }

    public static synchronized ImUseOtherAPI getInstance() {
        if (mImUseOtherAPI == null) {
            mImUseOtherAPI = new ImUseOtherAPI();
        }
        return mImUseOtherAPI;
    }

    /**
     * 创建并显示加载框，调用者在请求结束时dismiss
     */
    public Dialog useDialog(Context context, String message) {
        Dialog dialog = new UploadDialog(context, message);
        dialog.show();
        return dialog;
    }
}
