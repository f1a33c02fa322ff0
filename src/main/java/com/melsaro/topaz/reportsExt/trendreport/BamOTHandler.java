package com.melsaro.topaz.reportsExt.trendreport;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.exceptions.LimitExceededException;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.handlers.HandlerResponse;
import com.melsaro.topaz.site.handlers.RequestHandler;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.tmc.bizobjects.aims.dataobjects.MeasurementDetails;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.GroupNode;
import com.melsaro.topaz.webcore.customreports.ReportDefinitions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;

/**
 * Handler to handle http request from the browser.
 * The handler reads the selected trend filters from the request, builds the samples for them
 * and stores a trend report definition holding these samples in the session.
 * The builder used for each sample is chosen according to the type of the sample's profile.
 *
 */
public class BamOTHandler implements RequestHandler {
    public static final String ACTIVE_FILTERS = "TrendFilters";
    private static final String DELIM = "_";

    private static final Log LOG;

    static {
        LOG = LogFactory.getEasyLog(BamOTHandler.class);
    }

    /**
    * Sets up the handler with configuration information.
    * The current implementation ignores the XML argument.
    *
    * @param httpRequestSection Element containing configuration parameters, can be null.
    * @throws TopazSiteException
    */
    public void init(Element httpRequestSection) throws TopazSiteException {
    }

    /**
     * Handles the request from the browser.
     * The request holds the selected filters, each one of the form
     * profileId_generalId_measurementId[_threshold...].
     * The handler creates the samples and puts a trend report definition holding them in the session.
     *
     * @param request HttpServletRequest containing details about browser request
     * @throws TopazSiteException the request could not be handled.
     * @return HandlerResponse pointing to the page to show after the request is completed.
     */
    public HandlerResponse handleHttpRequest(HttpServletRequest request) throws TopazSiteException {
        ManagementProxy mp = new ManagementProxy(request);
        String[] filters = request.getParameterValues(ACTIVE_FILTERS);
        // With no filters selected, nothing is stored and the same page is still returned.
        if (filters != null) {
            ListSampleGroup list = null;
            list = buildSamplesList(mp, filters);
            ReportDefinitions defs = new ReportDefinitions("trend");
            defs.setOverTimeReport(true);
            defs.setReportTitle("Trend Report");
            SubTrendDefinition subTrend = new SubTrendDefinition();
            subTrend.setPosition(0);
            subTrend.setSamplesList(list);
            defs.addNewSubReport(subTrend);
            // getSession(false) returns null when no session exists, so this line needs a session
            // created earlier.
            request.getSession(false).setAttribute("wizTrendDef", defs);
        }
        HandlerResponse response = new HandlerResponse("/TopazSiteServlet?requestType=navbar&framesetName=displayFrame&autoUpdatePastTime=true&reportName=online_diagnostics_wizard_saved");
        return response;
    }

