package com.telbero.android.merchantapp.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Holds the back camera while the scanner previews. The framing rect is a centred square of 3/4 of the
 * screen width, marginTop below the top of the preview; preview frames are handed to a handler one at
 * a time.
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;
    private final int marginTop;
    private Camera camera;
    private Rect framingRect;
    private boolean previewing;

    public static void init(Context context, int marginTop) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext(), marginTop);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context, int marginTop) {
        this.context = context;
        this.marginTop = marginTop;
    }

    /**
     * Opens the camera onto the surface. A device without any camera, or a camera that can't be
     * connected, throws RuntimeException; a device without a back camera throws IOException.
     */
    public void open(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        if (Camera.getNumberOfCameras() == 0) {
            throw new RuntimeException("no camera on this device");
        }
        Camera opened = Camera.open();
        if (opened == null) {
            throw new IOException("no back camera");
        }
        try {
            opened.setPreviewDisplay(holder);
            opened.setDisplayOrientation(90);
            Camera.Parameters parameters = opened.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                opened.setParameters(parameters);
            }
        } catch (IOException | RuntimeException e) {
            opened.release();
            throw e;
        }
        camera = opened;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /**
     * Stops the preview and releases the camera, so other apps can use it while the scanner is
     * closed.
     */
    public void stopPreview() {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        if (previewing) {
            camera.stopPreview();
            previewing = false;
        }
        camera.release();
        camera = null;
    }

    /**
     * Sends the next preview frame to handler as message (obj = the frame bytes, arg1/arg2 = width
     * and height).
     */
    public void requestPreviewFrame(final Handler handler, final int message) {
        if (camera == null || !previewing) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                if (handler != null && size != null) {
                    handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
                }
            }
        });
    }

    /**
     * Focuses once and then sends message to handler, which asks again after a pause.
     */
    public void requestAutoFocus(final Handler handler, final int message) {
        if (camera == null || !previewing) {
            return;
        }
        try {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(message, 1500L);
                    }
                }
            });
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The framing rect in the coordinates of a preview frame turned upright (previewWidth and
     * previewHeight are the upright frame's size); the preview view is the square of the screen
     * width.
     */
    public Rect getFramingRectInPreview(int previewWidth, int previewHeight) {
        Rect rect = getFramingRect();
        if (rect == null) {
            return null;
        }
        int view = context.getResources().getDisplayMetrics().widthPixels;
        return new Rect(rect.left * previewWidth / view, rect.top * previewHeight / view,
                Math.min(previewWidth, rect.right * previewWidth / view), Math.min(previewHeight, rect.bottom * previewHeight / view));
    }

    /**
     * The square on screen where a code must be placed, in the preview view's coordinates.
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            if (screenWidth <= 0) {
                return null;
            }
            int size = screenWidth * 3 / 4;
            int left = (screenWidth - size) / 2;
            framingRect = new Rect(left, marginTop, left + size, marginTop + size);
        }
        return framingRect;
    }
}
