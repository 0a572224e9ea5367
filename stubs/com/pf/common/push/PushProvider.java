// Stand-in for the maker's common library (com.pf.common): the service a push message came through.
package com.pf.common.push;

public enum PushProvider {
    FCM("fcm");

    private final String name;

    PushProvider(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
