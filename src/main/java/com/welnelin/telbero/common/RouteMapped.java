/*
 * Maps short route keys taken from URLs to ARouter paths and builds full URLs from a base path.
 * The static routeTable holds key-to-path entries. The nested RouteMapping holds key-to-key
 * aliases, which resolve applies before the table lookup, so the listed Flutter page keys end at
 * /flutter/view. getRouteConfigJson exports the table's keys as JSON, and buildPath joins basePath
 * with a formatted path.
 */
package com.welnelin.telbero.common;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

/**
 * Scheme路由映射
 */
public final class RouteMapped {
    private static final String TAG = RouteMapped.class.getSimpleName();

    /**
     * Key-to-path table, filled in the static block below; lookups are exact and case-sensitive.
     */
    private static HashMap<String, String> routeTable = new HashMap<>();

    static {
        routeTable.put("home", "/app/home");
        routeTable.put("index", "/app/home");
        routeTable.put("login", "/app/login");
        routeTable.put("comment-list", "/app/comment-list");
        routeTable.put("item-list", "/app/item-list");
        routeTable.put("message-list", "/app/message-list");
        routeTable.put("redeem-record", "/app/redeem-record");
        routeTable.put("browser", "/app/browser");
        routeTable.put("flutter", "/flutter/view");
        routeTable.put("mini-qrcode", "/app/mini-qrcode");

        // These two keys are also aliased to "flutter" below. Because aliases are applied first,
        // resolving "bind_bank_card" gives "/flutter/view" rather than "/bind_bank_card".
        routeTable.put("bind_bank_card", "/bind_bank_card"); // Flutter界面
        routeTable.put("book-settings", "/book-settings"); // Flutter界面

        RouteMapping.addMapping("bind_bank_card", "flutter");
        RouteMapping.addMapping("bank-card", "flutter");
        RouteMapping.addMapping("mine-income", "flutter");
        RouteMapping.addMapping("book-record-list", "flutter");
        RouteMapping.addMapping("booking-detail", "flutter");
        RouteMapping.addMapping("mini-store", "flutter");
        RouteMapping.addMapping("online-store-index", "flutter");
        RouteMapping.addMapping("store-manager-open-progress", "flutter");
        RouteMapping.addMapping("store-manager-home", "flutter");
        RouteMapping.addMapping("store-manager-open-auth", "flutter");
        RouteMapping.addMapping("book-settings", "flutter");
        RouteMapping.addMapping("feedback", "flutter");
        RouteMapping.addMapping("store-manager-home-brand", "flutter");

    }

    /**
     * Applies at most one alias hop and then looks the result up in routeTable. An alias that maps
     * to an empty value returns null rather than defaultValue. A null or unknown target returns
     * defaultValue.
     */
    public static String resolve(String target, String defaultValue) {
        try {
            if (RouteMapping.containsMapping(target)) {
                target = RouteMapping.getMapping(target);
                if (TextUtils.isEmpty(target)) return null;
            }
        } catch (Throwable e) {
        }
        String path = routeTable.get(target);
        // A key mapped to an empty path is treated the same as a missing key.
        return !TextUtils.isEmpty(path) ? path : defaultValue;
    }

    /**
     * Produces {"pathList": [...], "tabList": ["/home"]}. pathList holds every routeTable key in
     * HashMap order, so the order is not fixed.
     */
    public static String getRouteConfigJson() {
        HashMap<String, Object> configMap = new HashMap<>();
        configMap.put("pathList", new ArrayList<>(routeTable.keySet()));

        ArrayList<String> tabList = new ArrayList<>();
        tabList.add("/home");
        configMap.put("tabList", tabList);

        return new Gson().toJson(configMap);
    }

    /**
     * An empty value makes buildPath return the path unchanged, and JumpService.isInternalHost
     * ignores it.
     */
    public static String basePath = "";

    public static String buildPath(String path, Object... args) {
        try {
            if (null == path) path = "";
            if (null != args && args.length > 0) {
                if (basePath.endsWith("/") && path.startsWith("/")) {
                    return basePath.substring(0, basePath.length() - 1) + String.format(path, args);
                }
                return basePath + String.format(path, args);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Timber.tag(TAG).d(e, "format path error: %s, args: %s", path, args);
        }
        if (basePath.endsWith("/") && path.startsWith("/")) {
            return basePath.substring(0, basePath.length() - 1) + path;
        }
        return basePath + path;
    }

    /**
     * Aliases from one route key to another routeTable key. clearMappings also removes the aliases
     * added in the static block, after which "bind_bank_card" resolves directly to
     * "/bind_bank_card".
     */
    public static class RouteMapping {
        private static final HashMap<String, String> mappings = new HashMap<>();

        public static void addMapping(String key, String mapped) {
            mappings.put(key, mapped);
        }

        public static String getMapping(String key) {
            return mappings.get(key);
        }

        public static boolean containsMapping(String key) {
            return mappings.containsKey(key);
        }

        public static void clearMappings() {
            mappings.clear();
        }
    }
}
