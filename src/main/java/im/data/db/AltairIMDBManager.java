/*
 * Wraps one writable handle to the SQLite file altairim.db, opened through DBHelper in the
 * constructor; callers create an instance, call the methods they need, then closeDB. It stores
 * conversations, user profiles, friend relations owned by a login id, and group profiles.
 * Multi-row writes run inside a transaction. Conversation and friend queries read their own table
 * first, then fill names and head urls with one userinfo or groupinfo lookup per row. A
 * conversation keeps its peer id in chat_id for private and group-notify types and in group_id for
 * groups.
 */
package im.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import im.bean.AltairIMConversation;
import im.bean.AltairIMConversation.ConversationType;
import im.bean.BaseUserBean;
import im.bean.FriendsBean;
import im.bean.GroupBean;

import java.util.ArrayList;

//创建数据库管理类，管理数据库的所有操作

public class AltairIMDBManager {
    private SQLiteDatabase mSqLiteDatabase;

    /**
     * Each instance opens its own database handle, which stays open until closeDB.
     */
    public AltairIMDBManager(Context context, String loginid){
        DBHelper dbHelper=new DBHelper(context,"altairim.db",null,DBHelper.DB_VER);
        mSqLiteDatabase=dbHelper.getWritableDatabase();
    }

    public void addConversationToDb(String loginid,ArrayList<AltairIMConversation> datas){

        // Conversation rows are written first; then each peer's name and head url go to userinfo
        // or groupinfo by type, so queryConversationList can fill them back later. Other types add
        // no profile.
        addConversation(loginid, datas);
        ArrayList<BaseUserBean> bubL=new ArrayList<>();
        ArrayList<GroupBean> gbL=new ArrayList<>();
        for(AltairIMConversation ac:datas){
            ConversationType type=ac.getType();
            if(type==ConversationType.PRIVATE||type==ConversationType.GROUPNOTIFY){
                BaseUserBean bub=new BaseUserBean();
                bub.setUserid(ac.getUserid());
                bub.setUserNickName(ac.getNickname());
                bub.setUserHeadurl(ac.getHeadurl());
                bubL.add(bub);
            }else if(type==ConversationType.GROUP){
                GroupBean gb=new GroupBean();
                gb.setGroupid(ac.getUserid());
                gb.setGroupname(ac.getNickname());
                gb.setGroupHeadurl(ac.getHeadurl());
                gbL.add(gb);
            }
        }
        addUserInfo(bubL);
        addGroupInfo(gbL);
    }

    //添加会话
    private void addConversation(String loginid,ArrayList<AltairIMConversation> list){
        // A null or empty list returns before any transaction is started.
        if(list==null||list.size()==0)
            return;
        mSqLiteDatabase.beginTransaction();
        try {
            for(AltairIMConversation conversation:list){
                int userid = conversation.getUserid();
                ConversationType chattype = conversation.getType();
                String chatid = null;
                String groupid = null;
                // Example: a PRIVATE conversation with userid 42 gives chat_id "42" and group_id
                // null; a GROUP with the same id gives group_id "42" and chat_id null.
                if (chattype == ConversationType.PRIVATE)
                    chatid = String.valueOf(userid);
                else if (chattype == ConversationType.GROUP)
                    groupid = String.valueOf(userid);
                else if (chattype == ConversationType.GROUPNOTIFY)
                    chatid = String.valueOf(userid);
                // The eight values are positional: type name, login id, chat id, group id, last
                // time, last content, last message id and unread count; a row that conflicts on a
                // constraint is replaced.
                String sql = "INSERT OR REPLACE INTO altairim_conversationlist VALUES(?, ?, ?, ?, ?, ?, ?, ?)";

                mSqLiteDatabase.execSQL(sql, new Object[]{chattype.getName(),
                        loginid, chatid, groupid, conversation.getLastmsgtime(), conversation.getLastmsgcontent(),
                        conversation.getLastmsgid(), conversation.getUnReadMsgNum()});
            }
            // Only reached when every insert succeeded; endTransaction in finally then commits,
            // otherwise the whole batch rolls back.
            mSqLiteDatabase.setTransactionSuccessful();
        }finally {
            mSqLiteDatabase.endTransaction();
        }
    }

