package com.melsaro.pmanager.containers;

import java.io.Serializable;

/**
 * A partition of a partitioned table: its name (the physical table holding the partition), the
 * time range [start, end) it covers (milliseconds since the epoch) and its state.
 */
public class PMPartitionContainer implements Serializable {

    /** The answer when a table has no partitions in the range asked for. */
    public static final PMPartitionContainer[] EMPTY = new PMPartitionContainer[0];

    private final String partitionName;
    private final long start;
    private final long end;
    private final PMPartitionState state;

    public PMPartitionContainer(String partitionName, long start, long end, PMPartitionState state) {
        this.partitionName = partitionName;
        this.start = start;
        this.end = end;
        this.state = state;
    }

    public String partitionName() {
        return partitionName;
    }

    /**
     * A new Long on each call, so compare with longValue() or equals, not ==.
     */
    public Long start() {
        return new Long(start);
    }

    public Long end() {
        return new Long(end);
    }

    public PMPartitionState state() {
        return state;
    }

    /** Whether the time falls in [start, end). */
    public boolean contains(long time) {
        // E.g. [100, 200) holds 100 and 199 but not 200.
        return time >= start && time < end;
    }

    public String toString() {
        return partitionName + "[" + start + ", " + end + ") " + state;
    }
}
