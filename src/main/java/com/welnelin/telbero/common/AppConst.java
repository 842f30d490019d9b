/*
 * Holds app-wide static values: build flavor, debug flag and version name, all writable.
 */
package com.welnelin.telbero.common;

/**
 * App常量
 */
public class AppConst {
    public static String flavor = "product";
    public static boolean isDebug;
    public static String versionName = "1.0.0";
}
