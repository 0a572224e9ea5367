// Stand-in for the maker's common library (com.pf.common): ResponseParser.
package com.pf.common.network;

public class ResponseParser<T> {
    public static class GsonParser {
    }
}
