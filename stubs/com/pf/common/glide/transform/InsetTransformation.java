// Stand-in for the maker's common library (com.pf.common): InsetTransformation.
package com.pf.common.glide.transform;

public class InsetTransformation {
}
