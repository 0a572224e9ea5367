// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility): the sign-in
// status; there is no sign-in service, so never signed in.
package com.cyberlink.beautycircle.utility;

public final class AccountStatus {
    private AccountStatus() {
    }

    public static boolean isSignedIn() {
        return AccountManager.getAccountToken() != null;
    }
}
