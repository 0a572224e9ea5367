package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common;

/**
 * Item events sent by adapters to their panels: which row, and the view holder involved.
 */
public final class ItemEvents {
    private ItemEvents() {
    }

    public static final class Event {
        public final int position;
        public final SelectableAdapter.ViewHolder holder;

        public Event(int position, SelectableAdapter.ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        public int getPosition() {
            return position;
        }

        public SelectableAdapter.ViewHolder getHolder() {
            return holder;
        }
    }

    /** Returns true when the event was handled. */
    public interface Listener {
        boolean onTrigger(Event event);
    }
}
