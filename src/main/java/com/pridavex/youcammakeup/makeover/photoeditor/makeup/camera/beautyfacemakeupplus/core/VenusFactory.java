package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.core;

import com.cyberlink.youcammakeup.jniproxy.AiProductPanel;

/**
 * Makes the makeup engine; VenusModelFile finds it by name. The engine resolves its classifier
 * model, which VenusModelHelper downloads when missing.
 */
public final class VenusFactory {

    private VenusFactory() {
    }

    public static BaseVenus newInstance() {
        return new AiProductPanel();
    }
}
