/*
 * Adapts a map of titled item groups to a list with section headers, where each group is one
 * section with a title header and one row per item. Section and row counts and every lookup go
 * through the map by section index, then by position in that group's item list. Each row is bound
 * from its item: prices, start time, rules text, tips, a divider, an optional advertisement block
 * and action buttons. Rows and headers reuse a passed-in convertView when there is one, so each
 * bind sets both states of every view it touches.
 */
package com.telbero.android.merchantapp.discount;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.tools.FormatterUtils;
import com.telbero.android.merchantapp.base.ui.OnClickListenerWithCheck;
import com.telbero.android.merchantapp.base.ui.activity.WebViewActivity;
import com.telbero.android.merchantapp.base.ui.view.MyViewHolder;
import com.telbero.android.merchantapp.base.ui.view.pinneheader.SectionedBaseAdapter;
import com.telbero.android.merchantapp.item.RulesViewUtils;
import com.telbero.android.merchantapp.model.Item;
import com.telbero.android.merchantapp.model.ItemTitled;

import java.util.Map;

public class DiscountListAdapter extends SectionedBaseAdapter {
    /**
     * Looked up with get(section), so keys must run 0 to size-1 with no gaps; a missing key
     * returns null and the next method call on it throws NullPointerException.
     */
    private Map<Integer, ItemTitled> mDataMap;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * The context is used to inflate layouts, read strings and start the preview and web view
     * screens.
     */
    public DiscountListAdapter(Context context, Map<Integer, ItemTitled> dataMap) {
        this.mDataMap = dataMap;
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public Item getItem(int section, int position) {
        // Two-step lookup: the section's ItemTitled from the map, then the item at position in its
        // list.
        return mDataMap.get(section).getItemList().get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        // The section count is the number of map entries, which is why the keys must be contiguous
        // from 0.
        return mDataMap.size();
    }

    @Override
    public int getCountForSection(int section) {
        return mDataMap.get(section).getItemList().size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list passes one, and inflates a new one only otherwise.
        View view = convertView;
        if (view == null) {

            // attachToRoot is false because the list view attaches the returned row itself.
            view = mLayoutInflater.inflate(R.layout.discount_list_item, parent, false);
        }

        // Final because the click listeners below capture it.
        final Item item = getItem(section, position);

        TextView name = MyViewHolder.findViewWithCache(view, R.id.name);
        TextView listPrice = MyViewHolder.findViewWithCache(view, R.id.list_price);
        TextView lowestPrice = MyViewHolder.findViewWithCache(view, R.id.lowest_price);
        TextView unit = MyViewHolder.findViewWithCache(view, R.id.unit);
        TextView bargainRange = MyViewHolder.findViewWithCache(view, R.id.bargain_range);
        TextView rules = MyViewHolder.findViewWithCache(view, R.id.rules);
        LinearLayout itemTips = MyViewHolder.findViewWithCache(view, R.id.ll_ItemTips_layout);
        View tipsLine = MyViewHolder.findViewWithCache(view, R.id.iv_ItemTips_line);
        TextView tvStartTime = MyViewHolder.findViewWithCache(view, R.id.start_time);
        TextView tvStartTimeLable = MyViewHolder.findViewWithCache(view, R.id.start_time_lable);

        TextView tvItemTitle = MyViewHolder.findViewWithCache(view, R.id.ad_title);
        TextView tvAdUrl = MyViewHolder.findViewWithCache(view, R.id.ad_url);
        TextView tvEdits = MyViewHolder.findViewWithCache(view, R.id.tv_edits);
        TextView tvFinish = MyViewHolder.findViewWithCache(view, R.id.publish);
        TextView tvPreview = MyViewHolder.findViewWithCache(view, R.id.tv_edit_preview);
        RelativeLayout rlItemTips = MyViewHolder.findViewWithCache(view, R.id.rl_ad_tips);

        name.setText(item.name);
        listPrice.setText(FormatterUtils.format(item.listPrice));
        lowestPrice.setText(FormatterUtils.format(item.lowestPrice));
        unit.setText(mContext.getString(R.string.unit_duan));
        bargainRange.setText(FormatterUtils.format(item.bargainRange));
        // 解析并设置活动规则文本
        if (item.mSourceType != 0) {
            rules.setText(RulesViewUtils.buildTipsText(item));
        }else {
            // 旧的优惠展示完成解析说明文字
            rules.setText(RulesViewUtils.joinTipsArray(item));
        }

        RulesViewUtils.fillTips(itemTips, item.itemTips, false);

        // Hides the divider under the last row of each section: with 3 items, position 2 gets GONE
        // and positions 0 and 1 get VISIBLE. Both branches are needed because a recycled row may
        // carry either state.
        if (position == mDataMap.get(section).getItemList().size() - 1) {
            tipsLine.setVisibility(View.GONE);
        } else {
            tipsLine.setVisibility(View.VISIBLE);
        }

        tvStartTimeLable.setText(mContext.getString(R.string.start_time_lable));
        tvStartTime.setText(FormatterUtils.format(item.startTime));

        // If an advertisement has a null title or url, that view is cleared, and a missing url
        // also drops the old click listener, so a recycled row shows only the current item.
        if (item.itemAdvertisement != null) {
            if(item.itemAdvertisement.title != null) {
                tvItemTitle.setText(item.itemAdvertisement.title);
            } else {
                tvItemTitle.setText("");
            }
            if(item.itemAdvertisement.url != null) {
                tvAdUrl.setText(item.itemAdvertisement.url);
                tvAdUrl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the url from the captured item when clicked, not when bound.
                        WebViewActivity.jumpToWebviewActivity(mContext, "优惠链接", item.itemAdvertisement.url, false);
                    }
                });
            } else {
                tvAdUrl.setText("");
                tvAdUrl.setOnClickListener(null);
            }
        }else {
            tvItemTitle.setText("");
            tvAdUrl.setText("");
            tvAdUrl.setOnClickListener(null);
        }
        tvEdits.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onClickChecked(View v) {
            }
        });
        tvFinish.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onClickChecked(View v) {

            }
        });
        tvPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the preview screen in mode 21 with the whole item under the "itemTag" key.
                // This putExtra overload requires Item to be Serializable or Parcelable.
                Intent intent = new Intent(mContext, DiscountPreviewActivity.class);
                intent.putExtra("mode", 21);
                intent.putExtra("itemTag", item);
                // A new listener is set on each bind, so a recycled row always previews its
                // current item.
                mContext.startActivity(intent);
            }
        });
        // Only mSourceType 1 hides the three action buttons and shows the ad block. Every other
        // value, including non-zero values that use buildTipsText above, goes to the else branch.
        if (item.mSourceType == 1) {
            // 配置展示优惠隐藏按钮
            rlItemTips.setVisibility(View.VISIBLE);
            tvPreview.setVisibility(View.GONE);
            tvEdits.setVisibility(View.GONE);
            tvFinish.setVisibility(View.GONE);
        }else {
            // 旧优惠隐藏广告位
            rlItemTips.setVisibility(View.GONE);
            tvPreview.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Headers use their own layout and are reused the same way as rows.
            view = mLayoutInflater.inflate(R.layout.discount_list_header, parent, false);
        }
        TextView textView = (TextView) view.findViewById(R.id.textItem);
        // The header text is the title of the section's ItemTitled, read through the same
        // index-keyed lookup as the rows.
        textView.setText(mDataMap.get(section).getTitle());
        return view;
    }

}
