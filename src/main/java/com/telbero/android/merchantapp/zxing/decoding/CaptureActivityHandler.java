/*
 * Messages travel in a loop. A preview frame goes to the decode thread as DECODE, and the decode
 * thread answers here with DECODE_SUCCEEDED or DECODE_FAILED. A failure asks for the next frame,
 * while a success moves state out of PREVIEW and so stops both the frame loop and the focus loop.
 * The state field guards every re-request, so once quit() sets DONE no new frame or focus request
 * is made.
 */
package com.telbero.android.merchantapp.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.telbero.android.merchantapp.zxing.camera.CameraManager;
import com.telbero.android.merchantapp.zxing.tools.ScanHandler;

import java.util.Vector;

/**
 * Runs the scan on the main thread's side: starts the preview, feeds frames to the decode thread
 * until one decodes, keeps the camera focusing, and hands the result to the screen.
 */
public final class CaptureActivityHandler extends Handler {

    static final int DECODE = 1;
    static final int DECODE_SUCCEEDED = 2;
    static final int DECODE_FAILED = 3;
    static final int AUTO_FOCUS = 4;
    static final int QUIT = 5;
    static final String BARCODE_BITMAP = "barcode_bitmap";

    private enum State { PREVIEW, SUCCESS, DONE }

    private final ScanHandler scanHandler;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureActivityHandler(ScanHandler scanHandler, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread
        // constructs the handler.
        super(Looper.getMainLooper());
        this.scanHandler = scanHandler;
        decodeThread = new DecodeThread(this, decodeFormats, characterSet);
        decodeThread.start();
        // Starting in SUCCESS is what lets restartPreviewAndDecode pass its guard and switch to
        // PREVIEW.
        state = State.SUCCESS;
        // The preview must be running first, because requestPreviewFrame and requestAutoFocus
        // return early while the camera is not previewing.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                state = State.SUCCESS;
                // The decode thread puts the thumbnail of the decoded area in the message Bundle
                // under BARCODE_BITMAP.
                Bitmap barcode = message.getData() == null ? null : (Bitmap) message.getData().getParcelable(BARCODE_BITMAP);
                scanHandler.handleDecode((Result) message.obj, barcode);
                break;
            case DECODE_FAILED:
                if (state == State.PREVIEW) {
                    CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops the preview and the decode thread; no result arrives after this.
     */
    public void quit() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        // QUIT ends the decode thread's looper; the join then waits at most 500 ms, so the UI
        // thread is not held longer than that.
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops replies and delayed focus messages queued before the stop, so none of them reaches
        // scanHandler after quit.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            scanHandler.drawViewfinder();
        }
    }
}
