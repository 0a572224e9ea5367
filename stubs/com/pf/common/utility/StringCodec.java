// Stand-in for the maker's common library (com.pf.common): StringCodec is IdEncoder under another name.
package com.pf.common.utility;

public final class StringCodec extends IdEncoder {
    private StringCodec() {
    }
}
