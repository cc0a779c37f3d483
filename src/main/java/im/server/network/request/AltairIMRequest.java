/*
 * Sends HTTP POST requests to two backend servers and hands the raw response text back through
 * callbacks. One server handles chat, friend, conversation and group operations; the other handles
 * user-info registration and lookup. The endpoint constants join a server base with a path;
 * callers pass one of them to doPostIm, or use requestUserInfo and requestConfirmIsFriend, which
 * have their endpoints built in. Each request method logs its inputs as IN (doPostIm only when
 * params is non-null), delegates to the GreenTreeNetworkUtil singleton, and logs the response or
 * error as OUT. It then forwards the result to the caller's callback, turning failures into
 * error.toString(). One shared instance is handed out through getInstance.
 */
package im.server.network.request;

import im.model.AltairIMClient;
import im.utils.AltairIMLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import util.GreenTreeNetworkUtil;
import util.RequestDataCallback;

/**
 * Im服务器网络请求工具类
 */
public class AltairIMRequest{

    /**
     * Base address for every endpoint built on URL_IM_SERVER, which covers the chat, chatlist and
     * groupapi paths.
     */
    private static final String URL_IM_SERVER="http://203.0.113.202:8080";

    /**
     * Base address for the endpoints that go to the user-info server: registration, batch user
     * lookup and search.
     */
    private static final String URL_USERINFO_SERVER="http://203.0.113.201:8080";

    /**
     * Each endpoint is a plain string concatenation fixed at class initialisation, so changing a
     * base constant moves every endpoint built on it.
     */
    public static final String URL_REGIST_RONGIM=URL_USERINFO_SERVER+"/wifi/Chat/userinfo_enrollChat.action";//注册IM用户

    public static final String URL_NEW_FRIENDS=URL_IM_SERVER+"/altair_chat/chat/toselInfo.do";//获取新的联系人好友申请

    public static final String URL_DELETE_FRIEND=URL_IM_SERVER+"/altair_chat/chat/todelete.do";//删除好友

    public static final String URL_AGREE_ADD_FRIEND=URL_IM_SERVER+"/altair_chat/chat/toagree.do";//同意加为好友

    public static final String URL_ADD_FRIEND=URL_IM_SERVER+"/altair_chat/chat/tofriend.do";//请求加为好友接口

    public static final String URL_CONFIRM_IS_FRIEND=URL_IM_SERVER+"/altair_chat/chatlist/searchrelation.do";//确认是否是好友接口

