/*
 * Shows the groups the logged-in user belongs to and opens a group's details on tap. initView
 * binds SearchGroupResultAdapter to mDatas, a list the activity keeps for its whole life.
 * requestIMServerGroupList replaces that list's contents from the server each time the page is
 * created or restarted. Tapping a row passes that group's id, as a string, with type 0 to the
 * group data page. The header's right button opens group search.
 */
package im.control.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.administrator.text.R;

import im.View.HeaderView;
import im.bean.GroupBean;
import im.control.adapter.SearchGroupResultAdapter;
import im.data.sp.ImSPDatasUtil;
import im.model.AltairIMClient;
import im.server.network.request.AltairIMRequest;
import im.server.parse.ImParseResponseDatas;
import im.server.response.GroupListResponseBean;
import im.utils.AltairIMLogUtil;
import im.utils.ImUseOtherAPI;
import im.utils.JumpToOtherPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 群聊：我所在的群，点击进入群资料；右上角查找群
 */
public class GroupListActivity extends ImBaseActivity {

    /**
     * The adapter holds this same list instance, so it is refilled in place with clear and addAll
     * rather than replaced, followed by notifyDataSetChanged.
     */
    private ArrayList<GroupBean> mDatas = new ArrayList<>();
    private SearchGroupResultAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAltairIMLogUtil.logInfo("onCreate", AltairIMLogUtil.PassagewayType.IN, new String[0], new String[0]);
        setContentView(R.layout.im_activity_group_list);
        initView();
        requestIMServerGroupList();
    }

    private void initView() {
        HeaderView headerView = new HeaderView(this);
        headerView.initPageName(getString(R.string.im_group_list));
        headerView.initRightTextView(getString(R.string.im_search_group), new HeaderView.HeadViewOnClickListener() {
            @Override
            public void onClick() {
                JumpToOtherPage.getInstance().jumpToSearchGroupActivity(GroupListActivity.this);
            }
        });
        ListView groupList = (ListView) findViewById(R.id.im_lv_group_list);
        // The empty view shows while mDatas has no entries, including before the first response
        // arrives.
        groupList.setEmptyView(findViewById(R.id.im_tv_no_group));
        mAdapter = new SearchGroupResultAdapter(this, mDatas);
        groupList.setAdapter(mAdapter);
        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position indexes mDatas directly, which matches the adapter because both share the
            // same list.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // type 0：群资料页显示发送消息按钮
                JumpToOtherPage.getInstance().jumpToMeGroupDatasActivity(GroupListActivity.this, 0,
                        String.valueOf(mDatas.get(position).getGroupid()));
            }
        });
    }

    /**
     * 请求我所在的群
     */
    private void requestIMServerGroupList() {
        // Each load, including reloads from onRestart, shows its own loading dialog, which either
        // callback dismisses.
        final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(this, getString(R.string.im_loading));
        Map<String, Object> params = new HashMap<>();
        params.put("userid", ImSPDatasUtil.getInstance().getLocalUserid(this));
        AltairIMRequest.getInstance().doPostIm(GroupListActivity.class, AltairIMRequest.URL_GROUP_LIST, params,
                new AltairIMClient.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        dialog.dismiss();
                        GroupListResponseBean bean = ImParseResponseDatas.getInstance().parseObject(response, GroupListResponseBean.class);
                        // Any negative code counts as failure and leaves the previous list on
                        // screen; a code of 0 or above is treated as success.
                        if (bean == null || bean.getCode() < 0) {
                            toast(getString(R.string.im_loading_failure));
                        } else {
                            // Clearing first means a reload after restart shows exactly the
                            // server's list, without entries left over from the previous load.
                            mDatas.clear();
                            mDatas.addAll(bean.getGroupBeanList());
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // A failed load keeps whatever mDatas already holds and only shows a
                        // toast.
                        dialog.dismiss();
                        toast(getString(R.string.im_loading_failure));
                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 回到本页时重新加载：群资料改了，退出、解散或加入了群
        requestIMServerGroupList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAltairIMLogUtil.logInfo("onDestroy", AltairIMLogUtil.PassagewayType.OUT, new String[0], new String[0]);
    }
}
