/*
 * Gson target for the group details reply: the group record plus two member lists of the same
 * MemberResponseBean type, each left null when its key is absent.
 */
package im.server.response;

import java.util.List;

/**
 * 群信息 {code, group, managelist, memberlist}
 */
public class GroupDatasResponseBean {

    private int code;
    private GroupResponseBean group;
    private List<MemberResponseBean> managelist;
    private List<MemberResponseBean> memberlist;

    public int getCode() {
        return code;
    }

    public GroupResponseBean getGroup() {
        return group;
    }

    public List<MemberResponseBean> getManagelist() {
        return managelist;
    }

    public List<MemberResponseBean> getMemberlist() {
        return memberlist;
    }
}
