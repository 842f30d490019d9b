/*
 * Keeps its own list of actions, which setActions replaces as a whole. Each entry is bound to a
 * holder that caches the five views of item_home_action. Binding sets the badge and divider
 * visibility from the entry and attaches a listener that posts the entry on the default EventBus,
 * so whatever handles the tap must subscribe there.
 */
package com.telbero.android.merchantapp.main.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.event.HomeActionEvent;
import com.telbero.android.merchantapp.main.model.HomeAction;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The home tab's action grid: icon, title, description, an optional count badge and a divider line;
 * a tap posts a HomeActionEvent.
 */
public class HomeActionAdapter extends RecyclerView.Adapter<HomeActionAdapter.ActionHolder> {

    private final LayoutInflater inflater;
    /**
     * The adapter owns this list. setActions copies into it, so later changes to the caller's list
     * do not reach the grid until setActions is called again.
     */
    private final ArrayList<HomeAction> actions = new ArrayList<>();

    public HomeActionAdapter(Context context, RecyclerView recyclerView) {
        inflater = LayoutInflater.from(context);
    }

    public void setActions(ArrayList<HomeAction> actions) {
        this.actions.clear();
        // A null argument just empties the grid.
        if (actions != null) {
            this.actions.addAll(actions);
        }
        // Refreshes everything: any add, removal or reorder is redrawn, at the cost of rebinding
        // every row.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ActionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ActionHolder(inflater.inflate(R.layout.item_home_action, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ActionHolder holder, int position) {
        final HomeAction action = actions.get(position);
        holder.icon.setImageResource(action.getIconRes());
        holder.title.setText(action.getTitle());
        holder.desc.setText(action.getDesc());
        holder.count.setText(action.getCount());
        // The badge hides when count is null or empty. For example, "3" shows, while null or ""
        // sets it to GONE so it takes no space.
        holder.count.setVisibility(TextUtils.isEmpty(action.getCount()) ? View.GONE : View.VISIBLE);
        // The divider becomes INVISIBLE rather than GONE, so it keeps its space in the row whether
        // or not it shows.
        holder.line.setVisibility(action.isShowLine() ? View.VISIBLE : View.INVISIBLE);
        // A new listener is set on every bind, so a recycled row posts its current entry, not the
        // one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HomeActionEvent(action));
            }
        });
    }

    @Override
    public int getItemCount() {
        return actions.size();
    }

    static class ActionHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView desc;
        final TextView count;
        final View line;

        ActionHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_action_icon);
            title = itemView.findViewById(R.id.tv_action_title);
            desc = itemView.findViewById(R.id.tv_action_desc);
            count = itemView.findViewById(R.id.tv_action_count);
            line = itemView.findViewById(R.id.v_action_line);
        }
    }
}
