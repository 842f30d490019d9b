/*
 * Shows one message row and handles taps on it. bind stores the item and fills the icon, title,
 * content, time and unread dot, and onClick acts on that stored item, so a tap always refers to
 * the last bound message. A tap first posts a NotifyEvent on the default EventBus when the item's
 * read value is not 2. It then either opens a route for type 1 or shows the title and content in a
 * dialog.
 */
package com.telbero.android.merchantapp.msg.view.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.flutter.R;
import com.welnelin.telbero.common.JumpService;
import com.welnelin.telbero.common.RouteMapped;
import com.welnelin.telbero.common.util.ImageLoader;
import com.telbero.android.merchantapp.msg.event.NotifyEvent;
import com.telbero.android.merchantapp.msg.model.MessageItem;
import com.telbero.android.merchantapp.msg.util.IconUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class MessageItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ImageView iconView;
    private View unreadView;
    private TextView titleView;
    private TextView timeView;
    private TextView contentView;
    private MessageItem item;

    public MessageItemHolder(View itemView) {
        super(itemView);
        this.iconView = itemView.findViewById(R.id.iv_icon);
        this.unreadView = itemView.findViewById(R.id.view_unread);
        this.titleView = itemView.findViewById(R.id.tv_title);
        this.timeView = itemView.findViewById(R.id.tv_time);
        this.contentView = itemView.findViewById(R.id.tv_content);

        // The whole row is the click target; the holder is its own listener so it can reach the
        // bound item.
        itemView.setOnClickListener(this);
    }

    public void bind(MessageItem item) {
        this.item = item;
        // The fallback icon is written back into the model, so later binds of the same item skip
        // this lookup.
        if (TextUtils.isEmpty(item.getIcon())) {
            // Fall back to the default icon for the message type
            item.setIcon(IconUtils.getIcon(item.getType()));
        }

        if (!TextUtils.isEmpty(item.getIcon())) {
            ImageLoader.load(item.getIcon(), iconView);
        } else {
            // Resource id 0 leaves the view with no image, so a recycled holder does not keep the
            // previous row's icon.
            int res = 0;
            iconView.setImageResource(res);
        }
        titleView.setText(item.getTitle());
        // The dot shows only when read equals 1; GONE also removes it from the layout.
        unreadView.setVisibility(item.getRead() == 1 ? View.VISIBLE : View.GONE);
        contentView.setText(item.getContent());
        timeView.setText(this.item.getCreatedAt());
    }

    @Override
    public void onClick(View v) {
        // Any read value other than 2 posts event code 1002 carrying the message id, for
        // subscribers to handle.
        if (item.getRead() != 2) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", item.getId());
            EventBus.getDefault().post(new NotifyEvent(1002, params));
        }
        if (item.getType() == 1) {
            JumpService.handleUrl(RouteMapped.buildPath("/redeem-record"));
        } else {
            // The positive button has no listener, so it only closes the dialog.
            new AlertDialog.Builder(v.getContext())
                    .setTitle(item.getTitle())
                    .setMessage(item.getContent())
                    .setPositiveButton("确定", null)
                    .show();
        }
    }
}
