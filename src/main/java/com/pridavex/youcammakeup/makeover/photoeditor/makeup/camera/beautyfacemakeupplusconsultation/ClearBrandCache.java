/*
 * Downloads, finds and clears the current brand's promotion web page, which is cached under the
 * download folder. downloadPromotionPage checks the brand's promotion URL, takes a page id from it
 * and passes the id to downloadPage. downloadPage looks up the page's URL over the network and has
 * a PageDownloader store the page. Every page id maps through createPageStore to one folder under
 * consultation_promotion_page and one saved-path preference entry. Downloading, getPageFile and
 * downloadExistingPages therefore all act on the same store for a given id. getDownloadCount
 * reports 1 or 0, depending on whether the brand has a promotion URL.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit.getCurrentBrand;
import static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit.logInfo;
import static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit.logWithThrowable;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.PageListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ActionUrlHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit.Callback;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationWebPages.CachedPageStore;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationWebPages.PageDownloader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationWebPages.PageSettingAccessor;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationWebPages.PageStore;

import io.reactivex.CompletableSource;
import io.reactivex.Single;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds no state of its own: every method is static, and the only shared data lives on disk and in
 * preferences, keyed by page id.
 */
public final class ClearBrandCache {

    /**
     * The brand's URL is read when this method is called, not when the result is subscribed. With
     * no valid promotion URL the Completable completes at once, so callers can chain it in every
     * case.
     */
    static io.reactivex.Completable downloadPromotionPage(final Callback callback) {
        String url = getCurrentBrand().getPromotionPageUrl();
        // If current brand provides a valid url for promotion page, download it
        if(ActionUrlHelper.isPromotionPageUrl(url)){
            logInfo("Test_Log", "start download promotion page");
            // Only the page id is taken from the URL; downloadPage then looks the URL up again by
            // that id instead of using this URL directly.
            return downloadPage(ActionUrlHelper.getPromotionPageId(url), callback)
                    .doOnError(new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            logWithThrowable("Test_Log", "download promotion page failed", throwable);
                        }
                    })
                    .doFinally(new io.reactivex.functions.Action() {
                        @Override
                        public void run() throws Exception {
                            logInfo("Test_Log", "download promotion page finish");
                        }
                    });
        } else {
            logInfo("Test_Log", "download promotion page complete with empty result");
            return io.reactivex.Completable.complete();
        }
    }

    /**
     * Works like the private overload but passes Callback.EMPTY as the callback.
     */
    public static io.reactivex.Completable downloadPage(String pageId) {
        return downloadPage(pageId, Callback.EMPTY);
    }
    /**
     * Works in two steps: getPageUrl turns the id into a URL, then PageDownloader fetches the page
     * into this id's store. The resulting path is dropped, and callback.onPrimaryClick runs only
     * on success, so a failed lookup or download reaches the subscriber as an error and the
     * callback is not called.
     */
    private static io.reactivex.Completable downloadPage(final String pageId, final Callback callback) {
        return getPageUrl(pageId)
                .flatMapCompletable(new io.reactivex.functions.Function<String, CompletableSource>() {
                    @Override
                    public CompletableSource apply(String url) throws Exception {
                        PageDownloader downloader = new PageDownloader(pageId, url, createPageStore(pageId));
                        return downloader.fetchPagePath()
                                .ignoreElement()
                                .doOnComplete(new io.reactivex.functions.Action() {
                                    @Override
                                    public void run() throws Exception {
                                        callback.onPrimaryClick();
                                    }
                                });
                    }
                });
    }
    /**
     * Reads only local storage and makes no network call; what comes back when nothing was
     * downloaded is decided by the store's getExistingFile.
     */
    public static File getPageFile(String pageId) {
        PageStore pageStore = createPageStore(pageId);
        return pageStore.getExistingFile();
    }

    static io.reactivex.Completable downloadExistingPages() {
        // Get pageIds to delete
        return Single.fromCallable(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                // Each child name in this folder is taken as a page id, matching the per-id folder
                // layout that createPageStore builds.
                File existingPages = new File(DownloadFolderHelper.getDownloadFolderPath() + "/consultation_promotion_page");
                if (existingPages.exists()) {
                    String[] pageIds = existingPages.list();
                    // File.list() returns null when the path is not a directory or cannot be read.
                    // That case and an empty folder both give an empty list, and merging no
                    // sources completes immediately.
                    if (pageIds != null && pageIds.length > 0) {
                        return Lists.newArrayList(pageIds);
                    }
                }
                return Collections.emptyList();
            }
        }).flatMapCompletable(new io.reactivex.functions.Function<List<String>, CompletableSource>() {
            @Override
            public CompletableSource apply(List<String> pageIds) throws Exception {
                List  deletions = Lists.newArrayList();
                for (String pageId: pageIds) {
                    PageStore pageStore = createPageStore(pageId);
                    // Collects one clearing source per page id found on disk.
                    deletions.add(pageStore.clear());
                }
                // merge subscribes to every clear at once and completes when all have finished, or
                // errors on the first failure; subscribeOn moves the folder listing and the clears
                // onto the io scheduler.
                return io.reactivex.Completable.merge(deletions)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io());
            }
        });
    }

    /**
     * Returns 1 when the current brand has a valid promotion URL and 0 otherwise, matching whether
     * downloadPromotionPage would download anything. Here the brand is read at subscription time,
     * whereas downloadPromotionPage reads it at call time.
     */
    static Single<Integer> getDownloadCount() {
        logInfo("Test_Log", "start create promotion page download count single");
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                logInfo("Test_Log", "promotion page download count single begin");
                if (ActionUrlHelper.isPromotionPageUrl(getCurrentBrand().getPromotionPageUrl())) {
                    logInfo("Test_Log","promotion page download count single return 1");
                    return 1;
                } else {
                    logInfo("Test_Log", "promotion page download count single return 0");
                    return 0;
                }
            }
        });
    }

    private static Single<String> getPageUrl(final String pageId) {
        return fetchPageLookup(pageId)
                .map(new io.reactivex.functions.Function<PageListResponse.PageLookup, String>() {
                    @Override
                    public String apply(PageListResponse.PageLookup pageLookup) throws Exception {
                        // Expects the lookup to hold an entry for this id, which is the only id
                        // that fetchPageLookup requests.
                        return pageLookup.getPage(pageId).url.toString();
                    }
                });
    }

    public static Single<PageListResponse.PageLookup> fetchPageLookup(String pageId) {
        // observeOn moves the downstream steps onto the io scheduler, such as the map in
        // getPageUrl and the PageDownloader setup in downloadPage.
        return new NetworkCacheRequests.PageLookupRequest(ImmutableList.of(pageId))
                .fetch()
                .observeOn(io.reactivex.schedulers.Schedulers.io());
    }

    private static PageStore createPageStore(final String pageId) {
        // The folder path and the preference key both come from pageId, so two stores built with
        // the same id share the same files and the same saved path.
        File pageStoreFolder = new File(DownloadFolderHelper.getDownloadFolderPath() + "/consultation_promotion_page/" + pageId);
        PageSettingAccessor settingAccessor = new PageSettingAccessor() {

            @Override
            public String getPath() {
                return QuickLaunchPreferenceHelper.PromotionPagePreference.getPromotionPagePath(pageId);
            }

            @Override
            public void setPath(String path) {
                QuickLaunchPreferenceHelper.PromotionPagePreference.setPromotionPagePath(pageId, path);
            }

            @Override
            public void clearPath() {
                QuickLaunchPreferenceHelper.PromotionPagePreference.clearPromotionPagePath(pageId);
            }
        };
        return new CachedPageStore(pageStoreFolder, settingAccessor);
    }
}
