/*
 * Feeds a pinned-header sectioned list of merchant items: each section comes from one ItemTitled
 * in the map, whose title fills the header row and whose item list supplies that section's rows.
 * getSectionCount and getCountForSection give the base adapter the shape of the list. getItemView
 * binds one Item into a recycled row: it fills prices, tips, start time and advertisement text,
 * and wires the preview, edit and auction-preview buttons. Because rows are reused, every bind
 * resets the per-row state it controls, such as divider and auction visibility.
 */
package com.telbero.android.merchantapp.item.list;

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
import com.telbero.android.merchantapp.item.preview.EditItemInformationActivity;
import com.telbero.android.merchantapp.item.preview.PreviewItemListActivity;
import com.telbero.android.merchantapp.model.Item;
import com.telbero.android.merchantapp.model.ItemTitled;

import java.util.Map;

public class ItemListAdapter extends SectionedBaseAdapter {

    /**
     * Keyed by section index, and every lookup uses get(section) for section in 0..size()-1. The
     * keys must therefore run contiguously from 0; a missing key yields null and the next call on
     * it throws.
     */
    private Map<Integer, ItemTitled> mDataMap;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public ItemListAdapter(Context context, Map<Integer, ItemTitled> dataMap) {
        mDataMap = dataMap;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public Item getItem(int section, int position) {
        return mDataMap.get(section).getItemList().get(position);
    }

    @Override
    public long getItemId(int i, int i1) {
        // Every row reports id 0, so rows are not told apart by id.
        return 0;
    }

    @Override
    public int getSectionCount() {
        return mDataMap.size();
    }

    @Override
    public int getCountForSection(int i) {
        return mDataMap.get(i).getItemList().size();
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup viewGroup) {
        // Reuses the recycled row when one is passed in and inflates a new one only when
        // convertView is null. Child views are then looked up through
        // MyViewHolder.findViewWithCache on whichever row results.
        View view = convertView;
        if (convertView == null) {
            view = mLayoutInflater.inflate(R.layout.item_list_item, viewGroup, false);
        }
        // Captured as final so the click listeners set below act on the item bound in this call,
        // not on whatever the row shows later.
        final Item item = getItem(section, position);

        TextView itemTitle = MyViewHolder.findViewWithCache(view, R.id.item_list_name);
        TextView originalPrice = MyViewHolder.findViewWithCache(view, R.id.item_list_market_price);
        TextView nowPrice = MyViewHolder.findViewWithCache(view, R.id.item_list_lowest_price);
        TextView itemUnit = MyViewHolder.findViewWithCache(view, R.id.item_list_unit);
        TextView bargainRange = MyViewHolder.findViewWithCache(view, R.id.item_list_bargain_range);
        TextView itemTips = MyViewHolder.findViewWithCache(view, R.id.item_list_tips);
        LinearLayout layoutTips = MyViewHolder.findViewWithCache(view, R.id.item_list_tips_layout);
        View divider = MyViewHolder.findViewWithCache(view, R.id.item_list_divider);
        TextView label = MyViewHolder.findViewWithCache(view, R.id.item_list_start_label);
        TextView time = MyViewHolder.findViewWithCache(view, R.id.item_list_start_time);
        final TextView adTitle = MyViewHolder.findViewWithCache(view, R.id.item_list_ad_title);
        final TextView adUrl = MyViewHolder.findViewWithCache(view, R.id.item_list_ad_url);

        TextView previewButton = MyViewHolder.findViewWithCache(view, R.id.item_list_preview);
        TextView modifyButton = MyViewHolder.findViewWithCache(view, R.id.item_list_modify);
        TextView auctionPreviewTv = MyViewHolder.findViewWithCache(view, R.id.item_list_auction_preview);
        RelativeLayout auctionLayout = MyViewHolder.findViewWithCache(view, R.id.item_list_auction_layout);

        itemTitle.setText(item.name);
        originalPrice.setText(FormatterUtils.format(item.listPrice));
        nowPrice.setText(FormatterUtils.format(item.lowestPrice));
        itemUnit.setText(mContext.getString(R.string.unit_duan));
        bargainRange.setText(FormatterUtils.format(item.bargainRange));
        // Items with a non-zero mSourceType get tips text built by buildTipsText; type 0 joins the
        // item's tip array instead.
        if (item.mSourceType != 0){
            itemTips.setText(RulesViewUtils.buildTipsText(item));
        } else {
            itemTips.setText(RulesViewUtils.joinTipsArray(item));
        }
        RulesViewUtils.fillTips(layoutTips, item.itemTips, false);
        // Hides the divider under the last row of each section; with 3 items, position 2 gets GONE
        // and positions 0 and 1 get VISIBLE. Both branches set visibility so a recycled row does
        // not keep the previous state.
        if (position == mDataMap.get(section).getItemList().size() - 1){
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        label.setText(mContext.getString(R.string.start_time_lable));
        time.setText(FormatterUtils.format(item.startTime));
        // The advertisement title and url are written only when present. With no advertisement
        // both texts are cleared, so a recycled row shows nothing from its previous item.
        if (item.itemAdvertisement != null){
            if (item.itemAdvertisement.title != null){
                adTitle.setText(item.itemAdvertisement.title);
            } else {
                adTitle.setText("");
            }
            if (item.itemAdvertisement.url != null){
                adUrl.setText(item.itemAdvertisement.url);
                adUrl.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens the advertisement url in WebViewActivity with a fixed
                                // title; the url is read at click time through the captured item.
                                WebViewActivity.jumpToWebviewActivity(
                                        mContext,
                                        "优惠链接",
                                        item.itemAdvertisement.url,
                                        false
                                );
                            }
                        }
                );
            } else {
                adUrl.setText("");
                adUrl.setOnClickListener(null);
            }
        } else {
            adTitle.setText("");
            adUrl.setText("");
            adUrl.setOnClickListener(null);
        }

