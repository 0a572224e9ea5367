// Stand-in for the maker's common library (com.pf.common): MailSendRequests is NumberUtils under
// another name (a() being toLong()).
package com.pf.common.utility;

public final class MailSendRequests extends NumberUtils {
    private MailSendRequests() {
    }

    public static long a(String s) {
        return toLong(s);
    }
}
