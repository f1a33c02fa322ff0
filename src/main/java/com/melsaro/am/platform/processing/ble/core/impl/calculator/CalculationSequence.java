/*
 * Ordered list of calculation levels with a validity flag; BLEContextCalculatorImpl evaluates the
 * levels in the order they were added. A new sequence starts invalid.
 */
package com.melsaro.am.platform.processing.ble.core.impl.calculator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CalculationSequence
{
    private List _levels = new ArrayList();
    private boolean _valid;

    
    public void addLevel(CalculationLevel level)
    {
        _levels.add(level);
    }


    public int getDepth()
    {
        return _levels.size();
    }


    public Iterator getLevels()
    {
        return _levels.iterator();
    }


    public boolean isValid()
    {
        return _valid;
    }


    /**
     * Besides clearing the flag, drops every level, so the sequence is refilled from empty;
     * setValid, by contrast, only sets the flag.
     */
    public void invalidate()
    {
        _valid = false;
        _levels.clear();
    }


    public void setValid()
    {
        _valid = true;
    }


    public String toString()
    {
        StringBuffer ret = new StringBuffer();
        for(int i = 0; i < _levels.size(); i++)
        {
            ret.append(_levels.get(i)).append("\n");
        }

        return ret.toString();
    }
}
