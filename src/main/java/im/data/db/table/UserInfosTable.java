package im.data.db.table;

/**
 * 用户信息表(本地缓存)
 */

public class UserInfosTable {
    // 表名
    public static final String NAME_TABLE = "userinfo";
    // 字段
    // 用户编号
    public static final String KEY_USERID = "user_id";
    // 用户昵称
    public static final String KEY_USERNICKNAME = "user_nick_name";
    // 用户头像
    public static final String KEY_USERHEADURL = "user_head_url";
}
