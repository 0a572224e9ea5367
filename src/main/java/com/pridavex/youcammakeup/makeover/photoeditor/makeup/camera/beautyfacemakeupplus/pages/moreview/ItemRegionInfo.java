/*
 * Holds a title and URL together with two rectangles, a start and an end bound. Bounds is a plain
 * mutable rectangle with public float edges; its no-argument constructor leaves all four edges at
 * 0. Only the bounds and URL have getters.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview;

public class ItemRegionInfo {

    public static class Bounds {
        public float left;
        public float top;
        public float right;
        public float bottom;

        public Bounds() {
        }

        public Bounds(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    private Bounds start;
    private Bounds end;
    private String title;
    private String url;

    public ItemRegionInfo(Bounds start, Bounds end, String title, String url) {
        this.start = start;
        this.end = end;
        this.title = title;
        this.url = url;
    }

    public Bounds getStart() {
        return start;
    }

    public Bounds getEnd() {
        return end;
    }

    public String getUrl() {
        return url;
    }
}
