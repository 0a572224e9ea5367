// Stand-in for the maker's ad library (com.pfAD): an ad service is not rebuilt; nothing is loaded.
package com.pfAD;

public class PFADInitParam {
    public static com.pfAD.PFADInitParam create() {
        return new PFADInitParam();
    }
}
