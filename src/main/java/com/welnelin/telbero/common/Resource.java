/*
 * Wraps a result with a SUCCESS, ERROR or LOADING status plus a code, a message, optional data and
 * optional string extras. The success and error factories take all four values, while loading
 * fixes the code at 0, uses an empty message and sets no extras. equals and hashCode look only at
 * status, message and data, so two results that differ only in code or extras compare equal.
 */
package com.welnelin.telbero.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

public class Resource<T> {
    public final Status status;
    public final int code;
    public final T data;
    public final String message;
    public final HashMap<String, String> extras;
    public final int priority = -1;

    /**
     * This constructor leaves extras null, so getExtra returns null for every key.
     */
    public Resource(@NonNull Status status, @NonNull int code, String message, @Nullable T data) {
        this.status = status;
        this.code = code;
        this.data = data;
        this.message = message;
        this.extras = null;
    }

    public Resource(@NonNull Status status, @NonNull int code, String message, @Nullable T data, HashMap<String, String> extras) {
        this.status = status;
        this.code = code;
        this.data = data;
        this.message = message;
        this.extras = extras;
    }

    public static <T> Resource<T> success(int code, String message, @Nullable T data, HashMap<String, String> extras) {
        return new Resource<>(Status.SUCCESS, code, message, data, extras);
    }

    public static <T> Resource<T> error(int code, String message, @Nullable T data, HashMap<String, String> extras) {
        return new Resource<>(Status.ERROR, code, message, data, extras);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(Status.LOADING, 0, "", data);
    }

    public String getMessage() {
        // A null message is returned as "", so callers can use the result without a null check.
        return null == message? "" : message;
    }

    /**
     * Returns null both when there is no extras map and when the key is absent, and the two cases
     * cannot be told apart.
     */
    public String getExtra(String key) {
        if (null != extras) {
            return extras.get(key);
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Resource<?> resource = (Resource<?>) o;

        if (status != resource.status) return false;
        if (message != null ? !message.equals(resource.message) : resource.message != null)
            return false;
        return data != null ? data.equals(resource.data) : resource.data == null;

    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals uses, with the multiplier 31, so objects that
        // are equal produce the same hash.
        int result = status.hashCode();
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The code and extras are left out of the text.
        return "Resource{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    public enum Status { SUCCESS, ERROR, LOADING }
}
