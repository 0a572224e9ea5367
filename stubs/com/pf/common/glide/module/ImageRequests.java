// Stand-in for the maker's common library (com.pf.common): ImageRequests is GlideApp under another name.
package com.pf.common.glide.module;

public final class ImageRequests extends GlideApp {
    private ImageRequests() {
    }
}
