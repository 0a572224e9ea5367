// Stand-in for the maker's model library (com.perfectcorp.model): JSON models through Gson.
package com.perfectcorp.model;

public class Cache {
    public long id;
    public Object type;
    public Object lastModified;
    public java.lang.String data;
    public interface Cacheable {
    }
}
