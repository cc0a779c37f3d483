/*
 * Shows the details of one group the logged-in user belongs to, loads them from the server by
 * group id, and lets the user act on the group. onCreate reads the intent and the local user id,
 * binds the views, then requests the member list. When that request succeeds, the raw GroupBean is
 * kept in mGb and a processed copy in mDatas feeds the horizontal member strip. Taps open
 * sub-screens for a result (manage, dissolve, nickname edit, camera, album). onActivityResult
 * merges their answers into mGb and the views, or finishes with result code 1 and an "exit" extra.
 * Changing the avatar takes two posts: the file upload, then saving the returned path as the group
 * head.
 */
package im.control.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.text.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import im.View.HeaderView;
import im.View.SpaceItemDecoration;
import im.View.pop.Pop;
import im.View.pop.Pop2;
import im.bean.GroupBean;
import im.bean.GroupMemberBean;
import im.control.adapter.GroupMemberAdapter;
import im.data.sp.ImSPDatasUtil;
import im.model.AltairIM;
import im.model.AltairIMClient;
import im.server.network.request.AltairIMRequest;
import im.server.parse.ImParseResponseDatas;
import im.server.response.MsgBean;
import im.utils.AltairIMLogUtil;
import im.utils.FileUtil;
import im.utils.GroupUtil;
import im.utils.ImUseOtherAPI;
import im.utils.JumpToOtherPage;
import im.utils.SystemFunctionUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import util.HomeUtil;

