/*
 * Creates the chat module's local SQLite schema through SQLiteOpenHelper: onCreate builds five
 * tables (conversation list, cached user info, friend relations, group info and group members),
 * taking column names from the constant classes in im.data.db.table. The framework calls onCreate
 * once, when the database file does not exist yet, and calls onUpgrade when the version handed to
 * the constructor is higher than the stored one. Callers supply the name and version, so the
 * version actually in force is whatever they pass.
 */
package im.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import im.data.db.table.ConversationListsTable;
import im.data.db.table.GroupInfosTable;
import im.data.db.table.GroupMembersTable;
import im.data.db.table.UserInfosTable;
import im.data.db.table.UsersRelationTable;

public class DBHelper extends SQLiteOpenHelper{

    // 数据库版本号,方便升级使用。
    public static final int DB_VER = 1;
    /**
     *         数据库的创建
     * @param context
     * @param name
     * @param factory
     * @param version
     */
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory
        , int version) {
        // Only records the name, factory and version. No table is touched until the database is
        // first opened for reading or writing, and that open is what triggers onCreate or
        // onUpgrade.
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建对话列表表,用来存放最后一条消息记录
        String sqlInfo = "CREATE TABLE IF NOT EXISTS altairim_conversationlist("
                + ConversationListsTable.KEY_CHATTYPE + " VARCHAR(20) NOT NULL,"
                + ConversationListsTable.KEY_USERID + " INTEGER,"
                + ConversationListsTable.KEY_CHATID + " INTEGER  UNIQUE,"
                + ConversationListsTable.KEY_GROUPID + " INTEGER  UNIQUE,"
                + ConversationListsTable.KEY_LASTMSGTIME + " VARCHAR(20) ,"
                + ConversationListsTable.KEY_LASTMSGCONTENT + " TEXT,"
                + ConversationListsTable.KEY_LASTMSGID + " VARCHAR(20),"
                + ConversationListsTable.KEY_UNREADMSGSNUM + " INTEGER);";
        // The table name is written out literally but matches ConversationListsTable.NAME_TABLE.
        // SQLite's UNIQUE lets many rows hold NULL, so rows without a group id and rows without a
        // chat id can sit side by side. A second row with the same non-null chat id or group id is
        // rejected.
        db.execSQL(sqlInfo);

        // 创建一个用户信息表(缓存)
        String sqlUserInfo = "CREATE TABLE IF NOT EXISTS " + UserInfosTable.NAME_TABLE + "("
                + UserInfosTable.KEY_USERID + " INTEGER PRIMARY KEY NOT NULL,"
                + UserInfosTable.KEY_USERNICKNAME + " VARCHAR(20),"
                + UserInfosTable.KEY_USERHEADURL + " VARCHAR(20));";
        // user_id is the primary key, so each user is cached at most once and a second insert for
        // the same id conflicts.
        db.execSQL(sqlUserInfo);

        // 创建一个好友表,每个用户拥有的朋友
        String sqlFriends = "CREATE TABLE IF NOT EXISTS " + UsersRelationTable.NAME_TABLE + "("
                + UsersRelationTable.KEY_USERID + " INTEGER NOT NULL,"
                + UsersRelationTable.KEY_OTHERUSERID + " INTEGER NOT NULL,"
                + UsersRelationTable.KEY_RELATION + " VARCHAR(20) NOT NULL,"
                + UsersRelationTable.KEY_FRIENDREMARK + " VARCHAR(20) );";
        db.execSQL(sqlFriends);

        // 创建一个群信息表
        String sqlGroupInfos = "CREATE TABLE IF NOT EXISTS " + GroupInfosTable.NAME_TABLE + "("
                + GroupInfosTable.KEY_GROUPID + " INTEGER PRIMARY KEY NOT NULL,"
                + GroupInfosTable.KEY_GROUPNAME + " VARCHAR(20),"
                + GroupInfosTable.KEY_GROUPHEADURL + " VARCHAR(20),"
                + GroupInfosTable.KEY_GROUPNUMBER + " VARCHAR(20),"
                + GroupInfosTable.KEY_GROUPCREATETIME + " VARCHAR(20),"
                + GroupInfosTable.KEY_GROUPINTRODUCE + " TEXT,"
                + GroupInfosTable.KEY_GROUPMAXSIZE + " INTEGER,"
                + GroupInfosTable.KEY_GROUPMANAGERMAXSIZE + " INTEGER);";
        db.execSQL(sqlGroupInfos);

        // 创建一个群成员表
        String sqlGroupMembers = "CREATE TABLE IF NOT EXISTS " + GroupMembersTable.NAME_TABLE + "("
                + GroupMembersTable.KEY_GROUPID + " INTEGER NOT NULL,"
                + GroupMembersTable.KEY_USERID + " INTEGER,"
                + GroupMembersTable.KEY_GROUPCALLCARD + " VARCHAR(20),"
                + GroupMembersTable.KEY_IDENTITY + " INTEGER,"
                + GroupMembersTable.KEY_JOINTIME + " VARCHAR(20));";
        // Neither the friends table nor the members table declares a key, so the schema does not
        // stop the same user pair or the same member from being stored twice.
        db.execSQL(sqlGroupMembers);
    }

    /**
     * The body is empty, so raising the version passed to the constructor leaves an existing
     * database's tables exactly as they were, and onCreate does not run again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int preDBVer, int newDBVer) {

    }
}
