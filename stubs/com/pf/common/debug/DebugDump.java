// Stand-in for the maker's common library (com.pf.common): DebugDump is DebugTimer under another name.
package com.pf.common.debug;

public final class DebugDump extends DebugTimer {
    private DebugDump(boolean enabled, String name) {
        super(enabled, name);
    }

    public static DebugDump create(boolean enabled, String name) {
        return new DebugDump(enabled, name);
    }
}
