package com.melsaro.topaz.tmc.datastore.sql;

import java.util.Date;

/**
 * Queries that accept field-value pairs; each overload wraps the value in the matching SQL form.
 */
public interface Valuable extends DatabaseQuery
{
    // Adds a field-value pair to the query.
    public void addFieldValue(Field field, SupportsDatabases value);

    public void addFieldValue(String fieldName, SupportsDatabases value);

    // Adds a field-value pair to the query.
    // This method will be translated to SQLString, that is, 'value'.
    public void addFieldValue(Field field, String value);

    public void addFieldValue(String fieldName, String value);

    public void addFieldValue(Field field, int num);

    public void addFieldValue(String fieldName, int num);

    public void addFieldValue(Field field, Integer num);

    public void addFieldValue(String fieldName, Integer num);

    public void addFieldValue(Field field, long num);

    public void addFieldValue(String fieldName, long num);

    public void addFieldValue(Field field, double num);

    public void addFieldValue(String fieldName, double num);

    /**
     * The date is wrapped in a ToDate function rather than quoted as a string.
     */
    public void addFieldValue(Field field, Date date);

    public void addFieldValue(String fieldName, Date date);
}
