// Stand-in for the maker's common library (com.pf.common): BlurTransformation.
package com.pf.common.glide.transformation;

public class BlurTransformation {
}
