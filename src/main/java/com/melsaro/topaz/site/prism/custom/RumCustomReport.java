package com.melsaro.topaz.site.prism.custom;

import com.melsaro.topaz.site.reports.CustomReports.RUMSubReport;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

/**
 * A real user monitor report that can be shown inside a custom report: it loads and saves its
 * settings from the RUM sub report and generates its content into the custom report page.
 */
public interface RumCustomReport
{
    /**
     * Implementations must read back everything saveToConfiguration writes, so a saved report
     * reopens unchanged.
     */
    public void loadFromConfiguration(RUMSubReport rumSubReport);

    public void saveToConfiguration(RUMSubReport rumSubReport);

    public void generateReport(PageContext pageContext);

    public void getActiveFiltersDialog(ServletContext context, HttpServletRequest request, HttpServletResponse response);

    /**
     * Together with setMaxNumOfRows, holds the row limit that is saved with the sub report.
     */
    public int getMaxNumOfRows();

    public void setMaxNumOfRows(int numOfRows);
}
