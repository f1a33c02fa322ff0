/*
 * Fetches the pattern definitions that match a PatternSelector from the patterns cache. tqlQuery
 * stores the Patterns result in the response under KEY_DEFINITIONS and in the field.
 * updateQueryWithResponse restores the field from that same key, so getPatterns returns whichever
 * value was set last.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternsCacheManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternSelector;
import com.melsaro.topaz.cmdb.shared.tql.definition.Patterns;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class TqlQueryGetPatterns extends AbstractTqlQuery {
    /**
     * Instance constant used as the response key by both tqlQuery and updateQueryWithResponse.
     */
    protected final String KEY_DEFINITIONS = "KEY_DEFINITIONS";
    private PatternSelector _selector;
    private Patterns _patterns;

    public Patterns getPatterns() {
        return _patterns;
    }

    private void setPatterns(Patterns patterns) {
        _patterns = patterns;
    }

    public TqlQueryGetPatterns(PatternSelector selector) {
        this.setSelector(selector);
    }

    public String getOperationName() {
        return "Tql Query: Get pattern definitions";
    }

    public String getExecutionTaskQueueName() {
        return "Tql Patterns Cache Task";
    }

    protected void tqlQuery(SubsystemManager manager, CmdbResponse response) {
        TqlPatternsCacheManager cacheManager = (TqlPatternsCacheManager) manager;
        Patterns pqlDefinitions = cacheManager.getPatterns(this.getSelector());
        response.addResult(this.KEY_DEFINITIONS, pqlDefinitions);
        this.setPatterns(pqlDefinitions);
    }

    public void updateQueryWithResponse(CmdbResponse response) {
        this.setPatterns((Patterns) response.getResult(this.KEY_DEFINITIONS));
    }

    private void setSelector(PatternSelector selector) {
        this._selector = selector;
    }

    private PatternSelector getSelector() {
        return this._selector;
    }

    protected String getShortRequestMessage() {
        // The selector's own toString supplies the whole description of the request.
        return new StringBuffer().append("Selector = ").append(this.getSelector().toString()).toString();
    }

    protected String getDetailedRequestMessage() {
        return getShortRequestMessage();
    }

    /**
     * Builds a count followed by each pattern's name, with every name followed by ", ". For two
     * patterns named A and B the result is "Patterns amount = 2. A, B, ".
     */
    protected String getShortResponseMessage() {
        StringBuffer sb = new StringBuffer();
        sb.append("Patterns amount = ").append(this.getPatterns().size()).append(". ");
        ReadOnlyIterator iter = this.getPatterns().getIterator();
        while (iter.hasNext()) {
            Pattern pattern = (Pattern) iter.next();
            sb.append(pattern.getID().getPatternName()).append(", ");
        }
        return sb.toString();
    }

    /**
     * The detailed message repeats the list of names and does not render the definitions
     * themselves.
     */
    protected String getDetailedResponseMessage() {
        return getShortResponseMessage();
    }
}
