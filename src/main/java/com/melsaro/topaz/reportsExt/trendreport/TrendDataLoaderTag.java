/*
 * A JSP tag that loads trend measurement data and builds the trend line charts from it. In normal
 * rendering it queries data for every sample of the trend definition over the report window, and
 * over an optional comparison window, then wraps both result sets in a building block and stores
 * that block in the session cache. In printer-friendly or email mode it takes the cached block
 * instead of querying. It registers the block for export, publishes it as page attributes and
 * builds the graphs that getGraph and getComparisonGraph return. setTrendDef and setReportSettings
 * must be called before doStartTag, which reads both.
 */
package com.melsaro.topaz.reportsExt.trendreport;

import com.jinsight.jetchart.XYLineSerie;
import com.melsaro.infra.openapi.utils.OAPIData;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.appcore.expression.ExpressionTree;
import com.melsaro.topaz.appcore.gdata.GDataUtils;
import com.melsaro.topaz.charts.helpers.XYGraphHelper;
import com.melsaro.topaz.charts.wrappers.GraphFactory;
import com.melsaro.topaz.charts.wrappers.GraphWrapper;
import com.melsaro.topaz.charts.wrappers.SerieFactory;
import com.melsaro.topaz.charts.wrappers.SerieWrapper;
import com.melsaro.topaz.charts.wrappers.XYGraphPoint;
import com.melsaro.topaz.reportsExt.Globals;
import com.melsaro.topaz.reportsExt.gde.GDEProxy;
import com.melsaro.topaz.reportsExt.gde.MeasurementMetaData;
import com.melsaro.topaz.reportsExt.trendreport.data.TrendMultiDataBuildingBlock;
import com.melsaro.topaz.reportsExt.trendreport.data.TrendSampleDataWrapper;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlocksManager;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.reports.ReportSettings;
import com.melsaro.topaz.site.reports.Step;
import com.melsaro.topaz.site.utils.ReportCache;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.topaz.webinfra.utils.LocalTopazDateFormat;
import com.melsaro.topaz.webinfra.widgets.tooltip.StaticTipCell;
import com.melsaro.topaz.webinfra.widgets.tooltip.TimeTipCell;
import com.melsaro.topaz.webinfra.widgets.tooltip.Tooltip;

import java.awt.Color;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag loads the trend data and builds the trend charts.
 */
public class TrendDataLoaderTag extends TagSupport {
    protected static final Log LOG =
        LogFactory.getEasyLog(TrendDataLoaderTag.class);

    /**
     * Supplies the sample list and the optional comparison calendar; doStartTag uses it without a
     * null check.
     */
    private SubTrendDefinition m_trendDef;
    private ReportSettings m_reportSettings;
    /**
     * Assigned only after the block has been registered and published, so it is left unchanged if
     * processing fails earlier.
     */
    private TrendMultiDataBuildingBlock m_trendBB;
    /**
     * Both graph fields are reset to null on every chart build and stay null when their data set
     * is empty.
     */
    private GraphWrapper m_graphWrapper;
    private GraphWrapper m_compGraphWrapper;

    /**
     * Step length above which the chart axis uses the coarser date format, 3*60*60*1000 =
     * 10,800,000 ms.
     */
    private static final long THREE_HOURS_MILLI = 3 * 60 * 60 * 1000;

    public void setTrendDef(SubTrendDefinition trendDef) {
        m_trendDef = trendDef;
    }

    public SubTrendDefinition getTrendDef() {
        return m_trendDef;
    }

    public void setReportSettings(ReportSettings reportSettings) {
        m_reportSettings = reportSettings;
    }

    public TrendMultiDataBuildingBlock getTrendDataBB() {
        return m_trendBB;
    }

