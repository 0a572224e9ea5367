package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import android.text.TextUtils;

import com.pf.ymk.model.ItemSubType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * In-memory state of the SKUs per content language: which SKUs are ready (metadata and files in
 * place), which are downloading, and the running download of each, so one SKU is fetched once.
 */
public class SkuMemoryCache {
    private final Map<String, LocaleSkuCache> caches = new HashMap<>();
    private final ReentrantLock lock = new ReentrantLock();

    public SkuMemoryCache() {
    }

    public SkuMemoryCache(SkuManager3 owner) {
    }

    public Lock getLock() {
        return lock;
    }

    /** The cache of a language, or null when that language was never prepared. */
    public LocaleSkuCache find(String language) {
        lock.lock();
        try {
            return caches.get(language);
        } finally {
            lock.unlock();
        }
    }

    public LocaleSkuCache forLanguage(String language) {
        lock.lock();
        try {
            LocaleSkuCache cache = caches.get(language);
            if (cache == null) {
                cache = new LocaleSkuCache();
                caches.put(language, cache);
            }
            return cache;
        } finally {
            lock.unlock();
        }
    }

    public void prepare(Iterable<String> languages) {
        for (String language : languages) {
            forLanguage(language);
        }
    }

    /** Forgets these SKUs in every language so they are checked and loaded again. */
    public void refresh(Iterable<String> ids) {
        lock.lock();
        try {
            for (LocaleSkuCache cache : caches.values()) {
                for (String id : ids) {
                    cache.forget(id);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    public void reset() {
        lock.lock();
        try {
            caches.clear();
        } finally {
            lock.unlock();
        }
    }

    public static class LocaleSkuCache {
        private final Map<String, SkuMetadata> ready = new HashMap<>();
        private final Map<String, SkuInfo> infos = new HashMap<>();
        private final Set<String> deleted = new HashSet<>();
        private final Map<String, SkuDownloader> downloaders = new HashMap<>();
        private final Map<String, Observable> processing = new HashMap<>();

        synchronized void forget(String id) {
            ready.remove(id);
            infos.remove(id);
        }

        /**
         * SKUs asked for again are no longer taken as deleted. They become ready only once stored
         * (put, restore), so a SKU whose download is asked for is still checked and parsed.
         */
        public synchronized void load(Collection<SkuMetadata> metadatas, boolean fromNetwork) {
            for (SkuMetadata metadata : metadatas) {
                deleted.remove(metadata.getGuid());
            }
        }

        /** The ready SKU, or SkuManager3.NO_SKU when it is not loaded or was deleted. */
        public synchronized SkuMetadata getSku(String guid, boolean allowSpotFree) {
            SkuMetadata metadata = ready.get(guid);
            return metadata == null || deleted.contains(guid) ? SkuManager3.NO_SKU : metadata;
        }

        public synchronized SkuMetadata getSkuByName(String type, String name, Collection<String> whiteList) {
            for (SkuMetadata metadata : ready.values()) {
                if (TextUtils.equals(type, metadata.getType()) && TextUtils.equals(name, metadata.getName())
                        && !deleted.contains(metadata.getGuid())
                        && (whiteList == null || whiteList.isEmpty() || whiteList.contains(metadata.getGuid()))) {
                    return metadata;
                }
            }
            return SkuManager3.NO_SKU;
        }

        public synchronized SkuInfo getSkuInfo(String guid, boolean allowSpotFree) {
            return deleted.contains(guid) ? null : infos.get(guid);
        }

        /** Ready SKUs of a type; with sub types given, only those of one of the sub types. */
        public synchronized List<SkuMetadata> getSkus(String type, boolean allowSpotFree, Collection<ItemSubType> subTypes) {
            List<SkuMetadata> result = new ArrayList<>();
            for (SkuMetadata metadata : ready.values()) {
                if (deleted.contains(metadata.getGuid()) || !String.valueOf(type).equalsIgnoreCase(String.valueOf(metadata.getType()))) {
                    continue;
                }
                boolean subTypeMatches = subTypes == null || subTypes.isEmpty();
                for (ItemSubType subType : subTypes == null ? Collections.<ItemSubType>emptyList() : subTypes) {
                    subTypeMatches |= subType.getName().equalsIgnoreCase(metadata.getItemSubTypeName());
                }
                if (subTypeMatches) {
                    result.add(metadata);
                }
            }
            return result;
        }

        public void put(SkuInfo info) {
            restore(info);
        }

        /** Nothing to read ahead: the SKUs become ready as they are loaded. */
        public synchronized void preload() {
        }

        public synchronized List<String> getIds() {
            return new ArrayList<>(ready.keySet());
        }

        public synchronized boolean hasSku(String guid) {
            return ready.containsKey(guid) && !deleted.contains(guid);
        }

        /** Ready when this exact version of the SKU is loaded. */
        public synchronized boolean isReady(SkuMetadata metadata) {
            SkuMetadata cached = ready.get(metadata.getGuid());
            return cached != null && !deleted.contains(metadata.getGuid()) && cached.getLastModified() == metadata.getLastModified();
        }

        public synchronized void updateMetadata(SkuMetadata metadata) {
            ready.put(metadata.getGuid(), metadata);
        }

        public synchronized void restore(SkuInfo info) {
            SkuMetadata metadata = info.getMetadata();
            if (metadata != null) {
                ready.put(metadata.getGuid(), metadata);
                infos.put(metadata.getGuid(), info);
                deleted.remove(metadata.getGuid());
            }
        }

        /** Drops SKUs; when markDeleted they stay known as deleted until unmarked. */
        public synchronized void remove(List<String> guids, boolean markDeleted) {
            for (String guid : guids) {
                ready.remove(guid);
                infos.remove(guid);
                if (markDeleted) {
                    deleted.add(guid);
                }
            }
        }

        public synchronized void unmarkDeleted(List<String> guids) {
            deleted.removeAll(guids);
        }

        public synchronized boolean isDownloading(String guid) {
            return downloaders.containsKey(guid);
        }

        public synchronized SkuDownloader getDownloader(String guid) {
            return downloaders.get(guid);
        }

        public synchronized void putDownloader(String guid, SkuDownloader downloader) {
            downloaders.put(guid, downloader);
        }

        public synchronized void removeDownloader(String guid) {
            downloaders.remove(guid);
        }

        /** The running download of this SKU, or null when none runs. */
        @SuppressWarnings("unchecked")
        public synchronized Observable<Result<String>> getProcessing(String guid) {
            return processing.get(guid);
        }

        public synchronized void putProcessing(String guid, Observable task) {
            processing.put(guid, task);
        }

        public synchronized void removeProcessing(String guid) {
            processing.remove(guid);
        }
    }
}
