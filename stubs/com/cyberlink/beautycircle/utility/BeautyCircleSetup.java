// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility): applies the
// library's configuration; it is kept for the library's parts that read it.
package com.cyberlink.beautycircle.utility;

import com.cyberlink.beautycircle.BeautyCircleInitializer;
import com.cyberlink.beautycircle.model.BeautyCircleConfig;

public final class BeautyCircleSetup {
    private static volatile BeautyCircleConfig config;

    private BeautyCircleSetup() {
    }

    public static void init(BeautyCircleConfig value) {
        config = value;
        BeautyCircleInitializer.initialize();
    }
}
