/*
 * Wraps a WhereClauseImpl and forwards every WhereClause call to it, adding a copying constructor
 * and a clone built on that constructor. The constructor takes the parts of any WhereClause into
 * the private impl. clone passes that impl back to the constructor, so a clone starts with the
 * same part objects held in a separate WhereClauseImpl.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.util;

import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionGroup;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQuery;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;

import java.util.Vector;

public class NmmtWhereClause implements WhereClause, Cloneable
{

    final private WhereClauseImpl realWhere = new WhereClauseImpl();

    /**
     * Appends each source part, in order, to the vector returned by realWhere.getParts(). Only the
     * parts are taken; the source's owner query is set separately through setOwnerQuery.
     */
    public NmmtWhereClause(WhereClause where)
    {
        final Vector dest = realWhere.getParts(),
                       src  = where.getParts();
        for (int i = 0; i < src.size(); i++)
        {
            dest.addElement(src.elementAt(i));
        }
    }

    public Object clone()
    {
        // Part objects are shared with the original, not copied, because the constructor adds the
        // same references.
        return new NmmtWhereClause(realWhere);
    }

    public void add(Condition cond)
    {
        realWhere.add(cond);
    }

    public void add(ConditionGroup group)
    {
        realWhere.add(group);
    }

    public void add(Join join)
    {
        realWhere.add(join);
    }

    public void add(String sqlStringPart)
    {
        realWhere.add(sqlStringPart);
    }

    public DatabaseQuery getOwnerQuery()
    {
        return realWhere.getOwnerQuery();
    }

    public StringBuffer toDB(StringBuffer sbToAppendTo, int iDatabaseProduct)
    {
        return realWhere.toDB(sbToAppendTo, iDatabaseProduct);
    }

    public void setOwnerQuery(DatabaseQuery query)
    {
        realWhere.setOwnerQuery(query);
    }

    public java.util.Vector getParts()
    {
        return realWhere.getParts();
    }

    public StringBuffer toOracle(StringBuffer sbToAppendTo)
    {
        return realWhere.toOracle(sbToAppendTo);
    }

    public StringBuffer toMsSql(StringBuffer sbToAppendTo)
    {
        return realWhere.toMsSql(sbToAppendTo);
    }

    public StringBuffer toMySql(StringBuffer sbToAppendTo)
    {
        return realWhere.toMySql(sbToAppendTo);
    }

    public StringBuffer toMsAccess(StringBuffer sbToAppendTo)
    {
        return realWhere.toMsAccess(sbToAppendTo);
    }

}//NmmtWhereClause
