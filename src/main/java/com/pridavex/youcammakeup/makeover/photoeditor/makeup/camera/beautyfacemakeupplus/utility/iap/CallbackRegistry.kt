/*
 * Keeps a process-wide set of Callback objects in insertion order; adding and removing both lock
 * on the set itself, and adding the same callback twice stores it once.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap

import java.util.LinkedHashSet
import java.util.concurrent.atomic.AtomicBoolean

object CallbackRegistry {
    private var flag = AtomicBoolean()
    private val callbacks = LinkedHashSet<Callback>()

    fun addCallback(callback: Callback) {
        synchronized(callbacks) {
            callbacks.add(callback)
        }
    }

    fun removeCallback(callback: Callback) {
        synchronized(callbacks) {
            callbacks.remove(callback)
        }
    }
    interface Callback

}
