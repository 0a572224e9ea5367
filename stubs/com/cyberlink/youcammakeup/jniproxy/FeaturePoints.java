// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, rendering hands the image back unchanged.
package com.cyberlink.youcammakeup.jniproxy;

import java.util.Arrays;

public class FeaturePoints {
    private final Object[] parts = new Object[12];

    public FeaturePoints() {
        parts[0] = new EyelashPoints(); parts[1] = new EyelashPoints(); parts[2] = new EyePoints(); parts[3] = new EyePoints();
        parts[4] = new CheekPoints(); parts[5] = new CheekPoints(); parts[6] = new BrowPoints(); parts[7] = new BrowPoints();
        parts[8] = new LipPoints(); parts[9] = new ContourPoints(); parts[10] = new NosePoints(); parts[11] = new TeethPoints();
    }

    public FeaturePoints(FeaturePoints other) {
        this();
        if (other != null) System.arraycopy(other.parts, 0, parts, 0, parts.length);
    }

    public EyelashPoints getPart0() {
        return (EyelashPoints) parts[0];
    }

    public EyelashPoints getPart1() {
        return (EyelashPoints) parts[1];
    }

    public EyePoints getPart2() {
        return (EyePoints) parts[2];
    }

    public EyePoints getPart3() {
        return (EyePoints) parts[3];
    }

    public CheekPoints getPart4() {
        return (CheekPoints) parts[4];
    }

    public CheekPoints getPart5() {
        return (CheekPoints) parts[5];
    }

    public BrowPoints getPart6() {
        return (BrowPoints) parts[6];
    }

    public BrowPoints getPart7() {
        return (BrowPoints) parts[7];
    }

    public LipPoints getPart8() {
        return (LipPoints) parts[8];
    }

    public ContourPoints getPart9() {
        return (ContourPoints) parts[9];
    }

    public NosePoints getPart10() {
        return (NosePoints) parts[10];
    }

    public TeethPoints getPart11() {
        return (TeethPoints) parts[11];
    }

    public void setPrimaryPart(EyelashPoints p) {
        parts[0] = p;
    }

    public void setSecondaryPart(EyelashPoints p) {
        parts[1] = p;
    }

    public void setPrimaryPart(EyePoints p) {
        parts[2] = p;
    }

    public void setSecondaryPart(EyePoints p) {
        parts[3] = p;
    }

    public void setPrimaryPart(CheekPoints p) {
        parts[4] = p;
    }

    public void setSecondaryPart(CheekPoints p) {
        parts[5] = p;
    }

    public void setPrimaryPart(BrowPoints p) {
        parts[6] = p;
    }

    public void setSecondaryPart(BrowPoints p) {
        parts[7] = p;
    }

    public void setPrimaryPart(LipPoints p) {
        parts[8] = p;
    }

    public void setPrimaryPart(ContourPoints p) {
        parts[9] = p;
    }

    public void setPrimaryPart(NosePoints p) {
        parts[10] = p;
    }

    public void setPrimaryPart(TeethPoints p) {
        parts[11] = p;
    }

    public boolean isSame(FeaturePoints other) {
        return other != null && Arrays.equals(parts, other.parts);
    }
}
