/*
 * Gives calculation rules read access to the customer model and to the current calculation window.
 * The node calculator writes the times and the freshness flag before each cycle, and rules read
 * them back through the getters. Node lookups go to the context's model on every call, so they
 * reflect the model's current contents.
 */
package com.melsaro.am.platform.processing.ble.core.impl.calculator;

import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.am.platform.processing.ble.calculation.RuleNode;
import com.melsaro.am.platform.processing.ble.calculation.RuleSpecialNode;
import com.melsaro.am.platform.processing.ble.calculation.RuleTrinityModelAccess;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.CoreSpecialNode;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public class RuleTrinityModelAccessImpl implements RuleTrinityModelAccess {
    private final BLECustomerContext _context;
    /**
     * The base time passed to setTime, returned by getCurrentTime.
     */
    private long _time;
    private long _dataStartTime;
    private long _dataEndTime;
    private boolean _freshRepository;

    public RuleTrinityModelAccessImpl(BLECustomerContext context) {
        _context = context;
    }

    public void setTime(long currentTime, long dataStartTime, long dataEndTime) {
        _time = currentTime;
        _dataStartTime = dataStartTime;
        _dataEndTime = dataEndTime;
    }

    public RuleSpecialNode getSpecialNode(CmdbObjectID nodeID) {
        RuleSpecialNode retVal = null;
        // A missing special node produces a null result, with a warning logged when warnings are
        // enabled.
        CoreSpecialNode specialNode = _context.getModel().getSpecialNode(nodeID);
        if (specialNode != null) {
            retVal = specialNode.getRuleSpecialNodeSlice();
        }
        else if (_log.isWarnEnabled()) {
            _log.warn("Special Node was not found in the model. CmdbID: " + nodeID + " context " + _context);
        }

        return retVal;
    }

    public long getCurrentTime() {
        return _time;
    }

    public RuleNode getNode(CmdbObjectID nodeID) {
        // Looked up in the model on each call, with no caching.
        return _context.getModel().getNode(nodeID).getRuleNodeSlice();
    }

    public long getDataStartTime() {
        return _dataStartTime;
    }

    public long getDataEndTime() {
        return _dataEndTime;
    }

    /**
     * True only when the last version given to the calculator was higher than the one before it.
     */
    public boolean freshRepository() {
        return _freshRepository;
    }

    public TrinityContextID getID() {
        return _context.getID();
    }

    public void setFreshRepository(boolean freshRepository) {
        _freshRepository = freshRepository;
    }

    private static Log _log = BLELogFactory.getLog(RuleTrinityModelAccessImpl.class);
}
