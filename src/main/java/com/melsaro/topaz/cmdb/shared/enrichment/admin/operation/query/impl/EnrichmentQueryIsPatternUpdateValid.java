/*
 * Asks the server whether replacing one pattern with another is allowed, and carries the yes/no
 * answer back to the caller. Both patterns are fixed at construction and may not be null. On the
 * server side enrichmentExecuteQuery asks the definition manager and stores the answer in the
 * response under a private key. On the calling side updateQueryWithResponse reads it back under
 * the same key. getIsUpdatePatternValid reports false until that second step has run.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.query.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;

public class EnrichmentQueryIsPatternUpdateValid extends AbstractEnrichmentDefinitionQuery
{
    /**
     * Response key shared by enrichmentExecuteQuery, which writes the result, and
     * updateQueryWithResponse, which reads it, so both sides must use this one constant.
     */
    private static final String KEY_IS_UPDATE_VALID = "is update valid";

    private Pattern _oldPattern;
    private Pattern _newPattern;
    /**
     * Holds the answer copied from the response; it stays false until updateQueryWithResponse has
     * been called.
     */
    private boolean _isUpdatePatternValid;

    public EnrichmentQueryIsPatternUpdateValid(Pattern oldPattern, Pattern newPattern)
    {
        setOldPattern(oldPattern);
        setNewPattern(newPattern);
    }

    public String getOperationName()
    {
        return new StringBuffer("Enrichment Query: Is update pattern valid")
                .append("{oldPattern=").append(getOldPattern())
                .append(", newPattern=").append(getNewPattern())
                .append('}')
                .toString();
    }

    public void enrichmentExecuteQuery(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse response)
    {
        // The manager decides validity; this query only passes the two patterns through and
        // records the boolean.
        boolean isUpdatePatternValid = enrichmentDefinitionManager.isUpdatePatternValid(getOldPattern(), getNewPattern());

        response.addResult(KEY_IS_UPDATE_VALID, isUpdatePatternValid);
    }

    public void updateQueryWithResponse(CmdbResponse response)
    {
        // If the response holds no entry under the key, the cast yields null, and unboxing it in
        // the setter call throws NullPointerException.
        Boolean isUpdatePatternValid = (Boolean)response.getResult(KEY_IS_UPDATE_VALID);

        setIsUpdatePatternValid(isUpdatePatternValid);
    }

    public Pattern getOldPattern()
    {
        return _oldPattern;
    }

    private void setOldPattern(Pattern pattern)
    {
        if (pattern == null)
        {
            throw new IllegalArgumentException("Old pattern can't be null");
        }

        _oldPattern = pattern;
    }

    public Pattern getNewPattern()
    {
        return _newPattern;
    }

    private void setNewPattern(Pattern pattern)
    {
        if (pattern == null)
        {
            throw new IllegalArgumentException("New pattern can't be null");
        }

        _newPattern = pattern;
    }

    public boolean getIsUpdatePatternValid()
    {
        return _isUpdatePatternValid;
    }

    private void setIsUpdatePatternValid(boolean isUpdatePatternValid)
    {
        _isUpdatePatternValid = isUpdatePatternValid;
    }
}
