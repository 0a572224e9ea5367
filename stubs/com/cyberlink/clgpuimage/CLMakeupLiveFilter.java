// Stand-in for the maker's GPU filter library (com.cyberlink.clgpuimage): the live makeup GPU
// filter. The renderer is not rebuilt: frames pass unchanged; the filter keeps the settings it is
// given (strength, compare split, colour effect, features).
package com.cyberlink.clgpuimage;

import android.content.res.AssetManager;

import java.util.EnumSet;
import java.util.Set;
import com.cyberlink.youcammakeup.jniproxy.ShadeFinderMode;

public class CLMakeupLiveFilter extends FrameRenderer {
    public enum MakeupLiveFeatures { COLOR }

    private final Set<MakeupLiveFeatures> features = EnumSet.noneOf(MakeupLiveFeatures.class);
    private int strength;
    private boolean compareEnabled;
    private float compareOffset;
    private float compareSeparator;
    private IBeautyFilter2.EffectMode colorEffect;
    private Object demoParameters;
    private int frameWidth;
    private int frameHeight;
    private final boolean[] featureSwitches = new boolean[4];
    private ShadeFinderMode shadeFinderMode;
    private boolean shadeFinderEnabled;

    /** The engine's four feature switches, in the engine's order (the last one is the shade finder). */
    public void setFeatures(boolean first, boolean second, boolean third, boolean fourth) {
        featureSwitches[0] = first;
        featureSwitches[1] = second;
        featureSwitches[2] = third;
        featureSwitches[3] = fourth;
    }

    public void setShadeFinderMode(ShadeFinderMode mode) {
        shadeFinderMode = mode;
    }

    public void setShadeFinderEnabled(boolean enabled) {
        shadeFinderEnabled = enabled;
    }

    public void applyDemoSetting(Object setting) {
        demoParameters = setting;
    }

    public void setDemoParameters(Object params) {
        demoParameters = params;
    }

    /** The size of the camera frames the filter gets. */
    public void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public void setColorEffect(boolean enabled, IBeautyFilter2.EffectMode mode, AssetManager assets) {
        colorEffect = enabled ? mode : null;
    }

    /** The colour effect the filter draws; null while none is on. */
    public IBeautyFilter2.EffectMode getColorEffect() {
        return colorEffect;
    }

    public void setFeatureEnabled(MakeupLiveFeatures feature, boolean enabled) {
        if (enabled) {
            features.add(feature);
        } else {
            features.remove(feature);
        }
    }

    public void setCompareEnabled(boolean enabled) {
        compareEnabled = enabled;
    }

    public void setCompareOffset(float offset) {
        compareOffset = offset;
    }

    public void setCompareSeparatorPosition(float position) {
        compareSeparator = position;
    }
}
