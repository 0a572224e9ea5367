// Stand-in for the maker's common library (com.pf.common): ExpiryTimer.
package com.pf.common.expiry;

public class ExpiryTimer {
    public static class Builder {
    }
}
