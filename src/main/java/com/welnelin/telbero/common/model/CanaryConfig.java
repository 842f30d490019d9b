/*
 * Holds remote configuration mapped from JSON by Gson through the SerializedName keys: external
 * scheme prefixes, domain black and white lists, monitor reporting and feedback types. getInstance
 * lazily restores a process-wide instance from the JSON stored in Settings under
 * KEY_CANARY_CONFIG_CACHE. saveCanaryConfig replaces that instance and writes it back, so the
 * cached config survives restarts.
 */
package com.welnelin.telbero.common.model;

import android.text.TextUtils;

import com.welnelin.telbero.common.provider.Settings;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class CanaryConfig implements Serializable {

    public static final String KEY_CANARY_CONFIG_CACHE = "key.canary.config.cache";

    @SerializedName("outside_scheme")
    public OutsideScheme outsideScheme;

    @SerializedName("domain_list")
    public DomainList domainList;

    @SerializedName("monitor_report")
    public MonitorReport monitorReport;

    @SerializedName("feedback_type_list")
    public ArrayList<FeedbackType> feedbackTypeList;

    private static volatile CanaryConfig instance;

    /**
     * Double-checked locking on the volatile field loads the cache once it succeeds; it returns
     * null when nothing is cached, no settings provider is set, or parsing throws, and every later
     * call then tries again.
     */
    public static CanaryConfig getInstance() {
        if (instance == null) {
            synchronized (CanaryConfig.class) {
                if (instance == null) {
                    String cacheConfig = Settings.getString(KEY_CANARY_CONFIG_CACHE);
                    if (!TextUtils.isEmpty(cacheConfig)) {
                        try {
                            instance = new Gson().fromJson(cacheConfig, CanaryConfig.class);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
            }
        }
        return instance;
    }

    /**
     * 保存Canary配置信息
     */
    public void saveCanaryConfig() {
        // The in-memory instance is replaced even when the write fails, because putString's result
        // is ignored.
        instance = this;
        Settings.putString(KEY_CANARY_CONFIG_CACHE, new Gson().toJson(this));
    }

    /**
     * 外部Scheme信息
     */
    public static class OutsideScheme implements Serializable {
        public String message;
        @SerializedName("scheme_prefix")
        public HashMap<String, String> schemePrefix; // key: 外部Scheme前缀
    }

    /**
     * 域名信息
     */
    public static class DomainList implements Serializable {
        @SerializedName("black_list")
        public ArrayList<String> blackList; 	// 黑名单
        @SerializedName("white_list")
        public ArrayList<String> whiteList; 	// 白名单
    }

    /**
     * 监控上报信息
     */
    public static class MonitorReport implements Serializable {
        /**
         * Kept as the raw string from the JSON; nothing in this class interprets it.
         */
        public String enable; 	// 是否开启
        public String url; 		// 上报URL
    }

    /**
     * 反馈类型
     */
    public static class FeedbackType implements Serializable {
        public String title; 	// 类型显示
        public int id; 			// 类型id
    }
}
