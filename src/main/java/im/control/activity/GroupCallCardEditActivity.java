/*
 * Edits a group member's in-group nickname. Group id, member id and current nickname come from
 * intent extras, and the login user id comes from local storage. The header's done button returns
 * an empty nickname at once when the field is empty. Otherwise it posts the trimmed text to the IM
 * server and, on a code 1 reply, returns it under "callcard" with result code 1. A text watcher
 * keeps the clear button's visibility and the remaining count (60 minus the trimmed length) in
 * step with the input.
 */
package im.control.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.text.R;

import im.View.HeaderView;
import im.data.sp.ImSPDatasUtil;
import im.model.AltairIMClient;
import im.server.network.request.AltairIMRequest;
import im.server.parse.ImParseResponseDatas;
import im.server.response.MsgBean;
import im.utils.AltairIMLogUtil;
import im.utils.ImUseOtherAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改群内昵称
 * */
public class GroupCallCardEditActivity extends ImBaseActivity {

    /** 群组编号*/
    private String mGroupIdStr;
    /** 修改成员id*/
    private String mAmendMemberIdStr;
    /** 登录用户id*/
    private String mLoginIdStr;
    /**群内昵称*/
    private String mCallcard;
    /** 输入框*/
    private EditText mContent;
    /** 清除按钮*/
    private LinearLayout mDelete;
    /** 输入框内文字个数*/
    private TextView mWriteableWords;

    /**
     * One shared intent serves both return paths, and "callcard" is always put into it before
     * setResult(1, mIntent).
     */
    private Intent mIntent = new Intent();//intent对象，用于存放返回结果
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAltairIMLogUtil.logInfo("onCreate",
                AltairIMLogUtil.PassagewayType.IN,
                new String[]{},new String[]{});

        // Set before initView, whose findViewById calls look views up in this layout.
        setContentView(R.layout.im_activity_group_callcard_edit);

