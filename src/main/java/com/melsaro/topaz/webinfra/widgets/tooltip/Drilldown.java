/*
 * Fills a MessageFormat template with one row's values, where placeholder {i} takes the value of
 * the i-th column in the DataObject's column order. Each value is converted to a string first,
 * with null becoming empty.
 */
package com.melsaro.topaz.webinfra.widgets.tooltip;

import com.melsaro.infra.openapi.utils.DataObject;

import java.text.MessageFormat;
import java.util.List;

public class Drilldown {

    private static final String EMPTY_STRING = "";
    private MessageFormat m_drillTemplate;

    public Drilldown(String drillTemplate) {
        // The template is parsed once here, so an invalid pattern throws IllegalArgumentException
        // from the constructor.
        m_drillTemplate = new MessageFormat(drillTemplate);
    }

    public String buildDrillDown(DataObject data, int rowIndex) {

        List colNames = data.getColumnNames();
        Object[] row = new Object[colNames.size()];
        for (int i = 0; i < row.length; i++) {
            Object oVal = data.getObjectAt(rowIndex, (String)colNames.get(i));
            String sVal = getStringValue(oVal);
            // Because every argument is a String, MessageFormat inserts it as plain text with no
            // number or date formatting.
            row[i] = sVal;
        }

        return m_drillTemplate.format(row);
    }
    
    public static String getStringValue(Object value) {
        String s = value != null ? value.toString() : EMPTY_STRING;
        return s;
    }
}
