/*
 * Shows one group member's profile and the actions the local user may take on it. onCreate reads
 * the local user id and the group and member parcelables from the launching intent, binds the
 * views, then fetches fresh member data behind a loading dialog. On success the fetched names and
 * head are merged into the intent's member object and show fills the views, choosing the bottom
 * buttons by whether the viewer is that member, belongs to the group, and is already a friend. The
 * header's more action opens one of two follow-up screens, and onActivityResult applies their
 * changes or forwards them to this screen's caller.
 */
package im.control.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import im.bean.GroupBean;
import im.bean.GroupMemberBean;
import im.data.sp.ImSPDatasUtil;
import im.model.AltairIM;
import im.model.AltairIMClient;
import im.server.network.request.AltairIMRequest;
import im.server.parse.ImParseResponseDatas;
import im.server.response.MsgBean;
import im.utils.AltairIMLogUtil;
import im.utils.GroupUtil;
import im.utils.ImUseOtherAPI;
import im.utils.UserInfoUtil;

import java.util.HashMap;
import java.util.Map;

import util.HomeUtil;

public class GroupMemberPersonalInfoActivity extends ImBaseActivity implements
		View.OnClickListener {

	/**
	 * Request code for the More screen opened when the local user is in the group; also the server
	 * code meaning "is a friend" in the friend check.
	 */
	private static final int CODE_0 = 0;
	/**
	 * Request code for the second More screen; also the result code this screen hands back to its
	 * caller.
	 */
	private static final int CODE_1 = 1;

	private HeaderView mHeaderView;
	private ImageView mIVHead;
	private TextView mTVName;
	private TextView mTVAccount;
	private RelativeLayout mRLAccount;
	private TextView mIdentity;
	private LinearLayout mBottomView;
	private Button mAddFriend;
	private LinearLayout mLine;
	private Button mSendMsg;

	/**
	 * Local user id as stored, kept as a string for the add-friend request and for comparing with
	 * the member's id.
	 */
	private String mLoginId;
	private int mUserId;
	/**
	 * Group and member from the launching intent; both must be present because the fetch and show
	 * dereference them.
	 */
	private GroupBean mGb;
	private GroupMemberBean mGmb;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAltairIMLogUtil.logInfo("onCreate", AltairIMLogUtil.PassagewayType.IN, new String[0], new String[0]);
		setContentView(R.layout.im_activity_group_member_personalinfo);
		// Must run before the fetch, which reads mGb and mGmb; initView must run before show,
		// which writes into the views.
		initDatas();
		initView();
		requestUserInfoServerUserInfo();
	}

	private void show(final GroupMemberBean gmb) {
		// ActionBar
		this.mHeaderView.initHeaderView(R.color.im_headerview);
		mHeaderView.initRightTextView(getString(R.string.im_more),
				new HeaderView.HeadViewOnClickListener() {
					@Override
					public void onClick() {
						// Parsing throws NumberFormatException if the stored id is not numeric;
						// the same parse is repeated in show.
						int uid = Integer.parseInt(ImSPDatasUtil.getInstance().getLocalUserid(GroupMemberPersonalInfoActivity.this));
						boolean inGroup = GroupUtil.getInstance().confirmIsInThisGroup(uid, mGb);
						if (inGroup) {
							jumpToGroupMemberPersonalInfoMoreActivity(mGb, mGmb);
						} else {
							jumpToGroupMemberPersonalInfoMoreActivity2(mGb, mGmb);
						}
					}
				});
		// 显示头像
		DisplayImageOptions op = HomeUtil
				.getHemeUtilNew()
				.getDisplayImageOptions(true,
						R.mipmap.ic_launcher);
		ImageLoader.getInstance().displayImage(gmb.getHeadurl(),
				this.mIVHead, op);
		// 显示姓名
		mTVName.setText(UserInfoUtil.getInstance(this).analyzeName(gmb));
		// 显示账号
		String account = String.valueOf(gmb.getAccount());
		mTVAccount.setText(account);
		// 显示身份
		int loginid = Integer
				.parseInt(ImSPDatasUtil.getInstance().getLocalUserid(GroupMemberPersonalInfoActivity.this));
		// Group membership drives both the identity label and which bottom buttons remain visible.
		boolean isThisGroup = GroupUtil.getInstance().confirmIsInThisGroup(loginid, mGb);
		if (isThisGroup) {
			String identity = GroupUtil.getInstance().analyzeIdentity(
					GroupMemberPersonalInfoActivity.this,
					gmb.getIdentity());
			mIdentity.setText(identity);
		} else {
			mIdentity.setVisibility(View.GONE);
		}
		// 显示底部
		if (loginid == mGmb.getUserid()) {
			/* is myself hide bottom */
			this.mBottomView.setVisibility(View.GONE);
		} else {
			/* not myself */
			if (isThisGroup) {
				/* in this group: check friend state */
				AltairIMRequest.getInstance().requestConfirmIsFriend(
						"" + loginid,
						"" + mGmb.getUserid(),
						new AltairIMRequest.ImRequestCallBack() {
							@Override
							public void onSucceed(Object result) {
								// The request hands back the raw response, so it is cast to String
								// before parsing.
								MsgBean bean = ImParseResponseDatas.getInstance().parseObject(
										(String) result,
										MsgBean.class);
								int code = bean.getCode();
								// A friend (code 0) has no add-friend button or divider; a
								// non-friend keeps both.
								if (code == CODE_0) {
									/*is friend*/
									mLine.setVisibility(View.GONE);
									mAddFriend.setVisibility(View.GONE);
								}
							}

							@Override
							public void onFailure(String error) {
								// A failed check is handled like "already a friend": the
								// add-friend option and divider are hidden.
								mLine.setVisibility(View.GONE);
								mAddFriend.setVisibility(View.GONE);
							}
						});
			} else {
				/* not in this group: hide send message */
				mSendMsg.setVisibility(View.GONE);
				// An outsider keeps only the add-friend button; the divider goes with the hidden
				// send button.
				mLine.setVisibility(View.GONE);
			}
		}
	}

	private void jumpToGroupMemberPersonalInfoMoreActivity2(GroupBean gb, GroupMemberBean gmb) {
		Intent intent = new Intent(this, GroupMemberPersonalInfoMoreActivity2.class);
		intent.putExtra("GroupBean", gb);
		intent.putExtra("GroupMemberBean", gmb);
		// This request code routes the result to the CODE_1 branch of onActivityResult.
		startActivityForResult(intent, CODE_1);
	}

	private void jumpToGroupMemberPersonalInfoMoreActivity(GroupBean gb, GroupMemberBean gmb) {
		Intent intent = new Intent(this, GroupMemberPersonalInfoMoreActivity.class);
		intent.putExtra("GroupBean", gb);
		intent.putExtra("GroupMemberBean", gmb);
		// This request code routes the result to the CODE_0 branch of onActivityResult.
		startActivityForResult(intent, CODE_0);
	}

	private void initView() {
		mHeaderView = new HeaderView(this);
		mIVHead = (ImageView) this.findViewById(R.id.iagmp_iv_head);
		mTVName = (TextView) this.findViewById(R.id.iagmp_tv_name);
		mTVAccount = (TextView) this.findViewById(R.id.iagmp_tv_account);
		this.mRLAccount = (RelativeLayout) this
				.findViewById(R.id.iagmp_rl_account_state);
		mIdentity = (TextView) this.findViewById(R.id.iagmp_tv_identity);
		this.mBottomView = (LinearLayout) this
				.findViewById(R.id.iagmp_ll_bottom_view);
		this.mAddFriend = (Button) this.findViewById(R.id.iagmp_bt_add_friend);
		this.mLine = (LinearLayout) this.findViewById(R.id.iagmp_ll_line);
		this.mSendMsg = (Button) this.findViewById(R.id.iagmp_bt_send_msg);
		// The account row gets this listener, but onClick has no case for its id, so taps on it
		// fall to default.
		this.mRLAccount.setOnClickListener(this);
		this.mAddFriend.setOnClickListener(this);
		this.mSendMsg.setOnClickListener(this);
	}

	private void initDatas() {
		mLoginId = ImSPDatasUtil.getInstance().getLocalUserid(this);
		Intent intent = this.getIntent();
		mGb = intent.getParcelableExtra("GroupBean");
		mGmb = intent.getParcelableExtra("GroupMemberBean");
	}

	private void requestUserInfoServerUserInfo() {
		final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(this,
				getString(R.string.im_loading));
		String loginid = ImSPDatasUtil.getInstance().getLocalUserid(
				GroupMemberPersonalInfoActivity.this);
		// Arguments are the member id, the local user id and the group id, all as strings.
		UserInfoUtil.getInstance(this).getGroupMemberInfo(
				"" + mGmb.getUserid(),
				loginid, String
						.valueOf(mGb.getGroupid()),
				new AltairIMClient.ResultCallback<GroupMemberBean>() {
					@Override
					public void onSuccess(GroupMemberBean gmb) {
						dialog.dismiss();
						// Copies the refreshed names and head into the intent copy, which keeps
						// the member's identity for the More screens.
						mGmb.setNickname(gmb.getNickname());
						mGmb.setHeadurl(gmb.getHeadurl());
						mGmb.setRemark(gmb.getRemark());
						mGmb.setGroupCallingcard(gmb.getGroupCallingcard());
						show(mGmb);
					}

					@Override
					public void onError(GroupMemberBean gmb) {
						// On error show never runs, so the header's more action, head image and
						// buttons stay unset.
						dialog.dismiss();
						toast(getString(R.string.im_loading_failure));
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/* add friend */
		case R.id.iagmp_bt_add_friend:
			requestIMServerAddFriend();
			break;
		/* start private chat */
		case R.id.iagmp_bt_send_msg:
			AltairIM.getInstance().startPrivateChat(GroupMemberPersonalInfoActivity.this,
					"" + mGmb.getUserid(),
					UserInfoUtil.getInstance(this).analyzeRemarkOrNickname(mGmb));
			break;
		default:
			break;
		}
	}

	private void requestIMServerAddFriend() {
		final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(this,
				getString(R.string.im_send_loading));
		Map<String, Object> params = new HashMap<>();
		params.put("userid", mLoginId);
		// Sent as an int, while userid is the stored string.
		params.put("friendid", mGmb.getUserid());
		AltairIMRequest.getInstance().doPostIm(
				GroupMemberPersonalInfoActivity.class,
				"http://192.168.101.202:8080/altair_chat/chat/tofriend.do",
				params,
				new AltairIMClient.ResultCallback<String>() {

					@Override
					public void onSuccess(String response) {
						dialog.dismiss();
						boolean addFriendResult = ImParseResponseDatas
								.getInstance()
								.parseMsgBean(response);
						// A false parse result dismisses the dialog with no toast at all.
						if (addFriendResult) {
							if (("" + mGmb.getUserid()).equals(mLoginId)) {
								AltairIM.getInstance().notifyFriendlistAdd(GroupMemberPersonalInfoActivity.this);
								finish();
							}
							toast(getString(R.string.im_send_succeed));
						}
					}

					@Override
					public void onError(String error) {
						dialog.dismiss();
						toast(getString(R.string.im_send_failure));
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without result data, for example when the follow-up screen closes without setting any,
		// nothing is updated or forwarded.
		if (data != null) {
			switch (requestCode) {
				case CODE_0:
					/* GroupMemberPersonalInfoMoreActivity */
					setResult(CODE_1, data);
					GroupMemberBean changed = data.getParcelableExtra("changeManager");
					if (changed != null) {
						mGmb.setIdentity(changed.getIdentity());
						String identity = GroupUtil.getInstance().analyzeIdentity(
								GroupMemberPersonalInfoActivity.this,
								changed.getIdentity());
						mIdentity.setText(identity);
					}
					// finish() does not return, so the checks below and callcardChange still run
					// after an exit or removal.
					boolean exit = data.getBooleanExtra("exit", false);
					if (exit) {
						finish();
					}
					GroupMemberBean gmb = data.getParcelableExtra("remove");
					if (gmb != null) {
						finish();
					}
					// 个人信息请下，需要改变名字
					callcardChange(data);
					break;
				case CODE_1:
					/* GroupMemberPersonalInfoMoreActivity2 */
					boolean isDissolve = data.getBooleanExtra("exit", false);
					// Only an exit flag set to true is forwarded; any other result from this
					// screen is ignored.
					if (isDissolve) {
						setResult(CODE_1, data);
						finish();
					}
					break;
			}
		}
	}

	private void callcardChange(Intent data) {
		// The calling card is copied into mGmb and the name rebuilt with analyzeName, as in show.
		GroupMemberBean callcard = data.getParcelableExtra("callcard");
		if (callcard != null) {
			mGmb.setGroupCallingcard(callcard.getGroupCallingcard());
			mTVName.setText(UserInfoUtil.getInstance(this).analyzeName(mGmb));
		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAltairIMLogUtil.logInfo("onDestroy", AltairIMLogUtil.PassagewayType.OUT, new String[0], new String[0]);
	}
}
