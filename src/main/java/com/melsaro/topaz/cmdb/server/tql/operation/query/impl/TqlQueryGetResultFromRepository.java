/*
 * Reads the stored result for one pattern ID from a result repository manager, telling apart a
 * pattern that does not exist from one whose result is absent. tqlQuery fetches the result, then
 * validateResult runs, then emptyIfNull, and the outcome goes into a field and into the response
 * under KEY_TQLRESULT. A null result from a pattern that getPattern cannot find throws
 * TqlException. A null result for a known pattern is logged and replaced with the manager's empty
 * result. updateQueryWithResponse copies the stored value back into the field for getTqlResult.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.query.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultRepositoryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.AbstractTqlQuery;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPattern;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class TqlQueryGetResultFromRepository extends AbstractTqlQuery{

    ////////////////////////////////
    // Instance members.
    ////////////////////////////////

    private CmdbPatternID _patternID;
    /**
     * Filled lazily by getPattern and reused on later calls within this operation instance.
     */
    private Pattern       _pattern;
    private TqlResult     _tqlResult;

    private static Log _logger = LogFactory.getEasyLog(TqlQueryGetResultFromRepository.class);

    ////////////////////////////////
    // Constants.
    ////////////////////////////////

    private static final String KEY_TQLRESULT = "TqlResult_Key";

    ////////////////////////////////
    // Constructors.
    ////////////////////////////////

    public TqlQueryGetResultFromRepository(CmdbPatternID patternID) {
        setPatternID(patternID);
    }

    ////////////////////////////////
    // Abstract methods implementation.
    ////////////////////////////////
        
    public String getOperationName() {
        return new StringBuffer()
                    .append("Tql Query: Get Result From Repository. Pattern [")
                    .append(getPatternID().getPatternName())
                    .append("]")
                    .toString();
    }

    public String getExecutionTaskQueueName() {
        return "Tql Result Repository Task";
    }

    protected void tqlQuery(SubsystemManager manager, CmdbResponse response) {
        TqlResultRepositoryManager repositoryManager = (TqlResultRepositoryManager)manager;
        
        TqlResult result = repositoryManager.get(getPatternID());

        // Validation must run before emptyIfNull, because after the empty result is substituted
        // the null check could never detect a missing pattern.
        validateResult(result, manager);
        // Callers therefore never see null from a successful run: either a stored result, the
        // manager's empty result, or an exception from validateResult.
        result = emptyIfNull(result, repositoryManager);
                
        //put the result in response
        setTqlResult(result);
        response.addResult(KEY_TQLRESULT, result);
    }

    private TqlResult emptyIfNull(TqlResult result, TqlResultRepositoryManager manager) {
        if (result == null)
            return manager.getEmptyResult();
        
        return result;
    }

    private void validateResult(TqlResult result, SubsystemManager manager) {
        // A non-null result skips the pattern lookup entirely, so the nested TqlQueryGetPattern
        // operation only runs when the repository holds nothing for the ID.
        if (result == null) {
            if (!isPatternExists(manager)) {
                // If this pattern is not a part of the repository, throw an exception that informs the caller he tried to read a non-existing pattern result.
                throw new TqlException(
                        new StringBuffer()
                        .append("Attempt to read result for pattern that doesn't exist in the pattern repository. Pattern = ")
                        .append(getPatternID().getPatternName())
                        .toString());
            }
            else {
                // The message is built and written only when debug logging is enabled, even though
                // it is written through error.
                if (_logger.isDebugEnabled())
                    _logger.error(new StringBuffer()
                                    .append("Attempt to retrieve result which is probably in calculation. Pattern = ")
                                    .append(getPatternID().getPatternName())
                                    .toString());
            }
        }
    }

    public void updateQueryWithResponse(CmdbResponse response) {
        setTqlResult((TqlResult)response.getResult(KEY_TQLRESULT));
    }

    ////////////////////////////////
    // Implemantation.
    ////////////////////////////////

    private boolean isPatternExists(SubsystemManager manager) {
        // Existence is judged by whether the nested pattern query returns a non-null pattern.
        Pattern pattern = getPattern(manager);
        return pattern != null;
    }

    private Pattern getPattern(SubsystemManager manager) {
        // Only a non-null pattern stays cached; if the lookup returns null, _pattern stays null
        // and every call runs the nested query again.
        if (_pattern == null) {
            TqlQueryGetPattern getPattern = new TqlQueryGetPattern(getPatternID());
            // The nested query runs through the same manager that was passed to tqlQuery, and its
            // pattern is read back with getPattern once executeOperation returns.
            manager.executeOperation(getPattern);
            Pattern result = getPattern.getPattern();
            setPattern(result);
        }
        return _pattern;
    }

    public TqlResult getTqlResult() {
        return _tqlResult;
    }

    private void setTqlResult(TqlResult tqlResult) {
        _tqlResult = tqlResult;
    }
    
    private CmdbPatternID getPatternID() {
        return _patternID;
    }
    
    private void setPatternID(CmdbPatternID patternID) {
        if (patternID == null)
            throw new IllegalArgumentException("PatternID was null.");
        
        _patternID = patternID;
    }

    private void setPattern(Pattern pattern){
        _pattern = pattern;
    }



}
