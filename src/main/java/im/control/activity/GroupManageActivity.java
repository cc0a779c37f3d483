/*
 * Hub page for managing a group. It opens the set-manager, edit-data and dissolve pages for
 * results and gathers their outcomes into one Intent, mIntent, which it returns to its caller.
 * Each child page gets the current mGb. onActivityResult updates mGb from what comes back, so a
 * later visit to a child page shows the latest state. Results build up over several visits:
 * removal counts are summed, while the manager list and changed data replace earlier ones. A
 * dissolved group short-circuits this by passing the child's own Intent straight back and closing.
 */
package im.control.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.example.administrator.text.R;

import im.View.HeaderView;
import im.bean.GroupBean;
import im.bean.GroupMemberBean;
import im.data.sp.ImSPDatasUtil;
import im.utils.AltairIMLogUtil;
import im.utils.GroupUtil;

import java.util.ArrayList;

/**
 * 管理群组：设置管理员、编辑群资料、解散群。
 * 返回结果码1："GroupBean" 只带改变了的群名称/群简介，"removeNum" 被移出群的人数，"manager" 当前管理员列表；
 * 群解散后原样转发 "exit"。
 */
public class GroupManageActivity extends ImBaseActivity implements View.OnClickListener {

    private static final int REQUEST_SET_MANAGER = 0;
    private static final int REQUEST_EDIT_DATAS = 1;
    private static final int REQUEST_DISSOLVE = 2;

    private GroupBean mGb;
    /** 只记录改变了的群资料*/
    private GroupBean mChangedGb = new GroupBean();
    /**
     * Running total of members removed across all returns from the set-manager page.
     */
    private int mRemoveNum;
    /**
     * Built up across child results and set as the result each time one returns, so leaving by
     * back still delivers everything gathered.
     */
    private Intent mIntent = new Intent();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAltairIMLogUtil.logInfo("onCreate", AltairIMLogUtil.PassagewayType.IN, new String[0], new String[0]);
        setContentView(R.layout.im_activity_group_manage);
        mGb = getIntent().getParcelableExtra("GroupBean");
        initView();
    }

    private void initView() {
        HeaderView headerView = new HeaderView(this);
        headerView.initPageName(getString(R.string.im_manage_group));
        LinearLayout setManager = (LinearLayout) findViewById(R.id.im_ll_set_manager_click);
        LinearLayout editDatas = (LinearLayout) findViewById(R.id.im_ll_edit_group_datas_click);
        LinearLayout dissolve = (LinearLayout) findViewById(R.id.im_ll_dissolve_group_click);
        setManager.setOnClickListener(this);
        editDatas.setOnClickListener(this);
        dissolve.setOnClickListener(this);
        // 设置管理员与解散群只对群主开放
        int loginId = Integer.parseInt(ImSPDatasUtil.getInstance().getLocalUserid(this));
        if (!GroupUtil.getInstance().confirmIsGroupOwner(loginId, mGb)) {
            setManager.setVisibility(View.GONE);
            dissolve.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_ll_set_manager_click:
                jumpForResult(GroupSetManagerActivity.class, "GroupBean", REQUEST_SET_MANAGER);
                break;
            case R.id.im_ll_edit_group_datas_click:
                jumpForResult(GroupDatasEditActivity.class, "groupinfo", REQUEST_EDIT_DATAS);
                break;
            case R.id.im_ll_dissolve_group_click:
                jumpForResult(GroupDissolveActivity.class, "GroupBean", REQUEST_DISSOLVE);
                break;
        }
    }

    private void jumpForResult(Class<?> cls, String key, int requestCode) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(key, mGb);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child closed without setting a result returns null data; returning here leaves the
        // earlier result untouched.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SET_MANAGER:
                /**管理员改变*/
                mRemoveNum += data.getIntExtra("removeNum", 0);
                mIntent.putExtra("removeNum", mRemoveNum);
                ArrayList<GroupMemberBean> managers = data.getParcelableArrayListExtra("manager");
                if (managers != null) {
                    mIntent.putParcelableArrayListExtra("manager", managers);
                    // 再次进入设置管理员页面时按新的管理员显示
                    for (GroupMemberBean gmb : mGb.getMemberList()) {
                        // Identity 0 is left alone. Every other member is first reset to 2, then
                        // set back to 1 only if its user id is in the returned list. For example,
                        // with managers [5], member 5 at identity 2 becomes 1 and member 7 at
                        // identity 1 becomes 2.
                        if (gmb.getIdentity() != 0) {
                            gmb.setIdentity(2);
                            for (GroupMemberBean manager : managers) {
                                if (manager.getUserid() == gmb.getUserid()) {
                                    gmb.setIdentity(1);
                                }
                            }
                        }
                    }
                }
                break;
            case REQUEST_EDIT_DATAS:
                /**群资料改变*/
                GroupBean gb = data.getParcelableExtra("groupinfo");
                if (gb != null) {
                    mGb.setGroupname(gb.getGroupname());
                    mGb.setGroupIntroduce(gb.getGroupIntroduce());
                    mChangedGb.setGroupname(gb.getGroupname());
                    mChangedGb.setGroupIntroduce(gb.getGroupIntroduce());
                    mIntent.putExtra("GroupBean", mChangedGb);
                }
                break;
            case REQUEST_DISSOLVE:
                /**群已解散*/
                if (data.getBooleanExtra("exit", false)) {
                    // The child's Intent is passed on as is, so the caller sees "exit" = true, and
                    // this page closes too.
                    setResult(1, data);
                    finish();
                    return;
                }
                break;
        }
        // Every other return, including a dissolve page closed without exit, resets the result to
        // the accumulated mIntent.
        setResult(1, mIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAltairIMLogUtil.logInfo("onDestroy", AltairIMLogUtil.PassagewayType.OUT, new String[0], new String[0]);
    }
}
