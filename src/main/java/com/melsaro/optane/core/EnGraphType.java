package com.melsaro.optane.core;

import com.melsaro.optane.core.common.CAbsEnum;

import java.util.Map;

/**
 * This class is an enumeration of the types of graphic
 * representation.
 *
 */
public final class EnGraphType extends CAbsEnum
{

    /**
     * The Summary graph type enumeration.
     */
    public static final int SUMMARY = 0;

    /**
     * The Age graph type enumeration.
     */
    public static final int AGE = 1;

    /**
     * The Progress graph type enumeration.
     */
    public static final int PROGRESS = 2;

    /**
     * The Trend graph type enumeration.
     */
    public static final int TREND = 3;

    /**
     * The Performance graph type enumeration.
     */
    public static final int PERFORMANCE = 4;

    /**
     * A constant reference to a Summary graph type.
     */
    public static final EnGraphType SUMMARY_GRPH = new EnGraphType("SUMMARY");

    /**
     * A constant reference to a Age graph type.
     */
    public static final EnGraphType AGE_GRPH = new EnGraphType("AGE");

    /**
     * A constant reference to a Progress graph type.
     */
    public static final EnGraphType PROGRESS_GRPH = new EnGraphType("PROGRESS");

    /**
     * A constant reference to a Trend graph type.
     */
    public static final EnGraphType TREND_GRPH = new EnGraphType("TREND");

    /**
     * A constant reference to a Performance graph type.
     */
    public static final EnGraphType PERFORMANCE_GRPH = new EnGraphType("PERFORMANCE");

    /**
     * A constant reference to a LIGHT_SUMMARY graph type.
     */
    public static final int LIGHT_SUMMARY = 100;

    /**
     * A constant reference to a DEFECT_FIX_RATE graph type.
     */
    public static final int DEFECT_FIX_RATE = 101;

    /**
     * A constant reference to a LIGHT_TOTAL graph type.
     */
    public static final int LIGHT_TOTAL = 102;

    /**
     * A constant reference to a LAST_TESTS_RUNS graph type.
     */
    public static final int LAST_TESTS_RUNS = 103;

    /**
     * Here the enumeration starts for the new graph types.
     * All the new values are increased by 100.
     */
    public static final EnGraphType LIGHT_SUMMARY_GRPH = new EnGraphType("LIGHT_SUMMARY");

    /**
     * A constant reference to a Defect Fix Rate graph type.
     */
    public static final EnGraphType DEFECT_FIX_RATE_GRPH = new EnGraphType("DEFECT_FIX_RATE");

    /**
     * A constant reference to a Light Total graph type.
     */
    public static final EnGraphType LIGHT_TOTAL_GRPH = new EnGraphType("LIGHT_TOTAL");

    /**
     * A constant reference to a Last Tests Runs graph type.
     */
    public static final EnGraphType LAST_TESTS_RUNS_GRPH = new EnGraphType("LAST_TESTS_RUNS");


    /**
     * Create a new EnGraphType.
     *
     * @param name the name of the graph type
     */
    protected EnGraphType(String name)
    {
        // The class is final, so protected access allows no subclass; only the constants here call
        // this constructor. Each instance holds only its name, which equals the name of the
        // matching int constant, e.g. "LIGHT_SUMMARY" for 100. The int itself is not stored, so
        // callers must map between the two themselves.
        super(name);
    }

    /**
     * Given a string corresponding to a graph type name, return the
     * corresponding enum. If String does not correspond
     * to an existing EnGraphType, an exception will be thrown.
     *
     * @return EnGraphType
     * @param graphType String
     */
    public static EnGraphType getEnum(String graphType)
    {
         // This matches upper-case names such as "TREND". Nothing is caught here, so whatever the
         // base throws for an unknown name reaches the caller.
         return (EnGraphType)CAbsEnum.getEnum((graphTypeClass == null)?
                                                    (graphTypeClass = loadClass("com.melsaro.optane.core.EnGraphType")) :
                                                    (graphTypeClass), graphType);
    }

    /**
     * Get the map of graph types.
     *
     * @return Map
     */
    public static Map getEnumMap()
    {
        // The class is resolved lazily before the base is asked for the map of graph types.
        return CAbsEnum.getEnumMap((graphTypeClass == null)?
                                         (graphTypeClass = loadClass("com.melsaro.optane.core.EnGraphType")) :
                                         (graphTypeClass));
    }

    /**
     * Loads the named class, rethrowing a missing class as NoClassDefFoundError.
     *
     * @param className String
     * @return Class
     */
    static Class loadClass(String className)
    {
      // The checked exception is converted to an Error so the lookup expressions need no throws
      // clause.
      try
      {
            return Class.forName(className);
      }
      catch(ClassNotFoundException e)
      {
          throw new NoClassDefFoundError(e.getMessage());
      }
    }

    /**
     * This field is null until the first lookup stores the class, and it is never cleared.
     */
    static Class graphTypeClass;
}
