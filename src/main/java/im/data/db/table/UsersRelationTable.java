package im.data.db.table;

/**
 * 用户间好友关系
 */

public class UsersRelationTable {
    // 表名
    public static final String NAME_TABLE = "friends";
    // 字段
    // 用户编号
    public static final String KEY_USERID = "user_id";
    // 好友编号
    public static final String KEY_OTHERUSERID = "other_user_id";
    // 用户关系
    public static final String KEY_RELATION = "relation";
    // 朋友备注姓名
    public static final String KEY_FRIENDREMARK = "friend_remark";
}
