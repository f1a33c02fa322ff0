package com.melsaro.topaz.site.reports;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.utils.StringFormat;
import com.melsaro.topaz.site.utils.profile.UserSettings;

import java.util.Calendar;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Orders steps by their estimated length in milliseconds, so comparisons between different units
 * are approximate. A month counts as 30 days and a year as 365.
 */
public class Step implements Comparable
{
    private static final int MIN_NUMBER_OF_STEPS = 10;

    private StepUnit m_unit = null;
    private int m_amountOfUnits = 0; // amount of units, i.e. in 20 minutes Unit is Minute and units number is 20

    public Step(StepUnit unit, int amount)
    {
        m_amountOfUnits = amount;
        m_unit = unit;
    }

    public StepUnit getUnit()
    {
        return m_unit;
    }

    /**
     * returns amount of units, i.e. in 10 hours Unit is Hour and units number is 10
     */
    public int getAmountOfUnits()
    {
        return m_amountOfUnits;
    }

    /**
     * return time within this Step (in Ms)
     */
    public long getStepInMs()
    {
        // The int amount is widened to long before multiplying, so the product does not overflow
        // int. For example, 20 minutes gives 20 * 60,000 = 1,200,000 ms.
        return m_amountOfUnits * m_unit.getEstimatedMs();
    }

    /**
     * returns step built from <ContinuousFilter requiredValue="hour" steps="6">
     *
     * if dataView is not contain necessary info, returns null
     *
     * @param dataView
     *            - dataView tag
     * @return Step
     */
    public static Step buildStepFromTag(Element dataView) throws TopazSiteException
    {
        NodeList contFilterList = dataView.getElementsByTagName("ContinuousFilter");
        // A missing ContinuousFilter is not an error; callers get null and must handle it.
        if (contFilterList.getLength() == 0)
        {
            return null;
        }

        // Only the first ContinuousFilter is used; any later ones are ignored.
        Element contFilter = (Element) contFilterList.item(0);
        String requiredValue = contFilter.getAttribute("requiredValue");
        // DOM getAttribute returns "" for an absent attribute, so this also covers a missing
        // requiredValue.
        if (requiredValue.equals(""))
        {
            return null;
        }

        // valueOf lowercases the name, so "Hour" and "HOUR" both match. An unknown name yields
        // null, which is turned into an exception here rather than returned.
        StepUnit unit = StepUnit.valueOf(requiredValue);
        if (unit == null)
        {
            throw new TopazSiteException(new StringBuffer().append(
                    "can't build step from xml dataview tag:: wrong step unit name:").append(requiredValue).toString());
        }
        // An absent or non-numeric steps attribute makes parseInt throw NumberFormatException,
        // which is not wrapped in TopazSiteException.
        String steps = contFilter.getAttribute("steps");
        return new Step(unit, Integer.parseInt(steps));
    }

    /**
     * @param us
     *            user settings, in which we take now time , time zone and region
     * @return formatted start time of back step
     */
    public String getBackFormatedStartTime(UserSettings us) throws TopazSiteException
    {
        return StringFormat.getStartTime(getBackStartTime(us));
    }

    /**
     * Returns the user's current time moved one step back
     *
     * @param us
     * @return start time of back step
     * @throws TopazSiteException
     */
    public Calendar getBackStartTime(UserSettings us) throws TopazSiteException
    {
        // The calendar returned by the user settings is moved in place and then returned.
        Calendar cal = us.getUserTime();
        moveCalendar(cal, false);
        return cal;
    }


    /**
     *
     * @param dataView
     *            - dataView tag containing a ContinuousFilter
     *
     * @return the timeframe of a given DataView function parameter
     */
    public static String getTimeFrameFromDataView(Element dataView)
    {
        if (dataView == null)
        {
            return "";
        }
        // item(0) returns null when there are no ContinuousFilter elements, which the null check
        // below relies on.
        Element continFilter = (Element)dataView.getElementsByTagName("ContinuousFilter").item(0);
        if (continFilter != null)
        {
            return continFilter.getAttribute("requiredValue");
        }
        return "";
    }

