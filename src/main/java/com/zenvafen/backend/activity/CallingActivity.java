package com.zenvafen.backend.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * 条形码扫描页：IntentIntegrator.setCaptureActivity 所用的扫描界面，扫描结果由
 * IntentIntegrator.parseActivityResult 在调用方读取。
 */
public class CallingActivity extends CaptureActivity {
}
