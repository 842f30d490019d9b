/*
 * Adapts the activity's section map to a sectioned, pinned-header list. Each map entry is one
 * section: its title becomes the header and its item list supplies the rows. getItemView fills a
 * row from one Item (name, prices, countdown window, rules, tips, promotion start date and
 * advertisement link) and wires preview and edit buttons that open other activities for that item.
 * Rows are recycled, and views are fetched through MyViewHolder.findViewWithCache, so per-row
 * state such as click listeners is set again on each bind.
 */
package com.telbero.android.merchantapp.countdown;

import android.content.Context;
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
import com.telbero.android.merchantapp.item.preview.EditItemInformationActivity;
import com.telbero.android.merchantapp.item.preview.PreviewItemListActivity;
import com.telbero.android.merchantapp.model.Item;
import com.telbero.android.merchantapp.model.ItemTitled;

import java.util.Map;

public class CountdownListAdapter extends SectionedBaseAdapter {

    /**
     * Shared with the activity, which refills it in place. Sections are fetched with get(section),
     * so keys must run 0..getSectionCount()-1; a missing key makes these calls throw
     * NullPointerException.
     */
    private Map<Integer, ItemTitled> mDataMap;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public CountdownListAdapter(Context context, Map<Integer, ItemTitled> dataMap) {
        mDataMap = dataMap;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public Item getItem(int section, int position) {
        // No bounds check; this depends on callers passing only positions below
        // getCountForSection(section).
        return mDataMap.get(section).getItemList().get(position);
    }

    @Override
    public long getItemId(int i, int i1) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getSectionCount() {
        return mDataMap.size();
    }

    @Override
    public int getCountForSection(int section) {
        // A section with a null item list would throw here; the activity puts only sections with
        // at least one item into the map.
        return mDataMap.get(section).getItemList().size();
    }

    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent without attaching, so the list's layout params apply while
            // the list adds the view itself.
            convertView = mLayoutInflater.inflate(R.layout.list_item_for_item, parent, false);
        }

        // Declared final so the anonymous listeners below can capture it; since they are set again
        // on every bind, a recycled row always acts on its current item.
        final Item item = getItem(section, position);

        TextView nameView = (TextView) MyViewHolder.findViewWithCache(convertView, R.id.itemName);
        TextView listPriceView = (TextView) MyViewHolder.findViewWithCache(convertView, R.id.listPrice);
        TextView lowestPriceView = (TextView) MyViewHolder.findViewWithCache(convertView, R.id.lowestPrice);
        TextView unitView = (TextView) MyViewHolder.findViewWithCache(convertView, R.id.unit);
        TextView countdownTimeView = (TextView) MyViewHolder.findViewWithCache(convertView, R.id.countdownTime);
        TextView rulesView = (TextView) MyViewHolder.findViewWithCache(convertView, R.id.rules);
        LinearLayout tips = (LinearLayout) MyViewHolder.findViewWithCache(convertView, R.id.tips);
        View divider = MyViewHolder.findViewWithCache(convertView, R.id.divider);
        TextView startTime = (TextView) MyViewHolder.findViewWithCache(convertView, R.id.startTime);
        TextView titleView = (TextView) MyViewHolder.findViewWithCache(convertView, R.id.title);
        TextView advertisementTitle = (TextView) MyViewHolder.findViewWithCache(convertView, R.id.advertisementTitle);
        TextView advertisementUrl = (TextView) MyViewHolder.findViewWithCache(convertView, R.id.advertisementUrl);
        TextView previewView = (TextView) MyViewHolder.findViewWithCache(convertView, R.id.preview);
        TextView editView = (TextView) MyViewHolder.findViewWithCache(convertView, R.id.edit);
        TextView hotAndRecommendTextView = (TextView) MyViewHolder.findViewWithCache(convertView, R.id.hotAndRecommend);
        RelativeLayout hotAndRecommendContainer = (RelativeLayout) MyViewHolder.findViewWithCache(convertView, R.id.hotAndRecommendLayout);

        //主要内容
        nameView.setText(item.name);
        listPriceView.setText(FormatterUtils.formatPrice(item.listPrice));
        lowestPriceView.setText(FormatterUtils.formatPrice(item.lowestPrice));
        unitView.setText(mContext.getString(R.string.person));

        //倒计时
        countdownTimeView.setText(FormatterUtils.formatTime(item.countdownStartTime)
                                  + "-" + FormatterUtils.formatTime(item.countdownEndTime));

        //使用规则
        if (item.mSourceType != 0) {
            rulesView.setText(RulesViewUtils.buildTipsText(item));
        } else {
            rulesView.setText(RulesViewUtils.joinTipsArray(item));
        }

        //使用提醒
        RulesViewUtils.fillTips(tips, item.itemTips, true);

        //是否显示分割线
        if (position == mDataMap.get(section).getItemList().size() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        //现价开始时间
        titleView.setText(mContext.getString(R.string.promotion));
        startTime.setText(FormatterUtils.formatDate(item.startTime));

        // 广告链接
        advertisementUrl.setOnClickListener(null);
        if (item.itemAdvertisement != null) {
            if (item.itemAdvertisement.title != null) {
                advertisementTitle.setText(item.itemAdvertisement.title);
            }
            if (item.itemAdvertisement.url != null) {
                advertisementUrl.setText(item.itemAdvertisement.url);
                advertisementUrl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view1) {
                        // The URL is read when the view is clicked, from the item captured at bind
                        // time.
                        WebViewActivity.jumpToWebviewActivity(mContext, "优惠链接", item.itemAdvertisement.url, false);
                    }
                });
            }
        } else {
            advertisementTitle.setText("");
            advertisementUrl.setText("");
        }

        //预览 in list
        previewView.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onClickChecked(View view1) {
                PreviewItemListActivity.toPreviewList(mContext, Item.Type.COUNTDOWN, item);
            }
        });

        //编辑
        editView.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onClickChecked(View view1) {
                EditItemInformationActivity.toEdit(mContext, Item.Type.COUNTDOWN, item);
            }
        });

        //展示是热销 or 推荐
        if(item.mSourceType != 1)
        {
            hotAndRecommendContainer.setVisibility(View.GONE);
            hotAndRecommendTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            hotAndRecommendContainer.setVisibility(View.VISIBLE);
            hotAndRecommendTextView.setVisibility(View.GONE);
        }


        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the layout params on the header's XML root are not
            // applied.
            convertView = mLayoutInflater.inflate(R.layout.section_cell, null);
        }

        // Looked up with plain findViewById on each bind, unlike the rows, which use the view
        // cache.
        TextView txtSectionHeader = (TextView) convertView.findViewById(R.id.name);
        txtSectionHeader.setText(mDataMap.get(section).getTitle());
        return convertView;
    }
}
