// Stand-in for the maker's common library (com.pf.common): storage size units.
package com.pf.common.utility;

public enum CapacityUnit {
    BYTES(1L), KBS(1024L), MBS(1024L * 1024L);

    private final long bytes;

    CapacityUnit(long bytes) {
        this.bytes = bytes;
    }

    /** An amount in another unit, in this unit. */
    public long convert(long amount, CapacityUnit unit) {
        return amount * unit.bytes / bytes;
    }

    public long toBytes(long amount) {
        return amount * bytes;
    }

    /** An amount in this unit, in megabytes (the unit reports use). */
    public long toReportUnit(long amount) {
        return MBS.convert(amount, this);
    }
}
