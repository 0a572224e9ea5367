// Stand-in for the maker's common library (com.pf.common): GlideApp.
package com.pf.common.glide.module;

public class GlideApp {
}
