/*
 * Downloads, counts and deletes the logo images for the current brand's SKU specs and for SKU
 * series. Each download records where its files landed as a serialized id-to-path mapping in
 * QuickLaunchFlags preferences. Both download paths turn futures into Completables with
 * Completable.fromFuture and save the mapping from the future's success callback.
 * deleteCustomerLogos reads the same stored strings to find the files, removes them, then resets
 * the strings to empty. A non-empty stored string makes its download skip and makes
 * countCustomerLogos report 0, so these preference strings are the state shared by all four
 * methods.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import android.text.TextUtils;

import com.google.common.util.concurrent.FutureCallback;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug.DebugTrace;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.CustomerIconListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuLabel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuSpec;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CustomerLogoFetcher;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.CacheProviders;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.functions.Function;
import io.reactivex.Single;

import java.io.File;
import java.util.Collection;
import java.util.List;

public final class ConsultationCustomerLogoHelper {

    static CompletableSource downloadCustomerLogos(final ConsultationModeUnit.Callback callback) {
        // The trace section opened here is closed in the future callback's onComplete.
        final DebugTrace.TraceSection trace = DebugTrace.beginSection("ConsultationCustomerLogoUnit", "downloadCustomerLogos");
        // A non-empty stored mapping means the logos were already saved, so the method completes
        // at once without downloading.
        if (!TextUtils.isEmpty(QuickLaunchPreferenceHelper.QuickLaunchFlags.getCustomerLogoMapping())) {
            ConsultationModeUnit.logInfo("Test_Log", "no customer logo");
            return Completable.complete();
        }

        final List<SkuSpec> skuSpecList = ConsultationModeUnit.getCurrentBrand().getSkuSpecs();
        // An empty spec list also completes immediately; otherwise the whole list is handed to the
        // fetcher together with the progress callback.
        if (skuSpecList.isEmpty()) {
            ConsultationModeUnit.logInfo("Test_Log", "no customer logo");
            return Completable.complete();
        }

        ConsultationModeUnit.logInfo("Test_Log", "start download customer logo");

        // fromFuture blocks the subscribing thread until the Future returned by
        // FutureUtils.addCallback finishes, which is why the chain is subscribed on the io
        // scheduler. A failed future surfaces both through onFailure and as an error of the
        // Completable.
        return Completable.fromFuture(
                FutureUtils.addCallback(CustomerLogoFetcher.downloadLogos(CustomerLogoFetcher.Type.CONSULTATION, skuSpecList, callback),
                        new FutureCallback2<CustomerLogoFetcher.IdLocalPathMap>() {
                            @Override
                            public void onSuccess(CustomerLogoFetcher.IdLocalPathMap result) {
                                // Storing the serialized map is what later makes
                                // downloadCustomerLogos skip and countCustomerLogos return 0.
                                saveCustomerLogoMapping(result);
                            }

                            private void saveCustomerLogoMapping(CustomerLogoFetcher.IdLocalPathMap result) {
                                QuickLaunchPreferenceHelper.QuickLaunchFlags.setCustomerLogoMapping(CustomerLogoFetcher.serializeIdLocalPathMap(result));
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                ConsultationModeUnit.logWithThrowable("Test_Log", "download customer logo failed", e);
                            }

                            @Override
                            public void onComplete() {
                                ConsultationModeUnit.logInfo("Test_Log", "download customer logo finish");
                                trace.close();
                            }
                        })
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public static Completable downloadSkuSeriesLogos(final Iterable<SkuMetadata> skuMetadataArr) {
        // Fetches the icon list for the given SKU metadata, then downloads the series icons, all
        // subscribed on the io scheduler. Unlike the customer logo path, the stored-mapping check
        // runs only after the icon list has been fetched.
        return CustomerLogoFetcher.fetchCustomerIcons(skuMetadataArr)
                .flatMapCompletable(new Function<CustomerIconListResponse, CompletableSource>() {
                    @Override
                    public CompletableSource apply(CustomerIconListResponse response) throws Exception {
                        return downloadSeriesLogos(response);
                    }

                    private CompletableSource downloadSeriesLogos(CustomerIconListResponse response) throws Exception {
                        // An existing series mapping, a null response and an empty icon collection
                        // each end the chain as completed rather than as failed.
                        if (!TextUtils.isEmpty(QuickLaunchPreferenceHelper.QuickLaunchFlags.getSkuSeriesLogoMapping())) {
                            return Completable.complete();
                        }

                        if (response == null) {
                            ConsultationModeUnit.logInfo("ConsultationCustomerLogoUnit","Consultation downloadSkuSeriesLogos response null");
                            return Completable.complete();
                        }
                        final Collection<SkuLabel> skuSeries = response.getIcons();
                        if (skuSeries.isEmpty()) {
                            return Completable.complete();
                        }

                        // The Completable waits on the future as in downloadCustomerLogos; with
                        // onFailure empty, a failure shows only as the Completable's error.
                        return Completable.fromFuture(
                                FutureUtils.addCallback(CustomerLogoFetcher.downloadSeriesLogos(CustomerLogoFetcher.SkuSeriesType.CONSULTATION, skuSeries),
                                        new FutureCallback<CustomerLogoFetcher.SkuSeriesIdLocalPathMap>() {
                                            @Override
                                            public void onSuccess(CustomerLogoFetcher.SkuSeriesIdLocalPathMap result) {
                                                saveSkuSeriesLogoMapping(result);
                                            }

                                            private void saveSkuSeriesLogoMapping(CustomerLogoFetcher.SkuSeriesIdLocalPathMap result) {
                                                // A null result is not stored, so the series mapping
                                                // stays empty and a later call downloads again.
                                                if (result != null) {
                                                    QuickLaunchPreferenceHelper.QuickLaunchFlags.setSkuSeriesLogoMapping(CustomerLogoFetcher.serializeSkuSeriesLocalPathMap(result));
                                                }
                                            }

                                            @Override
                                            public void onFailure(Throwable e) {
                                            }
                                        })
                        );
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Reports how many logos still need downloading: 0 once a mapping is stored, otherwise the
     * current brand's spec count. For example, 12 specs and no stored mapping give 12. The value
     * is read when this method runs, not at subscribe time.
     */
    static Single<Integer> countCustomerLogos() {
        if (!TextUtils.isEmpty(QuickLaunchPreferenceHelper.QuickLaunchFlags.getCustomerLogoMapping())) {
            ConsultationModeUnit.logInfo("Test_Log", "No local image mapping create customer logo count single with value 0");

            return Single.just(0);
        } else {
            ConsultationModeUnit.logInfo("Test_Log", "Has local image mapping create customer logo count single with value");

            return Single.just(ConsultationModeUnit.getCurrentBrand().getSkuSpecs().size());
        }
    }

    static Completable deleteCustomerLogos() {
        return Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                // The customer info JSON cache is cleared first, whether or not any mapping is
                // stored.
                CacheProviders.JSONCacheProviders.INSTANCE.getCustomerInfoCache.clear();

                // delete logo file
                if (!TextUtils.isEmpty(QuickLaunchPreferenceHelper.QuickLaunchFlags.getCustomerLogoMapping())) {
                    // The stored string is parsed back into its id-to-path map, and each path
                    // still present on disk is deleted. The mapping is then reset to an empty
                    // string, so download and count treat the logos as absent.
                    for (String path : CustomerLogoFetcher.parseIdLocalPathMap(String.valueOf(QuickLaunchPreferenceHelper.QuickLaunchFlags.getCustomerLogoMapping())).values()) {
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    QuickLaunchPreferenceHelper.QuickLaunchFlags.setCustomerLogoMapping("");
                }
                // The SKU series mapping gets the same cleanup, independent of whether a customer
                // logo mapping existed.
                if (!TextUtils.isEmpty(QuickLaunchPreferenceHelper.QuickLaunchFlags.getSkuSeriesLogoMapping())) {
                    for (String path : CustomerLogoFetcher.parseSkuSeriesLocalPathMap(String.valueOf(QuickLaunchPreferenceHelper.QuickLaunchFlags.getSkuSeriesLogoMapping())).values()) {
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    QuickLaunchPreferenceHelper.QuickLaunchFlags.setSkuSeriesLogoMapping("");
                }
            }
        });
    }
}
