/*
 * Builds the views that show an item's purchase rules and usage tips, and flattens the same data
 * into text. fillRules inflates the rules layout into a container, adds one bulleted line per
 * tipsArray entry, fills the icon tips panel through fillTipsRow and sets the free-text tips.
 * fillTips is a plainer variant that lays the four ItemTips values out as inflated text chips in
 * rows. buildTipsText and joinTipsArray produce comma-joined strings from the same data. Both
 * public fillers clear their container before adding, so repeated calls replace the content.
 */
package com.telbero.android.merchantapp.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.model.Item;
import com.telbero.android.merchantapp.model.ItemTips;

import java.util.ArrayList;
import java.util.List;

/**
 * 团购规则显示及使用帮助业务逻辑类
 */
public class RulesViewUtils {

    /**
     * Does nothing, not even clearing, when item or rootView is null. The inflated view is
     * attached to rootView only at the end, after all its parts are filled.
     */
    public static void fillRules(final ViewGroup rootView, final Item item, final boolean countDown){
        if(null == item || null == rootView){
            return;
        }
        if (rootView.getChildCount() > 0) {
            rootView.removeAllViews();
        }

        final Context context = rootView.getContext();
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_item_rules, null);
        final TextView tips = (TextView) view.findViewById(R.id.tips);
        final LinearLayout tipsArray = (LinearLayout) view.findViewById(R.id.tips_array);

        final LinearLayout.LayoutParams bulletParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bulletParams.setMargins(0,
                context.getResources().getDimensionPixelSize(R.dimen.space_tooling),
                0,
                0);
        String[] hints = item.tipsArray;
        // With no hints the bullet list is hidden; otherwise each hint becomes a bullet line with
        // a top spacing margin.
        if (null == hints || hints.length == 0) {
            tipsArray.setVisibility(View.GONE);
        } else  {
            for(int i = 0; i < hints.length; i++){
                final TextView bullet = createBulletTipView(context, hints[i]);
                tipsArray.addView(bullet, bulletParams);
            }
        }
        // Called as a non-product page with rightView true, so the redeem-period tip shows
        // whenever it is non-empty and the row split depends only on needSplitLine().
        fillTipsRow((LinearLayout) view.findViewById(R.id.tips_panel), item.itemTips, countDown, false, true);

        // Null or empty tips leave whatever text the layout itself defines.
        if(!TextUtils.isEmpty(item.tips)){
            tips.setText(item.tips);
        }
        rootView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Clears rootView even when itemTips is null. Tips are added in this order: redeem period (its
     * count-down form when countDown is set), booking, refund type, take-out. Each tip carries a
     * left margin.
     */
    public static void fillTips(final LinearLayout rootView, final ItemTips itemTips,
            final boolean countDown) {
        rootView.removeAllViews();
        if (null == itemTips) {
            return;
        }
        final Context context = rootView.getContext();

        LinearLayout tipRows = createRow(context);
        rootView.addView(tipRows);
        TextView tip;

        int lineSpaceing = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.space_small);
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipParams.setMargins(lineSpaceing, 0, 0, 0);

        String refund = countDown ? itemTips.getRedeemPeriodCountDown() : itemTips.getRedeemPeriod();
        if (!TextUtils.isEmpty(refund)) {
            tip = createTipView(context, refund);
            tipRows.addView(tip, tipParams);
        }
        String needBook = itemTips.getNeedBook();
        if (!TextUtils.isEmpty(needBook)) {
            tip = createTipView(context, needBook);
            tipRows.addView(tip, tipParams);
        }

        String refundType = itemTips.getRefundType();
        if (!TextUtils.isEmpty(refundType)) {
            tip = createTipView(context, refundType);
            tipRows.addView(tip, tipParams);
        }

        // At most three tips can come before take-out, so this test means the first row is full,
        // and take-out then starts a second row. Example: all four present gives three on row one
        // and take-out alone on row two; with booking missing, all three fit on one row.
        if (tipRows.getChildCount() >= 3) {
            if (!TextUtils.isEmpty(itemTips.getTakeOut())) {
                tipRows = createRow(context);
                rootView.addView(tipRows);
            }
        }

