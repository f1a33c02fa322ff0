/*
 * Holds a script context together with an integer event type. Both are set by the constructor and
 * can be replaced through the setters, so one instance can be reused for another context or type.
 */
package com.melsaro.topaz.scriptrepository;

import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext;

public class ScriptEvent
{
    private ScriptContext _scriptCtx = null;
    /**
     * Starts at -1, but the constructor always overwrites it with the given type.
     */
    private int _eventType = -1 ;

    public ScriptEvent( ScriptContext scriptCtx, int eventType )
    {
        _scriptCtx = scriptCtx;
        _eventType = eventType;
    }

    public int getEventType()
    {
        return _eventType;
    }

    public void setEventType( int eventType )
    {
        _eventType = eventType;
    }

    public ScriptContext getScriptCtx()
    {
        return _scriptCtx;
    }

    public void setScriptCtx( ScriptContext scriptCtx )
    {
        _scriptCtx = scriptCtx;
    }
}
