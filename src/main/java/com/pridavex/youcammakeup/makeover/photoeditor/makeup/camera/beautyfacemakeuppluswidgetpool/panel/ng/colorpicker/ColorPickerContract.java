/*
 * Declares the operations a colour-picker panel answers to: applying single colours, colour
 * ranges, patterns and effect values, saving and restoring state, comparing, committing or
 * cancelling, and following the host lifecycle. Work that may run asynchronously returns an RxJava
 * Completable. NoOpColorPicker gives every operation an empty body and completes each Completable
 * at once. It forwards reset, startCompare, stopCompare and applyColors to overridable hooks, so a
 * panel subclasses it and overrides only the hooks and operations it needs.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.List;

import io.reactivex.Completable;

public interface ColorPickerContract {
    Completable save();

    void reset();

    Completable restore();

    Completable applyColor(int majorId, int minorId, int redIntensity, int greenIntensity, int blueIntensity);

    Completable applyColorRange(int majorId, int minorId, int redIntensity, int greenIntensity, int blueIntensity,
                                int minIntensity, int maxIntensity);

    /**
     * applyMode and onPatternChanged both take a ColorPickerAdjuster.PatternItem; the no-op
     * version completes both without reading it.
     */
    Completable applyMode(ColorPickerAdjuster.PatternItem mode);

    void setSelectedColor(int color);

    void setColors(List<YMKPrimitiveData.PrimitiveColor> colors);

    void clearSelection();

    void refresh();

    void onResume();

    void onPause();

    void onStart();

    void onStop();

    /** Picker panel shown ({@code View.VISIBLE}) or hidden ({@code View.GONE}). */
    void onVisibilityChanged(int visibility);

    Completable onPatternChanged(ColorPickerAdjuster.PatternItem pattern);

    Completable onShimmerValuesUpdate(int shimmer, int pershine, int starline, int starType, int starSize,
                                      int blinkerSize, int blinkerIntensity);

    Completable on3dBrowValuesUpdate(int arch, int thickness, int definition, int headLocation, int tailLocation);

    void commit();

    void cancel();

    void startCompare();

    void stopCompare();

    /** Runs before {@link #applyColors(List)}. */
    Completable prepareApply();

    void applyColors(List<YMKPrimitiveData.PrimitiveColor> colors);

    void onColorChanged();

    void discardChanges();

    Completable uploadSkuSet();

    /**
     * Does nothing by itself; panels override the hooks: picked colors reach
     * {@link #onColorsChanged(List)}, reset {@link #onReset()}, and the compare button
     * {@link #onCompareStart()} / {@link #onCompareEnd()}.
     */
    class NoOpColorPicker implements ColorPickerContract {

        /**
         * Receives the list given to applyColors unchanged; the base body ignores it, so a
         * subclass that does not override this drops the picked colours.
         */
        public void onColorsChanged(List<YMKPrimitiveData.PrimitiveColor> colors) {
        }

        /**
         * Called from reset(); empty in the base.
         */
        public void onReset() {
        }

        /** The picker's edit button: the panel opens its edit view. */
        public void onEdit() {
        }

        /** The picker opened: the panel backs up its current colours. */
        public void onSaveState() {
        }

        /** The panel opens the live camera with its current palette and pattern. */
        public void onOpenCamera() {
        }

        /** The panel entered the picker. */
        public void onEnter() {
        }

        /** The colour lock was switched for a palette. */
        protected void onLockChanged(boolean colorLock, String paletteGuid) {
        }

        /**
         * Called from startCompare(); a subclass that overrides startCompare itself bypasses this
         * hook.
         */
        public void onCompareStart() {
        }

        /**
         * Called from stopCompare(); override it together with onCompareStart so the compare state
         * is undone.
         */
        public void onCompareEnd() {
        }

        @Override
        public void onVisibilityChanged(int visibility) {
        }

        @Override
        public Completable onPatternChanged(ColorPickerAdjuster.PatternItem pattern) {
            // Completable.complete() signals completion at once without doing any work, so a chain
            // such as onPatternChanged(p).andThen(...) continues immediately.
            return Completable.complete();
        }

        @Override
        public Completable onShimmerValuesUpdate(int shimmer, int pershine, int starline, int starType, int starSize,
                                                 int blinkerSize, int blinkerIntensity) {
            return Completable.complete();
        }

        @Override
        public Completable on3dBrowValuesUpdate(int arch, int thickness, int definition, int headLocation,
                                                int tailLocation) {
            return Completable.complete();
        }

        @Override
        public void commit() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public void startCompare() {
            onCompareStart();
        }

        @Override
        public void stopCompare() {
            onCompareEnd();
        }

        @Override
        public Completable prepareApply() {
            // Completes at once, so a caller that runs prepareApply before applyColors goes
            // straight on to apply.
            return Completable.complete();
        }

        @Override
        public void applyColors(List<YMKPrimitiveData.PrimitiveColor> colors) {
            // Forwards the same list instance with no copy made here, so the hook sees whatever
            // the caller later does to that list.
            onColorsChanged(colors);
        }

        @Override
        public void onColorChanged() {
        }

        @Override
        public void discardChanges() {
        }

        @Override
        public Completable uploadSkuSet() {
            return Completable.complete();
        }

        @Override
        public Completable save() {
            return Completable.complete();
        }

        @Override
        public Completable applyColorRange(int majorId, int minorId, int redIntensity, int greenIntensity,
                                           int blueIntensity, int minIntensity, int maxIntensity) {
            return Completable.complete();
        }

        @Override
        public Completable applyMode(ColorPickerAdjuster.PatternItem mode) {
            return Completable.complete();
        }

        @Override
        public Completable applyColor(int majorId, int minorId, int redIntensity, int greenIntensity, int blueIntensity) {
            return Completable.complete();
        }

        @Override
        public Completable restore() {
            return Completable.complete();
        }

        @Override
        public void reset() {
            // reset is synchronous, unlike restore, and goes straight to the onReset hook.
            onReset();
        }

        /**
         * Empty in the base, as are setColors, clearSelection, refresh and the four lifecycle
         * callbacks below, so calling them on an unmodified NoOpColorPicker has no effect.
         */
        @Override
        public void setSelectedColor(int color) {

        }

        @Override
        public void setColors(List<YMKPrimitiveData.PrimitiveColor> colors) {

        }

        @Override
        public void clearSelection() {

        }

        @Override
        public void refresh() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {

        }
    }
}
