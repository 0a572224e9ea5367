// Stand-in for the maker's common library (com.pf.common): turns a response body into a result;
// the Gson kinds parse JSON through Gson.
package com.pf.common.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public interface ResponseConverter<T> {
    T convert(String body);

    /** Parses the body as JSON into the token's type. */
    class GsonConverter<T> implements ResponseConverter<T> {
        private final Gson gson;
        private final TypeToken<T> type;

        public GsonConverter(Gson gson, TypeToken<T> type) {
            this.gson = gson;
            this.type = type;
        }

        @Override
        public T convert(String body) {
            return gson.fromJson(body, type.getType());
        }
    }

    class JsonConverter<T> extends GsonConverter<T> {
        public JsonConverter(Gson gson, TypeToken<T> type) {
            super(gson, type);
        }
    }

    class Builder<T> extends GsonConverter<T> {
        public Builder(Gson gson, TypeToken<T> type) {
            super(gson, type);
        }
    }

    /** The body as it is. */
    class StringConverter implements ResponseConverter<String> {
        @Override
        public String convert(String body) {
            return body;
        }
    }
}
