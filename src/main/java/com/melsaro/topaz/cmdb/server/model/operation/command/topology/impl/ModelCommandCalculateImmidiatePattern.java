package com.melsaro.topaz.cmdb.server.model.operation.command.topology.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryToModelElements;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlImmidiateCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.TqlCalculationFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.TqlResultChangeFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.impl.TopologyCalculatorFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlCalculatorManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.TqlCommandCalculate;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.AbstractTqlCommandCalculate;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultFactory;

import java.util.Iterator;

/**
 * This class is a topology related implementation of {@link TqlCommandCalculate}.
 * <p>
 * Hierarchy is: <br>
 * AbstractTqlCommandCalculate <br>
 *     \_ModelCommandCalculateImmidiatePattern
 * </p>
 *
 */
public class ModelCommandCalculateImmidiatePattern extends AbstractTqlCommandCalculate
    implements TqlCommandCalculate {

    /**
     * The following Key identifies a TqlResult in the response
     */
    public static final String KEY_CALC_RESULTS = "KEY_CALC_RESULTS"; //$NON-NLS-1$
    /**
     * Response key under which the added changes are stored. It shares its string with KEY_ADDED
     * of ModelCommandCalculatePattern, so the two commands must keep their result types compatible
     * if both keys are ever read from one response.
     */
    public static final String KEY_ADDED = "KEY_CALC_ADDED"; //$NON-NLS-1$
    public static final String KEY_REMOVED = "KEY_CALC_REMOVED"; //$NON-NLS-1$
    /**
     * This key has no CALC_ prefix, unlike KEY_ADDED and KEY_REMOVED. It differs from the
     * "KEY_CALC_UPDATED" used by ModelCommandCalculatePattern, so a response from one command
     * cannot be read with the other's update key.
     */
    public static final String KEY_UPDATED = "KEY_UPDATED"; //$NON-NLS-1$
    public static final String KEY_NEXTEVENTS = "KEY_NEXTEVENTS"; //$NON-NLS-1$
    /**
     * The value string reads "KEY_RECOMMAND" while the constant name reads RECOMAND. Readers must
     * use the constant, not retype the string.
     */
    public static final String KEY_RECOMAND = "KEY_RECOMMAND"; //$NON-NLS-1$

    /**
     * The pattern that is being calculated
     */
    protected Pattern _pattern;

    /**
     * The source pattern that caused this calculation
     */
    protected Pattern _srcPattern;

    /**
     * The previous pattern result that will be used
     * to make calculation faster.
     */
    protected TqlResult _prevResult;

    /**
     * The current {@link TqlResult} that was calculated.
     */
    protected TqlResult _result;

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
    protected TqlResultChange _updates;

    /**
     * The list of {@link TqlDataSourceNotificationData} items that occurred since the last calculation
     * and were not filtered.
     */
    protected TqlDataSourceNotificationDataList _notFilteredChangesList;

    /**
     * An outcome of the calculation, the events that were left unsolved by it.
     */
    protected TqlDataSourceNotificationData _nextevents;

    /**
     * An outcome of the calculation, the recommended calculation state
     * of the pattern.
     */
    protected PatternCalculationState _calcRecommand;

    /**
     * Previously filtered changes to be calculated on top of
     */
    private TqlDataSourceNotificationData _previouslyFilteredChanges;

    /**
     * The degree of calculation; only 1 is supported.
     */
    private int _calculationDegree;

    /**
     * Creates a tql calculate pattern command
     *
     * @param pattern The pattern to calculate
     * @param srcPattern The pattern that triggered this calculation
     * @param previousResult The previous result to start off from
     * @param previousFilteredChanges The list of changes that were retrieved in the last calculation,
     * but were not included in it.
     * @param notFilteredChangesList The list of changes that were not filtered since previous occasion
     * @param calculationDegree The degree at which the new calculation was set to be
     */
    public ModelCommandCalculateImmidiatePattern(Pattern pattern, Pattern srcPattern, TqlResult previousResult,
                                       TqlDataSourceNotificationData previousFilteredChanges, TqlDataSourceNotificationDataList notFilteredChangesList,
                                       int calculationDegree) {
        // The setters run in this order so that the validating ones fail fast. The constructor
        // throws IllegalArgumentException if previousFilteredChanges is null or calculationDegree
        // is anything but 1. The other arguments are stored unchecked.
        setPattern(pattern);
        setSrcPattern(srcPattern);
        setPrevResult(previousResult);
        setNotFilteredChangesList(notFilteredChangesList);
        setPreviouslyFilteredChanges(previousFilteredChanges);
        setCalculationDegree(calculationDegree);
    }

    /**
     * Returns the pattern to calculate
     * @return the pattern to get the results for
     */
    public Pattern getPattern() {
        return _pattern;
    }

    /**
     * Sets the pattern to calculate
     * @param pattern the pattern to be calculated
     */
    protected void setPattern(Pattern pattern) {
        this._pattern = pattern;
    }

    /**
     * Returns the source pattern that triggered
     * this calculation.
     * @return the source pattern
     */
    public Pattern getSrcPattern() {
        return _srcPattern;
    }

    /**
     * Sets the source pattern that triggered
     * this calculation.
     * @param srcPattern the source pattern
     */
    protected void setSrcPattern(Pattern srcPattern) {
        this._srcPattern = srcPattern;
    }

    /**
     * Returns the previous result
     * @return the previous result to start off from
     */
    public TqlResult getPrevResult() {
        return _prevResult;
    }

    /**
     * Sets the previous result to start off from
     * @param prevResult
     */
    protected void setPrevResult(TqlResult prevResult) {
        this._prevResult = prevResult;
    }

    /**
     * The name is built from getPattern().getName(), so calling this before a pattern is set fails
     * with a NullPointerException.
     */
    public String getOperationName() {
        return new StringBuffer("Model Calculate Immidiate Pattern: ").append(getPattern().getName()).toString();
    }

    /**
     * This method will calculate the pattern given from
     * the pattern that triggered its calculation,
     * the previous result, and the changes since
     * the last calculation, and fill the response
     * with the outcome.
     */
    protected void tqlCalculateExecute(TqlCalculatorManager manager, CmdbResponse response){

        // The class model is fetched once and passed to both the DFS calculator and the immediate
        // calculator, so both calculations work against the same model snapshot.
        CmdbClassModel classModel = manager.getSynchronizedClassModel();

        // Create the relevant model map for the source pattern
        // for the last set of non filtered changes, since the last calculation
        TqlResult modelEntities = resolveRelevantModelEntities(manager);
    	// The previously filtered changes are handed back in so the calculator can build on events
    	// that were fetched earlier but not yet applied.
    	TqlImmidiateCalculator calculator = TqlCalculationFactory.getImmidiateCalculator(
            getPattern(), getSrcPattern(), getPrevResult(), getNotFilteredChangesList(),
            getPreviouslyFilteredChanges(), modelEntities,
            TopologyCalculatorFactory.getDfsCalculator(classModel), classModel);

        // The change sets below are read from the calculator after calculate() has run, so this
        // call must come first.
        TqlResult results = calculator.calculate();

        setResult(results);
        setAdded(TqlResultChangeFactory.create(calculator.getAdds()));
        setUpdates(TqlResultChangeFactory.create(calculator.getUpdates()));
        setRemoved(TqlResultChangeFactory.create(calculator.getRemovals()));
        // setNextevents rejects null. If the calculator returns no next-events object, execution
        // stops here with IllegalArgumentException and the response is left unfilled.
        setNextevents(calculator.getNextEvents());

        // If there are unsolved events left, inform the scheduler that this pattern is not idle!
        if (hasUnsolvedEvents()) {
            // Any non-empty added, removed or updated group in the next events keeps the pattern
            // IN_CALC. The pattern becomes IDLE only when all three groups are empty.
            setCalcRecommand(PatternCalculationState.IN_CALC);
        }
        else {
        	setCalcRecommand(PatternCalculationState.IDLE);
        }

        // Fill up the response
        response.addResult(KEY_CALC_RESULTS, getResult());
        // Every field is written to the response, including a null result. updateWithResponse
        // reads back exactly these six keys, so the two methods must change together.
        response.addResult(KEY_ADDED, getAdded());
        response.addResult(KEY_REMOVED, getRemoved());
        response.addResult(KEY_UPDATED, getUpdates());
        response.addResult(KEY_NEXTEVENTS, getNextevents());
        response.addResult(KEY_RECOMAND, getCalcRecommand());
    }

    /**
     * Resolves the model entities of the objects and links
     * added by the not filtered changes.
     */
    private TqlResult resolveRelevantModelEntities(SubsystemManager manager) {
        TqlResult modelEntities = null;
        TqlModifiableResultMap tqlResultMap = null;

        TqlDataSourceNotificationDataList changesList = getNotFilteredChangesList();

        for (Iterator iter = changesList.iterator(); iter.hasNext();) {
            TqlDataSourceNotificationData changes = (TqlDataSourceNotificationData) iter.next();

            if (changes.hasAddedData()) {
                // The map is created lazily, so it stays null when no change carries added data.
                // This null is later used as the "nothing added" signal.
                if (tqlResultMap == null) {
                    tqlResultMap = TqlResultFactory.createModifiableResultMap();
                }
                if (changes.getAddedData().getChanges().containsElementNumber(CmdbConstants.Tql.V0.OBJECT_NODE_NUMBER)) {
                    tqlResultMap.addObjects(CmdbConstants.Tql.V0.OBJECT_NODE_NUMBER, changes.getAddedData().getChanges().getObjects(
                                                             CmdbConstants.Tql.V0.OBJECT_NODE_NUMBER));
                }
                if (changes.getAddedData().getChanges().containsElementNumber(CmdbConstants.Tql.V0.LINK_NODE_NUMBER)) {
                    tqlResultMap.addLinks(CmdbConstants.Tql.V0.LINK_NODE_NUMBER, changes.getAddedData().getChanges().getLinks(
                                                             CmdbConstants.Tql.V0.LINK_NODE_NUMBER));
                }
            }
        }
        // The model-elements query runs even when tqlResultMap is null, so the manager always
        // performs one operation here.
        ModelTopologyQueryToModelElements getModelElements = new ModelTopologyQueryToModelElements(tqlResultMap);
        manager.executeOperation(getModelElements);
        modelEntities = getModelElements.getModelMap();

        // When nothing was added, the query's output is replaced with an empty modifiable result.
        // The calculator therefore never receives a map built from a null input.
        if (tqlResultMap == null) {
            modelEntities = TqlResultServerFactory.createModifiableResult();
        }
        return modelEntities;
    }

    /**
     * Checks whether this calculation has returned with some unsolved events
     * @return if there are unsolved events
     */
    private boolean hasUnsolvedEvents() {
        // A null next-events object counts as no unsolved events. The setter already forbids null,
        // so this guards only the case where the field was never set.
        if (getNextevents() == null) return false;

        if (getNextevents().hasAddedData() && getNextevents().getAddedData().size() > 0) return true;
        if (getNextevents().hasRemovedData() && getNextevents().getRemovedData().size() > 0) return true;
        if (getNextevents().hasUpdatedData() && getNextevents().getUpdatedData().size() > 0) return true;

       return false;
    }

    /**
     * Update the internal results from
     * the command response
     * @param response The response instance
     */
    public void updateWithResponse(CmdbResponse response) {
        // Mirrors tqlCalculateExecute's response keys. Because setNextevents rejects null, a
        // response missing KEY_NEXTEVENTS makes this method throw.
        setResult((TqlResult) response.getResult(KEY_CALC_RESULTS));
        setAdded((TqlResultChange)  response.getResult(KEY_ADDED));
        setRemoved((TqlResultChange)  response.getResult(KEY_REMOVED));
        setUpdates((TqlResultChange)  response.getResult(KEY_UPDATED));
        setNextevents((TqlDataSourceNotificationData) response.getResult(KEY_NEXTEVENTS));
        setCalcRecommand((PatternCalculationState) response.getResult(KEY_RECOMAND));
    }

    /**
     * Returns the calculated tql result
     * @return the calculated result
     */
    public TqlResult getResult() {
        return this._result;
    }

    protected void setResult(TqlResult result) {
        this._result = result;
    }

    public TqlResultChange getAdded() {
        return this._added;
    }

    protected void setAdded(TqlResultChange added) {
        this._added = added;
    }

    public TqlResultChange getRemoved() {
        return this._removed;
    }

    /**
     * This is an alias of getUpdates(), so both names return the same field.
     */
    public TqlResultChange getUpdated() {
        return getUpdates();
    }

    protected void setRemoved(TqlResultChange removed) {
        this._removed = removed;
    }

    public TqlResultChange getUpdates() {
        return _updates;
    }

    protected void setUpdates(TqlResultChange updates) {
        this._updates = updates;
    }

    public TqlDataSourceNotificationDataList getNotFilteredChangesList() {
        return _notFilteredChangesList;
    }

    protected void setNotFilteredChangesList(
        TqlDataSourceNotificationDataList notFilteredChangesList) {
        this._notFilteredChangesList = notFilteredChangesList;
    }

    public TqlDataSourceNotificationData getNextevents() {
        return _nextevents;
    }

    /**
     * Null is rejected so that hasUnsolvedEvents and response consumers always see an object.
     */
    protected void setNextevents(TqlDataSourceNotificationData nextevents) {
        if (nextevents == null) {
            throw new IllegalArgumentException("nextevents was null.");
        }

        this._nextevents = nextevents;
    }

    public PatternCalculationState getCalcRecommand() {
        return _calcRecommand;
    }

    protected void setCalcRecommand(PatternCalculationState calcRecommand) {
        this._calcRecommand = calcRecommand;
    }

    private TqlDataSourceNotificationData getPreviouslyFilteredChanges() {
        return _previouslyFilteredChanges;
    }

    private void setPreviouslyFilteredChanges(
        TqlDataSourceNotificationData previouslyFilteredChanges) {
        if (previouslyFilteredChanges == null) {
            throw new IllegalArgumentException("previouslyFilteredChanges was null.");
        }

        this._previouslyFilteredChanges = previouslyFilteredChanges;
    }

    private int getCalculationDegree() {
        return _calculationDegree;
    }

    private void setCalculationDegree(int calculationDegree) {
        // Only degree 1 is accepted. For example, passing 2 throws with the message
        // "...Calculation degree was = 2".
        if (calculationDegree != StateMachine.CALCULATION_DEGREE_1) {
            throw new IllegalArgumentException("Calculation degree is not implemented. Calculation degree was = " + calculationDegree);
        }

        this._calculationDegree = calculationDegree;
    }

}
