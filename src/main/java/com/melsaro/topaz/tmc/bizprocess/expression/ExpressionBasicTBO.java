/*
 * Holds an expression's id, name and data type, filled from a result set row whose columns are the
 * ones fillSelectQueryFields adds to a select query, so the two must change together. The id stays
 * at -1 until a constructor or a row sets it.
 */
package com.melsaro.topaz.tmc.bizprocess.expression;

import com.melsaro.topaz.tmc.datastore.dbscheme.SiteTMCDBScheme;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ExpressionBasicTBO  implements Serializable
{
    protected long m_expId=-1;
    protected String m_expName;
    protected String m_dataType;


    public ExpressionBasicTBO(){
    }
    public ExpressionBasicTBO(long id){
        m_expId=id;
    }

	public ExpressionBasicTBO(ResultSet rs) throws SQLException {

		m_expName = rs.getString("EXP_NAME");
		m_expId = rs.getLong("EXP_ID");
		m_dataType = rs.getString("EXP_DATA_TYPE");
	}
    public String getDataType()                 { return m_dataType;    }
    public void   setDataType(String dataType)  { m_dataType = dataType; }

	/**
	 * Adds EXP_ID, EXP_NAME and EXP_DATA_TYPE to the query, the exact columns the ResultSet
	 * constructor reads back by name.
	 */
	public static void fillSelectQueryFields(SelectQuery query) {
		query.addField(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_ID);
		query.addField(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_NAME);
		query.addField(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_DATA_TYPE);
	}
    public long getId() {
        return m_expId;
    }
    public String getExpName() {
        return m_expName;
    }
	public void setExpName(String name) {
		m_expName = name;
	}
 	/**
 	 * Matches only an ExpressionTBO instance; names must be both null or equal, data types both
 	 * null or equal ignoring case, so "Int" matches "INT", and ids must be the same.
 	 */
 	public boolean equals(Object obj) {
         if (this == obj) {
             return true;
         }
         if (!(obj instanceof ExpressionTBO)) {
             return false;
         }
        ExpressionTBO oToE = (ExpressionTBO)obj;
        if (((m_expName == null) && (oToE.getExpName() != null)) ||
			((m_expName != null) && (oToE.getExpName() == null)) ||
             ((m_dataType!= null) && (oToE.getDataType() == null)) ||
			 ((m_dataType == null) && (oToE.getDataType() != null))) {
             return false;
         }
         if (((m_expName != null) && (!m_expName.equals(oToE.getExpName())))) {
             return false;
         }
        if (((m_dataType!= null) && !m_dataType.equalsIgnoreCase(oToE.getDataType())))
        {
            return false;
        }
        if (m_expId != oToE.getId()) {
	            return false;
        }
        return true;
    }

}
