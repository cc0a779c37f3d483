/*
 * Shows a bottom-anchored dialog holding a QR code for another user to scan, then waits for the
 * resulting grant. initData() builds a request from saved user fields and the device's IP and MAC,
 * signs it and posts accredit_createNetQr. On code 1 it draws the returned text as a QR bitmap and
 * starts verifyNetQr with the returned sessionid. verifyNetQr posts accredit_checkNetQr and calls
 * itself again after each failed request, counting attempts in mNumber, until it succeeds or gives
 * up and shows the retry text. A key press sets mNumber to 13, so no further retry is sent.
 */
package view.diaLogView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.MyApplication;

import com.example.administrator.text.ModifyInformationActivity;
import com.example.administrator.text.R;

import data.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

import util.GreenTreeNetworkUtil;
import util.HomeUtil;
import util.LogUtil;
import util.NetUtils;
import util.RequestDataCallback;
import util.StringUtil;
import util.Url;
import util.getInformation;

import zxing.encoding.EncodingUtils;

public class QrcodeDialog extends Dialog{

	private int height;
	private int width;
	private ImageView mImageView;
	private String mID;
	private String mToken;
	private TextView mTVHint;
	private TextView TVAgain;
	private Context mContext;
	/**
	 * A value of 1 swaps the hint text in init(); any other value keeps the layout's text.
	 */
	private int mStringType;
	private UploadDialog mUploadDialog;
	/**
	 * Reference to this dialog, used by the anonymous callbacks that dismiss it.
	 */
	private QrcodeDialog mQrcode;
	private Logger mLogger=Logger.getLogger(QrcodeDialog.class);
	/**
	 * Attempt counter for verifyNetQr. It starts at 1 and polling stops once it reaches 13, giving
	 * at most 12 check requests per code.
	 */
	private int mNumber=1;
	/**
	 * Only ever holds sessionid. initData builds its own local map of the same name, so check
	 * requests carry just the latest sessionid.
	 */
	private HashMap<String, Object> map;
	/**
	 * Last server address chosen; both requests overwrite it before posting.
	 */
	private String url;
	public QrcodeDialog(Context context,int stringtype) {
		super(context, R.style.upoad_dialog);
		mContext=context;
		mStringType=stringtype;
		mQrcode=this;
		
	}
	
