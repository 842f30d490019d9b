// Stand-in for AMap's MapView: a plain view in place of the native renderer; it draws the markers on a flat background.
package com.amap.api.maps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {

    private static final String STATE_CAMERA = "com.amap.api.maps.MapView.camera";

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GestureDetector gestures;
    private View infoWindow;
    private Marker infoWindowMarker;
    private Marker dragged;
    private boolean loaded;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(237, 234, 226));
        paint.setColor(Color.rgb(37, 132, 241));
        gestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                dragged = map.onLongPress(e.getX(), e.getY());
            }
        });
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] saved = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(STATE_CAMERA);
        if (saved != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(saved[0], saved[1]), (float) saved[2]));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDoubleArray(STATE_CAMERA, new double[]{camera.target.latitude, camera.target.longitude, camera.zoom});
    }

    /** Drawing happens only on invalidation, so there is nothing to resume or pause. */
    public void onResume() {
    }

    /**
     * Empty as well, whereas AMap's MapView pauses its map rendering when this is called.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }

    void setInfoWindow(View window, Marker marker) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindow = window;
        infoWindowMarker = marker;
        if (window != null) {
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow != null && infoWindowMarker.getPosition() != null) {
            PointF anchor = map.toScreen(infoWindowMarker.getPosition());
            int width = infoWindow.getMeasuredWidth();
            int height = infoWindow.getMeasuredHeight();
            int x = (int) anchor.x - width / 2;
            int y = (int) (anchor.y - 40 * getResources().getDisplayMetrics().density) - height;
            infoWindow.layout(x, y, x + width, y + height);
        }
        // The map counts as loaded once, posted after the first layout with non-zero width, while
        // AMap reports it only when its map has finished loading.
        if (!loaded && right > left) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    map.onLoaded();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition() == null) {
                continue;
            }
            PointF point = map.toScreen(marker.getPosition());
            Drawable icon = null;
            try {
                icon = marker.getIcon() == null ? null : getContext().getDrawable(marker.getIcon().getResourceId());
            } catch (Resources.NotFoundException ignored) {
            }
            if (icon != null && icon.getIntrinsicWidth() > 0) {
                int w = icon.getIntrinsicWidth();
                icon.setBounds((int) point.x - w / 2, (int) point.y - icon.getIntrinsicHeight(), (int) point.x + w / 2, (int) point.y);
                icon.draw(canvas);
            } else {
                // A marker with no icon, or one whose resource is not found, is drawn as a flat
                // dot of 8 dp radius here, while AMap draws its default pin.
                canvas.drawCircle(point.x, point.y, 8 * getResources().getDisplayMetrics().density, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragged == null) {
            return gestures.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            map.dragTo(dragged, event.getX(), event.getY());
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            Marker marker = dragged;
            dragged = null;
            map.endDrag(marker);
        }
        return true;
    }
}
