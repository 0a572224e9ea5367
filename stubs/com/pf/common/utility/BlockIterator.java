// Stand-in for the maker's common library (com.pf.common): splits 0..size into blocks of at most a
// batch size.
package com.pf.common.utility;

import java.util.Iterator;

public class BlockIterator implements Iterator<BlockIterator.Block> {
    private final RangeIterator ranges;

    public static final class Block extends RangeIterator.Range {
        Block(int start, int end) {
            super(start, end);
        }
    }

    public BlockIterator(int size, int batch) {
        this.ranges = new RangeIterator(size, batch);
    }

    @Override
    public boolean hasNext() {
        return ranges.hasNext();
    }

    @Override
    public Block next() {
        RangeIterator.Range r = ranges.next();
        return new Block(r.start, r.end);
    }
}
