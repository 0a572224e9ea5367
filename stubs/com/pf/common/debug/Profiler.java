// Stand-in for the maker's common library (com.pf.common): Profiler is DebugTimer under another name.
package com.pf.common.debug;

public final class Profiler extends DebugTimer {
    private Profiler(boolean enabled, String name) {
        super(enabled, name);
    }

    public static Profiler create(boolean enabled, String name) {
        return new Profiler(enabled, name);
    }

    @Override
    public Session start() {
        return new Session(this);
    }

    public static final class Session extends Span {
        Session(DebugTimer timer) {
            super(timer);
        }
    }
}
