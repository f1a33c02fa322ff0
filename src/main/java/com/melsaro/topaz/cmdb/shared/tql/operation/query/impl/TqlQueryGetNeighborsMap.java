/*
 * Returns the neighborhood of one source object, within a given depth, as a TQL result map shaped
 * by a pattern layout. With the default pattern ID it asks the model subquery for the subgraph,
 * fails if the root is missing, and files the root, the inner objects and the links under the
 * default pattern's object and link node numbers. With any other pattern it hands the source node
 * number and the layout to an over-pattern subquery. The manager then applies the layout and
 * pattern to that result, and the map is stored in the response and on this query.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.SubGraphCalculator;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;

public class TqlQueryGetNeighborsMap extends AbstractResultUtilsQuery {
    private PatternElementNumber _sourceNodeNumber;
    private CmdbObjectID _sourceObjectID;
    private int _depth;

    //response keys
    private TqlResultMap _resultMap;
    /**
     * Shared by tqlResultUtilsExecute, which writes the map, and updateQueryWithResponse, which
     * reads it.
     */
    private static final String KEY_RESULT_MAP = "result_map";

    /**
     * Model-only form: it uses the default pattern ID and no source node number. The layout check
     * runs after delegation, so an invalid source ID or depth is reported before a null layout.
     */
    public TqlQueryGetNeighborsMap(CmdbObjectID sourceObjectID, int depth, PatternLayout layout) {
        this(CmdbConstants.Tql.V0.ID, null, sourceObjectID, depth, layout);
        if (layout == null) {
            throw new IllegalArgumentException("Layout was null.");
        }
    }

    /**
     * Passes a null layout to the base class; unlike the model form, this constructor does not
     * reject a missing layout.
     */
    public TqlQueryGetNeighborsMap(CmdbPatternID patternID, PatternElementNumber sourceNodeNumber, CmdbObjectID sourceObjectID, int depth) {
        this(patternID, sourceNodeNumber, sourceObjectID, depth, null);
    }

    /**
     * The source node number is stored without a null check and may be null, as the model form
     * passes null; the source ID and depth are validated as in the graph query.
     */
    public TqlQueryGetNeighborsMap(CmdbPatternID patternID, PatternElementNumber sourceNodeNumber, CmdbObjectID sourceObjectID, int depth, PatternLayout layout) {
        super(patternID, layout);
        setSourceNodeNumber(sourceNodeNumber);
        setSourceObjectID(sourceObjectID);
        setDepth(depth);
    }

    public void updateQueryWithResponse(CmdbResponse response) {
        TqlResultMap resultMap = (TqlResultMap) response.getResult(KEY_RESULT_MAP);
        setResultMap(resultMap);
    }

    public String getOperationName() {
        return "Tql Query: Get Neighbors Map. Pattern [" + getPatternID().getPatternName() + "]";
    }

    protected void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response) {
        TqlResult neighborsResult = null;

        if (isQueryOverModel()) {
            TqlQuerySubQuery getOverModel = new TqlQueryGetNeighborsMapOverModel(getSourceObjectID(), getDepth());
            TqlResult result = (TqlResult) getOverModel.execute(manager);

            // A missing or empty root element means the source is not in the model, so a
            // TqlException is thrown instead of an empty map.
            if (!result.containsElementNumber(SubGraphCalculator.ROOT_NUMBER) ||
                    result.getObjects(SubGraphCalculator.ROOT_NUMBER).size() == 0) {
                throw new TqlException("Requested root wasn't in model. ObjectID = " + getSourceObjectID() + ". Depth = " + getDepth());
            }

            // Every object goes under OBJECT_NODE_NUMBER and every link under LINK_NODE_NUMBER, so
            // the subquery's split between root and inner elements is not kept in this result.
            TqlModifiableResult modifiableResult = TqlResultServerFactory.createModifiableResult();
            // add root object and inner objects
            modifiableResult.addObjects(CmdbConstants.Tql.V0.OBJECT_NODE_NUMBER, result.getObjects(SubGraphCalculator.ROOT_NUMBER));
            modifiableResult.addObjects(CmdbConstants.Tql.V0.OBJECT_NODE_NUMBER, result.getObjects(SubGraphCalculator.INNER_OBJECTS_NUMBER));

            // add inner links and links from and to root
            modifiableResult.addLinks(CmdbConstants.Tql.V0.LINK_NODE_NUMBER, result.getLinks(SubGraphCalculator.INNER_LINKS_NUMBER));
            modifiableResult.addLinks(CmdbConstants.Tql.V0.LINK_NODE_NUMBER, result.getLinks(SubGraphCalculator.FROM_SOURCE_LINK_NUMBER));
            modifiableResult.addLinks(CmdbConstants.Tql.V0.LINK_NODE_NUMBER, result.getLinks(SubGraphCalculator.TO_SOURCE_LINK_NUMBER));

            neighborsResult = modifiableResult;
        } else {
            // This subquery also receives the source node number and the layout resolved through
            // the manager, and its result is used as it is.
            TqlQuerySubQuery getOverPattern = new TqlQueryGetNeighborsMapOverPattern(getPatternID(), getSourceNodeNumber(), getSourceObjectID(), getDepth(), getLayout(manager));
            neighborsResult = (TqlResult) getOverPattern.execute(manager);
        }

        // Both branches meet here: one call lays out the whole neighbor result using the layout
        // and pattern resolved through the manager.
        TqlResultMap neighborsWithPropertiesMap = manager.getLayoutForResult(neighborsResult, getLayout(manager), getPattern(manager), false);

        response.addResult(KEY_RESULT_MAP, neighborsWithPropertiesMap);
        setResultMap(neighborsWithPropertiesMap);
    }

    /**
     * Selects the model branch only for the default pattern ID, the same test the graph query
     * uses.
     */
    private boolean isQueryOverModel() {
        return getPatternID().equals(CmdbConstants.Tql.V0.ID);
    }

    /**
     * In the model form the source node number appears in the text as null, because that
     * constructor passes null for it.
     */
    protected String getShortRequestMessage() {
        if (isQueryOverModel()) {
            return "Get neighbors map over model." +
                    ". Source Node Number = " + getSourceNodeNumber() +
                    ". Source Object ID = " + getSourceObjectID() +
                    ". Depth = " + getDepth() +
                    ". Layout = " + getLayout(null);
        } else {
            return "Get neighbors map over other pattern." +
                    ". Other pattern name = " + getPatternID().getPatternName() +
                    ". Source Node Number = " + getSourceNodeNumber() +
                    ". Source Object ID = " + getSourceObjectID() +
                    ". Depth = " + getDepth() +
                    ". Layout = " + getLayout(null);
        }
    }

    protected String getDetailedRequestMessage() {
        return getShortRequestMessage();
    }

    /**
     * Needs the result map set by execution or by updateQueryWithResponse before the base-class
     * helpers can format it.
     */
    protected String getShortResponseMessage() {
        return "Map Result\n" + getResultShortString(getResultMap());
    }

    protected String getDetailedResponseMessage() {
        return "Map Result\n" + getResultDetailedString(getResultMap());
    }


    private CmdbObjectID getSourceObjectID() {
        return _sourceObjectID;
    }

    private void setSourceObjectID(CmdbObjectID sourceObjectID) {
        if (sourceObjectID == null) {
            throw new IllegalArgumentException("sourceObjectID was null.");
        }
        _sourceObjectID = sourceObjectID;
    }

    private int getDepth() {
        return _depth;
    }

    private void setDepth(int depth) {
        if (depth <= 0) {
            throw new IllegalArgumentException("Depth was not positive = " + depth);
        }
        _depth = depth;
    }

    public TqlResultMap getResultMap() {
        return _resultMap;
    }

    private void setResultMap(TqlResultMap resultMap) {
        _resultMap = resultMap;
    }

    private PatternElementNumber getSourceNodeNumber() {
        return _sourceNodeNumber;
    }

    /**
     * Accepts null, which is the value the model form stores.
     */
    private void setSourceNodeNumber(PatternElementNumber sourceNodeNumber) {
        _sourceNodeNumber = sourceNodeNumber;
    }
}
