/*
 * Stores settings in the shared-preferences file named config, encrypting each value with AESUtil
 * before writing and decrypting it on read. The preferences object and the read-write lock are
 * static, so every instance shares one file handle and one lock. Reads take the read lock and
 * edits take the write lock. clear and removeByPrefix keep the cache_udid entry across the wipe.
 */
package com.welnelin.telbero.common.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welnelin.android.arch.platform.BaseApplication;
import com.welnelin.android.common.utils.AESUtil;

import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SettingsImpl implements ISettings {
    private static final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Static, so every instance uses the preferences passed to the most recent constructor call.
     */
    private static SharedPreferences preferences;

    public static ISettings create(Context context) {
        return new SettingsImpl(context.getSharedPreferences("config", Context.MODE_PRIVATE));
    }

    private SettingsImpl(SharedPreferences preferences) {
        if (preferences == null) {
            return;
        }
        SettingsImpl.preferences = preferences;
        ensurePreferences();
    }

    /**
     * Falls back to the application's config file when no preferences were supplied, so the
     * methods still work after the constructor received null.
     */
    private void ensurePreferences() {
        if (preferences == null) {
            synchronized(SettingsImpl.class) {
                if (preferences == null) {
                    preferences = BaseApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
                }
            }
        }
    }

    @Override
    public String getString(String key, String defaultValue) {
        ensurePreferences();
        try {
            lock.readLock().lock();
            // A missing key or a value that decrypts to empty yields defaultValue, but any
            // exception returns null instead.
            String encValue = preferences.getString(key, null);
            if (encValue == null) {
                return defaultValue;
            }
            String decValue = AESUtil.decrypt(encValue, "YOUR_AES_KEY");
            if (TextUtils.isEmpty(decValue)) {
                return defaultValue;
            }
            return decValue;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public boolean putString(String key, String value) {
        ensurePreferences();
        try {
            lock.writeLock().lock();
            String encryptValue = AESUtil.encrypt(value, "YOUR_AES_KEY");
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            preferences.edit().putString(key, encryptValue).apply();
            // Returns true after a successful write.
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public boolean remove(String key) {
        ensurePreferences();
        try {
            lock.writeLock().lock();
            // Removal needs no encryption, since only the key is involved.
            preferences.edit().remove(key).apply();
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void clear() {
        ensurePreferences();
        try {
            // cache_udid is read as stored, without decryption, and written back unchanged, so it
            // stays in its encrypted form.
            String cacheUDID = preferences.getString("cache_udid", null); // 保存UDID
            lock.writeLock().lock();
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            if(!TextUtils.isEmpty(cacheUDID)) { // 还原UDID
                editor.putString("cache_udid", cacheUDID);
            }
            editor.apply();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void removeByPrefix(String keyPrefix) {
        ensurePreferences();
        // 写锁尚未获取，需在 try/finally 之外返回
        if (TextUtils.isEmpty(keyPrefix)) {
            return;
        }
        try {
            String cacheUDID = preferences.getString("cache_udid", null); // 保存UDID
            lock.writeLock().lock();
            // Returning on an empty store still runs finally, which releases the write lock.
            Map<String, ?> source = preferences.getAll();
            if (source == null || source.isEmpty()) {
                return;
            }
            SharedPreferences.Editor editor = preferences.edit();
            // Removals go through the editor and take effect only at apply(), so the loop does not
            // change the map it iterates; if cache_udid matches the prefix, it is removed and then
            // put back below.
            for (String key : preferences.getAll().keySet()) {
                if (key.startsWith(keyPrefix)) {
                    editor.remove(key);
                }
            }
            if(!TextUtils.isEmpty(cacheUDID)) { // 还原UDID
                editor.putString("cache_udid", cacheUDID);
            }
            editor.apply();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }
    }
}
