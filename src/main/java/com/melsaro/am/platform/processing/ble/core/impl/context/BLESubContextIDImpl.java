/*
 * Value object that identifies a sub context by its parent context ID, a CMDB object ID and a task
 * number, usable as a hash key because equals and hashCode cover all three fields.
 */
package com.melsaro.am.platform.processing.ble.core.impl.context;

import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.am.platform.processing.ble.core.BLESubContextID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

/**
 * Identifies a sub context by its context ID, CMDB object ID and task ID.
 *
 */
public class BLESubContextIDImpl implements BLESubContextID {
    private TrinityContextID _ctxID;
    private final CmdbObjectID _subID;
    private final int _taskID;


    public BLESubContextIDImpl(TrinityContextID ctxID, CmdbObjectID subID, int taskID) {
        _ctxID = ctxID;
        _subID = subID;
        _taskID = taskID;
    }


    /**
     * Uses task 0, so an ID built here equals a three-argument ID only when that one also has task
     * 0.
     */
    public BLESubContextIDImpl(TrinityContextID ctxID, CmdbObjectID subID) {
        this(ctxID, subID, 0);
    }


    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BLESubContextIDImpl)) return false;

        final BLESubContextIDImpl bleSubContextID = (BLESubContextIDImpl) o;

        // Fields are dereferenced without null checks, so the context and object IDs must be
        // non-null for equals and hashCode to work.
        if (!_subID.equals(bleSubContextID._subID)) return false;
        if (!_ctxID.equals(bleSubContextID._ctxID)) return false;
        if (_taskID != bleSubContextID._taskID) return false;

        return true;
    }


    public int hashCode() {
        int result;
        result = _ctxID.hashCode();
        // Combines the three fields with multiplier 29; for example, context hash 1, object hash 2
        // and task 3 give (1*29+2)*29+3 = 902.
        result = 29 * result + _subID.hashCode();
        result = 29 * result + _taskID;
        return result;
    }


    public TrinityContextID getContextID() {
        return _ctxID;
    }


    public CmdbObjectID getCMDBObjectID() {
        return _subID;
    }


    public int getTaskID() {
        return _taskID;
    }


    public String toString() {
        // Renders the context ID, then the object ID and task ID in brackets, for example ctx
        // [obj][3].
        return new StringBuffer().append(_ctxID).append(" [").append(_subID).append("][").append(_taskID).append("]").toString();
    }
}
