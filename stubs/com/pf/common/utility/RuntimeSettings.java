// Stand-in for the maker's common library (com.pf.common): RuntimeSettings.
package com.pf.common.utility;

public class RuntimeSettings {
    public static class Config {
    }
}
