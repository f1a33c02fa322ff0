/*
 * Builds a two-argument SQL POWER call whose operands are other database-renderable items, and
 * writes the same text shape for every supported product. The integer constructors wrap their
 * numbers in SQLObject, and every constructor chain ends in the first one, which stores two
 * SupportsDatabases operands and an optional alias. Before each operand renders itself with the
 * same product code, rendering copies this item's owner query onto both operands. The aliased
 * variants render the call first and then add the alias after a space, if one was set.
 */
package com.melsaro.topaz.tmc.datastore.sql.functions;

import com.melsaro.topaz.tmc.datastore.sql.AliasedItem;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQuery;
import com.melsaro.topaz.tmc.datastore.sql.Function;
import com.melsaro.topaz.tmc.datastore.sql.SQLObject;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabases;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabasesDecorator;

import java.util.Enumeration;
import java.util.Vector;

public class Power
    extends SupportsDatabasesDecorator
    implements Function, AliasedItem  {
/*two parameters: i1^i2*/

    private SupportsDatabases _base = null;
    /**
     * Right-hand operand (the exponent), written after the comma.
     */
    private SupportsDatabases _power = null;
    /**
     * May stay null; getAlias turns null into an empty string, getRealAlias does not.
     */
    private String _alias = null;
    /**
     * Used both as the logic name returned by getLogicName and as the literal SQL function name
     * that is written.
     */
    private final String _logicalName = "POWER";


    /**
     * Operands are not checked here; a null operand fails only when the call is rendered, because
     * rendering calls setOwnerQuery and toDB on both of them.
     */
    public Power(SupportsDatabases base, SupportsDatabases power, String alias) {
        _base = base;
        _power = power;
        _alias = alias;
    }


    public Power(SupportsDatabases base, SupportsDatabases power) {
        this(base, power, null);
    }


    public Power(int base, SupportsDatabases power, String alias){
        this(new SQLObject(base), power, alias);
    }


    public Power(int base, SupportsDatabases power){
        this(base, power, null);
    }


    public Power(SupportsDatabases base, int power, String alias){
        this(base, new SQLObject(power), alias);
    }


    public Power(SupportsDatabases base, int power){
        this(base, power, null);
    }


    public Power(int base, int power, String alias){
        this(new SQLObject(base), new SQLObject(power), alias);
    }


    public Power(int base, int power){
        this(base, power, null);
    }


    /**
     * Each call returns a new enumeration over exactly two elements, in the order base, then
     * exponent.
     */
    public Enumeration getParams() {
        Vector rslt = new Vector(2);
        rslt.add(_base);
        rslt.add(_power);
        return rslt.elements();

    }

    public String getLogicName() {
        return _logicalName;
    }


    /**
     * Output is POWER(<base>, <exponent>), where each operand appends its own text for the given
     * product code, so the text that comes out depends on the operand types.
     */
    private StringBuffer toAnyDB(StringBuffer sbToAppendTo, int databaseProduct){

        DatabaseQuery ownerQuery = getOwnerQuery();

        // The owner query must reach the operands before they render, so they see the same query
        // context as this item.
        _base.setOwnerQuery(ownerQuery);

        _power.setOwnerQuery(ownerQuery);

        sbToAppendTo.append(_logicalName).append('(');

        _base.toDB(sbToAppendTo, databaseProduct);

        sbToAppendTo.append(", ");

        _power.toDB(sbToAppendTo, databaseProduct);

        sbToAppendTo.append(')');

        return sbToAppendTo;

    }


    public StringBuffer toOracle(StringBuffer sbToAppendTo){

        return toAnyDB(sbToAppendTo, 100);

    }

    public StringBuffer toMsSql(StringBuffer sbToAppendTo){

        return toAnyDB(sbToAppendTo, 200);

    }

    public StringBuffer toMySql(StringBuffer sbToAppendTo){

        return toAnyDB(sbToAppendTo, 300);

    }

    public StringBuffer toMsAccess(StringBuffer sbToAppendTo){

        return toAnyDB(sbToAppendTo, 400);

    }


    /**
     * Returns an empty string in place of null, for callers that concatenate; getRealAlias still
     * lets callers test whether an alias was given.
     */
    public String getAlias(){
        return _alias != null ? _alias : "";
    }


    public String getRealAlias(){
        return _alias;
    }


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


    public StringBuffer toDBAliased(StringBuffer sbToAppendTo, int dbProd){

        // The alias goes after the whole call, for example POWER(<base>, <exponent>) total, never
        // inside the parentheses.
        toAnyDB(sbToAppendTo, dbProd);

        if (null != _alias){

            sbToAppendTo.append(" ").append(_alias);

        }

        return sbToAppendTo;


    }


}