        // Must come before initView, which prefills the input from mCallcard. Missing extras leave
        // the matching fields null.
        initDatas();//初始化数据
        initView();//初始化控件
    }

    /**初始化数据*/
    private void initDatas() {
        //接受意图
        Intent intent = getIntent();
        //初始化 群id
        mGroupIdStr = intent.getStringExtra("GroupId");
        //初始化 修改成员id
        mAmendMemberIdStr = intent.getStringExtra("AmendMemberId");
        //初始化 群内昵称
        mCallcard = intent.getStringExtra("callcard");
        //初始化 登录用户id
        mLoginIdStr = ImSPDatasUtil.getInstance().getLocalUserid(this);

    }

    /**初始化控件*/
    private void initView() {
        //初始化头布局
        HeaderView headerView = new HeaderView(this);
        //初始化输入框
        mContent = (EditText) findViewById(R.id.iagce_et_content);
        //初始化群备注清除按钮
        mDelete = (LinearLayout) findViewById(R.id.iagce_ll_delete);
        //初始化字数限制框
        mWriteableWords = (TextView) findViewById(R.id.iagce_tv_writeable_words);
        //设置标题
        headerView.initPageName(getString(R.string.im_edit_group_callcard));
        //头布局右侧  "完成"
        headerView.initRightTextView(getString(R.string.im_accomplish), new HeaderView.HeadViewOnClickListener() {
            // isEmpty checks the raw text, so whitespace-only input is not treated as empty. For
            // example, "   " passes the check, trims to "" and is sent to the server as an empty
            // nickname instead of taking the local empty-return path.
            @Override
            public void onClick() {
                //如果 群内昵称不为空
                if (!TextUtils.isEmpty(mContent.getText())) {
                    //向ImServer请求更新群内昵称
                    requestIMServerAmendCallCard(mContent.getText().toString().trim());
                } else {
                    //群内昵称为空
                    //以intent的形式返回一个空字符串  说明群内昵称为空
                    mIntent.putExtra("callcard", "");
                    //返回成功 回调
                    setResult(1, mIntent);
                    //关闭界面
                    finish();
                }
            }
        });

        //输入框  监听事件
        mContent.addTextChangedListener(new TextWatcher() {
            // Only afterTextChanged does any work; this hook and onTextChanged are empty.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The count uses trimmed text. For example, " abc " gives len 3, so the clear button
            // is shown and the counter reads 57. All spaces gives len 0, so the button is hidden
            // and the counter reads 60.
            @Override
            public void afterTextChanged(Editable s) {
                //输入的字数
                int len = s.toString().trim().length();
                //判断字数 若字数大于0
                if (len > 0) {
                    //清除按钮可见
                    mDelete.setVisibility(View.VISIBLE);
                } else {
                    //清除按钮不可见
                    mDelete.setVisibility(View.GONE);
                }
                //剩余可输入字数  上限60个
                String remaining = String.valueOf(60 - len);
                //刷新字数限制框
                mWriteableWords.setText(remaining);
            }
        });
        //清除按钮被点击
        mDelete.setOnClickListener(new View.OnClickListener() {
            //onClick方法
            @Override
            public void onClick(View v) {
                //更改输入框的内容, ""
                mContent.setText("");
            }
        });
        //若群内昵称不为空  填入输入框(在监听之后，字数与清除按钮随之更新)
        if (!TextUtils.isEmpty(mCallcard)) {
            // Set after the watcher is registered, so afterTextChanged fires and the counter and
            // clear button reflect the prefilled nickname. With no nickname, both keep their
            // layout defaults.
            mContent.setText(mCallcard);
        }
    }

    /**
     * 向ImServer中  发送 修改群内昵称的网络请求
     * */
    private void requestIMServerAmendCallCard(String groupCallCard) {
        //加载条访问
        final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(this, getString(R.string.im_commit_loading));
        //存放网络请求参数
        Map<String,Object> params = new HashMap<String,Object>();
        // userid is the acting login user, updateid is the member being renamed, number is the
        // group id and groupname carries the new nickname.
        params.put("userid",mLoginIdStr);
        params.put("updateid",mAmendMemberIdStr);
        params.put("number",mGroupIdStr);
        params.put("groupname",groupCallCard);
        //请求ImServer
        AltairIMRequest.getInstance().doPostIm(GroupCallCardEditActivity.class,
                "http://192.168.101.202:8080/altair_chat/groupapi/updategroupname.do",params, new AltairIMClient.ResultCallback<String>() {
                    //请求成功  回调
                    @Override
                    public void onSuccess(String result) {
                        //关闭加载条
                        dialog.dismiss();
                        //根据请求结果  获取状态码
                        MsgBean bean = ImParseResponseDatas.getInstance().parseObject(result, MsgBean.class);
                        // Code 1 means success. The returned nickname is re-read and trimmed from
                        // the input field at reply time, not taken from the groupCallCard
                        // argument.
                        int code = bean.getCode();
                        //状态码 == 1 说明数据请求成功
                        if (1 == code) {
                            //提示成功
                            toast(getString(R.string.im_commit_success));
                            //intent一种形式存放返回的群内昵称
                            mIntent.putExtra("callcard", mContent.getText().toString().trim());
                            //返回结果给上一个界面
                            setResult(1, mIntent);
                            //销毁该界面
                            finish();
                            //状态码 != 1 提示请求不成功
                        } else {
                            // A non-1 code keeps the screen open with no result set, so the user
                            // can edit and press done again.
                            toast(getString(R.string.im_commit_failure));
                        }
                    }
                    // A network error behaves like a rejected reply: the dialog closes, a failure
                    // toast is shown, and the screen stays open.
                    @Override
                    public void onError(String error) {
                        //关闭加载条
                        dialog.dismiss();
                        //提示请求失败
                        toast(getString(R.string.im_commit_failure));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs the exit with an OUT passage type, pairing with the IN entry from onCreate.
        mAltairIMLogUtil.logInfo("onDestroy",
                AltairIMLogUtil.PassagewayType.OUT,
                new String[]{},new String[]{});
    }
}
