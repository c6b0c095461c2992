package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for Baidu maps: where a map looks (its centre; tilt and zoom are not drawn).
 */
public class MapStatus {

    final LatLng target;

    MapStatus(LatLng target) {
        this.target = target;
    }

    public static class Builder {

        private LatLng target;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        /**
         * Overlook and zoom are dropped here; the real MapStatus keeps both as fields.
         */
        public Builder overlook(float overlook) {
            return this;
        }

        public Builder zoom(float zoom) {
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target);
        }
    }
}