    public int doStartTag() throws JspException {

        ReportSettings navbarTime = m_reportSettings;
        // Computed outside the try block, so exceptions raised while deriving the comparison
        // window are not caught by the handler below.
        ReportSettings comparisonTime =
            getComparisonSetting(navbarTime,m_trendDef);
        try {
            HttpServletRequest request =
                (HttpServletRequest)pageContext.getRequest();
            // Passing false means no session is created here.
            HttpSession session = request.getSession(false);

            ManagementProxy mp = new ManagementProxy(request);
            UserSettings us = mp.getUserSettings();
            TrendMultiDataBuildingBlock tmm;
            // Only interactive rendering queries the data source; print and email modes reuse the
            // block stored in the session, so those pages show the same numbers.
            if (!TopazSiteUtilLib.isPrinterFriendly(request) &&
                !TopazSiteUtilLib.isEmailMode(request)) {

                ListSampleGroup samples = m_trendDef.getSamplesList();
                String custName = mp.getActiveCustomerName();
                ArrayList dataResults =
                    execute(samples,navbarTime,false,us,custName);

                TrendSampleDataWrapper[] results =
                    new TrendSampleDataWrapper[dataResults.size()];
                dataResults.toArray(results);
                TrendSampleDataWrapper[] compResults = null;
                if (comparisonTime != null) {
                    dataResults =
                        execute(samples,comparisonTime,true,us,custName);

                    compResults =
                        new TrendSampleDataWrapper[dataResults.size()];
                    dataResults.toArray(compResults);
                }

                tmm = new TrendMultiDataBuildingBlock(results,compResults);
                // Auto-scaling runs once, before caching; the cached-block branch does not run it
                // again.
                tmm.calcAutoScale();

                ReportCache.store(session,tmm);
            }
            else {
                tmm = (TrendMultiDataBuildingBlock)ReportCache.retrieve(session);
            }
            TopazSiteReportBuildingBlocksManager bmanager =
                TopazSiteReportBuildingBlocksManager.getInstance();

            // The building block is registered with a timeout, and the returned key is published
            // as a one-element array in both page and request scope under "excelKeys".
            long bbKey =
                bmanager.addNewTopazSiteReportBuildingBlock(tmm,TopazSiteReportBuildingBlocksManager.getBBTimeout());
            pageContext.setAttribute("trendTmm",tmm);
            long[] excelKeys = {bbKey};
            pageContext.setAttribute("excelKeys",excelKeys);
            request.setAttribute("excelKeys",excelKeys);
            m_trendBB = tmm;

            // Runs after the block is cached and registered, so a failure while charting still
            // leaves the data available; that exception is logged by the catch below.
            executeChart(tmm,navbarTime,comparisonTime,us);

        }
        catch (Exception ex) {
            // Every exception in this block is only logged, and the body is still included,
            // possibly with null graphs.
            LOG.error("failed in processig trend data",ex);
        }

        return EVAL_BODY_INCLUDE;
    }

    /**
     * Queries each sample in turn; a sample whose query throws is logged and skipped, so the
     * result list can be shorter than the sample list.
     */
    private ArrayList execute(ListSampleGroup samples,ReportSettings repSet,
        boolean isComparison,UserSettings us,String customerName) {
        // run on selected samples
        int length = samples.size();
        ArrayList resultArray = new ArrayList(length);
        for (int i = 0;i < length;i++) {

            try {
                AbstractSample sample = samples.getSample(i);

                TrendSampleDataWrapper sampleData =
                    loadSampleData(sample,repSet,us,customerName);
                if (sampleData != null) {

                    // Keeps the sample's position in the definition, because skipped samples shift
                    // the positions in the result list.
                    sampleData.setSampleIndex(i);
                    sampleData.setComparison(isComparison);
                    resultArray.add(sampleData);
                }
            }
            catch (Exception e) {
                LOG.error("failed to get trend measurement data",e);
            }
        }
        return resultArray;
    }

