/*
 * Builds the print collage list on RxJava's io scheduler. It loads the shared template source's
 * built-in templates, parses the setting into wanted ids, writes the current edited photo to a
 * cache file and pairs that path with each matching template. Every returned item points at the
 * same file, which each load overwrites.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pf.common.AppContext;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.editview.savemylook.collage.CollagePagerAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.collageBasicView.CollageTemplateSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * The print collages of a consultation session: the built-in templates named in the collage
 * template setting (a comma-separated list of template ids; all of them when it is empty), each
 * paired with the edited photo, saved once to a file.
 */
public final class CollageTemplateLoader {

    private CollageTemplateLoader() {
    }

    public static Single<List<CollageTemplateSource.TemplateItem>> load(Object setting) {
        return Single.fromCallable(() -> {
            final CollageTemplateSource source = CollageTemplateSource.getInstance();
            source.loadBuiltInTemplates();
            // Any setting object is turned into text; null and an empty string both mean no
            // filter.
            final String ids = setting == null ? "" : String.valueOf(setting);
            // The split drops spaces around each comma, so "A, B" gives ids A and B; spaces before
            // the first id or after the last one stay part of that id.
            final List<String> wanted = TextUtils.isEmpty(ids) ? new ArrayList<>() : Arrays.asList(ids.split("\\s*,\\s*"));
            // The photo is saved before any matching, so it is written even when no template
            // matches.
            final String photoPath = savePhoto();
            final List<CollageTemplateSource.TemplateItem> items = new ArrayList<>();
            // Templates come from every group and class of the built-in map; the inner maps are
            // HashMaps, so the list follows their iteration order, not key order.
            for (HashMap<Integer, List<CollageTemplateSource.Template>> byClass : source.builtInTemplates.values()) {
                for (List<CollageTemplateSource.Template> templates : byClass.values()) {
                    for (CollageTemplateSource.Template template : templates) {
                        if (wanted.isEmpty() || wanted.contains(template.getId())) {
                            items.add(new CollageTemplateSource.TemplateItem(template, photoPath));
                        }
                    }
                }
            }
            return items;
        }).subscribeOn(Schedulers.io());
    }

    private static String savePhoto() throws Exception {
        final Bitmap photo = CollagePagerAdapter.currentPhoto();
        final File folder = new File(AppContext.get().getCacheDir(), "collage");
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IllegalStateException("cannot create " + folder);
        }
        final File file = new File(folder, "print_source.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95; try-with-resources closes the stream even if compress throws.
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }
}
