/*
 * Fills the map it is given with the eight activity routes of the "app" group, each keyed by its
 * path. Every entry is built with RouteMeta.build from the route type, the target activity class,
 * the same path string, the group name "app", null where a parameter map could go, and two
 * trailing values shared by all entries.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telbero.android.merchantapp.browser.AIOBrowserActivity;
import com.telbero.android.merchantapp.comment.CommentListActivity;
import com.telbero.android.merchantapp.item.list.ItemListActivity;
import com.telbero.android.merchantapp.main.MainActivity;
import com.telbero.android.merchantapp.msg.view.MessageListActivity;
import com.telbero.android.merchantapp.redeem.RedeemRecordActivity;
import com.telbero.android.merchantapp.user.QRCodeActivity;
import com.telbero.android.merchantapp.user.login.LoginNewActivity;

import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key must equal the path passed to RouteMeta.build, and the group argument must be "app"
    // to match this class. A second put under an existing key replaces the earlier entry, so a
    // repeated path would keep only the last activity. -2147483648 is Integer.MIN_VALUE, and every
    // entry passes it together with -1, so entries differ only in path and activity class.
    atlas.put("/app/browser", RouteMeta.build(RouteType.ACTIVITY, AIOBrowserActivity.class, "/app/browser", "app", null, -1, -2147483648));
    atlas.put("/app/comment-list", RouteMeta.build(RouteType.ACTIVITY, CommentListActivity.class, "/app/comment-list", "app", null, -1, -2147483648));
    atlas.put("/app/home", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/app/home", "app", null, -1, -2147483648));
    atlas.put("/app/item-list", RouteMeta.build(RouteType.ACTIVITY, ItemListActivity.class, "/app/item-list", "app", null, -1, -2147483648));
    atlas.put("/app/login", RouteMeta.build(RouteType.ACTIVITY, LoginNewActivity.class, "/app/login", "app", null, -1, -2147483648));
    atlas.put("/app/message-list", RouteMeta.build(RouteType.ACTIVITY, MessageListActivity.class, "/app/message-list", "app", null, -1, -2147483648));
    atlas.put("/app/mini-qrcode", RouteMeta.build(RouteType.ACTIVITY, QRCodeActivity.class, "/app/mini-qrcode", "app", null, -1, -2147483648));
    atlas.put("/app/redeem-record", RouteMeta.build(RouteType.ACTIVITY, RedeemRecordActivity.class, "/app/redeem-record", "app", null, -1, -2147483648));
  }
}
