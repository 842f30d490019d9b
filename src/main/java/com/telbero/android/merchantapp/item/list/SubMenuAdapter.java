/*
 * Builds one row per SubMenu, each showing the sub-menu name above a stacked list of its dishes
 * with name and optional price.
 */
package com.telbero.android.merchantapp.item.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.udesk.R;

import com.telbero.android.merchantapp.model.Dish;
import com.telbero.android.merchantapp.model.SubMenu;

import java.util.ArrayList;

public class SubMenuAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private ArrayList<SubMenu> subMenus;

	public SubMenuAdapter(Context context,ArrayList<SubMenu> subMenus){
		mInflater = LayoutInflater.from(context);
		this.subMenus = subMenus;
	}

	@Override
	public int getCount() {
		return subMenus.size();
	}

	@Override
	public Object getItem(int position) {
		return subMenus.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position itself as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call and ignores convertView, so each row's dish container
		// starts empty and dishes from an earlier position never pile up; the cost is one
		// inflation per bind.
		View menuView = mInflater.inflate(R.layout.item_sub_menu,null);

		TextView menuTitle = (TextView)menuView.findViewById(R.id.title);
		LinearLayout menuContainer = (LinearLayout)menuView.findViewById(R.id.sub_menu_dishes);
		menuTitle.setText(subMenus.get(position).getName());
		for(Dish dish	:subMenus.get(position).getItems()){
			String dishName = dish.getName();
			String dishPrice = dish.getPrice();

			LinearLayout dishView = (LinearLayout)mInflater.inflate(R.layout.item_sub_menu_dish,null);
			TextView dishTextName = (TextView)dishView.findViewById(R.id.title_name);
			TextView dishTextPrice = (TextView)dishView.findViewById(R.id.dish_price);

			dishTextName.setText(dishName);
			// An empty or null price leaves the price view as inflated; otherwise the price is
			// prefixed with ￥, so "12" shows as "￥12".
			if(!TextUtils.isEmpty(dishPrice)){
				dishTextPrice.setText("￥"+dishPrice);
			}

			menuContainer.addView(dishView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return menuView;
	}

}
