/*
 * Carries one group notification: the group's id, name and head image, the sender's id, head image
 * and nickname, and a status code. The status starts at -1, meaning none, until a setter gives one
 * of the codes listed on the field. Codes 1 and 4 mark an invitation and a join request, and 2, 3
 * and 5 mark joined, refused and agreed.
 */
package im.bean;

/**
 * 群通知
 */
public class GroupNotifiBean {

    private String groupId;
    private String groupName;
    private String groupHeadurl;
    /**
     * Id of the user who sent the notification; sendHeadUrl and sendNickName describe the same
     * user.
     */
    private String sendId;
    private String sendHeadUrl;
    private String sendNickName;
    /**
     * -1 无，1 邀请入群，2 已加入，3 已拒绝，4 申请入群，5 已同意
     */
    private int statue = -1;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupHeadurl() {
        return groupHeadurl;
    }

    public void setGroupHeadurl(String groupHeadurl) {
        this.groupHeadurl = groupHeadurl;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getSendHeadUrl() {
        return sendHeadUrl;
    }

    public void setSendHeadUrl(String sendHeadUrl) {
        this.sendHeadUrl = sendHeadUrl;
    }

    public String getSendNickName() {
        return sendNickName;
    }

    public void setSendNickName(String sendNickName) {
        this.sendNickName = sendNickName;
    }

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }
}
