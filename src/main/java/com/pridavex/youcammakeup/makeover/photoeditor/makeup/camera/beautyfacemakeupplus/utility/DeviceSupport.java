/*
 * A brand-and-model value type plus a constant for the running device, so callers can match the
 * current phone against listed models with equals or a hash lookup.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.os.Build;

import java.util.Locale;

/**
 * Device models the app treats specially.
 */
public final class DeviceSupport {
    private DeviceSupport() {
    }

    /** A device by brand and model, compared without regard to letter case. */
    public static final class DeviceModel {
        /**
         * Built once, when the class loads, from the build's brand and model.
         */
        public static final DeviceModel CURRENT = new DeviceModel(Build.BRAND, Build.MODEL);

        private final String brand;
        private final String model;

        public DeviceModel(String brand, String model) {
            // Nulls become empty strings and both values are lower-cased with a fixed locale, so
            // equals and hashCode agree: ("Samsung", null) equals ("SAMSUNG", "").
            this.brand = brand == null ? "" : brand.toLowerCase(Locale.US);
            this.model = model == null ? "" : model.toLowerCase(Locale.US);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof DeviceModel && brand.equals(((DeviceModel) o).brand) && model.equals(((DeviceModel) o).model);
        }

        @Override
        public int hashCode() {
            return brand.hashCode() * 31 + model.hashCode();
        }
    }
}
