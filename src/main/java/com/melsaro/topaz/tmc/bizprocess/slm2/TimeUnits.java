/*
 * Loads and holds TimeUnit records from the TIME_UNITS table, optionally limited to one or more
 * schedule ids. Every constructor goes through init, which sets the table name and element class
 * name and fixes the schedule filter. readTable turns that filter into an OR of equality
 * conditions on the schedule column. createNewTimeUnit stamps new units with the first id, and
 * addTimeUnits merges another collection by cloning its units.
 */
package com.melsaro.topaz.tmc.bizprocess.slm2;

import com.melsaro.topaz.tmc.bizobjects.dbobjects.DBVector;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionGroup;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;

import java.sql.Connection;
import java.util.Vector;

/**
 * 
 * Collection of time units, optionally restricted to given schedule ids.
 */
public class TimeUnits extends DBVector
{
    /**
     * Schedule filter: null means no filter; otherwise each id is matched, ORed together, when
     * reading.
     */
    private int m_scheduleIds[];
    /**
     * Class object cached across all instances, loaded on the first init that finds it null.
     */
    static Class timeUnitClass;

    /**
     * 
     * @param iScheduleId
     *            java.lang.Integer
     * @param vecOwnerIds
     *            com.melsaro.topaz.tmc.bizobjects.dbobjects.DBVector
     */
    private void init(Integer iScheduleId, DBVector vecOwnerIds)
    {
        m_sTableName = "TIME_UNITS";
        // The first call loads the class by name and caches it, and later calls reuse the cached
        // object; only its name is kept in m_sClassName.
        m_sClassName = ((timeUnitClass != null) ? timeUnitClass :
                        (timeUnitClass =
                             loadClass("com.melsaro.topaz.tmc.bizprocess.slm2.TimeUnit"))).
                getName();

        // A single id takes precedence over the vector, and a null or empty vector leaves no
        // filter. Otherwise each vector element contributes its getID value, so an element with a
        // null id throws NullPointerException.
        if (null != iScheduleId) {
            m_scheduleIds = new int[1];
            m_scheduleIds[0] = iScheduleId.intValue();
        } else if (null == vecOwnerIds) {
            m_scheduleIds = null;
        } else if (vecOwnerIds.size() == 0) {
            m_scheduleIds = null;
        } else {
            m_scheduleIds = new int[vecOwnerIds.size()];
            for (int i = 0; i < vecOwnerIds.size(); i++)
                m_scheduleIds[i] = vecOwnerIds.elementAt(i).getID().intValue();
        }
    }

    public TimeUnits()
    {
        init(null, null);
    }

    public TimeUnits(Integer scheduleId)
    {
        init(scheduleId, null);
    }

    public TimeUnits(DBVector parentIds)
    {
        init(null, parentIds);
    }

    /**
     * 
     * @param scheduleId
     *            java.lang.Integer
     */
    public void setScheduleId(Integer scheduleId)
    {
        // Replaces any existing filter, including a multi-id one, with just this id; a null
        // argument throws NullPointerException.
        m_scheduleIds = new int[1];
        m_scheduleIds[0] = scheduleId.intValue();
    }

    /**
     * 
     * @return com.melsaro.topaz.tmc.bizprocess.slm2.TimeUnit
     */
    public TimeUnit createNewTimeUnit()
    {
        TimeUnit tu = (TimeUnit)super.createNew();
        // With several ids only the first is stamped; with no filter the schedule id is left
        // unset.
        if (m_scheduleIds != null)
            tu.setSecheduleId(new Integer(m_scheduleIds[0]));
        return tu;
    }

    /**
     * 
     * @param con
     *            java.sql.Connection
     */
    public void readTable(Connection con) throws SQLExceptionTMC
    {
        Vector vConditions = new Vector();
        // With no filter the conditions vector stays empty. Example: ids {4, 9} give one group
        // meaning schedule id = 4 OR schedule id = 9.
        if (m_scheduleIds != null) {
            ConditionImpl cond;
            ConditionGroup cg = new ConditionGroup(ConditionGroup.OR);
            for (int i = 0; i < m_scheduleIds.length; i++) {
                cond =
                        new ConditionImpl(DBScheme.MngObj.TIME_UNITS_cols.TU_TIME_SCHEDULE_ID,
                                          Condition.EQ, m_scheduleIds[i]);
                cg.add(cond);
            }
            vConditions.add(cg);
        }
        super.readTable(m_sTableName, m_sClassName, vConditions, con);
    }

    /**
     * 
     * @param timeUnits
     *            com.melsaro.topaz.tmc.bizprocess.slm2.TimeUnits
     */
    public void addTimeUnits(TimeUnits timeUnits)
    {
        for (int i = 0; i < timeUnits.size(); i++) {
            TimeUnit timeUnit = (TimeUnit)timeUnits.elementAt(i);
            // Cloning means this collection and the source never hold the same TimeUnit objects,
            // so later edits to one do not reach the other.
            TimeUnit clonedUnit = (TimeUnit)timeUnit.clone();
            addElement(clonedUnit);
        }
    }

    /**
     * 
     * @return java.lang.String
     */
    public String toString()
    {
        StringBuffer buff = new StringBuffer();
        buff.append("TimeUnits object contains the following Time Units:\n");
        buff.append("----- Start of Time Units List:  ----------- \n");
        for (int i = 0; i < this.size(); i++) {
            TimeUnit tu = (TimeUnit)this.elementAt(i);
            buff.append(tu.toString());
            buff.append("\n");
        }
        buff.append("----- End of Time Units List: ------------\n");
        return buff.toString();
    }

    static Class loadClass(String className)
    {
        try {
            // Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so
            // init and the constructors need not declare it.
            return Class.forName(className);
        }
        catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
