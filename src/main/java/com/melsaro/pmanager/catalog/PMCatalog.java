package com.melsaro.pmanager.catalog;

import com.melsaro.pmanager.containers.PMPartitionContainer;
import com.melsaro.pmanager.containers.PMPartitionState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The partition catalog of a database: for each partitioned table, its partitions in time
 * order. Times are milliseconds since the epoch.
 */
public class PMCatalog implements Serializable {

    /** Table name (upper case) to its partitions, ordered by start time. */
    private final Map partitions = new HashMap();

    /** Adds a partition of the table; partitions are kept in start time order. */
    public void addPartition(String table, PMPartitionContainer partition) {
        // Tables are keyed in upper case, so lookups ignore the case of the name.
        List list = (List) partitions.get(table.toUpperCase());
        if (list == null) {
            list = new ArrayList();
            partitions.put(table.toUpperCase(), list);
        }
        int index = 0;
        // Stops after the last partition whose start is not after the new one, so equal starts
        // keep the order they were added. E.g. starts 10, 20, 20, 30 and a new 20 go in at index
        // 3.
        while (index < list.size() && ((PMPartitionContainer) list.get(index)).start().longValue() <= partition.start().longValue()) {
            index++;
        }
        list.add(index, partition);
    }

    public boolean isPartitioned(String table) {
        return partitions.containsKey(table.toUpperCase());
    }

    private List getPartitions(String table) {
        List list = (List) partitions.get(table.toUpperCase());
        // An unknown table reads as an empty list and is not added to the map.
        return list != null ? list : new ArrayList();
    }

    /** The earliest partition of the table in the given state, null when there is none. */
    public PMPartitionContainer getFirstPartition(String table, PMPartitionState state) {
        // Partitions are in start order, so the first match is the earliest.
        List list = getPartitions(table);
        for (int i = 0; i < list.size(); i++) {
            PMPartitionContainer partition = (PMPartitionContainer) list.get(i);
            if (partition.state().equals(state)) {
                return partition;
            }
        }
        return null;
    }

    /** The partition of the table holding the time, null when there is none. */
    public PMPartitionContainer getPartition(String table, Long date) {
        // With overlapping partitions, the one with the earliest start wins. A null date throws
        // NullPointerException.
        List list = getPartitions(table);
        for (int i = 0; i < list.size(); i++) {
            PMPartitionContainer partition = (PMPartitionContainer) list.get(i);
            if (partition.contains(date.longValue())) {
                return partition;
            }
        }
        return null;
    }

    /** The active partitions of the table overlapping [start, end); EMPTY when there are none. */
    public PMPartitionContainer[] getActivePartitions(String table, Long start, Long end) {
        List result = new ArrayList();
        List list = getPartitions(table);
        for (int i = 0; i < list.size(); i++) {
            PMPartitionContainer partition = (PMPartitionContainer) list.get(i);
            // Half-open overlap: a partition ending exactly at start, or starting exactly at end,
            // is left out. E.g. with start 10 and end 20, [0, 10) is left out and [10, 20) is
            // kept.
            if (partition.state().equals(PMPartitionState.ACTIVE)
                    && partition.start().longValue() < end.longValue() && partition.end().longValue() > start.longValue()) {
                result.add(partition);
            }
        }
        // No match returns the shared EMPTY instance rather than a new array.
        return result.isEmpty() ? PMPartitionContainer.EMPTY : (PMPartitionContainer[]) result.toArray(new PMPartitionContainer[result.size()]);
    }
}
