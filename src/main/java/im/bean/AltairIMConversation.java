/*
 * Holds one chat conversation entry that can be passed between Android components as a Parcelable.
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them. The
 * conversation type crosses the parcel as the int from ConversationType.getValue and is turned
 * back into an enum by ConversationType.setValue.
 */
package im.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AltairIMConversation implements Parcelable {

    public AltairIMConversation() {
    }



    /**
     * Each read must mirror writeToParcel field for field and type for type. Adding, removing or
     * reordering a field in only one of the two shifts every later value.
     */
    public AltairIMConversation(Parcel in) {
        this._id=in.readInt();
        this.index=in.readInt();
        this.nickname=in.readString();
        this.headurl=in.readString();
        this.userid=in.readInt();
        this.lastmsgtime=in.readLong();
        this.chatted=in.readInt();
        // A stored 0 comes back as NONE and an unknown number such as 42 comes back as PRIVATE, so
        // a null type never survives a round trip.
        this.type=ConversationType.setValue(in.readInt());
        this.lastmsgcontent=in.readString();
        this.lastmsgid=in.readInt();
        this.unReadMsgNum=in.readInt();
    }

    /**
     * Android uses this creator to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<AltairIMConversation> CREATOR = new Parcelable.Creator<AltairIMConversation>() {
        @Override
        public AltairIMConversation createFromParcel(Parcel in) {
            return new AltairIMConversation(in);
        }

        @Override
        public AltairIMConversation[] newArray(int size) {
            return new AltairIMConversation[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this._id);
        parcel.writeInt(this.index);
        parcel.writeString(this.nickname);
        parcel.writeString(this.headurl);
        parcel.writeInt(this.userid);
        parcel.writeLong(this.lastmsgtime);
        parcel.writeInt(this.chatted);
        // A null type is written as 0, which setValue reads back as NONE.
        parcel.writeInt(this.type==null?0:this.type.getValue());
        parcel.writeString(this.lastmsgcontent);
        parcel.writeInt(this.lastmsgid);
        parcel.writeInt(this.unReadMsgNum);
    }

    /**
     * The int value is what the parcel stores, so changing an existing number changes how
     * previously written data is read.
     */
    public enum ConversationType{
        NONE(0,"none"),      //未知(用于占位)
        PRIVATE(1,"private"),    //单聊
        DISCUSSION(2,"discussion"),     //讨论组
        GROUP(3,"group"),          //群组
        CHATROOM(4,"chatroom"),      //聊天室
        CUSTOMER_SERVICE(5,"customer_service"), //客服
        SYSTEM(6,"system"),//系统消息
        APP_PUBLIC_SERVICE(7,"app_public_service"),     //应用公众服务
        PUBLIC_SERVICE(8,"public_service"),    //公共服务号
        PUSH_SERVICE(9,"push_service"),//推送服务队列
        GROUPNOTIFY(10,"group_notify");//群组验证消息
        /**
         * These defaults are always overwritten, because every constant passes both arguments to
         * the constructor.
         */
        private int value=1;
        private String name="";
        private ConversationType(int value,String name){
            this.value=value;
            this.name=name;
        }
        public int getValue(){
            return value;
        }
        public String getName(){
            return name;
        }
        /**
         * Despite its name this is a static lookup, not a setter: it scans values() in order. For
         * 10 it returns GROUPNOTIFY, and for an unmatched number like 11 it falls back to PRIVATE
         * rather than NONE or null.
         */
        public static ConversationType setValue(int value){
            for(ConversationType c : values()){
                if(value==c.getValue()) return c;
            }
            return ConversationType.PRIVATE;
        }
    }

    private int unReadMsgNum;//未读数
    private int _id;//id
    private int index;//索引
    private String nickname;//昵称
    private String headurl;//头像
    private int userid;//用户id
    private long lastmsgtime;//时间
    /**
     * Stored as an int, not a boolean, and parcelled with writeInt.
     */
    private int chatted;//是否聊过天
    /**
     * Stays null on an instance built with the no-arg constructor until setType is called.
     */
    private ConversationType type;
    private String lastmsgcontent;
    private int lastmsgid;


    public int getUnReadMsgNum() {
        return unReadMsgNum;
    }

    public void setUnReadMsgNum(int unReadMsgNum) {
        this.unReadMsgNum = unReadMsgNum;
    }

    public int getLastmsgid() {
        return lastmsgid;
    }

    public void setLastmsgid(int lastmsgid) {
        this.lastmsgid = lastmsgid;
    }

    public String getLastmsgcontent() {
        return lastmsgcontent;
    }

    public void setLastmsgcontent(String lastmsgcontent) {
        this.lastmsgcontent = lastmsgcontent;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ConversationType getType() {
        return type;
    }

    public void setType(ConversationType type) {
        this.type = type;
    }

    public int getChatted() {
        return chatted;
    }

    public void setChatted(int chatted) {
        this.chatted = chatted;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }


    public long getLastmsgtime() {
        return lastmsgtime;
    }

    public void setLastmsgtime(long lastmsgtime) {
        this.lastmsgtime = lastmsgtime;
    }
}
