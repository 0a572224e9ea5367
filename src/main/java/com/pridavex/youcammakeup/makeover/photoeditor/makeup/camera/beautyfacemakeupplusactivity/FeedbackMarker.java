/*
 * Declares an empty interface that has no members.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

public interface FeedbackMarker {
}
