// Stand-in for the maker's community library (com.cyberlink.beautycircle.model.network): the server
// settings it got at start. No server here, so there are none (misc stays null).
package com.cyberlink.beautycircle.model.network;

public final class NetworkManager {
    /** Misc server settings, such as the QR code service URL; null until a server answers. */
    public static volatile Misc misc;

    private NetworkManager() {
    }

    public static class Misc {
        public String qrCode;
    }
}