public class MeGroupDatasActivity extends ImBaseActivity implements View.OnClickListener {
    /**
     * Request codes are chained by +1, so they run 0 to 4 and each is distinct. onActivityResult
     * also handles a literal 11, which lies outside this range and so cannot clash with them.
     */
    private static final int REQUEST_PHOTOGRAPH = 0;
    private static final int REQUEST_ALBUM = REQUEST_PHOTOGRAPH + 1;
    private static final int REQUEST_EDIT_CALLCARD = REQUEST_ALBUM + 1;
    private static final int REQUEST_DISSOLVE = REQUEST_EDIT_CALLCARD + 1;
    private static final int REQUEST_MANAGE = REQUEST_DISSOLVE + 1;
    private HeaderView mHeaderView;
    private ImageView mGroupHead;
    private TextView mGroupAccout;
    private RelativeLayout mCallCardClick;
    private LinearLayout mGroupMemberClick;
    private RecyclerView mMemberList;
    private TextView mMemberNum;
    private TextView mMeCallingCard;
    private Button mExitGroup;
    private GroupMemberAdapter mAdapter;
    /**
     * Path of the image picked for the new group avatar. It is set before the camera starts, or
     * from the album result, and is read when that result arrives.
     */
    private String mHeadPath;
    /**
     * The logged-in user's nickname in this group. It is shown in mMeCallingCard, passed to the
     * edit screen, and replaced from that screen's result or from a "callcard" member bean.
     */
    private  String mMeCallCardStr;
    /**
     * Output of furtherAnalyzeDatas, used only to build the adapter. Everything else reads the
     * unprocessed mGb.
     */
    private GroupBean mDatas;
    private String mGroupId;
    /**
     * Set once from the member list size in show(), then only lowered by refreshGroupMemberList.
     * It is never recounted from the list.
     */
    private int mGroupMemberNum;
    /**
     * Parsed once from shared preferences in initDatas. show() and exitGroup read the stored id
     * again rather than using this field.
     */
    private int mLoginId;
    /**
     * Null until the group request succeeds, which is why onClick returns early while it is null.
     */
    private GroupBean mGb;
    private TextView mGroupIntroduce;
    private LinearLayout mManage;
    private TextView mGroupCreateIntroduce;
    /**
     * Intent extra "type", defaulting to 0. With 0, show() reveals the send-message button; any
     * other value reveals the exit button instead.
     */
    private int mType;
    //功能:发起群聊
    private Button mSendMsg;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAltairIMLogUtil.logInfo("onCreate", AltairIMLogUtil.PassagewayType.IN, new String[0], new String[0]);
        setContentView(R.layout.im_activity_me_group_datas);
        // The order matters: initDatas sets mGroupId and mLoginId, which the request uses, and
        // initView binds the views that show() writes to when the callback arrives.
        initDatas();
        initView();
        requestIMServerGroupDats();
    }
    /**
     * A loading dialog covers the request and is dismissed on both outcomes. Failure only shows a
     * toast, so mGb stays null and every click is ignored.
     */
    private void requestIMServerGroupDats(){
        final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(this, getString(R.string.im_loading));
        GroupUtil.getInstance().requestIMServerGroupMemberList(this, String.valueOf(mLoginId),
                mGroupId, new AltairIMClient.ResultCallback<GroupBean>() {
                    @Override
                    public void onSuccess(GroupBean groupBean) {
                        // mGb is stored before the null check below. If furtherAnalyzeDatas
                        // returns null, clicks still work, but the views are never filled.
                        mGb = groupBean;
                        mDatas = GroupUtil.getInstance().furtherAnalyzeDatas(mGb);
                        dialog.dismiss();
                        if(mDatas != null){
                            show();
                            showRc();
                        }
                    }
                    @Override
                    public void onError(GroupBean groupBean) {
                        dialog.dismiss();
                        toast(getString(R.string.im_loading_failure));
                    }
                });
    }
    /**
     * Fills the header title, avatar, account, member count, introduction, creation time and
     * nickname from mGb. It also decides which buttons and rows are visible.
     */
    private void show(){
        int loginId = Integer.parseInt(ImSPDatasUtil.getInstance().getLocalUserid(this));
        mHeaderView.initPageName(mGb.getGroupname());
        DisplayImageOptions op = HomeUtil.getHemeUtilNew().getDisplayImageOptions(true, R.mipmap.ic_launcher);
        ImageLoader.getInstance().displayImage(mGb.getGroupHeadurl(), mGroupHead,op);
        String account = String.valueOf(mGb.getGroupAccount());
        mGroupAccout.setText(account);
        // For example, a list of 8 members shows "8" followed by the im_man string.
        mGroupMemberNum = mGb.getMemberList().size();
        mMemberNum.setText(String.valueOf(mGroupMemberNum)+getString(R.string.im_man));
        String introduce = mGb.getGroupIntroduce();
        // An empty or null introduction hides the row, so no blank line is left in the layout.
        if(!TextUtils.isEmpty(introduce)){
            mGroupIntroduce.setVisibility(View.VISIBLE);
            mGroupIntroduce.setText(introduce);
        }else{
            mGroupIntroduce.setVisibility(View.GONE);
        }
        // The creation time is appended to a fixed label string, with no formatting applied.
        String createtime = getString(R.string.im_group_introduce_content)+mGb.getGroupGroupCreateTime();
        mGroupCreateIntroduce.setText(createtime);
        if(mType == 0){
            mSendMsg.setVisibility(View.VISIBLE);
        }else{
            mExitGroup.setVisibility(View.VISIBLE);
        }
        // The manage row is only ever hidden here, for users who are neither owner nor manager. It
        // is never made visible in code.
        if (!GroupUtil.getInstance().confirmIsGroupOwnerOrManager(loginId, mGb)){
            mManage.setVisibility(View.GONE);
        }
        // If the user has no nickname in the group, the text view keeps whatever the layout gave
        // it.
        mMeCallCardStr = GroupUtil.getInstance().getGroupCallCard(String.valueOf(loginId), mGb);
        if(!TextUtils.isEmpty(mMeCallCardStr)){
            mMeCallingCard.setText(mMeCallCardStr);
        }
    }
    /**
     * Builds the horizontal member strip with 15 units of spacing between items. It runs once per
     * successful load, after show().
     */
    private void showRc(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMemberList.setLayoutManager(linearLayoutManager);
        SpaceItemDecoration decoration=new SpaceItemDecoration(15);
        mMemberList.addItemDecoration(decoration);
        mAdapter  = new GroupMemberAdapter(MeGroupDatasActivity.this, mDatas);
        //群成员加号点击
        mAdapter.setGroupHeadOnClickListener(new GroupMemberAdapter.GroupHeadOnClickListener() {
            @Override
            public void onClick(GroupMemberBean bean) {
                // A bean whose userid is -1 is the plus tile and opens the invite screen with the
                // whole group. Any real member opens the full member list.
                int id = bean.getUserid();
                if(-1 == id){
                    JumpToOtherPage.getInstance().jumpToGroupInviteNewMemberActivity(
                            MeGroupDatasActivity.this, mGb);
                }else{
                    toMemberList(mGb);
                }
            }
        });
        //群成员条目点击
        mMemberList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMemberList(mGb);
            }
        });
        // The adapter is attached last, after its head-click listener is registered.
        mMemberList.setAdapter(mAdapter);
    }
    private void initDatas() {
        Intent intent = getIntent();
        // A missing "type" falls back to 0. A missing "groupId" leaves mGroupId null, and it is
        // passed to the request as is.
        mType = intent.getIntExtra("type", 0);
        mGroupId = intent.getStringExtra("groupId");
        mLoginId = Integer.parseInt(ImSPDatasUtil.getInstance().getLocalUserid(this));
    }
    /**
     * The header view is built from the activity itself. Every tappable view is routed to this
     * class's onClick, which dispatches on the view id.
     */
    private void initView(){
        mHeaderView = new HeaderView(this);
        mGroupHead = (ImageView)findViewById(R.id.im_activity_group_datas_grouphead);
        mGroupAccout = (TextView)findViewById(R.id.im_activity_group_datas_groupid);
        mCallCardClick = (RelativeLayout) findViewById(R.id.im_me_group_callcard_click);
        mMemberNum = (TextView) findViewById(R.id.im_member_num);
        mMemberList = (RecyclerView) findViewById(R.id.im_rc_member_list);
        mMeCallingCard = (TextView) findViewById(R.id.im_me_calling_card);
        mManage = (LinearLayout)findViewById(R.id.im_manage_group);
        mSendMsg = (Button) findViewById(R.id.im_bt_send_msg1);
        mExitGroup = (Button) findViewById(R.id.im_bt_exit_this_group1);
        mGroupMemberClick = (LinearLayout) findViewById(R.id.im_group_member_click1);
        mGroupIntroduce = (TextView) findViewById(R.id.im_group_introduce1);
        mGroupCreateIntroduce = (TextView) findViewById(R.id.im_tv_group_create_introduce);
        mGroupHead.setOnClickListener(this);
        mCallCardClick.setOnClickListener(this);
        mGroupMemberClick.setOnClickListener(this);
        mManage.setOnClickListener(this);
        mExitGroup.setOnClickListener(this);
        mSendMsg.setOnClickListener(this);
        mGroupMemberClick.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Each row reads the group, which is null until it loads and stays null if that fails.
        if(mGb == null){
            return;
        }
        switch (v.getId()){
            case R.id.im_activity_group_datas_grouphead:
                // Only the owner or a manager gets the camera/album picker. Other users' taps on
                // the avatar do nothing.
                if(GroupUtil.getInstance().confirmIsGroupOwnerOrManager(mLoginId, mGb)){
                    headClick();
                }
                break;
            case R.id.im_me_group_callcard_click:
                jumpToGroupCallCardEditActivity();
                break;
            case R.id.im_group_member_click1:
                toMemberList(mGb);
                break;
            case R.id.im_manage_group:
                manageGroup();
                break;
            case R.id.im_bt_send_msg1:
                Intent intent = new Intent();
                // The result of 1 with "send"=true is set before the group chat starts and this
                // screen finishes, so the calling screen can see that a chat was opened.
                intent.putExtra("send", true);
                setResult(1, intent);
                AltairIM.getInstance().startGroupChat(this, String.valueOf(mGb.getGroupid()), mGb.getGroupname());
                finish();
                break;
            case R.id.im_bt_exit_this_group1:
                exitGroup();
                break;
        }
    }
    /*********************管理群组***************************/
    private void manageGroup(){
        jumpToGroupManageActivity(mGb);
    }
    /**
     * Hands the whole group bean to the manage screen. Its answer comes back under REQUEST_MANAGE
     * and is merged field by field in onActivityResult.
     */
    private void jumpToGroupManageActivity(GroupBean groupBean){
        Intent intent = new Intent(this, GroupManageActivity.class);
        intent.putExtra("GroupBean", groupBean);
        startActivityForResult(intent, REQUEST_MANAGE);
    }
    /*********************改变我在群中的昵称***************************/
    private void jumpToGroupCallCardEditActivity(){
        Intent intent = new Intent(this, GroupCallCardEditActivity.class);
        // The group id and user id are sent as strings by prefixing "", together with the current
        // nickname, so the editor can prefill it.
        intent.putExtra("GroupId", "" + mGb.getGroupid());
        intent.putExtra("AmendMemberId", "" + mLoginId);
        intent.putExtra("callcard", mMeCallCardStr);
        startActivityForResult(intent, REQUEST_EDIT_CALLCARD);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_PHOTOGRAPH:
                /**拍照更改头像*/
                if (RESULT_OK  == resultCode){
                    groupHeadChange(mHeadPath);
                }
                break;
            case REQUEST_ALBUM:
                /**相册更改头像*/
                if(RESULT_OK == resultCode && data != null){
                    // The album result carries a content reference, which is resolved to a file
                    // path before uploading.
                    mHeadPath =  SystemFunctionUtil.getInstance().getSystemAlbumPath(this, data);
                    groupHeadChange(mHeadPath);
                }
                break;
            case REQUEST_EDIT_CALLCARD:
                /** 改变我在群中的昵称*/
                if(data != null){
                    String callcard = data.getStringExtra("callcard");
                    if (!TextUtils.isEmpty(callcard)){
                        mMeCallCardStr = callcard;
                        mMeCallingCard.setText(callcard);
                    }
                }
                break;
            case REQUEST_DISSOLVE:
                /**解散群组*/
                if(data != null){
                    // When the dissolve screen reports "exit"=true, its intent is passed on
                    // unchanged with result 1, and this screen closes.
                    boolean isDissolve = data.getBooleanExtra("exit", false);
                    if(isDissolve){
                        setResult(1, data);
                        finish();
                    }
                }
                break;
            case REQUEST_MANAGE:
                /**管理群组*/
                if(data != null && data.getBooleanExtra("exit", false)){
                    setResult(1, data);
                    finish();
                }else if(data != null){
                    GroupBean gb = data.getParcelableExtra("GroupBean");
                    if(gb != null){
                        if(gb.getGroupHeadPath() != null){
                            // The new avatar is decoded from the local file the manage screen
                            // used, not downloaded. mGb only records the new URL.
                            Bitmap bitmap = BitmapFactory.decodeFile(gb.getGroupHeadPath());
                            mGroupHead.setImageBitmap(bitmap);
                            mGb.setGroupHeadurl(gb.getGroupHeadurl());
                        }
                        if (gb.getGroupname() != null){//群名称改变
                            mGb.setGroupname(gb.getGroupname());
                            mHeaderView.initPageName(gb.getGroupname());
                        }
                        if(gb.getGroupIntroduce() != null){//群简介改变
                            mGb.setGroupIntroduce(gb.getGroupIntroduce());
                            mGroupIntroduce.setText(gb.getGroupIntroduce());
                            mGroupIntroduce.setVisibility(View.VISIBLE);
                        }
                    }
                    // "removeNum" counts the members removed on the manage screen. Zero skips the
                    // label update.
                    int removeNum2 = data.getIntExtra("removeNum", 0);
                    if(removeNum2 != 0){
                        refreshGroupMemberList(removeNum2);
                    }
                    /**管理员改变**/
                    managerChanger(data);
                }
                break;
            // Even when "exit" is true, the lines after finish() still run, because finish only
            // schedules closing. Note that this case reads the lowercase key "removenum".
            case 11:
                if(data != null){
                    boolean isExitGroup = data.getBooleanExtra("exit", false);
                    if(isExitGroup){
                        setResult(1, data);
                        finish();
                    }
                    // When the extra is missing, the default 0 leaves the member count unchanged.
                    int removeNum = data.getIntExtra("removenum", 0);
                    refreshGroupMemberList(removeNum);
                    callcardChange(data);
                }
                break;
        }
    }
    /**change member callcard**/
    private void callcardChange(Intent data){
        GroupMemberBean gmb = data.getParcelableExtra("callcard");
        if(gmb != null){
            if(mLoginId == gmb.getUserid()){
                mMeCallCardStr = gmb.getGroupCallingcard();
                mMeCallingCard.setText(mMeCallCardStr);
            }
        }
    }
    /** 管理员变化*/
    private void managerChanger(Intent data) {
        ArrayList<GroupMemberBean> managers = data.getParcelableArrayListExtra("manager");
        if(managers != null){
            for(GroupMemberBean gmb : mGb.getMemberList()){
                boolean found = false;
                for(GroupMemberBean manager : managers){
                    if(gmb.getUserid() == manager.getUserid()){
                        gmb.setIdentity(1);//变为管理员
                        found = true;
                        break;
                    }
                }
                if(!found && gmb.getIdentity() != 0){
                    gmb.setIdentity(2);//变为普通成员
                }
            }
        }
    }
    /*******刷新群成员*********/
    private void refreshGroupMemberList(int removeNum) {
        mGroupMemberNum = mGroupMemberNum - removeNum;
        String num = mGroupMemberNum + getString(R.string.im_man);
        mMemberNum.setText(num);
    }
    /******退出群组*******/
    private void exitGroup(){
        // uid is final so the confirm button's listener can use it after the dialog returns.
        final int uid = Integer.parseInt( ImSPDatasUtil.getInstance().getLocalUserid(this) );
        // The owner cannot simply leave, so this opens the dissolve screen instead; its answer
        // comes back under REQUEST_DISSOLVE. Everyone else must confirm before the exit request is
        // sent.
        if(GroupUtil.getInstance().confirmIsGroupOwner(uid, mGb)){
            jumpToGroupDissolveActivity(mGb);
        }else{//退出群组
            // Cancel only closes the dialog. Confirm closes it and then sends the exit request.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.im_exit_tip));
            builder.setNegativeButton(getString(R.string.im_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(getString(R.string.im_exit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    requestIMServerExitGroup(uid);
                }
            });
            builder.show();
        }
    }
    /**
     * The dissolve screen receives the whole group bean, and its answer is handled under
     * REQUEST_DISSOLVE.
     */
    private void jumpToGroupDissolveActivity(GroupBean gb){
        Intent intent = new Intent(this, GroupDissolveActivity.class);
        intent.putExtra("GroupBean", gb);
        startActivityForResult(intent, REQUEST_DISSOLVE);
    }
    /***请求服务器退出该群***/
    private void requestIMServerExitGroup(int uid){
        final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(this, getString(R.string.im_send_loading));
        Map<String, Object> params = new HashMap<>();
        params.put("groupnumber", mGb.getGroupid());
        params.put("userid", uid);
        AltairIMRequest.getInstance().doPostIm(GroupMemberPersonalInfoMoreActivity.class,
                "http://192.168.101.202:8080/altair_chat/groupapi/outgroup.do", params, new AltairIMClient.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        dialog.dismiss();
                        MsgBean bean = ImParseResponseDatas.getInstance().parseObject(response, MsgBean.class);
                        int code = bean.getCode();
                        if(code == 0){
                            toast(getString(R.string.im_send_failure));
                        }else if(-1 == code){
                            toast(bean.getMsg());
                        }else if(1 == code){
                            toast(bean.getMsg());
                            Intent intent = new Intent();
                            intent.putExtra("exit", true);
                            setResult(1, intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(String response) {
                        dialog.dismiss();
                        toast(getString(R.string.im_send_failure));
                    }
                });
    }
    /************改变群头像************/
    private void groupHeadChange(String path){
        requestIMServerUpLoadGroupHead(path);
    }
    /*******请求服务器上传图片**********/
    private void requestIMServerUpLoadGroupHead(final String path){
        final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(this, getString(R.string.im_uploading));
        Map<String, Object> params = new HashMap<>();
        params.put("file", new File(path));
        params.put("userid", mLoginId);
        AltairIMRequest.getInstance().doPostIm(MeGroupDatasActivity.class,
                "http://192.168.101.202:8080/altair_chat/groupapi/uploadphoto.do", params, new AltairIMClient.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        MsgBean bean = ImParseResponseDatas.getInstance().parseObject(response, MsgBean.class);
                        int code = bean.getCode();
                        if(1 == code){
                            Map<String, Object> params = new HashMap<>();
                            params.put("grouphead", bean.getPath());
                            params.put("groupnumber", mGb.getGroupid());
                            params.put("userid", mLoginId);
                            AltairIMRequest.getInstance().doPostIm(MeGroupDatasActivity.class,
                                    "http://192.168.101.202:8080/altair_chat/groupapi/changgroupinfo.do", params, new AltairIMClient.ResultCallback<String>() {
                                        @Override
                                        public void onSuccess(String response) {
                                            dialog.dismiss();
                                            MsgBean bean = ImParseResponseDatas.getInstance().parseObject(response, MsgBean.class);
                                            int code = bean.getCode();
                                            if(1 == code){
                                                // On success the avatar is drawn from the local file
                                                // that was uploaded, so nothing is downloaded again.
                                                Bitmap bitmap = BitmapFactory.decodeFile(path);
                                                mGroupHead.setImageBitmap(bitmap);
                                            }else{
                                                toast(getString(R.string.im_uploading_failure));
                                            }
                                        }

                                        @Override
                                        public void onError(String response) {
                                            dialog.dismiss();
                                            toast(getString(R.string.im_uploading_failure));
                                        }
                                    });
                        }else{
                            dialog.dismiss();
                            toast(getString(R.string.im_uploading_failure));
                        }
                    }

                    @Override
                    public void onError(String response) {
                        dialog.dismiss();
                        toast(getString(R.string.im_uploading_failure));
                    }
                });
    }
    /**************群头像点击*******************/
    private void headClick(){
        // The picker is anchored on the im_rl_root1 view. Its cancel callback does nothing, so
        // dismissing it leaves mHeadPath as it was.
        new Pop2(this, R.id.im_rl_root1, new Pop.Pop2ItemOnClickListener() {
            @Override
            public void photographOnClick() {/**拍照*/
                // A fixed file name means each capture overwrites the previous one. mHeadPath must
                // be set before the camera starts, because the REQUEST_PHOTOGRAPH result reads it. If
                // newFile throws, the camera is not started.
                String dir = FileUtil.getInstance().getSdCardAbsolutePath(MeGroupDatasActivity.this) + "/Altair/group";
                String filepath = "g1.jpg";
                File file = null;
                try {
                    file = FileUtil.getInstance().newFile(dir, filepath);
                    mHeadPath = file.getPath();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                SystemFunctionUtil.getInstance().callSystemPhotograph(MeGroupDatasActivity.this,
                        file , REQUEST_PHOTOGRAPH);
            }

            @Override
            public void albumOnClick() {/**相册*/
                // The album answer comes back under REQUEST_ALBUM, where the picked image is
                // resolved to a path and uploaded.
                SystemFunctionUtil.getInstance().callSystemAlbum(MeGroupDatasActivity.this, REQUEST_ALBUM);
            }

            @Override
            public void cancelOnClick() {

            }
        });
    }
    /**
     * The member list screen receives only the group id as a string, so it loads the members
     * itself.
     */
    private void toMemberList(GroupBean gb){
        JumpToOtherPage.getInstance().
                jumpToGroupMemberActivity(this, String.valueOf(gb.getGroupid()));
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logged with the OUT direction to pair with the IN entry written in onCreate.
        mAltairIMLogUtil.logInfo("onDestroy", AltairIMLogUtil.PassagewayType.OUT, new String[0], new String[0]);
    }
}
