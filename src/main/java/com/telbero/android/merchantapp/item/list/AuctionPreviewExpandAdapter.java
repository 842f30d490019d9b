/*
 * Presents an auction form as an expandable list in which each AuctionFormWithStatus is a group
 * headed by its name and each entry of its cell list is a child row. Child rows are drawn by cell
 * type: select cells turn the stored value into a choice label, photos cells fill a nested image
 * list, menus cells fill a nested sub-menu list, and url cells open a web page when tapped. Cells
 * flagged as errors are drawn in red. The adapter keeps a reference to the list it was given, so a
 * caller that changes that list must notify the adapter.
 */
package com.telbero.android.merchantapp.item.list;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.tools.ListViewUtils;
import com.telbero.android.merchantapp.base.tools.StringUtils;
import com.telbero.android.merchantapp.base.ui.activity.WebViewActivity;
import com.telbero.android.merchantapp.model.AuctionFormWithStatus;
import com.telbero.android.merchantapp.model.AuctionProductCell;
import com.telbero.android.merchantapp.model.SubMenu;

import java.util.ArrayList;

public class AuctionPreviewExpandAdapter extends BaseExpandableListAdapter {
    /**
     * Holds the views of one child row; a new holder is made on every child call and is not
     * attached to the view.
     */
    class ViewHolder {
        public TextView nameView;
        public TextView valueView;
        public TextView requiredView;
        public ListView listView;
    }

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<AuctionFormWithStatus> mFormList;

    public AuctionPreviewExpandAdapter(Context context, ArrayList<AuctionFormWithStatus> formList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mFormList = formList;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        // Group rows reuse convertView when one is given, so only the name text is reset for each
        // group.
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.adapter_auction_preview_parent_item, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.name);
        nameView.setText(mFormList.get(groupPosition).getName());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call and ignores convertView, so no text, visibility or
        // listener from an earlier cell can carry over.
        final AuctionPreviewExpandAdapter.ViewHolder viewHolder = new AuctionPreviewExpandAdapter.ViewHolder();
        View view = this.mInflater.inflate(R.layout.adapter_auction_3_item, null);
        viewHolder.nameView = (TextView) view.findViewById(R.id.name);
        viewHolder.valueView = (TextView) view.findViewById(R.id.value);
        viewHolder.requiredView = (TextView) view.findViewById(R.id.required);
        viewHolder.listView = (ListView) view.findViewById(R.id.list_view);

        // Every entry of a cell list must be an AuctionProductCell, or this cast throws.
        final AuctionProductCell cell = mFormList.get(groupPosition).getCellList().get(childPosition);

        viewHolder.nameView.setText(cell.getName());
        // Default text is the value followed by the unit, e.g. "30" and "min" give "30min"; the
        // type branches below may replace it.
        String value = cell.getValue() + cell.getUnit();
        viewHolder.valueView.setText(value);
        if (cell.isRequired()) {
            viewHolder.requiredView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.requiredView.setVisibility(View.GONE);
        }
        String type = cell.getType();
        // type is compared by calling equals on it, so a cell with no type fails here.
        if (type.equals("select")) {
            String select = "";
            // Shows the choice at the position whose index equals the stored value, plus the unit:
            // value "2" with indices [1,2,3] and choices [a,b,c] shows "b". With no indices or no
            // match the text is empty, and if several indices match, the last one wins.
            int[] choiceIndex = cell.getChoiceIndex();
            if (choiceIndex != null) {
                for (int i = 0; i < choiceIndex.length; i++) {
                    if (cell.getValue().equals(String.valueOf(choiceIndex[i]))) {
                        select = cell.getChoiceList().get(i) + cell.getUnit();
                    }
                }
            }
            viewHolder.valueView.setText(select);
            viewHolder.valueView.setVisibility(View.VISIBLE);
            viewHolder.listView.setVisibility(View.GONE);
        }
        if (type.equals("photos")) {
            // The value holds comma-separated image URLs, giving one image row each.
            ArrayList<String> imageUrlList = StringUtils.split(cell.getValue(), ",");
            AuctionPreviewThirdAdapter adapter = new AuctionPreviewThirdAdapter(mContext, imageUrlList);
            viewHolder.listView.setAdapter(adapter);
            // Done after setAdapter so the height helper works from the rows just attached.
            ListViewUtils.setListViewHeight(viewHolder.listView);
            viewHolder.valueView.setVisibility(View.GONE);
            viewHolder.listView.setVisibility(View.VISIBLE);
        }
        if ("menus".equals(type)) {
            ArrayList<SubMenu> subMenus = cell.getMenus();
            // A menus cell with no sub-menus keeps the plain value text.
            if (subMenus != null) {
                SubMenuAdapter adapter = new SubMenuAdapter(mContext, subMenus);
                viewHolder.listView.setAdapter(adapter);
                ListViewUtils.setListViewHeight(viewHolder.listView);
                viewHolder.valueView.setVisibility(View.GONE);
                viewHolder.listView.setVisibility(View.VISIBLE);
            }
        }
        if (type.equals("url")) {
            // The listener captures this cell, so a tap opens WebViewActivity with the cell's
            // value as "url" and its name as "title".
            viewHolder.valueView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    String url = cell.getValue();
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", cell.getName());
                    mContext.startActivity(intent);

                }
            });
            viewHolder.valueView.setVisibility(View.VISIBLE);
            viewHolder.listView.setVisibility(View.GONE);
        } else {
            // Rows of any other type get no listener, so only url rows respond to taps.
            viewHolder.valueView.setOnClickListener(null);
        }

        // Error cells turn both the name and the value red; otherwise url values are blue and
        // other values use the dark colour with a hint-coloured name.
        if (cell.isError()) {
            viewHolder.valueView.setTextColor(mContext.getResources().getColor(R.color.qhb_text_red));
            viewHolder.nameView.setTextColor(mContext.getResources().getColor(R.color.qhb_text_red));
        } else {
            viewHolder.valueView.setTextColor(mContext.getResources().getColor(R.color.qhb_text_font_dark4));
            viewHolder.nameView.setTextColor(mContext.getResources().getColor(R.color.qhb_text_hint));
            if (type.equals("url")) {
                viewHolder.valueView.setTextColor(mContext.getResources().getColor(R.color.qhb_text_font_blue));
            }
        }

        return view;
    }

    @Override
    public int getGroupCount() {
        return mFormList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes from the same cell list that getChildView and getChild index into,
        // so positions always line up.
        return mFormList.get(groupPosition).getCellList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mFormList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mFormList.get(groupPosition).getCellList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

}
