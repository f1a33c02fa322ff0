/*
 * Supplies the list of string values configured for one customer, source, sample type and field.
 */
package com.melsaro.topaz.appcore.expression.configuration;

public interface ConfigurationSupplier
{
    public String[] getValues(int customerCode, int sourceCode,
                              String sampleTypeName, String fieldName);
}
