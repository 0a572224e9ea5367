package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

import io.reactivex.functions.BiFunction

/**
 * Keeps the first value and ignores the second. It is used only to wait until both sources have
 * emitted.
 */
internal class FirstValueCombiner : BiFunction<Any, Any, Any> {
    override fun apply(first: Any, second: Any): Any {
        return first
    }
}
