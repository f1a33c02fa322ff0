/*
 * Wraps one value in a SQL upper-case function, UPPER for three product methods and UCASE for the
 * MS Access one. The parameter can be a String, a Field or a SQLString, and each constructor
 * stores it as a plain Object along with an optional alias. The shared toDb routine writes
 * NAME(<param>). Inside the parentheses, a parameter that is a SupportsDatabases item gets this
 * item's owner query and renders itself for the product code passed through; any other parameter
 * is appended as its string form. The aliased variants render through the inherited toDB and then
 * add the alias after a space.
 */
package com.melsaro.topaz.tmc.datastore.sql.functions;

import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.Function;
import com.melsaro.topaz.tmc.datastore.sql.SQLString;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabases;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabasesDecorator;

import java.util.Enumeration;
import java.util.Vector;

/**
 *  Description:   Function that converts a char string parameter into uppercase.
 */
public class ToUpper extends SupportsDatabasesDecorator
    implements Function {

    /**
     * Stored as Object so that all three constructor types fit; the instanceof check at render
     * time decides how it is written.
     */
    private Object _param = null;

    private final String _loginName = "ToUpper";

    private final String UPPER = "UPPER";

    /**
     * Written in place of UPPER only by toMsAccess.
     */
    private final String MS_ACCESS_UPPER = "UCASE";

    private String _alias = null;



    public ToUpper(String param) {
        this(param, null);
    }


    public ToUpper(Field param) {
        this(param, null);
    }


    public ToUpper(SQLString param) {
        this(param, null);
    }


    /**
     * A String parameter is later written exactly as given, without quoting, so a literal must
     * already carry its own SQL quotes.
     */
    public ToUpper(String param, String alias) {
        _param = param;
        _alias = alias;
    }


    public ToUpper(Field param, String alias) {
        _param = param;
        _alias = alias;
    }


    public ToUpper(SQLString param, String alias) {
        _param = param;
        _alias = alias;
    }




    public String getLogicName() {
        return _loginName;
    }


    /**
     * Returns a new single-element enumeration holding the stored parameter.
     */
    public Enumeration getParams() {

        Vector rslt = new Vector(1);
        rslt.add(_param);
        return rslt.elements();

    }

    /**
     * The function name comes from the caller and the product code only goes to the parameter's
     * own rendering, so with one code the same parameter can be wrapped in UPPER or UCASE.
     */
    private StringBuffer toDb(StringBuffer sbToAppendTo, String functionName, int dbProd) {

        sbToAppendTo.append(functionName);
        sbToAppendTo.append('(');


        // Field or SQLString values render through toDB only if they are SupportsDatabases;
        // otherwise they are appended as text below.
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

        return toDb(sbToAppendTo, UPPER, 100);

    }


    /**
     *
     * @see Function#toMsSql()
     */
    public StringBuffer toMsSql(StringBuffer sbToAppendTo) {

          return toDb(sbToAppendTo, UPPER, 200);

    }


    /**
     *
     * @see Function#toMySql()
     */
    public StringBuffer toMySql(StringBuffer sbToAppendTo) {

        return toDb(sbToAppendTo, UPPER, 300);

    }


    /**
     *
     * @see Function#toMsAccess()
     */
    public StringBuffer toMsAccess(StringBuffer sbToAppendTo) {

       // The product code passed here also goes to the parameter's own toDB call.
       return toDb(sbToAppendTo, MS_ACCESS_UPPER, 300);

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
     * The alias is written after the closing parenthesis with one space before it, for example
     * UPPER(<param>) name; a null alias adds nothing.
     */
    private StringBuffer _addAlias(StringBuffer sbToAppendTo, int databaseProduct) {
        if (null != _alias) {
            sbToAppendTo.append(" ").append(_alias);
        }

        return sbToAppendTo;
    }



}
