/*
 * Presents the values a ConfigurationSupplier returns for one field as table rows, one row per
 * value. The constructor fetches the values once, getNumOfRows reports their count, and
 * getObjectAt by column name returns either the raw value or an HTML checkbox carrying it. The
 * index-based accessor and getColumnNames return null.
 */
package com.melsaro.topaz.appcore.expression.configuration;

import com.melsaro.infra.openapi.utils.DataObject;

import java.util.List;

public class FieldValueListDataObject implements DataObject
{
    public static class FIELDS
    {
        public static final String NAME = "name";
        public static final String CHECKBOX = "boboTheClown";
    }

    public FieldValueListDataObject(int customerCode, int sourceCode, ConfigurationSupplier conf,
                                    String sampleType, String fieldName)
    {
        // Values are read once here; later row reads never call the supplier again.
        values = conf.getValues(customerCode, sourceCode, sampleType, fieldName);
    }

    String[] values;

    public Object getObjectAt(int rowIndex, int columnIndex)
    {
        return null;
    }

    public Object getObjectAt(int rowIndex, String columnName)
    {
        // rowIndex must lie in 0 to values.length minus 1, or an ArrayIndexOutOfBoundsException is
        // thrown.
        if(columnName.equals(FIELDS.NAME))
            return values[rowIndex];

        // For row 2 holding a"b this yields id and name C2 and value a&quot;b, so each checkbox
        // name is unique per row.
        if(columnName.equals(FIELDS.CHECKBOX))
            return "<input type=\"checkbox\" id=\"C" + rowIndex + "\" name=\"C" + rowIndex + "\" value=\"" + escapeHtml(values[rowIndex]) + "\">";

        // An unknown column name returns a message string instead of throwing.
        return "Invalid column:" + columnName;
    }

    public long getNumOfRows()
    {
        return values.length;
    }

    public List getColumnNames()
    {
        return null;
    }

    // Escapes characters that would break out of an HTML attribute value
    private static String escapeHtml(String value)
    {
        // A null value stays null, so concatenation writes value="null" into the checkbox.
        if(value == null)
            return null;

        // The input length is only the starting capacity, since each escaped character expands to
        // several.
        StringBuffer sb = new StringBuffer(value.length());
        for(int i = 0; i < value.length(); i++)
        {
            char ch = value.charAt(i);
            switch(ch)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }
}
