package com.melsaro.am.platform.processing.ble.core.impl.filter;

import com.melsaro.am.platform.processing.ble.FilterResultsSet;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.CoreDimension;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.CoreObjective;
import com.melsaro.am.platform.processing.ble.core.impl.cmdb.ClassModelConstants;
import com.melsaro.am.platform.processing.ble.filtering.NodeResults;
import com.melsaro.am.platform.processing.ble.filtering.ResultIdentifier;
import com.melsaro.infra.utils.time.MTimeManager;
import com.melsaro.infra.utils.time.MTimeUtils;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.Iterator;
import java.util.Map;

/**
 * Collects filter results node by node into one result set, and stops adding nodes once the count
 * of distinct nodes passes the effective quota. Nodes are counted by change of ID between calls,
 * so all results of a node must arrive in one addAll call or in adjacent ones.
 */
public class ResultsSetChooserImpl implements ResultsSetChooser, ClassModelConstants {

    private final BLECustomerContext _context;
    private final ResultIdentifier _identifier;
    private final FilterResultsSetImpl _resultSet;
    private CmdbObjectID _currentNode;
    private boolean _quotaExceeded;
    /**
     * A negative quota means no limit. This holds for all three quota fields.
     */
    private int _systemQuota = -1;
    private int _filterQuota = -1;
    private int _actualQuota = -1;
    private int _currentSize;

    public ResultsSetChooserImpl(BLECustomerContext context, ResultIdentifier identifier) {

        _context = context;
        _identifier = identifier;
        // The result set is stamped with the current time in milliseconds, converted from seconds.
        _resultSet = new FilterResultsSetImpl(MTimeUtils.secondsToMillis(MTimeManager.getEasyTime()));
    }

    /**
     * Build and append a new filter result
     * 
     * @param nodeID node CI id
     * @param dimID dimension CI id
     * @param objID objective CI id
     */
    private void chooseResult(CmdbObjectID nodeID, CmdbObjectID dimID, CmdbObjectID objID) {

        if (nodeID == null) {
            throw new IllegalArgumentException("nodeID could not be null");
        }

        CoreNode node = _context.getModel().getNode(nodeID);

        String nodeKey1 = _identifier.getNodeKey1();
        String nodeKey2 = _identifier.getNodeKey2();
        Object nv1 = nodeKey1 != null ? node.getProperty(nodeKey1) : null;
        Object nv2 = nodeKey2 != null ? node.getProperty(nodeKey2) : null;

        CoreDimension dim = node.getDimension(dimID);

        Object dv1 = null;
        String dimKey1 = _identifier.getDimKey1();
        if (dimKey1 != null) {
            // The keys "type" and "rule" are reserved: they read the dimension type and rule ID
            // rather than a property. A null key leaves the value null.
            if ("type".equals(dimKey1)) {
                dv1 = dim.getDimensionType();
            } else if ("rule".equals(dimKey1)) {
                dv1 = dim.getRuleID();
            } else {
                dv1 = dim.getProperty(dimKey1);
            }
        }

        Object dv2 = null;
        String dimKey2 = _identifier.getDimKey2();
        if (dimKey2 != null) {
            if ("type".equals(dimKey2)) {
                dv2 = dim.getDimensionType();
            } else if ("rule".equals(dimKey2)) {
                dv2 = dim.getRuleID();
            } else {
                dv2 = dim.getProperty(dimKey2);
            }
        }

        String ruleParameterKey = _identifier.getRuleParameterKey();
        Object ruleParameter = ruleParameterKey != null ? dim.getRuleSlice().getInputParameter(ruleParameterKey) : null;

        CoreObjective obj = dim.getObjective(objID);

        String objKey = _identifier.getObjKey();
        Object ov = objKey != null ? obj.getTemplate().getProperty(objKey) : null;

        Map result = obj.getResultMap();

        _resultSet.setResult(nodeID, dimID, objID, nv1, nv2, dv1, dv2, ruleParameter, ov, result);
    }

    /**
     * Helper method.
     * 
     * @param nodeID node CI id
     */
    private void calculateSize(CmdbObjectID nodeID) {

        // Example: the node sequence A, A, B, A gives sizes 1, 1, 2, 3. A node that reappears
        // after another node is counted again.
        if (_currentNode == null) {  // first node
            _currentSize = 1;
        } else if (!_currentNode.equals(nodeID)) {  // new node
            _currentSize++;
        }
        _currentNode = nodeID;

        // The flag is never cleared. With a quota of 2, the third distinct node sets it, and every
        // later call is dropped. A quota of 0 drops even the first node.
        if (_actualQuota >= 0 && _currentSize > _actualQuota) {
            _quotaExceeded = true;
        }
    }

    private void calculateQuota() {

        // Unset limits are ignored, and the smaller set limit wins. System 100 and filter 20 give
        // 20. System -1 and filter 20 give 20. Both at -1 give -1, which means unlimited.
        if (_systemQuota < 0) {
            _actualQuota = _filterQuota;
        } else {
            if (_filterQuota < 0) {
                _actualQuota = _systemQuota;
            } else {
                _actualQuota = Math.min(_systemQuota, _filterQuota);
            }
        }
    }

    /**
     * Set system server quota for node count. Never select more than systemQuota nodes, even if didn't meet filter quota condition.
     * 
     * @param quota systemQuota number of nodes
     */
    public void setSystemQuota(int quota) {
        _systemQuota = quota;
        calculateQuota();
    }

    /**
     * Set maximum number of nodes to select. If more nodes with filter quota matching properties exist, choose the minimal number from
     * maxNodesLimit and systemQuota
     * 
     * @param maxNodesLimit required quota for selected nodes count
     */
    public void setFilterLimit(int maxNodesLimit) {
        _filterQuota = maxNodesLimit;
        calculateQuota();
    }

    /**
     * Is quota exceeded
     * 
     * @return true iff quota exceeded
     */
    public boolean isQuotaExceeded() {
        return _quotaExceeded;
    }

    /**
     * Get resulting result set
     * 
     * @return result set
     */
    public FilterResultsSet getResultSet() {
        return _resultSet;
    }

    /**
     * Total number of clusters filter selected so far
     * 
     * @return result size, number of slots in the result set
     */
    public int getResultSize() {
        return _resultSet.getSlotsCount();
    }

    /**
     * Put all results of the given node into the resulting set, unless the node count has exceeded the quota.
     * 
     * @param nodeResults results of the node
     * @param nodeID node CI id
     */
    public void addAll(NodeResults nodeResults, CmdbObjectID nodeID) {

        // The size is counted before the check, so the node that crosses the quota is itself
        // excluded.
        calculateSize(nodeID);

        if (_quotaExceeded) {
            return;
        }

        Iterator iter = nodeResults.getEntries();
        while (iter.hasNext()) {
            NodeResults.Entry entry = (NodeResults.Entry) iter.next();
            chooseResult(nodeID, entry.getDimension(), entry.getObjective());
        }

    }

}
