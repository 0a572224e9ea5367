package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

import com.pf.common.AppContext;
import com.pf.common.utility.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Switches keyed by the constants of an enum, kept as text in a properties file (named by the
 * subclass) in the app's files folder. Each change is written through to the file.
 */
public abstract class BaseConfigHelper<T extends Enum<T>> {
    static final String TAG = "BaseConfigHelper";
    public static final String ROOT_FOLDER_PATH = "";
    public static String basePath;
    public static String rootDir = ROOT_FOLDER_PATH;

    private Properties values;

    abstract String getConfigFileName();

    abstract Class<T> getConfigClass();

    abstract String getDefaultValue(T config);

    private File file() {
        return new File(AppContext.get().getFilesDir(), getConfigFileName());
    }

    private synchronized Properties values() {
        if (values == null) {
            reload();
        }
        return values;
    }

    /** Drops the values in memory and reads the file again; a missing file gives all defaults. */
    public synchronized void reload() {
        Properties read = new Properties();
        File file = file();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                read.load(in);
            } catch (IOException e) {
                Log.e(TAG, "read " + file, e);
            }
        }
        values = read;
    }

    public synchronized void commit() {
        try (OutputStream out = new FileOutputStream(file())) {
            values().store(out, null);
        } catch (IOException e) {
            Log.e(TAG, "write " + getConfigFileName(), e);
        }
    }

    /** Every switch back to its default. */
    public synchronized void clear() {
        values().clear();
        commit();
    }

    String getValue(T config, String fallback) {
        return values().getProperty(config.name(), fallback);
    }

    boolean getValue(T config, boolean fallback) {
        String value = values().getProperty(config.name());
        return value == null ? fallback : Boolean.parseBoolean(value);
    }

    int getValue(T config, int fallback) {
        try {
            return Integer.parseInt(values().getProperty(config.name(), String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    synchronized void setValue(T config, String value) {
        values().setProperty(config.name(), value == null ? "" : value);
        commit();
    }

    void setValue(T config, boolean value) {
        setValue(config, String.valueOf(value));
    }
}
