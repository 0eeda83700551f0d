/*
 * Grabs one frame from CameraFeed as soon as the activity is created, tries to read a QR code from
 * it with ZXing, and finishes straight away with either the decoded text or a cancel result. There
 * is no preview and no retry; that single frame decides the outcome.
 */
package com.zenvafen.backend.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫描二维码：识别出的文本放在 "result" 里返回，结果码 111（调用者的 REQUEST_CODE）
 */
public class CaptureActivity extends Activity {
    public static final int RESULT_CODE = 111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = decode(CameraFeed.takeFrame());
        if (text == null) {
            Toast.makeText(this, "未识别到二维码", Toast.LENGTH_LONG).show();
            // RESULT_CANCELED is set without an Intent, so the caller's onActivityResult receives
            // null data after the Toast.
            setResult(RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            intent.putExtra("result", text);
            setResult(RESULT_CODE, intent);
        }
        finish();
    }

    private static String decode(Bitmap frame) {
        if (frame == null) {
            return null;
        }
        // getPixels copies the whole frame as one packed ARGB int per pixel, row by row with a
        // stride equal to the width. RGBLuminanceSource turns these into grey levels for the
        // binarizer.
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(frame.getWidth(), frame.getHeight(), pixels))));
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }
}
