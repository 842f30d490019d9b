/*
 * Keeps cookies in memory, grouped by request host, and mirrors them into one SharedPreferences
 * file. That file holds two kinds of entry: a host key whose value is the comma-joined list of its
 * cookie keys, and a cookie key ("name@domain") whose value is the hex of a serialized
 * OkHttpCookies. The constructor rebuilds the in-memory map from these entries. saveCookie updates
 * memory and commits both entries, and clearAll wipes both. Reads copy from memory under the read
 * lock.
 */
package com.welnelin.android.arch.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import okhttp3.Cookie;

public class PersistentCookieStore {

    private static final String TAG = PersistentCookieStore.class.getSimpleName();

    /**
     * The outer key is the host passed to saveCookie and the inner key is name@domain; the inner
     * LinkedHashMap keeps insertion order and replaces a cookie that has the same key.
     */
    private final Map<String, LinkedHashMap<String, Cookie>> cookiesByDomain;
    private final SharedPreferences preferences;
    /**
     * Static, so writes are serialized across all instances; reads take its read lock.
     */
    private static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public PersistentCookieStore(Context context, String domain) {
        preferences = context.getSharedPreferences(
                TextUtils.isEmpty(domain) ? "Cookies_Prefs" : domain,
                Context.MODE_PRIVATE
        );
        cookiesByDomain = new HashMap<>();
        Map<String, ?> prefsMap = preferences.getAll();
        // Every entry is visited, cookie entries included; a hex cookie value contains no comma,
        // so it becomes a single name that is looked up as a key and skipped unless such a key
        // holds a string.
        for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
            // The cast assumes every value in the file is a String, which holds for entries
            // written by saveCookie.
            String[] cookieNames = TextUtils.split((String) entry.getValue(), ",");
            for (String name : cookieNames) {
                String encoded = preferences.getString(name, null);
                if (encoded != null) {
                    Cookie decodedCookie = decodeCookie(encoded);
                    // A cookie that fails to decode is left out of memory, but its entries stay in
                    // the file.
                    if (decodedCookie != null) {
                        LinkedHashMap<String, Cookie> cookieMap = cookiesByDomain.get(entry.getKey());
                        if (cookieMap == null) {
                            cookieMap = new LinkedHashMap<>();
                            cookiesByDomain.put(entry.getKey(), cookieMap);
                        }
                        cookieMap.put(name, decodedCookie);
                    }
                }
            }
        }
    }

    private String getCookieKey(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain();
    }

    public void saveCookie(String domain, Cookie cookie) {
        lock.writeLock().lock();
        try {
            String name = getCookieKey(cookie);
            LinkedHashMap<String, Cookie> cookieMap = cookiesByDomain.get(domain);
            if (cookieMap == null) {
                cookieMap = new LinkedHashMap<>();
                cookiesByDomain.put(domain, cookieMap);
            }
            cookieMap.put(name, cookie);

            SharedPreferences.Editor editor = preferences.edit();
            // The host's whole key list is rewritten on every save, which keeps the file's list in
            // step with the in-memory map.
            editor.putString(domain, TextUtils.join(",", cookieMap.keySet()));
            // If encoding fails the value is null, which SharedPreferences treats as removing the
            // key; on reload the name is still in the host list but finds no entry and is skipped.
            editor.putString(name, encodeCookie(new OkHttpCookies(cookie)));
            // commit writes synchronously while the write lock is held, so concurrent saves reach
            // the file one at a time.
            editor.commit();
        } finally {
            lock.writeLock().unlock();
        }
    }

    public List<Cookie> getAllCookies() {
        // Returns a new list, so callers can change it without touching the store; hosts come in
        // HashMap order, and each host's cookies come in insertion order.
        ArrayList<Cookie> ret = new ArrayList<>();
        lock.readLock().lock();
        try {
            for (String key : cookiesByDomain.keySet()) {
                LinkedHashMap<String, Cookie> cookie = cookiesByDomain.get(key);
                if (cookie != null && !cookie.isEmpty()) {
                    ret.addAll(cookie.values());
                }
            }
        } finally {
            lock.readLock().unlock();
        }
        return ret;
    }

    public List<Cookie> getCookies(String domain) {
        ArrayList<Cookie> ret = new ArrayList<>();
        lock.readLock().lock();
        try {
            // An unknown or null domain gives an empty list.
            LinkedHashMap<String, Cookie> cookie = cookiesByDomain.get(domain);
            if (cookie != null && !cookie.isEmpty()) {
                ret.addAll(cookie.values());
            }
        } finally {
            lock.readLock().unlock();
        }
        return ret;
    }

    public boolean clearAll() {
        lock.writeLock().lock();
        try {
            SharedPreferences.Editor editor = preferences.edit();
            // Clears the entire preferences file, not just the cookie entries, and then empties
            // the in-memory map.
            editor.clear();
            editor.commit();
            cookiesByDomain.clear();
        } finally {
            lock.writeLock().unlock();
        }
        return true;
    }

    private String encodeCookie(OkHttpCookies cookie) {
        if (cookie == null) {
            return null;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        try {
            // OkHttpCookies' own writeObject decides which bytes are written.
            new ObjectOutputStream(os).writeObject(cookie);
        } catch (IOException e) {
            Log.d(TAG, "" + e.getMessage(), e);
            return null;
        }
        return bytesToHex(os.toByteArray());
    }

    private Cookie decodeCookie(String cookieString) {
        byte[] bytes = hexToBytes(cookieString);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        Cookie cookie = null;
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            // A failure logs and returns null, and the constructor then skips that cookie.
            cookie = ((OkHttpCookies) objectInputStream.readObject()).getCookies();
        } catch (IOException | ClassNotFoundException e) {
            Log.d(TAG, "" + e.getMessage(), e);
        }

        return cookie;
    }

    private String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for(byte b: bytes) {
            // Masking to 0..255 makes negative bytes print as two hex digits, e.g. byte -1 gives
            // "FF", and 5 gives "05" once the leading zero is added.
            int i = b & 0xFF;
            if (i < 0x10) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(i));
        }
        String result = sb.toString();
        return result.toUpperCase(Locale.US);
    }

    private byte[] hexToBytes(String str) {
        int length = str.length();
        // The input must have even length, as bytesToHex produces; each pair forms one byte, e.g.
        // "0A" is 0 × 16 + 10 = 10.
        byte[] bytes = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            bytes[i / 2] = (byte)((Character.digit(str.charAt(i), 16) << 4)
                    + Character.digit(str.charAt(i + 1), 16));
        }
        return bytes;
    }
}
