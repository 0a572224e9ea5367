// Stand-in for the maker's community library (com.cyberlink.beautycircle): the consultation server
// settings and log (no server here).
package com.cyberlink.beautycircle.utility.doserver;

public class DoNetworkManager {
    public enum GiftType { POU_ENTER_CONSULTATION, TCL_END_CALL }
    public enum UserRole { USER, BA }
}
