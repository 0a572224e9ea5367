// Stand-in for the maker's ad library (com.pfAD): an ad service is not rebuilt; nothing is loaded.
package com.pfAD;

public class AdSettings {
    public static boolean isForeignPackage;
    public static com.pf.common.CommonInfo commonInfo;
}
