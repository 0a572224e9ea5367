// Stand-in for the maker's socket library (ycl.socket.msg): JSON encoding of socket messages
// through Gson.
package ycl.socket.msg;

import com.google.gson.Gson;

public final class JsonCodec {
    public static final JsonCodec GSON = new JsonCodec(new Gson());

    private final Gson gson;

    private JsonCodec(Gson gson) {
        this.gson = gson;
    }

    /** Decodes JSON text to an object of the class. */
    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    /** Encodes an object to JSON text. */
    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
