/*
 * Holds one lazily created shared instance and has no other state or behaviour.
 */
package im.utils;

public class DbUtil{

    private static DbUtil dbUtil;

    public static synchronized DbUtil getInstance(){
        if(dbUtil==null){
            dbUtil=new DbUtil();
        }
        return dbUtil;
    }

    private DbUtil(){

    }

}
