/*
 * Static helpers that open the app's screens and services. Each builds an explicit Intent, puts
 * the caller's values under fixed extra keys that the target must read with the same spelling, and
 * starts it. Helpers that call finish or startActivityForResult cast the Context to Activity, so
 * they need an Activity or throw ClassCastException. Results come back to the caller's
 * onActivityResult under request code 0, 1 or 2, or under a code the caller chooses for cropping;
 * code 1 is used by both the account list and the scanner.
 */
package util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.example.administrator.text.AccountListActivity;
import com.example.administrator.text.AppointTimeActivity;
import com.example.administrator.text.AuthorizationActivity;
import com.example.administrator.text.CaptureActivity;
import com.example.administrator.text.ChargeMoneyActivity;
import com.example.administrator.text.ClipImageActivity;
import com.example.administrator.text.CooperationActivity;
import com.example.administrator.text.EntryActivity;
import com.example.administrator.text.EntryPromptActivity;
import com.example.administrator.text.FeedbackActivity;
import com.example.administrator.text.HomeActivity;
import com.example.administrator.text.ModifyInformationActivity;
import com.example.administrator.text.PingActivity;
import com.example.administrator.text.RelieveBinDingActivity;
import com.example.administrator.text.VideoMonitorActivity;
import com.example.administrator.text.WeBinDingAccountActivity;
import com.example.administrator.text.WeWiFiAccountActivity;
import com.example.administrator.text.WebViewActivity;
import com.example.administrator.text.WebshipActivity;
import com.example.administrator.text.wxapi.TextActivity;

import im.utils.JumpToOtherPage;

import java.io.File;

import util.serviceUtil.UpdataService;

/**
 * 跳转的类,传参封装
 */
public class JumpActivityUtils {

