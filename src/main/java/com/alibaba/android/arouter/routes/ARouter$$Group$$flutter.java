/*
 * Adds the single "/flutter/view" activity route to the map for the "flutter" group, using the
 * same fixed trailing arguments as the app group's entries.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.welnelin.flutter.view.FlutterBrowserActivity;

import java.util.Map;

public class ARouter$$Group$$flutter implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/flutter/view", RouteMeta.build(RouteType.ACTIVITY, FlutterBrowserActivity.class, "/flutter/view", "flutter", null, -1, -2147483648));
  }
}
