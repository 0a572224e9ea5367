/*
 * Orders tasks so that a higher TaskPriority comes first and, at equal priority, the task created
 * earlier by System.nanoTime comes first.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import com.pf.common.network.NetworkTaskManager;

public abstract class PrioritizedTask implements Comparable {

    private final NetworkTaskManager.TaskPriority priority;

    private final long createdAt;

    PrioritizedTask(NetworkTaskManager.TaskPriority priority) {
        this.priority = priority;
        this.createdAt = System.nanoTime();
    }

    @Override
    public int compareTo(Object o) {
        // Any argument that is not a PrioritizedTask fails the cast with ClassCastException.
        return comparePriority((PrioritizedTask) o);
    }

    // reverse priority order first, then creation order for equal priorities
    public int comparePriority(PrioritizedTask that) {
        if (this.priority == that.priority) {
            if (this.createdAt == that.createdAt) {
                return 0;
            }
            return (this.createdAt > that.createdAt) ? 1 : -1;
        }
        // The operands are swapped to reverse the enum's natural order, so the constant declared
        // later sorts first.
        return that.priority.compareTo(priority);
    }
}
