/*
 * Carries a category's name and numeric id, built either directly or from the current row of a
 * result set that has CAT_NAME and CAT_ID columns; it is serializable so it can be returned from
 * the remote category calls.
 */
package com.melsaro.topaz.tmc.bizprocess.expression;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CategoryTBO implements Serializable {
	private String m_catName;
	private long m_catId;

	public CategoryTBO(String name, long id){
		m_catName=name;
		m_catId=id;
	}

	public CategoryTBO(ResultSet rs) throws SQLException {
		m_catName = rs.getString("CAT_NAME");
		m_catId = rs.getLong("CAT_ID");
	}

	public String getName(){
		return m_catName;
	}
	public long getId(){
		return m_catId;
	}

  	/**
  	 * Two categories match when their names are both null or equal and their ids are the same; an
  	 * object of any other type never matches.
  	 */
  	public boolean equals(Object obj) {
         if (this == obj) {
             return true;
         }
         if (!(obj instanceof CategoryTBO)) {
             return false;
         }
        CategoryTBO oToE = (CategoryTBO)obj;
        if (((m_catName == null) && (oToE.getName() != null)) ||
			((m_catName != null) && (oToE.getName() == null))) {
             return false;
         }
         if (((m_catName != null) && (!m_catName.equals(oToE.getName())))) {
             return false;
         }
        if (m_catId != oToE.getId()) {
	            return false;
        }
        return true;
    }

}
