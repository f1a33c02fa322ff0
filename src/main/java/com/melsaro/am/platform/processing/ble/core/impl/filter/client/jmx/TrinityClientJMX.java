/*
 * Exposes management operations around a Trinity context factory published in JNDI under the name
 * "TrinityContextFactory". start binds a new TrinityContextFactoryImpl there and stop unbinds it.
 * The two show operations look that name up, so they only succeed while the factory is bound. Each
 * show operation gets the DASHBOARD context for the given customer, runs one query and renders the
 * outcome as text with HTML line breaks. Every entry point first sets the calling thread's log
 * context to TRINITY, because that context is thread-local and management calls may run on any
 * thread.
 */
package com.melsaro.am.platform.processing.ble.core.impl.filter.client.jmx;

import com.melsaro.am.platform.processing.ble.FilterResultsSet;
import com.melsaro.am.platform.processing.ble.ObjectiveResult;
import com.melsaro.am.platform.processing.ble.ObjectiveResultIterator;
import com.melsaro.am.platform.processing.ble.TrinityContextFactory;
import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.am.platform.processing.ble.TrinityRemoteContext;
import com.melsaro.am.platform.processing.ble.TrinityServiceType;
import com.melsaro.am.platform.processing.ble.calculation.SampleWrapper;
import com.melsaro.am.platform.processing.ble.core.impl.filter.client.TrinityContextFactoryImpl;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.log.LogContextType;
import com.melsaro.am.platform.processing.ble.filtering.ResultIdentifier;
import com.melsaro.am.platform.processing.ble.filtering.helper.BasicFilter;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;

public class TrinityClientJMX implements TrinityClientJMXMBean
{
    /**
     * This only marks the constructing thread. The same call is repeated in each operation for
     * whichever thread invokes it.
     */
    public TrinityClientJMX() {
        BLELogFactory.setThreadLogContext(LogContextType.TRINITY);
    }

    /**
     * Binds a new context factory in JNDI.
     *
     * @throws Exception on any error
     */
    public void start() throws Exception
    {
        BLELogFactory.setThreadLogContext(LogContextType.TRINITY);
        TrinityContextFactoryImpl contextFactory = new TrinityContextFactoryImpl();
        InitialContext context = new InitialContext();
        // JNDI bind fails with NameAlreadyBoundException if the name is already bound, so calling
        // start twice without stop in between throws.
        context.bind("TrinityContextFactory", contextFactory);
    }

    /**
     * Unbinds the context factory from JNDI.
     */
    public void stop() throws Exception
    {
        BLELogFactory.setThreadLogContext(LogContextType.TRINITY);
        InitialContext context = new InitialContext();
        context.unbind("TrinityContextFactory");
    }


    public String showAllNodeObjectivesResult(int customerID, String nodeIDStr) throws Exception
    {
        BLELogFactory.setThreadLogContext(LogContextType.TRINITY);

        try
        {
            InitialContext context = new InitialContext();
            TrinityContextFactory factory = (TrinityContextFactory) context.lookup("TrinityContextFactory");

            // A context is identified by customer plus service type; these diagnostics always
            // query the DASHBOARD service.
            TrinityRemoteContext trinity = factory.getContext(new TrinityContextID(customerID, TrinityServiceType.DASHBOARD));

            List nodes = new ArrayList();
            // The string is parsed back into an object ID, and the filter is applied to this
            // single root node.
            nodes.add(CmdbObjectID.Factory.restoreObjectID(nodeIDStr));

            ResultIdentifier identifier = new ResultIdentifier();

            BasicFilter filter = new BasicFilter();
            // Caps the filter's node limit at 100 for this diagnostic query.
            filter.setMaxNodesLimit(100);


            FilterResultsSet resultsSet = trinity.applyFilter(nodes, identifier, filter);
            ObjectiveResultIterator iter = resultsSet.getResultsIterator();
            StringBuffer ret = new StringBuffer("Received Results: <BR>");
            while (iter.hasNext()) {
                ObjectiveResult result = iter.next();
                CmdbObjectID nodeID = result.getNodeID();
                CmdbObjectID dimID = result.getDimensionID();
                Map results = result.getResultsAsMap();
                // For example, one result adds "Node <nodeID> dim <dimID> :   <map>" followed by
                // "<BR>".
                ret.append("Node " + nodeID + " dim " + dimID + " :   " + results).append("<BR>");
            }
            return ret.toString();
        } catch (Exception exc)
        {
            // Any Exception, including lookup, parsing or filter failures, is returned as its
            // stack trace text instead of being thrown, so the caller always receives a readable
            // string.
            StringWriter swr = new StringWriter();
            PrintWriter pwr = new PrintWriter(swr);
            exc.printStackTrace(pwr);
            pwr.flush();
            pwr.close();
            return swr.getBuffer().toString();
        }
    }


    public String showLastSample(int customerID, String nodeIDStr, String dimensionIDStr) throws Exception {
        BLELogFactory.setThreadLogContext(LogContextType.TRINITY);

        try
        {
            InitialContext context = new InitialContext();
            TrinityContextFactory factory = (TrinityContextFactory) context.lookup("TrinityContextFactory");
            TrinityRemoteContext trinity = factory.getContext(new TrinityContextID(customerID, TrinityServiceType.DASHBOARD));

            CmdbObjectID nodeID = CmdbObjectID.Factory.restoreObjectID(nodeIDStr);
            CmdbObjectID dimensionID = CmdbObjectID.Factory.restoreObjectID(dimensionIDStr);

            Map lastSample = trinity.getRawLastSample(nodeID, dimensionID);
            // A null map means no sample exists for the node and dimension, and this is reported
            // as text rather than an error.
            if (lastSample == null) {
                return "No Last sample recorded.";
            }
            StringBuffer ret = new StringBuffer("Last sample is:<BR><PRE>\n");
            Iterator iter = lastSample.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                // A non-String key causes a ClassCastException, which the catch below returns as a
                // stack trace.
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                // A null value passes a null class to SampleWrapper.getClassName instead of
                // calling getClass on null.
                String valueType = SampleWrapper.getClassName((value == null) ? null : value.getClass());
                // For example, key "cpu" with Integer value 5 appends "'cpu' = '5' (" plus the
                // name SampleWrapper gives Integer.class, then ")".
                ret.append("'").append(key).append("' = '").append(value).append("'").append(" (").append(valueType).append(")\n");
            }
            ret.append("</PRE>");
            return ret.toString();

        } catch (Exception exc)
        {
            StringWriter swr = new StringWriter();
            PrintWriter pwr = new PrintWriter(swr);
            exc.printStackTrace(pwr);
            pwr.flush();
            pwr.close();
            return swr.getBuffer().toString();
        }
    }


}
