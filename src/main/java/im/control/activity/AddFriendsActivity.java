/*
 * Shows the add-friends screen with two entries: one finds a person by account or phone number,
 * and one finds a group. onCreate sets the layout and title and registers the activity itself as
 * click listener for both rows. onClick then routes by view id to the matching search page.
 */
package im.control.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.example.administrator.text.R;

import im.View.HeaderView;
import im.utils.AltairIMLogUtil;
import im.utils.JumpToOtherPage;

/**
 * 添加朋友：按帐号/手机号找人，或查找群
 */
public class AddFriendsActivity extends ImBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAltairIMLogUtil.logInfo("onCreate", AltairIMLogUtil.PassagewayType.IN, new String[0], new String[0]);
        setContentView(R.layout.im_activity_add_friends);
        HeaderView headerView = new HeaderView(this);
        headerView.initPageName(getString(R.string.im_add_friends));
        findViewById(R.id.im_ll_search_friend_click).setOnClickListener(this);
        findViewById(R.id.im_ll_search_group_click).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_ll_search_friend_click:
                // Friend search is reached through a static helper, while group search goes
                // through the JumpToOtherPage singleton on the next branch.
                JumpToOtherPage.jumpToSearchAddFriendsActivity(this);
                break;
            case R.id.im_ll_search_group_click:
                JumpToOtherPage.getInstance().jumpToSearchGroupActivity(this);
                break;
        }
    }
}