    /**
     * Builds a window of the same length as the navbar window that starts at the comparison
     * calendar's time; for example, a 6-hour navbar window and a comparison time T give T to T+6h.
     * Every other setting, including the step, comes from the cloned navbar settings. Returns null
     * when no comparison is defined.
     */
    private ReportSettings getComparisonSetting(ReportSettings navbarTime,
        SubTrendDefinition trendDef) {
        Calendar comparisonCal = trendDef.getComparisonSettings();

        if (comparisonCal == null)
            return null;
        // for extracting StartTime
        ReportSettings repset = (ReportSettings)navbarTime.clone();

        // set start and end time according to comparisonCal
        long startEndDiff =
            repset.getEndTime().getTime() - repset.getStartTime().getTime();
        Date startTime = new Date(comparisonCal.getTime().getTime());
        Date endTime = new Date(startTime.getTime() + startEndDiff);

        repset.setStartTime(startTime);
        repset.setEndTime(endTime);
        return repset;
    }

    /**
     * Converts the window to seconds shifted into the user's time zone, picks raw or old-aggregate
     * data sources, and runs a single measurement query for one sample.
     */
    private TrendSampleDataWrapper loadSampleData(AbstractSample sample,
        ReportSettings repSet,UserSettings us,String customerName)
        throws Exception {

        String monitor = sample.getGDEAgentName();
        TimeZone tz = us.getUserTimeZone();

        long start = calcStartTimeSeconds(repSet,tz);

        long end = calcEndTimeSeconds(repSet,tz);

        Step step = repSet.getStep();
        int stepType =
            GDataUtils.convertStepType(step.getUnit().getUnitName());

        // Whole-hour offset at the window start, truncated by integer division: UTC+5:30 gives
        // 19,800,000 / 3,600,000 = 5.
        int offset = tz.getOffset(start * 1000) / (1000 * 60 * 60);

        // take updated profile name from session
        sample.updateProfileName((HttpServletRequest)pageContext
            .getRequest());

        // Runs after the profile name has been refreshed, because the check reads the sample's
        // profile.
        String oldAggregationType =
            checkOldAggregationType(monitor,sample,repSet,step);

        MeasurementMetaData[] measurs = null;
        ExpressionTree[] filters = new ExpressionTree[1];
        // For old-aggregate data both the monitor name and the measurement set are replaced, and
        // only text filters are carried over; the customer name is used only on the raw path.
        if (oldAggregationType != null) {
            // use view on aggregate data.
            TopazDataSample tSample = (TopazDataSample)sample;

            // replace monitor id
            monitor = tSample.getAggMonitorGDEName(oldAggregationType);

            // overtake only text filters (measurements are depended on new
            // monitor)
            filters[0] = tSample.createFiltersAggTree();

            measurs = tSample.createMeasurementsAggView();
        }
        else {
            filters[0] = sample.createFiltersTree(customerName);
            measurs = sample.createMeasurementsView();
        }

        // The upper bound passed is one second before the computed end.
        OAPIData genData =
            GDEProxy.getMeasurementsData(monitor,filters,measurs,start,
                end - 1,stepType,step.getAmountOfUnits(),offset);

        TrendSampleDataWrapper result =
            new TrendSampleDataWrapper(sample,genData);
        // Receives null when raw data was used.
        result.setUseAggData(oldAggregationType);
        return result;
    }

    /*
     * mainly used to extract the old aggregates from the profile;
     */
    private String checkOldAggregationType(String monitor,
        AbstractSample sample,ReportSettings repSet,Step step) {

        // should start with trans_t or ss_t
        if (!monitor.equals("trans_t") && !monitor.equals("ss_t")) {
            // Only the two named monitors can have old aggregates; any other monitor uses raw
            // data.
            return null;
        }

        // should be old aggregated
        if (!sample.getCounter().isOldAggregate()) {
            return null;
        }

        // extractAggregateData which aggregate to use;
        int profileId = -1;
        // The cast and the integer parse are outside the try, so their exceptions propagate to
        // execute, which logs and skips the sample.
        TopazDataSample tSamp = (TopazDataSample)sample;
        profileId = Integer.parseInt(tSamp.getProfile().getValId());

        try {
            String aggType =
                GDEProxy.calcOldAggregationType(profileId,
                    tSamp.getOldDEMonitorType(),repSet.getStartTime(),
                    repSet.getEndTime(),step);

            // The "Raw Data" answer is mapped to null, as is any failure in the lookup below.
            if (!aggType.equals("Raw Data")) {
                return aggType;
            }
        }
        catch (Throwable e) {
            LOG.error("failed getting aggregate data info, using raw data",e);
        }

        return null;
    }