        String takeOut = itemTips.getTakeOut();
        if (!TextUtils.isEmpty(takeOut)) {
            tip = createTipView(context, takeOut);
            tipRows.addView(tip, tipParams);
        }
    }

    private static TextView createTipView(final Context context, final String text) {
        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_item_booking_tip, null);
        view.setText(text);
        return view;
    }

    /**
     * Adds rows of icon-labelled tips to rootView without clearing it. Each tip has weight 1, so
     * the tips in a row share its width equally. The redeem-period tip is skipped only when
     * productPage is true and rightView is false.
     */
    private static void fillTipsRow(final LinearLayout rootView, final ItemTips itemTips,
            final boolean countDown, final boolean productPage, final boolean rightView) {
        if (null == itemTips) {
            return;
        }
        final Context context = rootView.getContext();
        LinearLayout tipRows = createRow(context);
        rootView.addView(tipRows);

        TextView tip;
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        String refund = countDown ? itemTips.getRedeemPeriodCountDown() : itemTips.getRedeemPeriod();
        if (!TextUtils.isEmpty(refund) && (!productPage || rightView)) {
            tip = createIconTipView(context, R.drawable.tip_refund, refund);
            tipRows.addView(tip, tipParams);
        }

        String needBook = itemTips.getNeedBook();
        if (!TextUtils.isEmpty(needBook)) {
            tip = createIconTipView(context, R.drawable.tip_book, needBook);
            tipRows.addView(tip, tipParams);
        }

        // When needSplitLine() is true and either this is not a product page or countDown is set,
        // refund type and take-out go onto a new row below redeem period and booking.
        if (itemTips.needSplitLine()) {
            if (!productPage || countDown) {
                tipRows = createRow(context);
                rootView.addView(tipRows);
            }
        }

        String refundType = itemTips.getRefundType();
        if (!TextUtils.isEmpty(refundType)) {
            tip = createIconTipView(context, R.drawable.tip_invoice, refundType);
            tipRows.addView(tip, tipParams);
        }

        String takeOut = itemTips.getTakeOut();
        if (!TextUtils.isEmpty(takeOut)) {
            tip = createIconTipView(context, R.drawable.tip_takeout, takeOut);
            tipRows.addView(tip, tipParams);
        }
    }

    /**
     * Each row carries its own full-width params with a small top margin, which addView(child)
     * without params keeps.
     */
    private static LinearLayout createRow(final Context context) {
        final LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParams.setMargins(0, context.getResources().getDimensionPixelOffset(R.dimen.space_small), 0, 0);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(rowParams);
        return linearLayout;
    }

    /**
     * Bounds are set to the drawable's minimum size because setCompoundDrawables, unlike the
     * WithIntrinsicBounds variant, draws nothing without bounds. The padding of 15 is in raw
     * pixels.
     */
    private static TextView createIconTipView(
            final Context context, final int icon, final String text) {
        TextView tip = new TextView(context);
        tip.setTextColor(context.getResources().getColor(R.color.font_normal));
        tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_size_small));
        Drawable tDrawable = context.getResources().getDrawable(icon);
        tDrawable.setBounds(0, 0, tDrawable.getMinimumWidth(),
                tDrawable.getMinimumHeight());
        tip.setCompoundDrawables(tDrawable, null, null, null);
        tip.setCompoundDrawablePadding(15);
        tip.setText(text);
        return tip;
    }

    /**
     * Same styling as createIconTipView, with the bullet drawable in place of a chosen icon.
     */
    private static TextView createBulletTipView(
            final Context context, final String text) {
        TextView tip = new TextView(context);
        tip.setTextColor(context.getResources().getColor(R.color.font_normal));
        tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_size_small));
        Drawable tDrawable = context.getResources().getDrawable(R.drawable.bullet);
        tDrawable.setBounds(0, 0, tDrawable.getMinimumWidth(),
                tDrawable.getMinimumHeight());
        tip.setCompoundDrawables(tDrawable, null, null, null);
        tip.setCompoundDrawablePadding(15);
        tip.setText(text);
        return tip;
    }

    /**
     * 获取整理好的使用规则内容
     */
    public static StringBuffer buildTipsText(Item item) {
        // Joins the non-empty redeem period, booking, refund type and take-out values, putting a
        // full-width comma between them. It uses the plain redeem period, not the count-down form.
        // Example: a period of A and a take-out of B give A，B. Returns an empty buffer when
        // itemTips is null; item itself must be non-null.
        StringBuffer stringBuffer = new StringBuffer();
        List<String> tips = new ArrayList<>();
        if(null == item.itemTips){
            return stringBuffer;
        }
        if(!TextUtils.isEmpty(item.itemTips.getRedeemPeriod())){
            tips.add(item.itemTips.getRedeemPeriod());// 有效期
        }
        if(!TextUtils.isEmpty(item.itemTips.getNeedBook())){
            tips.add(item.itemTips.getNeedBook());// 需预约
        }
        if(!TextUtils.isEmpty(item.itemTips.getRefundType())){
            tips.add(item.itemTips.getRefundType());
        }
        if(!TextUtils.isEmpty(item.itemTips.getTakeOut())){
            tips.add(item.itemTips.getTakeOut());// 是否外卖
        }
        for (int d = 0; d < tips.size(); d++) {
            stringBuffer.append(tips.get(d));
            // The separator goes only between entries, never after the last one.
            if(d + 1 != tips.size()){
                stringBuffer.append("，");
            }
        }
        return stringBuffer;
    }

    /**
     * Appends each non-empty entry followed by a full-width comma, then cuts at the last comma to
     * drop the trailing one. Example: {"a", "", "b"} builds "a，b，" and returns "a，b". A null item,
     * a null or empty array, or all-empty entries return an empty string.
     */
    public static String joinTipsArray(Item item){
        String tipContent = "";
        if(null != item && null != item.tipsArray && item.tipsArray.length != 0){
            for(String s : item.tipsArray){
                if(!TextUtils.isEmpty(s)){
                    tipContent += s + "，";
                }
            }
        }
        int end = tipContent.lastIndexOf("，");
        return end < 0 ? tipContent : tipContent.substring(0, end);
    }
}
