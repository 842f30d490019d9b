/*
 * Shows City entries as grid cells of one name each and reports taps through one listener. The
 * list is held by reference and not copied, so the owner changes it and then calls a notify
 * method. Each bound row stores its City as the view tag. The adapter is every row's click
 * listener and reads that tag back to pass the city on.
 */
package com.telbero.android.merchantapp.settled;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.model.City;

import java.util.List;

public class SelectCityAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private List<City> cities;
    /**
     * Null until set; taps made before then are dropped.
     */
    private OnRecyclerViewItemClickListener itemClickListener = null;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, City city);
    }

    public SelectCityAdapter(Context context, List<City> cities) {
        this.context = context;
        this.cities = cities;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false);
        // Forces full-width rows with content height, replacing the layout parameters from
        // inflation.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        CityViewHolder viewHolder = new CityViewHolder(view);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CityViewHolder viewHolder = (CityViewHolder) holder;
        City city = cities.get(position);
        viewHolder.tvCityName.setText(city.getName());
        // The tag is rewritten on every bind, so a recycled view always reports the city it
        // currently shows.
        viewHolder.itemView.setTag(city);
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null)
            itemClickListener.onItemClick(v, (City) v.getTag());
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }

    static class CityViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_city_name)
        TextView tvCityName;

        public CityViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