    //删除会话
    public void deleteConversation(AltairIMConversation conversation){
        // The side that does not apply stays 0. Example: PRIVATE 42 runs WHERE chat_id = 42 OR
        // group_id = 0.
        int chatid=0;
        int groupid=0;
        ConversationType type=conversation.getType();
        if(type==ConversationType.PRIVATE||type==ConversationType.GROUPNOTIFY)
            chatid=conversation.getUserid();
        else if(type==ConversationType.GROUP)
            groupid=conversation.getUserid();
        String sql="DELETE FROM altairim_conversationlist WHERE chat_id = "+chatid+
                " OR group_id = "+groupid;
        mSqLiteDatabase.execSQL(sql);
    }

    //查询会话列表
    /*
      查询对应的昵称和头像图片，注意如果type不同，例如联合查找群聊信息和用户的信息类就
      需要分开查找
     */
    public ArrayList<AltairIMConversation> queryConversationList(){
        ArrayList<AltairIMConversation> resultList=new ArrayList<>();
        // Newest conversations come first, ordered by lastmsg_time descending.
        String sql="SELECT * FROM altairim_conversationlist ORDER BY lastmsg_time DESC";
        Cursor cursor=mSqLiteDatabase.rawQuery(sql,null);

        while (cursor.moveToNext()){
            String chattype=cursor.getString(cursor.getColumnIndex("chat_type"));
            // user_id is set first but replaced by chat_id or group_id for the three known types;
            // a row with another type keeps it and gets no type.
            int userid=cursor.getInt(cursor.getColumnIndex("user_id"));
            int chatid=cursor.getInt(cursor.getColumnIndex("chat_id"));
            int groupid=cursor.getInt(cursor.getColumnIndex("group_id"));
            String lastmsgtime=cursor.getString(cursor.getColumnIndex("lastmsg_time"));
            String lastmsgcontent=cursor.getString(cursor.getColumnIndex("lastmsg_content"));
            String lastmsgid=cursor.getString(cursor.getColumnIndex("lastmsg_id"));
            int unreadmsgnum=cursor.getInt(cursor.getColumnIndex("unreadmsg_num"));

            AltairIMConversation conversation=new AltairIMConversation();//用来接收数据
            conversation.setUserid(userid);
            if(chattype.equals(ConversationType.PRIVATE.getName())){
                conversation.setUserid(chatid);
                conversation.setType(ConversationType.PRIVATE);
            }else if(chattype.equals(ConversationType.GROUPNOTIFY.getName())){
                conversation.setUserid(chatid);
                conversation.setType(ConversationType.GROUPNOTIFY);
            }else if(chattype.equals(ConversationType.GROUP.getName())){
                conversation.setUserid(groupid);
                conversation.setType(ConversationType.GROUP);
            }
            // Time and last message id are stored as text and parsed here, so a null or
            // non-numeric value throws and stops the query.
            conversation.setLastmsgtime(Long.parseLong(lastmsgtime));
            conversation.setLastmsgcontent(lastmsgcontent);
            conversation.setLastmsgid(Integer.parseInt(lastmsgid));
            conversation.setUnReadMsgNum(unreadmsgnum);
            resultList.add(conversation);
        }
        cursor.close();
        // Runs after the cursor is closed, with one lookup per conversation. An id with no profile
        // yields an empty bean, so the name and head url become null instead of failing.
        for(AltairIMConversation conversation:resultList){
            if(conversation.getType()==ConversationType.PRIVATE||conversation.getType()==ConversationType.GROUPNOTIFY){
                BaseUserBean bub=queryUserInfo(String.valueOf(conversation.getUserid()));
                conversation.setNickname(bub.getUserNickName());
                conversation.setHeadurl(bub.getUserHeadurl());
            }else if(conversation.getType()==ConversationType.GROUP){
                GroupBean gb=queryGroupInfo(String.valueOf(conversation.getUserid()));
                conversation.setNickname(gb.getGroupname());
                conversation.setHeadurl(gb.getGroupHeadurl());
            }
        }
        return resultList;
    }

