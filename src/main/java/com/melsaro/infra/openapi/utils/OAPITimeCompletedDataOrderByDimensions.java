/*
 * Reorders the dimension combinations that the parent constructor built, so rows come grouped by
 * sorted combination and, within each, by step time. Sorting only the combinations list is enough,
 * because the parent finds each row by combination values plus step time, not by list index.
 */
package com.melsaro.infra.openapi.utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Time-completed data whose dimension combinations are ordered by their values (first
 * dimension first; empty values first).
 */
public class OAPITimeCompletedDataOrderByDimensions extends OAPITimeCompletedDataWithDimensions {

    public OAPITimeCompletedDataOrderByDimensions(OAPIData inner, String timeColumnAlias, String[] dimensions,
                                                  double startTime, double endTime, int stepType, int stepValue) {
        super(inner, timeColumnAlias, dimensions, startTime, endTime, stepType, stepValue);
        Collections.sort(combinations, new Comparator() {
            public int compare(Object first, Object second) {
                List a = (List) first;
                List b = (List) second;
                for (int i = 0; i < a.size(); i++) {
                    int result = compareValues(a.get(i), b.get(i));
                    if (result != 0) {
                        return result;
                    }
                }
                return 0;
            }
        });
    }

    /**
     * Null sorts before any value: null against 5 gives 0 - 1 = -1. Two numbers compare
     * numerically, and any other pair compares as text, so 10 against "9" puts 10 first.
     */
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return (a == null ? 0 : 1) - (b == null ? 0 : 1);
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a.toString().compareTo(b.toString());
    }
}
