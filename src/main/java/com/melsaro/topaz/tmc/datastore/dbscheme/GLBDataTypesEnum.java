package com.melsaro.topaz.tmc.datastore.dbscheme;

import com.melsaro.topaz.util.TopazFormatsConverter;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Holds all the GlobalDataType(s) that are associated with the
 * GLB_DATA_TYPE table.  GlobalDataType is a general purpose
 * type that is used for System, Runtime, Session, & Report
 * Parameters.
 *
 */
public class GLBDataTypesEnum
{
	/** Data type id for Double */
    public static final int DOUBLE = 1;
    /** Data type id for String */
    public static final int STRING = 2;
    /** Data type id for Integer */
    public static final int INTEGER = 3;
    /** Data type id for Boolean */
    public static final int BOOLEAN = 4;
    /** Data type id for Date */
    public static final int DATE = 5;


    /** To avoid new instances. */
    private GLBDataTypesEnum()
    {
    }


    /**
     * <p>Factory method to create an object of one of the types mentioned
     * above (String, Integer, Double...etc).</p>
     *
     * <p><b>Note:</b> values are read as a String on the SQL side and
     * converted to the matching Java type (e.g. java.util.Date) here.
     * </p>
     *
     * @param dataTypeID GlobalDataType ID.
     * @param rs ResultSet sharing the state of the DB query.
     * @param columnIndex Mapping to the column that is being requested.
     *
     * @return Returns the newly created object.
     * @throws SQLException If a problem occurs while requesting a value.
     * @see java.sql.ResultSet
     */
    public static Object getObject(int dataTypeID, ResultSet rs, int columnIndex) throws SQLException
    {
        // Every type is read as a string first and converted by the string overload, so one
        // conversion rule serves all columns.
        return (getObject(dataTypeID, rs.getString(columnIndex)));
    }

    /**
     * Specialized version of the above method, with columnName as argument.
     * @param dataTypeID GlobalDataType ID.
     * @param rs ResultSet sharing the state of the DB query.
     * @param columnName Mapping to the column that is being requested.
     *
     * @return Returns the newly created object.
     * @throws SQLException If a problem occurs while requesting a value.
     * @see java.sql.ResultSet
     */
    public static Object getObject(int dataTypeID, ResultSet rs, String columnName) throws SQLException
    {
        return (getObject(dataTypeID, rs.getString(columnName)));
    }

    /**
     * Converts a string value to an object of the given data type.
     *
     * @param dataTypeID GlobalDataType ID.
     * @param value  Attribute value to convert.
     *
     * @return Returns the newly created object.
     * @throws IllegalArgumentException If an unknown dataTypeID was passed in.
     */
    public static Object getObject(int dataTypeID, String value)
    {
        // A null value comes back as null for STRING, gives Boolean false for BOOLEAN, and makes
        // DOUBLE and INTEGER throw.
        switch (dataTypeID)
        {
            case DOUBLE:
                return (new Double(value));
            case STRING:
                return (value);
            case INTEGER:
                // Text that is not a whole number, e.g. "1.5", throws NumberFormatException.
                return (new Integer(value));
            case BOOLEAN:
                // Only "true" in any letter case gives true; every other text gives false.
                return (new Boolean(value));
            case DATE:
                return ( TopazFormatsConverter.topazDateStrToDate(value) );
        }

        // Reached for any id outside 1 to 5.
        throw new IllegalArgumentException("Unknown datatypeID: " +  dataTypeID);
    }

} // end GLBDataTypesEnum
