/*
 * Avatar dialog. It shows the local portrait file when Url holds a path, and otherwise loads the
 * image URL through the given ImageLoader. Its two buttons start a gallery pick (code 1) or a
 * camera capture into clip_temp.jpg on external storage (code 2) from the host Activity and then
 * close. The results arrive in that Activity's onActivityResult.
 */
package view.diaLogView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.example.administrator.text.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import util.HomeUtil;
import util.Url;

/**
 * 头像大图：显示当前头像，可从相册选择（requestCode 1）或拍照（requestCode 2，写入 外部存储/clip_temp.jpg），
 * 结果回到宿主Activity的onActivityResult
 */
public class WeAccountShowImageDialog extends Dialog {

    private static final String IMAGE_FILE_NAME = "clip_temp.jpg";
    private static final int GALLERY = 1;
    private static final int CAMERA = 2;

    private Activity mActivity;
    private String mImageUrl;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    /**
     * @param options 为null时使用默认头像作为占位图
     */
    public WeAccountShowImageDialog(Context context, String imageUrl, ImageLoader imageLoader, DisplayImageOptions options) {
        super(context, R.style.upoad_dialog);
        // The context must be an Activity, because results are requested through it; any other
        // context fails this cast.
        mActivity = (Activity) context;
        mImageUrl = imageUrl;
        mImageLoader = imageLoader;
        mOptions = options;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weaccount_showimage_dialog);
        ImageView imageView = (ImageView) findViewById(R.id.image_showimage_head);
        // 本地裁剪过的头像优先
        if (Url.getUrlNew().getWE_PORTRAIT().equals("")) {
            if (mOptions == null) {
                // Options are built only when none were given, with the weaccount_head image.
                mOptions = HomeUtil.getHemeUtilNew().getDisplayImageOptions(true, R.mipmap.weaccount_head);
            }
            mImageLoader.displayImage(mImageUrl, imageView, mOptions);
        } else {
            // The local file is decoded at full size on the UI thread.
            imageView.setImageBitmap(BitmapFactory.decodeFile(Url.getUrlNew().getWE_PORTRAIT()));
        }
        findViewById(R.id.text_showimage_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Requested from the Activity rather than the dialog, since a Dialog cannot
                // receive activity results.
                mActivity.startActivityForResult(intent, GALLERY);
                dismiss();
            }
        });
        findViewById(R.id.text_showimage_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
                // With EXTRA_OUTPUT set, the camera app writes the photo to this file.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                mActivity.startActivityForResult(intent, CAMERA);
                // Closing right after starting leaves the result handling to the Activity.
                dismiss();
            }
        });
        findViewById(R.id.text_showimage_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
