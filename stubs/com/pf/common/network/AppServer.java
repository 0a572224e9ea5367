// Stand-in for the maker's common library (com.pf.common): the server the app talks to, as chosen
// by the brand configuration.
package com.pf.common.network;

public final class AppServer {
    private static volatile Object server;

    private AppServer() {
    }

    public static void set(Object selected) {
        server = selected;
    }
}
