/*
 * Turns touch, mouse and hover MotionEvents into point callbacks for one tracked pointer, and
 * sends each point to one of five listener lists held by a single shared instance. onTouch
 * dispatches by masked action. A down begins a stroke and goes to the stroke listeners, moves of
 * the tracked pointer go to the draw listeners, and lifting it goes to the end listeners; hovering
 * reports the cursor to the move and update listeners. When the caller passes deferred, stroke
 * events are copied into a queue instead of being reported, and a later onToggle either replays
 * them through the same path or drops them. Listener registration and notification all lock on the
 * instance.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.UUID;

public class EditViewMode  implements ViewEventListener {
    /**
     * Holds the singleton in a nested class so it is built on the first getInstance call; JVM
     * class initialization makes that creation happen once even with concurrent callers.
     */
    private static class Holder {
        private static final EditViewMode instance = new EditViewMode();
    }

    /**
     * Each interface receives the coordinates of one point, and the phase decides which fires:
     * stroke on touch down, draw on move, end on lift, move on hover or mouse release, update on
     * hover exit.
     */
    public interface DrawListener {
        void onPoint(float x, float y);
    }

    public interface EndListener {
        void onPoint(float x, float y);
    }

    public interface MoveListener {
        void onPoint(float x, float y);
    }

    public interface StrokeListener {
        void onPoint(float x, float y);
    }

    public interface UpdateListener {
        void onPoint(float x, float y);
    }


    public static UUID instanceId = UUID.randomUUID();
    /** The viewer mode (PanZoomViewer.setMode) in which touches paint strokes instead of panning. */
    public static final int BRUSH = 1;
    private ArrayList<StrokeListener> strokeListeners = null;
    private ArrayList<DrawListener> drawListeners = null;
    private ArrayList<EndListener> endListeners = null;
    private ArrayList<MoveListener> moveListeners = null;
    private ArrayList<UpdateListener> updateListeners = null;
    /**
     * Id of the pointer a stroke follows; it is set on down and used to find that pointer's index
     * in later move, up and hover events, because a pointer's index can change between events
     * while its id does not.
     */
    private int pointerId;
    /**
     * Copies of events held back while deferred; this is null until the first deferred event and
     * is reset to null by onToggle, which recycles every copy.
     */
    private LinkedList<MotionEvent> pendingEvents = null;
    /**
     * Position of the tracked pointer during a stroke; handleMove compares against it so that
     * repeated identical positions are not reported.
     */
    private float currentX;
    private float currentY;
    /**
     * Last hover position, kept apart from the stroke position so that hover filtering and stroke
     * filtering do not interfere.
     */
    private float lastX;
    private float lastY;
    private View view;

    private EditViewMode() {
        this.strokeListeners = new ArrayList();
        this.drawListeners = new ArrayList();
        this.endListeners = new ArrayList();
        this.moveListeners = new ArrayList();
        this.updateListeners = new ArrayList();
    }

    public static EditViewMode getInstance() {
        return EditViewMode.Holder.instance;
    }

    /**
     * Adding a listener that is already registered does nothing, so each listener is called at
     * most once per point; the other add methods follow the same rule.
     */
    public void addStrokeListener(StrokeListener listener) {
        synchronized(this) {
            if (!this.strokeListeners.contains(listener)) {
                this.strokeListeners.add(listener);
            }
        }

    }

    public void removeStrokeListener(StrokeListener listener) {
        synchronized(this) {
            if (this.strokeListeners.contains(listener)) {
                this.strokeListeners.remove(listener);
            }
        }

    }

    public void addEndListener(EndListener listener) {
        synchronized(this) {
            if (!this.endListeners.contains(listener)) {
                this.endListeners.add(listener);
            }
        }

    }

    public void removeEndListener(EndListener listener) {
        synchronized(this) {
            if (this.endListeners.contains(listener)) {
                this.endListeners.remove(listener);
            }
        }

    }

    public void addDrawListener(DrawListener listener) {
        synchronized(this) {
            if (!this.drawListeners.contains(listener)) {
                this.drawListeners.add(listener);
            }
        }

    }

    public void removeDrawListener(DrawListener listener) {
        synchronized(this) {
            if (this.drawListeners.contains(listener)) {
                this.drawListeners.remove(listener);
            }
        }

    }

    public void addMoveListener(MoveListener listener) {
        synchronized(this) {
            if (!this.moveListeners.contains(listener)) {
                this.moveListeners.add(listener);
            }
        }

    }

    public void addUpdateListener(UpdateListener listener) {
        synchronized(this) {
            if (!this.updateListeners.contains(listener)) {
                this.updateListeners.add(listener);
            }
        }

    }

    /**
     * Calls listeners in registration order while holding the lock. A listener must not register
     * or remove listeners of the same kind from inside onPoint, because ArrayList's iterator then
     * throws ConcurrentModificationException.
     */
    private void notifyStrokeListeners(float x, float y) {
        synchronized(this) {
            Iterator iterator = this.strokeListeners.iterator();

            while(iterator.hasNext()) {
                StrokeListener listener = (StrokeListener)iterator.next();
                listener.onPoint(x, y);
            }

        }
    }

    private void notifyMoveListeners(float x, float y) {
        synchronized(this) {
            Iterator iterator = this.moveListeners.iterator();

            while(iterator.hasNext()) {
                MoveListener listener = (MoveListener)iterator.next();
                listener.onPoint(x, y);
            }

        }
    }

    private void notifyUpdateListeners(float x, float y) {
        synchronized(this) {
            Iterator iterator = this.updateListeners.iterator();

            while(iterator.hasNext()) {
                UpdateListener listener = (UpdateListener)iterator.next();
                listener.onPoint(x, y);
            }

        }
    }

    private void notifyDrawListeners(float x, float y) {
        synchronized(this) {
            Iterator iterator = this.drawListeners.iterator();

            while(iterator.hasNext()) {
                DrawListener listener = (DrawListener)iterator.next();
                listener.onPoint(x, y);
            }

        }
    }

    private void notifyEndListeners(float x, float y) {
        synchronized(this) {
            Iterator iterator = this.endListeners.iterator();

            while(iterator.hasNext()) {
                EndListener listener = (EndListener)iterator.next();
                listener.onPoint(x, y);
            }

        }
    }

    /**
     * Starts tracking the pointer at the action index and reports its position to stroke
     * listeners, or queues a copy when deferred. The copy from MotionEvent.obtain is needed
     * because the framework may recycle the caller's event after onTouch returns.
     */
    private void handleDown(MotionEvent event, Boolean deferred) {
        int actionIndex = event.getActionIndex();
        this.pointerId = event.getPointerId(actionIndex);
        // pointerId has already been updated even when the index is out of range and the position
        // is skipped.
        if (event.getPointerCount() > actionIndex) {
            this.currentX = event.getX(actionIndex);
            this.currentY = event.getY(actionIndex);
            if (deferred) {
                if (this.pendingEvents == null) {
                    this.pendingEvents = new LinkedList();
                }

                this.pendingEvents.add(MotionEvent.obtain(event));
            } else {
                this.notifyStrokeListeners(this.currentX, this.currentY);
            }
        }

    }

    /**
     * Handles a further finger going down: it takes over the stroke only when it lands at pointer
     * index 0, and otherwise the pointer already tracked keeps the stroke.
     */
    private void handlePrimaryDown(MotionEvent event, Boolean deferred) {
        if (event.getActionIndex() == 0) {
            int actionIndex = event.getActionIndex();
            this.pointerId = event.getPointerId(actionIndex);
            if (event.getPointerCount() > actionIndex) {
                this.currentX = event.getX(actionIndex);
                this.currentY = event.getY(actionIndex);
                if (deferred) {
                    if (this.pendingEvents == null) {
                        this.pendingEvents = new LinkedList();
                    }

                    this.pendingEvents.add(MotionEvent.obtain(event));
                } else {
                    this.notifyStrokeListeners(this.currentX, this.currentY);
                }
            }
        }

    }

    private void handleHover(MotionEvent event) {
        int pointerIndex = event.findPointerIndex(this.pointerId);
        // findPointerIndex gives -1 when the tracked pointer is not in this event, and then
        // nothing is reported.
        if (pointerIndex != -1 && event.getPointerCount() > pointerIndex) {
            float x = event.getX(pointerIndex);
            float y = event.getY(pointerIndex);
            // Only a change of position is reported, so an event at the same hover point as the
            // previous one is dropped.
            if (x != this.lastX || y != this.lastY) {
                this.lastX = x;
                this.lastY = y;
                this.notifyMoveListeners(this.lastX, this.lastY);
            }

        }
    }

    /**
     * Unlike hover moves, the exit point is always reported to update listeners, even when it
     * equals the last hover position.
     */
    private void handleHoverExit(MotionEvent event) {
        int pointerIndex = event.findPointerIndex(this.pointerId);
        if (pointerIndex != -1 && event.getPointerCount() > pointerIndex) {
            this.lastX = event.getX(pointerIndex);
            this.lastY = event.getY(pointerIndex);
            this.notifyUpdateListeners(this.lastX, this.lastY);
        }
    }

    private void handleMove(MotionEvent event, Boolean deferred) {
        int pointerIndex = event.findPointerIndex(this.pointerId);
        if (pointerIndex != -1 && event.getPointerCount() > pointerIndex) {
            float x = event.getX(pointerIndex);
            float y = event.getY(pointerIndex);
            // Moves that keep the same coordinates are filtered out. For example, from (10,20) an
            // event at (10,20) reports nothing, while one at (11,20) reports (11,20) and becomes
            // the new reference. currentX is updated even when deferring, so the queue holds only
            // changed positions.
            if (x != this.currentX || y != this.currentY) {
                this.currentX = x;
                this.currentY = y;
                if (deferred) {
                    if (this.pendingEvents == null) {
                        this.pendingEvents = new LinkedList();
                    }

                    this.pendingEvents.add(MotionEvent.obtain(event));
                } else {
                    this.notifyDrawListeners(this.currentX, this.currentY);
                }
            }

        }
    }

    private void handleUp(MotionEvent event, Boolean deferred) {
        int actionIndex = event.getActionIndex();
        int upPointerId = event.getPointerId(actionIndex);
        // Lifting any finger other than the tracked one is ignored, so releasing a second finger
        // mid-stroke does not end the stroke.
        if (upPointerId == this.pointerId && event.getPointerCount() > actionIndex) {
            this.currentX = event.getX(actionIndex);
            this.currentY = event.getY(actionIndex);
            if (deferred) {
                if (this.pendingEvents == null) {
                    this.pendingEvents = new LinkedList();
                }

                this.pendingEvents.add(MotionEvent.obtain(event));
            } else {
                this.notifyEndListeners(this.currentX, this.currentY);
            }

            // A mouse keeps hovering after release, so report its position as a move.
            if (event.getToolType(actionIndex) == 3) {
                // This hover report is made right away, even when the up event itself is deferred.
                this.lastX = this.currentX;
                this.lastY = this.currentY;
                this.notifyMoveListeners(this.lastX, this.lastY);
            }
        }

    }

    @Override
    public void onTouch(MotionEvent event, Boolean deferred) {
        // Dispatching on getActionMasked lets pointer-up and pointer-down actions match even
        // though they carry the pointer index in their upper bits; actions not listed, such as
        // cancel, are ignored.
        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.handleDown(event, deferred);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                this.handleUp(event, deferred);
                break;
            case MotionEvent.ACTION_MOVE:
                this.handleMove(event, deferred);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                this.handlePrimaryDown(event, deferred);
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
            case MotionEvent.ACTION_HOVER_ENTER:
                this.handleHover(event);
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                this.handleHoverExit(event);
        }

    }

    @Override
    public void onViewClicked(View view) {
        this.view = view;
    }

    // Replays the queued events when requested, then recycles and drops them.
    @Override
    public void onToggle(Boolean replay) {
        if (this.pendingEvents != null && this.pendingEvents.size() > 0) {
            for(int index = 0; index < this.pendingEvents.size(); ++index) {
                if (replay) {
                    // Replays with deferred false, so each event goes straight to the listeners
                    // and is not appended to the queue being walked. A queued down, move and up
                    // fires the stroke, draw and end listeners in that order.
                    this.onTouch(this.pendingEvents.get(index), false);
                }

                // Every copy is recycled whether or not it was replayed, since each one came from
                // MotionEvent.obtain.
                this.pendingEvents.get(index).recycle();
            }
        }

        // Dropping the list also covers the empty case, and the next deferred event starts a fresh
        // queue.
        this.pendingEvents = null;
    }
}
