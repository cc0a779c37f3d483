/*
 * Searches for people by a typed keyword and opens a found person's detail page. The search button
 * trims the keyword and posts it with the local user id. The parsed result replaces mDatas in
 * place, and FriendsListAdapter reads from that same list. Tapping a row copies that user's id,
 * nickname and avatar into a new AltairIMConversation and passes it to
 * JumpToOtherPage.jumpToStrangerActivity. StrangerDatasActivity reads a conversation like this
 * from its "conversation" intent extra.
 */
package im.control.activity;

import android.app.Dialog;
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
import im.bean.AltairIMConversation;
import im.control.adapter.FriendsListAdapter;
import im.data.sp.ImSPDatasUtil;
import im.model.AltairIMClient;
import im.server.network.request.AltairIMRequest;
import im.server.parse.ImParseResponseDatas;
import im.server.response.UserInfoListBean;
import im.utils.AltairIMLogUtil;
import im.utils.ImUseOtherAPI;
import im.utils.JumpToOtherPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索加好友：按用户id或手机号查找用户，点击结果进入其资料页加为好友
 */
public class SearchAddFriendsActivity extends ImBaseActivity {

    private EditText mKeyword;
    /**
     * The adapter shares this list object, so results are always cleared and refilled in place.
     */
    private List<UserInfoListBean.UserinfoBean> mDatas = new ArrayList<>();
    private FriendsListAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAltairIMLogUtil.logInfo("onCreate", AltairIMLogUtil.PassagewayType.IN, new String[0], new String[0]);
        setContentView(R.layout.im_activity_search_add_friends);
        initView();
    }

    private void initView() {
        HeaderView headerView = new HeaderView(this);
        headerView.initPageName(getString(R.string.im_search_friend));
        mKeyword = (EditText) findViewById(R.id.im_et_search_friend);
        Button search = (Button) findViewById(R.id.im_bt_search_friend);
        ListView result = (ListView) findViewById(R.id.im_lv_search_friend_result);
        mAdapter = new FriendsListAdapter(this, mDatas);
        result.setAdapter(mAdapter);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty, so it shows the hint instead
                // of sending a request.
                String keyword = mKeyword.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    toast(getString(R.string.im_search_friend_hint));
                } else {
                    requestUserInfoServerSeek(keyword);
                }
            }
        });
        result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight onto mDatas, since the result list has no header rows.
                UserInfoListBean.UserinfoBean bean = mDatas.get(position);
                // The detail page takes a conversation rather than a search bean, so the three
                // shown fields are copied across.
                AltairIMConversation conversation = new AltairIMConversation();
                conversation.setUserid(bean.getUserid());
                conversation.setNickname(bean.getNickname());
                conversation.setHeadurl(bean.getHeadurl());
                JumpToOtherPage.jumpToStrangerActivity(SearchAddFriendsActivity.this, conversation);
            }
        });
    }

    /**
     * 请求用户信息服务器查找用户 {code, userinfo:[{userid, nickname, headurl}]}
     */
    private void requestUserInfoServerSeek(String keyword) {
        final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(this, getString(R.string.im_loading));
        Map<String, Object> params = new HashMap<>();
        // The local user id is read again on each search instead of being cached in a field.
        params.put("userid", ImSPDatasUtil.getInstance().getLocalUserid(this));
        params.put("keyword", keyword);
        AltairIMRequest.getInstance().doPostIm(SearchAddFriendsActivity.class, AltairIMRequest.URL_SEARCH_ADD_FRIEND, params,
                new AltairIMClient.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        dialog.dismiss();
                        List<UserInfoListBean.UserinfoBean> datas = ImParseResponseDatas.getInstance().parseUserInfoListBean(response);
                        // The list is cleared before the null check, so a search with no result
                        // also removes the previous search's rows. For example, a hit followed by
                        // a null result leaves an empty list and a no-result toast.
                        mDatas.clear();
                        if (datas == null) {
                            toast(getString(R.string.im_search_no_result));
                        } else {
                            mDatas.addAll(datas);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAltairIMLogUtil.logInfo("onDestroy", AltairIMLogUtil.PassagewayType.OUT, new String[0], new String[0]);
    }
}
