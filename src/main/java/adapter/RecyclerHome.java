/*
 * Shows one of three kinds of items in a RecyclerView and routes taps on them. The constructor
 * takes all three data lists plus a mode number. That mode alone decides, for every row, which
 * layout and holder onCreateViewHolder builds, which list onBindViewHolder and getItemCount read,
 * and which click handler runs. Binding writes each row's position into its view tag, and onClick
 * reads that tag back to find the tapped element. A tap either opens a screen directly, calls back
 * to the host through OnRecyclerViewItemClickListener, or runs a signed network check that drives
 * loading, success and prompt dialogs.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.MyApplication;

import com.example.administrator.text.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import entity.Account;
import entity.HomeZhuYe;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

import util.BitmapUtil;
import util.GreenTreeNetworkUtil;
import util.HomeUtil;
import util.JumpActivityUtils;
import util.LogUtil;
import util.RequestDataCallback;
import util.StringUtil;

import view.diaLogView.EntryPromptDialog;
import view.diaLogView.RetunDialog;
import view.diaLogView.UploadDialog;

/**
 *
 * 实例化流程 :
 *
 * 1, 新建ViewHolder
 *          有点变量 : 两个:
 *                  一个传 Context
 *                  一个传 View
 *                  图片
 *                  文字
 *
 *      第一行 : super(item); 先在第一行实现父类的构造器
 *      然后 第二行开始 写自己的方法
 *      必须用到 View 里面的 findViewById方法, 所以要先传递view进来
 *
 *
 * 2,  onCreateViewHolder
 *          这里的作用是诉说中息, 告诉这个页面此时需要给Recycler Item的这一个View 先放上ViewHolder 即第1步
 *              然后传递给了onBindViewHolder
 *              你先填充它, 让他有个外貌. 人家然后在去通过Bind去 控制它的内部
 *
 * 3, 第一步做完后, 我们自定义的ViewHolder 就有了个框架,
 *      然后通过 onBindViewHolder 修改框架内部的信息
 *          在这里我们传递过来一个 ( Holder )
 *          然后在第1步生成的框架里面 周戈我们传递过来的 Holder
 *          做一些 set 为值得事啊
 *
 */

