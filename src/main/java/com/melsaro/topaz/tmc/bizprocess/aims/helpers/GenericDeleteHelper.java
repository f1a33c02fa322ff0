package com.melsaro.topaz.tmc.bizprocess.aims.helpers;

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
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;

/**
 * Collects the IDs of records to delete from a single table and deletes them
 *   for a given profile.
 */
public class GenericDeleteHelper {
    private Table _table;
    private Field _profileField;
    private Field _filterField;

    /**
     * IDs gathered from "id" attributes; when empty, deleteFromDB issues no query.
     */
    private Vector _deleteIDs;

    private static final String ID_ATTRIBUTE = "id";
    private Category _cat = Log4jCategoryFactory.getInstance(GenericDeleteHelper.class);

    /**
     * Created lazily by addCondition; a null list means no extra terms are added to the WHERE
     * clause.
     */
    private List _additionalConditions = null;

    /**
     * Construct a new delete helper that will trace item to delete for the given field.
     * @param filterField Filed that will be used to distingwhish between different elements.
     * If the field is "orphaned" then it is an Exception IllegalArgumentException will be thrown. 
     * @param profileIDField    the profile ID field. It will appear as the first term in the generated WHERE clasue. 
     */
    public GenericDeleteHelper(Field filterField, Field profileIDField) {
        // The table comes from the filter field, so the helper cannot be built without one.
        if (filterField == null) {
            throw new IllegalArgumentException("filter field can't be null.");
        }

        _table = filterField.getTable();

        if (_table == null) {
            throw new IllegalArgumentException("Table must be defiend insdie the given field.");
        }

        _filterField = filterField;
        _deleteIDs = new Vector();
        _profileField = profileIDField;
    }

    /**
     * Add a SQL {@link Condition condition} to the deletion query as an "AND" term.
     * @param cond  the condition to be used for this deletion query. If given <CODE> null</CODE> value, 
     * it will be ignored and no action will be done.
     */
    public void addCondition(Condition cond) {
        // The list is created even when cond is null, so a null argument leaves an empty list and
        // adds no terms.
        if (null == _additionalConditions) {
            _additionalConditions = new Vector();
        }

        if (null != cond) {
            _additionalConditions.add(cond);
        }
    }

    /**
     * The "id" attribute must hold an integer; a missing or non-numeric value makes the Integer
     * constructor throw NumberFormatException. Duplicate IDs are kept, which only repeats a value
     * inside the IN list.
     */
    void addID(Attributes attribList) {
        String idValue = attribList.getValue(ID_ATTRIBUTE);
        _deleteIDs.add(new Integer(idValue));
    }

    /**
     * The method will prepare and make the deletion of records from the given table. <br>
     * The algorithm will produce a query of the form: <br>
     * <code>
     *  DELETE FROM <table> WHERE <profile-field> = <profile ID> AND <filter-field> IN <list of IDs> [AND <additional conditions>]
     * </code>
     *
     * @param dbCtx The database context to use for the query execution.
     * @param conn  A connection to the database to use for the query execution.
     * @param profileID The profile ID the deleted records must belong to.
     */
    public void deleteFromDB(DbContext dbCtx, Connection conn, int profileID) throws SQLExceptionTMC {
        // Returning early avoids running an IN clause with an empty list.
        if (_deleteIDs.size() == 0) {
            if (_cat.isDebugEnabled()) {
                _cat.debug("Found nothing to delete from table " + _table.getName());
            }
            return;
        }

        DeleteQuery delete = DatabaseQueryFactory.createDelete();
        delete.setTable(_table);

        delete.addCondition(_profileField, Condition.EQ, profileID);

        // Every collected ID goes into a single IN term, so the number of IDs sets the size of the
        // statement.
        In recordIDs = new In(_filterField, _deleteIDs);
        delete.addCondition(recordIDs);

        // Extra conditions are ANDed after the profile and ID terms, so they can only narrow the
        // deletion.
        if (null != _additionalConditions && _additionalConditions.size() > 0) {
            Iterator conditions = _additionalConditions.iterator();
            while (conditions.hasNext()) {
                delete.addCondition((Condition) conditions.next());
            }
        }

        QueryExecutor exec = null;
        try {
            exec = QueryExecutorFactory.create(dbCtx, conn, delete);
            exec.execute();
        } catch (SQLException ex) {
            _cat.error("Can't delete records from table " + _table.getName(), ex);
            // A SQLExceptionTMC is rethrown as it is; any other SQLException is wrapped, so
            // callers only have to handle the one type.
            if (ex instanceof SQLExceptionTMC) {
                throw (SQLExceptionTMC) ex;
            }

            throw new SQLExceptionTMC(ex, "Can't delete from table " + _table);
        } finally {
            // Both the executor and the query are recycled on every path; exec may still be null
            // here when create failed.
            DSUtil.recycle(exec);
            DSUtil.recycle(delete);
        }
    }

    public String getStatistics() {
        // Reports the number of IDs collected, duplicates included, not the number of rows
        // actually deleted.
        return _deleteIDs.size() + " items to delete from " + _table.getName()+'\n';
    }
}
