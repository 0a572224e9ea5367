// Stand-in for the maker's common library (com.pf.common): ResponseParser is ResponseConverter under another name.
package com.pf.common.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public interface ResponseParser<T> extends ResponseConverter<T> {
    class GsonParser<T> extends ResponseConverter.GsonConverter<T> implements ResponseParser<T> {
        public GsonParser(Gson gson, TypeToken<T> type) {
            super(gson, type);
        }
    }
}
