// Stand-in for the maker's widget library (widget.paging): keeps a list of keys and loads their
// items a page at a time through a loader, telling a callback when a page arrives.
package widget.paging;

import android.os.Handler;
import android.os.Looper;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PagingUtils<K, V> {
    private static final int PAGE_SIZE = 20;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /** Loads the items of some keys (called off the main thread). */
    public interface PageLoader<K, V> {
        List<V> loadPage(List<K> keys);
    }

    /** Told when a page starts and ends loading. */
    public interface LoadListener {
        void onPageLoading(boolean loading);
    }

    /** Told (on the main thread) with the items loaded so far, in key order. */
    public interface Callback<V> {
        void onItemsLoaded(List<V> items);
    }

    private final List<K> keys;
    private final PageLoader<K, V> loader;
    private final Map<K, V> items = new HashMap<>();
    private final Set<Integer> requestedPages = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LoadListener loadListener;
    private Callback<V> callback;

    public PagingUtils(List<K> keys, PageLoader<K, V> loader) {
        this.keys = new ArrayList<>(keys);
        this.loader = loader;
    }

    public void setLoadListener(LoadListener listener) {
        loadListener = listener;
    }

    public void setCallback(Callback<V> callback) {
        this.callback = callback;
    }

    public int size() {
        return keys.size();
    }

    public List<K> getKeys() {
        return keys;
    }

    public synchronized Optional<V> getItem(int position) {
        if (position < 0 || position >= keys.size()) {
            return Optional.absent();
        }
        V item = items.get(keys.get(position));
        if (item == null) {
            requestPage(position / PAGE_SIZE);
        }
        return Optional.fromNullable(item);
    }

    public synchronized boolean removeKey(K key) {
        items.remove(key);
        boolean removed = keys.remove(key);
        if (removed) {
            requestedPages.clear();
        }
        return removed;
    }

    public synchronized void reset() {
        items.clear();
        requestedPages.clear();
    }

    private void requestPage(int page) {
        if (!requestedPages.add(page)) {
            return;
        }
        final List<K> pageKeys = new ArrayList<>(keys.subList(page * PAGE_SIZE, Math.min(keys.size(), (page + 1) * PAGE_SIZE)));
        notifyLoading(true);
        EXECUTOR.execute(() -> {
            List<V> loaded = loader.loadPage(pageKeys);
            final List<V> snapshot = new ArrayList<>();
            synchronized (PagingUtils.this) {
                for (int i = 0; loaded != null && i < loaded.size() && i < pageKeys.size(); i++) {
                    if (loaded.get(i) != null) {
                        items.put(pageKeys.get(i), loaded.get(i));
                    }
                }
                for (K key : keys) {
                    V v = items.get(key);
                    if (v != null) {
                        snapshot.add(v);
                    }
                }
            }
            mainHandler.post(() -> {
                notifyLoading(false);
                if (callback != null) {
                    callback.onItemsLoaded(snapshot);
                }
            });
        });
    }

    private void notifyLoading(boolean loading) {
        if (loadListener != null) {
            loadListener.onPageLoading(loading);
        }
    }
}
