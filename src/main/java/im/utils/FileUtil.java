/*
 * Storage helpers behind a lazily created singleton. One picks a root folder, falling back to the
 * app's internal files folder when external storage is not mounted; the other creates a file,
 * making its folders on demand.
 */
package im.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtil {

    private static FileUtil mFileUtil;

    private FileUtil() {
    }

    public static synchronized FileUtil getInstance() {
        if (mFileUtil == null) {
            mFileUtil = new FileUtil();
        }
        return mFileUtil;
    }

    /**
     * SD卡根目录，没有挂载SD卡时用应用的文件目录
     */
    public String getSdCardAbsolutePath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * 在目录dir下新建文件name(目录不存在时先建目录)
     */
    public File newFile(String dir, String name) throws IOException {
        File folder = new File(dir);
        // mkdirs is attempted only when the folder is missing, and its failure becomes an
        // IOException, so the caller learns the folder could not be made.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("mkdirs failed: " + dir);
        }
        File file = new File(folder, name);
        // An existing file is returned as it is, with its contents kept.
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }
}
