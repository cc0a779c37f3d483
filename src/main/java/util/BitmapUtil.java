/*
 * Loads images into ImageViews through the application's shared Universal Image Loader, fetched
 * from MyApplication on every call. Apart from the singleton itself, the class keeps no state.
 */
package util;

import android.content.Context;
import android.widget.ImageView;

import com.example.administrator.text.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.MyApplication;

/**
 * 图片加载工具类（Universal Image Loader）
 */
public class BitmapUtil {

    private static BitmapUtil mBitmapUtil;

    /**
     * Lazily creates the shared instance; synchronized so concurrent first calls get the same one.
     */
    public static synchronized BitmapUtil newBitmap() {
        if (mBitmapUtil == null) {
            mBitmapUtil = new BitmapUtil();
        }
        return mBitmapUtil;
    }

    /**
     * 清除内存中的图片缓存
     */
    public void getClear() {
        // Only the memory cache is cleared; anything the loader keeps on disk is left alone.
        MyApplication.getApp().getImageLoader().clearMemoryCache();
    }

    /**
     * 首页轮播图片
     *
     * @param position 轮播图的位置
     */
    public void setBitmap(Context context, String url, ImageView imageView, int position) {
        LogUtil.eE("setBitmap", position + " " + url);
        // Banner images always use homepage_icon while loading and on failure, through the
        // default-options branch of showBitmap.
        showBitmap(context, url, imageView, R.mipmap.homepage_icon, null);
    }

    /**
     * @param resId   加载中、失败时显示的图片
     * @param options 为null时按resId生成
     */
    public void showBitmap(Context context, String url, ImageView imageView, int resId, DisplayImageOptions options) {
        if (options == null) {
            options = HomeUtil.getHemeUtilNew().getDisplayImageOptions(true, resId);
        }
        MyApplication.getApp().getImageLoader().displayImage(url, imageView, options);
    }
}
