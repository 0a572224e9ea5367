// Stand-in for the maker's GPU filter library (com.cyberlink.clgpuimage): a filter chain under the
// shortened name its caller uses: a(filter) adds a filter, a(width, height) is told the output
// size. Plain stand-in: frames pass unchanged.
package com.cyberlink.clgpuimage;

public class n extends FilterGroup {
    public void a(Object filter) {
        addFilter(filter);
    }

    public void a(int outputWidth, int outputHeight) {
        onOutputSizeChanged(outputWidth, outputHeight);
    }
}
