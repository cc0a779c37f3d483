/*
 * Gson target for the group card reply, reusing MemberResponseBean for each member; a missing list
 * stays null.
 */
package im.server.response;

import java.util.List;

/**
 * 群名片 {code, list:[群成员]}
 */
public class GroupCallCardResponseBean {

    private int code;
    private List<MemberResponseBean> list;

    public int getCode() {
        return code;
    }

    public List<MemberResponseBean> getList() {
        return list;
    }
}
