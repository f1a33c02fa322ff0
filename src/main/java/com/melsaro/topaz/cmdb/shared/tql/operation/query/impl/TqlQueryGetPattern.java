/*
 * Looks up one pattern definition in the patterns cache, chosen either by a pattern ID or by a
 * pattern name. tqlQuery casts the manager to TqlPatternsCacheManager and resolves the pattern. It
 * stores the pattern both in the response under "key_pattern" and in this object's field, and
 * updateQueryWithResponse reads the same key back into the field. The request and response
 * messages name the requested pattern and say whether it was found.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternsCacheManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternXmlBuilder;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.CmdbPatternIDFactory;

public class TqlQueryGetPattern extends AbstractTqlQuery {
    private static Log _logger = LogFactory.getEasyLog(TqlQueryGetPattern.class);

    /**
     * Result key whose value matches the "key_pattern" literal that tqlQuery writes and
     * updateQueryWithResponse reads, so the three must change together.
     */
    static final String KEY_PATTERN = "key_pattern";
    protected String _name;
    protected CmdbPatternID _id;
    protected Pattern _pattern;

    /**
     * Only the name is set here, so _id stays null and tqlQuery takes the name branch.
     */
    public TqlQueryGetPattern(String selector) {
        this.setPatternName(selector);
    }

    public TqlQueryGetPattern(CmdbPatternID selector) {
        this.setId(selector);
    }

    public Pattern getPattern() {
        return this._pattern;
    }

    public String getOperationName() {
        return new StringBuffer().append("Tql Query: Get spesific pattern definition [").append(getPatternRequestedName()).append("]").toString();
    }

    public String getExecutionTaskQueueName() {
        return "Tql Patterns Cache Task";
    }

    protected void tqlQuery(SubsystemManager manager, CmdbResponse response) {
        TqlPatternsCacheManager patternManager = (TqlPatternsCacheManager) manager;
        Pattern pattern;
        // An ID takes precedence; a name is first turned into an ID by the factory, so both
        // branches use the same cache lookup.
        if (this.getId() != null) {
            pattern = patternManager.getPattern(this.getId());
        } else {
            CmdbPatternID patternID = CmdbPatternIDFactory.createObjectID(this.getPatternName());
            pattern = patternManager.getPattern(patternID);
        }
        // A missing pattern is only logged; null is still stored in the response and the field, so
        // getPattern returns null and both response messages report "Pattern wasn't found."
        if (pattern == null) {
            _logger.error(new StringBuffer().append("Request for not exist pattern [").append(getPatternRequestedName()).append("]").toString());
        }
        response.addResult("key_pattern", pattern);
        this.setPattern(pattern);
    }

    public void updateQueryWithResponse(CmdbResponse response) {
        this.setPattern((Pattern) response.getResult("key_pattern"));
    }

    private void setPattern(Pattern pattern) {
        this._pattern = pattern;
    }

    private void setPatternName(String selector) {
        this._name = selector;
    }

    private String getPatternName() {
        return this._name;
    }

    private void setId(CmdbPatternID id) {
        this._id = id;
    }

    private CmdbPatternID getId() {
        return this._id;
    }

    /**
     * When an ID was given, the name comes from the ID itself, because _name is set only by the
     * String constructor.
     */
    private String getPatternRequestedName() {
        if (this.getId() == null)
            return this.getPatternName();
        else
            return this.getId().getPatternName();
    }

    protected String getShortRequestMessage() {
        return new StringBuffer().append("Requested Pattern Name = ").append(getPatternRequestedName()).toString();
    }

    protected String getDetailedRequestMessage() {
        return this.getShortRequestMessage();
    }

    protected String getShortResponseMessage() {
        if (getPattern() != null) {
            return "Pattern found and returned.";
        } else {
            return "Pattern wasn't found.";
        }
    }

    protected String getDetailedResponseMessage() {
        if (getPattern() != null) {
            // The detailed response is the whole pattern rendered as XML, while the short one only
            // states that it was found.
            return PatternXmlBuilder.toXml(getPattern());
        } else {
            return "Pattern wasn't found.";
        }
    }

}
