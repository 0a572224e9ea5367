package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Hears flings (fast swipes) on the camera preview, used to step through panel items.
 */
public interface FlingGestureListener {
    void onFling(Direction direction);

    /** The main direction of a fling. */
    enum Direction {
        LEFT, RIGHT, UP, DOWN
    }

    /**
     * A gesture listener that turns fast swipes into {@link #onFling(Direction)} calls. A swipe
     * counts when it travels far enough, fast enough, mostly along one axis.
     */
    abstract class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final int MIN_DISTANCE = 100;
        private static final int MIN_VELOCITY = 200;

        public abstract void onFling(Direction direction);

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || e2 == null) {
                return false;
            }
            final float dx = e2.getX() - e1.getX();
            final float dy = e2.getY() - e1.getY();
            if (Math.abs(dx) > Math.abs(dy)) {
                if (Math.abs(dx) > MIN_DISTANCE && Math.abs(velocityX) > MIN_VELOCITY) {
                    onFling(dx < 0 ? Direction.LEFT : Direction.RIGHT);
                    return true;
                }
            } else if (Math.abs(dy) > MIN_DISTANCE && Math.abs(velocityY) > MIN_VELOCITY) {
                onFling(dy < 0 ? Direction.UP : Direction.DOWN);
                return true;
            }
            return false;
        }
    }

    /**
     * Which item a fling moves to in a list: LEFT moves to the next item, RIGHT to the previous,
     * wrapping around. Items before start and the last items after end are skipped (for example
     * a "none" item at the front).
     */
    final class Config {
        private final int start;
        private final int end;

        private Config(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public static Builder builder() {
            return new Builder();
        }

        /** The item a fling goes to with nothing selected; -1 when there is none. */
        public int nextIndex(Direction direction, int count) {
            final int last = count - 1 - end;
            if (last < start) {
                return -1;
            }
            return direction == Direction.RIGHT ? last : start;
        }

        /** The item a fling goes to from the current one; -1 when there is none. */
        public int nextIndex(Direction direction, int count, int current) {
            final int last = count - 1 - end;
            if (last < start || (direction != Direction.LEFT && direction != Direction.RIGHT)) {
                return -1;
            }
            if (current < start || current > last) {
                return nextIndex(direction, count);
            }
            final int size = last - start + 1;
            final int step = direction == Direction.LEFT ? 1 : -1;
            return start + Math.floorMod(current - start + step, size);
        }

        public static final class Builder {
            private int start;
            private int end;

            /** Number of items at the front the fling skips. */
            public Builder setStart(int start) {
                this.start = start;
                return this;
            }

            /** Number of items at the back the fling skips. */
            public Builder setEnd(int end) {
                this.end = end;
                return this;
            }

            public Config build() {
                return new Config(start, end);
            }
        }
    }
}
