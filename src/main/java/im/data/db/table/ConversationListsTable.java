package im.data.db.table;

/**
 * 对话列表
 */

public class ConversationListsTable {
    // 表名
    public static final String NAME_TABLE = "altairim_conversationlist";
    // 字段
    // 聊天类型
    public static final String KEY_CHATTYPE = "chat_type";
    // 用户编号
    public static final String KEY_USERID = "user_id";
    // 聊天编号(私聊)
    public static final String KEY_CHATID = "chat_id";
    // 群组编号
    public static final String KEY_GROUPID = "group_id";
    // 最后一条消息的时间
    public static final String KEY_LASTMSGTIME = "lastmsg_time";
    // 最后一条消息内容
    public static final String KEY_LASTMSGCONTENT = "lastmsg_content";
    // 最后一条消息编号
    public static final String KEY_LASTMSGID = "lastmsg_id";
    // 未读消息数量
    public static final String KEY_UNREADMSGSNUM = "unreadmsg_num";
}
