/*
 * Binds an item's buy price, crossed-out list price, name and stock status into an existing
 * purchase bar and sends the buy button's clicks to the supplied listener. The constructor looks
 * up the child views by id and binds the first item at once; bindItem can be called later to show
 * another item in the same views.
 */
package com.telbero.android.merchantapp.item.preview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.tools.FormatterUtils;
import com.telbero.android.merchantapp.model.Item;

public class ItemBuyView {
    private Context context;
    private Item item;

    public View view;
    public Button btnBuy;
    public TextView tvPrice;
    public TextView tvOriginalPrice;
    public TextView tvName;
    public TextView tvStock;

    private View.OnClickListener clickListener;

    /**
     * When false, bindItem puts a small icon to the left of the stock text.
     */
    private boolean showIcon = false;

    public ItemBuyView(Context context, View view,
                       Item item, boolean showIcon, View.OnClickListener clickListener) {
        this.context = context;
        this.item = item;
        this.clickListener = clickListener;
        this.view = view;
        this.showIcon = showIcon;

        initViews();
    }


    public void initViews() {
        btnBuy = (Button) view.findViewById(R.id.btnBuy);
        tvPrice = (TextView) view.findViewById(R.id.buy_price);
        tvOriginalPrice = (TextView) view.findViewById(R.id.tvOriginalPrice);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvStock = (TextView) view.findViewById(R.id.tvStock);
        btnBuy.setOnClickListener(clickListener);
        bindItem(item);

    }

    public void bindItem(Item item) {
        // A null item leaves the previous item and texts unchanged.
        if (item == null) return;

        this.item = item;

        tvPrice.setText(FormatterUtils.formatPrice(item.getBuyPrice()));
        // Strike-through is added to the existing paint flags.
        tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvOriginalPrice.setText(FormatterUtils.formatPrice(item.listPrice));
        tvName.setText(item.name);

        if (!showIcon) {
            // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
            // set first.
            Drawable drawable = context.getResources().getDrawable(R.drawable.seckil_icon_small);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvStock.setCompoundDrawables(drawable, null, null, null);
        }
        tvStock.setText(item.stockStatus);
        // Every bind re-enables the button and resets its label, whatever state it was in before.
        btnBuy.setEnabled(true);
        btnBuy.setText(R.string.to_buy);
    }
}
