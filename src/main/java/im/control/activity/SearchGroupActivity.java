/*
 * Searches groups by keyword and applies to join a tapped group. A search posts userid and keyword
 * and parses the reply into a GroupListResponseBean. Its groups replace mDatas in place, and
 * SearchGroupResultAdapter reads from that same list. Tapping a row asks for confirmation first;
 * confirming sends the local user id, group id and group name through the inherited sendRequest.
 */
package im.control.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 查找群：按群号或群名称搜索，点击结果申请加入(群主或管理员在群通知中同意)
 */
public class SearchGroupActivity extends ImBaseActivity {

    private EditText mKeyword;
    /**
     * The adapter holds this same list object, so it is cleared and refilled rather than
     * reassigned.
     */
    private ArrayList<GroupBean> mDatas = new ArrayList<>();
    private SearchGroupResultAdapter mAdapter;
    private String mLoginId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAltairIMLogUtil.logInfo("onCreate", AltairIMLogUtil.PassagewayType.IN, new String[0], new String[0]);
        setContentView(R.layout.im_activity_search_group);
        // Read once and used as userid for both searching and join applications.
        mLoginId = ImSPDatasUtil.getInstance().getLocalUserid(this);
        initView();
    }

    private void initView() {
        HeaderView headerView = new HeaderView(this);
        headerView.initPageName(getString(R.string.im_search_group));
        mKeyword = (EditText) findViewById(R.id.im_et_search_group);
        Button search = (Button) findViewById(R.id.im_bt_search_group);
        ListView result = (ListView) findViewById(R.id.im_lv_search_group_result);
        mAdapter = new SearchGroupResultAdapter(this, mDatas);
        result.setAdapter(mAdapter);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty, which shows the hint instead
                // of searching.
                String keyword = mKeyword.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    toast(getString(R.string.im_search_group_hint));
                } else {
                    requestIMServerSearchGroup(keyword);
                }
            }
        });
        result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Captured final so the confirm button applies to the group that was tapped.
                final GroupBean gb = mDatas.get(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(SearchGroupActivity.this);
                builder.setMessage(getString(R.string.im_apply_for_join_tip, gb.getGroupname()));
                builder.setNegativeButton(getString(R.string.im_cancel), null);
                builder.setPositiveButton(getString(R.string.im_apply_for_join), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirmation is dismissed before the request is sent.
                        dialog.dismiss();
                        requestIMServerApplyForJoin(gb);
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * 请求服务器搜索群
     */
    private void requestIMServerSearchGroup(String keyword) {
        final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(this, getString(R.string.im_loading));
        Map<String, Object> params = new HashMap<>();
        params.put("userid", mLoginId);
        params.put("keyword", keyword);
        AltairIMRequest.getInstance().doPostIm(SearchGroupActivity.class, AltairIMRequest.URL_SEARCH_GROUP, params,
                new AltairIMClient.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        dialog.dismiss();
                        // A reply that fails to parse gives null and is handled the same as an
                        // empty result.
                        GroupListResponseBean bean = ImParseResponseDatas.getInstance().parseObject(response, GroupListResponseBean.class);
                        mDatas.clear();
                        if (bean != null) {
                            mDatas.addAll(bean.getGroupBeanList());
                        }
                        // The toast covers both a null bean and a bean with zero groups. For
                        // example, a reply listing no groups leaves an empty list and shows the
                        // no-result toast.
                        if (mDatas.size() == 0) {
                            toast(getString(R.string.im_search_no_result));
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String error) {
                        // On a network error the previous results stay on screen.
                        dialog.dismiss();
                        toast(getString(R.string.im_loading_failure));
                    }
                });
    }

    /**
     * 请求服务器申请加入群
     */
    private void requestIMServerApplyForJoin(GroupBean gb) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", mLoginId);
        // The server's groupnumber field is filled from the bean's group id.
        params.put("groupnumber", gb.getGroupid());
        params.put("groupname", gb.getGroupname());
        // Delegates to the inherited sendRequest with null as its third argument; this page adds
        // no result handling of its own.
        sendRequest(AltairIMRequest.URL_APPLY_FOR_JOIN_GROUP, params, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAltairIMLogUtil.logInfo("onDestroy", AltairIMLogUtil.PassagewayType.OUT, new String[0], new String[0]);
    }
}
