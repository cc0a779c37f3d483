/*
 * Started service that downloads an update file on a new thread. The url extra is the source, and
 * the file goes to the filepath extra under the app's external files directory. When the download
 * ends, the result is posted to the main thread, which opens the installer for the file or shows a
 * failure toast. The service then stops for that start id. Binding returns null.
 */
package util.serviceUtil;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import util.GreenTreeNetworkUtil;
import util.JumpActivityUtils;
import util.LogUtil;

/**
 * 版本更新：在工作线程中把"url"下载到应用外部目录下的"filepath"，完成后打开安装界面
 */
public class UpdataService extends Service {

    /**
     * Handler on the main looper, so the worker thread can show toasts and start the installer on
     * the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent has no extras to read, so this start is stopped at once.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String url = intent.getStringExtra("url");
        final String ver = intent.getStringExtra("ver");
        final File file = new File(getExternalFilesDir(null), intent.getStringExtra("filepath"));
        Toast.makeText(this, "正在下载新版本" + ver, Toast.LENGTH_SHORT).show();
        // The download runs off the main thread because network and file I/O would block the UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = download(url, file);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            JumpActivityUtils.jumpInstallAPK(UpdataService.this, file);
                        } else {
                            Toast.makeText(UpdataService.this, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                        // Stopping with this start id lets a newer start request keep the service
                        // running.
                        stopSelf(startId);
                    }
                });
            }
        }).start();
        // Not sticky: if the process is killed, the download does not restart.
        return START_NOT_STICKY;
    }

    private boolean download(String url, File file) {
        try {
            // The url goes through GreenTreeNetworkUtil.getTarget before connecting, and connect
            // and read each time out after 15 seconds.
            HttpURLConnection connection = (HttpURLConnection) new URL(GreenTreeNetworkUtil.getTarget(url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200, including redirects, counts as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            LogUtil.eE("UpdataService", e.toString());
            return false;
        }
    }
}
