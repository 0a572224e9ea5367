/*
 * Describes one render task as a set of string flags, plus a look id, a face index and the outcome
 * the engine fills in. Callers build one through Builder: each builder method adds one flag, and
 * several methods add the same flag. build copies the collected state into a new instance. The
 * query methods each test for one flag. After the task runs, setResultBuffer, setSuccess and
 * setRenderInfo record its outcome, which getImage, getResultBuffer, hasResult and isApplied read
 * back.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import java.util.HashSet;
import java.util.Set;

public class BeautifierTaskInfo {
    /** What the task asks for, as set on its Builder (see the Builder methods). */
    private final Set<String> flags = new HashSet<>();
    private String lookId;
    /**
     * Stays -1 until faceIndex or setFaceIndex is called on the builder.
     */
    private int faceIndex = -1;
    public BeautifierTaskInfo() {
    }

    /**
     * The flags go into this instance's own set, so later changes to the source's flags do not
     * show here. The result buffer, success and render info are not copied, so a copy starts with
     * no outcome.
     */
    public BeautifierTaskInfo(BeautifierTaskInfo other) {
        flags.addAll(other.flags);
        lookId = other.lookId;
        faceIndex = other.faceIndex;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean forceFaceAlignment() {
        // Only the builder's withFaceUpdate adds this flag.
        return flags.contains("faceUpdate");
    }

    /** The image the task rendered (its result buffer). */
    public ViewEngineImage getImage() {
        return resultBuffer;
    }

    public ViewEngineImage getResultBuffer() {
        return resultBuffer;
    }

    public ResultBufferType getResultBufferType() {
        // A task with the accessoryResult flag gives ACCESSORY; every other task, including one
        // with no flags, gives VENUS.
        return flags.contains("accessoryResult") ? ResultBufferType.ACCESSORY : ResultBufferType.VENUS;
    }

    public boolean hasResult() {
        return resultBuffer != null;
    }

    /** The engine took and ran the task. */
    public boolean isApplied() {
        // success stays null until setSuccess is called. Boolean.TRUE.equals treats null and false
        // alike as not applied, and it never unboxes a null.
        return Boolean.TRUE.equals(success);
    }

    public boolean isExport() {
        return false;
    }

    public boolean isFinalOutput() {
        return flags.contains("final");
    }

    public boolean isWatermarkAllowed() {
        return false;
    }

    /**
     * needSaveHistory and shouldSaveHistory test the same flag, which withHistory, enableHistory
     * or recordHistory add.
     */
    public boolean needSaveHistory() {
        return flags.contains("history");
    }

    public boolean needsResultBuffer() {
        return flags.contains("resultBuffer");
    }

    public boolean reportsErrors() {
        return false;
    }

    public void setRenderInfo(Object renderInfo) {
        this.renderInfo = renderInfo;
    }

    public void setResultBuffer(ViewEngineImage resultBuffer) {
        this.resultBuffer = resultBuffer;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public boolean shouldSaveHistory() {
        return flags.contains("history");
    }

    public boolean shouldUpdateViewEngine() {
        // Set by withRender or enableRender.
        return flags.contains("render");
    }

    public boolean updatesAccessories() {
        return flags.contains("accessoryResult");
    }

    /**
     * Only enableCache adds this flag.
     */
    public boolean useCachedSource() {
        return flags.contains("cache");
    }

    private Object renderInfo;
    private ViewEngineImage resultBuffer;
    /**
     * null means no outcome has been reported yet, which is kept apart from an explicit false.
     */
    private Boolean success;
    /** Collects what a task asks for; several callers name the same request differently. */
    public static class Builder {
        private final BeautifierTaskInfo info = new BeautifierTaskInfo();
        /**
         * Adds to the builder's own instance. A set ignores a repeat, so calling two aliases of
         * one request leaves a single entry.
         */
        private Builder set(String flag) {
            info.flags.add(flag);
            return this;
        }

        public BeautifierTaskInfo build() {
            // Returns a copy, so two build calls give two separate tasks. Builder calls made after
            // build do not change a task already built.
            return new BeautifierTaskInfo(info);
        }

        public Builder fullImage() {
            return set("fullImage");
        }

        public Builder intensity(int intensity) {
            return set("intensity");
        }

        /**
         * withPreview, preview, enablePreview, refreshPreview and getPreview all add the same
         * preview flag.
         */
        public Builder withPreview() {
            return set("preview");
        }

        public Builder preview() {
            return set("preview");
        }

        public Builder enablePreview() {
            return set("preview");
        }

        public Builder refreshPreview() {
            return set("preview");
        }

        /**
         * withDefaults, withDefault and setDefault add one shared flag, as the save, undo, effect,
         * mask and look alias groups below also do.
         */
        public Builder withDefaults() {
            return set("defaults");
        }

        public Builder withDefault() {
            return set("defaults");
        }

        public Builder setDefault() {
            return set("defaults");
        }

        public Builder withMakeup() {
            return set("makeup");
        }

        public Builder withBeautify() {
            return set("beautify");
        }

        public Builder enableBeautify() {
            return set("beautify");
        }

        public Builder withFaceUpdate() {
            return set("faceUpdate");
        }

        public Builder withHistory() {
            return set("history");
        }

        public Builder enableHistory() {
            return set("history");
        }

        public Builder recordHistory() {
            return set("history");
        }

        public Builder withRender() {
            return set("render");
        }

        public Builder enableRender() {
            return set("render");
        }

        public Builder saveState() {
            return set("save");
        }

        public Builder withSave() {
            return set("save");
        }

        public Builder enableSave() {
            return set("save");
        }

        public Builder withUndo() {
            return set("undo");
        }

        public Builder enableUndo() {
            return set("undo");
        }

        public Builder applyEffect() {
            return set("effect");
        }

        public Builder withEffect() {
            return set("effect");
        }

        public Builder withEffects() {
            return set("effect");
        }

        public Builder withFullEffect() {
            return set("fullEffect");
        }

        public Builder withMask() {
            return set("mask");
        }

        public Builder enableMask() {
            return set("mask");
        }

        public Builder withOption() {
            return set("option");
        }

        public Builder enableQuickApply() {
            return set("quickApply");
        }

        public Builder enableCache() {
            return set("cache");
        }

        public Builder markFinal() {
            return set("final");
        }

        public Builder withStyle() {
            return set("style");
        }

        public Builder withRaw() {
            return set("raw");
        }

        public Builder withProgress() {
            return set("progress");
        }

        public Builder withApplyingText() {
            return set("applyingText");
        }

        public Builder withSku() {
            return set("sku");
        }

        public Builder withFlag() {
            return set("flag");
        }

        public Builder withResultBuffer() {
            return set("resultBuffer");
        }

        public Builder withAccessoryResult() {
            return set("accessoryResult");
        }

        public Builder withLook() {
            return set("look");
        }

        public Builder enableLook() {
            return set("look");
        }

        /**
         * lookId and setLookId write the same field, so the last call wins.
         */
        public Builder lookId(String lookId) {
            info.lookId = lookId;
            return this;
        }

        public Builder setLookId(String lookId) {
            info.lookId = lookId;
            return this;
        }

        /**
         * faceIndex and setFaceIndex write the same field; a task built without either keeps -1.
         */
        public Builder faceIndex(int faceIndex) {
            info.faceIndex = faceIndex;
            return this;
        }

        public Builder setFaceIndex(int faceIndex) {
            info.faceIndex = faceIndex;
            return this;
        }

        /** Flag steps of the wig task: its status, base and preview layers. */
        public Builder getStatus() {
            // Reads nothing: it adds the status flag and returns the builder for chaining.
            return set("status");
        }

        public Builder getBase() {
            return set("base");
        }

        public Builder getPreview() {
            return set("preview");
        }

        /** Applies without history or save. */
        public Builder simpleApply() {
            return set("simpleApply");
        }

        /** The task carries the accessory layers. */
        public Builder withAccessory() {
            return set("accessory");
        }

        /** Renders the current state again. */
        public Builder refresh() {
            return set("refresh");
        }
    }
    /**
     * The buffer kind that getResultBufferType picks from the accessoryResult flag.
     */
    public static enum ResultBufferType {
        ACCESSORY, VENUS;
    }
}
