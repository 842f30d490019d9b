/*
 * Shows one row per entry of a resource string array, with each row pairing that text with the
 * icon at the same index of a fixed three-entry icon table. The constructor builds the HomeAction
 * list once. getView inflates a row for a position and fills it from that list, and getHomeActions
 * hands callers the same list object the adapter reads.
 */
package com.telbero.android.merchantapp.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbero.android.merchantapp.base.tools.ResourceUtils;

import java.util.ArrayList;

public class HomePageAdapter extends BaseAdapter {

    private Context               context;
    private ArrayList<HomeAction> homeActions;

    public HomePageAdapter(Context context) {
        this.context = context;
        homeActions = new ArrayList<>();
        String[] strings = ResourceUtils.getStringArray(2130903045);
        int[]    images  = new int[]{
                2131230942, 2131230943, 2131230947
        };
        // Strings and icons are paired by index, so the string array can hold at most three
        // entries. For example, the second string gets the second icon.
        for (int i = 0; i < strings.length; i++) {
            homeActions.add(new HomeAction(strings[i], images[i]));
        }
    }

    @Override
    public int getCount() {
        return homeActions.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call, ignoring convertView and not attaching the row to
        // parent. The row is then filled from the action at this position.
        View      viewItem  = LayoutInflater.from(context).inflate(2131492950, null);
        ImageView imageView = (ImageView) viewItem.findViewById(2131296609);
        TextView  tvName    = (TextView) viewItem.findViewById(2131297045);
        HomeAction action = homeActions.get(position);
        imageView.setImageResource(action.imageResId);
        tvName.setText(action.text);
        return viewItem;
    }

    public ArrayList<HomeAction> getHomeActions() {
        return homeActions;
    }

    public class HomeAction {
        public String text;
        public int imageResId;

        public HomeAction(String text, int imageResId) {
            this.text = text;
            this.imageResId = imageResId;
        }
    }

}
