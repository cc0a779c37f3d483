/*
 * Loads the image named by the "pass_path" extra, scaled down so its longer side is at most 1024,
 * cuts out the centred square and shows it. On confirm, it writes the square as a JPEG to a fixed
 * file in app storage and returns that path as "result_path". A missing or undecodable path shows
 * a toast and closes the screen at once.
 */
package com.example.administrator.text;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像裁剪：从"pass_path"的图片中间截取正方形，确定后保存并以"result_path"返回
 */
public class ClipImageActivity extends BaseActivity {

    /**
     * The name is fixed, so each save overwrites the previous crop.
     */
    private static final String CLIP_FILE_NAME = "clip_head.jpg";
    // 解码时图片的最大边长
    private static final int MAX_SIZE = 1024;

    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        mBitmap = getSquare(getIntent().getStringExtra("pass_path"));
        if (mBitmap == null) {
            getToast("请重新选择图片");
            finish();
            // Returning stops onCreate from touching views after the screen has been told to
            // finish.
            return;
        }
        ((ImageView) findViewById(R.id.image_clip)).setImageBitmap(mBitmap);
        findViewById(R.id.text_clip_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.text_clip_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * 按比例缩小解码，截取中间的正方形
     */
    private Bitmap getSquare(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size until the longer side fits. For 3000x2000: 3000/1 and 3000/2 are
        // too large, 3000/4=750 fits, so sample is 4 and the bitmap is 750x500. If the bounds pass
        // failed, both sizes are -1 and sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // The side of the square is the shorter dimension. For 750x500 the side is 500, the x
        // offset is (750-500)/2=125 and the y offset is 0.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
    }

    private void save() {
        File file = new File(getFilesDir(), CLIP_FILE_NAME);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG quality is 90 out of 100. The crop is written at its decoded size, with no
            // further scaling.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            getToast("保存失败");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("result_path", file.getPath());
        setResult(RESULT_OK, intent);
        finish();
    }
}
