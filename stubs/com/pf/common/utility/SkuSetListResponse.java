// Stand-in for the maker's common library (com.pf.common): the language the SKU sets are asked in,
// and the value stored for it ("language_COUNTRY").
package com.pf.common.utility;

import java.util.Locale;

public final class SkuSetListResponse {
    private SkuSetListResponse() {
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCurrentValue() {
        return LocaleFormatter.format(Locale.getDefault());
    }
}
