/*
 * Backs a pinned-header sectioned list from a map of section index to SortableList. Each entry
 * gives a section's header text (getAlphabet) and its rows (getList), and each row shows a
 * Sortable's name. Keys must run from 0 to map.size() - 1, because the section count is the map
 * size while every lookup is map.get(section); a missing key yields null and fails on the next
 * call. Header rows can be collapsed to zero height without removing them.
 */
package com.telbero.android.merchantapp.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelin.flutter.R;
import com.telbero.android.merchantapp.base.tools.WindowUtils;
import com.telbero.android.merchantapp.base.ui.view.MyViewHolder;
import com.telbero.android.merchantapp.base.ui.view.pinneheader.SectionedBaseAdapter;
import com.telbero.android.merchantapp.model.Sortable;
import com.telbero.android.merchantapp.model.SortableList;

import java.util.Map;

public class SortListAdapter extends SectionedBaseAdapter {
    private Map<Integer, SortableList> map;
    private Context context;
    /**
     * Read only when a header view is bound, so a change takes effect as headers are rebuilt;
     * setHeadVisible triggers no refresh itself.
     */
    private boolean isHeadVisible = true;

    public SortListAdapter(Context context, Map<Integer, SortableList> map) {
        this.context = context;
        this.map = map;
    }

    public boolean isHeadVisible() {
        return isHeadVisible;
    }

    public void setHeadVisible(boolean headVisible) {
        this.isHeadVisible = headVisible;
    }

    @Override
    public Sortable getItem(int section, int position) {
        // Unchecked cast: the SortableList's items must be Sortable.
        return map.get(section).getList().get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getSectionCount() {
        return map.size();
    }

    @Override
    public int getCountForSection(int section) {
        return map.get(section).getList().size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled row view is reused; only its title text is rebound.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(com.telbero.android.merchantapp.R.layout.item_with_radiobtn, parent, false);
        } else {
            view = convertView;
        }
        Sortable item = getItem(section, position);
        TextView title = (TextView) MyViewHolder.findViewWithCache(view, R.id.tv_title);
        title.setText(item.getName());
        return view;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(com.telbero.android.merchantapp.R.layout.header_view_item, parent, false);
        } else {
            view = convertView;
        }
        TextView textView = (TextView) view.findViewById(com.telbero.android.merchantapp.R.id.tv_header);
        textView.setText(map.get(section).getAlphabet());
        // A hidden header keeps its place in the list but gets 0 height; a shown one is full width
        // and 30dp tall.
        if (isHeadVisible) {
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, WindowUtils.dpToPx(context, 30f)));
        } else {
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, WindowUtils.dpToPx(context, 0f)));
        }

        return view;
    }
}
