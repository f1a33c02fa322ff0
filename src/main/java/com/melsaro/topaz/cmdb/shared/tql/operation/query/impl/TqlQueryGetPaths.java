/*
 * Holds the inputs for a query for paths between a source object and a target object: a pattern
 * id, a depth, an optional path-definition pattern and an optional layout. All four public
 * constructors pass to one private constructor, which stores every value through a setter without
 * null checks. Every execution and response method throws UnsupportedOperationException, and so do
 * getOperationName and getExecutionTaskQueueName. The class holds these inputs, and the only
 * public accessor shown is getResultPaths.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.path.Paths;

/**
 * Retrieve paths for a given link pattern definition.
 * The pattern definition has a source and target nodes. Those nodes should exist in the beginning of the query (by default)
 * depth match is set to 999 but can be configured for tuning better performance
 * @see com.melsaro.topaz.cmdb.shared.tql.result.path.Paths
 */

public class TqlQueryGetPaths extends AbstractTqlQuery{

	private CmdbPatternID _patternID;

	private CmdbObjectID _sourceObjectID;

	private CmdbObjectID _targetObjectID;	

	/**
	 * Any int is accepted. It is fixed at 999 when a constructor that takes a Pattern is used.
	 */
	private int depth;
	
	/**
	 * Null when a depth-taking constructor is used.
	 */
	private Pattern _pattern;

	/**
	 * Null when the constructor called has no layout parameter.
	 */
	private PatternLayout _layout;

	private Paths _resultPaths;

	public TqlQueryGetPaths(CmdbPatternID patternID, CmdbObjectID sourceObjectID, CmdbObjectID targetObjectID, int depth) {
		// The path definition and the layout are both left null, so the caller gives only the ids
		// and the depth.
		this(patternID, sourceObjectID, targetObjectID, depth, null, null);
	}

	public TqlQueryGetPaths(CmdbPatternID patternID, CmdbObjectID sourceObjectID, CmdbObjectID targetObjectID, int depth, 
			PatternLayout patternLayout) {
		this(patternID, sourceObjectID, targetObjectID, depth, null, patternLayout);
	}

	public TqlQueryGetPaths(CmdbPatternID patternID, CmdbObjectID sourceObjectID, CmdbObjectID targetObjectID, Pattern pathDefinition) {
		// Delegates with a null layout. The depth then becomes 999 in the next constructor.
		this(patternID, sourceObjectID, targetObjectID, pathDefinition, null);
	}

	public TqlQueryGetPaths(CmdbPatternID patternID, CmdbObjectID sourceObjectID, CmdbObjectID targetObjectID,  Pattern pathDefinition, 
			PatternLayout pathLayout) {
		// Pattern-based queries always get the default depth of 999, because these constructors
		// have no depth parameter.
		this(patternID, sourceObjectID, targetObjectID, 999, pathDefinition, pathLayout);
	}

	private TqlQueryGetPaths(CmdbPatternID patternID, CmdbObjectID sourceObjectID, CmdbObjectID targetObjectID, int depth, 
			Pattern pathDefinition, PatternLayout pathLayout) {
		// Each setter simply assigns its value, so null ids, patterns or layouts are stored as
		// given.
		setPatternID(patternID);
		setSourceObjectID(sourceObjectID);
		setTargetObjectID(targetObjectID);
		setDepth(depth);
		setPattern(pathDefinition);
		setLayout(pathLayout);

	}

	public void updateQueryWithResponse(CmdbResponse response) {
		// Throws, just as getOperationName, getExecutionTaskQueueName and tqlQuery do.
		throw new UnsupportedOperationException();
	}

	public String getOperationName() {
		throw new UnsupportedOperationException();
	}

	public String getExecutionTaskQueueName() {
		throw new UnsupportedOperationException();
	}

	protected void tqlQuery(SubsystemManager manager, CmdbResponse response) {
        throw new UnsupportedOperationException();
	}
	

	/**
	 * A separate method from updateQueryWithResponse. It also throws
	 * UnsupportedOperationException.
	 */
	public void updateWithResponse(CmdbResponse response)
    {
		throw new UnsupportedOperationException();
    }

	private CmdbObjectID getSourceObjectID() {
		return _sourceObjectID;
	}

	private void setSourceObjectID(CmdbObjectID _sourceObjectID) {
		this._sourceObjectID = _sourceObjectID;
	}

	private CmdbObjectID getTargetObjectID() {
		return _targetObjectID;
	}

	private void setTargetObjectID(CmdbObjectID _targetObjectID) {
		this._targetObjectID = _targetObjectID;
	}

	private int getDepth() {
		return depth;
	}

	private void setDepth(int depth) {
		this.depth = depth;
	}

	private Pattern getPattern() {
		return _pattern;
	}
	private void setPattern(Pattern pathDefinition) {
		this._pattern = pathDefinition;
	}

	private PatternLayout getLayout() {
		return _layout;
	}

	private void setLayout(PatternLayout layout) {
		this._layout = layout;
	}

	private CmdbPatternID getPatternID() {
		return _patternID;
	}

	private void setPatternID(CmdbPatternID patternID) {
		this._patternID = patternID;
	}
	/**
	 * Returns _resultPaths, which no constructor or public method shown here assigns.
	 */
	public Paths getResultPaths() {
		return _resultPaths;
	}

	private void setResultPaths(Paths resultPaths) {
		this._resultPaths = resultPaths;
	}

}
