/*
 * A Toolbar that adds its own centred, single-line title view and rebuilds its action menu from
 * MenuEntity lists. setMenu clears the menu and two mirrors, a SparseArray keyed by id and an
 * ordered list. It then adds each entity again as an action shown when room allows. addMenuItem
 * and removeMenu both go through setMenu. So addMenuItem replaces any existing items with its
 * single entry, and removeMenu rebuilds from the ordered list without the given id.
 */
package com.telbero.android.merchantapp.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SimpleToolbar extends Toolbar {

    private TextView titleView;
    /**
     * Keyed by id; a later entity with the same id overwrites an earlier one here, while both
     * remain in entityList and the menu.
     */
    private SparseArray<MenuEntity> menuEntities = new SparseArray<>();
    private ArrayList<MenuEntity> entityList = new ArrayList<>();


    public SimpleToolbar(Context context) {
        super(context);
        initView(context);
    }

    public SimpleToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SimpleToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Zero start and end content insets let the title centre over the full toolbar width.
        setContentInsetsRelative(0, 0);
        titleView = new TextView(context);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        titleView.setLines(1);
        // The single-argument setTextSize is in sp, so 17 sp.
        titleView.setTextSize(17);
        titleView.setTextColor(Color.BLACK);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(titleView, layoutParams);
    }


    public void setInnerText(int resId) {
        titleView.setText(resId);
    }

    public void setInnerText(@Nullable CharSequence text) {
        // Null leaves the current title; pass an empty string to clear it.
        if (text == null) {
            return;
        }
        titleView.setText(text);
    }

    public void setInnerTextColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    public void setInnerTextSize(float sizeSp) {
        titleView.setTextSize(sizeSp);
    }

    public TextView getInnerTitleView() {
        return titleView;
    }

    public void addMenuItem(int id, String title, @DrawableRes int iconRes) {
        List<MenuEntity> entities = new ArrayList<>();
        MenuEntity entity = new MenuEntity();
        entity.title = title;
        if (iconRes != 0) {
            entity.iconRes = iconRes;
        }
        entity.id = id;
        entities.add(entity);
        // setMenu clears first, so this replaces every existing item with this one entry.
        setMenu(entities);
    }

    public void setMenu(List<MenuEntity> items) {
        Menu menu = getMenu();
        if (menu == null) {
            return;
        }
        menu.clear();
        menuEntities.clear();
        entityList.clear();
        // Null or empty input leaves the menu and both mirrors cleared.
        if (items == null || items.isEmpty()) {
            return;
        }
        entityList.addAll(items);
        for (MenuEntity item : items) {
            menuEntities.put(item.id, item);
            // Every item uses group 0 and order 0, so items appear in list order.
            MenuItem menuItem = menu.add(0, item.id, 0, item.title);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            // A Drawable icon wins over iconRes; an iconRes of 0 means no icon.
            if (item.icon != null) {
                menuItem.setIcon(item.icon);
            } else if (item.iconRes != 0) {
                menuItem.setIcon(item.iconRes);
            }
        }
    }

    public void removeMenu(int id) {
        ArrayList<MenuEntity> items = new ArrayList<>();
        for (MenuEntity item : entityList) {
            // Drops every entity with that id, then rebuilds the whole menu from what is left.
            if (item.id != id) {
                items.add(item);
            }
        }
        setMenu(items);
    }

    public static class MenuEntity {
        public String title;
        public Drawable icon;   // 优先级：icon/iconRes
        @DrawableRes
        public int iconRes;
        /**
         * A static counter shared by all instances, starting at 1000 and counting down. The first
         * entity gets 1000 and the next 999, unless the caller overwrites id as addMenuItem does.
         */
        private static AtomicInteger idGenerator = new AtomicInteger(1000);
        public int id = idGenerator.getAndDecrement();
    }
}
