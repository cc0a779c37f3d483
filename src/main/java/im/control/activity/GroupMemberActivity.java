/*
 * Shows a group's members in an expandable list split into sections, and lets an owner or manager
 * enter a delete mode to pick members and kick them. onCreate reads the login id and group id,
 * then requests the member list. On success the sections are built, and show() wires the header
 * buttons, the adapter and the click handlers. Section 0 holds the owner and managers and section
 * 1 the ordinary members, and both removeDatas overloads and managerIdentityChange rely on that
 * order. Removal counts, the exit flag and group card changes collect in one shared intent that is
 * returned with result code 1.
 */
package im.control.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.example.administrator.text.R;

import im.View.HeaderView;
import im.View.pop.Pop;
import im.View.pop.Pop3;
import im.bean.GroupBean;
import im.bean.GroupMemberBean;
import im.bean.GroupMemberListBean;
import im.control.adapter.GroupMemberListAdapter;
import im.data.sp.ImSPDatasUtil;
import im.model.AltairIMClient;
import im.server.network.request.AltairIMRequest;
import im.server.parse.ImParseResponseDatas;
import im.server.response.MsgBean;
import im.utils.AltairIMLogUtil;
import im.utils.GroupUtil;
import im.utils.ImUseOtherAPI;
import im.utils.JumpToOtherPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GroupMemberActivity extends ImBaseActivity {
    private ExpandableListView mGroupMemberList;
    private GroupMemberListAdapter mAdapter;
    private HeaderView mHeaderView;
    private int mLoginId;
    private String mGroupId;
    private GroupBean mGb;
    private ArrayList<GroupMemberListBean> mDatas;
    /**
     * Members picked for kicking while in delete mode; changeChooiseStatue adds and removes them,
     * and exitDeleteStatue clears the list.
     */
    private ArrayList<GroupMemberBean> mDeleteDatas = new ArrayList<>();
    /**
     * Count of members removed on this page, returned to the caller as "removenum" when the page
     * is left through backDeleteMemberMethod.
     */
    private int mRemoveNum;
    /**
     * One result intent shared by every exit path, so the "exit", "callcard" and "removenum"
     * extras build up together before finish.
     */
    private Intent mIntent = new Intent();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAltairIMLogUtil.logInfo("onCreate", AltairIMLogUtil.PassagewayType.IN, new String[0], new String[0]);
        setContentView(R.layout.im_activity_group_member);
        initView();
        initDatas();
        // initDatas must run first, because this request reads the mGroupId it sets.
        requestIMServerGroupDatas(mGroupId);
    }

    /**
     * 加载群资料
     */
    private void requestIMServerGroupDatas(String groupId) {
        // The loading dialog is dismissed in both the success and the error callback.
        final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(this, getString(R.string.im_loading));
        GroupUtil.getInstance().requestIMServerGroupMemberList(GroupMemberActivity.this, String.valueOf(mLoginId), groupId, new AltairIMClient.ResultCallback<GroupBean>() {
            @Override
            public void onSuccess(GroupBean groupBean) {
                dialog.dismiss();
                mGb = groupBean;
                if (mGb != null) {
                    // furtherAnalyzeDatas turns the GroupBean into the section list. show() runs
                    // only when both are non-null, so on a null result the header stays unwired
                    // and the list stays empty.
                    mDatas = GroupUtil.getInstance().furtherAnalyzeDatas(GroupMemberActivity.this, mGb);
                    if (mDatas != null) {
                        show();
                    }
                }
            }

            @Override
            public void onError(GroupBean groupBean) {
                dialog.dismiss();
                toast(getString(R.string.im_loading_failure));
            }
        });
    }

    /**
     * 加载好数据之后展示出来
     */
    private void show() {
        mHeaderView.initPageName(getString(R.string.im_group_member));
        mHeaderView.initRightImageViewClick(R.mipmap.ic_launcher, new HeaderView.HeadViewOnClickListener() {
            @Override
            public void onClick() {
                // 点击右侧图片按钮后
                popMethod();
            }
        });
        mHeaderView.initRightTextView(getString(R.string.im_delete), new HeaderView.HeadViewOnClickListener() {
            @Override
            public void onClick() {
                // 点击删除之后
                requestIMServerDeleteGroupMember();
            }
        });
        // 点击左侧返回按钮后
        mHeaderView.mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backDeleteMemberMethod();
            }
        });
        // The delete text starts hidden; only enterDeletStatue shows it.
        mHeaderView.mRightTextView.setVisibility(View.GONE);
        /**判断当前的登录用户是群主还是管理员,是的话就显示mRightImageView,否则就隐藏*/
        int uid = Integer.parseInt(ImSPDatasUtil.getInstance().getLocalUserid(GroupMemberActivity.this));
        if (GroupUtil.getInstance().confirmIsGroupOwnerOrManager(uid, mGb)) {
            mHeaderView.mRightImageView.setVisibility(View.VISIBLE);
        } else {
            mHeaderView.mRightImageView.setVisibility(View.GONE);
        }
        mAdapter = new GroupMemberListAdapter(GroupMemberActivity.this, mDatas, mGb.getGroupid());
        mGroupMemberList.setAdapter(mAdapter);
        // Expands every section once; group-header clicks are consumed below, so the sections stay
        // open.
        for (int i = 0; i < mDatas.size(); i++) {
            mGroupMemberList.expandGroup(i);
        }
        mGroupMemberList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the header click, which stops the list from collapsing a
                // section.
                return true;
            }
        });
        mGroupMemberList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Status 0 is normal mode, where a tap opens the member's page; enterDeletStatue
                // sets status 1 on every section.
                if (mDatas.get(groupPosition).getStatue() == 0) {
                    // The manager count is the size of section 0 minus one for the owner. For
                    // example, an owner plus two managers gives 3 - 1 = 2.
                    mGb.setManagerNum(mDatas.get(0).getGroupMemberBeanList().size() - 1);
                    JumpToOtherPage.getInstance().jumpToGroupMemberPersonalInfoActivity(GroupMemberActivity.this, mGb, mDatas.get(groupPosition).getGroupMemberBeanList().get(childPosition));
                } else {
                    // 删除状态下,点击切换成员的选中状态
                    changeChooiseStatue(groupPosition, childPosition);
                }
                return false;
            }
        });
    }

    /**
     * 发起删除成员请求
     */
    private void requestIMServerDeleteGroupMember() {
        // With nothing picked, no request is sent and the page just leaves delete mode.
        if (mDeleteDatas.size() == 0) {
            exitDeleteStatue();
        } else {
            final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(this, getString(R.string.im_send_loading));
            Map<String, Object> param = new HashMap<>();
            param.put("userid", mLoginId);
            StringBuilder sb = new StringBuilder();
            /**组装userid字符串*/
            for (int i = 0; i < mDeleteDatas.size(); i++) {
                sb.append(mDeleteDatas.get(i).getUserid());
                if (i != mDeleteDatas.size() - 1) sb.append(",");
            }
            param.put("kicked", sb);
            param.put("groupnumber", mGb.getGroupid());
            AltairIMRequest.getInstance().doPostIm(GroupMemberPersonalInfoMoreActivity.class, "http://203.0.113.10:8080/altair_chat/groupapi/kick.do", param, new AltairIMClient.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dialog.dismiss();
                    MsgBean bean = ImParseResponseDatas.getInstance().parseObject(response, MsgBean.class);
                    int code = bean.getCode();
                    // Codes 0, -1 and 2 only show a toast and keep the selection. Only code 1
                    // removes the members locally and then leaves delete mode, which also clears
                    // mDeleteDatas.
                    if (code == 0) {
                        toast(getString(R.string.im_send_failure));
                    } else if (-1 == code) {
                        toast(bean.getMsg());
                    } else if (1 == code) {
                        toast(bean.getMsg());
                        /**从mDatas中移除删除的数据*/
                        removeDatas(mDeleteDatas);
                        exitDeleteStatue();
                    } else if (2 == code) {
                        toast(bean.getMsg());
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

    /**
     * 改变数据的选中状态 选中 或 未选中
     */
    private void changeChooiseStatue(int groupPosition, int childPosition) {
        // Guards against a tap arriving before the data exists or on a missing section or list.
        if (mDatas == null || mDatas.get(groupPosition) == null) return;
        ArrayList<GroupMemberBean> gmbL = mDatas.get(groupPosition).getGroupMemberBeanList();
        if (gmbL == null) return;
        GroupMemberBean gmb = gmbL.get(childPosition);
        // 群主(identity为0)和当前登录用户自己不能被选中删除
        if (gmb == null || gmb.getIdentity() == 0 || mLoginId == gmb.getUserid())
            return;
        // A tap toggles between states 0 and 1 and keeps mDeleteDatas in step, so the list holds
        // exactly the members shown as picked.
        if (gmb.getChooiseStatue() == 0) {
            // 未选中时,状态改为1
            gmb.setChooiseStatue(1);
            // 加入删除集合
            mDeleteDatas.add(gmb);
        } else {
            // 已选中时,状态改为0
            gmb.setChooiseStatue(0);
            // 从删除集合中移除
            mDeleteDatas.remove(gmb);
        }
        // 刷新数据
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        // The header shows the pick count. For example, two picked members give the delete label
        // followed by "(2)".
        if (mHeaderView.mRightTextView != null) {
            String deleteStr = getString(R.string.im_delete) + "(" + mDeleteDatas.size() + ")";
            mHeaderView.mRightTextView.setText(deleteStr);
        }
    }

    /**
     * 点击右侧图片后触发的事件
     */
    private void popMethod() {
        // Opens a popup anchored at im_ll_root1 with three choices: invite a member, enter delete
        // mode, or cancel, which does nothing.
        new Pop3(GroupMemberActivity.this, R.id.im_ll_root1, new Pop.Pop3ItemOnClickListener() {
            @Override
            public void inviteNewMember() {
                JumpToOtherPage.getInstance().jumpToGroupInviteNewMemberActivity(GroupMemberActivity.this, mGb);
            }

            @Override
            public void deleteGroupMember() {
                enterDeletStatue();
            }

            @Override
            public void cancelOnClick() {
            }
        });
    }

    /**
     * 从mDatas中移除删除的对象
     */
    private boolean removeDatas(ArrayList<GroupMemberBean> deleteDatas) {
        // Identity 2, or any value other than 0 and 1, is removed from section 1; owner and
        // manager entries are removed from section 0.
        for (GroupMemberBean gmb : deleteDatas) {
            // identity 取值的含义(0:群主;1:管理员;2:普通成员)
            if (gmb.getIdentity() != 0 && 1 != gmb.getIdentity()) {
                if (mDatas.get(1) != null)
                    mDatas.get(1).getGroupMemberBeanList().remove(gmb);
            } else {
                mDatas.get(0).getGroupMemberBeanList().remove(gmb);
            }
            // mRemoveNum goes up once for each entry in the list, whether or not the remove
            // matched anything.
            mRemoveNum++;
        }
        // Always returns true, and the caller ignores the result.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 点击系统返回按钮后
            if (exitDeleteStatue()) return true;
            backDeleteMemberMethod();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出删除群成员逻辑
     */
    private void backDeleteMemberMethod() {
        // 点击返回按钮，功能应该与back相同 退出时传递一个removenum给前一页
        mIntent.putExtra("removenum", mRemoveNum);
        // Result code 1 is the one every exit path of this page uses.
        setResult(1, mIntent);
        finish();
    }

    /**
     * 进入删除状态 (改变布局)
     */
    private boolean enterDeletStatue() {
        if (mDatas == null || mDatas.size() <= 0) return false;
        // Only section 0's status is checked, because enterDeletStatue and exitDeleteStatue always
        // set every section together.
        if (mDatas.get(0).getStatue() == 1) return false;
        // 隐藏右侧标志
        mHeaderView.mRightImageView.setVisibility(View.GONE);
        // 显示删除标志
        mHeaderView.mRightTextView.setVisibility(View.VISIBLE);
        for (GroupMemberListBean gmlb : mDatas) {
            gmlb.setStatue(1);
        }
        mAdapter.notifyDataSetChanged();
        return true;
    }

    /**
     * 退出删除状态
     */
    private boolean exitDeleteStatue() {
        // Returns false with no data, so a back press then leaves the page.
        if (mDatas == null) return false;
        // The selection is cleared before the mode check, so it empties even when the method then
        // returns false.
        if (mDeleteDatas != null) mDeleteDatas.clear();
        if (mDatas != null && mDatas.size() > 0) {
            for (GroupMemberListBean gmlb : mDatas) {
                // 不在删除状态时直接返回
                if (gmlb == null || gmlb.getStatue() == 0) return false;
                for (GroupMemberBean gmb : gmlb.getGroupMemberBeanList()) {
                    // 恢复chooise变量,方便下次使用
                    gmb.setChooiseStatue(0);
                }
            }
        }
        // Statuses are reset only after every member's pick state is back to 0.
        for (GroupMemberListBean gmlb : mDatas) {
            gmlb.setStatue(0);
        }
        // 显示右侧图片按钮
        mHeaderView.mRightImageView.setVisibility(View.VISIBLE);
        if (mHeaderView.mRightTextView != null)
            mHeaderView.mRightTextView.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
        return true;
    }

    private void initDatas() {
        // The login id is kept as an int so it can be compared with member user ids in
        // changeChooiseStatue.
        mLoginId = Integer.parseInt(ImSPDatasUtil.getInstance().getLocalUserid(this));
        mGroupId = getIntent().getStringExtra("groupId");
    }

    private void initView() {
        mHeaderView = new HeaderView(this);
        mGroupMemberList = (ExpandableListView) findViewById(R.id.im_group_member_list1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        switch (requestCode) {
            case 8:
                // 把是否退出群的结果传回上一页
                boolean isExitGroup = data.getBooleanExtra("exit", false);
                // The exit flag is copied into the shared result. If it is true, the page finishes
                // at once and skips the other updates.
                mIntent.putExtra("exit", isExitGroup);
                setResult(1, mIntent);
                if (isExitGroup) {
                    finish();
                } else {
                    GroupMemberBean gmb = data.getParcelableExtra("remove");
                    // The returned member is matched by user id, not by object identity, because
                    // it comes back as a new Parcelable copy.
                    if (gmb != null) removeDatas(gmb);
                    GroupMemberBean changed = data.getParcelableExtra("changeManager");
                    // 根据上一页响应的事件,更新当前页面数据
                    managerIdentityChange(changed);
                    // 群名片改变后更新当前页面并传回上一页
                    callcardChange(data);
                }
                break;
        }
    }

    /**
     * 群名片改变后逻辑
     */
    private void callcardChange(Intent data) {
        // The card is forwarded to the caller even when it is null; only the local update is
        // skipped.
        GroupMemberBean callcard = data.getParcelableExtra("callcard");
        mIntent.putExtra("callcard", callcard);
        setResult(1, mIntent);
        // 接收完毕之后改变当前页面数据
        if (callcard == null || mDatas == null || mAdapter == null) return;
        // Only the first member with the same user id is updated, and the loop then returns.
        for (GroupMemberListBean gmlb : mDatas) {
            for (GroupMemberBean member : gmlb.getGroupMemberBeanList()) {
                if (member.getUserid() == callcard.getUserid()) {
                    member.setGroupCallingcard(callcard.getGroupCallingcard());
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * 设置群管理员改变后功能 根据群成员列表,更新当前界面
     */
    private void managerIdentityChange(GroupMemberBean
                                               changed) {
        if (changed != null) {
            //群列的下标数
            int sectionIndex = 0;
            //群类别列表的下标数
            int memberIndex = 0;
            boolean found = false;
            /**到成员列表进行循环遍历,若相同则memberIndex改变,sectionIndex记录属于哪一类下标*/
            for (int i = 0; i < mDatas.size(); i++) {
                GroupMemberListBean gmlb = mDatas.get(i);
                for (int j = 0; j < gmlb.getGroupMemberBeanList().size(); j++) {
                    GroupMemberBean gmb = gmlb.getGroupMemberBeanList().get(j);
                    if (changed.getUserid() == gmb.getUserid()) {
                        sectionIndex = i;
                        memberIndex = j;
                        found = true;
                        break;
                    }
                }
            }
            if (found) {
                /**getIdentity() == 1 代表判断为管理员*/
                GroupMemberBean gmb = mDatas.get(sectionIndex).getGroupMemberBeanList().get(memberIndex);
                // Nothing changes when the identity already matches. Otherwise the member is moved
                // between sections.
                if (gmb.getIdentity() != changed.getIdentity()) {
                    mDatas.get(sectionIndex).getGroupMemberBeanList().remove(memberIndex);
                    // Identity 1 appends the member to section 0. Any other identity becomes 2 and
                    // goes to section 1, which is created when only section 0 exists.
                    if (changed.getIdentity() == 1) {
                        // 处理逻辑:由普通成员变成管理员后,加入第一个类别列表
                        gmb.setIdentity(1);
                        mDatas.get(0).getGroupMemberBeanList().add(gmb);
                    } else {
                        // 处理逻辑:由管理员变成普通成员
                        gmb.setIdentity(2);
                        if (mDatas.size() == 1) {
                            // 不存在普通群成员类别时,新建该类别列表
                            GroupMemberListBean ordinary = new GroupMemberListBean();
                            ordinary.setIdentity(getString(R.string.im_group_ordinary_member));
                            ArrayList<GroupMemberBean> ordinaryMembers = new ArrayList<>();
                            ordinaryMembers.add(gmb);
                            ordinary.setGroupMemberBeanList(ordinaryMembers);
                            mDatas.add(ordinary);
                        } else {
                            // 处理逻辑:由管理员变成普通成员后,在群类别列表存在普通群成员类别时
                            mDatas.get(1).getGroupMemberBeanList().add(gmb);
                        }
                    }
                    // Sections are expanded again because a new ordinary section may have been
                    // added.
                    mAdapter.notifyDataSetChanged();
                    for (int i = 0; i < mDatas.size(); i++) {
                        mGroupMemberList.expandGroup(i);
                    }
                }
            }
        }
    }

    /**
     * 从列表中移除成员
     */
    private void removeDatas(GroupMemberBean gmb) {
        boolean found = false;
        //群列的下标数
        int sectionIndex = 0;
        //群类别列表的下标数
        int memberIndex = 0;
        // Uses the same user-id scan as managerIdentityChange, with the same last-match behaviour.
        for (int i = 0; i < mDatas.size(); i++) {
            GroupMemberListBean gmlb = mDatas.get(i);
            for (int j = 0; j < gmlb.getGroupMemberBeanList().size(); j++) {
                GroupMemberBean member = mDatas.get(i).getGroupMemberBeanList().get(j);
                if (gmb.getUserid() == member.getUserid()) {
                    sectionIndex = i;
                    memberIndex = j;
                    found = true;
                    break;
                }
            }
        }
        if (found) {
            mDatas.get(sectionIndex).getGroupMemberBeanList().remove(memberIndex);
            mAdapter.notifyDataSetChanged();
            // Unlike the list overload, the count goes up only when a member was actually found
            // and removed.
            mRemoveNum++;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAltairIMLogUtil.logInfo("onDestroy", AltairIMLogUtil.PassagewayType.OUT, new String[0], new String[0]);
    }
}
