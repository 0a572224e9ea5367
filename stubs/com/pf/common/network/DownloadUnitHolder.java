// Stand-in for the maker's common library (com.pf.common): the running downloads, by key; a download
// leaves when it ends.
package com.pf.common.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.HashMap;

public enum DownloadUnitHolder {
    INSTANCE;

    private final Map<NetworkKeys.Key, DownloadUnit> units = new ConcurrentHashMap<>();

    public void register(NetworkKeys.Key key, DownloadUnit unit) {
        if (key == null || key.equals(DownloadKey.EMPTY)) {
            return;
        }
        units.put(key, unit);
        unit.completion().subscribe((r, e) -> units.remove(key, unit));
    }

    /** The running downloads now. */
    public Map<NetworkKeys.Key, DownloadUnit> snapshot() {
        return new HashMap<>(units);
    }

    public DownloadUnit get(NetworkKeys.Key key) {
        return key == null ? null : units.get(key);
    }
}
