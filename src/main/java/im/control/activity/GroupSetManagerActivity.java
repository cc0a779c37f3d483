/*
 * Lists a group's managers and lets the user add one through another page or remove one with a
 * cancel request, then hands the final list back to the caller. The group arrives as a parcel in
 * the intent, and members with identity 1 form mDatas, which the adapter, the title counter and
 * the result intent all share. An Edit/Done toggle in the header sets every row's choose state to
 * 1 or 0, blocking the add button and row navigation while editing. Results for request codes 0
 * and 8 add or drop rows. Leaving by the back arrow or the back key sets result code 1 with the
 * count, the removed count and the list.
 */
package im.control.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.text.R;

import im.View.HeaderView;
import im.bean.GroupBean;
import im.bean.GroupMemberBean;
import im.control.adapter.SetGroupManagerAdapter;
import im.data.sp.ImSPDatasUtil;
import im.model.AltairIMClient;
import im.server.network.request.AltairIMRequest;
import im.server.parse.ImParseResponseDatas;
import im.server.response.MsgBean;
import im.utils.AltairIMLogUtil;
import im.utils.GroupUtil;
import im.utils.JumpToOtherPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 该页面用于群主普通人员变管理员的页面
 */
public class GroupSetManagerActivity extends ImBaseActivity implements View.OnClickListener
{

	/**
	 * 服务器答复失败的code
	 */
	private static final int CODE_FAILURE = 0;

	/**
	 * 声明控件
	 */
	private HeaderView mHeaderView;
	private LinearLayout mAddManagerClick;
	private ListView mGroupManagerList;
	private TextView mTitle;

	/**
	 * 声明变量
	 */
	private GroupBean mGb;
	/**
	 * Holds only members with identity 1; every add, remove and counter update works on this list.
	 */
	private ArrayList<GroupMemberBean> mDatas;

	/**
	 * 登录用户的ID
	 */
	private String mLoginId;

	/**
	 * 声明适配器
	 */
	private SetGroupManagerAdapter mAdapter;

	/**
	 * 声明变量用于将增加的管理员返回前一页面
	 */
	private ArrayList<GroupMemberBean> mAddDatas;

	/**
	 * 声明变量,被删除负责人的个数.方便在前一页面处理.
	 */
	private int mRemoveNum;