    public static final String URL_FRIENDS_LIST=URL_IM_SERVER+"/altair_chat/chat/tofriendlist.do";//好友列表接口
    public static final String URL_QUERY_USER_INFO_LIST=URL_USERINFO_SERVER+"/wifi/Chat/userinfo_getUserinfo.action";//批量请求userids用户信息
    public static final String URL_QUERY_CONVERSATIONLIST=URL_IM_SERVER+"/altair_chat/chatlist/togetchatlist.do";//获取会话列表接口
    public static final String URL_DELETE_CONVERSATIONLIST=URL_IM_SERVER+"/altair_chat/chatlist/delchatlist.do";//删除会话列表接口
    public static final String URL_ADD_CONVERSATIONLIST=URL_IM_SERVER+"/altair_chat/chatlist/toinschatlist.do";//新增会话列表接口
    public static final String URL_SEARCH_ADD_FRIEND=URL_USERINFO_SERVER+"/wifi/Chat/userinfo_seekUserinfo.action";//搜索加好友(userid或tel的userinfo信息)
    public static final String URL_GET_GROUP_CALL_CARD=URL_IM_SERVER+"/altair_chat/groupapi/usergroupinfo.do";//获取群名片
    public static final String URL_UPDATE_GROUP_CALL_CARD=URL_IM_SERVER+"/altair_chat/groupapi/updategroupname.do";//更新群名片
    public static final String URL_GROUP_INVITE_NEW_MEMBER=URL_IM_SERVER+"/altair_chat/groupapi/invitation.do";//邀请加入群
    public static final String URL_APPLY_FOR_JOIN_GROUP=URL_IM_SERVER+"/altair_chat/groupapi/applygroup.do";//申请加入群
    public static final String URL_REMOVE_GROUP_MEMBER=URL_IM_SERVER+"/altair_chat/groupapi/kick.do";//移除群成员
    public static final String URL_IMSERVER_UPLOAD_IMAGE=URL_IM_SERVER+"/altair_chat/groupapi/uploadphoto.do";//图片上传至im服务器
    public static final String URL_GROUP_DATAS=URL_IM_SERVER+"/altair_chat/groupapi/selgroupinfo.do";//获取群信息
    public static final String URL_UPDATE_GROUP_DATAS=URL_IM_SERVER+"/altair_chat/groupapi/changgroupinfo.do";//更新群信息
    public static final String URL_EXIT_OUT_GROUP=URL_IM_SERVER+"/altair_chat/groupapi/outgroup.do";//退群
    public static final String URL_SEARCH_GROUP=URL_IM_SERVER+"/altair_chat/groupapi/searchgroup.do";//搜索群
    public static final String URL_AGREE_GROUP_APPLY_FOR_JOIN=URL_IM_SERVER+"/altair_chat/groupapi/allowtogroup.do";//同意加入群
    public static final String URL_AGREE_GROUP_INVITE=URL_IM_SERVER+"/altair_chat/groupapi/agreetogroup.do";//同意群邀请
    public static final String URL_REFUSE_GROUP_INVITE=URL_IM_SERVER+"/altair_chat/groupapi/notagreetogroup.do";//不同意群邀请
    public static final String URL_GROUP_LIST=URL_IM_SERVER+"/altair_chat/groupapi/grouplist.do";//请求群组列表
    public static final String URL_DISSOLVE_GROUP=URL_IM_SERVER+"/altair_chat/groupapi/dissolve.do";//解散群
    public static final String URL_CONFIRM_IS_IN_GROUP=URL_IM_SERVER+"/altair_chat/groupapi/ismember.do";//确认是否是群成员
    public static final String URL_GROUP_NOTIFY=URL_IM_SERVER+"/altair_chat/groupapi/allgroupnotice.do";//请求群通知
    public static final String URL_ADD_GROUP_MANAGER=URL_IM_SERVER+"/altair_chat/groupapi/setmanage.do";//添加群管理员
    public static final String URL_CANCEL_GROUP_MANAGER=URL_IM_SERVER+"/altair_chat/groupapi/cancelmanage.do";//取消群管理员
    public static final String URL_CHECK_PERSONAL_DATAS=URL_IM_SERVER+"/altair_chat/groupapi/selOneinfo.do";//查看个人资料

    /**
     * Lazily created shared instance; it is only assigned inside the synchronized getInstance.
     */
    private static AltairIMRequest mAltairIMRequest;

    /**
     * Logger tagged with this class, used by requestUserInfo and requestConfirmIsFriend; doPostIm
     * builds its own logger tagged with the caller's class.
     */
    private AltairIMLogUtil mAltairIMLogUtil=new AltairIMLogUtil(getClass());

    /**
     * Synchronized so concurrent first calls cannot create two instances; later calls return the
     * same object.
     */
    public static synchronized AltairIMRequest getInstance(){
        if(mAltairIMRequest==null){
            mAltairIMRequest=new AltairIMRequest();
        }
        return mAltairIMRequest;
    }

    private AltairIMRequest(){

    }

    /**
     * 向im服务器post请求
     * @param clazz
     * @param requestUrl
     * @param params
     * @param callback
     */
    public void doPostIm(Class clazz, String requestUrl,Map<String,Object> params, final AltairIMClient.ResultCallback<String> callback){
        // Tagging the log with the caller's class makes IN and OUT entries show which screen or
        // helper issued the generic post.
        final AltairIMLogUtil altairIMLogUtil=new AltairIMLogUtil(clazz);
        // With null params nothing is logged on the way in, but the request is still sent and its
        // outcome is still logged as OUT.
        if(params!=null){
            ArrayList<String> logkey=new ArrayList<>();
            ArrayList<Object> logvalue=new ArrayList<>();
            Set<Map.Entry<String,Object>> set=params.entrySet();
            for(Map.Entry<String,Object> entry:set){
                // Only entries whose value is non-null and not blank after toString().trim() are
                // logged; for example {userid:"12", note:"  "} logs just userid. The map sent to
                // the server is left unfiltered.
                if(entry.getValue()!=null&&!"".equals(entry.getValue().toString().trim())){
                    logkey.add(entry.getKey());
                    logvalue.add(entry.getValue());
                }
            }
            // The callback object and target URL are appended after the parameters, so the log
            // pairs the keys and values by matching list index.
            logkey.add("callback");
            logvalue.add(callback);
            logkey.add("requestUrl");
            logvalue.add(requestUrl);
            altairIMLogUtil.logInfo("doPostIm", AltairIMLogUtil.PassagewayType.IN,logkey,logvalue);
        }
        // Goes through doPostFile, so callers can put file values into params; the map is passed
        // on exactly as given.
        GreenTreeNetworkUtil.getInstance().doPostFile(requestUrl, params, new RequestDataCallback() {

            @Override

            public void onSuccess(String responseInfo) {

                altairIMLogUtil.logInfo("doPostIm",AltairIMLogUtil.PassagewayType.OUT,new String[]{"responseInfo"},new String[]{responseInfo});
                // The raw response string is passed through unparsed; callers parse it and check
                // its code themselves.
                callback.onSuccess(responseInfo);

            }

            @Override
            public void onFailure(Throwable error) {

                altairIMLogUtil.logInfo("doPostIm",AltairIMLogUtil.PassagewayType.OUT,new String[]{"error"},new String[]{error.toString()});
                // The Throwable is reduced to its toString() text, so callers receive a message
                // string rather than the exception.
                callback.onError(error.toString());

            }
        });
    }

