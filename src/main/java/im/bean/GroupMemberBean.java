/*
 * Describes one member of a chat group as a Parcelable, so it can travel inside GroupBean's member
 * list or on its own. The Parcel constructor reads fields in the same order writeToParcel writes
 * them, starting with chooiseStatue.
 */
package im.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupMemberBean  implements Parcelable{
    private  String headurl;//头像
    private  int userid;//用户id
    private  int addres;//地区
    private  int account;//账号
    private int identity;//身份
    private String nickname;//昵称
    private  String groupCallingcard;//群名片
    private  String groupJoinTime;//入群时间
    /**
     * A selection flag kept per member and parcelled with the other fields, so the selection
     * survives being passed between components.
     */
    private  int chooiseStatue;//选中状态
    private String remark;//备注

    /**
     * Called only through CREATOR. Any change to the field order here must be mirrored in
     * writeToParcel.
     */
    protected GroupMemberBean(Parcel in) {
        chooiseStatue = in.readInt();
        headurl = in.readString();
        userid = in.readInt();
        addres = in.readInt();
        account = in.readInt();
        nickname = in.readString();
        identity = in.readInt();
        groupCallingcard = in.readString();
        groupJoinTime = in.readString();
        remark = in.readString();
    }

    /**
     * GroupBean passes this creator to createTypedArrayList to rebuild its members.
     */
    public static final Creator<GroupMemberBean> CREATOR = new Creator<GroupMemberBean>() {
        @Override
        public GroupMemberBean createFromParcel(Parcel in) {
            return new GroupMemberBean(in);
        }

        @Override
        public GroupMemberBean[] newArray(int size) {
            return new GroupMemberBean[size];
        }
    };

    /**
     * Leaves every field at its Java default (null strings, zero ints) until the setters are
     * called.
     */
    public GroupMemberBean() {
    }

    /**
     * Writes ints and strings in the same sequence the Parcel constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(chooiseStatue);
        dest.writeString(headurl);
        dest.writeInt(userid);
        dest.writeInt(addres);
        dest.writeInt(account);
        dest.writeString(nickname);
        dest.writeInt(identity);
        dest.writeString(groupCallingcard);
        dest.writeString(groupJoinTime);
        dest.writeString(remark);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public  String getRemark() {
        return remark;
    }

    public  void setRemark(String remark) {
        this.remark = remark;
    }

    public  int getChooiseStatue() {
        return chooiseStatue;
    }

    public  void setChooiseStatue(int chooiseStatue) {
        this.chooiseStatue = chooiseStatue;
    }

    public  String getGroupJoinTime() {
        return groupJoinTime;
    }

    public  void setGroupJoinTime(String groupJoinTime) {
        this.groupJoinTime = groupJoinTime;
    }

    public  String getGroupCallingcard() {
        return groupCallingcard;
    }

    public  void setGroupCallingcard(String groupCallingcard) {
        this.groupCallingcard = groupCallingcard;
    }

    public  int getIdentity() {
        return identity;
    }

    public  void setIdentity(int identity) {
        this.identity = identity;
    }

    public  String getNickname() {
        return nickname;
    }

    public  void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public  int getAccount() {
        return account;
    }

    public  void setAccount(int account) {
        this.account = account;
    }

    public  int getAddres() {
        return addres;
    }

    public  void setAddres(int addres) {
        this.addres = addres;
    }

    public  String getHeadurl() {
        return headurl;
    }

    public  void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public  int getUserid() {
        return userid;
    }

    public  void setUserid(int userid) {
        this.userid = userid;
    }
}
