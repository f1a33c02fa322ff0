/*
 * Defines the seven fixed time units used for report steps. Each unit has a name, an approximate
 * length in milliseconds, a list of preset step sizes and a strategy that shifts a Calendar by
 * whole units. Each constant's constructor registers it in a shared name map and rebuilds two
 * static arrays sorted by length: one of all units, and one holding a Step for every preset size
 * of every unit. Step reads these arrays to pick drill-down steps, resolves unit names through
 * valueOf, and moves calendars through the StepUnitMove inner classes.
 */
package com.melsaro.topaz.site.reports;

import com.melsaro.topaz.site.TopazSite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public final class StepUnit  implements StepUnitMove, Comparable
{
    /**
     * Read once at class initialization; the stored object must be an Integer, or the cast fails
     * and StepUnit cannot be loaded.
     */
    public static final int MAX_UNIT_NUMBER = ((Integer)TopazSite.getTopazSiteObject("maxUnitsNumber")).intValue();

    private String m_unitName;
    private int[] m_defaultValues;
    private long m_unitInMs; // unit time in Ms
    private StepUnitMove m_move;

    private static int[] DEFAULT_YEAR_VALUES = new int[]{1};
    /**
     * QUARTER has no preset sizes, so it adds no Step to the default list, and drill-down never
     * picks a quarter.
     */
    private static int[] DEFAULT_QUARTER_VALUES =  new int[]{};
    private static int[] DEFAULT_MONTH_VALUES = new int[]{1};
    private static int[] DEFAULT_WEEK_VALUES = new int[]{1,2,3};
    private static int[] DEFAULT_DAY_VALUES = new int[]{1,2,29};
    private static int[] DEFAULT_HOUR_VALUES = new int[]{1,2,6,12,23};
    private static int[] DEFAULT_MINUTE_VALUES = new int[]{1,2,3,4,5,15,30,59};

    private static long MS_IN_SEC = 1000L;
    // values must be set with MS

    private static HashMap m_unitMap = new HashMap();

    /**
     * Holds 21 Steps once all constants exist (1+0+1+3+3+5+8 preset sizes), sorted by length.
     */
    private static Step[] m_orderedDefaultSteps;

    private static StepUnit[] m_orderedStepUnits;

    private StepUnit(String name, long ms, int[] defaultValues, StepUnitMove move)
    {
        m_unitName = name;
        m_unitInMs = ms;
        m_defaultValues = defaultValues;
        m_move = move;
        // Static fields initialize in textual order, so the map must stay declared above the
        // constants; otherwise this put would hit a null map.
        m_unitMap.put(name, this);
        // Both arrays are recomputed from the whole map on every construction, so they are
        // complete only after the last constant, MINUTE, is built.
        initStepUnitsArray();
        initDefaultStepsArray();
    }

    /**
     * Approximate length of this unit
     * @return estimated MS
     */
    public long getEstimatedMs()
    {
        return m_unitInMs;
    }


    public String getUnitName()
    {
        return m_unitName;
    }

    public int[] getDefaultValues()
    {
        return m_defaultValues;
    }

    /**
     * Getter for array of default Steps
     * @return Ordered array of Steps
     */
    public static Step[] getOrderedDefaultSteps()
    {
        return m_orderedDefaultSteps;
    }

    public static StepUnit[] getOrderedStepUnits()
    {
        return m_orderedStepUnits;
    }

    /**
     * Init data members for array of ordered Steps
     */
    private static void initDefaultStepsArray()
    {
        ArrayList defaultStepsList = new ArrayList();
        Collection units = m_unitMap.values();
        for(Iterator unitsIt = units.iterator(); unitsIt.hasNext();)
        {
            StepUnit unit = (StepUnit)unitsIt.next();
            for(int i = 0; i < unit.m_defaultValues.length; i++)
            {
                int defVal = unit.m_defaultValues[i];
                Step step = new Step(unit, defVal);
                defaultStepsList.add(step);
            }
        }
        m_orderedDefaultSteps = new Step[defaultStepsList.size()];
        defaultStepsList.toArray(m_orderedDefaultSteps);
        // Sorts ascending by amount times estimated unit length, e.g. MINUTE 59 (3,540,000 ms)
        // comes before HOUR 1 (3,600,000 ms).
        Arrays.sort(m_orderedDefaultSteps);
    }

    private static void initStepUnitsArray()
    {
        Collection units = m_unitMap.values();
        m_orderedStepUnits = new StepUnit[units.size()];
        units.toArray(m_orderedStepUnits);
        // HashMap order is arbitrary; sorting by estimated length gives MINUTE, HOUR, DAY, WEEK,
        // MONTH, QUARTER, YEAR.
        Arrays.sort(m_orderedStepUnits);
    }


    /**
     * compares two StepUnits (compares StepsUnit estimated ms times)<p/>
     * if this StepUnit bigger then toCompare , returns 1 <br/>
     * if this StepUnit smaller then toCompare , returns -1 <br/>
     * if they are equal, returns 0
     *
     * @param toCompare -
     *            StepUnit
     *
     */
    public int compareTo(Object toCompare)
    {
        long unitInMs = getEstimatedMs();
        long otherUnitInMs = ((StepUnit) toCompare).getEstimatedMs();

        if (unitInMs > otherUnitInMs)
        {
            return 1;
        }
        else if (unitInMs < otherUnitInMs)
        {
            return -1;
        }
        else
        {
            return 0;
        }
    }

    public void moveStepUnit(Calendar cal, int times, boolean forward)
    {
        m_move.moveStepUnit(cal, times, forward);
    }


    public static StepUnit valueOf(String stepName)
    {
        // Keys are the lower-case unit names, so the argument's case does not matter; an unknown
        // name yields null, which Step.buildStepFromTag turns into an exception.
        return (StepUnit)m_unitMap.get(stepName.toLowerCase());
    }

    public String toString()
    {
        return m_unitName;
    }


    /**
     * MS_IN_SEC is a long, so these products use long arithmetic; a year is 31,536,000,000 ms,
     * beyond int range. Months count as 30 days and quarters as 90, so these lengths only order
     * and count steps, while calendar moves use real calendar fields.
     */
    public static final StepUnit YEAR = new StepUnit("year", MS_IN_SEC * 60 * 60 * 24 * 365 , DEFAULT_YEAR_VALUES, new YearStepUnitMove());
    public static final StepUnit QUARTER = new StepUnit("quarter",MS_IN_SEC * 60 * 60 * 24 * 30 * 3,DEFAULT_QUARTER_VALUES,new QuarterStepUnitMove());
    public static final StepUnit MONTH = new StepUnit("month", MS_IN_SEC * 60 * 60 * 24 * 30 , DEFAULT_MONTH_VALUES, new MonthStepUnitMove());
    public static final StepUnit WEEK = new StepUnit("week",MS_IN_SEC * 60 * 60 * 24 * 7,DEFAULT_WEEK_VALUES, new WeekStepUnitMove());
    public static final StepUnit DAY = new StepUnit("day", MS_IN_SEC * 60 * 60 * 24 , DEFAULT_DAY_VALUES, new DayStepUnitMove());
    public static final StepUnit HOUR = new StepUnit("hour", MS_IN_SEC * 60 * 60 , DEFAULT_HOUR_VALUES, new HourStepUnitMove());
    public static final StepUnit MINUTE = new StepUnit("minute", MS_IN_SEC * 60 , DEFAULT_MINUTE_VALUES, new MinuteStepUnitMove());

    private static final class YearStepUnitMove implements StepUnitMove
    {
        public void moveStepUnit(Calendar cal, int times, boolean forward)
        {
            int direction = forward ? 1 : -1;
            cal.add(Calendar.YEAR, times*direction);
        }
    }

    private static final class QuarterStepUnitMove implements StepUnitMove
    {
        public void moveStepUnit(Calendar cal, int times, boolean forward)
        {
        	int direction = forward ? 1 : -1;
            // A quarter is moved as three calendar months, e.g. times 2 backward subtracts 6
            // months.
            cal.add(Calendar.MONTH, 3*times*direction);
        }
    }

    private static final class MonthStepUnitMove implements StepUnitMove
    {
        public void moveStepUnit(Calendar cal, int times, boolean forward)
        {
        	int direction = forward ? 1 : -1;
            // Calendar.add on MONTH clamps the day of month when needed, so January 31 plus one
            // month lands on the last day of February.
            cal.add(Calendar.MONTH, times*direction);
        }
    }

    private static final class WeekStepUnitMove implements StepUnitMove
    {
        public void moveStepUnit(Calendar cal, int times, boolean forward)
        {
        	int direction = forward ? 1 : -1;
            cal.add(Calendar.WEEK_OF_YEAR, times*direction);
        }
    }

    private static final class DayStepUnitMove implements StepUnitMove
    {
        public void moveStepUnit(Calendar cal, int times, boolean forward)
        {
        	int direction = forward ? 1 : -1;
            cal.add(Calendar.DAY_OF_YEAR, times*direction);
        }
    }

    private static final class HourStepUnitMove implements StepUnitMove
    {
        public void moveStepUnit(Calendar cal, int times, boolean forward)
        {
        	int direction = forward ? 1 : -1;
            cal.add(Calendar.HOUR_OF_DAY, times*direction);
        }
    }

    private static final class MinuteStepUnitMove implements StepUnitMove
    {
        public void moveStepUnit(Calendar cal, int times, boolean forward)
        {
        	int direction = forward ? 1 : -1;
            cal.add(Calendar.MINUTE, times*direction);
        }
    }


    /**
     * Drill-down traces: 9 days gives 12 hours (18 steps, while 23 hours fits only 9 times); 2
     * months (60 days) gives 2 days, since 1 week fits only 8 times; 5 minutes fits no step 10
     * times, so it falls back to index 0, 1 minute.
     */
    public static void main(String[] args)
    {
        StepUnit[] units = StepUnit.getOrderedStepUnits();
        System.out.println("units = "+java.util.Arrays.asList(units));
        Step day9 = new Step(StepUnit.DAY,9);
        Step month2 = new Step(StepUnit.MONTH,2);
        Step minute5 = new Step(StepUnit.MINUTE,5);

        Step defSteps[] = StepUnit.getOrderedDefaultSteps();
        System.out.println("defSteps = "+java.util.Arrays.asList(defSteps));
        System.out.println(day9.toString()+" next step is "+day9.getDrillDownStep());
        System.out.println(month2.toString()+" next step is "+month2.getDrillDownStep());
        System.out.println(minute5.toString()+" next step is "+minute5.getDrillDownStep());
    }
}
