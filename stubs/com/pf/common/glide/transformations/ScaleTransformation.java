// Stand-in for the maker's common library (com.pf.common): ScaleTransformation.
package com.pf.common.glide.transformations;

public class ScaleTransformation {
}
