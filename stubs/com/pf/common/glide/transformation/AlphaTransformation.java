// Stand-in for the maker's common library (com.pf.common): AlphaTransformation.
package com.pf.common.glide.transformation;

public class AlphaTransformation {
}
