// Stand-in for the maker's common library (com.pf.common): listeners registered by type; dispatch
// reaches each listener of a type.
package com.pf.common.utility;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerRegistry {
    /** Marks a listener interface. */
    public interface Listener {
    }

    public interface Action<L> {
        void run(L listener);
    }

    public interface Visitor<L> {
        void visit(L listener);
    }

    private final Map<Class<?>, List<Object>> listeners = new ConcurrentHashMap<>();

    public <L extends Listener> void add(Class<L> type, L listener) {
        listeners.computeIfAbsent(type, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public <L extends Listener> void remove(Class<L> type, L listener) {
        List<Object> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void clear() {
        listeners.clear();
    }

    public <L extends Listener> void dispatch(Class<L> type, Action<L> action) {
        List<Object> list = listeners.get(type);
        if (list != null) {
            for (Object l : list) {
                action.run(type.cast(l));
            }
        }
    }

    public <L extends Listener> void forEach(Class<L> type, Visitor<L> visitor) {
        List<Object> list = listeners.get(type);
        if (list != null) {
            for (Object l : list) {
                visitor.visit(type.cast(l));
            }
        }
    }
}
