/*
 * Holds the accessory layers of a beautifier setting: left and right braid, hand ring, left and
 * right hand bracelet, and necklace. Each is a Layer with active and changed flags and a
 * Transform. The getters and setters read and replace the layers as whole objects. hasAccessories
 * asks isVisible about each layer, and isVisible counts a layer only when it is non-null and
 * active, so a null field and an inactive layer read the same.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

public class AccessorySetting {
    public AccessorySetting.Layer getBraidLeft() {
        return braidLeft;
    }

    public AccessorySetting.Layer getBraidRight() {
        return braidRight;
    }

    public Layer getHandRing() {
        return handRing;
    }

    public Layer getLeftHandBracelet() {
        return leftHandBracelet;
    }

    public Layer getNecklace() {
        return necklace;
    }

    public Layer getRightHandBracelet() {
        return rightHandBracelet;
    }

    /** Whether any accessory layer is shown. */
    public boolean hasAccessories() {
        // Stops at the first visible layer. A fresh setting, with all six fields null, gives
        // false.
        return isVisible(handRing) || isVisible(leftHandBracelet) || isVisible(rightHandBracelet)
                || isVisible(braidLeft) || isVisible(braidRight) || isVisible(necklace);
    }
    /** A layer is shown when it exists and is active. */
    public static boolean isVisible(Layer layer) {
        return layer != null && layer.active;
    }

    public void setBraidLeft(Layer braidLeft) {
        this.braidLeft = braidLeft;
    }

    public void setBraidRight(Layer braidRight) {
        this.braidRight = braidRight;
    }

    public void setHandRing(Layer handRing) {
        this.handRing = handRing;
    }

    public void setLeftHandBracelet(Layer leftHandBracelet) {
        this.leftHandBracelet = leftHandBracelet;
    }

    public void setNecklace(Layer necklace) {
        this.necklace = necklace;
    }

    public void setRightHandBracelet(Layer rightHandBracelet) {
        this.rightHandBracelet = rightHandBracelet;
    }

    private Layer braidLeft;
    private Layer braidRight;
    private Layer handRing;
    private Layer leftHandBracelet;
    private Layer necklace;
    private Layer rightHandBracelet;
    /**
     * All three fields are public and start as false, false and null. Only active is read here,
     * through isVisible.
     */
    public static class Layer {
        public boolean active;
        public boolean changed;
        public Transform transform;
    }
    /** A layer's placement; its scale grows with the effect's intensity. */
    public static class Transform {
        /**
         * Starts at 1, the unscaled size, and stays there until setScale changes it.
         */
        private float scale = 1f;
        public float getScale() {
            return scale;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }
    }
}
