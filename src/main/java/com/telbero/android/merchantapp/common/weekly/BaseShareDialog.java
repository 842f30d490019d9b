/*
 * Shows a bottom-anchored, full-window popup whose layout and share icons come from a subclass. On
 * the first showDialog call the layout is inflated, then buildIcons produces the icon list and
 * setupContent wires the views, in that order, and the built popup is kept for reuse. The icon
 * list sits in a field that the inner ShareAdapter reads. A tap on an icon goes from the adapter's
 * view holder to an OnItemClickListener the subclass supplies.
 */
package com.telbero.android.merchantapp.common.weekly;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.flutter.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public abstract class BaseShareDialog {
    /**
     * Held softly so this object does not keep the activity reachable by itself; getActivity
     * returns null once the reference is cleared.
     */
    private SoftReference<Activity> activityRef;
    private PopupWindow popup;

    /**
     * Set from buildIcons and read by ShareAdapter for both the item count and binding.
     */
    private ArrayList<IconItem> items;

    protected BaseShareDialog(Activity activity) {
        this.activityRef = new SoftReference<>(activity);
    }

    protected Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public void showDialog(View view, String channels, @LayoutRes int layoutId) {
        // The popup is built only once; later calls reuse it, so a different channels string or
        // layout id passed then has no effect.
        if (popup == null) {
            if (activityRef == null) {
                return;
            }
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            View contentView = View.inflate(activity, layoutId, null);
            items = buildIcons(channels);
            // With no icons nothing is built and popup stays null, so the next call starts over.
            if (items == null || items.isEmpty()) {
                return;
            }
            // setupContent runs after buildIcons, so a subclass can size its views from the list
            // already in place.
            setupContent(contentView);
            popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            popup.setFocusable(true);            //此参数设置为true，PopipWindow会获取焦点。
            popup.setOutsideTouchable(true);         //允许响应外部点击
            popup.setBackgroundDrawable(new BitmapDrawable());   //设置背景
            //设置PopupWindow的frame的大小，宽高均铺满
            popup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            // These calls replace the WRAP_CONTENT size given to the constructor, so the popup
            // fills the whole window.
            popup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        }

        // Checked again because the activity may have gone away between the first show and a later
        // reuse of the popup.
        Activity current = getActivity();
        if (current == null || current.isFinishing()) {
            return;
        }

        // show the popup at the bottom
        if (popup != null && popup.isShowing()) {
            // A popup already on screen is dismissed first so it can be shown again at the bottom;
            // any error from the dismissal is dropped.
            try {
                popup.dismiss();
            } catch (Throwable e) {

            }
        }
        // popup is non-null here: every path that leaves it null has returned above.
        popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        try {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    protected abstract void setupContent(View contentView);

    /**
     * Turns a comma-separated channels string into the icons to show; a null or empty result makes
     * showDialog return without showing anything.
     */
    protected abstract ArrayList<IconItem> buildIcons(String channels);

    /**
     * One share target: id is what a subclass switches on when the icon is tapped, while iconRes
     * and label are what the grid cell shows.
     */
    public class IconItem {
        public int id;
        public String name;
        public String label;
        public String shareKey;
        public int iconRes;

        public IconItem(int id, String name, String label, int iconRes, String shareKey) {
            this.id = id;
            this.name = name;
            this.label = label;
            this.iconRes = iconRes;
            this.shareKey = shareKey;
        }
    }


    /**
     * Grid adapter over the outer items field, inflating one common_share_item cell per icon.
     */
    protected class ShareAdapter extends RecyclerView.Adapter {
        LayoutInflater inflater;
        OnItemClickListener listener;

        public ShareAdapter(Context context, OnItemClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        @NonNull
        public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.common_share_item, parent, false));
        }

        public void bindItem(ViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private IconItem item;
            private ImageView icon;
            private TextView title;

            public ViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv_icon);
                title = itemView.findViewById(R.id.tv_title);
                // The whole cell is the click target; the holder keeps its bound item so onClick
                // can pass it to the listener.
                itemView.setOnClickListener(this);
            }

            public void bind(IconItem item) {
                this.item = item;
                icon.setImageResource(item.iconRes);
                title.setText(item.label);
            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(IconItem item);
    }
}
