/*
 * Gson target for group lists, whose entries extend GroupResponseBean with a member count.
 * getGroupBeanList copies each entry, field by field, into the screen-side GroupBean.
 */
package im.server.response;

import im.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 群列表(我的群、搜索群) {code, msg, list:[{id, group_name, group_head, group_number, create_time,
 * group_description, member_num}]}
 */
public class GroupListResponseBean {

    private int code;
    private String msg;
    private List<ListBean> list;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * 转换为界面使用的群资料，没有群时为空列表
     */
    public ArrayList<GroupBean> getGroupBeanList() {
        // A new list on every call, empty when the reply had no list, so callers never receive
        // null.
        ArrayList<GroupBean> gbL = new ArrayList<>();
        if (list != null) {
            for (ListBean lb : list) {
                GroupBean gb = new GroupBean();
                gb.setGroupid(lb.getId());
                gb.setGroupname(lb.getGroup_name());
                gb.setGroupHeadurl(lb.getGroup_head());
                gb.setGroupAccount(lb.getGroup_number());
                gb.setGroupGroupCreateTime(lb.getCreate_time());
                gb.setGroupIntroduce(lb.getGroup_description());
                // member_num is private to ListBean yet readable here, because Java lets an outer
                // class reach its nested class's private members.
                gb.setGroupMemberNum(lb.member_num);
                gbL.add(gb);
            }
        }
        return gbL;
    }

    public static class ListBean extends GroupResponseBean {
        /**
         * Gson also fills the inherited GroupResponseBean fields, so each entry carries the full
         * group record plus this count.
         */
        private int member_num;
    }
}
