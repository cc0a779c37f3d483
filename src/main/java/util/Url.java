/*
 * Holds request addresses, path fragments, action keys and a few shared values in one class.
 * Static finals are used without an instance. mAppIP is static but read and written through
 * instance methods, so every Url object sees the same value. WE_PORTRAIT and NETWORKING_ATATE
 * belong to each object, so callers must go through getUrlNew's shared instance to see each
 * other's changes. The mStirng string constants all take a "prefix_action" form, where the prefix
 * groups them, such as login, network, binding or mycenter.
 */
package util;

/**
 * Url工具类
 * 
 */
public class Url
{
	/**
	 * Shared instance, created on the first getUrlNew call.
	 */
	private static Url mUrl;

	/**
	 * Starts with "/" so it can be added directly to a host-and-port base.
	 */
	public static final String UPLOAD_LOG = "/wifi/Log/userlog_uploadLog.action";  // 上传日志


	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized Url getUrlNew()
	{
		if (mUrl == null)
		{
			mUrl = new Url();
		}
		return mUrl;
	}


	/**
	 * Static and not final: setAppIP on any instance changes it for all callers.
	 */
	private static String mAppIP = "http://203.0.113.229:8080/wifi/TransferServlet";
	/**
	 * Unlike mAppIP, this base address can't be changed at run time.
	 */
	public static final String mIP = "http://api.vendor.example:8080/wifi/TransferServlet";
	public static final String REGISTER_LIST = "//wifi/RequestURI/login_login.action"; //获取所有列表

	/**
	 * Uses port 8081, not the 8080 of the other bases, and holds only scheme, host and port, so
	 * paths are added to it.
	 */
	public static String mATIAIRIP = "http://203.0.113.229:8081"; //图片
	public static final String REGISTER_BACKROUND = "/wifi/StartPage/login_loginImg.action";

	//pc合作
	public static final String mStirngUrl_getlinks = "url_getlinks"; //外链接管理
	/**
	 * The "pc" in some field names does not show in the value, which is just "url_cameraUrl".
	 */
	public static final String mStirngpcUrl_cameraUrl = "url_cameraUrl"; //视频链接地址
	public static final String mStirngUrl_pageHome = "url_pageHome";

	/**
	 * Both self-login keys share the "login_" prefix with the manual-login key.
	 */
	public static final String mStirngLogin_visitorLogin = "login_visitorLogin";  //自助登录游客登陆
	public static final String mStirngLogin_selfLogin = "login_selfLogin";   //自助登录自助卡登陆

	public static final String mStirngVersion_isAlive = "version_isAlive";   //检查该版本地址是否有效

	public static final String mStirngAccredit_createNetQr = "accredit_createNetQr";  //生成二维码
	public static final String mStirngAccredit_verifyNetQr = "accredit_verifyNetQr";  //验证二维码
	public static final String mStirngAccredit_checkNetQr = "accredit_checkNetQr";  //检查qr是否已经授权
	public static final String mStirngAccredit_infoNetQr = "accredit_infoNetQr";  //返回二维码详情

	//绑定设备的接口：
	public static final String mStirngBinding_bindingList = "binding_bindingList";  // 获取绑定列表的
	public static final String mStirngBinding_addBinding = "binding_addBinding";  // 增加绑定
	public static final String mStirngBinding_relieveBinding = "binding_relieveBinding";  // 解除绑定
	public static final String mStirngBinding_areaList = "binding_areaList";  // 场景列表

	public static final String mStirngGate_getAreaIp = "gate_getAreaIp";  // 获取场所IP


	//登陆	login
	public static final String mStirngLogin_manuLogin = "login_accountEnroll";  //账号登录

	//登出	loginout
	public static final String mStirngLoginout_loginOut = "loginout_loginOut";  //登出

	//版本更新	version
	public static final String mStirngUpdate = "version_versionNumber";  // 版本更新


	//网络操作	network
	public static final String mStirngpcNetwork_offNet = "network_offNet";  //下网
	/**
	 * Verifies whether the network at the current site is usable.
	 */
	public static final String mStirngNetwork_verifyNet = "network_verifyNet";  // 验证当前场所网络是否可用
	//临时上网
	public static final String mStirngpcNetwork_tempNet = "network_tempNet";
	//获取已上网设备
	public static final String mStirngNetwork_linkedNet = "network_linkedNet";
	//定时上网
	public static final String mStirngNetwork_timingNet = "network_timingNet";
	//获取定时上网列表
	public static final String mStirngNetwork_planNet = "network_planNet";

	//pc端扫码上网
	public static final String mStirngpcNetQr_pcQrselfNet = "pcNetQr_pcQrselfNet";
	//他人二维码上网
	public static final String mStirngpcNetQr_pcQrotherNet = "pcNetQr_pcQrotherNet";


	//查询余额
	public static final String mStirngpcDeal_selectBalance = "deal_selectBalance";
	//获取是否是VIP会员
	public static final String mStirngpcDeal_selectVipmember = "deal_selectVipmember";


	// 个人信息相关：
	//绑定手机
	public static final String mStirngUserContent_updatePhone = "userContent_updatePhone";


	//获取验证码
	public static final String mStirngPhoneVerification = "authcode_PhoneVerification";

	//修改用户信息
	public static final String mStirngUserContent_updateContent = "userContent_updateContent";


	//反馈
	public static final String mStirngMycenter_saveFeedback = "mycenter_saveFeedback";

	//修改头像
	public static final String mStirngMycenter_headImgUrl = "mycenter_headImgUrl";

	//用户头像
	public static final String mStirngMycenter_userImgUrl = "mycenter_userImgUrl";

	//删除头像
	public static final String mStirngMycenter_deleteUserImg = "mycenter_deleteUserImg";

    /*账户管理及vip的充值提现接口*/

	//    入会充值
	public String MENBER = "/internet/tovip/vipdeposit.do";
	//    查询余额
	public String BALANCE = "/internet/tovip/vipbalance.do";

	//    钱包提现接口
	public String WALLET = "/internet/tovip/vipobtain.do";


	/**
	 * Reads the static mAppIP, so the result is the same whichever instance is used.
	 */
	public String getAppIP()
	{
		return mAppIP;
	}

	/**
	 * Replaces the base address for every instance at once.
	 */
	public void setAppIP(String appIP)
	{
		mAppIP = appIP;
	}


	/**
	 * Path for uploading a head image; like UPLOAD_LOG, it starts with "/".
	 */
	public static final String UploaDing_IMAGE = "/wifi/userCenter/mycenter_uploadHead.action";

	// 支付--查询url
	public static final String WFQ_QUERY = "/altair_pay/QueryPay.do";
	// 微信支付--预支付url
	public static final String WFQ_WXPAY = "/altair_pay/wxPay/topreparepay.do";
	// 获取支付参数
	public static final String WFQ_LIPAY = "/altair_pay/getparams.do";
	/**
	 * Empty until setWE_PORTRAIT is called on this instance.
	 */
	private String WE_PORTRAIT = "";

	public String getWE_PORTRAIT()
	{
		return WE_PORTRAIT;
	}

	public void setWE_PORTRAIT(String WE_PORTRAIT)
	{
		this.WE_PORTRAIT = WE_PORTRAIT;
	}

	/**
	 * Java leaves it 0 until setNETWORKING_ATATE is called; its meaning depends on the caller.
	 */
	private int NETWORKING_ATATE;

	public void setNETWORKING_ATATE(int NETWORKING_ATATE)
	{
		this.NETWORKING_ATATE = NETWORKING_ATATE;
	}

	public int getNETWORKING_ATATE()
	{
		return NETWORKING_ATATE;
	}

}
