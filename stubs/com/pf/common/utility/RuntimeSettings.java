// Stand-in for the maker's common library (com.pf.common): settings applied for the running process.
package com.pf.common.utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RuntimeSettings {
    private static volatile Config current = new Config.Builder().build();

    private RuntimeSettings() {
    }

    public static void apply(Config config) {
        current = config;
        Log.d("RuntimeSettings", "applied " + config.values);
    }

    /** The settings values, in order. */
    public static final class Config {
        final List<Object> values;

        private Config(List<Object> values) {
            this.values = Collections.unmodifiableList(values);
        }

        public static final class Builder {
            private final List<Object> values = new ArrayList<>();

            public Builder with(Object value) {
                values.add(value);
                return this;
            }

            public Config build() {
                return new Config(new ArrayList<>(values));
            }
        }
    }
}
