/*
 * Maps one expression record between objects and the EXPRESSIONS table columns. A row read with
 * the column list from fillSelectQueryFields becomes an instance through the ResultSet
 * constructor. For writes, fillInsertQueryFields or fillUpdateQueryFields adds bound parameters to
 * a query and returns a Vector of values in the same order, and the caller must pass that Vector
 * with the query. Id, name and data type are inherited fields, and the int fields use -1 to mean
 * unset, which insert validation rejects.
 */
package com.melsaro.topaz.tmc.bizprocess.expression;

import com.melsaro.topaz.tmc.datastore.dbscheme.SiteTMCDBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.Valuable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class ExpressionTBO extends ExpressionBasicTBO
{

	private String m_expression;
	/**
	 * -1 means not provided; validateForInsert rejects it, and update never writes this field.
	 */
	private int m_expValueType = -1;
	private int m_expType = -1;
	private int m_ownerId = -1;
	private int m_customerID = -1;
    private boolean m_isFailure = false;
	/**
	 * Null means no availability expression: insert leaves the column out and update leaves it
	 * unchanged.
	 */
	private String m_availExpression = null;

	/**
	 * Sets only the id, so every other field stays unset (-1 or null) and the failure flag stays
	 * false; an update built from it writes only the fields set afterwards, plus the failure flag.
	 */
	public ExpressionTBO(long id)
	{
	    m_expId = id;
	}

	/**
	 * Reads the current row by column name, so the query must have selected the columns added by
	 * fillSelectQueryFields; the cursor is not advanced here.
	 */
	public ExpressionTBO(ResultSet rs) throws SQLException
	{
		m_expression = rs.getString("EXP_STRING");
        m_expName = rs.getString("EXP_NAME");
        m_expValueType = rs.getInt("EXP_VALUE_TYPE");
		m_expType = rs.getInt("EXP_TYPE");
        m_dataType = rs.getString("EXP_DATA_TYPE");
        m_customerID = rs.getInt("EXP_CUSTOMER_ID");
        m_ownerId = rs.getInt("EXP_OWNER_ID");
        m_expId = rs.getLong("EXP_ID");
		// Reading the text "null" gives a real null, so that value behaves like an absent
		// availability expression in later insert and update calls.
		String val = rs.getString("EXP_AVAIL_STRING");
		if (val != null && val.equals("null"))
		{
			m_availExpression = null;
		}
		else
		{
			m_availExpression = val;
		}
        // a stored 0 marks a failure expression
        int iFailure = rs.getInt("EXP_IS_FAILURE");
        // Any other value, such as 1, leaves the flag false; since ResultSet.getInt returns 0 for
        // SQL NULL, a NULL column also reads as a failure expression.
        if (iFailure == 0)
        {
            m_isFailure = true;
        }
	}

	/**
	 * Adds the ten columns that the ResultSet constructor reads by name; if one is dropped here,
	 * that constructor cannot find the column.
	 */
	public static void fillSelectQueryFields(SelectQuery query)
	{
		query.addField(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_ID);
        query.addField(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_NAME);
        query.addField(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_STRING);
        query.addField(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_TYPE);
        query.addField(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_VALUE_TYPE);
        query.addField(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_DATA_TYPE);
        query.addField(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_CUSTOMER_ID);
        query.addField(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_OWNER_ID);
        query.addField(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_AVAIL_STRING);
        query.addField(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_IS_FAILURE);
	}

	/**
	 * Validation runs first, so nothing is added to the query when a required field is missing.
	 * Each addFieldValue is paired with one params.add, which keeps the Vector positions aligned
	 * with the bound parameters. Numeric fields go in as strings, so expType 3 becomes "3", while
	 * the failure flag goes in as an Integer.
	 */
	public Vector fillInsertQueryFields(InsertQuery query) throws Exception
	{
		validateForInsert();
        Vector params = new Vector();
		query.addFieldValue(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_NAME, new BoundParameter("expressionName"));
        params.add(m_expName);
		query.addFieldValue(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_STRING, new BoundParameter("expressionString"));
        params.add(m_expression);
        query.addFieldValue(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_TYPE, new BoundParameter("expressionType"));
        params.add(String.valueOf(m_expType));
        query.addFieldValue(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_VALUE_TYPE, new BoundParameter("expressionValueType"));
        params.add(String.valueOf(m_expValueType));
        query.addFieldValue(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_DATA_TYPE, new BoundParameter("monitorType"));
        params.add(m_dataType);
        query.addFieldValue(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_CUSTOMER_ID, new BoundParameter("customerID"));
        params.add(String.valueOf(m_customerID));
        query.addFieldValue(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_OWNER_ID, new BoundParameter("userID"));
        params.add(String.valueOf(m_ownerId));
		// The availability column is optional; when it is null it is left out, and the returned
		// Vector has 8 entries instead of 9.
		if (m_availExpression != null)
		{
			query.addFieldValue(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_AVAIL_STRING, new BoundParameter("availExpressionString"));
            params.add(m_availExpression);
		}
        addFailureParam(query, params);
        return params;
	}

    /**
     * Always called after the optional columns, so the failure value is the last element of the
     * returned Vector; true is written as 0 and false as 1.
     */
    private void addFailureParam(Valuable query, Vector params)
    {
        query.addFieldValue(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_IS_FAILURE, new BoundParameter("failure"));
        Integer in = new Integer(1);
        if (m_isFailure)
        {
            in = new Integer(0);
        }
        params.add(in);
    }


    /**
     * Checks run in a fixed order and stop at the first unset field, so each call reports only one
     * missing field; the inherited id is not checked.
     */
    private void validateForInsert() throws Exception
	{
		if (m_expName == null)
		{
			throw new Exception("expression name must be provided");
		}
		if (m_expression == null)
		{
			throw new Exception("expression string must be provided");
		}
		if (m_expType == -1)
		{
			throw new Exception("expression type must be provided");
		}
		if (m_expValueType == -1)
		{
			throw new Exception("expression value type must be provided");
		}
		if (m_dataType == null)
		{
			throw new Exception("monitor type must be provided");
		}
		if (m_customerID == -1)
        {
            throw new Exception("customer id must be provided");
        }
		if (m_ownerId == -1)
        {
            throw new Exception("owner id  type must be provided");
        }

	}

	/**
	 * Writes name, expression and availability only when they are non-null, never writes the
	 * types, owner or customer, and always writes the failure flag. For example, an instance built
	 * with only an id yields just the failure parameter, with value 1. No WHERE condition is added
	 * here.
	 */
	public Vector fillUpdateQueryFields(UpdateQuery query)
	{
        Vector params = new Vector();
		if (m_expName != null)
		{
			query.addFieldValue(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_NAME, new BoundParameter("expressionName"));
            params.add(m_expName);

        }
        if (m_expression != null)
		{
			query.addFieldValue(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_STRING, new BoundParameter("expressionString"));
            params.add(m_expression);
		}
		if (m_availExpression != null)
		{
			query.addFieldValue(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_AVAIL_STRING, new BoundParameter("availExpressionString"));
            params.add(m_availExpression);
		}
        addFailureParam(query, params);
        return params;
	}

    public boolean isFailure()
    {
        return m_isFailure;
    }

    public void setFailure(boolean failure)
    {
        m_isFailure = failure;
    }

	public void setExpression(String exp)
	{
	    m_expression = exp;
	}

	public String getExpression()
	{
		return m_expression;
	}

	public void setAvailExpression(String availExp)
	{
	    m_availExpression = availExp;
	}

	public String getAvailExpression()
	{
		return m_availExpression;
	}

	public void setExpValueType(int type)
	{
        m_expValueType = type;
	}

	public int getExpValueType()
	{
		return m_expValueType;
	}


	public void setExpType(int type)
	{
		m_expType = type;
	}

	public int getExpType()
	{
		return m_expType;
	}

	public void setDataType(String type)
	{
        m_dataType = type;
	}

	public String getDataType()
	{
		return m_dataType;
	}

    public void setOwnerId(int id)
    {
        m_ownerId = id;
    }

	public int getOwnerId()
	{
		return m_ownerId;
	}

	public void setCustomerID(int id)
	{
		m_customerID = id;
	}

	public int getCustomerID()
	{
		return m_customerID;
	}

    /**
     * Shows only id, name and customer; the other fields are left out.
     */
    public String toString()
     {
         StringBuffer buf = new StringBuffer(64);
         buf.append(" id:").append(m_expId);
         buf.append(" name:").append(m_expName);
         buf.append(" customer:").append(m_customerID);
         return buf.toString();
     }


    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof ExpressionTBO))
        {
            return false;
        }
        final ExpressionTBO oToE = (ExpressionTBO) obj;
        // These pairs make each string either null on both sides or non-null on both sides, so the
        // equals calls below never get a null argument.
        if ((m_expression == null && oToE.getExpression() != null) ||
            (m_expression != null && oToE.getExpression() == null) ||
            (m_expName == null && oToE.getExpName() != null) ||
            (m_expName != null && oToE.getExpName() == null) ||
            (m_availExpression == null && oToE.getAvailExpression() != null) ||
            (m_availExpression != null && oToE.getAvailExpression() == null) ||
            (m_dataType != null && oToE.getDataType() == null) ||
            (m_dataType == null && oToE.getDataType() != null))
        {
            return false;
        }
        if (m_expression != null && !m_expression.equals(oToE.getExpression()))
        {
            return false;
        }
        if (m_availExpression != null && !m_availExpression.equals(oToE.getAvailExpression()))
        {
            return false;
        }
        if (m_expName != null && !m_expName.equals(oToE.getExpName()))
        {
            return false;
        }
        if (m_expValueType != oToE.getExpValueType())
        {
            return  false;
        }
        if (m_expType != oToE.getExpType())
        {
            return  false;
        }
        // Data type is compared ignoring case, while the other strings must match exactly.
        if (m_dataType != null && !m_dataType.equalsIgnoreCase(oToE.getDataType()))
        {
            return  false;
        }
        if (m_ownerId != oToE.getOwnerId())
        {
            return false;
        }
        if (m_customerID != oToE.getCustomerID())
        {
            return false;
        }
        if (m_expId != oToE.getId())
        {
            return false;
        }
        if (m_isFailure != oToE.isFailure())
        {
            return false;
        }
        return true;
    }

    /**
     * Uses only fields that equals compares exactly, so equal instances get equal hashes; data
     * type is left out, so data types that differ only in case stay consistent with equals.
     * Example: a null expression, value type 1 and the other ints 0 give 0, then 1, then 29, 841
     * and 24389.
     */
    public int hashCode()
    {
        int result;
        result = m_expression == null ? 0 : m_expression.hashCode();
        result = 29 * result + m_expValueType;
        result = 29 * result + m_expType;
        result = 29 * result + m_ownerId;
        result = 29 * result + m_customerID;
        return result;
    }
}
