/*
 * Defines five ordered logging levels, NONE (0), ERR (1), WRN (2), FLW (3) and DBG (4), as fixed
 * instances that each carry a name key and an integer value. Comparisons use the integer, so a
 * higher value means more detail. castLogLevel turns a stored integer back into the matching
 * instance.
 */
package com.melsaro.optane.core.logging;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.common.CAbsValuedEnum;

public final class EnLogLevel extends CAbsValuedEnum
{
    static final String NONE_KEY = "NONE";
    static final String ERR_KEY = "ERR";
    static final String WRN_KEY = "WRN";
    static final String FLW_KEY = "FLW";
    static final String DBG_KEY = "DBG";

    static final int NONE_VAL = 0;
    static final int ERR_VAL = 1;
    static final int WRN_VAL = 2;
    static final int FLW_VAL = 3;
    static final int DBG_VAL = 4;
  
    public static final EnLogLevel NONE = new EnLogLevel(NONE_KEY, new Integer(NONE_VAL));
    public static final EnLogLevel ERR = new EnLogLevel(ERR_KEY, new Integer(ERR_VAL));
    public static final EnLogLevel WRN = new EnLogLevel(WRN_KEY, new Integer(WRN_VAL));
    public static final EnLogLevel FLW = new EnLogLevel(FLW_KEY, new Integer(FLW_VAL));
    public static final EnLogLevel DBG = new EnLogLevel(DBG_KEY, new Integer(DBG_VAL));
   
    /**
     * Private, so only the five constants exist; the int is cached from the Integer handed to the
     * superclass.
     */
    private EnLogLevel(String name, Integer value)
    {
        super(name, value);
        m_intValue = value.intValue();
    }

    public int intValue()
    {
        return m_intValue;
    }

    private int m_intValue;

    /**
     * Overloads rather than overrides Object.equals, so it is chosen only when the argument's
     * static type is EnLogLevel; a null argument throws NullPointerException.
     */
    public boolean equals(EnLogLevel level)
    {
        return (m_intValue == level.m_intValue);
    }

    public boolean bigger(EnLogLevel level)
    {
        return (m_intValue > level.m_intValue);
    }

    public boolean biggerEqual(EnLogLevel level)
    {
        return (m_intValue >= level.m_intValue);
    }

    public boolean lower(EnLogLevel level)
    {
        return (m_intValue < level.m_intValue);
    }

    public boolean lowerEqual(EnLogLevel level)
    {
        return (m_intValue <= level.m_intValue);
    }

    /**
     * For example, 3 returns FLW, while any value outside 0 to 4, such as 5 or -1, ends in a
     * CTdException.
     */
    public static EnLogLevel castLogLevel(int nValue) throws CTdException
    {
        switch(nValue)
        {
            case NONE_VAL:
                return NONE;
            case ERR_VAL:
                return ERR;
            case WRN_VAL:
                return WRN;
            case FLW_VAL:
                return FLW;
            case DBG_VAL:
                return DBG;
        }

       throw new CTdException("Invalid log level");
    }

}
