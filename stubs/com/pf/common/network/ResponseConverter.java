// Stand-in for the maker's common library (com.pf.common): ResponseConverter.
package com.pf.common.network;

public class ResponseConverter<T> {
    public static class Builder {
    }
    public static class GsonConverter {
    }
    public static class JsonConverter {
    }
    public static class StringConverter {
    }
}
