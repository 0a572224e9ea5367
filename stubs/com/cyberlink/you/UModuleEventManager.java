// Stand-in for the maker's chat module (com.cyberlink.you): events between the app and the chat
// module.
package com.cyberlink.you;

public final class UModuleEventManager {
    public static class Event {}
    public interface EventListener { void onEvent(Event event); }
}
