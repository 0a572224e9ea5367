// Stand-in for the maker's common library (com.pf.common): ImageLoader.
package com.pf.common.glide.module;

public class ImageLoader {
}
