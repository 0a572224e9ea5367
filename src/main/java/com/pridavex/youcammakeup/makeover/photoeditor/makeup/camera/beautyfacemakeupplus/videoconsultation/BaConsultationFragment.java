package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation;

import android.os.Bundle;

/**
 * The consultation page when only the default brand offers calls: the brand wall limited to that
 * brand, so the user goes straight to its beauty advisors.
 */
public class BaConsultationFragment extends CallingBrandWallFragment {

    public BaConsultationFragment() {
        final Bundle args = new Bundle();
        args.putBoolean("ONLY_DEFAULT_BRAND", true);
        setArguments(args);
    }
}
