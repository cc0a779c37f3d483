/*
 * Holds one row of the local friends table: an integer id, a remark, a name, a head image URL and
 * a relation type, each with a plain getter and setter. RelationType maps each kind of relation to
 * the text stored in the database. Code that writes or reads that column should use getName()
 * rather than the enum's own name().
 */
package im.bean;

/**
 * 用户关系(本地friends表)
 */
public class FriendsBean {

    /**
     * 关系类型，getName()为数据库中存储的值
     */
    public enum RelationType {
        FRIENDS("friends"),     //好友
        IGNORE("ignore"),       //忽略
        STRANGER("stranger");   //陌生人

        private String name;

        RelationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private int id;
    private String remark;
    private String name;
    private String headurl;
    private RelationType relationType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public RelationType getRelationType() {
        return relationType;
    }

    public void setRelationType(RelationType relationType) {
        this.relationType = relationType;
    }
}
