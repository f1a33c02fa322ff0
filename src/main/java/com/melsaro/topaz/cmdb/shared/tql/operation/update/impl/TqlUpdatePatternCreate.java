/*
 * Asks the pattern manager to create a pattern from the given definition. The returned pattern is
 * kept as the result and added to the response under KEY_CREATEPATTERN, so updateWithResponse can
 * restore it on the other side. Audit messages fall back to "null" when no definition was given.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternXmlBuilder;

/**
 * Creates a pattern.
 */
public class TqlUpdatePatternCreate extends AbstractTqlUpdate
{
    /**
     * Shared by tqlExecute, which writes the entry, and updateWithResponse, which reads it.
     */
    protected static final String KEY_CREATEPATTERN = "KEY_CREATEPATTERN";

    /**
     * Holds the pattern returned by the manager, which is kept separate from the definition that
     * was passed in.
     */
    private Pattern _result;
    private Pattern _originalPattern;

    public TqlUpdatePatternCreate(Pattern pattern)
    {
        setOriginalPattern(pattern);
    }

    public void updateWithResponse(CmdbResponse response)
    {
        setResult((Pattern)response.getResult(KEY_CREATEPATTERN));
    }

    public String getOperationName()
    {
        return  "Create New Pattern Definition";
    }

    public void tqlExecute(SubsystemManager manager, CmdbResponse response) throws CmdbResponseException
    {
        TqlPatternManager patternManager = (TqlPatternManager)manager;
        // The manager must be a TqlPatternManager. The value it returns becomes both the result
        // and the response entry.
        setResult(patternManager.createPattern(getOriginalPattern()));
        response.addResult(KEY_CREATEPATTERN, getResult());
    }

    public String getExecutionTaskQueueName()
    {
        return "Tql Pattern Manager Task";
    }

    private void setOriginalPattern(Pattern pattern)
    {
        _originalPattern = pattern;
    }

    private Pattern getOriginalPattern()
    {
        return _originalPattern;
    }


    public Pattern getResult()
    {
        return _result;
    }

    public void setResult(Pattern result)
    {
        _result = result;
    }

    public String getShortAuditMessage()
    {
        return new StringBuffer().append("create pattern: ").append(getNotNullName()).toString();
    }

    private String getNotNullName()
    {
        // Null-safe name for the audit texts.
        return (getOriginalPattern() == null) ? "null" : getOriginalPattern().getName();
    }

    public String getDetailedAuditMessage()
    {
        new PatternXmlBuilder();
        StringBuffer msg = new StringBuffer();
        msg.append("create pattern: ");
        msg.append(new StringBuffer().append(getNotNullName()).append(" : ").toString());
        // The XML form is built only when a definition is present.
        msg.append((getOriginalPattern() == null) ? "null" : PatternXmlBuilder.toXml(getOriginalPattern()));
        return msg.toString();
    }
}
