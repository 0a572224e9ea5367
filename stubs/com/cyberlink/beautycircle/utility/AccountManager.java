// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility): the signed-in
// account. There is no sign-in service here: nobody signs in from the app, so every query answers
// "not signed in" (no account, no token, no user) and sign-in requests fail; only a caller outside
// the app (a test, as the sign-in host would) signs an account in with signIn, with the birthday the
// host gives. The locale and country the user picks are kept.
package com.cyberlink.beautycircle.utility;

import android.app.Activity;
import android.content.SharedPreferences;

import com.cyberlink.beautycircle.BcPreferences;
import com.perfectcorp.model.network.account.UserInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AccountManager {
    private static final List<AccountListener> ACCOUNT_LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<AccountInfoChangeListener> INFO_LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<UserInfoListener> USER_LISTENERS = new CopyOnWriteArrayList<>();

    /** The account signed in and its token; none until the sign-in host (a test) signs one in. */
    private static volatile UserInfo account;
    private static volatile String token;

    private AccountManager() {
    }

    /** The sign-in host's answer: the account and its token; a null token signs out. */
    public static void signIn(String accountToken, UserInfo userInfo) {
        token = accountToken;
        account = accountToken != null ? userInfo : null;
    }

    public interface AccountListener {
        default void onSuccess() {
        }

        default void onAccountChanged(UserInfo userInfo) {
        }

        default void onCountryChanged(String countryCode) {
        }

        default void onAccountCleared() {
        }

        default void onFail(int code) {
        }
    }

    public interface AccountInfoCallback {
        default void onSuccess() {
        }

        default void onError(int error) {
        }
    }

    public interface AccountInfoChangeListener {
        void onAccountInfoChanged(UserInfo userInfo);
    }

    public interface UserInfoListener {
        void onUserInfoChanged(UserInfo userInfo);
    }

    /** Told the token once signed in, or that sign-in failed. */
    public interface AccountTokenCallback {
        default void onSuccess(String accountToken) {
        }

        default void onTokenReceived(String token) {
        }

        default void onAccountTokenReceived(String accountToken) {
        }

        default void onFail() {
        }

        default void onAccountTokenFailed() {
        }

        default void onAccountTokenCancelled() {
        }

        default void onCancel() {
        }

        default void onError() {
        }
    }

    public enum AccountSource {
        NONE
    }

    // --- the account: the one signed in, if any

    public static UserInfo getAccountInfo() {
        return account;
    }

    public static UserInfo getCurrentAccount() {
        return account;
    }

    public static UserInfo getAccount() {
        return account;
    }

    public static UserInfo getCurrentUser() {
        return account;
    }

    public static UserInfo getUserInfo() {
        return account;
    }

    public static Long getUserId() {
        UserInfo signedIn = account;
        return signedIn != null ? signedIn.id : null;
    }

    public static String getAccountToken() {
        return token;
    }

    public static String getAccessToken() {
        return token;
    }

    public static String getDoNetworkUserId() {
        Long userId = getUserId();
        return userId != null ? String.valueOf(userId) : null;
    }

    public static String getAccountId() {
        return getDoNetworkUserId();
    }

    public static String getAccountIdString() {
        return getDoNetworkUserId();
    }

    public static String getAccountState() {
        return account != null ? "signed in" : "signed out";
    }

    public static AccountSource getAccountSource() {
        return AccountSource.NONE;
    }

    /** The account's age in whole years on the day given, from its birthday; 0 with no account or no birthday. */
    public static int getAge(Date now) {
        UserInfo signedIn = account;
        if (signedIn == null || signedIn.birthday == null) {
            return 0;
        }
        Calendar birthday = Calendar.getInstance();
        birthday.setTime(signedIn.birthday);
        Calendar today = Calendar.getInstance();
        today.setTime(now);
        int age = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        boolean beforeBirthday = today.get(Calendar.MONTH) < birthday.get(Calendar.MONTH)
                || today.get(Calendar.MONTH) == birthday.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.DAY_OF_MONTH);
        return beforeBirthday ? age - 1 : age;
    }

    public static int getUserAge(Date now) {
        return getAge(now);
    }

    // --- sign-in: fails, nobody can sign in here

    public static void requestAccountToken(Activity activity, String source, AccountTokenCallback callback) {
        if (callback != null) {
            callback.onFail();
            callback.onAccountTokenFailed();
            callback.onError();
        }
    }

    public static void getAccountToken(Activity activity, AccountTokenCallback callback) {
        requestAccountToken(activity, null, callback);
    }

    public static void getAccountToken(Activity activity, String source, AccountTokenCallback callback) {
        requestAccountToken(activity, source, callback);
    }

    public static void requestLogin(Activity activity, String source, AccountTokenCallback callback) {
        requestAccountToken(activity, source, callback);
    }

    /** Keeps new user info for the account signed in with this token. */
    public static void updateUserInfo(String accountToken, UserInfo userInfo, boolean notify) {
        if (accountToken != null && accountToken.equals(token) && userInfo != null) {
            account = userInfo;
        }
    }

    public static void setAccountInfo(String token, UserInfo userInfo, AccountInfoCallback callback) {
        if (callback != null) {
            callback.onError(-1);
        }
    }

    /** Sends new account info once executed; there is no account service, so it fails. */
    public static SetAccountInfoTask setAccountInfo(String token, UserInfo userInfo, AccountInfoCallback callback, boolean notify) {
        return new SetAccountInfoTask(token, userInfo, callback);
    }

    public static final class SetAccountInfoTask {
        private final String token;
        private final UserInfo userInfo;
        private final AccountInfoCallback callback;

        SetAccountInfoTask(String token, UserInfo userInfo, AccountInfoCallback callback) {
            this.token = token;
            this.userInfo = userInfo;
            this.callback = callback;
        }

        public void execute() {
            setAccountInfo(token, userInfo, callback);
        }
    }

    public static void dispatchAccountInfo() {
        for (AccountInfoChangeListener l : INFO_LISTENERS) {
            l.onAccountInfoChanged(null);
        }
        for (UserInfoListener l : USER_LISTENERS) {
            l.onUserInfoChanged(null);
        }
    }

    // --- locale and country

    private static SharedPreferences prefs() {
        return BcPreferences.get();
    }

    public static void setLocale(String countryCode) {
        prefs().edit().putString("AccountLocale", countryCode).apply();
        for (AccountListener l : ACCOUNT_LISTENERS) {
            l.onCountryChanged(countryCode);
        }
    }

    public static void setAppLocale(String countryCode) {
        prefs().edit().putString("AppLocale", countryCode).apply();
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public static String getCountryCode() {
        String code = prefs().getString("AccountLocale", null);
        return code != null ? code : Locale.getDefault().getCountry();
    }

    public static String getAccountRegion() {
        return getCountryCode();
    }

    public static String getAppCountry() {
        String code = prefs().getString("AppLocale", null);
        return code != null ? code : getCountryCode();
    }

    public static boolean isChinaRegion() {
        return "CN".equalsIgnoreCase(getAppCountry());
    }

    public static boolean isGlobalVersion() {
        return !isChinaRegion();
    }

    // --- listeners

    public static void addAccountListener(AccountListener listener) {
        ACCOUNT_LISTENERS.add(listener);
    }

    public static void removeAccountListener(AccountListener listener) {
        ACCOUNT_LISTENERS.remove(listener);
    }

    public static void removeListener(AccountListener listener) {
        removeAccountListener(listener);
    }

    public static void addAccountInfoChangeListener(AccountInfoChangeListener listener) {
        INFO_LISTENERS.add(listener);
    }

    public static void removeAccountInfoChangeListener(AccountInfoChangeListener listener) {
        INFO_LISTENERS.remove(listener);
    }

    public static void addUserInfoListener(UserInfoListener listener) {
        USER_LISTENERS.add(listener);
    }

    public static void removeUserInfoListener(UserInfoListener listener) {
        USER_LISTENERS.remove(listener);
    }
}
