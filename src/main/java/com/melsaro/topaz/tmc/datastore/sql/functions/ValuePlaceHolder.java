/*
 * Writes a wrapped item's SQL text without adding a function around it, so a select-list value can
 * be given a column name through its alias. All four product methods share toAnyDB, which passes
 * this item's owner query to the wrapped item and lets it render itself for the given product
 * code. toDBAliased adds a space and the alias after that text. A null wrapped item writes
 * nothing, so with an alias only the alias text itself is added.
 */
package com.melsaro.topaz.tmc.datastore.sql.functions;

import com.melsaro.topaz.tmc.datastore.sql.AliasedItem;
import com.melsaro.topaz.tmc.datastore.sql.Function;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabases;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabasesDecorator;

import java.util.Enumeration;
import java.util.Vector;

/**
 *
 * Description: This is to provide and 'alias' field to provide a record in the ResultSet with a name.
 *
 */

public class ValuePlaceHolder
    extends SupportsDatabasesDecorator
    implements Function, AliasedItem {

    private SupportsDatabases _param = null;

    private static final String _logicName = "ValuePlaceHolder";

    /* field name */
    private String _alias = null;


    /**
     * Neither argument is checked; a null parameter is allowed and makes rendering write nothing.
     */
    public ValuePlaceHolder(SupportsDatabases param, String alias){

        _param = param;

        _alias = alias;
    }

    public ValuePlaceHolder(SupportsDatabases param) {

        this(param, null);

    }

    /**
     * @see Function#getLogicName()
     */
    public String getLogicName() {
        return _logicName;
    }


    /**
     * @see Function#getParams()
     */
    public Enumeration getParams() {

        // The single element may be null when no parameter was given.
        Vector rslt = new Vector(1);

        rslt.add(_param);

        return rslt.elements();

    }


    private StringBuffer toAnyDB(StringBuffer sbToAppendTo, int databaseProduct){

        // The null check lets a placeholder without a value render as empty text instead of
        // failing.
        if (_param != null) {
            // The owner query is set just before each render, so the wrapped item always sees the
            // query this placeholder currently belongs to.
            _param.setOwnerQuery(getOwnerQuery());

            _param.toDB(sbToAppendTo, databaseProduct);

        }

        return sbToAppendTo;

    }


    /**
     * @see com.melsaro.topaz.tmc.datastore.sql.AliasedItem#toDBAliased(StringBuffer, int)
     */
    public StringBuffer toDBAliased(StringBuffer sbToAppendTo, int databaseProduct) {

        // Calls toAnyDB directly, not the inherited toDB, so the wrapped item's text is written
        // first, then " alias".
        toAnyDB(sbToAppendTo, databaseProduct);

        if (null != _alias) {
            sbToAppendTo.append(" ").append(_alias);
        }

        return sbToAppendTo;

    }

    /**
     * @see com.melsaro.topaz.tmc.datastore.sql.AliasedItem#getRealAlias()
     */
    public String getRealAlias() {
        return _alias;
    }

    /**
     * @see com.melsaro.topaz.tmc.datastore.sql.AliasedItem#getAlias()
     */
    public String getAlias() {

        // Empty string in place of null; getRealAlias returns the stored value unchanged.
        return null != _alias ? _alias : "";

    }



    /**
     * @see Function#toOracle()
     */
    public StringBuffer toOracle(StringBuffer sbToAppendTo) {

        // The product code is only passed on to the wrapped item, so each product's output depends
        // entirely on that item.
        return toAnyDB(sbToAppendTo, 100);
    }


    /**
     * @see Function#toMsSql()
     */
    public StringBuffer toMsSql(StringBuffer sbToAppendTo) {

        return toAnyDB(sbToAppendTo, 200);

    }


    /**
     * @see Function#toMySql()
     */
    public StringBuffer toMySql(StringBuffer sbToAppendTo) {

        return toAnyDB(sbToAppendTo, 300);

    }


    /**
     * @see Function#toMsAccess()
     */
    public StringBuffer toMsAccess(StringBuffer sbToAppendTo) {

        return toAnyDB(sbToAppendTo, 400);

    }


    /**
     * @see com.melsaro.topaz.tmc.datastore.sql.AliasedItem#toOracleAliased(StringBuffer)
     */
    public StringBuffer toOracleAliased(StringBuffer sbToAppendTo){
        return toDBAliased(sbToAppendTo, 100);
    }


    public StringBuffer toMsSqlAliased(StringBuffer sbToAppendTo){
        return toDBAliased(sbToAppendTo, 200);
    }

    public StringBuffer toMySqlAliased(StringBuffer sbToAppendTo){
        return toDBAliased(sbToAppendTo, 300);
    }

    public StringBuffer toMsAccessAliased(StringBuffer sbToAppendTo){
        return toDBAliased(sbToAppendTo, 400);
    }


}
