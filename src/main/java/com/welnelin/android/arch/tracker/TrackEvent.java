/*
 * Serializable tracking payload made of an integer index and a map of attributes. The static entry
 * points each start a new Builder, so chains like put("a", "1").setIndex(2).build() create one
 * event. Serialization works only if the map values are themselves serializable.
 */
package com.welnelin.android.arch.tracker;

import java.io.Serializable;
import java.util.HashMap;

public class TrackEvent implements Serializable {

    /**
     * Null for events built by a Builder that had no put calls; only the no-argument constructor
     * always creates a map.
     */
    public HashMap<String, Object> value;
    public int index;

    public TrackEvent() {
        this.value = new HashMap<>();
    }

    /**
     * index keeps its default value of 0.
     */
    public TrackEvent(HashMap<String, Object> value) {
        this.value = value;
    }

    public TrackEvent(int index, HashMap<String, Object> value) {
        this.index = index;
        this.value = value;
    }

    @Deprecated
    public static TrackEvent track(int index) {
        return index(index).build();
    }

    @Deprecated
    public static TrackEvent track(String key, String value) {
        return put(key, value).build();
    }

    @Deprecated
    public static TrackEvent track(int index, String key, String value) {
        return index(index).put(key, value).build();
    }

    @Deprecated
    public static Builder track() {
        return TrackEvent.newBuilder();
    }

    public static Builder index(int index) {
        return TrackEvent.newBuilder().setIndex(index);
    }

    public static Builder put(String key, String value) {
        return TrackEvent.newBuilder().put(key, value);
    }

    public static Builder put(String key, Object value) {
        return TrackEvent.newBuilder().put(key, value);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private HashMap<String, Object> value;
        private int index;

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        /**
         * Both put overloads create the map on first use, so the map is null until a key is added.
         */
        public Builder put(String key, String value) {
            if (this.value == null) {
                this.value = new HashMap<>();
            }
            this.value.put(key, value);
            return this;
        }

        public Builder put(String key, Object value) {
            if (this.value == null) {
                this.value = new HashMap<>();
            }
            this.value.put(key, value);
            return this;
        }

        /**
         * The Builder's own map is passed in without a copy, so more put calls on the same Builder
         * also change events it has already built.
         */
        public TrackEvent build() {
            return new TrackEvent(this.index, this.value);
        }
    }
}
