/*
 * Carries a chat group's profile, counts and member list as a Parcelable. The Parcel constructor
 * reads fields in the same order writeToParcel writes them. The members are written with
 * writeTypedList and rebuilt with GroupMemberBean.CREATOR, so each member travels as a full
 * GroupMemberBean inside the group's parcel.
 */
package im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GroupBean implements Parcelable {
    private String groupHeadurl;//群聊头像
    private  int    groupid;
    private  String groupname;
    private String  groupHeadPath;//本地头像
    /**
     * An int resource id, kept apart from the URL and local-path forms of the head image.
     */
    private  int  groupHeadRes;//本地头像资源
    private  int  groupType;//群聊类型
    private  String groupIntroduce;//群介绍
    private  String groupAccount;//群账号
    private  String groupGroupCreateTime;//群建立时间
    private  int  managerNum;//管理员人数
    /**
     * An independent count: nothing here keeps it in step with memberList.size().
     */
    private  int groupMemberNum;//群人数
    /**
     * May be null; writeTypedList writes a null list as a marker that createTypedArrayList turns
     * back into null.
     */
    private ArrayList<GroupMemberBean> memberList;

    public GroupBean() {
    }

    /**
     * The read order, starting with managerNum, must match writeToParcel exactly or every later
     * field is misread.
     */
    protected GroupBean(Parcel in) {
        managerNum = in.readInt();
        groupname = in.readString();
        groupid = in.readInt();
        groupHeadurl = in.readString();
        groupHeadPath = in.readString();
        groupHeadRes = in.readInt();
        groupType = in.readInt();
        groupIntroduce = in.readString();
        groupGroupCreateTime = in.readString();
        groupAccount = in.readString();
        groupMemberNum = in.readInt();
        // Relies on GroupMemberBean.CREATOR to rebuild each member from the same parcel.
        memberList = in.createTypedArrayList(GroupMemberBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(managerNum);
        dest.writeString(groupname);
        dest.writeInt(groupid);
        dest.writeString(groupHeadurl);
        dest.writeString(groupHeadPath);
        dest.writeInt(groupHeadRes);
        dest.writeInt(groupType);
        dest.writeString(groupIntroduce);
        dest.writeString(groupGroupCreateTime);
        dest.writeString(groupAccount);
        dest.writeInt(groupMemberNum);
        dest.writeTypedList(memberList);
    }

    @Override
    public int describeContents() {
        return 0;
    }




    /**
     * Android uses this creator to rebuild GroupBean objects and arrays from a Parcel.
     */
    public static final Creator<GroupBean> CREATOR = new Creator<GroupBean>() {
        @Override
        public GroupBean createFromParcel(Parcel in) {
            return new GroupBean(in);
        }

        @Override
        public GroupBean[] newArray(int size) {
            return new GroupBean[size];
        }
    };

    public  int getGroupMemberNum() {
        return groupMemberNum;
    }

    public  void setGroupMemberNum(int groupMemberNum) {
        this.groupMemberNum = groupMemberNum;
    }

    public  int getManagerNum() {
        return managerNum;
    }

    public  void setManagerNum(int managerNum) {
        this.managerNum = managerNum;
    }

    public  String getGroupGroupCreateTime() {
        return groupGroupCreateTime;
    }

    public  void setGroupGroupCreateTime(String groupGroupCreateTime) {
        this.groupGroupCreateTime = groupGroupCreateTime;
    }

    public  String getGroupAccount() {
        return groupAccount;
    }

    public  void setGroupAccount(String groupAccount) {
        this.groupAccount = groupAccount;
    }

    public  String getGroupIntroduce() {
        return groupIntroduce;
    }

    public  void setGroupIntroduce(String groupIntroduce) {
        this.groupIntroduce = groupIntroduce;
    }

    public  int getGroupType() {
        return groupType;
    }

    public  void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    /**
     * Returns the field itself, so changes made by the caller show up in this bean.
     */
    public  ArrayList<GroupMemberBean> getMemberList() {
        return memberList;
    }

    public  void setMemberList(ArrayList<GroupMemberBean> memberList) {
        this.memberList = memberList;
    }

    public  int getGroupHeadRes() {
        return groupHeadRes;
    }

    public  void setGroupHeadRes(int groupHeadRes) {
        this.groupHeadRes = groupHeadRes;
    }

    public  String getGroupHeadPath() {
        return groupHeadPath;
    }

    public  void setGroupHeadPath(String groupHeadPath) {
        this.groupHeadPath = groupHeadPath;
    }

    public  String getGroupname() {
        return groupname;
    }

    public  void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public  int getGroupid() {
        return groupid;
    }

    public  void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public  String getGroupHeadurl() {
        return groupHeadurl;
    }

    /**
     * The parameter is named headurl, but it sets groupHeadurl.
     */
    public  void setGroupHeadurl(String headurl) {
        this.groupHeadurl = headurl;
    }
}
