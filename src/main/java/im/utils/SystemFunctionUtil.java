/*
 * Starts the system camera or gallery for a result and turns the gallery's answer into a file
 * path. The caller supplies its own requestCode and matches it in onActivityResult. For the
 * camera, the photo lands in the File the caller supplied. For the gallery, the returned Intent
 * goes to getSystemAlbumPath.
 */
package im.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 调用系统功能：拍照、相册
 */
public class SystemFunctionUtil {

    private static SystemFunctionUtil mSystemFunctionUtil;

    private SystemFunctionUtil() {
    }

    public static synchronized SystemFunctionUtil getInstance() {
        if (mSystemFunctionUtil == null) {
            mSystemFunctionUtil = new SystemFunctionUtil();
        }
        return mSystemFunctionUtil;
    }

    /**
     * 调用系统相机，照片写入out
     */
    public void callSystemPhotograph(Activity activity, File out, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full image to out, so the caller reads that
        // file rather than the result Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 调用系统相册选图
     */
    public void callSystemAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 相册返回的Uri转为文件路径
     */
    public String getSystemAlbumPath(Activity activity, Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        // A file Uri already holds the path, so no query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        // Other Uris are looked up through the content resolver; a null cursor or an empty result
        // leaves path null, and an open cursor is always closed.
        Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
