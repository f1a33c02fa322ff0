/*
 * Turns a column's raw value, with its row context, into the text inserted into a template cell.
 */
package com.melsaro.topaz.webinfra.widgets.table;

import com.melsaro.infra.openapi.utils.DataObject;

public interface TemplateDataBinder {

    public String bindDataValue(Object value, DataObject dataObj, int rowIdx, String columnName);    
}
