package com.melsaro.topaz.site.reports;

import java.util.Calendar;

/**
 * Modifies a given calendar, moves it by _times_StepUnits dependent on which unit we have 
 *
 */

public interface StepUnitMove
{

    /**
     * gets calendar, and moves it by _times_StepUnits dependent on the actual unit
     *
     * @param cal - calendar, we want to move
     * @param times -  amount of movable units, i.e we want to move calendar like this :
     * times=1 - will move calendar by one StepUnit
     * times=10 - will move calendar by 10 StepUnits
     *
     * @param forward in which direction to move the calendar (right or left)
     */
    void moveStepUnit(Calendar cal, int times, boolean forward);
}
