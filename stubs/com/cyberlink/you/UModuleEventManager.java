// Stand-in for the maker's chat module (com.cyberlink.you): passes events between the app and the
// module's screens to the registered listeners.
package com.cyberlink.you;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UModuleEventManager {
    private static final UModuleEventManager INSTANCE = new UModuleEventManager();
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    private UModuleEventManager() {
    }

    public static UModuleEventManager getInstance() {
        return INSTANCE;
    }

    public enum Type { SHARE }

    /** An event: its type and its payload (JSON). */
    public static class Event {
        public Type type;
        public Object payload;
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public void register(EventListener listener) {
        listeners.add(listener);
    }

    public void unregister(EventListener listener) {
        listeners.remove(listener);
    }
}
