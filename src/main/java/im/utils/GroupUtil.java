/*
 * Converts group data between IM server responses, user-info data and display structures, and
 * answers role and membership questions about a GroupBean. Member roles are identity codes 0, 1
 * and 2 (owner, manager, ordinary member), which analyzeMemberIdentity derives from the server's
 * type values. Loading a group runs requestIMServerGroupMemberList, then analyzeDatas, then
 * requestUserInfoServerUserinfo when there are member ids. The chain ends in exactly one onSuccess
 * or onError(null) on the caller's callback. The two furtherAnalyzeDatas overloads reshape an
 * already loaded GroupBean for display: one adds an add-button entry, the other groups members by
 * role.
 */
package im.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.example.administrator.text.R;

import im.bean.GroupBean;
import im.bean.GroupMemberBean;
import im.bean.GroupMemberListBean;
import im.model.AltairIMClient;
import im.server.network.request.AltairIMRequest;
import im.server.parse.ImParseResponseDatas;
import im.server.response.GroupDatasResponseBean;
import im.server.response.MemberResponseBean;
import im.server.response.UserInfoListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理群数据工具类
 */
public class GroupUtil{

    private static GroupUtil mGroupUtil;

    /**
     * Synchronized lazy creation; every caller, including analyzeMemberDatas, shares this one
     * instance.
     */
    public static synchronized GroupUtil getInstance(){
        if(null==mGroupUtil){
            mGroupUtil=new GroupUtil();
        }
        return mGroupUtil;
    }

    private GroupUtil(){

    }

    /**
     * 分析群成员身份
     * @param context
     * @param identity
     * @return
     */
    public String analyzeIdentity(Context context, int identity){
        // Codes outside 0, 1 and 2 leave tag null, so callers get null rather than a label.
        String tag=null;
        if(0==identity){
            tag=context.getResources().getString(R.string.im_group_owne);
        }else if(1==identity){
            tag=context.getResources().getString(R.string.im_manager);
        }else if(2==identity){
            tag=context.getResources().getString(R.string.im_ordinary_member);
        }
        return tag;
    }

    /**
     * 分析群类型
     * @param context
     * @param groupType
     * @return
     */
    public String analyzeGroupType(Context context, int groupType){
        // Same pattern as analyzeIdentity: codes 0, 1 and 2 each select one string resource, and
        // any other value returns null.
        String tag=null;
        if(0==groupType){
            tag=context.getString(R.string.im_me_create_group);
        }else if(1==groupType){
            tag=context.getString(R.string.im_me_manager_group);
        }else if(2==groupType){
            tag=context.getString(R.string.im_me_join_group);
        }
        return tag;
    }

