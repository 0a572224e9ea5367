// Stand-in for the maker's common library (com.pf.common): PassGateFactory is ActivityUtils (lifecycle gates) under another name.
package com.pf.common.utility;

public final class PassGateFactory extends ActivityUtils {
    private PassGateFactory() {
    }
}