public class RecyclerHome extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    // 图片加载框架的显示配置.
    private DisplayImageOptions mDisplayImageOptions;

    /**
     * Item source for mode 1; each element supplies the text and picture shown, and the type and
     * url read on a tap.
     */
    private List<HomeZhuYe.FeatureModelsBean> mListFeatureModels;
    /**
     * Item source for mode 2; only the picture is shown, while url and text are read when the row
     * is tapped.
     */
    private List<HomeZhuYe.AdModelsBean> mListAdModels;
    /**
     * Item source for mode 3; each element supplies the area name and area picture.
     */
    private List<Account.AreaInfoBean> mAreaInfoBeen;

    private int mPosition;
    private Logger mLogger = Logger.getLogger(RecyclerHome.class);

    /**
     * Created on the first getJudge call and kept, so later checks reuse one loading dialog
     * instead of creating new ones.
     */
    private UploadDialog mUploadDialog;

    //  根据 这个 变量 的值 , 去 判断 , 现在 是哪一个 样式 的 Item
    private int mChoice;

    /**
     * The three lists are stored by reference, so changes to them appear only after the adapter is
     * notified. Only choice values 1, 2 and 3 produce a holder in onCreateViewHolder.
     */
    public RecyclerHome(Context context,
                        List<HomeZhuYe.FeatureModelsBean> middle,
                        List<HomeZhuYe.AdModelsBean> listAdModels,
                        List<Account.AreaInfoBean> areaInfoBeen,
                        int choice) {

        mContext = context;
        //  根据 这个 变量 的值 , 去 判断 , 现在 是哪一个 样式 的 Item
        mChoice = choice;

        mListFeatureModels = middle;
        mListAdModels = listAdModels;
        mAreaInfoBeen = areaInfoBeen;
        mLayoutInflater = LayoutInflater.from(mContext);

        // 图片显示配置, 后面带的参数是图片的默认图
        mDisplayImageOptions = HomeUtil.getHemeUtilNew().getDisplayImageOptions(true,
                R.mipmap.homepage_icon);
    }

    /**
     * viewType is ignored: every holder in one adapter has the same class, picked by mChoice. The
     * adapter itself is each row's click listener, so all taps end up in onClick.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewholder = null;

        switch (mChoice) {
            case 1:
            { // 根据 mChoice 的值 去选择 , 接下来, 渲染成, 什么样式的 Item
                View view = mLayoutInflater.inflate(R.layout.home_item_recycler, parent, false);
                viewholder = new CustomHolder(mContext, view);
                view.setOnClickListener(this);
                break;
            }

            case 2:
            { // 根据 mChoice 的值 去选择 , 接下来, 渲染成, 什么样式的 Item
                View view = mLayoutInflater.inflate(R.layout.adapter_home_bottoniv, parent, false);
                viewholder = new HomeBottonIV(mContext, view);
                view.setOnClickListener(this);
                break;
            }

            case 3:
            { // 根据 mChoice 的值 去选择 , 接下来, 渲染成, 什么样式的 Item
                View view = mLayoutInflater.inflate(R.layout.account_adapter, parent, false);
                viewholder = new AccountText(mContext, view);
                view.setOnClickListener(this);
                break;
            }
        }

        return viewholder;
    }

    /**
     * Each branch matches the holder class and fills it from the element at the same index of its
     * list. It also stores the position as the row tag, which onClick later casts back to int. An
     * empty or null list leaves the row as inflated.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof CustomHolder) {

            if ((0 == mListFeatureModels.size() || null == mListFeatureModels)) {
            } else {
                ((CustomHolder) holder).mTVString.setText(mListFeatureModels.get(position).getText());
                // Picture loading is handed to BitmapUtil with the shared display options, whose
                // default image is homepage_icon.
                BitmapUtil.newBitmap().showBitmap(mContext,
                        mListFeatureModels.get(position).getPic(),
                        ((CustomHolder) holder).mIvImage,
                        0, mDisplayImageOptions);
                holder.itemView.setTag(position);
                mPosition = position;
            }

        } else if (holder instanceof HomeBottonIV) {
            if (mListAdModels == null || mListAdModels.size() <= 0) {
            } else {
                BitmapUtil.newBitmap().showBitmap(mContext,
                        mListAdModels.get(position).getPic(),
                        ((HomeBottonIV) holder).mIvImage,
                        0, mDisplayImageOptions);
                holder.itemView.setTag(position);
                mPosition = position;
            }
        } else if (holder instanceof AccountText) {

            if (null == mAreaInfoBeen || mAreaInfoBeen.size() <= 0) {
            } else {
                ((AccountText) holder).mTextView.setText(mAreaInfoBeen.get(position).getAreaName());
                BitmapUtil.newBitmap().showBitmap(mContext,
                        mAreaInfoBeen.get(position).getAreaPic(),
                        ((AccountText) holder).mIvImage,
                        0, mDisplayImageOptions);
                holder.itemView.setTag(position);
                mPosition = position;
            }

        }
    }

    /**
     * Counts the list that matches mChoice; for example, with mChoice 2 and three ads it returns
     * 3. Any other mode value is returned as the count itself.
     */
    @Override
    public int getItemCount() {
        return (mChoice == 1) ? (mListFeatureModels.size())
                : (mChoice == 2) ?
                (mListAdModels.size())
                : (mChoice == 3) ?
                (mAreaInfoBeen.size())
                : (mChoice);
    }

    @Override
    public void onClick(View v) {
        // The tag holds the position set in onBindViewHolder, so unboxing it gives the adapter
        // index of the tapped row.
        int position = (int) v.getTag();

        if (mChoice == 1) {
            onClick1(position);
        } else if (mChoice == 2) {
            onClick2(position);
        } else if (mChoice == 3) {
            onClick3(position);
        }
    }

    /**
     * Set by the host; onClick1 and onClick3 call it without a null check, so it must be set
     * before mode 1 or mode 3 rows are tapped.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Branches on the element's type string. "shipinjiankong" opens video monitoring and
     * "shangwang" goes through the connection rules below. Any other type opens its url in a web
     * view titled with its text.
     */
    private void onClick1(int position) {

        if (mListFeatureModels.get(position).getType().equals("shipinjiankong")) {
            JumpActivityUtils.jumpVideoMonitor(mContext);
        } else if (mListFeatureModels.get(position).getType().equals("shangwang")) {

            // A status of 0 only shows an entry prompt, whose message depends on whether the site
            // area id is 1. Any other status runs the network check for area 1, or hands the tap
            // and its type to the host.
            if (MyApplication.getApp().getStatus() == 0) {

                if (MyApplication.getApp().getSiteAreaid() == 1) {
                    EntryPromptDialog entryPromptDialog = new EntryPromptDialog(mContext,
                            "ENTRYHINT", HomeUtil.SZNETWORKING);
                    entryPromptDialog.show();
                } else {
                    EntryPromptDialog entryPromptDialog = new EntryPromptDialog(mContext,
                            "ENTRYHINT", HomeUtil.ZHUYENETWORKING);
                    entryPromptDialog.show();
                }

            } else {
                if (MyApplication.getApp().getSiteAreaid() == 1) {
                    getJudge();
                } else {
                    mOnItemClickListener.onItemClick(position,
                            mListFeatureModels.get(position).getType());
                }

            }

        } else {
            JumpActivityUtils.jumpWebshipoView(mContext, mListFeatureModels.get(position).getUrl(),
                    mListFeatureModels.get(position).getText());
        }
    }

    /**
     * Ad taps always open the ad's url in a web view, titled with the ad's text.
     */
    private void onClick2(int position) {
        JumpActivityUtils.jumpWebshipoView(mContext, mListAdModels.get(position).getUrl(),
                mListAdModels.get(position).getText());
    }

    /**
     * Area taps carry no type, so the host receives an empty string and must decide from the
     * position alone.
     */
    private void onClick3(int position) {
        mOnItemClickListener.onItemClick(position, "");

    }

    /**
     * 接口 回调:
     * , 在 主页面 重写 OnItem 回调 子 页面 接口的 方法
     * (内部类 里面 写抽象方法 , 即调用接口使用)
     * (然后在主页面写,新建这个内部类的子类, 并新建这个内部类的 引用)
     * (让引用 指向 子类 对象)
     * <p>
     * 这样的功能就是
     * 创造接口,  发挥接口 作用的页面, 实际调用 在别的页面
     * 在使用接口的页面 , 反复的新建 , 传参数 "气管"
     * 然后里面一个逻辑 写好
     * 又可以保证 , 到底从别的页面 , 那个 传过来 东西.
     */

    public interface OnRecyclerViewItemClickListener {
        /**
         * type is the feature's type string for mode 1 taps and an empty string for mode 3 taps.
         */
        void onItemClick(int position, String type);
    }

    /**
     * Holder for mode 2 rows: one image view, looked up once so binding can set it directly.
     */
    public static class HomeBottonIV extends RecyclerView.ViewHolder {

        ImageView mIvImage;

        public HomeBottonIV(Context context, View item) {
            super(item);
            mIvImage = (ImageView) item.findViewById(R.id.iamge_homebotton_imageview);
        }

    }

    /**
     * Holder for mode 3 rows: the area picture and the area name views.
     */
    public static class AccountText extends RecyclerView.ViewHolder {

        ImageView mIvImage;
        TextView mTextView;

        public AccountText(Context context, View item) {
            super(item);
            mIvImage = (ImageView) item.findViewById(R.id.image_account_adapter);
            mTextView = (TextView) item.findViewById(R.id.text_account_adapter);
        }

    }

    // 1, 自己新建ViewHolder, 第一个上场
    public static class CustomHolder extends RecyclerView.ViewHolder {

        /**
         * Text and image views of a mode 1 row, found once in the constructor so binding can set
         * them directly.
         */
        TextView mTVString;
        ImageView mIvImage;

        public CustomHolder(Context context, View item) {

            super(item);

            mTVString = (TextView) item.findViewById(R.id.text_home_recycler);
            mIvImage = (ImageView) item.findViewById(R.id.image_home_recycler);

        }

    }

    /**
     * Shows a connecting dialog, then posts a signed "version_isAlive" request with an empty JSON
     * body, token "null" and user id "0". A reply with code 1 shows a success dialog for one
     * second. Any other code, and any transport failure, closes the loading dialog and shows the
     * entry prompt.
     */
    public void getJudge() {

        // On later calls getStringShow resets the message of the existing dialog before it is
        // shown again.
        if (null == mUploadDialog) {
            mUploadDialog = new UploadDialog(mContext, "连接中");
            mUploadDialog.show();
        } else {
            mUploadDialog.getStringShow("连接中");
            mUploadDialog.show();
        }

        String stringJson = "{}";
        // This single timestamp is passed to both getSign and getMapNew, so the signature and the
        // request map carry the same time.
        long time = StringUtil.getStringUtilNew().getTimeCurrent();
        String sign = StringUtil.getStringUtilNew().getSign("version_isAlive",
                stringJson, "null", "0", time);

        Map<String, Object> map = StringUtil.getStringUtilNew().getMapNew(stringJson, "null",
                "0", "version_isAlive", sign, time);

        // 获取时间
        String timeData = StringUtil.getStringUtilNew().getTimeInstance();

        LogUtil.eE("", timeData);

        mLogger.info("深大联网...判断网络是否可用--->" + "stringJson--" + stringJson
        + "fwqhttp://203.0.113.1:8080/wifi/TransferServlet");
        GreenTreeNetworkUtil.getInstance().doPost("http://203.0.113.1:8080/wifi/TransferServlet", 500, map,
                new RequestDataCallback() {

                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);

                            mLogger.info("判断网络是否可用--->" + "String--" + response);
                            // Only code 1 counts as a usable network.
                            if (jsonObject.getInt("code") == 1) {

                                mUploadDialog.dismiss();

                                RetunDialog retunDialog = new RetunDialog(mContext,
                                        "", 5, true);
                                retunDialog.show();

                                // The shared handler closes the success dialog after 1000 ms;
                                // retunDialog is never reassigned, so the Runnable can capture it.
                                HomeUtil.getHemeUtilNew().getHandlerNew().postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                retunDialog.dismiss();
                                            }
                                        }, 1000);

                            } else {
                                // Any other code means the network is not usable: same as a failure.
                                mUploadDialog.dismiss();
                                new EntryPromptDialog(mContext, "ENTRY", "").show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Throwable error) {

                        mLogger.info("判断网络是否可用--->结果是———不可用");
                        mUploadDialog.dismiss();
                        EntryPromptDialog entryPromptDialog = new EntryPromptDialog(mContext,
                                "ENTRY", "");
                        entryPromptDialog.show();

                    }
                });

    }

}
