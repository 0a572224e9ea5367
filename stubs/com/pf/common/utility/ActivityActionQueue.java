// Stand-in for the maker's common library (com.pf.common): ActivityActionQueue.
package com.pf.common.utility;

public class ActivityActionQueue {
    public static class Action {
    }
}
