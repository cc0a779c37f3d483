/*
 * Shows a full-width dialog pinned to the bottom of the screen with one confirm text. Creating its
 * content resets the application status to 0. Tapping confirm sends an "altair" broadcast, opens
 * the entry prompt, restores any saved "WiFiFWQ" server string into the application, dismisses the
 * dialog and finishes the host Activity. Only the one-argument constructor sets mContext, which
 * init relies on.
 */
package view.diaLogView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.MyApplication;

import com.example.administrator.text.R;

import data.SharedPreferencesUtils;

import util.JumpActivityUtils;

public class CrowdRetunDialog extends Dialog{
    private Context mContext;
    private CrowdRetunDialog mRetunDialog;

    @Override
    public void show() {
        // The gravity is set on the window before super.show(), so the dialog opens anchored to
        // the bottom edge.
        getWindow().setGravity(Gravity.BOTTOM);
        super.show();
    }

    protected CrowdRetunDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CrowdRetunDialog(Context context) {
        super(context, R.style.upoad_dialog);
        this.mContext=context;
        this.mRetunDialog=this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init(){
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // The width is replaced by the screen width in pixels, so on a 1080-pixel-wide display the
        // content is 1080 pixels wide while the height stays MATCH_PARENT.
        params.width=mContext.getResources().getDisplayMetrics().widthPixels;
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView=inflater.inflate(R.layout.crowdretun_dialog,null);
        TextView textOk=(TextView)mView.findViewById(R.id.crowdretun_oktv);
        TextView textTitle=(TextView)mView.findViewById(R.id.textView_crowdretun);
        TextPaint textPaint = textTitle.getPaint();
        // This runs on each onCreate, so every time the content is built the application-wide
        // status goes back to 0.
        MyApplication.getApp().setStatus(0);
        textPaint.setFakeBoldText(true);
        textOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.sendBroadcast(new Intent("altair"));
                JumpActivityUtils.jumEntrtPrompt(mContext);
                String fwq= (String) SharedPreferencesUtils.getParam(mContext,"WiFiFWQ","");
                // Without a saved proxy the current server stays.
                if (!fwq.equals("")) {
                    MyApplication.getApp().setFWQString(fwq);
                }
                mRetunDialog.dismiss();
                ((Activity)mContext).finish();
            }
        });
        setContentView(mView,params);
    }

}
