// Stand-in for the maker's community library (com.cyberlink.beautycircle.model.network): the server
// settings it gets before its requests: the community server's answer to "/init" (see
// NetworkCommon), kept for the address that gave it. With no server there are none (misc stays null).
package com.cyberlink.beautycircle.model.network;

import com.cyberlink.beautycircle.utility.doserver.DoServer;

import java.io.IOException;

public final class NetworkManager {
    /** Misc server settings, such as the QR code service URL; null until a server answers. */
    public static volatile Misc misc;
    /** The address whose settings misc holds. */
    private static volatile String settingsAddress;

    private NetworkManager() {
    }

    /** The server's answer to "/init". */
    static class Settings {
        Misc misc;
    }

    public static class Misc {
        public String qrCode;
    }

    /** Gets the settings of the server at the address, unless they are those held. */
    static void loadSettings(String address) throws IOException {
        if (!address.equals(settingsAddress)) {
            misc = null;
            misc = NetworkCommon.GSON.fromJson(DoServer.ask(address, "/init", null), Settings.class).misc;
            settingsAddress = address;
        }
    }
}
