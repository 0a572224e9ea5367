package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.setting;

import keep.annotation.KeepName;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

/**
 * Each constant's name is matched case-insensitively against a string resource, so renaming a
 * constant changes which configured value selects it.
 */
@KeepName
public enum BuildMode {

    NORMAL, SECRET, BRAND;

    // Compares this mode's name with the build mode configured in the string resources.
    public boolean isCurrent() {
        return name().equalsIgnoreCase(Globals.getInstance().getString(R.string.build_mode_equals_ignore_case));
    }
}
