/*
 * Shows the logged-in user's group notices and lets the user agree to invites and join requests.
 * On creation it reads the local user id and posts it to fetch all notices, then turns each entry
 * into a GroupNotifiBean. It then asks for the senders' profiles and copies their head image and
 * nickname onto the matching beans before binding the list. Each step starts only from the
 * previous step's success callback, and one loading dialog is passed down the chain so whichever
 * step ends it can dismiss it. Agreeing to a row at status 1 or 4 moves it to status 2 or 5 in
 * place on a success reply.
 */
package im.control.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.example.administrator.text.R;

import im.View.HeaderView;
import im.bean.GroupNotifiBean;
import im.control.adapter.GroupNotifiAdapter;
import im.data.sp.ImSPDatasUtil;
import im.model.AltairIMClient;
import im.server.network.request.AltairIMRequest;
import im.server.parse.ImParseResponseDatas;
import im.server.response.GroupNotifyResponseBean;
import im.server.response.MsgBean;
import im.server.response.UserInfoListBean;
import im.utils.ImUseOtherAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群组通知的页面
 */
public class GroupNotifiActivity extends ImBaseActivity
{

	/**
	 * 定义控件
	 */
	private HeaderView mHeaderView;//自定义控件的标题
	private ListView mGroupNotifiLv;

	/**
	 * 定义变量
	 */
	private ArrayList<GroupNotifiBean> mDatas;

	/**
	 * 定义Adapter
	 */
	private GroupNotifiAdapter mAdapter;