	/**
	 * 存放被删除成员的数据
	 */
	private ArrayList<GroupMemberBean> mDeleteDatas;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Entry is logged here and exit in onDestroy.
		mAltairIMLogUtil.logInfo("onCreate", AltairIMLogUtil.PassagewayType.IN, new String[0], new String[0]);
		setContentView(R.layout.im_activity_group_set_manager);
		//初始化控件
		initView();
		//初始化数据
		initDatas();
		//展示数据
		show();
	}

	/**
	 * 展示数据
	 */
	private void show()
	{
		//获得管理员的个数
		int managerNum = GroupUtil.getInstance().getGroupManagerNum(mGb);
		// The title shows the count against the cap of three that addGroupMemberMethod enforces;
		// this first count comes from GroupUtil on mGb, while later updates use mDatas.size().
		String managerNumStr = String.valueOf(managerNum);
		//显示管理员个数
		String title = getString(R.string.im_manager)+"("+managerNumStr+"/3)";
		mTitle.setText(title);

		mAdapter = new SetGroupManagerAdapter(this,mDatas);
		mAdapter.setListener(new SetGroupManagerAdapter.CancelGroupManagerClickListener() {
			@Override
			public void onClick(final GroupMemberBean gmb,final int position) {

				// 创建Map 集合,用来存储提交服务器的数据
				Map<String, Object> params = new HashMap<>();
				// userid is the logged-in user, number the group id and setuserid the manager to
				// cancel.
				params.put("userid", mLoginId);
				params.put("number", mGb.getGroupid());
				params.put("setuserid", gmb.getUserid());

				// 执行提交到服务器的方法
				AltairIMRequest.getInstance().doPostIm(GroupSetManagerActivity.class, "http://192.168.101.202:8080/altair_chat/groupapi/cancelmanage.do", params, new AltairIMClient.ResultCallback<String>() {
					@Override
					public void onSuccess(String response) {

						MsgBean bean = ImParseResponseDatas.getInstance().parseObject(response,MsgBean.class);
						int code = bean.getCode();
						// Codes 0 and -3 show fixed texts, -1 and -2 show the server's message,
						// and only code 1 removes the row; any other code does nothing.
						if (CODE_FAILURE == code) {
							toast(getString(R.string.im_send_failure));
						} else if (-1 == code) {
							toast(bean.getMsg());
						} else if (-2 == code) {
							toast(bean.getMsg());
						} else if (-3 == code) { // 服务器异常
							toast(getString(R.string.im_server_error));
						} else if (1 == code) {// 成功解除管理员
							toast(bean.getMsg());
							// The row is found again by the member's id, as other replies may
							// have removed rows since the cancel button was pressed.
							removeGroupManager(gmb);

						}
					}

					@Override
					public void onError(String error) {
						toast(getString(R.string.im_send_failure));
					}
				});
			}
		});
		mGroupManagerList.setAdapter(mAdapter);
		mGroupManagerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				GroupMemberBean bean = mDatas.get(position);
				//跳转到用户的个人信息的页面
				//判断一下点击条目的状态
				int chooiseStatue = bean.getChooiseStatue();
				// chooiseStatue is 1 on every row while editing, so a tap then opens nothing; in
				// normal mode it opens the member's info page.
				if(0 == chooiseStatue)
				{
					mGroupManagerList.setClickable(true);
					JumpToOtherPage.getInstance().jumpToGroupMemberPersonalInfoActivity(GroupSetManagerActivity.this,mGb,mDatas.get(position));
				}else
				{
					mGroupManagerList.setClickable(false);
				}
			}
		});

	}

	/**
	 * 初始化控件
	 */
	private void initView()
	{
		mHeaderView = new HeaderView(this);
		mHeaderView.initPageName(getString(R.string.im_set_manager));
		mHeaderView.initRightTextView(getString(R.string.im_edit), new HeaderView.HeadViewOnClickListener() {
			@Override
			public void onClick() {

				// The current label decides the direction: the edit text enters editing and
				// relabels the button, and any other text exits.
				if(getString(R.string.im_edit).equals(mHeaderView.mRightTextView.getText()))
				{
					enterEditStatue();
				}else {
					exitEditStatue();
				}
				//通知Adapter改变数据
				mAdapter.notifyDataSetChanged();

			}
		});
		mHeaderView.mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				//返回数据将增加的管理员返回前一页面
				backDatas();

				// backDatas runs first so the result is set before finish() ends the activity.
				GroupSetManagerActivity.this.finish();
			}
		});

		mAddManagerClick = (LinearLayout) findViewById(R.id.im_ll_add_manager1);
		mGroupManagerList = (ListView) findViewById(R.id.im_lv_group_manager_list1);
		mTitle = (TextView) findViewById(R.id.im_tv_title1);

		//设置监听事件
		mAddManagerClick.setOnClickListener(this);
	}

	/**
	 * 退出编辑状态
	 */
	private void exitEditStatue()
	{
		mHeaderView.mRightTextView.setText(getString(R.string.im_edit));
		for(GroupMemberBean bean : mDatas)
		{
			bean.setChooiseStatue(0);
		}

		// Re-enables adding, which enterEditStatue turns off while rows are in edit mode.
		mAddManagerClick.setClickable(true);

	}

	/**
	 * 进入编辑状态
	 */
	private void enterEditStatue()
	{
			mHeaderView.mRightTextView.setText(getString(R.string.im_accomplish));
			for(GroupMemberBean bean : mDatas)
			{
				bean.setChooiseStatue(1);
			}

			//禁止添加负责人
			mAddManagerClick.setClickable(false);

	}

	/**
	 * 初始化数据
	 */
	private void initDatas()
	{
		//获得登录者ID
		mLoginId = ImSPDatasUtil.getInstance().getLocalUserid(this);
		Intent intent = getIntent();
		// mGb is used without a null check, so the caller must put a GroupBean under this key.
		mGb = intent.getParcelableExtra("GroupBean");
		mDatas = new ArrayList<>();
		for(GroupMemberBean gmb: mGb.getMemberList())
		{
			// Identity 1 marks a manager; other members are left out of the list.
			if(1 == gmb.getIdentity())
			{
				mDatas.add(gmb);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.im_ll_add_manager1:
			{
				// 当管理员的个数小于3个时
				addGroupMemberMethod();
				break;
			}
			default:
				break;
		}
	}

	/**
	 * 当管理员的个数小于3个时
	 */
	private void addGroupMemberMethod()
	{
		//当管理员的个数小于3个时
		if (mDatas.size() < 3) {
			// Reached only with fewer than three managers in mDatas: with 2 the picker opens, and
			// with 3 a toast shows instead.
			Intent intent = new Intent(this,
					GroupMemberActivity3.class);
			intent.putExtra("groupId", mGb.getGroupid());// 传递groupid给GroupMemberActivity3
			// Request code 0 matches the case in onActivityResult that appends the picked member.
			startActivityForResult(intent, 0);
		} else { // 管理员个数超出三个的提示
			Toast.makeText(this, getString(R.string.im_group_manager_limit_tip), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
			case 0:
			{
				if(data != null)
				{
					addManagerMethod(data);
				}
				break;
			}
			case 8:
			{
				if(data != null)
				{
					// A code 8 result may carry a member removed from the group, counted in
					// mRemoveNum, and a member whose identity is no longer 1, which is dropped
					// without being counted; both may be present.
					GroupMemberBean removed = data.getParcelableExtra("remove");
					if(removed != null)
					{
						removeOutGroup(removed);
					}
					GroupMemberBean changed = data.getParcelableExtra("changeManager");
					if(changed != null && (changed.getIdentity() != 1))
					{
						removeGroupManager(changed);
					}
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * 增加管理员
	 * @param data
	 */
	private void addManagerMethod(Intent data)
	{
		// The picked member is appended as returned, without a duplicate check, and the title is
		// rebuilt from mDatas.size().
		GroupMemberBean gmb = data.getParcelableExtra("GroupMemberBean");
		if(gmb != null)
		{
			mDatas.add(gmb);
			mAdapter.notifyDataSetChanged();
			//显示管理员个数
			int managerNum = mDatas.size();
			String managerNumStr = String.valueOf(managerNum);
			//显示管理员个数
			String title = getString(R.string.im_manager)+"("+managerNumStr+"/3)";
			mTitle.setText(title);
		}
	}

	/**
	 * 从群组中移除
	 * @param gmb
	 */
	private void removeOutGroup(GroupMemberBean gmb)
	{
		// Searches by userid and stops at the first match; only a member found in the manager list
		// increments mRemoveNum.
		boolean found =false;
		int index =0;
		for(int i=0; i<mDatas.size(); i++)
		{
			GroupMemberBean member = mDatas.get(i);
			if(gmb.getUserid() == (member.getUserid()))
			{
				found= true;
				index = i;
				break;
			}
		}

		if(found)
		{
			removeGroupManager(index);
			mRemoveNum+=1;
		}

	}

	/**
	 * 移除管理员注意从后面执行
	 */
	public void removeGroupManager(int position) 
	{
		//从记录中移除管理者
		mDatas.remove(position);
		//通知Adapter改变数据
		mAdapter.notifyDataSetChanged();
		//更改管理者的个数
		String title = getString(R.string.im_manager)+"("+mDatas.size()+getString(R.string.im_group_manager_num)+")";
		mTitle.setText(title);

	}
	/**
	 * Uses the same id search as removeOutGroup but does not count the removal, so cancelled or
	 * demoted managers are not reported as removed from the group.
	 */
	public void removeGroupManager(GroupMemberBean gmb)
	{

		boolean found =false;
		int index =0;
		for(int i=0; i<mDatas.size(); i++)
		{
			GroupMemberBean member = mDatas.get(i);
			if(gmb.getUserid() == (member.getUserid()))
			{
				found= true;
				index = i;
				break;
			}
		}

		if(found)
		{
			removeGroupManager(index);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// The result is set before super handles the key, so it is in place when the activity
		// finishes.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			//返回数据将增加的管理员返回前一页面
			backDatas();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回数据将增加的管理员返回前一页面
	 */
	private void backDatas()
	{
		// mDatas is null only before initDatas has run, and then no result is set.
		if(mDatas != null)
		{
			Intent backIntent = new Intent();
			backIntent.putExtra("ManagerNum",mDatas.size());
			backIntent.putExtra("removeNum",mRemoveNum);
			backIntent.putParcelableArrayListExtra("manager",mDatas);
			// The caller receives result code 1 with the manager count, the removed count and the
			// current manager list.
			setResult(1, backIntent);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mAltairIMLogUtil.logInfo("onDestroy", AltairIMLogUtil.PassagewayType.OUT, new String[0], new String[0]);
	}
}
