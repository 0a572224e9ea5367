// Stand-in for the maker's community library (com.cyberlink.beautycircle.view.widgetpool.common):
// scales the pages of a view pager down as they scroll away from the centre.
package com.cyberlink.beautycircle.view.widgetpool.common;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {
    private final int helperTagId;
    private float minScale = 1f;

    public ScalePageTransformer(int helperTagId) {
        this.helperTagId = helperTagId;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - minScale) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setTag(helperTagId, scale);
    }
}