    /**
     * compares two Steps (compares Steps ms estimated times)<p/>
     * if this Step bigger then toCompare , returns 1 <br/>
     * if this Step smaller then toCompare , returns -1 <br/>
     * if they are equal, returns 0
     *
     * @param toCompare -
     *            Step
     *
     */
    public int compareTo(Object toCompare)
    {
        long thisStepSize = getStepInMs();
        long otherStepSize = ((Step) toCompare).getStepInMs();

        if (thisStepSize > otherStepSize)
        {
            return 1;
        }
        else if (thisStepSize < otherStepSize)
        {
            return -1;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Uses the step unit and amount to move the calendar from right to left or vice versa
     *
     * @param calendar the calendar that should be moved
     * @param forward or backward
     *
     * @see java.util.Calendar
     */
    public void moveCalendar(Calendar calendar, boolean forward)
    {
    	m_unit.moveStepUnit(calendar, m_amountOfUnits, forward);
    }

    /**
     * See getDrillDownStep(long) for details
     *
     * @return new drill-down Step
     */
    public Step getDrillDownStep()
    {
        long timeFrame = getStepInMs();
        return getDrillDownStep(timeFrame);
    }

    /**
     * Picks the largest default step that fits at least MIN_NUMBER_OF_STEPS times into the given
     * time frame; falls back to the smallest default step.
     * @return new drill-down Step
     */
    public static Step getDrillDownStep(long timeFrameInMs)
    {
        // The array is sorted ascending by estimated length, so scanning from the end tries the
        // largest steps first.
        Step[] defaultSteps = StepUnit.getOrderedDefaultSteps();
        int i;
        // The loop stops before index 0. If no larger step fits 10 times, i ends at 0 and the
        // smallest default step is returned without being tested. For example, a 1 day frame
        // (86,400,000 ms) skips 6 hours (4 fits) and picks 2 hours (12 fits).
        for(i = defaultSteps.length - 1; i > 0; i--)
        {
            Step candidateStep = defaultSteps[i];
            // Integer division floors the count, so a step that fits 9.9 times is rejected.
            int numberOfSteps = (int) (timeFrameInMs / candidateStep.getStepInMs());
            if(numberOfSteps >= MIN_NUMBER_OF_STEPS)
                break;
        }

        return defaultSteps[i];
    }

    /**
     * Is used when there is no way to get step from dataView
     *
     * @param unitName we take unit and then , using hard code calculating next (drill down) step 
     */
    public static Step getDefaultDrillDownStep(String unitName)
    {
        Step newStep = null;
        // The unit name is compared case-insensitively. A null unitName throws
        // NullPointerException, and any unmatched name falls through to return null.
        if (unitName.equalsIgnoreCase(StepUnit.HOUR.getUnitName()))
        {
            return new Step(StepUnit.MINUTE, 5);
        }
        else if (unitName.equalsIgnoreCase(StepUnit.DAY.getUnitName()))
        {
            return new Step(StepUnit.HOUR, 1);
        }
        else if (unitName.equalsIgnoreCase(StepUnit.WEEK.getUnitName()))
        {
            return new Step(StepUnit.DAY, 1);
        }
        else if (unitName.equalsIgnoreCase(StepUnit.MONTH.getUnitName()))
        {
            // Month and week both drill down to a single day.
            return new Step(StepUnit.DAY, 1);
        }
        else if (unitName.equalsIgnoreCase(StepUnit.QUARTER.getUnitName()))
        {
            return new Step(StepUnit.WEEK, 1);
        }
        else if (unitName.equalsIgnoreCase(StepUnit.YEAR.getUnitName()))
        {
            return new Step(StepUnit.MONTH, 1);
        }
        return newStep;
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        // No separator is added, so a 20-minute step prints as "20minute".
        buf.append(m_amountOfUnits).append(m_unit);
        return buf.toString();
    }
}
