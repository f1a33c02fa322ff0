/*
 * Declares the read side of a pattern graph. It covers lookup of nodes and links by
 * PatternElementNumber, counts and the highest element number, iterators over numbers, nodes,
 * links and all elements, and path searches between elements. It also covers validation against a
 * class model, optionally limited by a PatternGroup. The graph, its nodes and its links each offer
 * toModifiable and toReadOnly conversions, so callers can move between the read and edit
 * interfaces.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.common.graph.Graph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.query.PatternGraphQuery;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroup;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Collection;
import java.util.Iterator;

public abstract interface PatternGraph extends MarkUpPatternGraph, Graph, CmdbBeanData {
	public abstract boolean isValid();

	public abstract void validate(CmdbClassModel classModel) throws TqlValidationException;

	public abstract void validateByGroup(CmdbClassModel classModel, PatternGroup group)
			throws TqlValidationException;

	public abstract boolean isNodeValid(PatternNode node);

	public abstract boolean isLinkValid(PatternLink link);

	public abstract ReadOnlyIterator getNodeNumbersIterator();

	public abstract ReadOnlyIterator getLinkNumbersIterator();

	public abstract PatternNode getNode(PatternElementNumber elementNumber);

	public abstract PatternLink getLink(PatternElementNumber elementNumber);

	public abstract PatternElement getDefinitionElement(PatternElementNumber elemNum);

	public abstract boolean hasDefinitionElement(PatternElementNumber elemNum);

	public abstract boolean isNode(PatternElementNumber elementNumber);

	public abstract boolean isLink(PatternElementNumber elementNumber);

	public abstract String getElementClass(PatternElementNumber elementNumber);

	public abstract int getNodeAmount();

	public abstract int getLinkAmount();

	public abstract int getMaxElementNumber();

	public abstract ReadOnlyIterator getElementNumbersIterator();

	/**
	 * Two source lookups are declared under distinct names; both take a source element number and
	 * return a raw Collection.
	 */
	public abstract Collection getLinksFromSource(PatternElementNumber sourceNumber);

	public abstract Collection getLinksBySource(PatternElementNumber sourceNumber);

	/**
	 * Path searches return raw Iterators; what the boolean flag does is left to the
	 * implementations.
	 */
	public abstract Iterator findPath(PatternElementNumber fromNumber,
			PatternElementNumber toNumber, boolean flag);

	public abstract Iterator findPaths(PatternElementNumber elementNumber, boolean flag);

	public abstract Iterator findCommonPath(PatternElementNumbers elementNumbers);

	public abstract ReadOnlyIterator getNodesIterator();

	/**
	 * These IncludeFunction variants sit beside the plain node and link iterators, alongside
	 * hasFunction on elements and containsFunctionLinks on the graph.
	 */
	public abstract ReadOnlyIterator getNodesIteratorIncludeFunction();

	public abstract ReadOnlyIterator getLinksIterator();

	public abstract ReadOnlyIterator getLinksIteratorIncludeFunction();

	public abstract ReadOnlyIterator getElementsIterator();

	public abstract ModifiablePatternGraph toModifiableGraph();

	public abstract PatternGraph toReadOnly();

	public abstract boolean isNodeRequired(PatternElementNumber elementNumber);

	public abstract boolean isElementRequired(PatternElementNumber elementNumber);

	/**
	 * Returns a PatternNode, not a boolean, despite the is prefix.
	 */
	public abstract PatternNode isRootOrientedGraph();

	public abstract boolean containsFunctionLinks();

	public abstract PatternGraphQuery query();

	public abstract boolean containsSeperateGraph(boolean ignoreInvisible);

	/**
	 * Utils.toString only delegates to the graph's own toString, so a null graph throws
	 * NullPointerException.
	 */
	public static class Utils {
		public static String toString(PatternGraph g) {
			return g.toString();
		}
	}
}
