/*
 * Wraps one value in a product-specific SQL function that turns it into characters: TO_CHAR(x),
 * CONVERT(varchar, x), or TRIM(x) for the remaining two products. The parameter can be a String, a
 * Field or a SQLString, and each constructor stores it as a plain Object together with an optional
 * alias. The shared toDb routine writes the function name and parentheses. Inside them, a
 * parameter that is a SupportsDatabases item gets this item's owner query and renders itself; any
 * other parameter is appended through its string form. The aliased variants render through the
 * inherited toDB and then add the alias after a space.
 */
package com.melsaro.topaz.tmc.datastore.sql.functions;

import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.Function;
import com.melsaro.topaz.tmc.datastore.sql.SQLString;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabases;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabasesDecorator;
import com.melsaro.topaz.util.DatabaseProducts;

import java.util.Enumeration;
import java.util.Vector;

/**
 *  Description:   functions converts a numeric or date parameter into characters.
 *
 */
public class ToString extends SupportsDatabasesDecorator
    implements Function {


    /**
     * Stored as Object so that all three constructor types fit; at render time the instanceof
     * check decides how it is written.
     */
    private Object _param = null;
    private static final String _loginName = "ToString";
    private static final String ORA_TO_STR = "TO_CHAR";
    private static final String MS_SQL_TO_STR = "CONVERT";
    /**
     * MySQL and MS Access use TRIM, which returns its argument as text, since they have no
     * dedicated to-string function in this mapping.
     */
    private static final String MY_SQL_TO_STR = "TRIM";
    private static final String MS_ACCESS_TO_STR = "TRIM";
    /**
     * Target type that the MS SQL branch writes as CONVERT's first argument.
     */
    private static final String MS_SQL_CONVERT_DATA_TYPE = "varchar";
    private String _alias = null;


    public ToString(String param) {
        this(param, null);
    }

    public ToString(Field param) {
        this(param, null);
    }


    public ToString(SQLString param) {
        this(param, null);
    }


    /**
     * A String parameter is later written exactly as given, without quoting or escaping, so it
     * must already be valid SQL text.
     */
    public ToString(String param, String alias) {
        _param = param;
        _alias = alias;

    }


    public ToString(Field param, String alias) {
        _param = param;
        _alias = alias;
    }


    public ToString(SQLString param, String alias) {
        _param = param;
        _alias = alias;
    }




    public String getLogicName() {
        return _loginName;
    }


    /**
     * Returns a new single-element enumeration; the element is null if the parameter passed in was
     * null.
     */
    public Enumeration getParams() {

        Vector rslt = new Vector(1);
        rslt.add(_param);
        return rslt.elements();

    }


    /**
     * Output for the MS SQL name is CONVERT(varchar, <param>); for the others it is NAME(<param>),
     * for example TO_CHAR(<param>).
     */
    private StringBuffer toDb(StringBuffer sbToAppendTo, String functionName, int dbProd) {

        sbToAppendTo.append(functionName);
        sbToAppendTo.append('(');

        // MS SQL's CONVERT takes the target data type as its first argument
        if (DatabaseProducts.isMsSql(dbProd)) {

            sbToAppendTo.append(MS_SQL_CONVERT_DATA_TYPE).append(", ");

        }

        // Field or SQLString values render through toDB only if they are SupportsDatabases;
        // otherwise they fall to the plain append below.
        if (_param instanceof SupportsDatabases) {

            SupportsDatabases sd = (SupportsDatabases)_param;

            // reset context query
            sd.setOwnerQuery(getOwnerQuery());

            sd.toDB(sbToAppendTo, dbProd);

        } else {
            // StringBuffer.append(Object) uses String.valueOf, so a null parameter writes the text
            // null.
            sbToAppendTo.append(_param);
        }


        sbToAppendTo.append(')');

        return sbToAppendTo;

    }


    /**
     *
     * @see Function#toOracle()
     */
    public StringBuffer toOracle(StringBuffer sbToAppendTo) {

        return toDb(sbToAppendTo, ORA_TO_STR, 100);
    }


    /**
     *
     * @see Function#toMsSql()
     */
    public StringBuffer toMsSql(StringBuffer sbToAppendTo) {

        return toDb(sbToAppendTo, MS_SQL_TO_STR, 200);

    }


    /**
     *
     * @see Function#toMySql()
     */
    public StringBuffer toMySql(StringBuffer sbToAppendTo) {

        return toDb(sbToAppendTo, MY_SQL_TO_STR, 300);

    }


    /**
     *
     * @see Function#toMsAccess()
     */
    public StringBuffer toMsAccess(StringBuffer sbToAppendTo) {

        return toDb(sbToAppendTo, MS_ACCESS_TO_STR, 400);

    }


    public String getRealAlias() {
        return _alias;
    }

    public String getAlias() {
        return null == _alias ? "" : _alias;
    }


    /**
     * @see com.melsaro.topaz.tmc.datastore.sql.AliasedItem#toDBAliased(StringBuffer, int)
     */
    public StringBuffer toDBAliased(StringBuffer sbToAppendTo, int databaseProduct) {

        // Renders through the inherited toDB, which picks the product-specific method, and only
        // then adds the alias.
        toDB(sbToAppendTo, databaseProduct);

        return _addAlias(sbToAppendTo, databaseProduct);

    }




    /**
     * @see com.melsaro.topaz.tmc.datastore.sql.AliasedItem#toMsAccessAliased(StringBuffer)
     */
    public StringBuffer toMsAccessAliased(StringBuffer sbToAppendTo){
    	return toDBAliased(sbToAppendTo, 400);
    }

    /**
     * @see com.melsaro.topaz.tmc.datastore.sql.AliasedItem#toMsSqlAliased(StringBuffer)
     */
    public StringBuffer toMsSqlAliased(StringBuffer sbToAppendTo){
    	return toDBAliased(sbToAppendTo, 200);
    }

    /**
     * @see com.melsaro.topaz.tmc.datastore.sql.AliasedItem#toMySqlAliased(StringBuffer)
     */
    public StringBuffer toMySqlAliased(StringBuffer sbToAppendTo){
    	return toDBAliased(sbToAppendTo, 300);
    }

    /**
     * @see com.melsaro.topaz.tmc.datastore.sql.AliasedItem#toOracleAliased(StringBuffer)
     */
    public StringBuffer toOracleAliased(StringBuffer sbToAppendTo){
    	return toDBAliased(sbToAppendTo, 100);
    }



    /**
     * The alias is written after the closing parenthesis, separated by one space; a null alias
     * adds nothing.
     */
    private StringBuffer _addAlias(StringBuffer sbToAppendTo, int databaseProduct) {
        if (null != _alias) {
            sbToAppendTo.append(" ").append(_alias);
        }

        return sbToAppendTo;
    }



}
