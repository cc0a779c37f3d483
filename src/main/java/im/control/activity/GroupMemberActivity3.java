/*
 * Lists a group's ordinary members and lets the user pick one to promote to manager. onCreate
 * reads the login id and a numeric group id into a fresh GroupBean, then loads the member list,
 * and show() binds the adapter with a click handler that posts the set-manager request. On code 1
 * the picked member gets identity 1 and is returned under "GroupMemberBean" with result code 1
 * before the page finishes. initDatas must run before the request, because the request reads the
 * group id from mGb.
 */
package im.control.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.administrator.text.R;

import im.View.HeaderView;
import im.bean.GroupBean;
import im.bean.GroupMemberBean;
import im.control.adapter.GroupMemberAdapter3;
import im.data.sp.ImSPDatasUtil;
import im.model.AltairIMClient;
import im.server.network.request.AltairIMRequest;
import im.server.parse.ImParseResponseDatas;
import im.server.response.GroupDatasResponseBean;
import im.server.response.MemberResponseBean;
import im.server.response.MsgBean;
import im.utils.AltairIMLogUtil;
import im.utils.GroupUtil;
import im.utils.ImUseOtherAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMemberActivity3 extends ImBaseActivity {
    private GroupMemberAdapter3 mAdapter;
    private ListView mMemberList;
    private HeaderView mHeaderView;
    private String mLoginId;
    private GroupBean mGb;
    /**
     * Only the ordinary members extracted from the loaded group; list positions index straight
     * into this list.
     */
    private ArrayList<GroupMemberBean> mDatas;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAltairIMLogUtil.logInfo("onCreate", AltairIMLogUtil.PassagewayType.IN, new String[0], new String[0]);
        setContentView(R.layout.im_activity_group_member3);
        initDatas();
        initView();
        requestIMServerGroupMember(mGb.getGroupid());
    }

    private void show() {
        mAdapter = new GroupMemberAdapter3(this, mDatas);
        mMemberList.setAdapter(mAdapter);
        mMemberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's position selects the member directly from mDatas.
                requestIMServerAddGroupManager(mDatas.get(position));
            }
        });
    }

    /**
     * 发起添加管理员的请求
     */
    private void requestIMServerAddGroupManager(final GroupMemberBean groupMemberBean) {
        final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(this, getString(R.string.im_commit_loading));
        Map<String, Object> param = new HashMap<>();
        // Here the login id stays the raw stored string and is not parsed to an int.
        param.put("userid", mLoginId);
        param.put("number", mGb.getGroupid());
        param.put("setuserid", groupMemberBean.getUserid());
        AltairIMRequest.getInstance().doPostIm(GroupMemberActivity3.class, "http://203.0.113.10:8080/altair_chat/groupapi/setmanage.do", param, new AltairIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                dialog.dismiss();
                MsgBean bean = ImParseResponseDatas.getInstance().parseObject(response, MsgBean.class);
                int code = bean.getCode();
                // Codes 0 and -3 show fixed messages, while -1, -2 and 2 show the server's
                // message. Only 1 changes the member and closes the page.
                if (code == 0) {
                    toast(getString(R.string.im_commit_failure));
                } else if (-1 == code) {
                    toast(bean.getMsg());
                } else if (-2 == code) {
                    toast(bean.getMsg());
                } else if (-3 == code) {
                    toast(getString(R.string.im_server_error));
                } else if (1 == code) {
                    toast(bean.getMsg());
                    groupMemberBean.setIdentity(1);
                    Intent intent = new Intent();
                    intent.putExtra("GroupMemberBean", groupMemberBean);
                    setResult(1, intent);
                    GroupMemberActivity3.this.finish();
                } else if (2 == code) {
                    toast(bean.getMsg());
                }
            }

            @Override
            public void onError(String error) {
                dialog.dismiss();
                toast(getString(R.string.im_commit_failure));
            }
        });
    }

    private void initDatas() {
        mLoginId = ImSPDatasUtil.getInstance().getLocalUserid(this);
        Intent intent = getIntent();
        mGb = new GroupBean();
        // A missing "groupId" extra defaults to -1, and the load request is still sent with it.
        mGb.setGroupid(intent.getIntExtra("groupId", -1));
    }

    /**
     * 加载群成员数据
     */
    private void requestIMServerGroupMember(int groupId) {
        final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(this, getString(R.string.im_loading));
        GroupUtil.getInstance().requestIMServerGroupMemberList(GroupMemberActivity3.this, mLoginId, String.valueOf(mGb.getGroupid()), new AltairIMClient.ResultCallback<GroupBean>() {
            @Override
            public void onSuccess(GroupBean groupBean) {
                dialog.dismiss();
                // mGb is replaced by the loaded group, so later requests use the server's group
                // id.
                mGb = groupBean;
                // When getOrdinaryMembers returns null, show() is skipped and the list stays
                // empty.
                mDatas = GroupUtil.getInstance().getOrdinaryMembers(mGb);
                if (mDatas != null) {
                    show();
                }
            }

            @Override
            public void onError(GroupBean groupBean) {
                dialog.dismiss();
                toast(getString(R.string.im_loading_failure));
            }
        });
    }

    private void setGroupInfo(GroupBean gb, GroupDatasResponseBean bean) {
        gb.setGroupid(bean.getGroup().getId());
        gb.setGroupname(bean.getGroup().getGroup_name());
        gb.setGroupHeadurl(bean.getGroup().getGroup_head());
        // The group type is always set to 0 here, whatever the response holds.
        gb.setGroupType(0);
        gb.setGroupAccount(bean.getGroup().getGroup_number());
        gb.setGroupGroupCreateTime(bean.getGroup().getCreate_time());
        gb.setGroupIntroduce(bean.getGroup().getGroup_description());
    }

    private void analyzeMemberDatas(List<MemberResponseBean> members, ArrayList<GroupMemberBean> groupMembers) {
        for (MemberResponseBean mrb : members) {
            GroupMemberBean member = new GroupMemberBean();
            member.setUserid(mrb.getGroup_member_id());
            // A member gets a call card only when the name is non-empty; otherwise the bean's own
            // default stays.
            if (!TextUtils.isEmpty(mrb.getGroup_userid_name())) {
                member.setGroupCallingcard(mrb.getGroup_userid_name());
            }
            GroupUtil.getInstance().analyzeMemberIdentity(member, mrb);
            groupMembers.add(member);
        }
    }

    private void initView() {
        mHeaderView = new HeaderView(this);
        // The page title uses the im_add_group string.
        mHeaderView.initPageName(getString(R.string.im_add_group));
        mMemberList = (ListView) findViewById(R.id.im_lv_ordinary_group_member);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAltairIMLogUtil.logInfo("onDestroy", AltairIMLogUtil.PassagewayType.OUT, new String[0], new String[0]);
    }
}
