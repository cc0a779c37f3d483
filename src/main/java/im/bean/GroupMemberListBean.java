/*
 * Holds one section of a group member list: a section title, the members in it, and a statue flag.
 * In the flag, 0 is the normal view and 1 is the delete state in which members can be selected. It
 * has only getters and setters around these three fields.
 */
package im.bean;

import java.util.ArrayList;

/**
 * 群成员列表的一个分类(群主和管理员/普通成员)
 */
public class GroupMemberListBean {

    private String identity;//分类标题
    private ArrayList<GroupMemberBean> groupMemberBeanList;
    private int statue;//0 普通，1 删除(可选择)状态

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public ArrayList<GroupMemberBean> getGroupMemberBeanList() {
        return groupMemberBeanList;
    }

    public void setGroupMemberBeanList(ArrayList<GroupMemberBean> groupMemberBeanList) {
        this.groupMemberBeanList = groupMemberBeanList;
    }

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }
}
