/*
 * Shows one group member's card name, join time and role, and lets the viewer act on that member
 * depending on who they are. A viewer on their own page may leave the group, an owner or manager
 * may remove others or edit their card, and the owner may toggle another member's manager role.
 * The GroupBean and GroupMemberBean arrive as Intent extras and are read by initDatas before
 * initView, because initView ends by calling show(mGmb). Each server action posts through
 * AltairIMRequest and shows a loading dialog until its callback; on success it updates mGmb and
 * the shared result Intent mIntent. The caller receives that Intent with result code 1 and can see
 * removals, exits, card edits or role changes in it.
 */
package im.control.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.text.R;

import im.View.HeaderView;
import im.View.iosswitch.ShSwitchView;
import im.bean.GroupBean;
import im.bean.GroupMemberBean;
import im.data.sp.ImSPDatasUtil;
import im.model.AltairIMClient;
import im.server.network.request.AltairIMRequest;
import im.server.parse.ImParseResponseDatas;
import im.server.response.MsgBean;
import im.utils.AltairIMLogUtil;
import im.utils.GroupUtil;
import im.utils.ImUseOtherAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能:群成员个人信息-更多
 */
public class GroupMemberPersonalInfoMoreActivity extends ImBaseActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult: 0 is the dissolve screen and 1 is the card edit
     * screen. CODE_1 is also reused as the result code this screen returns.
     */
    private static final int CODE_0 = 0;
    private static final int CODE_1 = 1;

    /**
     * Group and member read in initDatas; both must be non-null before show runs. mGmb is updated
     * in place after card or role changes so it can be handed back to the caller.
     */
    private GroupBean mGb;
    private GroupMemberBean mGmb;
    private TextView mGroupCallCard;
    private TextView mJoinTime;
    private TextView mMemberTitle;

    private Button mExitGroup;
    private Button mRemoveOutGroup;
    private RelativeLayout mGroupCallcardCilck;

    private String mLoginId; //当前登录人的ID
    private ShSwitchView mSetManager;
    private RelativeLayout mSetManagerView;

    /**
     * Set only after a successful server response; backManagerDatas attaches the changed member
     * under changeManager if either flag is true.
     */
    private boolean isRmoveManager = false;
    private boolean isAddManager = false;
    /**
     * Single result Intent shared by all flows, so extras accumulate. A card edit followed by a
     * role change returns both callcard and changeManager.
     */
    private Intent mIntent = new Intent();

    private int count = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAltairIMLogUtil.logInfo("onCreate", AltairIMLogUtil.PassagewayType.IN, new String[0], new String[0]);
        setContentView(R.layout.im_activity_group_member_personalinfo_more);
        // Order matters: initView ends with show(mGmb), which reads the mGb and mGmb loaded here.
        initDatas();
        initView();
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        mLoginId = ImSPDatasUtil.getInstance().getLocalUserid(this);
        Intent intent = getIntent();
        // getParcelableExtra returns null for a missing key, and show would then fail on the first
        // getter call.
        mGb = intent.getParcelableExtra("GroupBean");
        mGmb = intent.getParcelableExtra("GroupMemberBean");
    }


    /**
     * 功能:放数据
     */
    private void show(GroupMemberBean gmb) {
        String groupCallCard = gmb.getGroupCallingcard();
        String joinTime = gmb.getGroupJoinTime();
        // Role label is derived from the numeric identity by GroupUtil; the same call is reused
        // with 1 and 2 after a role change succeeds.
        String memberTitle = GroupUtil.getInstance().analyzeIdentity(this, gmb.getIdentity());
        final int userid = gmb.getUserid();
        // An empty card name leaves the layout's existing text in place rather than clearing it.
        if (!TextUtils.isEmpty(groupCallCard)) {
            mGroupCallCard.setText(groupCallCard);
        }
        mJoinTime.setText(joinTime);
        mMemberTitle.setText(memberTitle);

        // Parses the stored login id again; a non-numeric stored value makes parseInt throw
        // NumberFormatException.
        int loginid = Integer.parseInt(ImSPDatasUtil.getInstance().getLocalUserid(this));
        // Viewing oneself shows the leave button. Viewing another member hides it and shows the
        // remove button only when the viewer is owner or manager and the member's identity is not
        // 0, the value exitGroup sends to the dissolve screen.
        if (userid == loginid) {
            mExitGroup.setVisibility(View.VISIBLE);   //退群按钮是可见
        } else {
            mExitGroup.setVisibility(View.GONE); //退群按钮是不可见
            if (GroupUtil.getInstance().confirmIsGroupOwnerOrManager(loginid, mGb) && gmb.getIdentity() != 0) {
                mRemoveOutGroup.setVisibility(View.VISIBLE);
            } else {
                mRemoveOutGroup.setVisibility(View.GONE);
            }
        }

        // Card editing is offered for one's own card, or for any card when the viewer is owner or
        // manager.
        if (userid == loginid || GroupUtil.getInstance().confirmIsGroupOwnerOrManager(loginid, mGb)) {
            mGroupCallcardCilck.setVisibility(View.VISIBLE);
        } else {
            mGroupCallcardCilck.setVisibility(View.GONE);
        }

        showSetManager(userid, loginid);
    }


    /**
     * 设置管理员
     * @param userid
     * @param loginid
     */
    private void showSetManager(final int userid, int loginid) {
        // The manager row is shown only when the viewer is the group owner looking at someone
        // else. In every other case the row is hidden and no switch listener is attached.
        if (!(loginid != userid && GroupUtil.getInstance().confirmIsGroupOwner(loginid, mGb))) {
            mSetManagerView.setVisibility(View.GONE);
        } else {
            mSetManagerView.setVisibility(View.VISIBLE);
            // Switch starts on when GroupUtil already counts the member as owner or manager.
            if (GroupUtil.getInstance().confirmIsGroupOwnerOrManager(userid, mGb)) {
                mSetManager.setOn(true);
            } else {
                mSetManager.setOn(false);
                int managerNum = mGb.getManagerNum();
                // With three or more managers, a toast warns and a touch listener returning true
                // consumes every touch, so the switch cannot be flipped on. Below three, returning
                // false lets touches through. For example, managerNum 3 blocks and 2 allows.
                if (managerNum >= 3) {
                    Toast.makeText(GroupMemberPersonalInfoMoreActivity.this, getString(R.string.im_group_manager_limit_tip), Toast.LENGTH_SHORT).show();
                    mSetManager.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                } else {
                    mSetManager.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                }
            }

            // Turning on calls setGroupManager at once. Turning off first asks for confirmation:
            // the negative button or a back-dismiss flips the switch back on, and confirm calls
            // setGroupManager. That method picks add or remove from mGmb's identity, not from
            // isOn.
            mSetManager.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {

                @Override
                public void onSwitchStateChange(boolean isOn) {

                    if (isOn) {
                        setGroupManager(userid);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(GroupMemberPersonalInfoMoreActivity.this);
                        builder.setMessage(getString(R.string.im_cancel_manager_tip));
                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mSetManager.setOn(true);
                            }
                        });
                        builder.setPositiveButton(getString(R.string.im_confirm), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                setGroupManager(userid);
                            }
                        });
                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                mSetManager.setOn(true);
                            }
                        });
                        builder.show();
                    }

                }
            });
        }
    }

    private void initView() {
        HeaderView headerView = new HeaderView(this);
        mGroupCallCard = (TextView) findViewById(R.id.iagmp_tv_group_callcard);
        mMemberTitle = (TextView) findViewById(R.id.iagmp_tv_group_member_title);
        mJoinTime = (TextView) findViewById(R.id.iagmp_tv_join_time);
        mExitGroup = (Button) findViewById(R.id.iagmpm_bt_exit_group);
        RelativeLayout checkCick = (RelativeLayout) findViewById(R.id.iagmp_rl_check_click);
        mGroupCallcardCilck = (RelativeLayout) findViewById(R.id.iagmp_rl_group_callcard_click);
        RelativeLayout groupMemberTitle = (RelativeLayout) findViewById(R.id.iagmp_rl_group_member_title_click);
        mRemoveOutGroup = (Button) findViewById(R.id.iagmpm_bt_remove_out_group);
        mSetManager = (ShSwitchView) findViewById(R.id.im_switch_view);
        mSetManagerView = (RelativeLayout) findViewById(R.id.im_rl_set_manager_view);
        mExitGroup.setOnClickListener(this);
        mRemoveOutGroup.setOnClickListener(this);
        checkCick.setOnClickListener(this);
        mGroupCallcardCilck.setOnClickListener(this);
        groupMemberTitle.setOnClickListener(this);
        headerView.initPageName(getString(R.string.im_more));
        // Header back button stores the result before finishing, matching what onKeyDown does for
        // the hardware back key.
        headerView.mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backManagerDatas();
                finish();
            }
        });
        // Runs only after every findViewById above, since show writes into those views.
        show(mGmb);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iagmp_rl_group_callcard_click://跳转 群名片详情界面
                jumpToGroupCallCardEditActivity();
                break;
            case R.id.iagmpm_bt_exit_group: //退出群
                exitGroup();
                break;
            case R.id.iagmpm_bt_remove_out_group: //群主或者管理员可以踢你出组
                requestIMServerRemoveOutGroup();
                break;
            default:
                break;
        }
    }

    /**
     * 功能:跳转 群名片详情界面
     */
    private void jumpToGroupCallCardEditActivity() {
        Intent intent = new Intent(this, GroupCallCardEditActivity.class);
        // Ids are sent as strings by concatenating them with an empty string, and the current card
        // name prefills the editor. The edited value comes back to onActivityResult under CODE_1.
        intent.putExtra("GroupId", "" + mGb.getGroupid());
        intent.putExtra("AmendMemberId", "" + mGmb.getUserid());
        intent.putExtra("callcard", mGmb.getGroupCallingcard());
        startActivityForResult(intent, CODE_1);
    }


    /**
     * 功能:网络请求-踢群(移除群操作)
     */
    private void requestIMServerRemoveOutGroup() {
        // Both callbacks dismiss this loading dialog first, so it closes whether the request
        // succeeds or fails.
        final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(this, getString(R.string.im_send_loading));
        Map<String, Object> params = new HashMap<>();
        params.put("userid", mLoginId);      //操作者Id
        // Operator is the logged-in user and the target is the member shown here.
        params.put("kicked", mGmb.getUserid());          //被踢用户的ID
        params.put("groupnumber", mGb.getGroupid());//被踢的群Id
        AltairIMRequest.getInstance().doPostIm(GroupMemberPersonalInfoMoreActivity.class, "http://203.0.113.10:8080/altair_chat/groupapi/kick.do", params, new AltairIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dialog.dismiss();
                MsgBean bean = ImParseResponseDatas.getInstance().parseObject(result, MsgBean.class);
                // Code 1 attaches the removed member under remove and closes the screen with
                // result 1. Codes 0, -1 and 2 only show a toast, and any other code does nothing
                // beyond dismissing the dialog.
                int code = bean.getCode();
                if (code == 0) {
                    toast(getString(R.string.im_send_failure));
                } else if (-1 == code) {
                    toast(bean.getMsg());
                } else if (1 == code) { //1	踢出成功
                    toast(bean.getMsg());
                    mIntent.putExtra("remove", mGmb);
                    setResult(1, mIntent);
                    finish();
                } else if (2 == code) {
                    toast(bean.getMsg());
                }
            }

            @Override
            public void onError(String result) {
                dialog.dismiss();
                toast(getString(R.string.im_send_failure));
            }
        });
    }


    /**
     * 功能:退出群
     */
    private void exitGroup() {
        // Identity 0 opens the dissolve screen instead of leaving directly. Any other identity
        // gets a confirmation dialog, and its exit button sends the leave request.
        if (mGmb.getIdentity() == 0) {
            //群主退群
            jumpToGroupDissolveActivity(mGb);
        } else {
            //普通的成员退群，弹出对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.im_exit_tip));
            builder.setNegativeButton(getString(R.string.im_cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(getString(R.string.im_exit), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    requestIMServerExitGroup();
                }
            });
            builder.show();
        }
    }

    /**
     * 功能:跳转解散群聊天界面
     */
    private void jumpToGroupDissolveActivity(GroupBean gb) {
        Intent intent = new Intent(this, GroupDissolveActivity.class);
        intent.putExtra("GroupBean", gb);
        // The outcome returns under CODE_0, where onActivityResult forwards a dissolve to the
        // caller.
        startActivityForResult(intent, CODE_0);
    }

    /**
     * 功能:网络请求-发送退群的请求
     */
    private void requestIMServerExitGroup() {
        // The user leaving is always the logged-in user, which fits the leave button being shown
        // only on one's own page.
        final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(this, getString(R.string.im_send_loading));
        Map<String, Object> params = new HashMap<>();
        params.put("groupnumber", mGb.getGroupid());
        params.put("userid", mLoginId);
        AltairIMRequest.getInstance().doPostIm(GroupMemberPersonalInfoMoreActivity.class, "http://203.0.113.10:8080/altair_chat/groupapi/outgroup.do", params, new AltairIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dialog.dismiss();
                MsgBean bean = ImParseResponseDatas.getInstance().parseObject(result, MsgBean.class);
                // Only code 1 leads to exitGroupMethod. Codes 0 and -1 show a failure toast, and
                // other codes leave the screen open with no message.
                int code = bean.getCode();
                if (code == 0) {
                    toast(getString(R.string.im_send_failure));
                } else if (-1 == code) {
                    toast(getString(R.string.im_send_failure));
                } else if (1 == code) {
                    //退出成功 1
                    toast(getString(R.string.im_send_succeed));
                    exitGroupMethod();
                }
            }

            @Override
            public void onError(String result) {
                dialog.dismiss();
                toast(getString(R.string.im_send_failure));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent, for example when the child screen closes without setting a result,
        // skips both cases.
        if (data != null) {
            switch (requestCode) {
                case CODE_0:
                    // When the dissolve screen reports exit, its own Intent is forwarded to the
                    // caller unchanged with result 1, and this screen closes too.
                    boolean isDissolve = data.getBooleanExtra("exit", false);
                    if (isDissolve) {
                        setResult(CODE_1, data);
                        finish();
                    }
                    break;
                case CODE_1:
                    // An empty or missing card name is ignored. Otherwise the member bean, the
                    // label and the result Intent are updated, and the screen stays open.
                    String callcard = data.getStringExtra("callcard");
                    if (!TextUtils.isEmpty(callcard)) {
                        mGmb.setGroupCallingcard(callcard);
                        mGroupCallCard.setText(callcard);
                        mIntent.putExtra("callcard", mGmb);
                        setResult(CODE_1, mIntent);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 功能:退群后返回结果并关闭界面
     */
    private void exitGroupMethod() {
        // Marks exit on the shared Intent so the caller can tell a leave apart from other results
        // carried in the same Intent.
        mIntent.putExtra("exit", true);
        setResult(CODE_1, mIntent);
        finish();
    }

    /**
     * 功能:设置管理员（取消管理员）
     *
     * @param userid 被设置或取消的userId
     */
    private void setGroupManager(int userid) {
        // Identity 1 is the value written after a successful add. A member at 1 therefore gets the
        // cancel request, and any other identity gets the add request.
        if (mGmb.getIdentity() == 1) {
            requestIMServerRemoveGroupManager(userid);
        } else {
            requestIMServerAddGroupManager(userid);
        }

    }


    /**
     * 功能:网络请求-设置管理员身份
     */
    private void requestIMServerAddGroupManager(int userid) {
        final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(this, getString(R.string.im_commit_loading));
        Map<String, Object> params = new HashMap<>();
        params.put("userid", mLoginId);        //当前登录人的ID
        params.put("number", mGb.getGroupid());            //当前的群组id
        params.put("setuserid", userid);   //被 设置管理员身份的用户id
        AltairIMRequest.getInstance().doPostIm(GroupMemberActivity3.class, "http://203.0.113.10:8080/altair_chat/groupapi/setmanage.do", params, new AltairIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dialog.dismiss();
                MsgBean bean = ImParseResponseDatas.getInstance().parseObject(result, MsgBean.class);
                // Codes 0, -1, -2, -3 and 2 turn the switch back off so it matches the unchanged
                // role, and so does a network error. Code 1 keeps it on, sets isAddManager and
                // identity 1, and refreshes the label.
                int code = bean.getCode();
                if (code == 0) {
                    toast(getString(R.string.im_commit_failure));
                    mSetManager.setOn(false);
                } else if (-1 == code) {
                    toast(bean.getMsg());
                    mSetManager.setOn(false);
                } else if (-2 == code) {
                    toast(bean.getMsg());
                    mSetManager.setOn(false);
                } else if (-3 == code) {
                    //服务器错误 -3
                    toast(getString(R.string.im_server_error));
                    mSetManager.setOn(false);
                } else if (1 == code) {
                    //成功 设置为管理员 1
                    toast(bean.getMsg());
                    isAddManager = true;
                    //将群成员实体的身份设为管理员
                    mGmb.setIdentity(1);
                    //界面显示，群成员身份改为管理员
                    mMemberTitle.setText(GroupUtil.getInstance().analyzeIdentity(GroupMemberPersonalInfoMoreActivity.this, 1));
                } else if (2 == code) {
                    mSetManager.setOn(false);
                    toast(bean.getMsg());
                }
            }

            @Override
            public void onError(String result) {
                mSetManager.setOn(false);
                dialog.dismiss();
                toast(getString(R.string.im_commit_failure));
            }
        });
    }

    /**
     * 功能:移除管理员 接口请求
     */
    private void requestIMServerRemoveGroupManager(int userid) {
        final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(this, getString(R.string.im_commit_loading));
        Map<String, Object> params = new HashMap<>();
        params.put("userid", mLoginId);    //当前登录人的ID
        params.put("number", mGb.getGroupid());              //当前的群组id
        params.put("setuserid", userid);       //被 取消管理员身份的用户id
        AltairIMRequest.getInstance().doPostIm(GroupMemberPersonalInfoMoreActivity.class, "http://203.0.113.10:8080/altair_chat/groupapi/cancelmanage.do", params, new AltairIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dialog.dismiss();
                MsgBean bean = ImParseResponseDatas.getInstance().parseObject(result, MsgBean.class);
                // Mirrors the add flow: codes 0, -1, -2, -3 and a network error put the switch
                // back on. Code 1 sets isRmoveManager and identity 2 and refreshes the label. Any
                // other code leaves the switch off with no message.
                int code = bean.getCode();
                if (code == 0) {
                    toast(getString(R.string.im_send_failure));
                    mSetManager.setOn(true);
                } else if (-1 == code) {
                    toast(bean.getMsg());
                    mSetManager.setOn(true);
                } else if (-2 == code) {
                    toast(bean.getMsg());
                    mSetManager.setOn(true);
                } else if (-3 == code) {
                    //服务器错误 -3
                    toast(getString(R.string.im_server_error));
                    mSetManager.setOn(true);
                } else if (1 == code) {
                    //成功取消管理员 1
                    toast(bean.getMsg());
                    isRmoveManager = true;
                    //取消群成员实体的管理员身份
                    mGmb.setIdentity(2);
                    //界面显示更新后的群成员身份
                    mMemberTitle.setText(GroupUtil.getInstance().analyzeIdentity(GroupMemberPersonalInfoMoreActivity.this, 2));
                }
            }

            @Override
            public void onError(String result) {
                mSetManager.setOn(true);
                dialog.dismiss();
                toast(getString(R.string.im_send_failure));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result must be set before super handles back and finishes the activity, otherwise
        // the caller would miss the changes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backManagerDatas();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backManagerDatas() {
        // changeManager is attached only after a successful add or remove. Result 1 is set either
        // way and carries any callcard extra stored earlier.
        if (isAddManager || isRmoveManager) {
            mIntent.putExtra("changeManager", mGmb);
        }
        setResult(CODE_1, mIntent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exit log, paired with the entry log written in onCreate.
        mAltairIMLogUtil.logInfo("onDestroy", AltairIMLogUtil.PassagewayType.OUT, new String[0], new String[0]);
    }
}
