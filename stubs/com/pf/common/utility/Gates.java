// Stand-in for the maker's common library (com.pf.common): Gates.
package com.pf.common.utility;

public class Gates {
    public static class PassGate {
    }
}
