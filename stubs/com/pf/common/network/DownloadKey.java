// Stand-in for the maker's common library (com.pf.common): a download key made from an id (a guid,
// a name or a URL); keys with the same id are equal, whichever kind made them.
package com.pf.common.network;

import com.pf.common.network.target.DownloadTarget;

public class DownloadKey implements DownloadTarget {
    /** The key of a download that has none. */
    public static final DownloadKey EMPTY = new DownloadKey("");

    private final String id;

    DownloadKey(String id) {
        this.id = String.valueOf(id);
    }

    public String getGuid() {
        return id;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DownloadKey && ((DownloadKey) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "DownloadKey(" + id + ")";
    }

    public static final class DownloadKeyFactory extends DownloadKey {
        private DownloadKeyFactory(String id) {
            super(id);
        }

        public static DownloadKeyFactory of(String id) {
            return new DownloadKeyFactory(id);
        }

        public static DownloadKeyFactory create(String id) {
            return new DownloadKeyFactory(id);
        }
    }

    public static final class Factory extends DownloadKey {
        private Factory(String id) {
            super(id);
        }

        public static Factory create(String id) {
            return new Factory(id);
        }
    }

    public static final class Guid extends DownloadKey {
        private Guid(String id) {
            super(id);
        }

        public static Guid of(String id) {
            return new Guid(id);
        }
    }

    public static final class LookKey extends DownloadKey {
        private LookKey(String id) {
            super(id);
        }

        public static LookKey of(String id) {
            return new LookKey(id);
        }
    }
}