    GraphWrapper getGraph() {
        return m_graphWrapper;
    }

    GraphWrapper getComparisonGraph() {
        return m_compGraphWrapper;
    }

    private void executeChart(TrendMultiDataBuildingBlock tmm,
        ReportSettings navbarTime,ReportSettings comparisonTime,UserSettings us)
        throws Exception {
        GraphWrapper graph = null;
        m_graphWrapper = null;
        m_compGraphWrapper = null;
        // The primary graph is built only when the block holds primary data.
        if (!tmm.isDataEmpty()) {
            graph = initGraph(tmm.getDatas(),navbarTime,us);
            bindGraphData(graph,tmm.getDatas(),us);
            m_graphWrapper = graph;
        }

        // The comparison graph is built only when a comparison window exists and it returned data.
        // Otherwise m_compGraphWrapper stays null.
        if (comparisonTime != null) {
            if (!tmm.isComparisonDataEmpty()) {
                graph =
                    initGraph(tmm.getComparisonDatas(),comparisonTime,us);
                bindGraphData(graph,tmm.getComparisonDatas(),us);
                m_compGraphWrapper = graph;
            }
        }
    }

    /**
     * Builds one XY line series per result, in result order. Each sample's tooltip gets a time
     * cell and a cell that shows the scale factor, and the y values are divided by that factor.
     */
    private void bindGraphData(GraphWrapper gw,
        TrendSampleDataWrapper[] results,UserSettings us) throws Exception {
        SerieWrapper[] wrapers = new SerieWrapper[results.length];
        String scalePrefix =
            new StringBuffer().append(
                Globals.REPORTS_RESOURCES.getString("trend.tip.scale.prefix"))
                .append(" ").toString();
        String timeTitle =
            Globals.REPORTS_RESOURCES.getString("trend.time.title");

        DateFormat tipTimeFormat =
            LocalTopazDateFormat.getTopazDateFormatObject(us
                .getUserLocale(),us.getUserTimeZone(),
                DateFormat.LONG);

        for (int i = 0;i < results.length;i++) {
            AbstractSample samp = results[i].getSample();
            OAPIData data = results[i].getData();

            Tooltip tip = samp.getTooltip();
            float scaleFactor = results[i].getScaleFactor();

            tip.addTipCellBinder(new TimeTipCell("Time",timeTitle,
                tipTimeFormat,true));

            tip.addTipCellBinder(new StaticTipCell(new StringBuffer().append(
                scalePrefix).append(scaleFactor).toString()));

            XYGraphPoint[] points =
                XYGraphHelper.buildTimePoints(data,"Time","resultValue",tip,
                    null);

            scalePoints(scaleFactor,points);

            SerieWrapper serie =
                SerieFactory.createSerie(SerieFactory.SerieTypeEnum.XY_LINE);
            serie.setSeriePoints(points);

            XYLineSerie s = (XYLineSerie)serie.getSerie();

            Color c = getColor(samp.getColor());
            s.setColor(c);
            s.setMarksColor(c);
            s.setMarksEnabled(true);
            // Comparison series get a different mark style from primary series, so the two can be
            // told apart on the chart.
            if (results[i].isComparison()) {
                s.setMarksStyle(0);
            }
            else {
                s.setMarksStyle(6);
            }

            wrapers[i] = serie;
        }
        gw.setSeries(wrapers);
    }

