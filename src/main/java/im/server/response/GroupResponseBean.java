/*
 * Gson target for one group record, used directly in group details and as the base class of group
 * list entries.
 */
package im.server.response;

/**
 * 群资料 {id, group_name, group_head, group_number, create_time, group_description}
 */
public class GroupResponseBean {

    private int id;
    private String group_name;
    private String group_head;
    private String group_number;
    /**
     * Held as text rather than a number, so whatever date form the server sends passes through
     * unchanged.
     */
    private String create_time;
    private String group_description;

    public int getId() {
        return id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getGroup_head() {
        return group_head;
    }

    public String getGroup_number() {
        return group_number;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getGroup_description() {
        return group_description;
    }
}
