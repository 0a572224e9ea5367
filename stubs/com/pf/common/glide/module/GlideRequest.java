// Stand-in for the maker's common library (com.pf.common): GlideRequest.
package com.pf.common.glide.module;

public class GlideRequest<T> {
}
