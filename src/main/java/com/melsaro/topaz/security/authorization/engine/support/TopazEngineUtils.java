/*
 * Static helpers for the authorization engine: numeric ids per table handed out from cached blocks
 * of 100 taken from IDGen, incrementing of dotted path ids, version accessors, a base-10 logarithm
 * and an array containment check. getIndex and initGen share the static map, and getIndex is
 * synchronized on the class so that lookups and refills of a table's block do not interleave.
 */
package com.melsaro.topaz.security.authorization.engine.support;

import com.melsaro.infra.config.idgen.IDGen;
import com.melsaro.infra.config.idgen.IDGenManager;
import com.melsaro.infra.config.idgen.IDGenPersistencyException;
import com.melsaro.infra.config.idgen.IDGenUninitializedIDSequenceException;
import com.melsaro.infra.config.legacy.utils.TMCUtils;
import com.melsaro.topaz.security.authorization.engine.support.enums.DataStorage;
import com.melsaro.topaz.security.authorization.engine.support.enums.TasTable;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.TopazVersion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.log4j.Category;

public class TopazEngineUtils {

    /**
     * Per-table blocks of preallocated ids. The map is only accessed while holding the class lock
     * taken by getIndex.
     */
    private static HashMap map = new HashMap();
    /**
     * Block size: each initGen call reserves this many ids from the generator at once.
     */
    private static int max = 100;
    /**
     * Evaluated once at class load from the management context's database type.
     */
    public static DataStorage TOPAZ_DATA_STORAGE = DataStorage.convertFromDatabaseProducts(TMCUtils.getManagementContext().getDbType());
    public static int tasVersion = 6;
    private static String TAS_VERSION = "5.0.0.0";

    private static Category category =
            Log4jCategoryFactory.getInstance(TopazEngineUtils.class);

    /**
     * Serves ids from the table's cached block while it has more; a missing or spent block makes
     * initGen fetch a new one.
     */
    public static synchronized long getIndex(TasTable table, int index)
            throws IDGenPersistencyException, IDGenUninitializedIDSequenceException {
        if (map.containsKey(table)) {
            IDGenValue value = (IDGenValue) map.get(table);
            if (value.hasMore()) {
                return value.getNext();
            }
        }
        return initGen(table, index);
    }

    private static long initGen(TasTable table, int index)
            throws IDGenPersistencyException, IDGenUninitializedIDSequenceException {
        category.debug(new StringBuffer().append("creating index for table ").append(table.toString()).toString());
        IDGen gen = null;
        // index is 1-based: index 1 selects the table's column 0.
        gen = IDGenManager.init(table.toString(), table.getColumn(index - 1).toString());
        long x = gen.range(max);
        // Block spans x to x + 99, e.g. x 500 gives 500..599; the first id, 500, is returned at
        // once.
        IDGenValue value = new IDGenValue(x, x + (max - 1));
        map.put(table, value);
        return value.getNext();
    }

    /*
     * Increments the five-digit, zero-padded segment that precedes the trailing dot.
     */
    public static String getNextId(String str) {
        // Null or empty input starts the sequence at ".00001.".
        if (str == null || str.length() == 0) {
            return ".00001.";
        }
        // Non-empty input must be at least six characters ending in five digits and a dot, or
        // substring or parseInt throws. Example: "a.00009." gives segment "00009" and prefix "a.",
        // so the result is "a.00010.".
        String lastNumStr = str.substring(str.length() - 6, str.length() - 1);
        String port = str.substring(0, str.length() - 6);
        int x = Integer.parseInt(lastNumStr);
        x++;
        // Zero count that pads the incremented number back to five digits, e.g. x 10 gives three
        // zeros.
        int y = 5 - String.valueOf(x).length();
        StringBuffer ext = new StringBuffer();
        for (int i = 0; i < y; i++) {
            ext.append("0");
        }
        String s = new StringBuffer().append(port).append(ext.toString()).append(x).append(".").toString();
        return s;
    }

    public static String getTASVersion() {
        return TAS_VERSION;
    }

    public static String getMetadataVersion() {
        return TopazVersion.getCurrentTopazVersion();
    }

    public static double log10(double d) {
        // Natural log ratio, so log10(1000) is about 3 up to floating-point rounding.
        return Math.log(d) / Math.log(10);
    }

    static class IDGenValue {

        long current;
        final long finish;

        public IDGenValue(long current, long finish) {
            this.current = current;
            this.finish = finish;
        }

        public long getCurrent() {
            return current;
        }

        public long getFinish() {
            return finish;
        }

        /**
         * Once current reaches finish, getIndex refills the block through initGen.
         */
        public boolean hasMore() {
            return current < finish;
        }

        public long getNext() {
            return current++;
        }
    }

    /*
     * Returns true if the first array contains all the elements of the second array, false otherwise.
     */
    public static boolean firstContainsOther(Object[] obj1, Object[] obj2) {
        // Uses equals and ignores counts: first [a] against second [a, a] is true, and an empty
        // second array is always contained.
        ArrayList list1 = new ArrayList(Arrays.asList(obj1));
        ArrayList list2 = new ArrayList(Arrays.asList(obj2));
        return list1.containsAll(list2);
    }

    public static int getCurrentTasVersion() {
        return tasVersion;
    }
}