    //添加用户信息
    public void addUserInfo(ArrayList<BaseUserBean> list){
        mSqLiteDatabase.beginTransaction();
        try{
            for(BaseUserBean ub:list){
                // Three positional values: user id, nickname and head url; a profile already
                // stored under the same key is replaced.
                String sql="INSERT OR REPLACE INTO userinfo VALUES(?, ?, ?)";
                Object[] value={ub.getUserid(),ub.getUserNickName(),ub.getUserHeadurl()};
                mSqLiteDatabase.execSQL(sql,value);
            }
            mSqLiteDatabase.setTransactionSuccessful();
        }finally {
            mSqLiteDatabase.endTransaction();
        }
    }

    //查询用户信息
    private BaseUserBean queryUserInfo(String userid){
        // The id is concatenated into the SQL, so callers pass a numeric string.
        String sql="SELECT * FROM userinfo WHERE user_id = "+userid;
        Cursor cursor=mSqLiteDatabase.rawQuery(sql,null);
        BaseUserBean bub=new BaseUserBean();
        // With no row the bean keeps its defaults; with several rows the last one wins.
        while (cursor.moveToNext()){
            int id=cursor.getInt(cursor.getColumnIndex("user_id"));
            String name=cursor.getString(cursor.getColumnIndex("user_nick_name"));
            String headurl=cursor.getString(cursor.getColumnIndex("user_head_url"));
            bub.setUserid(id);
            bub.setUserNickName(name);
            bub.setUserHeadurl(headurl);
        }
        cursor.close();
        return bub;
    }

    //添加好友的信息
    public void addUserRelation(String loginid,ArrayList<FriendsBean> fbL){
        mSqLiteDatabase.beginTransaction();
        try {
            for(FriendsBean fb:fbL){
                // Only the remark of a known relation is rewritten; its stored relation type is
                // kept. A new relation is inserted as owner, friend id, relation name and remark.
                FriendsBean storedFb=queryOneUserRelation(loginid,fb.getId());
                if(storedFb!=null){
                    upDateOneUserRelation(loginid,fb);
                }else {
                    String sql = "INSERT OR REPLACE INTO friends VALUES( ?, ?, ?, ?)";
                    Object[] value = {loginid, fb.getId(), fb.getRelationType().getName(), fb.getRemark()};
                    mSqLiteDatabase.execSQL(sql, value);
                }
            }
            mSqLiteDatabase.setTransactionSuccessful();
        }finally {
            mSqLiteDatabase.endTransaction();
        }
    }

    //查询一个好友的信息
    private FriendsBean queryOneUserRelation(String loginid,int id){
        String sql="SELECT * FROM friends WHERE user_id = "+loginid+" AND other_user_id = "+id;
        Cursor cursor=mSqLiteDatabase.rawQuery(sql,null);
        FriendsBean fb=null;
        while (cursor.moveToNext()){
            fb=getFriendsBean(cursor);
        }
        cursor.close();
        // Null means no relation row, which is how addUserRelation chooses between update and
        // insert.
        return fb;
    }

    //查询所有好友列表
    public ArrayList<FriendsBean> queryAllUserRelation(String loginid){
        String sql="SELECT * FROM friends WHERE user_id = "+loginid;
        Cursor cursor=mSqLiteDatabase.rawQuery(sql,null);
        ArrayList<FriendsBean> fbL=new ArrayList<>();
        while (cursor.moveToNext()){
            FriendsBean fb=getFriendsBean(cursor);
            fbL.add(fb);
        }
        cursor.close();
        // Names and head urls are resolved from userinfo after the cursor is closed; a friend
        // without a profile keeps null values.
        for(FriendsBean fb:fbL){
            BaseUserBean bub=queryUserInfo(String.valueOf(fb.getId()));
            fb.setName(bub.getUserNickName());
            fb.setHeadurl(bub.getUserHeadurl());
        }
        return fbL;
    }
    //更新一个好友信息
    private void upDateOneUserRelation(String loginid,FriendsBean fb){
        // Only friend_remark changes; the row is found by owner id and friend id.
        String sql="UPDATE friends SET friend_remark = ? WHERE user_id = "+loginid+
                " AND other_user_id = "+fb.getId();
        mSqLiteDatabase.execSQL(sql,new Object[]{fb.getRemark()});
    }

