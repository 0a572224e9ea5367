// Stand-in for the maker's common library (com.pf.common): splits 0..size into ranges of at most a
// batch size.
package com.pf.common.utility;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class RangeIterator implements Iterator<RangeIterator.Range> {
    private final int size;
    private final int batch;
    private int next;

    /** One range: start (inclusive) to end (exclusive); offset and count say the same. */
    public static class Range {
        public int start;
        public int end;
        public int offset;
        public int count;

        Range(int start, int end) {
            this.start = start;
            this.end = end;
            this.offset = start;
            this.count = end - start;
        }

        public int getMin() {
            return start;
        }

        public int getMax() {
            return end;
        }
    }

    public RangeIterator(int size, int batch) {
        this.size = size;
        this.batch = Math.max(1, batch);
    }

    @Override
    public boolean hasNext() {
        return next < size;
    }

    @Override
    public Range next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        Range r = new Range(next, Math.min(size, next + batch));
        next = r.end;
        return r;
    }
}
