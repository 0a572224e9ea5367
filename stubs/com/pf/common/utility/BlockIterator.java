// Stand-in for the maker's common library (com.pf.common): BlockIterator.
package com.pf.common.utility;

public class BlockIterator {
    public static class Block {
    }
}
