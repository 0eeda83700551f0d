/*
 * Hosts a barcode scanner screen built on zxing-android-embedded's CaptureManager and
 * DecoratedBarcodeView, and forwards the lifecycle, permission and key events to them. When a code
 * is decoded, the result intent carries the library's standard extras plus the scanned text under
 * "data". It is returned as RESULT_OK and the screen closes.
 */
package com.zenvafen.backend.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * 条形码扫描页：IntentIntegrator.setCaptureActivity 所用的扫描界面（zxing-android-embedded 的
 * CaptureManager 与扫描视图）。扫描到的文本除库的结果字段外，也放在调用方读取的 "data" 里返回。
 */
public class CallingActivity extends Activity {
    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.google.zxing.client.android.R.layout.zxing_capture);
        barcodeScannerView = (DecoratedBarcodeView) findViewById(com.google.zxing.client.android.R.id.zxing_barcode_scanner);
        // Overrides returnResult so that "data" is added to the library's result intent before it
        // is returned; no image path is passed.
        capture = new CaptureManager(this, barcodeScannerView) {
            @Override
            protected void returnResult(BarcodeResult rawResult) {
                Intent intent = CaptureManager.resultIntent(rawResult, null);
                intent.putExtra("data", rawResult.getText());
                setResult(RESULT_OK, intent);
                finish();
            }
        };
        // Must come before decode so that the scan options from the launching intent and any saved
        // state take effect.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera preview resumes and pauses together with the activity through these forwards.
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission result goes only to the capture manager, which handles the camera
        // permission it requested.
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the first chance to consume the key; only keys it does not handle
        // reach the default handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
