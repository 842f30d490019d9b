/*
 * Feeds an expandable list that previews auction forms. Each AuctionFormWithStatus is a group
 * whose header shows the form name, and each AuctionProductCell in its cell list is a child row. A
 * child row renders its cell by type: plain values with their unit, "select" values mapped through
 * the choice lists, "photos" as a nested image list backed by DiscountPreviewThirdAdapter, and
 * "url" values as a link that opens WebViewActivity. Error cells are drawn in red. Because rows
 * are recycled, every child view sets visibility, listener and colours again on each call.
 */
package com.telbero.android.merchantapp.discount;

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

import java.util.ArrayList;

public class DiscountPreviewExpandAdapter extends BaseExpandableListAdapter {

    /**
     * Held as passed, not copied, and every count and lookup reads it directly, so it must not be
     * null and each form's cell list must not be null.
     */
    private ArrayList<AuctionFormWithStatus> mFormList;

    private Context mContext;

    private LayoutInflater mInflater;

    public DiscountPreviewExpandAdapter(Context context, ArrayList<AuctionFormWithStatus> formList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mFormList = formList;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mFormList.get(groupPosition).getCellList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions inside one group, so they repeat across groups; hasStableIds
        // accordingly reports false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_apply_auction_preview, parent, false);
        }

        AuctionProductCell cell = mFormList.get(groupPosition).getCellList().get(childPosition);

        // name
        TextView nameView = (TextView) convertView.findViewById(R.id.title_view);
        nameView.setText(cell.getName());

        // value
        TextView valueView = (TextView) convertView.findViewById(R.id.label);
        // A value gets its unit appended when both are present, so "5" and "kg" give "5kg". A null
        // value shows as empty text and its unit is dropped.
        String value = cell.getValue();
        if (value != null) {
            if (cell.getUnit() != null) {
                value = cell.getValue() + cell.getUnit();
            } else {
                value = cell.getValue();
            }
        } else {
            value = "";
        }
        valueView.setText(value);

        // required
        TextView requiredTextView = (TextView) convertView.findViewById(R.id.text2);
        if (cell.isRequired()) {
            requiredTextView.setVisibility(View.VISIBLE);
        } else {
            requiredTextView.setVisibility(View.GONE);
        }

        // The type must be non-null, since every check below calls equals on it.
        String type = cell.getType();

        // The stored value is an index code. The loop finds the position i whose choiceIndex
        // entry, as text, equals the value, then shows choiceList at i. With indexes {10, 20, 30}
        // and value "20", i is 1 and the second choice is shown. With no match the text is blank,
        // and if several entries match, the last one wins. choiceList must reach every matched i.
        if (type.equals("select")) {
            int[] list = cell.getChoiceIndex();
            String mark = "";

            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    if (String.valueOf(list[i]).equals(cell.getValue())) {
                        mark = cell.getChoiceList().get(i);
                        if (cell.getUnit() != null)
                            mark = mark + cell.getUnit();
                    }
                }
            }
            valueView.setText(mark);
        }

        ListView listView = (ListView) convertView.findViewById(R.id.listView);

        // The value is a comma-separated list of image addresses, and each address gets its own
        // row in the nested list, which takes the place of the text view. The height is set after
        // the new adapter is attached.
        if (type.equals("photos")) {
            ArrayList<String> photos = StringUtils.split(cell.getValue(), ",");
            listView.setAdapter(new DiscountPreviewThirdAdapter(mContext, photos));
            ListViewUtils.setListViewHeight(listView);
            valueView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            valueView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        // The listener is replaced or cleared on every bind, so a recycled row that once held a
        // url cell does not keep opening that link. The click uses the captured cell's value as
        // the page address and its name as the title.
        if (type.equals("url")) {

            valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = cell.getValue();
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", cell.getName());
                    mContext.startActivity(intent);
                }
            });
        } else {
            valueView.setOnClickListener(null);
        }

        // Error red takes precedence over the blue link colour. Colours are set in every branch
        // because a recycled row keeps its old colour otherwise.
        if (cell.isError()) {
            valueView.setTextColor(mContext.getResources().getColor(R.color.d_red_1));
            nameView.setTextColor(mContext.getResources().getColor(R.color.d_red_1));
        } else {
            valueView.setTextColor(mContext.getResources().getColor(R.color.text_color_second));
            nameView.setTextColor(mContext.getResources().getColor(R.color.e_black_1));
            if (type.equals("url")) {
                valueView.setTextColor(mContext.getResources().getColor(R.color.blue_light));
            }
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mFormList.get(groupPosition).getCellList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mFormList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mFormList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.header_apply_auction_preview, parent, false);
        }

        TextView titleView = (TextView) convertView.findViewById(R.id.title_view);
        // The header shows only the form name; isExpanded is ignored, so expanded and collapsed
        // headers look the same.
        titleView.setText(mFormList.get(groupPosition).getName());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows cannot be selected. The only interactions are the url listener on the value text
        // and the photo clicks inside the nested list.
        return false;
    }
}
