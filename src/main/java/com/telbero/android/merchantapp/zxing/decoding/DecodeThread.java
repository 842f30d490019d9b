/*
 * The thread runs its own Looper, and getHandler blocks callers on a latch until run() has created
 * the handler, so CaptureActivityHandler can ask for it right after start(). Each DECODE message
 * carries a frame, with arg1 as its width and arg2 as its height. decode rotates the frame, crops
 * it to CameraManager's framing rect, and replies to the capture handler with DECODE_SUCCEEDED
 * plus a thumbnail, or with DECODE_FAILED. QUIT stops the loop and lets run() return.
 */
package com.telbero.android.merchantapp.zxing.decoding;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.telbero.android.merchantapp.zxing.camera.CameraManager;

import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Decodes preview frames off the main thread: each frame is turned upright, cut to the framing rect
 * and read as a QR or 1D code.
 */
final class DecodeThread extends Thread {

    private final CaptureActivityHandler captureHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final CountDownLatch ready = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(CaptureActivityHandler captureHandler, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.captureHandler = captureHandler;
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        // Null or empty formats fall back to QR plus common 1D formats, and POSSIBLE_FORMATS
        // restricts the reader to whichever set is used.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<>(EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                    BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39));
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // Hints are set once here, and decodeWithState reuses them for every frame.
        reader.setHints(hints);
    }

    Handler getHandler() {
        try {
            // Waits until run() has counted down, so the handler is already assigned. An interrupt
            // ends the wait early and restores the flag, and the handler may then still be null.
            ready.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        // Looper.prepare must come before new Handler(), which binds to the current thread's
        // looper.
        Looper.prepare();
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == CaptureActivityHandler.DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == CaptureActivityHandler.QUIT) {
                    Looper.myLooper().quit();
                }
            }
        };
        // Counting down only after handler is assigned makes it visible to threads waiting in
        // getHandler.
        ready.countDown();
        Looper.loop();
    }

    private void decode(byte[] data, int width, int height) {
        // The camera delivers landscape frames; turn them upright to match the portrait screen.
        byte[] upright = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixel (x, y) of the width-by-height frame goes to row x, column height - y - 1
                // of the upright frame. With width 4 and height 3, pixel (1, 0) lands at index
                // 1*3+3-0-1 = 5. Only the first width*height bytes are rotated, and the rest of
                // the copy stays zero.
                upright[x * height + height - y - 1] = data[y * width + x];
            }
        }
        Result result = null;
        PlanarYUVLuminanceSource source = null;
        // Width and height are swapped because the upright frame is height pixels wide and width
        // pixels tall.
        Rect rect = CameraManager.get().getFramingRectInPreview(height, width);
        if (rect != null && rect.width() > 0 && rect.height() > 0) {
            // The source crops the upright luminance to the rect, and the last argument false
            // means it is not reversed horizontally.
            source = new PlanarYUVLuminanceSource(upright, height, width, rect.left, rect.top, rect.width(), rect.height(), false);
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException ignored) {
            } finally {
                // reset runs whether or not the read succeeded, so each frame starts from a fresh
                // reader state.
                reader.reset();
            }
        }
        if (result != null) {
            Message message = Message.obtain(captureHandler, CaptureActivityHandler.DECODE_SUCCEEDED, result);
            Bundle bundle = new Bundle();
            // The thumbnail is rendered from the cropped source, so it shows only the framing
            // rect's content. source is non-null here, since result can only be set after source
            // is built.
            bundle.putParcelable(CaptureActivityHandler.BARCODE_BITMAP, Bitmap.createBitmap(source.renderThumbnail(),
                    source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message.obtain(captureHandler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
        }
    }
}
