package im.data.db.table;

/**
 * 群成员表
 */

public class GroupMembersTable {
    // 表名
    public static final String NAME_TABLE = "groupmembers";
    // 字段
    // 群编号
    public static final String KEY_GROUPID = "group_id";
    // 成员编号
    public static final String KEY_USERID = "user_id";
    // 群名片
    public static final String KEY_GROUPCALLCARD = "group_callcard";
    // 群身份
    public static final String KEY_IDENTITY = "identity";
    // 加入群时间
    public static final String KEY_JOINTIME = "join_time";

}