    @NonNull
    private FriendsBean getFriendsBean(Cursor cursor) {
        FriendsBean fb=new FriendsBean();
        // The owner column is read but not kept; the bean only carries the friend's id.
        cursor.getInt(cursor.getColumnIndex("user_id"));
        int otherid=cursor.getInt(cursor.getColumnIndex("other_user_id"));
        String relation=cursor.getString(cursor.getColumnIndex("relation"));
        String remark=cursor.getString(cursor.getColumnIndex("friend_remark"));
        fb.setId(otherid);
        // The stored name is matched against the three relation types; any other text leaves the
        // relation type unset.
        if(FriendsBean.RelationType.FRIENDS.getName().equals(relation)){
            fb.setRelationType(FriendsBean.RelationType.FRIENDS);
        }else if(FriendsBean.RelationType.IGNORE.getName().equals(relation)){
            fb.setRelationType(FriendsBean.RelationType.IGNORE);
        }else if(FriendsBean.RelationType.STRANGER.getName().equals(relation)){
            fb.setRelationType(FriendsBean.RelationType.STRANGER);
        }
        fb.setRemark(remark);
        return fb;
    }

    //删除某个好友
    public void deleteFriends(String loginid,AltairIMConversation altairIMConversation){
        // Removes only this owner's relation to that peer; the peer's userinfo row stays.
        String sql="DELETE FROM friends WHERE user_id = "+loginid+" AND other_user_id = "+altairIMConversation.getUserid();
        mSqLiteDatabase.execSQL(sql);
    }

    //添加群信息
    public void addGroupInfo(ArrayList<GroupBean> gbL){
        mSqLiteDatabase.beginTransaction();
        try {
            for(GroupBean gb:gbL){
                String sql="INSERT OR REPLACE INTO groupinfo VALUES( ?, ?, ?, ?, ?, ?, ?, ?)";
                // Eight positional values from the bean, with the final two positions always
                // receiving 0.
                Object[] value={gb.getGroupid(),gb.getGroupname(),gb.getGroupHeadurl(),
                        gb.getGroupAccount(),gb.getGroupGroupCreateTime(),gb.getGroupIntroduce(),
                        0,0};
                mSqLiteDatabase.execSQL(sql,value);
            }
            mSqLiteDatabase.setTransactionSuccessful();
        }finally {
            mSqLiteDatabase.endTransaction();
        }
    }
    //查询群信息
    private GroupBean queryGroupInfo(String groupid){
        String sql="SELECT * FROM groupinfo WHERE group_id = "+groupid;
        Cursor cursor=mSqLiteDatabase.rawQuery(sql,null);
        // An unknown group id returns an empty bean. The two max-size columns are read but not
        // copied into it.
        GroupBean gb=new GroupBean();
        while (cursor.moveToNext()){
            int id=cursor.getInt(cursor.getColumnIndex("group_id"));
            String name=cursor.getString(cursor.getColumnIndex("group_name"));
            String headurl=cursor.getString(cursor.getColumnIndex("group_headurl"));
            String groupnumber=cursor.getString(cursor.getColumnIndex("group_number"));
            String createtime=cursor.getString(cursor.getColumnIndex("group_createtime"));
            String introduce=cursor.getString(cursor.getColumnIndex("group_introduce"));
            cursor.getInt(cursor.getColumnIndex("group_max_size"));
            cursor.getInt(cursor.getColumnIndex("group_manager_max_size"));

            gb.setGroupid(id);
            gb.setGroupname(name);
            gb.setGroupHeadurl(headurl);
            gb.setGroupAccount(groupnumber);
            gb.setGroupGroupCreateTime(createtime);
            gb.setGroupIntroduce(introduce);
        }
        cursor.close();
        return gb;
    }




    public void closeDB(){
        // Closes the handle opened in the constructor; further calls on this instance then fail.
        mSqLiteDatabase.close();
    }
}
