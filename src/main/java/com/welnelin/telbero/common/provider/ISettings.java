/*
 * String key-value storage contract that Settings delegates to, with removal by exact key, by key
 * prefix, or of everything.
 */
package com.welnelin.telbero.common.provider;

public interface ISettings {
    String getString(String key, String defaultValue);

    boolean putString(String key, String value);

    boolean remove(String key);

    void clear();

    void removeByPrefix(String keyPrefix);
}