	/**
	 * 登录的ID;
	 */
	private String mLoginId;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_group_notifi);
		// The order matters: initView must find the list before show() binds it, and initDatas
		// must set mLoginId before the notice request puts it into its params.
		initView();
		//初始化数据
		initDatas();
		//请求服务器群组通知的数据
		requestIMServerGroupNotifiDatas();
	}



	/**
	 * 初始化数据
	 */
	private void initDatas()
	{
		//获得登录者ID
		mLoginId = ImSPDatasUtil.getInstance().getLocalUserid(this);

	}


	/**
	 * 展示所有用户群组通知的数据
	 */
	private void show()
	{
		// Reached only from furtherAnalyzeDatas, after the profile lookup has filled in every
		// sender it returned, so mDatas is complete when the adapter first reads it.
		mAdapter = new GroupNotifiAdapter(this,mDatas);
		//设置群组邀请与申请入群同意的监控
		mAdapter.setAgreeListener(new GroupNotifiAdapter.AgreeListener()
		{
			@Override
			public void onClick(int position, int statue)
			{
				// position indexes mDatas directly, the same list the adapter was built on, so the
				// bean updated by the reply is the one the row shows.
				GroupNotifiBean gnb = mDatas.get(position);
				// Any other statue value falls through both branches and sends nothing.
				if(1 == statue)//群组邀请
				{
					//请求服务器是否同意加如群组的网络访问
					requestIMServerAgreeGroupInvite(gnb);
				}else if(4 == statue) //申请加入群组
				{
					//请求服务器同意申请入群网络访问
					requestIMServerAgreeGroupApplyForJoin(gnb);
				}
			}
		});
		//加载数据
		mGroupNotifiLv.setAdapter(mAdapter);
	}

	/**
	 * 请求服务器同意申请入群网络访问
	 * @param gnb
	 */
	private void requestIMServerAgreeGroupApplyForJoin(final GroupNotifiBean gnb)
	{
		final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(this,getString(R.string.im_send_loading));
		// 创建Map 集合,用来存储提交服务器所需要的参数
		Map<String, Object> params = new HashMap<>();
		// userid is the logged-in user sending the approval, and send_userid is the sender of the
		// notice whose request is being agreed to.
		params.put("groupnumber", gnb.getGroupId());
		params.put("groupname", gnb.getGroupName());
		params.put("userid", mLoginId);
		params.put("send_userid",gnb.getSendId());

		AltairIMRequest.getInstance().doPostIm(GroupNotifiActivity.class, "http://192.168.101.202:8080/altair_chat/groupapi/allowtogroup.do", params, new AltairIMClient.ResultCallback<String>() {

			@Override
			public void onSuccess(String response) {

				dialog.dismiss();
				// 解析response
				MsgBean bean = ImParseResponseDatas.getInstance().parseObject(response,MsgBean.class);
				int code = bean.getCode();
				// Code 2 shows the server's message yet still moves the row to status 5, as code 1
				// does; codes 0 and -1 only toast and leave the row unchanged.
				if (code == 0) {
					toast(getString(R.string.im_send_failure));
				} else if (-1 == code) {// 服务器异常
					toast(getString(R.string.im_server_error));
				} else if (2 == code) {
					toast(bean.getMsg());
					//改变状态
					gnb.setStatue(5);
					mAdapter.notifyDataSetChanged();
				} else if (1 == code) {// 成功
					gnb.setStatue(5);
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(String error) {

				dialog.dismiss();
				toast(getString(R.string.im_send_failure));
			}
		});
	}

	/**
	 * 请求服务器是否同意加如群组的网络访问
	 * @param gnb
	 */
	private void requestIMServerAgreeGroupInvite(final GroupNotifiBean gnb)
	{
		final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(this,getString(R.string.im_send_loading));

		// 创建Map 集合,用来存储提交服务器所需要的参数
		Map<String, Object> params = new HashMap<>();
		params.put("groupnumber", gnb.getGroupId());
		params.put("groupname", gnb.getGroupName());
		params.put("userid", mLoginId);

		AltairIMRequest.getInstance().doPostIm(GroupNotifiActivity.class, "http://192.168.101.202:8080/altair_chat/groupapi/agreetogroup.do", params, new AltairIMClient.ResultCallback<String>() {

			@Override
			public void onSuccess(String response) {

				dialog.dismiss();
				// 解析response
				MsgBean bean = ImParseResponseDatas.getInstance().parseObject(response,MsgBean.class);
				// Unlike the join-request reply, code -1 has no branch here, so it only dismisses
				// the dialog; codes 2 and 1 both move the row to status 2.
				int code = bean.getCode();
				if (code == 0) {// 申请失败
					toast(getString(R.string.im_send_failure));
				} else if (2 == code) {
					toast(bean.getMsg());
					//改变状态
					gnb.setStatue(2);
					mAdapter.notifyDataSetChanged();
				} else if (1 == code) {// 成功
					gnb.setStatue(2);
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(String error) {

				dialog.dismiss();
				toast(getString(R.string.im_send_failure));
			}
		});
	}

	/**
	 * 请求服务器群组通知的数据
	 */
	private void requestIMServerGroupNotifiDatas()
	{
		// On code 1 this dialog is not dismissed here; it is passed through analyzeDatas to the
		// profile request, which closes it.
		final Dialog dialog = ImUseOtherAPI.getInstance().useDialog(this,getString(R.string.im_loading));
		// 创建Map 集合,用来存储提交服务器所需要的参数
		Map<String, Object> params = new HashMap<>();
		params.put("userid", mLoginId);
		AltairIMRequest.getInstance().doPostIm(GroupNotifiActivity.class, "http://192.168.101.202:8080/altair_chat/groupapi/allgroupnotice.do", params, new AltairIMClient.ResultCallback<String>() {

			@Override
			public void onSuccess(String response) {

				// 解析response
				GroupNotifyResponseBean grb = ImParseResponseDatas.getInstance().parseObject(response, GroupNotifyResponseBean.class);
				int code = grb.getCode();
				if (code == 0) {// 申请失败
					dialog.dismiss();
					toast(getString(R.string.im_loading_failure));
				} else if (-1 == code) {
					dialog.dismiss();
					toast(grb.getMsg());
				} else if (1 == code) {// 成功
					//进一步解析数据并展示数据
					analyzeDatas(grb,dialog);
				}
			}

			@Override
			public void onError(String error) {

				dialog.dismiss();
				toast(getString(R.string.im_loading_failure));
			}
		});
	}

	/**
	 * 进一步解析数据
	 * @param grb
	 */
	private void analyzeDatas(GroupNotifyResponseBean grb, Dialog dialog)
	{
		// mDatas is replaced, not appended to, so each load builds a fresh list.
		mDatas = new ArrayList<>();
		//ID集合
		ArrayList<String> userIdList = new ArrayList<>();
		for(GroupNotifyResponseBean.ListBean lb: grb.getList())
		{
			GroupNotifiBean gnb = new GroupNotifiBean();
			// The group id is taken from the entry's group_member field and stored as text.
			gnb.setGroupId(String.valueOf(lb.getGroup_member()));
			gnb.setGroupName(lb.getGroupname());
			gnb.setGroupHeadurl(lb.getGrouphead());
			// Only statuses 1 to 5 are copied; any other value leaves the bean's own initial
			// statue in place.
			int statue = lb.getStatus();
			if (1 == statue) {
				gnb.setStatue(1);
			} else if (2 == statue) {
				gnb.setStatue(2);
			} else if (3 == statue) {
				gnb.setStatue(3);
			} else if (4 == statue) {
				gnb.setStatue(4);
			} else if (5 == statue){
				gnb.setStatue(5);
			}

			gnb.setSendId(String.valueOf(lb.getSend_userid()));
			// One id is added per notice, so a sender with several notices appears several times
			// in the lookup list.
			userIdList.add(String.valueOf(lb.getSend_userid()));
			//提交数据
			mDatas.add(gnb);
		}
		//请求对应用户的信息
		requestUserInfoUserinfo(userIdList,dialog);
	}
	/**
	 * 请求对应用户的信息
	 * @param userIdList
	 */
	private void requestUserInfoUserinfo(ArrayList<String> userIdList,final Dialog dialog)
	{
		AltairIMRequest.getInstance().requestUserInfo(userIdList, new AltairIMRequest.ImRequestCallBack() {
			@Override
			public void onSucceed(Object result)
			{
				dialog.dismiss();
				//解析数据
				List<UserInfoListBean.UserinfoBean> datas = ImParseResponseDatas.getInstance().parseUserInfoListBean(result);
				// A null parse result is handled like a failed request, so the list is never shown
				// in that case.
				if(datas == null)
				{
					dialog.dismiss();
					toast(getString(R.string.im_loading_failure));
				}else
				{
					//进一步处理数据
					furtherAnalyzeDatas(datas);
				}
			}

			@Override
			public void onFailure(String msg)
			{
				dialog.dismiss();
				toast(getString(R.string.im_loading_failure));
			}
		});
	}

	/**
	 * 进一步处理数据
	 * @param datas
	 */
	private void furtherAnalyzeDatas(List<UserInfoListBean.UserinfoBean> datas)
	{
		for(UserInfoListBean.UserinfoBean uub : datas)
		{
			// Matching compares the stored send id with the profile's user id as text. Every
			// notice from the same sender gets the profile: two notices from sender 7 both receive
			// user 7's nickname and head url. A notice whose sender is missing from the reply is
			// left without them.
			for(GroupNotifiBean gnb : mDatas)
			{
				if(gnb.getSendId().equals(""+uub.getUserid()))
				{
					gnb.setSendHeadUrl(uub.getHeadurl());
					gnb.setSendNickName(uub.getNickname());
				}
			}
		}

		show();
	}


	/**
	 * 初始化控件
	 */
	private void initView()
	{
		//自定义控件
		mHeaderView = new HeaderView(this);
		// The header is created in code, not found in the layout, and shows the group-notice page
		// title.
		mHeaderView.initPageName(getString(R.string.im_group_notifi));
		//群组通知的控件
		mGroupNotifiLv = (ListView) findViewById(R.id.im_lv_group_notifi);
	}
}
