// Stand-in for the maker's common library (com.pf.common): ImageRequests.
package com.pf.common.glide.module;

public class ImageRequests {
}
