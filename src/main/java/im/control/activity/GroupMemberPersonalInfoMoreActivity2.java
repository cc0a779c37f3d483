/*
 * Shows extra details for one group member, taken from the GroupMemberBean passed under
 * "GroupMemberBean": group card, join time and an identity label built by GroupUtil. The exit
 * button returns "exit" = true with result code 1 and closes the page, so callers can close their
 * own pages for the group.
 */
package im.control.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.administrator.text.R;

import im.View.HeaderView;
import im.bean.GroupMemberBean;
import im.utils.AltairIMLogUtil;
import im.utils.GroupUtil;

/**
 * 功能:群成员个人信息-更多(当前登录人已不在该群中)。
 * 只展示该成员的群名片、入群时间与身份；离开按钮以结果码1返回 "exit" = true，关闭该群的各页面
 */
public class GroupMemberPersonalInfoMoreActivity2 extends ImBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAltairIMLogUtil.logInfo("onCreate", AltairIMLogUtil.PassagewayType.IN, new String[0], new String[0]);
        setContentView(R.layout.im_activity_group_member_personalinfo_more2);
        // The extra must be present, since its fields are read right away.
        GroupMemberBean gmb = getIntent().getParcelableExtra("GroupMemberBean");
        HeaderView headerView = new HeaderView(this);
        headerView.initPageName(getString(R.string.im_more));
        // An empty or null group card leaves the layout's own text in place instead of blanking
        // it.
        if (!TextUtils.isEmpty(gmb.getGroupCallingcard())) {
            ((TextView) findViewById(R.id.iagmpm2_tv_group_callcard)).setText(gmb.getGroupCallingcard());
        }
        ((TextView) findViewById(R.id.iagmpm2_tv_join_time)).setText(gmb.getGroupJoinTime());
        ((TextView) findViewById(R.id.iagmpm2_tv_group_member_title)).setText(
                GroupUtil.getInstance().analyzeIdentity(this, gmb.getIdentity()));
        Button exit = (Button) findViewById(R.id.iagmpm2_bt_exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No server call happens here; the exit only reports back to the caller.
                Intent intent = new Intent();
                intent.putExtra("exit", true);
                setResult(1, intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAltairIMLogUtil.logInfo("onDestroy", AltairIMLogUtil.PassagewayType.OUT, new String[0], new String[0]);
    }
}
