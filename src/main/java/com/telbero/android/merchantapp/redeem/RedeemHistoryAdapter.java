/*
 * Shows redeem history records in a RecyclerView, one row each with user name, formatted date,
 * product name and code. RecyclerView calls onCreateViewHolder, which inflates the row layout and
 * finds its text views once through createHistoryViewHolder. It then calls onBindViewHolder, which
 * fills those views from the list entry at the given position through bindItem. The list is kept
 * by reference, and its size sets the row count.
 */
package com.telbero.android.merchantapp.redeem;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.tools.FormatterUtils;
import com.telbero.android.merchantapp.model.RedeemHistory;

import java.util.ArrayList;

public class RedeemHistoryAdapter extends RecyclerView.Adapter {

    /**
     * Stored as passed, so later changes to this list show only after the adapter is notified of
     * them.
     */
    public ArrayList<RedeemHistory> histories;


    public RedeemHistoryAdapter(ArrayList<RedeemHistory> histories) {
        this.histories = histories;
    }

    public HistoryViewHolder createHistoryViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        HistoryViewHolder holder;
        // Inflated with a null parent, so the XML root's layout params are dropped; the next line
        // sets full width and content height instead.
        itemView = View.inflate(parent.getContext(), R.layout.item_redeem_history, null);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        holder = new HistoryViewHolder(itemView);
        return holder;
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView userNameView;
        public TextView productNameView;
        public TextView redeemDateView;
        public TextView redeemCodeView;

        /**
         * Finds the four views once per holder, so binding a row does not search the view tree
         * again.
         */
        public HistoryViewHolder(View itemView) {
            super(itemView);
            userNameView = (TextView) itemView.findViewById(R.id.redeem_user_name);
            redeemDateView = (TextView) itemView.findViewById(R.id.redeem_date);
            productNameView = (TextView) itemView.findViewById(R.id.redeem_product_name);
            redeemCodeView = (TextView) itemView.findViewById(R.id.redeem_code);
        }
    }

    public void bindItem(HistoryViewHolder myHolder, int position) {
        RedeemHistory history = histories.get(position);
        myHolder.userNameView.setText(history.userName);
        myHolder.redeemDateView.setText(FormatterUtils.formatDate(history.redeemDate));
        myHolder.productNameView.setText(history.productName);
        myHolder.redeemCodeView.setText(history.redeemCode);
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHistoryViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns HistoryViewHolder instances.
        bindItem((HistoryViewHolder) holder, position);
    }
}