    /**
     * 跳转登录注册页
     */
    public static void jumEntrt(Context context) {
        // Plain start with no extras; the caller stays on the back stack.
        Intent intent = new Intent(context, EntryActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转登录注册页
     */
    public static void jumEntrtPrompt(Context context) {
        Intent intent = new Intent(context, EntryPromptActivity.class);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * 跳转授权页
     *
     * @param context
     * @param type
     * @param sessionid
     */
    public static void jumAuthorization(Context context, String type, String sessionid) {
        Intent intent = new Intent(context, AuthorizationActivity.class);
        // The keys 'type' and 'sessionid' must match what the authorization screen reads.
        intent.putExtra("type", type);
        intent.putExtra("sessionid", sessionid);
        context.startActivity(intent);
    }

    /**
     * 跳转账户列表
     */
    public static void jumAccountList(Context context) {
        // Request code 1, the same code jumpZXing uses.
        Intent intent = new Intent(context, AccountListActivity.class);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    /**
     * 跳转到首页
     */
    public static void jumpHome(Context context, String home) {
        Intent it = new Intent(context, HomeActivity.class);
        it.putExtra("home", home);
        context.startActivity(it);
    }

    /**
     * 跳转ping
     */
    public static void jumpPing(Context context) {
        Intent intent = new Intent(context, PingActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转我的WiFi账号
     */
    public static void jumpWeWiFiAccount(Context context, String account) {
        Intent intent = new Intent(context, WeWiFiAccountActivity.class);
        intent.putExtra("account", account);
        context.startActivity(intent);
    }

    /**
     * 跳转修改信息页
     */
    public static void jumpModifypassword(Context context, String type) {
        // Request code 0 identifies the result of the edit screen.
        Intent intent = new Intent(context, ModifyInformationActivity.class);
        intent.putExtra("type", type);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    /**
     * 跳转合作公司
     */
    public static void jumpCooperation(Context context) {
        Intent intent = new Intent(context, CooperationActivity.class);
        context.startActivity(intent);
    }

    /**
     * 调转截图
     */
    public static void jumpCropImageActivity(Context context, String path, String pathKey, int requestCode) {
        Intent intent = new Intent(context, ClipImageActivity.class);
        // The extra key comes from the caller, so the caller and the crop screen must agree on it;
        // the result arrives under the given requestCode.
        intent.putExtra(pathKey, path);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转我的绑定账号
     */
    public static void jumpWeBinDingPhone(Context context, String banding, String taocan, String shouQuan, String type) {
        Intent intent = new Intent(context, WeBinDingAccountActivity.class);
        // These keys are upper case and spelled exactly as written, including TYPR; extra keys are
        // case-sensitive, so the receiver must use the same strings.
        intent.putExtra("BINDING", banding);
        intent.putExtra("PACKAGE", taocan);
        intent.putExtra("PAUTHORIZATION", shouQuan);
        intent.putExtra("TYPR", type);
        context.startActivity(intent);
    }

    /**
     * 跳转解除绑定
     */
    public static void jumpRelieveDing(Context context, String banding, String bindingid) {
        Intent intent = new Intent(context, RelieveBinDingActivity.class);
        // Here the key is 'binDing', not the 'BINDING' used for the bound-account screen.
        intent.putExtra("binDing", banding);
        intent.putExtra("bindingid", bindingid);
        context.startActivity(intent);
    }

    /**
     * 跳转反馈页
     */
    public static void jumpAbout(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转zxing
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void jumpZXing(Context context) {
        // @TargetApi only silences lint and adds no runtime version check; request code 1 is the
        // same as for the account list.
        Intent it = new Intent();
        it.setClass(context, CaptureActivity.class);
        ((Activity) context).startActivityForResult(it, 1);
    }

    /**
     * 跳转预约时间
     */
    public static void jumpAppointTime(Context context) {
        // Request code 2 for the appointment time result.
        Intent intent = new Intent(context, AppointTimeActivity.class);
        ((Activity) context).startActivityForResult(intent, 2);
    }

    /**
     * 跳转充值话费和流量
     */
    public static void jumpChargeMoney(Context context) {
        Intent intent = new Intent(context, ChargeMoneyActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转WebView
     */
    public static void jumpWebView(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // This screen reads 'url' and 'title', while jumpWebshipoView uses 'stringurl' and
        // 'stringtitle' instead.
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void jumpPay(Context context) {
    }

    public static void jumpInstallAPK(Service service, File file) {
        Intent intents = new Intent();
        intents.setAction(Intent.ACTION_VIEW);
        intents.addCategory(Intent.CATEGORY_DEFAULT);
        intents.setType("application/vnd.android.package-archive");
        intents.setData(Uri.fromFile(file));
        // setData and setType each clear the other, so this combined call is the one that leaves
        // both the file uri and the package MIME type set.
        intents.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // A Service has no task of its own, so the new-task flag is needed to start an activity
        // from it.
        intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intents);
    }

    public static void jumpInstallLocalAPK(Context context, String filePath) {
        // Unlike jumpInstallAPK, no new-task flag is added, so the context should be one that can
        // start activities directly, such as an Activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 跳转WebView
     */
    public static void jumpWebshipoView(Context context, String url, String title) {
        Intent intent = new Intent(context, WebshipActivity.class);
        intent.putExtra("stringurl", url);
        intent.putExtra("stringtitle", title);
        context.startActivity(intent);
    }

    /**
     * 开启服务
     */
    public static void jumpUpdataService(Context context, String url, String ver, String fileName) {
        Intent service = new Intent(context, UpdataService.class);
        // The file name travels under 'filepath', next to the download url and the version.
        service.putExtra("url", url);
        service.putExtra("ver", ver);
        service.putExtra("filepath", fileName);
        context.startService(service);
    }

    /**
     * 视频监控
     */
    public static void jumpVideoMonitor(Context context) {
        Intent intent = new Intent(context, VideoMonitorActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转TextActivity
     */
    public static void jumpText(Context context, String image, String url, String text) {
        Intent intent = new Intent(context, TextActivity.class);
        // Three string extras, image, url and text, for the target screen.
        intent.putExtra("image", image);
        intent.putExtra("url", url);
        intent.putExtra("text", text);
        context.startActivity(intent);
    }

    /**
     * 跳转视频App
     */
    public static void jumpVideo(Context context, String key, String val) {
        LogUtil.eE("", val);
        // Checks first that the package is installed; otherwise getLaunchIntentForPackage returns
        // null and putExtra on it would throw.
        if (StringUtil.getStringUtilNew().isAppInstall(context, "com.sewise.demo.livevideo")) {
            Intent intents = context.getPackageManager().getLaunchIntentForPackage("com.sewise.demo.livevideo");
            // The caller's key and value pass straight through to the other app.
            intents.putExtra(key, val);
            context.startActivity(intents);
        } else {
            // When the package is not installed, only a short toast is shown and nothing starts.
            Toast.makeText(context, "请安装对应的app", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 添加好友
     */
    public static void jumpFriends(Context context) {
        // Hands off to JumpToOtherPage, which builds this navigation itself.
        JumpToOtherPage.jumpToSearchAddFriendsActivity(context);
    }

}
