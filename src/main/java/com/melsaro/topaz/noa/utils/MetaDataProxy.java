/*
 * Loads the "/dc" metadata tree on first demand and works out, for each sample made by the NOA
 * aggregation producer, which source sample it aggregates from. loadNOAViews fills three static
 * caches in a fixed order: first the view list and the destination-to-source map, then the
 * dependency depths computed from that map. The public getters are synchronized on the class and
 * load while their cache is null, so a failed load leaves them null and a later call tries again.
 * The find helpers walk field references and follow a child field of the same name where one
 * exists.
 */
package com.melsaro.topaz.noa.utils;

import com.melsaro.infra.config.metadata.MDQuery;
import com.melsaro.infra.config.metadata.MDQueryFactory;
import com.melsaro.infra.config.metadata.MDRequest;
import com.melsaro.infra.config.metadata.MDRequestFactory;
import com.melsaro.infra.config.metadata.MDResponse;
import com.melsaro.infra.config.metadata.MetaData;
import com.melsaro.infra.config.metadata.MetaDataFactory;
import com.melsaro.infra.config.metadata.core.MDException;
import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.infra.config.metadata.dc.DCFunction;
import com.melsaro.infra.config.metadata.dc.DCHelper;
import com.melsaro.infra.config.metadata.dc.DCHelperFactory;
import com.melsaro.infra.config.metadata.dc.DCRef;
import com.melsaro.infra.config.metadata.dc.DCSample;
import com.melsaro.infra.config.metadata.dc.DCSampleGroup;
import com.melsaro.infra.config.metadata.dc.DCSampleProducer;
import com.melsaro.infra.config.metadata.tree.MDNodeList;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.security.authentication.AbstractLoginContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MetaDataProxy {

    /**
     * Maps a destination sample name to the name of the sample it aggregates from;
     * proceedSampleType fills it.
     */
    private static HashMap m_aggregationsMap;
    /**
     * Maps a destination sample name to an Integer counting the aggregation levels above its
     * source.
     */
    private static Map m_dependenciesMap;
    /**
     * Holds one MetaDataNOAView per resolved aggregated sample; getMetaDataView searches it in
     * order.
     */
    private static List m_aggregationViews;

    public static Log m_Logger = LogFactory.getEasyLog(MetaDataProxy.class);

    public static synchronized HashMap getAggregationsMap() {
        if (m_aggregationsMap == null) {
            loadNOAViews();
        }
        return m_aggregationsMap;
    }

    public static synchronized Map getDependeciesMap() {
        if (m_dependenciesMap == null) {
            loadNOAViews();
        }
        return m_dependenciesMap;
    }

    /**
     * Returns the first view whose source and destination types match, ignoring case, or null when
     * none match or the load failed.
     */
    public static synchronized MetaDataNOAView getMetaDataView(String source, String destination) {
        MetaDataNOAView ret = null;

        if (m_aggregationViews == null) {
            loadNOAViews();
        }

        if (m_aggregationViews != null) {
            for (int i = 0; i < m_aggregationViews.size(); i++) {
                MetaDataNOAView metaDataNOAView = (MetaDataNOAView) m_aggregationViews.get(i);
                if (metaDataNOAView.getSourceSampleType().equalsIgnoreCase(source) &&
                    metaDataNOAView.getDestinationSampleType().equalsIgnoreCase(destination)) {
                    ret = metaDataNOAView;
                    break;
                }
            }
        }
        return ret;
    }

    protected static synchronized void loadNOAViews() {
        DCHelper metaRoot = loadMetaData();

        // loadMetaData returns null when the query fails or the forest is empty; the caches are
        // then left untouched so a later call can try again.
        if (metaRoot == null) {
            return;
        }

        m_aggregationViews = new ArrayList();
        m_aggregationsMap = new HashMap();

        DCSampleGroup[] sampleGroups = metaRoot.getSampleGroups();

        for (int i = 0; i < sampleGroups.length; i++) {
            DCSample[] samples = sampleGroups[i].getSamples();
            for (int j = 0; j < samples.length; j++) {
                DCSampleProducer producer = samples[j].getProducer();
                if (producer != null &&
                    producer.equals(DCSampleProducer.NOA_AGGR)) {
                    proceedSampleType(sampleGroups[i], samples[j], m_aggregationsMap, m_aggregationViews);
                }
            }
        }

        // Must run after the loop, because the depths are computed only from the finished
        // m_aggregationsMap.
        loadDependenciesMap();

    }

    /**
     * Looks up the source sample only within the destination's own group; if it cannot be
     * resolved, it is logged and the sample is left out of both caches.
     */
    private static void proceedSampleType(DCSampleGroup sampleGroup,
                                          DCSample sample,
                                          HashMap aggregationsMap,
                                          List aggregationViews) {

        MetaDataNOAView _tempMDV = null;

        String aggregationDestination = sample.getName();
        String agrSourceSampleName = findAggregationSourceSample(sample);

        DCSample agrSourceSample = sampleGroup.getSample(agrSourceSampleName);

        if (agrSourceSample == null) {
            m_Logger.error(MessageRepository.getMessage("120503", new Object[] { "sample", sample.getName() }));
        }
        else {
            _tempMDV = new MetaDataNOAView(agrSourceSample, sample);

            aggregationViews.add(_tempMDV);
            // Keyed by destination, so a later sample with the same name replaces the earlier map
            // entry, while the list keeps both views.
            aggregationsMap.put(aggregationDestination, agrSourceSampleName);
        }
    }

    /**
     * Sends a "/dc" query to the metadata service and wraps only the first tree of the returned
     * forest. An empty forest yields null, and so does an MDException or RemoteException, which is
     * logged.
     */
    protected static synchronized DCHelper loadMetaData() {


        MetaData md;
        MDQuery query;
        MDRequest request;
        MDResponse resp;
        MDNodeList nodeList;
        DCHelper helper = null;
        try {
            md = MetaDataFactory.create();

            query = MDQueryFactory.create("/dc");
            request = MDRequestFactory.create(new AbstractLoginContext("Topaz",
                    MetaDataProxy.class.getName()), query);

            resp = md.proceedRequest(request);
            nodeList = resp.getForest();
            if(nodeList.getLength() > 0) {
                helper = DCHelperFactory.create(nodeList.item(0));
            }
        }
        catch(MDException ex) {
            m_Logger.error(MessageRepository.getMessage("120504"),ex);
        }
        catch(RemoteException ex) {
            m_Logger.error(MessageRepository.getMessage("120505"),ex);
        }
        return helper;
    }

    /**
     * Returns the field's own action. If it has one and also has a child of the same name, the
     * child's action, found the same way, is returned instead, even when that is null.
     */
    public static DCFunction findAction(DCField fld) {
        DCFunction function = fld.getAction();

        if (function != null) {
            DCField[] childField = fld.getChildFields();
            //return aggregation function from child
            for (int i = 0; i < childField.length; i++) {
                if (childField[i].getName().equals(fld.getName())) {
                    function = findAction(childField[i]);
                    break;
                }
            }
        }
        return function;
    }

    /**
     * Returns the text after the last '/' of the reference path, so "grp/src/total" gives "total".
     * A path without '/' gives "", and a missing path is logged and also gives "".
     */
    public static  String findAggregationSourceField(DCField fld) {
        String returnValue = "";
        String path = getReferencePath(fld);

        if(path !=null) {
            int delimetePosition = path.lastIndexOf('/');
            if(delimetePosition >= 0) {
                returnValue = path.substring(delimetePosition + 1);
            }
        }else {
            m_Logger.error(MessageRepository.getMessage("120525", new Object[] { "field", fld.getName(), "table",fld.getTableName() }));
        }

        return returnValue;
    }

    /**
     * Uses the first field with a non-empty reference path and returns the segment before its last
     * one, or null if no field has such a path.
     */
    public static String findAggregationSourceSample(DCSample sample) {

        String aggregationSourceName = null;

        //get any of child fields
        DCField[] fields = sample.getFields();

        for(int i=0; i < fields.length; i++) {

            String path = getReferencePath(fields[i]);

            if((path != null) && (path.length() > 0)) {

                int delimeterPosition = path.lastIndexOf("/");
                // For example, "/dc/grp/src/total" becomes "/dc/grp/src" and then "src".
                // "src/total" gives "src" because lastIndexOf returns -1 and substring(0) keeps
                // the whole string. A path with no '/' makes substring(0, -1) throw.
                String aggregationSourcePath = path.substring(0, delimeterPosition);

                delimeterPosition = aggregationSourcePath.lastIndexOf("/");
                aggregationSourceName = aggregationSourcePath.substring(delimeterPosition + 1);
                break;
            }

        }

        return aggregationSourceName;
    }


    /**
     * Starts from the field's own reference path, then lets a same-named child, searched
     * recursively, replace it, even with null.
     */
    private static String getReferencePath(DCField fld) {

        String path = null;
        DCRef ref = fld.getReference();

        if (ref != null) {
            path = ref.getPath();
        }

        DCField[] childField = fld.getChildFields();

        for (int i = 0; i < childField.length; i++) {
            if (childField[i].getName().equals(fld.getName())) {
                path = getReferencePath(childField[i]);
                break;
            }
        }

        return path;
    }

    /**
     * Stores, for each destination, how many aggregation levels lie above its source. With C
     * aggregated from B and B from A, B gets 0 because A is not a destination, and C gets 1.
     */
    protected static void loadDependenciesMap() {
        int dependenciesCount = 0;
        m_dependenciesMap = new HashMap();

        Iterator destinationList = m_aggregationsMap.keySet().iterator();

        while(destinationList.hasNext()) {
            dependenciesCount = 0;
            String destination = (String)destinationList.next();
            String source      = (String)m_aggregationsMap.get(destination);

            // Reuses the depth of a source already counted as a destination: that depth plus one
            // equals what the recursion returns, so HashMap order does not change the result.
            if(m_dependenciesMap.containsKey(source)) {
                dependenciesCount = ((Integer)(m_dependenciesMap.get(source))).intValue() + 1;
                m_dependenciesMap.put(destination, new Integer(dependenciesCount));
            }else {

                dependenciesCount = recursiveDependenciesCounter(source);
                m_dependenciesMap.put(destination, new Integer(dependenciesCount));
            }
        }
    }

    /**
     * Follows the map from source until it reaches a name that is not a destination, counting one
     * per link; the map must contain no cycle, or the recursion never ends.
     */
    private static int recursiveDependenciesCounter(String source) {
        int dependenciesCounter = 0;

        //we have parent for this sample
        if(m_aggregationsMap.containsKey(source)) {
                // recursive search for parent if parent exist
                dependenciesCounter += recursiveDependenciesCounter((String)(m_aggregationsMap.get(source)));
                //add counter for parent
                dependenciesCounter++;
         }//no parent: zero
        return dependenciesCounter;
    }
}
