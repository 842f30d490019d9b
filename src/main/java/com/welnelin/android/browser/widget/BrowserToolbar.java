/*
 * A Toolbar with a centred, single-line title TextView and a menu that is always rebuilt whole
 * from a list of MenuEntity. updateMenu is the single path: it clears the menu, the id map and the
 * list, then re-adds every entity. addMenuItem and removeMenuItem each build a new list and pass
 * it in. Icons are chosen in order: ready Drawable, resource id, then icon URL.
 */
package com.welnelin.android.browser.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.Toolbar;

import com.welnelin.android.vendor.RpcEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BrowserToolbar extends Toolbar {

    private TextView titleView;
    /**
     * Keyed by MenuItem id so getMenuEntity can map a clicked item back to its entity; updateMenu
     * keeps it in step with menuEntities.
     */
    private SparseArray<MenuEntity> menuEntitiesById = new SparseArray<>();
    private ArrayList<MenuEntity> menuEntities = new ArrayList<>();

    public BrowserToolbar(Context context) {
        super(context);
        initViews(context);
    }

    public BrowserToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BrowserToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Removes the default start and end content insets so the centred title is laid out
        // against the full toolbar width.
        setContentInsetsRelative(0, 0);

        titleView = new TextView(context);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        titleView.setLines(1);
        // TextView.setTextSize(float) reads the value as sp, as does setInnerTextSize below.
        titleView.setTextSize(17);
        titleView.setTextColor(0xFF000000);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(titleView, params);
    }

    public void setInnerText(int resId) {
        titleView.setText(resId);
    }

    public void setInnerText(CharSequence text) {
        // A null text is ignored and keeps the current title, while an empty string still clears
        // it.
        if (text != null) {
            titleView.setText(text);
        }
    }

    public void setInnerTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setInnerTextSize(float dpSize) {
        titleView.setTextSize(dpSize);
    }

    public TextView getInnerTitleView() {
        return titleView;
    }

    public void addMenuItem(int id, String text, @DrawableRes int iconResId) {
        // Because updateMenu clears first, this one-item list replaces every existing item instead
        // of adding to them.
        ArrayList<MenuEntity> menuEntities = new ArrayList<>();
        MenuEntity entity = new MenuEntity();
        entity.text = text;
        if (iconResId != 0) {
            entity.iconResId = iconResId;
        }
        entity.id = id;
        menuEntities.add(entity);
        updateMenu(menuEntities);
    }

    public void updateMenu(final List<MenuEntity> menuEntities) {
        Menu menu = getMenu();
        if (menu == null) {
            return;
        }

        menu.clear();
        // State is cleared before the empty check, so passing null or an empty list leaves an
        // empty menu.
        menuEntitiesById.clear();
        this.menuEntities.clear();

        if (menuEntities == null || menuEntities.isEmpty()) {
            return;
        }

        // Copies the list, not the entities: icons stored on an entity later are kept for the next
        // rebuild, so a downloaded icon is not fetched again.
        this.menuEntities.addAll(menuEntities);

        for (final MenuEntity entity : menuEntities) {
            // With duplicate ids the map keeps the last entity, while menu.add still adds an item
            // for each one.
            menuEntitiesById.put(entity.id, entity);
            final MenuItem item = menu.add(Menu.NONE, entity.id, Menu.NONE, entity.text);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            if (entity.icon != null) {
                item.setIcon(entity.icon);
            } else if (entity.iconResId != 0) {
                item.setIcon(entity.iconResId);
            } else {
                // An entity with no icon, resource or URL shows its text only.
                if (!TextUtils.isEmpty(entity.iconUrl)) {
                    // The "http" prefix also matches "https"; other URLs get a TextDrawable made
                    // from the first three characters of the entity text.
                    if (entity.iconUrl.startsWith("http")) {
                        RpcEngine.loadBitmapAsync(entity.iconUrl, 50, new RpcEngine.OnBitmapDownloadedListener() {

                            @Override
                            public void onBitmapDownloaded(int taskId, Bitmap bitmap) {
                                if (bitmap != null) {
                                    // Caching the drawable on the entity lets the first branch
                                    // above pick it up on later rebuilds; a failed download falls
                                    // back to text.
                                    entity.icon = new BitmapDrawable(getResources(), bitmap);
                                } else {
                                    entity.icon = new TextDrawable(getContext(), entity.text);
                                }
                                item.setIcon(entity.icon);
                            }
                        });
                    } else {
                        entity.icon = new TextDrawable(getContext(), entity.text);
                        item.setIcon(entity.icon);
                    }
                }
            }

        }
    }

    public void removeMenuItem(int id) {
        ArrayList<MenuEntity> menuEntities = new ArrayList<>();
        // Rebuilds from every entity whose id differs, keeping their order; an id that is not
        // present leaves the items as they are, though the menu is still rebuilt.
        for (MenuEntity entity : this.menuEntities) {
            if (entity.id != id) {
                menuEntities.add(entity);
            }
        }
        updateMenu(menuEntities);
    }

    public MenuEntity getMenuEntity(int id) {
        return menuEntitiesById.get(id);
    }

    public static class MenuEntity {
        public String text;
        public int iconResId;
        public String iconUrl;
        public Drawable icon;
        public String tag;
        public HashMap<String, Object> extras;
        public int id;

        /**
         * Shared by all entities and counting down: the first entity gets 1000 and the next 999.
         * The atomic decrement gives distinct ids even when entities are created on several
         * threads.
         */
        private static AtomicInteger idGenerator = new AtomicInteger(1000);

        {
            // Runs on each construction, so every entity has an id before any field is set;
            // addMenuItem then overwrites it.
            id = idGenerator.getAndDecrement();
        }
    }
}
