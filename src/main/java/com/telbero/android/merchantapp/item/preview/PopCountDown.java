/*
 * A non-focusable popup that shows a price and a time, refreshed through updateView. The
 * constructor inflates the content, measures it without limits and lets the window wrap it.
 * getPopWidth and getPopHeight report the content size so a caller can place the popup, using the
 * laid-out size once there is one and a fresh measurement before that.
 */
package com.telbero.android.merchantapp.item.preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telbero.android.merchantapp.R;

public class PopCountDown extends PopupWindow {

    private Context context;

    private TextView tvPrice;
    private TextView tvTime;

    public PopCountDown(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_count_down, null);
        setContentView(view);
        // Measured at once so the content has measured dimensions before the popup is first shown.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        tvTime = (TextView) view.findViewById(R.id.tvTime);

        // Not focusable, so key input stays with the window underneath; outside touchable, so
        // touches outside the popup are reported to it.
        setFocusable(false);
        setOutsideTouchable(true);

    }

    public int getPopWidth() {
        // Once laid out, the real width is used. Before that, the content is measured and its
        // measured width is used.
        int width = this.getContentView().getWidth();
        if (width > 0) {
            return width;
        }
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        this.getContentView().measure(w, h);
        return this.getContentView().getMeasuredWidth();
    }

    public int getPopHeight() {
        // As with the width, the measured height is used before layout.
        int height = this.getContentView().getHeight();
        if (height > 0) {
            return height;
        }
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        this.getContentView().measure(w, h);
        return this.getContentView().getMeasuredHeight();
    }


    /**
     * Sets both labels exactly as given, with no formatting.
     */
    public void updateView(String price, String time) {
        this.tvPrice.setText(price);
        this.tvTime.setText(time);
    }
}
