// Stand-in for the maker's common library (com.pf.common): NetworkTaskManager.
package com.pf.common.network;

public class NetworkTaskManager {
    public static class TaskPriority {
    }
}