	@Override  
    public void show() {  
		// Anchors the window to the bottom of the screen before it appears.
		getWindow().setGravity(Gravity.BOTTOM);
        super.show(); 
         
    }  
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        // onCreate runs on the first show only, so the views are built and the first code is
        // requested then; later shows reuse them.
        super.onCreate(savedInstanceState);  
        init();
    }
	
	private void init(){
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// 设置窗口宽度为充满全屏  
		params.width = mContext.getResources().getDisplayMetrics().widthPixels;
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext  
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View mView = mLayoutInflater.inflate(  
				R.layout.qrcode_dialog, null);  
		setContentView(mView, params); 
		mImageView=(ImageView)mView.findViewById(R.id.image_qrcode);
		mTVHint=(TextView)mView.findViewById(R.id.text_qrcode_hint);
		TVAgain=(TextView)mView.findViewById(R.id.tv_dialog_again);
		// Any type other than 1 keeps the hint text from the layout.
		if (mStringType==1){
			mTVHint.setText("请您的好友用牛郎app扫一扫，之后可授权您使用牛郎网络");
		}
		
		initData();
		// The measured size is known only after layout, so it is read in a posted runnable. A
		// response that arrives before then finds 0 and falls back to 350.
		mImageView.post(new Runnable() {
			
			@Override
			public void run() {
				width=mImageView.getWidth();
				height=mImageView.getHeight();
			}
		});

	   // Retry requests a brand-new code rather than polling the old session again.
	   TVAgain.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View view) {
				initData();
		   }
		});
	}
	
	private void initData(){
		//生成二维码
		mID= (String) SharedPreferencesUtils.getParam(mContext,"userid","");
		mToken=(String)SharedPreferencesUtils.getParam(mContext,"token","");
		String phone=(String)SharedPreferencesUtils.getParam(mContext,"phone","");
		String name=(String)SharedPreferencesUtils.getParam(mContext,"nickname","");
		String headUrl=(String)SharedPreferencesUtils.getParam(mContext, ModifyInformationActivity.WEHEAD,"");
		HashMap<String, Object> map=new HashMap<>();
		map.put("userid",mID);
		map.put("phone",phone);
		map.put("nickname",name);
		map.put("siteAreaid", MyApplication.getApp().getSiteAreaid());
		map.put("ip", getInformation.getNewGetInformation(mContext).getI_IP());
		map.put("mac", getInformation.getNewGetInformation(mContext).getIMAC());
		map.put("headimg",headUrl);
		LogUtil.eE("","生成二维码"+ getInformation.getNewGetInformation(mContext).getI_IP());
		String stringJson=StringUtil.getStringUtilNew().hashMapToJson(map);
		long time=StringUtil.getStringUtilNew().getTimeCurrent();
        // The action name, JSON body, token, user id and timestamp go into the signature.
        // getMapNew packs the same values plus the signature into the post body, so both calls
        // must get the same time value.
        String sign = StringUtil.getStringUtilNew().getSign("accredit_createNetQr",stringJson,mToken,mID,time);

		Map<String, Object> signedMap= StringUtil.getStringUtilNew().getMapNew(stringJson,mToken,mID,"accredit_createNetQr",sign,time);
		// getNetWorkTeyt returning 0 selects the configured app address; any other value uses the
		// server string held by MyApplication.
		if (NetUtils.getNetWorkTeyt(mContext) == 0) {
			url = Url.getUrlNew().getAppIP();
		} else {
			url = MyApplication.getApp().getFWQString();
		}
		mLogger.debug("initData()--->生成二维码--fwq"+url+"stirngSign"+sign);
		GreenTreeNetworkUtil.getInstance().doPost(url,1,signedMap, new RequestDataCallback() {

			@Override
			public void onSuccess(String response) {
			 try {
			          mLogger.debug("initData()--->onSuccess--->String"+response);
					  JSONObject json = new JSONObject(response);
				      LogUtil.eE("",response);
					  // Code 1 is success. -2 opens CrowdRetunDialog, -1 and 0 show toasts, and
					  // any other code does nothing. A JSON error is only printed and leaves the
					  // dialog as it was.
					  if (json.getInt("code") == 1) {

							String text = json.getString("text");
							String sessionid = json.getString("sessionid");

							// Example: if the image view has not been measured yet, width and
							// height are 0 and the code is drawn at 350 by 350.
							if (width==0){
								width=350;
							}
							if (height==0){
								height=350;
							}
							LogUtil.eE("","width   "+ width+"    height   "+height);
							LogUtil.eE("",text);
							Bitmap bitmap = EncodingUtils.createQRCode(text,width ,height , null);
							mImageView.setImageBitmap(bitmap);
							// Resets the attempt count so every new code, including one from the
							// retry text, gets the full 12 checks.
							mNumber=1;
							verifyNetQr(sessionid);

							// Shows the hint and hides the retry text, undoing what the give-up
							// branch of verifyNetQr set.
							mTVHint.setVisibility(View.VISIBLE);
							TVAgain.setVisibility(View.GONE);

					  }else if (json.getInt("code")==-2){
						  CrowdRetunDialog crowdRetunDialog = new CrowdRetunDialog(mContext);
						  crowdRetunDialog.show();
					  }else if (json.getInt("code") == -1) {
						   Toast.makeText(mContext,mContext.getString(R.string.FWQ),Toast.LENGTH_SHORT).show();

					  } else if (json.getInt("code") == 0) {
                           Toast.makeText(mContext,"请检查自己是否有权限",Toast.LENGTH_SHORT).show();
					  }
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}

			@Override
			public void onFailure(Throwable error) {
				StringUtil.getStringUtilNew().getExceptionCode(mContext,error.toString());
			}
		});
		
		
	}

	private void verifyNetQr(final String sessionid){
		
		// Starting from 1, requests go out at counts 1 through 12. The 12th failure raises the
		// count to 13, so the next call takes the give-up branch.
		if (mNumber<13) {
			if (map == null) {
				map = new HashMap<String, Object>();
			}

			map.put("sessionid", sessionid);
			String stringJson = StringUtil.getStringUtilNew().hashMapToJson(map);
			long time = StringUtil.getStringUtilNew().getTimeCurrent();
			String sign = StringUtil.getStringUtilNew().getSign("accredit_checkNetQr", stringJson, mToken, mID, time);
			Map<String, Object> signedMap = StringUtil.getStringUtilNew().getMapNew(stringJson, mToken, mID, "accredit_checkNetQr", sign, time);
            LogUtil.eE("",StringUtil.getStringUtilNew().getTimeInstance());
			if (NetUtils.getNetWorkTeyt(mContext) == 0) {
				url = Url.getUrlNew().getAppIP();
			} else {
				url = MyApplication.getApp().getFWQString();
			}
			GreenTreeNetworkUtil.getInstance().doPost(url, 1000, signedMap, new RequestDataCallback() {

				@Override
				public void onSuccess(String response) {
					try {
						mLogger.debug("verifyNetQr()--->onSuccess()--->检查二维码的时效性--String" + response);
						JSONObject json = new JSONObject(response);
						LogUtil.eE("", response);

						// Only code 1 dismisses. Code -2 and all other codes end polling without a
						// retry, because only onFailure calls verifyNetQr again.
						if (json.getInt("code") == 1) {
							mQrcode.dismiss();
							RetunDialog retunDialog=new RetunDialog(mContext, "", 3, true);
							retunDialog.show();
							// After a one-second pause the result dialog closes, the host Activity
							// finishes and an altair broadcast with wifi=wifiok is sent. mContext
							// must be an Activity, or the cast throws.
							HomeUtil.getHemeUtilNew().getHandlerNew().postDelayed(new Runnable() {
								@Override
								public void run() {
									retunDialog.dismiss();
									((Activity) mContext).finish();
									Intent intent = new Intent("altair");
									intent.putExtra("wifi", "wifiok");
									mContext.sendBroadcast(intent);
								}
							}, 1000);

						} else if (json.getInt("code") == -2) {
							CrowdRetunDialog crowdRetunDialog = new CrowdRetunDialog(mContext);
							crowdRetunDialog.show();
						} else {
							Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable error) {
					// Each failed request counts as one attempt and retries at once, with no delay
					// between tries.
					mNumber++;
					LogUtil.eE("",StringUtil.getStringUtilNew().getTimeInstance()+"............."+mNumber);
					verifyNetQr(sessionid);
				}
			});
		}else {
			// Out of attempts: clears the code and swaps the hint for the retry text.
			mImageView.setImageBitmap(null);
			mTVHint.setVisibility(View.GONE);
			TVAgain.setVisibility(View.VISIBLE);

		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press dismisses the dialog and sets the count to 13, so a pending failure
		// callback takes the give-up branch instead of posting again. Returning false leaves the
		// key unconsumed.
		mQrcode.dismiss();
		mNumber=13;
		
		return false;
	}
	
	
}
