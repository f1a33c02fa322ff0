/*
 * Wraps a TqlModifiableResult used to record accepted or rejected DFS elements. It keeps a changed
 * flag that is set by every add and reset only by clearChanged; removals and clearResult leave the
 * flag as it is. clearResult swaps in a new empty result rather than emptying the current one.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsResult;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

class DfsResultImpl implements DfsResult
{
    private TqlModifiableResult _modifiableResult;
    /**
     * True once any object or link has been added since construction or the last clearChanged
     * call.
     */
    private boolean _isChanged;

    DfsResultImpl()
    {
        // Starts with its own fresh, empty result.
        this(TqlResultServerFactory.createModifiableResult());
    }

    DfsResultImpl(TqlModifiableResult modifiableResult)
    {
        setModifiableResult(modifiableResult);
        setChanged(false);
    }

    public boolean contains(PatternElementNumber nodeKey, CmdbObjectID objectId)
    {
        return getModifiableResult().contains(nodeKey, objectId);
    }

    public boolean contains(PatternElementNumber linkKey, CmdbLinkID linkId)
    {
        return getModifiableResult().contains(linkKey, linkId);
    }

    public void addObject(PatternElementNumber objectElementNumber, ModelObject object)
    {
        getModifiableResult().addObject(objectElementNumber, object);

        // Adding marks the result changed even when the object was already present.
        setChanged(true);
    }

    public void addLink(PatternElementNumber linkEntryId, ModelLink link)
    {
        getModifiableResult().addLink(linkEntryId, link);

        setChanged(true);
    }

    /**
     * Removals do not set the changed flag.
     */
    public void removeObject(PatternElementNumber objectEntryId, CmdbObjectID objectID)
    {
        getModifiableResult().removeObject(objectEntryId, objectID);
    }

    public void removeLink(PatternElementNumber linkEntryId, CmdbLinkID linkID)
    {
        getModifiableResult().removeLink(linkEntryId, linkID);
    }

    public TqlModifiableResult getResult()
    {
        return getModifiableResult();
    }

    /**
     * The previous result object is not modified, so a reference obtained earlier from getResult
     * keeps its old contents. The changed flag is not reset here.
     */
    public void clearResult()
    {
        setModifiableResult(TqlResultServerFactory.createModifiableResult());
    }

    public boolean isChanged()
    {
        return _isChanged;
    }

    public void clearChanged()
    {
        setChanged(false);
    }

    private void setChanged(boolean changed)
    {
        _isChanged = changed;
    }

    private TqlModifiableResult getModifiableResult()
    {
        return _modifiableResult;
    }

    private void setModifiableResult(TqlModifiableResult modifiableResult)
    {
        if (modifiableResult == null)
        {
            throw new IllegalArgumentException("Result was null.");
        }

        _modifiableResult = modifiableResult;
    }
}
