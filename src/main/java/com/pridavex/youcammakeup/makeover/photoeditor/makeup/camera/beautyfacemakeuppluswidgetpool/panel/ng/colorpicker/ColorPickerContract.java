package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.List;

import io.reactivex.Completable;

/**
 * Operations a color picker panel exposes; the Completable-returning ones let callers chain edits
 * and lifecycle calls drive the rest.
 */
public interface ColorPickerContract {
    Completable save();

    void reset();

    Completable restore();

    Completable applyColor(int majorId, int minorId, int redIntensity, int greenIntensity, int blueIntensity);

    Completable applyColorRange(int majorId, int minorId, int redIntensity, int greenIntensity, int blueIntensity,
                                int minIntensity, int maxIntensity);

    Completable applyMode(ColorPickerAdjuster.PatternItem mode);

    void setSelectedColor(int color);

    void setColors(List<YMKPrimitiveData.PrimitiveColor> colors);

    void clearSelection();

    void refresh();

    void onResume();

    void onPause();

    void onStart();

    void onStop();

    class NoOpColorPicker implements ColorPickerContract {

        @Override
        public Completable save() {
            // Returns an already-finished Completable so chained calls continue without doing any
            // work.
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

        }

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
