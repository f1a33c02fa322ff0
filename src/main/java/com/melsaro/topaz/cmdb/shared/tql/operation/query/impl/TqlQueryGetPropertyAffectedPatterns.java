/*
 * Asks the pattern manager which patterns a given property affects, optionally limited to one
 * class name. Unlike the cache queries, it runs on the "Tql Pattern Manager Task" queue and casts
 * the manager to TqlPatternManager. The resulting list of names goes into the response under
 * KEY_PATTERNS and into the field. updateQueryWithResponse reads the list back from that key.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

import java.util.ArrayList;

public class TqlQueryGetPropertyAffectedPatterns extends AbstractTqlQuery {
    // keys
    static final String KEY_PATTERNS = "key_patterns";

    protected String _propertyName;
    protected String _className;
    protected ArrayList _patternNames;

    /**
     * Leaves _className null, and that null is passed on to getPropertyAffectedPatterns unchanged.
     */
    public TqlQueryGetPropertyAffectedPatterns(String propertyName) {
        setPropertyName(propertyName);
    }

    /**
     * Both arguments are checked, so a null class name here throws instead of behaving like the
     * one-argument constructor.
     */
    public TqlQueryGetPropertyAffectedPatterns(String propertyName, String className) {
        setPropertyName(propertyName);
        setClassName(className);
    }

    public String getOperationName() {
        return "Pattern Query: Get patterns affected by property:";
    }

    public String getExecutionTaskQueueName() {
        return "Tql Pattern Manager Task";
    }

    protected void tqlQuery(SubsystemManager manager, CmdbResponse response) {
        TqlPatternManager patternManager = (TqlPatternManager) manager;

        setPatternNames(patternManager.getPropertyAffectedPatterns(getPropertyName(), getClassName()));
        response.addResult(KEY_PATTERNS, getPatternNames());
    }

    public void updateQueryWithResponse(CmdbResponse response) {
        setPatternNames((ArrayList) response.getResult(KEY_PATTERNS));
    }

    //getters and setters
    public String getPropertyName() {
        return _propertyName;
    }

    protected void setPropertyName(String propertyName) {
        if (propertyName == null)
            throw new IllegalArgumentException(new StringBuffer().append("can't set property name to:").append(propertyName).toString());
        _propertyName = propertyName;
    }

    public ArrayList getPatternNames() {
        return _patternNames;
    }

    protected void setPatternNames(ArrayList patternNames) {
        _patternNames = patternNames;
    }

    protected String getClassName() {
        return _className;
    }

    protected void setClassName(String className) {
        if (className == null)
            throw new IllegalArgumentException("can't set class name to null!!");
        _className = className;
    }

    //debug methods
    protected String getShortRequestMessage() {
        return new StringBuffer().append("Property Name = ").append(getPropertyName()).toString();
    }

    protected String getDetailedRequestMessage() {
        return getShortRequestMessage();
    }

    protected String getShortResponseMessage() {
        // Relies on ArrayList.toString, which gives for example "[a, b]" for two pattern names.
        return getPatternNames().toString();
    }

    protected String getDetailedResponseMessage() {
        return getShortResponseMessage();
    }
}
