/*
 * Registers the "app" route group with ARouter by mapping the group name to the class that loads
 * its routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // A put under an existing "app" key replaces the class stored there before.
    routes.put("app", ARouter$$Group$$app.class);
  }
}
