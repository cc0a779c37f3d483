/*
 * With site area 2, a signed-in user who taps go-online is sent to WeBinDingAccountActivity with
 * BINDING set to 00100. The test opens the page's QR dialog, decodes the shown bitmap with ZXing,
 * and lets polls time out for a while. It then signs in as a second user, who scans the decoded
 * text through getSessionId and authorises the request as 小明. The page that asked must then
 * finish.
 */
package view.diaLogView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.example.administrator.text.R;
import com.example.administrator.text.WeBinDingAccountActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import data.SharedPreferencesUtils;

import host.Device;
import host.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import util.HomeUtil;

/** Where a friend's leave is required, the user's QR code, scanned by a friend, lets the user on. */
@RunWith(RobolectricTestRunner.class)
public class QrcodeDialogTest {

    @Rule
    public final ServerRule mServer = new ServerRule();

    @Before
    public void setUp() {
        mServer.server.setSiteArea(2);
    }

    @Test
    public void friendScanningTheCodeLateEndsThePollInSuccess() throws Exception {
        Device.signIn("13800000001", "abc123");
        Device.tapGoOnline();
        Intent next = Device.nextStarted(10000);
        // 00100 is the BINDING value the test expects the go-online step to pass to the binding
        // page.
        assertEquals("00100", next.getStringExtra("BINDING"));
        WeBinDingAccountActivity page = Robolectric.buildActivity(WeBinDingAccountActivity.class, next).setup().get();
        page.findViewById(R.id.text_webinding_qrcode).performClick();
        QrcodeDialog dialog = (QrcodeDialog) Device.dialog();
        ImageView image = (ImageView) dialog.findViewById(R.id.image_qrcode);
        // The code image is set asynchronously, and the wait keeps getDrawable from returning null
        // below.
        assertTrue(Device.waitUntil(() -> image.getDrawable() != null, 5000));
        Bitmap code = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // RGBLuminanceSource needs the ARGB pixels as one array of width times height entries.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // The decoded text is what a friend's camera would read from the screen.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // Polls time out while nobody has scanned yet, and go on.
        Device.waitUntil(() -> false, 1500);

        // Switching the saved user to 13800000002 makes the scan come from the friend's account.
        Device.signIn("13800000002", "abc123");
        // After the sign-in above, the token read here is the friend's.
        HomeUtil.getHemeUtilNew().getSessionId(page, text, "2", (String) SharedPreferencesUtils.getParam(page, "token", ""));
        // 小明 is the name the friend's authorisation screen is completed with.
        assertTrue(Device.authorise(Device.nextStarted(2000), "小明"));

        // The poll's success closes the page that asked, a second after its "联网成功".
        assertTrue(Device.waitUntil(page::isFinishing, 10000));
    }
}
