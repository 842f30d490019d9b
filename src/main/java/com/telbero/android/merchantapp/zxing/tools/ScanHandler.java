package com.telbero.android.merchantapp.zxing.tools;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.telbero.android.merchantapp.zxing.camera.view.ViewfinderView;
import com.telbero.android.merchantapp.zxing.decoding.CaptureActivityHandler;

/**
 * The screen that hosts a scanner: it owns the decode handler and the viewfinder and receives the
 * decoded result.
 */
public interface ScanHandler {

    CaptureActivityHandler getHandler();

    void handleDecode(Result result, Bitmap barcode);

    ViewfinderView getViewfinderView();

    void drawViewfinder();

    void setResult(int resultCode, Intent data);

    void finish();
}
