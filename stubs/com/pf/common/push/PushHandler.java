// Stand-in for the maker's common library (com.pf.common): PushHandler.
package com.pf.common.push;

public class PushHandler {
    public static class Message {
    }
}
