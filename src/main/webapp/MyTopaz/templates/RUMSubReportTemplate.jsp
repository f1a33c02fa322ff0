<%-- RUMSubReportTemplate: a RUM sub report in a custom report's page: the report form of its type, of
     the switchboard's PrismCustom application, made from the sub report and written into the page. --%>
<%
    {
        com.melsaro.topaz.site.reports.CustomReports.RUMSubReport rum_REPLACE = (com.melsaro.topaz.site.reports.CustomReports.RUMSubReport) sub;
        com.melsaro.topaz.site.prism.custom.RumCustomReport report_REPLACE = (com.melsaro.topaz.site.prism.custom.RumCustomReport)
            com.melsaro.topaz.uiframework.core.Switchboard.getApplication(session, "PrismCustom").getForm(rum_REPLACE.getReportType(), session);
        report_REPLACE.loadFromConfiguration(rum_REPLACE);
        report_REPLACE.generateReport(pageContext);
    }
%>
