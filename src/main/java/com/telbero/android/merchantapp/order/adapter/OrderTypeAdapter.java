/*
 * Binds each OrderType to a row showing its name, in orange when selected and grey otherwise, with
 * a divider after every row except the last.
 */
package com.telbero.android.merchantapp.order.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welnelin.flutter.R;
import com.telbero.android.merchantapp.order.entity.OrderType;

import java.util.List;

public class OrderTypeAdapter extends BaseQuickAdapter<OrderType, BaseViewHolder> {

    public OrderTypeAdapter(int layoutResId, @Nullable List<OrderType> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderType orderType) {
        TextView nameText = holder.getView(R.id.name);
        View divider = holder.getView(R.id.divider);

        nameText.setText(orderType.getName());
        if (orderType.isSelected()) {
            nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff6d00));
        } else {
            nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
        }
        // The holder's position is compared with the data size minus one. With four types, the row
        // at position 3 hides its divider and the rows at 0 to 2 show it.
        if (holder.getAdapterPosition() == getData().size() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }
}