    private ListSampleGroup buildSamplesList(ManagementProxy mp, String[] filters) throws TopazSiteException{
        ListSampleGroup list = new ListSampleGroup(filters.length);
        AgentInfoFactory builderFactory = AgentInfoFactory.newInstance();
        AgentInfoBuilder builder = null;
        StringTokenizer tokens = null;
        String sProfId, sGeneralId, sMeasId;
        int profType;
        String[] measIds = new String[1];
        try {
            ArrayList profMeas;
            HashMap sisProfSampleMap = new HashMap();
            for (int i=0 ; i < filters.length; i++) {
                // A filter must hold at least three "_"-separated tokens; fewer makes nextToken
                // throw NoSuchElementException, which is not caught here. For example,
                // "12_3_45_80_95" gives profile 12, general id 3, measurement 45 and thresholds 80
                // and 95.
                tokens = new StringTokenizer(filters[i], DELIM);
                sProfId = tokens.nextToken(DELIM);
                sGeneralId = tokens.nextToken(DELIM);
                sMeasId = tokens.nextToken(DELIM);
                // The one-element array is reused on every pass, so the builder call must not keep
                // a reference to it.
                measIds[0] = sMeasId;
                profType = mp.getProfileType(sProfId);
                builder = null;
                // SiteScope profiles are collected per profile and added together at the end
                if (profType == 2) {
                    profMeas = (ArrayList)sisProfSampleMap.get(sProfId);
                    if (profMeas==null) {
                        profMeas = new ArrayList();
                        sisProfSampleMap.put(sProfId, profMeas);
                    }
                    profMeas.add(sMeasId);

                } else if (profType == 1 || profType == 4){
                    // Types 1 and 4 both use the AA transaction builder; any other type adds no
                    // sample.
                    builder = builderFactory.getAgentBuilder(AgentInfoFactory.AGENT_TYPE_AA_TRANSACTION);
                    ((AATransactionInfoBuilder)builder).addGroupBySamples(mp, sProfId, measIds, null, null, sGeneralId, "tp-transaction", list, "avg");
                }
                // Thresholds are attached to the last sample in the list, added in this pass. A
                // filter whose type adds no sample in this pass, such as type 2, gets no
                // thresholds.
                if (builder != null && tokens.hasMoreTokens()) {
                    addThresholds(list, tokens);
                }
            }
            addSiSSamples(sisProfSampleMap, mp, list);
        } catch (LimitExceededException le) {
            LOG.info("BamOTHandler handler - limit exceeded exception occured - added only 20 measures");
        }
        return list;
    }

    private void addThresholds(ListSampleGroup list, StringTokenizer tokens) {
        AbstractSample lastUpdatedSample = list.getSample(list.size()-1);
        // Every remaining token must parse as a double, otherwise NumberFormatException escapes to
        // the request handler.
        double[] tVals = new double[tokens.countTokens()];
        for (int i=0 ; i < tVals.length; i++) {
            tVals[i] = Double.parseDouble(tokens.nextToken());
        }
        lastUpdatedSample.setThresholds(tVals);
    }

    private void addSiSSamples(HashMap sampleMap, ManagementProxy mp, ListSampleGroup list){
        GroupNode group;
        Integer gId;
        String pName;
        MeasurementDetails details;
        AgentInfoBuilder builder = AgentInfoFactory.newInstance().getAgentBuilder(AgentInfoFactory.AGENT_TYPE_SITESCOPE);
        Map measDetails;
        Iterator detailsIt, it;
        ArrayList mIds;
        LOG.info("start adding SiS samples");
        HashMap sisGroups = new HashMap();
        it = sampleMap.keySet().iterator();
        while (it.hasNext()) {
            String pid = (String)it.next();
            // A failure for one profile is logged and skipped, so the other profiles' samples are
            // still added.
            try {
                pName = mp.getProfileName(pid);
                mIds = (ArrayList)sampleMap.get(pid);
                // Measurement ids were collected as strings from the filters; each must parse as
                // an int.
                int[] measIds = new int[mIds.size()];
                for (int i = 0; i < measIds.length; i++) {
                    measIds[i] = Integer.parseInt(mIds.get(i).toString());
                }
                int iPid = Integer.parseInt(pid);
                long time = System.currentTimeMillis();
                measDetails = mp.getSiSMeasurementDetails(iPid, measIds);
                LOG.info("time to get meas details for profile: " + pName + "  is: " + (System.currentTimeMillis() - time));
                detailsIt = measDetails.values().iterator();
                while (detailsIt.hasNext()) {
                    details = (MeasurementDetails)detailsIt.next();
                    gId = new Integer(details.getGroupID());
                    // Groups are cached by group id across all profiles, so each group is fetched
                    // from the proxy only once per call.
                    group = (GroupNode)sisGroups.get(gId);
                    if (group == null) {
                        long gtime = System.currentTimeMillis();
                        group = mp.getAIMSGroupBasic(iPid, gId);
                        LOG.info("time to get group name: " + gId + " is: " + (System.currentTimeMillis()-gtime));
                        sisGroups.put(gId, group);
                    }
                    (((SiteScopeInfoBuilder)builder)).addSample(pName, pid, group, details, "avg",list);
                }
            } catch (Exception e){
                LOG.error("Failed to create measurement for: " + pid, e);
            }
        }
    }
}
