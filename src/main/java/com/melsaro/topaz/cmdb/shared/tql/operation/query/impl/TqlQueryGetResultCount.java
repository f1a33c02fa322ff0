/*
 * Counts, for each pattern element, how many objects or links a TQL result holds, and returns
 * those counts instead of the result itself. The query runs in one of two modes, chosen by whether
 * _pattern is set. In persistent mode, the base class fetches the result of a stored pattern by
 * ID, and the count carries that result's CMDB version. In ad hoc mode, the given Pattern is
 * validated and then calculated by a TqlCommandProcessAdHocCalculate run through the manager. The
 * count is saved both in the response and in _resultCount, and updateQueryWithResponse reads it
 * back.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandProcessAdHocCalculate;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternXmlBuilder;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultCount;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultCount;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl.ResultEntryFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class TqlQueryGetResultCount extends AbstractResultUtilsQuery {

    /**
     * Null means persistent mode; only the Pattern constructor sets it, and once set it switches
     * every mode check to ad hoc.
     */
    private Pattern _pattern;
    private TqlResultCount _resultCount;

    private static final String KEY_RESULT_MAP = "result_count";


    /**
     * Constructor
     * @param patternID Persistent pattern to get result count for
     */
    public TqlQueryGetResultCount(CmdbPatternID patternID) {
        super(patternID);
    }


    /**
     * Constructor
     * @param pattern pattern to get result count for
     */
    public TqlQueryGetResultCount(Pattern pattern) {
        // pattern.getID() runs before setPattern's null check, so a null pattern raises
        // NullPointerException here rather than IllegalArgumentException.
        super(pattern.getID());
        this.setPattern(pattern);
    }


    public void updateQueryWithResponse(CmdbResponse response) {
        TqlResultCount resultCount = (TqlResultCount)response.getResult(KEY_RESULT_MAP);
        this.setResultCount(resultCount);
    }


    public String getOperationName() {
        StringBuffer message = new StringBuffer();
        message.append("Tql Query: Get Result Count. Pattern [").append(this.getPatternName()).append("]");
        return message.toString();
    }


    protected void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response) {
        TqlResult result = this.getResult(manager);
        TqlModifiableResultCount resultCount = null;
        // Only a persistent result passes its CMDB version into the count; an ad hoc count is
        // created without one.
        if (this.isPersistentPattern()) {
            // Get model version from the result and put it in the result count
            resultCount = TqlResultFactory.createResultCount(result.getCmdbVersion());
        } else {
            resultCount = TqlResultFactory.createResultCount();
        }
        // Each entry becomes a count entry holding only its element number and size; for example,
        // element 2 with 5 objects becomes (2, 5), and links are handled the same way below.
        ReadOnlyIterator objectEntryIter = result.getObjectResultEntryIterator();
        while (objectEntryIter.hasNext()) {
            ResultEntry resultEntry = (ResultEntry)objectEntryIter.next();
            ResultEntry countResultEntry = ResultEntryFactory.createResultEntryCount(resultEntry.getElementNumber(),
           		 resultEntry.size());
            resultCount.addObjectEntry(countResultEntry);
        }
        ReadOnlyIterator linkEntryIter = result.getLinkResultEntryIterator();
        while (linkEntryIter.hasNext()) {
            ResultEntry resultEntry = (ResultEntry)linkEntryIter.next();
            ResultEntry countResultEntry = ResultEntryFactory.createResultEntryCount(resultEntry.getElementNumber(),
           		 resultEntry.size());
            resultCount.addLinkEntry(countResultEntry);
        }

        this.saveResult(resultCount, response);
    }


    /**
     * Overrides the base fetch so that an ad hoc pattern is calculated on demand instead of being
     * looked up by ID.
     */
    protected TqlResult getResult(SubsystemManager manager) {
        if (this.isPersistentPattern()) {
            return super.getResult(manager);
        }
        // Pattern was defined for us
        this.validatePattern(manager, this.getPattern());
        TqlCommandProcessAdHocCalculate adHocCalculate = new TqlCommandProcessAdHocCalculate(this.getPattern());
        manager.executeOperation(adHocCalculate);
        // The result is read from the command object after executeOperation returns.
        return adHocCalculate.getTqlResult();
    }


    private void saveResult(TqlResultCount resultCount, CmdbResponse response) {
        this.setResultCount(resultCount);
        response.addResult(KEY_RESULT_MAP, resultCount);
    }


    /**
     * Returns the name with its mode prefix, so the request messages below show both prefixes,
     * e.g. "Persistent Pattern Name = Persistent pattern = X".
     */
    private String getPatternName() {
        if (this.isPersistentPattern()) {
            return (new StringBuffer().append("Persistent pattern = ").append(this.getPatternID().getPatternName()).toString());
        }
        return (new StringBuffer().append("AdHoc pattern = ").append(this.getPattern().getID().getPatternName()).toString());
    }


    private boolean isPersistentPattern() {
        return (this.getPattern() == null);
    }


    protected String getShortRequestMessage() {
        if (this.isPersistentPattern()) {
            return (new StringBuffer().append("Persistent Pattern Name = ").append(this.getPatternName()).toString());
        }
        return (new StringBuffer().append("Ad Hoc Pattern Name = ").append(this.getPatternName()).toString());
    }


    /**
     * Needs _resultCount to be set first, by execution or by updateQueryWithResponse, since it
     * calls toString on it.
     */
    protected String getShortResponseMessage() {
        return this.getResultCount().toString();
    }


    protected String getDetailedRequestMessage() {
        if (this.isPersistentPattern()) {
            return (new StringBuffer().append("Persistent Pattern Name = ").append(this.getPatternName()).toString());
        }
        // In ad hoc mode the detailed message includes the whole pattern as XML, since there is no
        // stored name to refer to.
        return (new StringBuffer().append("Ad Hoc Pattern = ").append(PatternXmlBuilder.toXml(this.getPattern())).toString());
    }


    protected String getDetailedResponseMessage() {
        return this.getShortResponseMessage();
    }


    public TqlResultCount getResultCount() {
        return _resultCount;
    }


    /**
     * Rejecting null also makes updateQueryWithResponse fail when the response has no entry under
     * KEY_RESULT_MAP.
     */
    private void setResultCount(TqlResultCount resultCount) {
        if (resultCount == null) {
            throw new IllegalArgumentException("resultCount was null.");
        }
        _resultCount = resultCount;
    }


    private Pattern getPattern() {
        return _pattern;
    }


    private void setPattern(Pattern pattern) {
        if (pattern == null) {
            throw new IllegalArgumentException("Pattern was null.");
        }
        _pattern = pattern;
    }

}
