/*
 * Downloads the consultation web pages set for the current brand. Each page is kept in its own
 * folder under the download folder, and the absolute path of its index.html is saved in the
 * quick-launch flags. For each page, PageDownloader either downloads again or reuses the existing
 * folder, then searches the result for index.html and saves the path through a PageStore. Each
 * PageStore pairs a fixed folder with a PageSettingAccessor over one set of flags, so the public
 * getters and URL builders only read what earlier downloads saved. clearAllPages removes both the
 * saved paths and the folders.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import android.text.TextUtils;

import com.google.common.collect.ImmutableList;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Value;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskManagerProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper.QuickLaunchFlags;
import com.pf.common.network.DownloadManager.NetworkRequestBuilder;
import com.pf.common.network.DownloadReport.CompleteReport;
import com.pf.common.utility.FileUtils2;

import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

/**
 * Consultation Mode Web Pages
 */

public final class ConsultationWebPages
{
    /**
     * Downloads every configured page for the current brand and reports each finished page to the
     * callback, which counts it. The flatMap is created with delayErrors set to true, so one failing
     * page does not cancel the rest; errors are logged once all downloads end.
     */
    static io.reactivex.Completable downloadPages(final ConsultationModeUnit.Callback callback)
    {
        ConsultationModeUnit.logInfo("Test_Log", "start download web page");
        // The brand is read once, when this method is called, not on each subscription. A brand
        // with none of the four fields set yields no downloaders, so the Completable completes
        // without ever calling the callback.
        return io.reactivex.Observable.just(ConsultationModeUnit.getCurrentBrand())
                .flatMapIterable(new io.reactivex.functions.Function<ConsultationModeUnit.BrandSetting, Iterable<PageDownloader>>()
                {
                    @Override
                    public Iterable<PageDownloader> apply(ConsultationModeUnit.BrandSetting setting) throws Exception
                    {
                        ConsultationModeUnit.logInfo("Test_Log", "start create web page downloader from setting");
                        return collectDownloaders(setting);
                    }
                })
                .flatMapCompletable(new io.reactivex.functions.Function<PageDownloader, CompletableSource>()
                {
                    @Override
                    public CompletableSource apply(PageDownloader downloader) throws Exception
                    {
                        // Each page is reported to the callback only after its index file has been
                        // located and its path stored.
                        return downloader
                                .fetchPagePath()
                                .ignoreElement()
                                .doOnComplete(callback::onPrimaryClick);
                    }
                }, true)
                .doOnError(new io.reactivex.functions.Consumer<Throwable>()
                {
                    // Because errors are delayed, this runs once after every page has finished; if
                    // more than one page failed, RxJava passes a CompositeException.
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        ConsultationModeUnit.logWithThrowable("Test_Log", "download web page failed", throwable);
                    }
                })
                .doFinally(new io.reactivex.functions.Action()
                {
                    // doFinally runs after completion, error or disposal, so this log line marks
                    // the end in every case.
                    @Override
                    public void run() throws Exception
                    {
                        ConsultationModeUnit.logInfo("Test_Log", "download web page finish");
                    }
                });
    }

    /**
     * Fetches one page: the url is the download source, the store owns the target folder and the
     * saved index path, and the name is what the Single emits on success.
     */
    static final class PageDownloader
    {
        private final String name;
        private final String url;
        private final PageStore store;

        PageDownloader(String name, String url, PageStore store)
        {
            this.name = Objects.requireNonNull(name);
            this.url = Objects.requireNonNull(url);
            this.store = Objects.requireNonNull(store);
        }

        /**
         * Emits the page name, not a path, once the absolute path of the index.html it found has
         * been saved. The folder is reused without any network call when it exists and the saved
         * path still names an existing file; otherwise the page is downloaded into the folder
         * first. The Single fails with FileNotFoundException when no index.html is found, or with
         * the download's own error.
         */
        Single<String> fetchPagePath()
        {
            return Single.just(store.getDirectory())
                    .flatMap(new io.reactivex.functions.Function<File, SingleSource<String>>()
                    {
                        @Override
                        public SingleSource<String> apply(File directory) throws Exception
                        {
                            File existingFile = store.getExistingFile();
                            // If any piece is missing (the folder, the saved path, or the file it
                            // names), a fresh download starts; this is the case after clear() has
                            // deleted the folder and cleared the flag.
                            if (!directory.exists() || existingFile == null || !existingFile.exists())
                            {
                                return downloadFile(directory);
                            }
                            return Single.just(directory.getPath());
                        }

                        private SingleSource<String> downloadFile(File directory) throws IOException
                        {
                            // A malformed url makes URI.create throw IllegalArgumentException,
                            // which fails the Single. The request runs on the network scheduler
                            // and emits the path of the downloaded file, which becomes the
                            // starting point for the search below.
                            URI uri = URI.create(url);
                            String fileName = DownloadFolderHelper.getFileName(uri);
                            return new NetworkRequestBuilder()
                                    .setUri(uri)
                                    .setFileName(fileName)
                                    .setDestination(directory)
                                    .setScheduler(NetworkTaskManagerProvider.getNetworkScheduler())
                                    .toSingle()
                                    .map(new io.reactivex.functions.Function<CompleteReport, String>()
                                    {
                                        @Override
                                        public String apply(CompleteReport report) throws Exception
                                        {
                                            File file = report.getFile();
                                            return file.getPath();
                                        }
                                    });
                        }
                    })
                    .map(new io.reactivex.functions.Function<String, String>()
                    {
                        @Override
                        public String apply(String unzipDirectoryPath) throws Exception
                        {
                            // The incoming path is either the reused folder or the downloaded
                            // file. findIndexFile handles both, because a plain file matches only
                            // when its own name is exactly index.html.
                            File indexHtml = findIndexFile(new File(unzipDirectoryPath), "index.html");
                            if (indexHtml == null)
                            {
                                throw new FileNotFoundException("index html is missing");
                            }
                            // The path is saved before the name is emitted, so any subscriber that
                            // sees success can already read the page through the store's
                            // getExistingFile.
                            store.setPath(indexHtml.getAbsolutePath());
                            return name;
                        }

                        // Depth-first search that returns the first match. In a folder, it first
                        // lists the entries whose names equal the target ignoring case; only if
                        // there are none does it list every entry and recurse into each in listing
                        // order. Example: folder A holding sub/ and sub/index.html has no direct
                        // match, so all entries are listed, sub is searched, and sub/index.html is
                        // returned.
                        private File findIndexFile(File dir, final String fileName)
                        {
                            if (dir.isDirectory())
                            {
                                File[] files = dir.listFiles(new FilenameFilter()
                                {
                                    @Override
                                    public boolean accept(File dir, String name)
                                    {
                                        return matchesName(fileName, dir, name);
                                    }
                                });
                                // listFiles returns null when the folder can't be read and an
                                // empty array when nothing matches; in both cases the search falls
                                // back to the full listing.
                                if (files == null || files.length <= 0)
                                {
                                    files = dir.listFiles();
                                }

                                for (File file : files)
                                {
                                    File indexHtml = findIndexFile(file, fileName);
                                    if (indexHtml != null)
                                    {
                                        return indexHtml;
                                    }
                                }
                                return null;
                            }
                            else
                            {
                                // This check is case-sensitive, so an entry such as INDEX.HTML
                                // passes the filter above but is not returned here.
                                return TextUtils.equals(dir.getName(), fileName) ? dir : null;
                            }
                        }

                        // The dir argument is not used; only the entry name is compared.
                        private boolean matchesName(String expectedName, File dir, String name)
                        {
                            return name.equalsIgnoreCase(expectedName);
                        }
                    });
        }
    }

    /**
     * Fetches the ibon page on its own, outside downloadPages, though clearAllPages still removes
     * it. On success it emits "IBON_PAGE" once the index path has been saved.
     */
    public static Single<String> downloadIbonPage(String ibonUrl)
    {
        PageDownloader downloader = new PageDownloader("IBON_PAGE", ibonUrl, getIbonPageStore());
        return downloader.fetchPagePath();
    }

    /**
     * Counts subtitle, link URL, tagline and description, matching the pages that
     * collectDownloaders adds.
     */
    static Single<Integer> countDownloadPages()
    {
        ConsultationModeUnit.logInfo("Test_Log", "Start create web page download count single");
        // The brand is read and counted when this method is called, so the Single carries a fixed
        // number even if the brand changes before anyone subscribes.
        ConsultationModeUnit.BrandSetting setting = ConsultationModeUnit.getCurrentBrand();
        int count = 0;
        if (!TextUtils.isEmpty(setting.getSubtitle()))
        {
            count++;
        }
        if (!TextUtils.isEmpty(setting.getLinkUrl()))
        {
            count++;
        }
        if (!TextUtils.isEmpty(setting.getTagline()))
        {
            count++;
        }
        if (!TextUtils.isEmpty(setting.getDescription()))
        {
            count++;
        }
        ConsultationModeUnit.logInfo("Test_Log", "Finish create web page download count single");
        return Single.just(count);
    }

    /**
     * Clears the QR code, share, ibon, expired-brand and virtual try-on filter stores on the io
     * scheduler.
     */
    static io.reactivex.Completable clearAllPages()
    {
        // merge subscribes to all five clears and completes only after every one of them does;
        // subscribeOn moves that work, including the folder deletions, onto the io scheduler.
        return io.reactivex.Completable.merge(
                ImmutableList.of(
                        getQrCodePageStore().clear(),
                        getSharePageStore().clear(),
                        getIbonPageStore().clear(),
                        getExpiredBrandPageStore().clear(),
                        getVirtualTryonFilterPageStore().clear()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public static File getQrCodePage()
    {
        return getQrCodePageStore().getExistingFile();
    }

    public static String getQrCodePagePath()
    {
        File qrCodePage = getQrCodePageStore().getExistingFile();
        // Returns an empty string instead of null when no saved page file exists.
        return (qrCodePage != null) ? qrCodePage.getAbsolutePath() : "";
    }

    static boolean hasQrCodePage()
    {
        // True only when the saved path names a file that exists right now.
        return getQrCodePage() != null;
    }

    public static File getSharePage()
    {
        return getSharePageStore().getExistingFile();
    }

    public static File getIbonPage()
    {
        return getIbonPageStore().getExistingFile();
    }

    public static File getExpiredBrandPage()
    {
        return getExpiredBrandPageStore().getExistingFile();
    }

    public static File getVirtualTryonFilterPage()
    {
        return getVirtualTryonFilterPageStore().getExistingFile();
    }

    public static String getIbonPageUrl()
    {
        File ibonPage = getIbonPage();
        if (ibonPage != null)
        {
            return "file://" + ibonPage + "?locale=" + Value.getLocale();
        }
        return "";
    }

    public static String getSharePageUrl()
    {
        File sharePage = getSharePage();
        if (sharePage != null)
        {
            // Unlike the ibon URL, the locale here comes from the quick-launch flags, and an
            // android=1 parameter is appended.
            return "file://" + sharePage + "?locale=" + QuickLaunchFlags.getLocale() + "&android=1";
        }
        return "";
    }

    public static String getExpiredBrandPageUrl()
    {
        File invalidStorePage = getExpiredBrandPage();
        if (invalidStorePage != null)
        {
            return "file://" + invalidStorePage + "?locale=" + QuickLaunchFlags.getLocale();
        }
        return "";
    }

    public static String getVirtualTryonFilterPageUrl()
    {
        File virtualTryonFilterPage = getVirtualTryonFilterPage();
        if (virtualTryonFilterPage != null)
        {
            // This URL carries no query string at all.
            return "file://" + virtualTryonFilterPage;
        }
        return "";
    }

    /**
     * Maps brand fields to pages in a fixed order: subtitle to the QR code page, link URL to the
     * share page, tagline to the expired-brand page, and description to the virtual try-on filter
     * page. Null or empty fields are skipped.
     */
    private static Iterable<PageDownloader> collectDownloaders(ConsultationModeUnit.BrandSetting setting)
    {
        Collection<PageDownloader> downloaders = new ArrayList<>();
        String subtitle = setting.getSubtitle();
        if (!TextUtils.isEmpty(subtitle))
        {
            downloaders.add(new PageDownloader("QR_CODE_PAGE", subtitle, getQrCodePageStore()));
        }
        String sharePageUrl = setting.getLinkUrl();
        if (!TextUtils.isEmpty(sharePageUrl))
        {
            downloaders.add(new PageDownloader("SHARE_PAGE", sharePageUrl, getSharePageStore()));
        }
        String tagline = setting.getTagline();
        if (!TextUtils.isEmpty(tagline))
        {
            downloaders.add(new PageDownloader("EXPIRED_BRAND_PAGE", tagline, getExpiredBrandPageStore()));
        }
        String virtualTryonFilterPageUrl = setting.getDescription();
        if (!TextUtils.isEmpty(virtualTryonFilterPageUrl))
        {
            downloaders.add(new PageDownloader("VIRTUAL_TRYON_FILTER_PAGE", virtualTryonFilterPageUrl, getVirtualTryonFilterPageStore()));
        }
        return downloaders;
    }

    /**
     * A new store is built on every call. All of its state lives in the folder and the flag, so
     * separate instances for the same page are interchangeable. The folder is the download folder
     * plus consultation_web_page/QR_CODE_PAGE.
     */
    private static PageStore getQrCodePageStore()
    {
        return new CachedPageStore(
                new File(DownloadFolderHelper.getDownloadFolder() + "/consultation_web_page/QR_CODE_PAGE"),
                new PageSettingAccessor()
                {
                    @Override
                    public String getPath()
                    {
                        return QuickLaunchFlags.getQrCodePagePath();
                    }

                    @Override
                    public void setPath(String path)
                    {
                        QuickLaunchFlags.setQrCodePagePath(path);
                    }

                    @Override
                    public void clearPath()
                    {
                        QuickLaunchFlags.clearQrCodePagePath();
                    }
                });

    }

    private static PageStore getSharePageStore()
    {
        return new CachedPageStore(
                new File(DownloadFolderHelper.getDownloadFolder() + "/consultation_web_page/SHARE_PAGE"),
                new PageSettingAccessor()
                {
                    @Override
                    public String getPath()
                    {
                        return QuickLaunchFlags.getSharePagePath();
                    }

                    @Override
                    public void setPath(String path)
                    {
                        QuickLaunchFlags.setSharePagePath(path);
                    }

                    @Override
                    public void clearPath()
                    {
                        QuickLaunchFlags.clearSharePagePath();
                    }
                });
    }

    private static PageStore getIbonPageStore()
    {
        return new CachedPageStore(
                new File(DownloadFolderHelper.getDownloadFolder() + "/consultation_web_page/IBON_PAGE"),
                new PageSettingAccessor()
                {
                    @Override
                    public String getPath()
                    {
                        return QuickLaunchFlags.getIbonPagePath();
                    }

                    @Override
                    public void setPath(String path)
                    {
                        QuickLaunchFlags.setIbonPagePath(path);
                    }

                    @Override
                    public void clearPath()
                    {
                        QuickLaunchFlags.clearIbonPagePath();
                    }
                });
    }

    private static PageStore getExpiredBrandPageStore()
    {
        return new CachedPageStore(
                new File(DownloadFolderHelper.getDownloadFolder() + "/consultation_web_page/EXPIRED_BRAND_PAGE"),
                new PageSettingAccessor()
                {
                    @Override
                    public String getPath()
                    {
                        return QuickLaunchFlags.getExpiredBrandPagePath();
                    }

                    @Override
                    public void setPath(String path)
                    {
                        QuickLaunchFlags.setExpiredBrandPagePath(path);
                    }

                    @Override
                    public void clearPath()
                    {
                        QuickLaunchFlags.clearExpiredBrandPagePath();
                    }
                });
    }

    private static PageStore getVirtualTryonFilterPageStore()
    {
        return new CachedPageStore(
                new File(DownloadFolderHelper.getDownloadFolder() + "/consultation_web_page/VIRTUAL_TRYON_FILTER_PAGE"),
                new PageSettingAccessor()
                {
                    @Override
                    public String getPath()
                    {
                        return QuickLaunchFlags.getVirtualTryonFilterPagePath();
                    }

                    @Override
                    public void setPath(String path)
                    {
                        QuickLaunchFlags.setVirtualTryonFilterPagePath(path);
                    }

                    @Override
                    public void clearPath()
                    {
                        QuickLaunchFlags.clearVirtualTryonFilterPagePath();
                    }
                });
    }

    /**
     * Holds only the folder and the accessor; the saved path is read through the accessor on every
     * call.
     */
    static final class CachedPageStore implements PageStore
    {
        private final File directory;
        private final PageSettingAccessor setting;

        CachedPageStore(File directory, PageSettingAccessor setting)
        {
            this.directory = Objects.requireNonNull(directory);
            this.setting = Objects.requireNonNull(setting);
        }

        @Override
        public File getDirectory()
        {
            return directory;
        }

        /**
         * Returns null when the saved path names no existing file; callers use this to detect a
         * missing page.
         */
        @Override
        public File getExistingFile()
        {
            File htmlFile = new File(setting.getPath());
            if (htmlFile.exists())
            {
                return htmlFile;
            }
            return null;
        }

        @Override
        public void setPath(String path)
        {
            setting.setPath(path);
        }

        @Override
        public io.reactivex.Completable clear()
        {
            // Nothing runs until the Completable is subscribed. Then the saved path is cleared
            // first, and after that the whole page folder, with its downloaded files, is deleted.
            return io.reactivex.Completable.fromRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    setting.clearPath();
                    FileUtils2.delete(directory);
                }
            });
        }
    }

    /**
     * Storage for one page: its download folder, its saved index path, and a way to clear both.
     */
    interface PageStore
    {
        File getDirectory();

        File getExistingFile();

        void setPath(String path);

        io.reactivex.Completable clear();
    }

    /**
     * Reads, writes and clears the single saved path that belongs to one page.
     */
    interface PageSettingAccessor
    {
        String getPath();

        void setPath(String path);

        void clearPath();
    }
}
