package com.melsaro.topaz.cmdb.server.model.operation.command.topology.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.TqlCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.TqlCalculationFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.TqlResultChangeFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlCalculatorManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.TqlCommandCalculate;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.AbstractTqlCommandCalculate;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.utils.TqlResultComparer;
import com.melsaro.topaz.cmdb.server.tql.result.utils.TqlResultDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationModifiableData;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * This class is a topology related implementation of {@link TqlCommandCalculate}.
 * <p>
 * Hierarchy is: <br>
 * AbstractTqlCommandCalculate <br>
 *     \_ModelCommandCalculatePattern
 * </p>
 *
 */
public class ModelCommandCalculatePattern extends AbstractTqlCommandCalculate
    implements TqlCommandCalculate {

    /**
     * The following Key identifies a TqlResult in the response
     */
    public static final String KEY_CALC_RESULTS = "KEY_CALC_RESULTS"; //$NON-NLS-1$
    public static final String KEY_ADDED = "KEY_CALC_ADDED"; //$NON-NLS-1$
    public static final String KEY_REMOVED = "KEY_CALC_REMOVED"; //$NON-NLS-1$
    /**
     * This key differs from ModelCommandCalculateImmidiatePattern.KEY_UPDATED ("KEY_UPDATED") even
     * though the other keys match.
     */
    public static final String KEY_UPDATED = "KEY_CALC_UPDATED"; //$NON-NLS-1$
    public static final String KEY_RECOMAND = "KEY_RECOMMAND"; //$NON-NLS-1$

    /**
     * The pattern that is being calculated
     */
    protected Pattern _pattern;

    /**
     * The pattern id from which the calculation event occurred
     */
    protected CmdbPatternID _srcPatternID;

    /**
     * The previous pattern result that will be used
     * to make calculation faster.
     */
    protected TqlResult _prevResult;

    /**
     * All retrieved updates that were not included in previous calculation,
     * and did not change this pattern
     */
    protected TqlNotificationModifiableData _prevUpdateEvents;

    /**
     * Whether results are returned along with their changes
     */
    protected boolean _withNotifications;

    /**
     * The current {@link TqlResult} that was calculated.
     */
    protected TqlResult _nextResult;

    /**
     * The {@link TqlResultChange} that were added
     * during the calculation.
     */
    protected TqlResultChange _added;

    /**
     * The {@link TqlResultChange} that were removed
     * during the calculation.
     */
    protected TqlResultChange _removed;

    /**
     * The {@link TqlResultChange} that were updated
     * during the calculation.
     */
    protected TqlResultChange _updated;

    /**
     * The updated results that were included in this result
     * that were updated but were not new or removed
     */
    protected TqlModifiableResultMap _nextUpdates;

    protected CmdbClassModel _classModel;

    /**
     * Creates a tql calculate pattern command
     *
     * @param pattern The pattern to calculate
     * @param srcPatternID The pattern id that triggered this calculation
     * @param previousResult The previous result to start off from
     * @param withNotifications whether the results returned should come along with notifications
     */
    public ModelCommandCalculatePattern(Pattern pattern,
                                CmdbPatternID srcPatternID, TqlResult previousResult,
                                boolean withNotifications) {
        // Passing null for the previous updates means buildUpdates is never run, so the updated
        // change set is built from an empty map.
        this(pattern, srcPatternID, previousResult, withNotifications, null);
    }

    /**
     * Creates a tql calculate pattern command
     *
     * @param pattern The pattern to calculate
     * @param srcPatternID The pattern id that triggered this calculation
     * @param previousResult The previous result to start off from
     * @param withNotifications whether the results returned should come along with notifications
     * @param prevUpdates the previous model updates that are currently pending
     */
    public ModelCommandCalculatePattern(Pattern pattern,
                                CmdbPatternID srcPatternID, TqlResult previousResult,
                                boolean withNotifications, TqlNotificationModifiableData prevUpdates) {
        setPattern(pattern);
        setSrcPatternID(srcPatternID);
        setPrevResult(previousResult);
        setWithNotifications(withNotifications);
        setPrevUpdateEvents(prevUpdates);
    }

    /**
     * Returns the pattern to calculate
     * @return the pattern to get the results for
     */
    private Pattern getPattern() {
        return _pattern;
    }

    /**
     * Sets the pattern to calculate
     * @param pattern the pattern to be calculated
     */
    private void setPattern(Pattern pattern) {
        this._pattern = pattern;
    }

    /**
     * Returns the pattern id from which the
     * pattern command started.
     * @return the pattern id from which the calculation started
     */
    private CmdbPatternID getSrcPatternID() {
        return _srcPatternID;
    }

    /**
     * Sets the source pattern id that this calculation
     * started from
     * @param srcPatternID the source pattern id
     */
    private void setSrcPatternID(CmdbPatternID srcPatternID) {
        this._srcPatternID = srcPatternID;
    }

    /**
     * Returns the previous result
     * @return the previous result
     */
    private TqlResult getPrevResult() {
        return _prevResult;
    }

    /**
     * Sets the previous result
     * @param prevResult the previous result to use
     */
    private void setPrevResult(TqlResult prevResult) {
        this._prevResult = prevResult;
    }

    /**
     * Returns whether results will be returned along with notifications
     * @return whehther detailed results will be supplied
     */
    private boolean isWithNotifications() {
        return _withNotifications;
    }

    /**
     * Sets whether to supply detailed results
     * @param withNotifications whether detailed results are needed
     */
    private void setWithNotifications(boolean withNotifications) {
        this._withNotifications = withNotifications;
    }

    /**
     * Throws a NullPointerException if the pattern is null, because the name is read from it.
     */
    public String getOperationName() {
        return new StringBuffer("Model Calculate Pattern:").append(getPattern().getName()).toString();
    }


    /**
     * The pattern is fully recalculated, and the previous result is used only to compute the diff.
     * When notifications are off, added, removed and updated stay unset, and their null values are
     * still written to the response.
     */
    protected void tqlCalculateExecute(TqlCalculatorManager manager, CmdbResponse response){

        CmdbClassModel classModel = manager.getSynchronizedClassModel();
        // The class model is stored because isInLayout, called from buildUpdates, reads it through
        // getClassModel().
        setClassModel(classModel);

    	TqlCalculator calculator = TqlCalculationFactory.getTqlCalculator(classModel, manager.getConditionStatisticsManager());

        TqlResult results = calculator.calculate(getPattern(), manager.getOverModelDataSourceQuery());

        // Created even when notifications are off. When there are no pending update events, the
        // map stays empty and yields an empty updated change set.
        TqlModifiableResultMap nextUpdates = TqlResultFactory.createModifiableResultMap();
        setResult(results);

        if (isWithNotifications()){
            // calculate additions removals and updates
            TqlResultDiff diff = TqlResultComparer.compare(getPrevResult(),results);
            setAdded(TqlResultChangeFactory.create(diff.getAdded()));
            setRemoved(TqlResultChangeFactory.create(diff.getRemoved()));
            // Updates are derived only from pending update events. A null or zero-size event set
            // skips the scan entirely.
            if (getPrevUpdateEvents()!=null && getPrevUpdateEvents().size() != 0){
                buildUpdates(diff.getAdded(), diff.getRemoved(), results, nextUpdates);
            }
            setUpdated(TqlResultChangeFactory.create(nextUpdates));
        }

        // Fill up the response
        response.addResult(KEY_CALC_RESULTS, getResult());
        response.addResult(KEY_ADDED, getAdded());
        response.addResult(KEY_REMOVED, getRemoved());
        response.addResult(KEY_UPDATED, getUpdated());
    }

    /**
     * For every updated object or link in the pending events, the method scans every element of
     * the current result. An update is reported under each element number that contains the ID and
     * whose layout includes one of the changed properties, unless that element's added set already
     * has the ID. The cost is roughly updates × result elements. The removed parameter is not
     * used.
     */
    protected void buildUpdates(TqlResult added, TqlResult removed, TqlResult results, TqlModifiableResultMap nextUpdates){
        TqlResultMap updates = getPrevUpdateEvents().getChanges();
        ReadOnlyIterator objEntryItr = updates.getObjectResultEntryIterator();
        while(objEntryItr.hasNext()){
            CmdbObjectResultEntry objectEntery = (CmdbObjectResultEntry) objEntryItr.next();
            CmdbObjects objects = objectEntery.getObjects();
            ReadOnlyIterator objItr = objects.getObjectsIterator();
            // Iterate objects
            while (objItr.hasNext()){
                CmdbObject object = (CmdbObject) objItr.next();
                // Find the same object in the current result

               ReadOnlyIterator resultObjectsEntriesItr = results.getObjectResultEntryIterator();
               // Iterate the element number of the object
               while (resultObjectsEntriesItr.hasNext()){
                   ModelObjectResultEntry resEntry = (ModelObjectResultEntry) resultObjectsEntriesItr.next();
                   // If contains such an object
                   if (resEntry.contains(object.getID())){
                       // Check if object is is layout
                       if( isInLayout(resEntry.getElementNumber(), object.getPropertiesIterator()) ){
                           // If it is not added
                           if (!added.containsElementNumber(resEntry.getElementNumber()) || !added.contains(resEntry.getElementNumber(), object.getID())){
                               // add to updates
                               nextUpdates.addObject(resEntry.getElementNumber(), object);
                           }
                       }
                   }
               }
            }
        }

        ReadOnlyIterator linkEntryItr = updates.getLinkResultEntryIterator();
        while(linkEntryItr.hasNext()){
            CmdbLinkResultEntry objectEntery = (CmdbLinkResultEntry) linkEntryItr.next();
            CmdbLinks objects = objectEntery.getLinks();
            ReadOnlyIterator objItr = objects.getLinksIterator();
            // Iterate links
            while (objItr.hasNext()){
                CmdbLink object = (CmdbLink) objItr.next();
                // Find the same link in the current result

               ReadOnlyIterator resultObjectsEntriesItr = results.getLinkResultEntryIterator();
               // Iterate the element number of the link
               while (resultObjectsEntriesItr.hasNext()){
                   ModelLinkResultEntry resEntry = (ModelLinkResultEntry) resultObjectsEntriesItr.next();
                   // If contains such a link
                   if (resEntry.contains(object.getID())){
                       // Check if link is is layout
                       if( isInLayout(resEntry.getElementNumber(), object.getPropertiesIterator()) ){
                           // If it is not added
                           if (!added.containsElementNumber(resEntry.getElementNumber()) || !added.contains(resEntry.getElementNumber(), object.getID())){
                               // add to updates
                               nextUpdates.addLink(resEntry.getElementNumber(), object);
                           }
                       }
                   }
               }
            }
        }
    }

    /**
     * This assumes the layout has an entry for the element number. The check uses the class name
     * from the element's class condition, so a property counts only as the class model resolves it
     * for that class.
     */
    protected boolean isInLayout(PatternElementNumber number, ReadOnlyIterator properties){
        ElementLayout layout = getPattern().getLayout().getElementLayout(number);
        if  (layout.isOneOfPropertiesIn(getPattern().getPatternGraph().getDefinitionElement(number).getCondition().getClassCondition().getClassName(), properties, getClassModel()))
            return true;

        return false;
    }

    /**
     * Reads back only the four keys written by tqlCalculateExecute. There is no recommendation key
     * here, unlike the immediate-pattern command.
     */
    public void updateWithResponse(CmdbResponse response) {
        setResult((TqlResult) response.getResult(KEY_CALC_RESULTS));
        setAdded((TqlResultChange)response.getResult(KEY_ADDED));
        setRemoved((TqlResultChange)response.getResult(KEY_REMOVED));
        setUpdated((TqlResultChange)response.getResult(KEY_UPDATED));
    }

    public TqlResult getResult() {
        return _nextResult;
    }

    private void setResult(TqlResult nextResult) {
        this._nextResult = nextResult;
    }

    public TqlResultChange getAdded() {
        return _added;
    }

    private void setAdded(TqlResultChange added) {
        this._added = added;
    }

    public TqlResultChange getRemoved() {
        return _removed;
    }

    private void setRemoved(TqlResultChange removed) {
        this._removed = removed;
    }

    public TqlResultChange getUpdated() {
        return _updated;
    }

    protected TqlNotificationModifiableData getPrevUpdateEvents() {
        return _prevUpdateEvents;
    }

    protected void setPrevUpdateEvents(
        TqlNotificationModifiableData prevUpdateEvents) {
        _prevUpdateEvents = prevUpdateEvents;
    }

    protected void setUpdated(TqlResultChange updated) {
        this._updated = updated;
    }

    protected CmdbClassModel getClassModel() {
        return _classModel;
    }

    protected void setClassModel(CmdbClassModel classModel) {
        _classModel = classModel;
    }
}
