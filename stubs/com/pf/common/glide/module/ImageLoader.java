// Stand-in for the maker's common library (com.pf.common): ImageLoader is GlideApp under another name.
package com.pf.common.glide.module;

public final class ImageLoader extends GlideApp {
    private ImageLoader() {
    }
}
