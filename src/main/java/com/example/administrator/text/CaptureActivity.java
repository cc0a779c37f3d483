/*
 * Lets the user pick an image through the system content picker, reads a QR code from it with
 * ZXing, and returns the text as the "result" extra with RESULT_OK. onClick starts the picker, and
 * onActivityResult checks the reply and calls decode. decode returns null on any failure, so the
 * screen stays open with a toast and the user can pick again.
 */
package com.example.administrator.text;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.BaseActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 扫一扫：从用户选的图片中识别二维码，识别结果以 "result" 返回
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that links the picker's reply back to onActivityResult.
     */
    private static final int PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        findViewById(R.id.image_capture_return).setOnClickListener(this);
        findViewById(R.id.text_capture_picture).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_capture_picture) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICTURE);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and replies without a uri are ignored without any message.
        if (requestCode == PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String result = decode(data.getData());
            if (result == null) {
                getToast(getString(R.string.capture_fail));
            } else {
                Intent intent = new Intent();
                intent.putExtra("result", result);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * @return 二维码内容，图片读不出或没有二维码时为null
     */
    private String decode(Uri uri) {
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            // An unreadable or non-image stream gives a null bitmap, which is handled below.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                return null;
            }
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // One ARGB int per pixel, read with row stride w. For example, a 1000x800 image needs
            // 800,000 ints, about 3.2 MB.
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            Map<DecodeHintType, Object> hints = new HashMap<>();
            // TRY_HARDER spends more time for better results on photos. The charset hint tells the
            // decoder how to read byte-mode text.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
            // HybridBinarizer turns luminance into black and white by local regions, which copes
            // with uneven lighting in photographs.
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
            return new QRCodeReader().decode(binaryBitmap, hints).getText();
        } catch (Exception e) {
            // The broad catch covers a missing QR code, format and checksum errors and IO errors
            // alike; all of them return null.
            getLogger().info("decode()--->识别二维码失败--" + e);
            return null;
        }
    }
}
