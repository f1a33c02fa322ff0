/*
 * Collects record IDs from SAX element attributes and later deletes those rows in one statement
 * from the table that owns the filter field, limited to one profile. Callers construct it with a
 * filter field and a profile field, feed IDs through addID, optionally attach extra conditions,
 * then call deleteFromDB with the profile ID. Collected IDs and conditions live on the instance
 * and the delete does not clear them, so a second deleteFromDB call issues the same delete again.
 */
package com.melsaro.topaz.tmc.bizobjects.aims.groups.sax;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.DbContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.xml.sax.Attributes;

public class GenericDeleteHelper{
	
	private static Log _log = LogFactory.getEasyLog(GenericDeleteHelper.class);
	private Table _table;
	/**
	 * Stored without a null check, unlike the filter field.
	 */
	private Field _profileField;
	private Field _filterField;
	/**
	 * Boxed Integer IDs in arrival order; duplicates are kept and all go into the IN condition.
	 */
	private Vector _deleteIDs;
	private static final String ID_ATTRIBUTE = "id";
	/**
	 * Stays null until the first addCondition call, which creates the list even when the condition
	 * passed is null.
	 */
	private List _additionalConditions = null;

	/**
	 * The target table comes from the filter field, so that field must carry its table or
	 * construction fails.
	 */
	public GenericDeleteHelper(Field filterField, Field profileIDField){
		if (filterField == null){
			throw new IllegalArgumentException("filter field can't be null.");
		}
		_table = filterField.getTable();
		
		if (_table == null){
			throw new IllegalArgumentException("Table must be defiend insdie the given field.");
		}
		_filterField = filterField;			
		_deleteIDs = new Vector(); 

		_profileField = profileIDField;
		
	}

	/**
	 * adds an additional condition to this delete query. This will be added via "AND"
	 * to the existing condition.
	 * @param cond the condition to add; null is ignored
	 */
	public void addCondition(Condition cond){
		if ( null == _additionalConditions){
			_additionalConditions = new Vector();
		}
		if (null != cond){
			_additionalConditions.add(cond);
		}
	}
	
	/**
	 * Parses the id attribute as a decimal integer; a missing or non-numeric value makes the
	 * Integer constructor throw NumberFormatException and nothing is added.
	 */
	void addID(Attributes attribList){
		String idValue = attribList.getValue(ID_ATTRIBUTE);
		_deleteIDs.add(new Integer(idValue));
		}
	
	public void deleteFromDB(DbContext dbCtx, Connection conn, int profileID) throws SQLExceptionTMC {
        // With no IDs collected no query is built or run, even if extra conditions were added.
        if (_deleteIDs.size() == 0) {
            if(_log.isDebugEnabled()) {
                _log.debug("Found nothing to delete from table " + _table.getName());
            }
            return;
        }

        // delete from [tableName] where [profileField] = profileID and [filterField] in (collected IDs)
        DeleteQuery delete = DatabaseQueryFactory.createDelete();
        delete.setTable(_table);

        // build a list of conditions
        delete.addCondition(_profileField, Condition.EQ, profileID);
        // Restricts the delete to the collected IDs, e.g. IDs 4 and 7 delete only rows whose
        // filter value is 4 or 7.
        In recordIDs = new In(_filterField, _deleteIDs);
        delete.addCondition(recordIDs);

        // additional conditions (may be zero)
        if ((null != _additionalConditions) &&(_additionalConditions.size()>0)){
        	    // Extra conditions follow the profile and IN conditions, in the order they were
        	    // added.
        	    for (Iterator conditions = _additionalConditions.iterator(); conditions.hasNext(); ){
        	    	    delete.addCondition((Condition) conditions.next());
        	    }
        }
        QueryExecutor exec = null;
        try {
            exec = QueryExecutorFactory.create(dbCtx, conn, delete);
            exec.execute();
            
        } catch(SQLException ex) {
            _log.error("Can't delete records from table " + _table.getName(), ex);
            // An SQLExceptionTMC is rethrown unchanged; any other SQLException is wrapped, so
            // callers only ever see SQLExceptionTMC.
            if (ex instanceof SQLExceptionTMC)
                throw (SQLExceptionTMC)ex;
            else
                throw new SQLExceptionTMC(ex, "Can't delete from table " + _table);
        } finally {
            // Runs on success and on failure; exec is still null here if
            // QueryExecutorFactory.create threw.
            DSUtil.recycle(exec);
            DSUtil.recycle(delete);
        }		
	}
		
	/**
	 * Counts collected IDs including duplicates, e.g. three IDs for a table named GROUPS give "3
	 * items to delete from GROUPS" followed by a newline.
	 */
	public String getStatistics(){
		return _deleteIDs.size()+" items to delete from "+_table.getName()+"\n";		
	}

}