    /**
     * Divides each y value by the factor in place; a factor of 10 turns 250 into 25. A factor of
     * exactly 1 leaves the points untouched.
     */
    private void scalePoints(float scaleFactor, XYGraphPoint[] points) {
        if (scaleFactor == 1)
            return;

        for (int i = 0;i < points.length;i++) {
            double yVal = points[i].getYvalue();
            points[i].setyValue(yVal / scaleFactor);
        }

    }

    // parses an "RRGGBB" hex string
    private Color getColor(String color) {
        // Requires at least six hex digits with no leading "#"; "FF8000" gives 255, 128, 0, and
        // shorter input throws StringIndexOutOfBoundsException.
        int r = Integer.parseInt(color.substring(0,2),16);
        int g = Integer.parseInt(color.substring(2,4),16);
        int b = Integer.parseInt(color.substring(4,6),16);
        return new Color(r,g,b);

    }

    /**
     * The x axis starts at the first virtual bucket of the first result, in seconds, and falls
     * back to the computed start when there are no results. The end always comes from the report
     * window.
     */
    private GraphWrapper initGraph(TrendSampleDataWrapper[] data,
        ReportSettings repSet,UserSettings us) throws Exception {
        long stepMs = repSet.getStep().getStepInMs();
        long endTime = calcEndTimeSeconds(repSet,us.getUserTimeZone());
        long startTime = 0;
        if (data.length == 0) {
            startTime =
                calcStartTimeSeconds(repSet,us.getUserTimeZone());
        }
        else {
            startTime =
                new Double(data[0].getData().getFirstVirtBucketStart())
                    .longValue();
        }

        GraphWrapper gw =
            GraphFactory.createGraph(GraphFactory.GraphTypeEnum.XY_GRAPH);
        TimeZone tz = us.getUserTimeZone();
        DateFormat df;
        // Steps longer than three hours use date format style 1 on the axis, and shorter steps use
        // style 4.
        if (stepMs > THREE_HOURS_MILLI) {
            df =
                LocalTopazDateFormat.getTopazDateFormatForChart(us
                    .getUserLocale(),tz,1);
        }
        else {
            df =
                LocalTopazDateFormat.getTopazDateFormatForChart(us
                    .getUserLocale(),tz,4);
        }
        // The helper expects milliseconds, so the second values are multiplied by 1000.
        XYGraphHelper.createTimeSeries(gw,startTime * 1000,endTime * 1000,
            stepMs,df);

        return gw;
    }

    private long calcStartTimeSeconds(ReportSettings repSet,
        TimeZone tz) {

        return getStartDateForUserTimeZone(repSet.getStartTime(),tz)
            .getTime() / 1000;
    }

    /**
     * Applies the shift measured at the start time to the end time, so the window length stays the
     * same even if the time zone's offset changes inside the window.
     */
    private long calcEndTimeSeconds(ReportSettings repSet,TimeZone tz) {

        long start = repSet.getStartTime().getTime() / 1000;
        long realStart =
            getStartDateForUserTimeZone(repSet.getStartTime(),tz)
                .getTime() / 1000;
        // For example, with a UTC default zone and a user zone of UTC+2, realStart is 7200 seconds
        // earlier than start, so the end also moves back by 7200.
        long diff = start - realStart;

        long end = repSet.getEndTime().getTime() / 1000;
        return end - diff;
    }

    // reinterprets the wall-clock time of shiftedTime in the given time zone
    public Date getStartDateForUserTimeZone(Date shiftedTime,TimeZone tz) {

        Date absDate = null;
        try {
            SimpleDateFormat dateFormat =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateStr = dateFormat.format(shiftedTime);
            dateFormat.setTimeZone(tz);

            absDate = dateFormat.parse(dateStr);
        }
        catch (ParseException e) {
            LOG.error("should never happen",e);
        }

        return absDate;
    }

}
