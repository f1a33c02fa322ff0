package com.melsaro.topaz.reportsExt.gde;

import com.melsaro.infra.openapi.utils.OAPIExpression;
import com.melsaro.infra.openapi.utils.OAPIExpressionLeaf;

/**
 * meta data of a measurement. For example, count function for uiAvail.
 *
 */
public class MeasurementMetaData {

    /**
     * constuctor
     * @param name    measurement name
     * @param alias   measurement alias
     * @param function measurement aggregation function
     */
    public MeasurementMetaData(String name, String alias, int function) {
        this.name = name;
        this.alias = alias;
        this.function = function;
    }

    /**
     * constuctor, without an aggregation function
     * @param name    measurement name
     * @param alias   measurement alias
     */
    public MeasurementMetaData(String name, String alias) {
        this(name, alias, NO_FUNCTION);
    }

    /**
     * get the measurement name
     * @return measurement name
     */
    public String getName() {
        return name;
    }

    /**
     * set measurement name.
     * @param name measurement name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * return measurement alias
     * @return measurement alias
     */
    public String getAlias() {
        return alias;
    }

    /**
     * set measurement alias
     * @param alias measurement alias
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * return measurement function
     * @return measurement function
     */
    public int getFunction() {
        return function;
    }

    /**
     * set measurement agg function
     * @param function measurement function
     */
    public void setFunction(int function) {
        this.function = function;
    }

    /**
     * get the OAPI leaf expression that represents this measurement, for example name and function count of uiAvail will be
     * represented as count(uiAvail).
     * @return OAPIExpression represent the measurement
     */
    public OAPIExpression getOAPILeaf() {
        // NO_FUNCTION gives the bare column; any other value is sent as that leaf's function code.
        if (function == NO_FUNCTION) {
            return new OAPIExpressionLeaf(name);
        }
        else {
            return new OAPIExpressionLeaf(name, function);
        }
    }

    /**
     * -1 marks "no aggregation" and must not collide with any real function code.
     */
    public final static int NO_FUNCTION = -1;

    private String name;
    private String alias;
    private int function;

    /**
     * Equality uses name, alias and function, so the setters change equality and the hash; do not
     * mutate an instance while it is a key in a hash collection.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MeasurementMetaData)) return false;

        MeasurementMetaData measurementMetaData = (MeasurementMetaData) o;

        if (function != measurementMetaData.function) return false;
        if (alias != null ? !alias.equals(measurementMetaData.alias) : measurementMetaData.alias != null) return false;
        if (name != null ? !name.equals(measurementMetaData.name) : measurementMetaData.name != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, with null counted as 0, so equal
        // objects hash alike.
        int result = name != null ? name.hashCode() : 0;
        result = 29 * result + (alias != null ? alias.hashCode() : 0);
        result = 29 * result + function;
        return result;
    }
}
