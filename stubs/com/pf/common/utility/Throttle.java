// Stand-in for the maker's common library (com.pf.common): Throttle.
package com.pf.common.utility;

public class Throttle {
    public static class PassGate {
    }
}
