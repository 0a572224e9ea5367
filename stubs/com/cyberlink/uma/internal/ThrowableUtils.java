// Stand-in for the maker's analytics library (com.cyberlink.uma): exception helpers.
package com.cyberlink.uma.internal;

public final class ThrowableUtils {
}
