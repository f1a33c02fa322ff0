/*
 * Defines the report output modes as shared constants, each pairing a display label from toString
 * with an id from getId.
 */
package com.melsaro.topaz.site.prism.enums;

public class ReportMode
{

    private ReportMode(String value, int id)
    {
        this.value = value;
        this.id = id;
    }

    public String toString()
    {
        return value;
    }

    public int getId()
    {
        return id;
    }

    private int id;
    private String value;
    public static final ReportMode REGULAR = new ReportMode("Regular", 0);
    public static final ReportMode PRINTER_FRIENDLY = new ReportMode("Printer Friendly", 0);
    public static final ReportMode EMAIL = new ReportMode("EMail", 2);
    public static final ReportMode EXCEL = new ReportMode("Excel", 3);

}
