/*
 * Binds each Order to a settlement order row. It shows the icon, a status coloured by its text,
 * the order id, the item name, one or two time lines with an optional branch name, and the
 * settlement amount formatted as yuan.
 */
package com.telbero.android.merchantapp.order.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welnelin.flutter.R;
import com.welnelin.telbero.common.widget.SimpleImageView;
import com.telbero.android.merchantapp.order.entity.OrderEntity.Order;

import java.math.BigDecimal;
import java.util.List;

public class OrderListAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {

    public OrderListAdapter(List<Order> orders) {
        super(R.layout.view_item_settle_order, orders);
    }

    @Override
    protected void convert(BaseViewHolder holder, Order order) {
        SimpleImageView settleOrderIcon = holder.getView(R.id.icon);
        TextView orderTitle = holder.getView(R.id.order_title);
        TextView orderStatus = holder.getView(R.id.order_status);
        TextView orderId = holder.getView(R.id.order_id);
        TextView orderTime = holder.getView(R.id.order_time);
        TextView orderTime1 = holder.getView(R.id.order_time_1);
        TextView orderPrice = holder.getView(R.id.order_price);
        TextView branchName = holder.getView(R.id.branch_name);

        settleOrderIcon.setImageURI(Uri.parse(order.getIcon()));

        // The colour is chosen by comparing the server's status text with the localized "to be
        // settled" string. A match is shown in amber. Any other text, including different wording
        // for the same state, is shown in grey.
        if (getContext().getString(R.string.order_status_to_be_settle).equals(order.getSettleStatusText())) {
            orderStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ffbf00));
        } else {
            orderStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
        }
        orderStatus.setText(order.getSettleStatusText());
        orderId.setText("订单号："+ order.getOrderId());
        orderTitle.setText(order.getItemName());
        // Two or more time entries show the first two time lines and the branch name. Otherwise both
        // are hidden and the first time line shows the single entry, or nothing when there is none.
        if (order.getTimeText().size() >= 2){
            orderTime1.setVisibility(View.VISIBLE);
            branchName.setVisibility(View.VISIBLE);
            branchName.setText(order.getBranchName());
            orderTime.setText(order.getTimeText().get(0));
            orderTime1.setText(order.getTimeText().get(1));
        } else {
            branchName.setVisibility(View.GONE);
            orderTime1.setVisibility(View.GONE);
            orderTime.setText(order.getTimeText().isEmpty() ? "" : order.getTimeText().get(0));
        }
        // The amount is divided by 100 and rounded half-up to two decimals. For example, 12345
        // becomes ￥123.45 and 5 becomes ￥0.05.
        orderPrice.setText("￥" + new BigDecimal(order.getSettlementMoney()).divide(new BigDecimal(100), 2,
                BigDecimal.ROUND_HALF_UP));
    }
}