        // Listeners are replaced on every bind, so each button targets the current item; preview
        // and edit both pass Item.Type.NEARBY.
        previewButton.setOnClickListener(
                new OnClickListenerWithCheck() {
                    @Override
                    public void onClickChecked(View view) {
                        PreviewItemListActivity.toPreviewList(mContext, Item.Type.NEARBY, item);
                    }
                }
        );
        modifyButton.setOnClickListener(
                new OnClickListenerWithCheck() {
                    @Override
                    public void onClickChecked(View view) {
                        EditItemInformationActivity.toEdit(mContext, Item.Type.NEARBY, item);
                    }
                }
        );
        auctionPreviewTv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starts AuctionPreviewActivity with a fixed mode extra and the item under
                        // the itemTag key.
                        Intent intent = new Intent(mContext,AuctionPreviewActivity.class);
                        intent.putExtra("mode",21);
                        intent.putExtra("itemTag",item);
                        mContext.startActivity(intent);
                    }
                }
        );
        // Only mSourceType 1 swaps the auction-preview text for the auction layout. Every other
        // value, including other non-zero types, shows the text and hides the layout.
        if (item.mSourceType == 1){
            auctionPreviewTv.setVisibility(View.GONE);
            auctionLayout.setVisibility(View.VISIBLE);
        } else {
            auctionLayout.setVisibility(View.GONE);
            auctionPreviewTv.setVisibility(View.VISIBLE);

        }
        return view;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup viewGroup) {
        // Header rows are recycled the same way as item rows, and the title is set on every call
        // from the section's ItemTitled; the title view is found with findViewById rather than the
        // cache.
        View view = convertView;
        if (convertView == null) {
            view = mLayoutInflater.inflate(R.layout.item_list_header, viewGroup, false);
        }
        ((TextView) view.findViewById(R.id.title_name)).setText(mDataMap.get(section).getTitle());
        return view;
    }
}
