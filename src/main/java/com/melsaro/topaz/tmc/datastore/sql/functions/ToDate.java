/*
 * Turns one point in time into a quoted date literal or a per-product date-conversion call written
 * into SQL text. Constructors either copy a Date into a Calendar or build the Calendar from
 * separate fields, and a null Date leaves the calendar null. Each product method runs the shared
 * format routine with its own SimpleDateFormat pattern, so quotes and function names come from the
 * pattern's literal text. A null calendar makes format write a Null item instead, and the aliased
 * variants add the alias after a space.
 */
package com.melsaro.topaz.tmc.datastore.sql.functions;

import com.melsaro.topaz.tmc.datastore.sql.Function;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabasesDecorator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 *
 * Description:
 * This function to transform data from string representation to date format stored on database.
 *
 */

public class ToDate
    extends SupportsDatabasesDecorator
    implements Function {

    protected static final String _loginName = "ToDate";

    /**
     * Null only when the Date constructor received null; format checks this field to choose
     * between writing a Null item and writing a date.
     */
    protected Calendar _date = null;

    protected String _alias = null;

    protected boolean _isNull = false;



    public ToDate(Date inDate){

        this(inDate, null);

    }


    /**
     * The Date's time is copied into a new Calendar, so changes made later to the caller's Date do
     * not reach this item.
     */
    public ToDate(Date inDate, String alias){

        if (inDate != null) {

            _date = Calendar.getInstance();

            _date.setTime(inDate);

        }

        _alias = alias;

    }


    public ToDate(int year, int month, int day, int hour, int minute, int second){

        this(year, month, day, hour, minute, second, null);

    }

    public ToDate(int year, int month, int day, int hour, int minute, int second, String alias){


        _date = Calendar.getInstance();

        // Calendar months count from zero, so month 0 means January; seconds are set, but the
        // milliseconds keep the value they had at construction, and the patterns never print them.
        _date.set(year, month, day, hour, minute, second);

        _alias = alias;

    }


    public String getLogicName() {
        return _loginName;
    }

    public Enumeration getParams() {
        Vector rslt = new Vector(1);
        // The single element is null when no date is held; otherwise each call creates a new Date
        // from the calendar.
        rslt.add(null == _date ? null : _date.getTime());
        return rslt.elements();
    }


    /**
     * In the pattern, single-quoted text is written literally and a doubled quote writes one quote
     * character, which is how the patterns below place SQL quotes around the formatted value.
     */
    private StringBuffer format(StringBuffer sbToAppendTo, int dbType, String format){

        if (null == _date) {

            Null nul = new Null();

            nul.toDB(sbToAppendTo, dbType);

        } else {

            SimpleDateFormat formatter = new SimpleDateFormat(format);

            sbToAppendTo.append(formatter.format(_date.getTime()));

        }

        return sbToAppendTo;

    }



    public StringBuffer toOracle(StringBuffer sbToAppendTo) {

        // Writes TO_DATE('<dd/MM/yyyy HH:mm:ss value>', 'DD/MM/YYYY HH24:MI:SS'), so the database
        // parses the text with a mask that matches it.
        return format(sbToAppendTo, 100, "'TO_DATE'(''dd/MM/yyyy HH:mm:ss'', '''DD/MM/YYYY HH24:MI:SS''')");

    }

    public StringBuffer toMsSql(StringBuffer sbToAppendTo) {

        // Writes the bare value wrapped in single quotes, as yyyyMMdd HH:mm:ss.
        return format(sbToAppendTo, 200, "''yyyyMMdd HH:mm:ss''");

    }

    public StringBuffer toMySql(StringBuffer sbToAppendTo) {

        return format(sbToAppendTo, 300, "''yyyy-MM-dd HH:mm:ss''");

    }


    public StringBuffer toMsAccess(StringBuffer sbToAppendTo) {

        // MMM prints the short month name in the JVM default locale, inside CDATE('...').
        return format(sbToAppendTo, 400, "'CDATE'(''yyyy-MMM-dd HH:mm:ss'')");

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

        // Renders through the inherited toDB, which picks the product-specific method.
        toDB(sbToAppendTo, databaseProduct);

        return _addAlias(sbToAppendTo, databaseProduct);

    }



    public StringBuffer toMsAccessAliased(StringBuffer sbToAppendTo){
    	return toDBAliased(sbToAppendTo, 400);
    }

    public StringBuffer toMsSqlAliased(StringBuffer sbToAppendTo){
    	return toDBAliased(sbToAppendTo, 200);
    }

    public StringBuffer toMySqlAliased(StringBuffer sbToAppendTo){
    	return toDBAliased(sbToAppendTo, 300);
    }

    public StringBuffer toOracleAliased(StringBuffer sbToAppendTo){
    	return toDBAliased(sbToAppendTo, 100);
    }


    private StringBuffer _addAlias(StringBuffer sbToAppendTo, int databaseProduct) {
        if (null != _alias) {
            sbToAppendTo.append(" ").append(_alias);
        }

        return sbToAppendTo;
    }

}
