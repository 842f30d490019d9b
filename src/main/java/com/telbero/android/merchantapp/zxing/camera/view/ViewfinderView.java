/*
 * The view reads the framing rect from the CameraManager singleton on every draw, so nothing at
 * all is drawn until CameraManager.init has run and the rect exists. Four mask bands cover the
 * area around the frame. Then either the result bitmap is scaled into the frame, or eight short
 * bars mark the corners and a scan line steps down through the frame. Each animated draw schedules
 * a redraw of only the frame area 20 ms later, which keeps the line moving.
 */
package com.telbero.android.merchantapp.zxing.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.telbero.android.merchantapp.zxing.camera.CameraManager;

/**
 * Drawn over the camera preview: dims everything outside the framing rect, marks its corners and runs
 * a scan line through it; after a scan it shows the decoded code's image inside the rect.
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 20L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int CORNER_COLOR = 0xFFFF6600;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int cornerLength;
    private final int cornerWidth;
    private Bitmap resultBitmap;
    private int scanLineTop;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Corner bar length and thickness scale with screen density; at density 3 they are 48 and
        // 9 pixels.
        cornerLength = (int) (16 * density);
        cornerWidth = (int) (3 * density);
    }

    @Override
    public void onDraw(Canvas canvas) {
        CameraManager cameraManager = CameraManager.get();
        Rect frame = cameraManager == null ? null : cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setColor(MASK_COLOR);
        // The top, left, right and bottom bands are drawn in that order and meet the frame's edges
        // without covering the frame itself.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        if (resultBitmap != null) {
            // Returning here skips postInvalidateDelayed, so the view stays still while a result
            // is shown.
            canvas.drawBitmap(resultBitmap, null, frame, paint);
            return;
        }
        paint.setColor(CORNER_COLOR);
        // Each corner gets a horizontal and a vertical bar, cornerWidth thick and cornerLength
        // long, both starting at the frame's edge.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // Resets the line to the top once it has left the frame. An example is the first draw when
        // frame.top is above zero, since scanLineTop starts at 0.
        if (scanLineTop < frame.top || scanLineTop >= frame.bottom - cornerWidth) {
            scanLineTop = frame.top;
        }
        // The line advances cornerWidth per draw; with cornerWidth 9 and a 20 ms delay that is
        // about 450 pixels a second.
        scanLineTop += cornerWidth;
        paint.setColor(Color.argb(0xC0, 0xFF, 0x66, 0x00));
        // The line is inset by cornerWidth on each side and is cornerWidth / 2 + 1 tall, so at
        // cornerWidth 9 it is 5 pixels high.
        canvas.drawRect(frame.left + cornerWidth, scanLineTop, frame.right - cornerWidth, scanLineTop + cornerWidth / 2 + 1, paint);
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * Back to the live view: drops the shown result.
     */
    public void drawViewfinder() {
        resultBitmap = null;
        // invalidate restarts the animation loop, which stopped while the result branch was
        // drawing without posting a delayed redraw.
        invalidate();
    }

    /**
     * Shows the decoded code's image inside the framing rect until the next drawViewfinder().
     */
    public void drawResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }
}