    /**
     * 请求用户信息
     * @param userids
     * @param callback
     */
    public void requestUserInfo(List<String> userids,final ImRequestCallBack callback){

        mAltairIMLogUtil.logInfo("requestUserInfo",AltairIMLogUtil.PassagewayType.IN,new String[]{"userids","callback"},new Object[]{userids,callback});
        Map<String,Object> params=new HashMap<>();
        // The whole id list is stored as a single value under "userids" and sent with doPostArray,
        // not joined into one string.
        params.put("userids",userids);

        GreenTreeNetworkUtil.getInstance().doPostArray(URL_QUERY_USER_INFO_LIST, params, new RequestDataCallback() {

            @Override

            public void onSuccess(String responseInfo) {

                mAltairIMLogUtil.logInfo("requestUserInfo",AltairIMLogUtil.PassagewayType.OUT,new String[]{"response"},new Object[]{responseInfo});
                // The response string is delivered as Object; callers such as GroupUtil hand it to
                // ImParseResponseDatas for parsing.
                callback.onSucceed(responseInfo);

            }

            @Override
            public void onFailure(Throwable error) {

                mAltairIMLogUtil.logInfo("requestUserInfo",AltairIMLogUtil.PassagewayType.OUT,new String[]{"error"},new Object[]{error});
                callback.onFailure(error.toString());

            }
        });
    }

    /**
     * 确认是否是好友关系
     * @param userid
     * @param searchid
     * @param callBack
     */
    public void requestConfirmIsFriend(String userid,String searchid,final ImRequestCallBack callBack){

        mAltairIMLogUtil.logInfo("requestConfirmIsFriend",AltairIMLogUtil.PassagewayType.IN,new String[]{"userid","callBack"},new Object[]{userid,callBack});
        Map<String,Object> params=new HashMap<>();
        params.put("userid",userid);
        params.put("searchid",searchid);

        // Uses the doPost overload that takes an extra int argument, here 1, before the params
        // map.
        GreenTreeNetworkUtil.getInstance().doPost(URL_CONFIRM_IS_FRIEND, 1,params,
                new RequestDataCallback() {

                    @Override
                    public void onSuccess(String responseInfo) {

                        mAltairIMLogUtil.logInfo("requestConfirmIsFriend",AltairIMLogUtil.PassagewayType.OUT,new String[]{"response"},new Object[]{responseInfo});
                        // The raw response is forwarded; JudgeFriend.isFriend is one consumer that
                        // interprets it.
                        callBack.onSucceed(responseInfo);

                    }

                    @Override
                    public void onFailure(Throwable error) {

                        mAltairIMLogUtil.logInfo("requestConfirmIsFriend",AltairIMLogUtil.PassagewayType.OUT,new String[]{"error"},new Object[]{error});
                        callBack.onFailure(error.toString());

                    }
                });
    }

    /**
     * Callback used by requestUserInfo and requestConfirmIsFriend. onSucceed receives the raw
     * response text as an Object, and onFailure receives the error's toString() text.
     */
    public interface ImRequestCallBack {
        void onSucceed(Object response);
        void onFailure(String errorMsg);
    }

}
