package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import com.pf.common.utility.CollectionUtils;

import java.util.Collection;
import java.util.Collections;

public final class LanguageSetting {

    static final LanguageSetting EMPTY = new LanguageSetting(Collections.emptyList());

    /** No SKU language of its own: the app language is used. */
    static final LanguageSetting DEFAULT = EMPTY;

    private final Collection<String> languages;

    /**
     * languages may be null; hasMultipleLanguages treats null the same as empty.
     */
    public LanguageSetting(Collection<String> languages) {
        this.languages = languages;
    }

    /** One SKU language (a brand's own); null or empty gives the default setting. */
    public LanguageSetting(String language) {
        this(language == null || language.isEmpty() ? null : Collections.singletonList(language));
    }

    boolean isDefault() {
        return CollectionUtils.isEmpty(languages);
    }

    /**
     * True only for two or more languages; null, empty or a single language give false.
     */
    boolean hasMultipleLanguages() {
        return !CollectionUtils.isEmpty(languages) && languages.size() > 1;
    }
}
