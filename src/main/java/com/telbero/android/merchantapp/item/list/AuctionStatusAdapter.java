/*
 * Lists auction progress steps by title, drawing the step whose isOnProgress flag is set in red
 * and the others in the hint colour. Rows are reused when the list offers one, and only the title
 * text and its colour are reset for each position.
 */
package com.telbero.android.merchantapp.item.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.model.AuctionStatusProgress;

import java.util.ArrayList;

public class AuctionStatusAdapter extends BaseAdapter {
    private ArrayList<AuctionStatusProgress> mProgressList;
    private LayoutInflater mInflater;
    private Context mContext;

    public AuctionStatusAdapter(Context context, ArrayList<AuctionStatusProgress> progressList) {
        this.mInflater = LayoutInflater.from(context);
        this.mProgressList = progressList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mProgressList.size();
    }

    @Override
    public Object getItem(int position) {
        return mProgressList.get(position);
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when none is offered for reuse.
            convertView = this.mInflater.inflate(R.layout.adapter_auction_progress_item, null);
        }
        TextView titleTextView = (TextView) convertView.findViewById(R.id.title);
        titleTextView.setText(mProgressList.get(position).getTitle());
        // The colour is set in both branches because rows are reused; setting only the red case
        // would leave a reused row red for a step that is not in progress.
        if (mProgressList.get(position).isOnProgress()) {
            titleTextView.setTextColor(mContext.getResources().getColor(R.color.qhb_text_red));
        } else {
            titleTextView.setTextColor(mContext.getResources().getColor(R.color.qhb_text_hint));
        }
        return convertView;
    }
}
