package im.data.db.table;

/**
 * 群信息表
 */

public class GroupInfosTable {
    // 表名
    public static final String NAME_TABLE = "groupinfo";
    // 字段
    // 群编号
    public static final String KEY_GROUPID = "group_id";
    // 群名称
    public static final String KEY_GROUPNAME = "group_name";
    // 群头像
    public static final String KEY_GROUPHEADURL = "group_headurl";
    // 群号码
    public static final String KEY_GROUPNUMBER = "group_number";
    // 群创建时间
    public static final String KEY_GROUPCREATETIME = "group_createtime";
    // 群介绍
    public static final String KEY_GROUPINTRODUCE = "group_introduce";
    // 群最大人数
    public static final String KEY_GROUPMAXSIZE = "group_max_size";
    // 群管理员上限人数
    public static final String KEY_GROUPMANAGERMAXSIZE = "group_manager_max_size";

}
