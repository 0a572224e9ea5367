// Stand-in for the maker's GPU filter library (com.cyberlink.clgpuimage): a group of filters run in
// order. The GPU renderer is not rebuilt: it holds its filters and passes the output size on.
package com.cyberlink.clgpuimage;

import java.util.ArrayList;
import java.util.List;

public class FilterGroup extends FrameRenderer {
    protected final List<Object> filters = new ArrayList<>();

    public void addFilter(Object filter) {
        filters.add(filter);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        for (Object f : filters) {
            if (f instanceof FrameRenderer) {
                ((FrameRenderer) f).onOutputSizeChanged(width, height);
            }
        }
    }
}
