// Stand-in for the maker's common library (com.pf.common): GlideRequests.
package com.pf.common.glide.module;

public class GlideRequests {
}
