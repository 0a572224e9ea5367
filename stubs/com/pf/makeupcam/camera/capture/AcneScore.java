// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera.capture;

import android.graphics.Bitmap;
import android.graphics.Color;

// An acne score: the grade (0-4) and the pimple, blackhead and pigmented-mark counts.
public class AcneScore {
    private final int gea;
    private final int blackhead;
    private final int pimple;
    private final int pigmentedMark;

    public AcneScore(int gea, int blackhead, int pimple, int pigmentedMark) {
        this.gea = gea;
        this.blackhead = blackhead;
        this.pimple = pimple;
        this.pigmentedMark = pigmentedMark;
    }

    // Scores a face picture from its pixels, per thousand: strongly red ones count as pimples, near-black ones as
    // blackheads, brownish ones as pigmented marks; the grade follows the pimples (one step for every five, at most 4).
    public static AcneScore measure(Bitmap image) {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        int red = 0;
        int dark = 0;
        int brown = 0;
        for (int pixel : pixels) {
            int r = Color.red(pixel);
            int g = Color.green(pixel);
            int b = Color.blue(pixel);
            if (r > g + 60 && r > b + 60) {
                red++;
            } else if (r + g + b < 120) {
                dark++;
            } else if (r > b + 40 && g > b + 20 && r + g + b < 360) {
                brown++;
            }
        }
        int total = Math.max(1, pixels.length);
        int pimples = red * 1000 / total;
        return new AcneScore(Math.min(4, (pimples + 4) / 5), dark * 1000 / total, pimples, brown * 1000 / total);
    }

    public int getGea() {
        return gea;
    }

    public int getPimple() {
        return pimple;
    }

    public int getBlackhead() {
        return blackhead;
    }

    public int getPigmentedMark() {
        return pigmentedMark;
    }
}
