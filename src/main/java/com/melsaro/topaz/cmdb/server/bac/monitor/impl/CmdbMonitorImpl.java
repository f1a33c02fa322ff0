/*
 * Combines the sub-monitors into one monitor. The constructor indexes them by name and keeps their
 * names in list order. callMonitor reads one statistics snapshot through the executor and asks
 * every sub-monitor for its described status. calcOverallStatus folds such a name-to-status map
 * into a single status, giving critical monitors precedence.
 */
package com.melsaro.topaz.cmdb.server.bac.monitor.impl;

import com.melsaro.topaz.cmdb.server.bac.monitor.SubMonitor;
import com.melsaro.topaz.cmdb.server.monitor.CmdbMonitorStatistics;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.OperationExecutor;
import com.melsaro.topaz.cmdb.shared.monitor.operation.query.impl.MonitorQueryReadStatistics;
import com.melsaro.topaz.util.msam.BacMsamMonitor;
import com.melsaro.topaz.util.msam.MsamDescribedStatus;
import com.melsaro.topaz.util.msam.MsamStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class CmdbMonitorImpl implements BacMsamMonitor {

    private String _monitorName;

    /**
     * Sub-monitor names in the order given to the constructor; callMonitor evaluates in this
     * order.
     */
    private List _detailNames;

    private Map _subMonitors;

    private OperationExecutor _operationExecuter;

    CmdbMonitorImpl(OperationExecutor executer, List subMonitors) {
        setMonitorName("CMDB Monitor");
        initSubMonitorsMap(subMonitors);
        setOperationExecuter(executer);
    }

    /**
     * With duplicate names, the list keeps both entries but the map keeps only the later monitor,
     * so callMonitor would evaluate that monitor twice under one key.
     */
    private void initSubMonitorsMap(List subMonitors) {
        List monitorsName = new ArrayList();
        setSubMonitors(new HashMap());
        for (int i = 0; i < subMonitors.size(); i++) {
            monitorsName.add(((SubMonitor) subMonitors.get(i)).getSubMonitorName());
            getSubMonitors().put(((SubMonitor) subMonitors.get(i)).getSubMonitorName(), subMonitors.get(i));
        }
        setDetailNames(monitorsName);
    }

    private String getMonitorName() {
        return _monitorName;
    }

    private void setMonitorName(String monitorName) {
        _monitorName = monitorName;
    }

    private void setDetailNames(List detailNames) {
        _detailNames = detailNames;
    }

    private Map getSubMonitors() {
        return _subMonitors;
    }

    private void setSubMonitors(Map subMonitors) {
        _subMonitors = subMonitors;
    }

    public String getName() {
        return getMonitorName();
    }

    /**
     * Returns the stored list itself, so changes a caller makes alter what callMonitor evaluates.
     */
    public List getDetailNames() {
        return _detailNames;
    }

    public OperationExecutor getOperationExecuter() {
        return _operationExecuter;
    }

    public void setOperationExecuter(OperationExecutor operationExecuter) {
        _operationExecuter = operationExecuter;
    }

    /**
     * Keys must be names registered here, as callMonitor produces them; an empty map yields null.
     * The first entry seeds the result. After that, a critical non-GOOD status replaces it even if
     * not worse, and otherwise only a worse status does. Example: Performance ERROR visited before
     * Availability N_A ends as N_A; in the other order worseThan decides instead, so the map's key
     * order takes part in the outcome.
     */
    public MsamStatus calcOverallStatus(Map subMonitorsStatus) {
        MsamStatus finalStatus = null;
        Iterator subMonitorsIt = subMonitorsStatus.keySet().iterator();
        while (subMonitorsIt.hasNext()) {
            String curMonitorName = (String) subMonitorsIt.next();
            MsamStatus curMonitorStatus = ((MsamDescribedStatus) subMonitorsStatus.get(curMonitorName)).getStatus();
            SubMonitor curMonitor = (SubMonitor) getSubMonitors().get(curMonitorName);
            if (finalStatus == null) {
                finalStatus = curMonitorStatus;
            } else if (curMonitor.isCritical() && !curMonitorStatus.equals(MsamStatus.GOOD)) {
                finalStatus = curMonitorStatus;
            } else if (curMonitorStatus.worseThan(finalStatus)) {
                finalStatus = curMonitorStatus;
            }
        }
        return finalStatus;
    }

    public Map callMonitor() {
        // The statistics are read once, and the same object is passed to every sub-monitor.
        MonitorQueryReadStatistics reader = new MonitorQueryReadStatistics();
        getOperationExecuter().executeOperation(reader);

        CmdbMonitorStatistics stat = reader.getStatistics();

        Map statuses = new HashMap();
        for (int i = 0; i < getDetailNames().size(); i++) {
            String curMonitorName = (String) getDetailNames().get(i);
            MsamDescribedStatus curMonitorStatus = ((SubMonitor) getSubMonitors().get(curMonitorName)).getMonitorStatus(stat);
            statuses.put(curMonitorName, curMonitorStatus);
        }
        return statuses;
    }
}
