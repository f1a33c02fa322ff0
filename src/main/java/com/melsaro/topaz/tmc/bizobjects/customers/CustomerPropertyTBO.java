package com.melsaro.topaz.tmc.bizobjects.customers;

import com.melsaro.topaz.tmc.datastore.dbscheme.GLBDataTypesEnum;

import java.io.Serializable;

/**
 * Transfer Business Object - holds the typed values of a customer property.
 */
public class CustomerPropertyTBO implements Serializable {


    /**
     * Constructor.
     *
     * @param dataType contains the data type of the property value
     * @param value contains the string value of the property value
     */
    public CustomerPropertyTBO(int dataType, String value) {

        _dataType = dataType;
        // The single value is wrapped in a one-element array so getValue has the same shape as for
        // multi-valued properties.
        _values = new Object[] {GLBDataTypesEnum.getObject(dataType, value)};

    }


    /**
     * Constructor.
     *
     * @param dataType contains the data type of the property values
     * @param values contains the string values of the property
     */
    public CustomerPropertyTBO(int dataType, String[] values) {
        _dataType = dataType;

        Object[] temp = new Object[values.length];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = GLBDataTypesEnum.getObject(dataType, values[i]);
        }
        _values = temp;

    }


    /**
     * Appends by copying into a new array one slot longer, so an array previously returned by
     * getValue is left unchanged.
     */
    public void addValue(String value) {

        Object[] temp = _values;
        _values = new Object[temp.length + 1];
        for (int i = 0; i < temp.length; i++) {
            _values[i] = temp[i];
        }
        // The new value is converted with the data type given at construction.
        _values[temp.length] = GLBDataTypesEnum.getObject(_dataType, value);
    }

    public int getDataType() {
        return _dataType;
    }

    public Object[] getValue() {
        return _values;
    }


    // attributes
    private int _dataType;
    private Object[] _values;
}
