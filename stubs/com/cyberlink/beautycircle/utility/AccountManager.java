// Stand-in for the maker's community library (com.cyberlink.beautycircle): the signed-in account;
// sign-in answers "not signed in".
package com.cyberlink.beautycircle.utility;

public final class AccountManager {
    public interface AccountListener {}
    public interface AccountInfoCallback {}
    public interface AccountInfoChangeListener {}
    public interface AccountTokenCallback {}
    public interface UserInfoListener {}
    public enum AccountSource { NONE }
}