    /**
     * 确认是否还在群中
     */
    public boolean confirmIsInThisGroup(int uid, GroupBean groupBean){
        boolean flag=false;
        if(null!=groupBean) {
            ArrayList<GroupMemberBean> gmbL = groupBean.getMemberList();
            if(null!=gmbL){
                // The loop does not stop at the first match; it scans the whole list, and the
                // result is true if any member has this uid. A null bean or null list gives false.
                for(GroupMemberBean gmb:gmbL){
                    if(uid==(gmb.getUserid())){
                        flag=true;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * 判读是否是群主
     * @param userid
     * @param groupBean
     * @return
     */
    public boolean confirmIsGroupOwner(int userid,GroupBean groupBean){
        boolean flag=false;
        if(null!=groupBean) {
            ArrayList<GroupMemberBean> gmbL = groupBean.getMemberList();
            if(null!=gmbL){
                for(GroupMemberBean gmb:gmbL){
                    // A member whose id matches but whose identity is not 0 does not stop the
                    // scan, so a duplicate entry for the same id can still give true.
                    if(userid==(gmb.getUserid())){
                        if(0==gmb.getIdentity()){
                            flag=true;
                            break;
                        }
                    }
                }
            }
        }
        return flag;
    }

    /**
     * 判读是否是群主或管理员
     * @param userid
     * @param groupBean
     * @return
     */
    public boolean confirmIsGroupOwnerOrManager(int userid,GroupBean groupBean){
        boolean flag=false;
        if(null!=groupBean) {
            ArrayList<GroupMemberBean> gmbL = groupBean.getMemberList();
            if(null!=gmbL){
                for(GroupMemberBean gmb:gmbL){
                    if(userid==(gmb.getUserid())){
                        // Identity 0 or 1 counts as owner or manager; identity 2, or any other
                        // value, does not.
                        if(0==gmb.getIdentity()||1==gmb.getIdentity()){
                            flag=true;
                            break;
                        }
                    }
                }
            }
        }
        return flag;
    }

    /**
     * 获取群管理员数量
     * @param gb
     * @return
     */
    public int getGroupManagerNum(GroupBean gb) {
        int n=0;
        if(null!=gb){
            ArrayList<GroupMemberBean> gmbL =gb.getMemberList();
            if(null!=gmbL){
                for(GroupMemberBean gmb:gmbL){
                    // Counts identity 1 only, so the owner (identity 0) is not included; for
                    // example one owner and two managers give 2.
                    if(1==gmb.getIdentity()){
                        n++;
                    }
                }
            }
        }
        return n;
    }

    /**
     * IM服务器返回身份信息处理
     * @param member
     * @param mrb
     */
    public void analyzeMemberIdentity(GroupMemberBean member, MemberResponseBean mrb) {
        // Maps server type to identity: 3 becomes 0, 2 becomes 1, and 1 becomes 2. Any other type
        // leaves the member's identity as it was.
        if(3==mrb.getType()){
            member.setIdentity(0);//群主
        }else if(2==mrb.getType()){
            member.setIdentity(1);//管理员
        }else if(1==mrb.getType()){
            member.setIdentity(2);//普通成员
        }
    }

    /**
     * 请求IM服务器群成员列表
     * @param context
     * @param loginid
     * @param groupId
     */
    public void requestIMServerGroupMemberList(final Activity context,String loginid,String groupId, final AltairIMClient.ResultCallback<GroupBean> callback) {

        Map<String,Object> params=new HashMap<>();
        // The group id is sent under the key "number" and the requesting user under "userid".
        params.put("number",groupId);
        params.put("userid",loginid);

        AltairIMRequest.getInstance().doPostIm(context.getClass(), AltairIMRequest.URL_GROUP_DATAS, params, new AltairIMClient.ResultCallback<String>(){

            @Override
            public void onSuccess(String response){
                //解析数据

                GroupDatasResponseBean bean = ImParseResponseDatas.getInstance().parseObject(response, GroupDatasResponseBean.class);
                int code = bean.getCode();
                // Only code 1 is treated as success; any other code, or a transport error, reaches
                // the caller as onError(null) with no detail.
                if(1 == code){
                    analyzeDatas(context,bean,callback);
                }else{
                    callback.onError(null);
                }

            }

            @Override
            public void onError(String result){
                callback.onError(null);
            }
        });

    }

    private void analyzeDatas(final Activity context, GroupDatasResponseBean bean, final AltairIMClient.ResultCallback<GroupBean> callback) {
        // Group fields are filled first; member entries are then built from the manager list,
        // followed by the member list, so managers come first in both gmbL and idsL.
        final GroupBean gb=new GroupBean();
        setGroupInfo(gb,bean);
        final ArrayList<String> idsL=new ArrayList<>();
        final ArrayList<GroupMemberBean> gmbL=new ArrayList<>();
        if(null!=bean.getManagelist()){
            idsL.addAll(analyzeMemberDatas(bean.getManagelist(),gmbL));
        }
        if(null!=bean.getMemberlist()){
            idsL.addAll(analyzeMemberDatas(bean.getMemberlist(),gmbL));
        }
        // User info is requested only when there is at least one member id; otherwise the group is
        // delivered at once with an empty member list.
        if(idsL.size()>0){
            requestUserInfoServerUserinfo(context,gmbL,idsL,gb,callback);
        }else{
            gb.setMemberList(gmbL);
            callback.onSuccess(gb);
        }
    }

    private void setGroupInfo(GroupBean gb, GroupDatasResponseBean bean) {
        gb.setGroupid(bean.getGroup().getId());
        gb.setGroupname(bean.getGroup().getGroup_name());
        gb.setGroupHeadurl(bean.getGroup().getGroup_head());
        // groupType is always set to 0 here, whatever the response contains.
        gb.setGroupType(0);
        gb.setGroupAccount(bean.getGroup().getGroup_number());
        gb.setGroupGroupCreateTime(bean.getGroup().getCreate_time());
        gb.setGroupIntroduce(bean.getGroup().getGroup_description());
    }

    /**
     * Appends one GroupMemberBean per response entry to the shared gmbL and returns only this
     * batch's ids as strings. This keeps the ids and members in the same order across both
     * batches.
     */
    private ArrayList<String> analyzeMemberDatas(List<MemberResponseBean> members, ArrayList<GroupMemberBean> gmbL) {
        ArrayList<String> idsL=new ArrayList<>();
        for(MemberResponseBean mrb:members){
            GroupMemberBean gmb=new GroupMemberBean();
            gmb.setUserid(mrb.getGroup_member_id());
            // An empty or null server name leaves the group calling card unset rather than
            // overwriting it with an empty value.
            if(!TextUtils.isEmpty(mrb.getGroup_userid_name())){
                gmb.setGroupCallingcard(mrb.getGroup_userid_name());
            }
            idsL.add(String.valueOf(mrb.getGroup_member_id()));
            // Sets identity from the server type; entries with an unknown type keep the bean's
            // default identity.
            getInstance().analyzeMemberIdentity(gmb,mrb);
            gmbL.add(gmb);
        }
        return idsL;
    }

    private void requestUserInfoServerUserinfo(final Activity context, final ArrayList<GroupMemberBean> members,final ArrayList<String> idsL, final GroupBean gb, final AltairIMClient.ResultCallback<GroupBean> callback) {
        AltairIMRequest.getInstance().requestUserInfo(idsL, new AltairIMRequest.ImRequestCallBack(){

            @Override
            public void onSucceed(Object response){
                //解析userinfo返回资料
                List<UserInfoListBean.UserinfoBean> data = ImParseResponseDatas.getInstance().parseUserInfoListBean(response);
                if(null!=data){
                    // For each returned user, only the first member with the same numeric id gets
                    // the nickname and avatar. Members missing from the response keep those fields
                    // unset.
                    for(int i=0;i<data.size();i++){
                        UserInfoListBean.UserinfoBean ub=data.get(i);
                        for(int j=0;j<members.size();j++){
                            GroupMemberBean mb=members.get(j);
                            if(ub.getUserid()==mb.getUserid()){
                                //昵称以及头像以userinfo返回为准
                                mb.setNickname(ub.getNickname());
                                mb.setHeadurl(ub.getHeadurl());
                                break;
                            }
                        }
                    }
                    // The same members list built in analyzeDatas is attached after the in-place
                    // updates; an unparseable response (null data) ends in onError(null) instead.
                    gb.setMemberList(members);
                    callback.onSuccess(gb);
                }else{
                    callback.onError(null);
                }
            }

            @Override
            public void onFailure(String errorMsg){
                callback.onError(null);
            }
        });
    }

    /**
     * 二次分析群详情数据中群的相关信息以及群成员信息
     * @param gb 为原始拉去的群成员列表信息
     * @return  返回的数据为 群资料信息和末尾带添加按钮标记的群成员列表信息
     */
    public GroupBean furtherAnalyzeDatas(GroupBean gb) {
        //群资料存入

        GroupBean datas=new GroupBean();

        // Copies six group fields into a new bean; groupType is not copied, so the result keeps
        // GroupBean's default for it.
        datas.setGroupid(gb.getGroupid());
        datas.setGroupname(gb.getGroupname());
        datas.setGroupHeadurl(gb.getGroupHeadurl());
        datas.setGroupAccount(gb.getGroupAccount());
        datas.setGroupGroupCreateTime(gb.getGroupGroupCreateTime());
        datas.setGroupIntroduce(gb.getGroupIntroduce());

        //群成员列表资料存入 -1标识添加按钮
        ArrayList<GroupMemberBean> gmbL=new ArrayList<>();
        // A new list holding the same member objects lets the -1 entry be appended without
        // changing gb's own member list.
        for(GroupMemberBean gmb:gb.getMemberList()){
            gmbL.add(gmb);
        }
        GroupMemberBean gmb=new GroupMemberBean();
        gmb.setUserid(-1);
        gmbL.add(gmb);
        datas.setMemberList(gmbL);

        //将成员信息和其需要的群数据信息存入
        return datas;
    }

    /**
     * 成员按管理员群主和普通成员进行分类
     * @param context
     * @param gb
     * @return
     */
    public ArrayList<GroupMemberListBean> furtherAnalyzeDatas(Activity context,GroupBean gb) {
        ArrayList<GroupMemberListBean> datas=new ArrayList<>();
        GroupMemberListBean managers=new GroupMemberListBean();
        // Two sections are built: identity 0 or 1 goes to the owner-and-manager section, and
        // everything else, including unset or unknown identities, goes to the ordinary section.
        managers.setIdentity(context.getString(R.string.im_group_owner_and_manager));

        ArrayList<GroupMemberBean> managerList=new ArrayList<>();

        GroupMemberListBean ordinaryMembers=new GroupMemberListBean();
        ordinaryMembers.setIdentity(context.getString(R.string.im_group_ordinary_member));
        ArrayList<GroupMemberBean> ordinaryMemberList=new ArrayList<>();

        for(GroupMemberBean gmb:gb.getMemberList()){
            if(0==gmb.getIdentity()||1==gmb.getIdentity()){
                managerList.add(gmb);
            }else{
                ordinaryMemberList.add(gmb);
            }
        }

        managers.setGroupMemberBeanList(managerList);
        ordinaryMembers.setGroupMemberBeanList(ordinaryMemberList);

        // Empty sections are left out. For example, a group with only an owner and one manager
        // yields a single section, and an empty member list yields an empty result.
        if(managers.getGroupMemberBeanList().size()>0){
            datas.add(managers);
        }
        if(ordinaryMembers.getGroupMemberBeanList().size()>0){
            datas.add(ordinaryMembers);
        }

        return datas;
    }

    /**
     * 返回普通成员列表集合，成员列表为空时返回null
     * @param gb
     * @return
     */
    public ArrayList<GroupMemberBean> getOrdinaryMembers(GroupBean gb) {
        ArrayList<GroupMemberBean> gmbList=new ArrayList<>();
        // A null member list returns null, while a list with no identity-2 members returns an
        // empty list; callers must handle both.
        if(null==gb.getMemberList()){
            gmbList=null;
        }else{
            for(GroupMemberBean gmb:gb.getMemberList()){
                if(gmb.getIdentity()==2){
                    gmbList.add(gmb);
                }
            }
        }
        return gmbList;
    }

    /**
     * 获取本人名片
     * @return
     */
    public String getGroupCallCard(String loginid, GroupBean gb) {
        String callCard=null;
        if(null!=gb.getMemberList()){
            for(GroupMemberBean gmb: gb.getMemberList()){
                // Matches by comparing loginid with the member id's decimal text, so "42" matches
                // userid 42 but "042" does not. loginid must be non-null.
                if(loginid.equals(gmb.getUserid()+"")){
                    // Returns the first matching member's calling card, which may itself be null
                    // if none was set; with no match the result is null.
                    callCard=gmb.getGroupCallingcard();
                    break;
                }
            }
        }
        return callCard;
    }

}
