/*
 * Declares the contract for computing a sub-graph or compound-link result as a TqlResult, given
 * pattern nodes, a ModelDataSourceTraverser over model data and candidate end-point objects. It
 * also fixes shared constants: two format codes, nine pattern element numbers and a class name
 * string. Callers and implementations can use these constants to agree on keys and formats without
 * depending on each other's code.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public interface SubGraphCalculator
{
	/**
	 * Two distinct int codes for the result format, 1 and 2; keep their values different so the
	 * formats can be told apart.
	 */
	public static final int FORMAT_BY_TRIPLES = 1;
	public static final int FORMAT_BY_SUBGRAPH = 2;

	/**
	 * Element numbers 1 to 9 are built once through the factory when the interface is loaded, and
	 * each is distinct; changing one changes the key under which its part of a result is stored
	 * and looked up.
	 */
	public static final PatternElementNumber ROOT_NUMBER = PatternElementNumberFactory.createElementNumber(1);
	public static final PatternElementNumber FROM_SOURCE_LINK_NUMBER = PatternElementNumberFactory.createElementNumber(2);
	public static final PatternElementNumber TO_SOURCE_LINK_NUMBER = PatternElementNumberFactory.createElementNumber(3);
	public static final PatternElementNumber INNER_OBJECTS_NUMBER = PatternElementNumberFactory.createElementNumber(4);
	public static final PatternElementNumber INNER_LINKS_NUMBER = PatternElementNumberFactory.createElementNumber(5);
	public static final PatternElementNumber COMPOUNDLINK_COMPOUND_LINKS_NUMBER = PatternElementNumberFactory.createElementNumber(6);
	public static final PatternElementNumber COMPOUNDLINK_LINKS_NUMBER = PatternElementNumberFactory.createElementNumber(7);
	public static final PatternElementNumber COMPOUNDLINK_OBJECTS_NUMBER = PatternElementNumberFactory.createElementNumber(8);
	public static final PatternElementNumber COMPOUNDLINK_TARGET_OBJECTS_NUMBER = PatternElementNumberFactory.createElementNumber(9);

	public static final String CLASS_NAME_COMPOUND_LINK = "compound_f";

	/**
	 * Computes the sub-graph for the node from the traverser's data, bounded by the end-point
	 * objects, with an int version supplied by the caller.
	 */
	public TqlResult calculate(
		PatternNodeWithSubGraph subGraphNode,
		ModelDataSourceTraverser dataProvider,
		ModelObjects endPointObjects,
		int version);

	/**
	 * Same inputs as the overload above, plus a result whose content was already calculated.
	 */
	public TqlResult calculate(
		PatternNodeWithSubGraph subGraphNode,
		ModelDataSourceTraverser dataProvider,
		ModelObjects endPointObjects,
		TqlResult calculatedResults,
		int version);

	/**
	 * Takes a neighbor node and an end-point node with their candidate objects; unlike the
	 * calculate overloads it takes no version.
	 */
	public TqlResult calculateCompoundLink(
		PatternNode neighborNode,
		PatternLinkCompound compoundLinkFunction,
		PatternNode endPointNode,
		ModelDataSourceTraverser dataProvider,
		ModelObjects neighborObjects,
		ModelObjects endPointObjects);
}
