/*
 * Supplies the bottom bar's item list and builds the view for each item, as one lazily created
 * instance for the whole process. The list is either a fixed default, whose statistics link
 * carries the logged-in user's brandId, or JSON saved in the app_config preferences when a saved
 * flag reads true; either way it is sorted by position. createItemView inflates an item, gives it
 * a generated id, sets up its text colours and a red-dot badge, and loads its icons off the main
 * thread. Icon fallbacks come from the resource arrays set by initDefaultIcons, which need to be
 * in place before item views are created.
 */
package com.welnelin.android.nav;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbero.android.merchantapp.R;
import com.welnelin.android.arch.platform.BaseApplication;
import com.welnelin.android.arch.platform.executor.TaskExecutors;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telbero.android.merchantapp.model.User;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 主界面管理类
 * <ul>
 * <li>提供默认底部菜单内容</li>
 * <li>提供服务端底部菜单内容</li>
 * <li>提供根据底部菜单信息构造底部菜单UI视图</li>
 * </ul>
 */

public class NavigationManager {

    public static final String TAG = NavigationManager.class.getSimpleName();

    /**
     * Lazy singleton with double-checked locking. The instance field is volatile, so other threads
     * see only a fully built object.
     */
    public static NavigationManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new NavigationManager();
                }
            }
        }
        return instance;
    }

    /**
     * Static and shared by every caller; the arrays are indexed by item position, and a position
     * past an array's end gets no fallback icon.
     */
    public static void initDefaultIcons(File cacheDir, int[] normalIcons, int[] selectedIcons) {
        SmartLoader.setCacheDir(cacheDir);
        defaultNormalIcons = normalIcons;
        defaultSelectedIcons = selectedIcons;
    }

    private static volatile NavigationManager instance;
    private static final Object lock = new Object();
    /**
     * Empty until initDefaultIcons runs, so the length checks in loadIcons skip the fallback.
     */
    private static int[] defaultNormalIcons = new int[]{};
    private static int[] defaultSelectedIcons = new int[]{};

    private Navigation navigation = null;
    private String defaultYyUrl;
    /**
     * Application context, so the singleton holds no activity.
     */
    private Context context;
    private SharedPreferences preferences;
    /**
     * Badges keyed as nav-<position>; creating another item view at the same position replaces the
     * earlier entry.
     */
    private Map<String, BadgeView> badgeViews;

    private NavigationManager() {
        // Requires the application instance to exist, and createDefaultNavigation below requires a
        // logged-in user, since it reads brandId without a null check.
        context = BaseApplication.getInstance().getApplicationContext();
        preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        badgeViews = new HashMap<>();
        navigation = createDefaultNavigation();
    }

    private String getPreference(String key) {
        // Missing keys read as an empty string, which getNavigation treats as unset.
        return preferences.getString(key, "");
    }

    private Navigation createDefaultNavigation() {

        // The instance field is null when the constructor runs, so the default list is built.
        // Later calls return the existing field unless its list is empty or the brandId changed.
        // The statistics link is built from the current login user's brandId.
        String yyUrl = "https://stats-m.merchant.example/v2/weekly?branchId=" + User.getLoginUser().brandId;
        if (navigation == null || navigation.list == null || navigation.list.isEmpty() || !yyUrl.equals(defaultYyUrl)) {
            defaultYyUrl = yyUrl;
            // This local shadows the field; it is stored into the field below so later calls can
            // reuse it.
            Navigation navigation = new Navigation();
            navigation.background = "#FFFFFF";
            navigation.list = new ArrayList<>();
            navigation.list.add(new NavigationItem(0, "scheme", "首页", "https://m.merchant.example/index", "#333333", "#FF6600"));
            navigation.list.add(new NavigationItem(1, "scheme", "商家公告", "https://m.merchant.example/notice", "#333333", "#FF6600"));
            // Only this item is a web action, pointing at the per-brand statistics link; the
            // others are scheme actions.
            navigation.list.add(new NavigationItem(2, "web", "经营数据", yyUrl, "#333333", "#FF6600"));
            navigation.list.add(new NavigationItem(3, "scheme", "我的", "https://m.merchant.example/profile", "#333333", "#FF6600"));
            this.navigation = navigation;
            return navigation;
        }
        return navigation;
    }

    public synchronized Navigation getNavigation() {

        // Starts from the default, which is kept whenever the flag is not true, the saved data is
        // empty or parsing throws.
        Navigation navigation = createDefaultNavigation();
        try {
            String jsonStr = getPreference("before.update.navigation");
            String frameworkData = getPreference("before.updated.framework.data");

            if (!TextUtils.isEmpty(jsonStr)) {
                // Boolean.valueOf is true only for the text true in any letter case; any other
                // flag value keeps the default.
                if (Boolean.valueOf(jsonStr)) {
                    if (!TextUtils.isEmpty(frameworkData)) {
                        // Gson yields null for a JSON null document, and then null is returned to
                        // the caller.
                        navigation = new Gson().fromJson(frameworkData, Navigation.class);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Sorting is in place, so when the cached default is returned its own list is reordered.
        if (navigation != null && navigation.list != null && !navigation.list.isEmpty()) {
            // Ascending by position; Collections.sort is stable, so items with equal positions
            // keep their saved order.
            Collections.sort(navigation.list, new Comparator<NavigationItem>() {
                @Override
                public int compare(NavigationItem item1, NavigationItem item2) {
                    if (item1.getPosition() > item2.getPosition()) {
                        return 1;
                    } else if (item1.getPosition() < item2.getPosition()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        }
        return navigation;
    }

    public View createItemView(Context context, int position, final NavigationItem navigationItem) {
        View customView = LayoutInflater.from(context).inflate(R.layout.shape_navigation_item_view, null);
        // View.generateViewId exists from API 17; older devices take a hash of a random UUID as
        // the id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            customView.setId(View.generateViewId());
        } else {
            customView.setId(UUID.randomUUID().toString().hashCode());
        }
        ImageView iconView = (ImageView) customView.findViewById(R.id.icon);
        // Returns at once; the icon appears later when the background load finishes.
        loadIcons(iconView, navigationItem, position);

        TextView textView = (TextView) customView.findViewById(R.id.text);
        // Items without text hide the label instead of showing an empty line.
        if (!TextUtils.isEmpty(navigationItem.getText())) {
            textView.setText(navigationItem.getText());
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTextSize(10);
            // Invalid colour strings fall back to the defaults in NavigationSelectorUtils.
            textView.setTextColor(NavigationSelectorUtils.createColorStateList(navigationItem.getTextColorNormal(),
                    navigationItem.getTextColorSelected()));
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

        View unreadMarkView = customView.findViewById(R.id.unread_mark);
        BadgeView badgeView = new BadgeView(context, unreadMarkView);
        badgeView.setBackgroundResource(R.mipmap.ic_flag_red_dot);
        // 5 dp in pixels, rounded: density 3 gives 15 + 0.5, cast to 15.
        int size = (int) (5.0f * context.getResources().getDisplayMetrics().density + 0.5f);
        badgeView.setBadgeMargin(0, 2);
        badgeView.setHeight(size);
        badgeView.setWidth(size);
        badgeViews.put("nav" + "-" + position, badgeView);
        return customView;
    }

    /**
     * Decoding runs on the network IO executor, and only setImageDrawable is posted back to the
     * main thread, since views must be touched there.
     */
    private void loadIcons(final ImageView imageView,
                           final NavigationItem navigationItem, final int position) {
        if (imageView == null || navigationItem == null) {
            return;
        }
        TaskExecutors.getInstance().getNetworkIO().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap normalBitmap = SmartLoader.loadCachedBitmap(navigationItem.getIconNormal());
                Bitmap selectedBitmap = SmartLoader.loadCachedBitmap(navigationItem.getIconSelected());
                // A cached bitmap wins; otherwise the default resource at this item's position is
                // decoded, if the array reaches that far.
                if (normalBitmap == null && position < defaultNormalIcons.length) {
                    normalBitmap = BitmapFactory.decodeResource(imageView.getContext().getResources(), defaultNormalIcons[position]);
                }
                if (selectedBitmap == null && position < defaultSelectedIcons.length) {
                    selectedBitmap = BitmapFactory.decodeResource(imageView.getContext().getResources(), defaultSelectedIcons[position]);
                }
                // Pressed and selected states share the selected bitmap; iconPressed is not used.
                final Drawable drawable = NavigationSelectorUtils.createIconSelector(
                        new BitmapDrawable(imageView.getContext().getResources(), normalBitmap),
                        new BitmapDrawable(imageView.getContext().getResources(), selectedBitmap));
                TaskExecutors.getInstance().getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (imageView != null && drawable != null) {
                            imageView.setImageDrawable(drawable);
                        }
                    }
                });
            }
        });
    }

    /**
     * Root of the saved JSON: bg maps to background and list holds the items.
     */
    public static class Navigation implements Serializable {
        @SerializedName("bg")
        public String background;
        public ArrayList<NavigationItem> list;
    }

    /**
     * Bar item as stored in JSON, with snake_case keys for icons and colours; the constructors
     * leave the icon URLs null.
     */
    public static class NavigationItem implements Serializable {
        private int position;
        private String action;
        private String text;
        private String url;

        @SerializedName("icon_normal")
        private String iconNormal;
        @SerializedName("icon_pressed")
        private String iconPressed;
        @SerializedName("icon_selected")
        private String iconSelected;

        @SerializedName("text_color_normal")
        private String textColorNormal;
        @SerializedName("text_color_pressed")
        private String textColorPressed;
        @SerializedName("text_color_selected")
        private String textColorSelected;

        public NavigationItem() {
        }

        public NavigationItem(int position, String action, String text, String url) {
            this.position = position;
            this.action = action;
            this.text = text;
            this.url = url;
        }

        /**
         * The pressed text colour is set to the selected colour.
         */
        public NavigationItem(int position, String action, String text, String url, String textColorNormal, String textColorSelected) {
            this.position = position;
            this.action = action;
            this.text = text;
            this.url = url;
            this.textColorNormal = textColorNormal;
            this.textColorSelected = textColorSelected;
            this.textColorPressed = textColorSelected;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIconSelected() {
            return iconSelected;
        }

        public void setIconSelected(String iconSelected) {
            this.iconSelected = iconSelected;
        }

        public String getIconPressed() {
            return iconPressed;
        }

        public void setIconPressed(String iconPressed) {
            this.iconPressed = iconPressed;
        }

        public String getIconNormal() {
            return iconNormal;
        }

        public void setIconNormal(String iconNormal) {
            this.iconNormal = iconNormal;
        }

        public String getTextColorNormal() {
            return textColorNormal;
        }

        public void setTextColorNormal(String textColorNormal) {
            this.textColorNormal = textColorNormal;
        }

        public String getTextColorPressed() {
            return textColorPressed;
        }

        public void setTextColorPressed(String textColorPressed) {
            this.textColorPressed = textColorPressed;
        }

        public String getTextColorSelected() {
            return textColorSelected;
        }

        public void setTextColorSelected(String textColorSelected) {
            this.textColorSelected = textColorSelected;
        }
    }

}
