/*
 * Turns a text into a black-and-white QR code bitmap of the requested size and can stamp a logo in
 * its middle. createQRCode asks ZXing's QRCodeWriter for a BitMatrix using UTF-8 text,
 * error-correction level H and a one-module margin. It then copies each module into an ARGB pixel
 * array row by row and, when a logo is given, draws it on a Canvas over that bitmap.
 */
package zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成工具
 */
public class EncodingUtils {

    /**
     * @param content   二维码内容
     * @param widthPix  宽
     * @param heightPix 高
     * @param logoBm    中间的logo，可为null
     * @return 二维码图片，内容为空或生成失败时为null
     */
    public static Bitmap createQRCode(String content, int widthPix, int heightPix, Bitmap logoBm) {
        // Null or empty content returns null before any encoding is attempted.
        if (content == null || content.length() == 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H tolerates the most damage of the QR levels, so the code can still be read
            // with the logo covering its middle.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    // Index y * widthPix + x lays the rows end to end, which is the layout
                    // setPixels reads with stride widthPix; set modules become opaque black and
                    // the rest opaque white.
                    pixels[y * widthPix + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (logoBm != null) {
                // logo 占二维码宽度的五分之一，画在正中
                float scale = widthPix / 5f / logoBm.getWidth();
                Canvas canvas = new Canvas(bitmap);
                // Scaling about the bitmap's centre after centring the logo in unscaled
                // coordinates keeps it centred: for a 500 px code and a 200 px logo, scale is 0.5,
                // the logo spans 150..350 before scaling and 200..300 after, so it is 100 px wide.
                canvas.scale(scale, scale, widthPix / 2f, heightPix / 2f);
                canvas.drawBitmap(logoBm, (widthPix - logoBm.getWidth()) / 2f, (heightPix - logoBm.getHeight()) / 2f, null);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
