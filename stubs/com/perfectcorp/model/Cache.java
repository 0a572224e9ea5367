// Stand-in for the maker's model library (com.perfectcorp.model): a cached response record.
package com.perfectcorp.model;

import java.util.Date;

public class Cache {
    public String id;
    public String type;
    public Date lastModified;
    public String data;

    public interface Cacheable {
        String getCacheId();

        Cache toCache();
    }
}
