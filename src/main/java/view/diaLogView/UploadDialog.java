/*
 * Loading dialog whose message can be set before or after it is created; the text view exists only
 * after onCreate has run.
 */
package view.diaLogView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.example.administrator.text.R;

/**
 * 加载中的提示框
 */
public class UploadDialog extends Dialog {

    private String mMessage;
    private TextView mTextView;

    public UploadDialog(Context context, String message) {
        super(context, R.style.upoad_dialog);
        mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_dialog);
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        mTextView = (TextView) findViewById(R.id.text_upload_dialog);
        mTextView.setText(mMessage);
    }

    /**
     * 修改正在显示的提示文字
     */
    public void getStringShow(String message) {
        mMessage = message;
        // Before onCreate the view is still null, so only the stored message changes, and onCreate
        // shows it later.
        if (mTextView != null) {
            mTextView.setText(message);
        }
    }
}
