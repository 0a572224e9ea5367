/*
 * Merges the advisor's and the guest's saved look ids into one ordered list and wraps it in a
 * fresh history adapter. initialize and refresh both call loadLooks, so each builds a new adapter
 * from the same two lists. The adapter's size changes go to a count listener, which may be set at
 * any time.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.history;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The call history's header of the looks saved during calls: the advisor's and the guest's, in
 * one list without repeats. Each load builds the looks adapter on the main thread.
 */
class SavedLooksHeaderItem extends ExpandableHeaderItem {

    private final Activity activity;
    private final List<String> savedLooks;
    private final List<String> guestSavedLooks;
    private SavedLooksCallbacks.OnItemSizeChangedListener countListener;

    SavedLooksHeaderItem(Activity activity, List<String> savedLooks, List<String> guestSavedLooks) {
        super("Saved looks");
        this.activity = activity;
        // Null lists become empty ones, so loadLooks can copy both without checks.
        this.savedLooks = savedLooks != null ? savedLooks : new ArrayList<>();
        this.guestSavedLooks = guestSavedLooks != null ? guestSavedLooks : new ArrayList<>();
    }

    void setOnLookCountChangedListener(SavedLooksCallbacks.OnItemSizeChangedListener listener) {
        this.countListener = listener;
    }

    Single<CallingHistorySavedLooksAdapter> initialize() {
        return loadLooks();
    }

    Single<CallingHistorySavedLooksAdapter> refresh() {
        return loadLooks();
    }

    Single<CallingHistorySavedLooksAdapter> loadLooks() {
        return Single.fromCallable(() -> {
            // The set keeps the first place of each id: for example, saved [a, b] and guest [b, c]
            // give [a, b, c].
            final LinkedHashSet<String> looks = new LinkedHashSet<>(savedLooks);
            looks.addAll(guestSavedLooks);
            final CallingHistorySavedLooksAdapter adapter = new CallingHistorySavedLooksAdapter(activity, -1L, new ArrayList<>(looks));
            // The field is read on each callback, so a listener set after loading still gets the
            // counts.
            adapter.setListener(size -> {
                if (countListener != null) {
                    countListener.onItemSizeChanged(size);
                }
            });
            return adapter;
        }).subscribeOn(AndroidSchedulers.mainThread());
    }
}
