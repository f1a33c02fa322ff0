/*
 * Implements a read-only pattern graph that wraps a BasicPatternGraph held in one field, and
 * passes counts, iteration, lookups and path queries to it. A lookup by element number falls back
 * to searching the elements nested inside function nodes and function links. On top of the path
 * query, the class answers structural questions: whether the graph has cycles, disconnected parts,
 * links optional at both ends or a single root, and whether a node or link is required. The
 * validation methods turn some of these answers into TqlValidationException errors.
 * toModifiableGraph builds a modifiable copy through PatternGraphFactory, while toReadOnly returns
 * the same instance.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.bean.CmdbMutableBean;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.common.graph.InternalGraph;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkWithFunction;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithFunction;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.query.PatternGraphQuery;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroup;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.tql.result.path.Path;
import com.melsaro.topaz.cmdb.shared.tql.result.path.Paths;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Package-private; both constructors install a new BasicPatternGraph before any other method can
 * read it.
 */
class PatternGraphImpl extends CmdbMutableBean implements PatternGraph {

	/**
	 * Holds the top-level nodes and links; only the constructors set it, and every query in this
	 * class reads through it.
	 */
	private BasicPatternGraph _basicGraph;

	PatternGraphImpl() {
		setBasicGraph(new BasicPatternGraph());
	}

	PatternGraphImpl(PatternGraph other) {

		try {
			// For a modifiable source, each node and then each link is added in its toReadOnly
			// form; any other source is handed to the BasicPatternGraph(other, false) constructor.
			if (other instanceof ModifiablePatternGraph) {
				setBasicGraph(new BasicPatternGraph());
				ReadOnlyIterator nodeItr = other.getNodesIterator();
				while (nodeItr.hasNext()) {
					getBasicGraph().addNode(((PatternNode)nodeItr.next()).toReadOnly());
				}

				ReadOnlyIterator linkItr = other.getLinksIterator();
				while (linkItr.hasNext()) {
					getBasicGraph().addLink(((PatternLink)linkItr.next()).toReadOnly());
				}
			} else {
				setBasicGraph(new BasicPatternGraph(other,false));
			}
		}
		catch (CloneNotSupportedException e) {
			// The checked exception is rethrown as TqlException carrying only its text; the
			// original is not attached as the cause.
			throw new TqlException("" + e);
		}

	}


	/**
	 * @see Object#equals
	 * @return boolean
	 * @param o Object
	 */
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o == null) {
			return false;
		}

		if (! (o instanceof PatternGraphImpl)) {
			return false;
		}

		PatternGraphImpl other = (PatternGraphImpl) o;

		// Equality depends only on the wrapped basic graphs, so two instances are equal whenever
		// their basic graphs are.
		return getBasicGraph().equals(other.getBasicGraph());

	}

	/**
	 * Get nodes IDs iterator
	 *
	 * @return ReadOnlyIterator
	 */
	public ReadOnlyIterator getNodeNumbersIterator() {

		// Numbers are gathered into a list first, so the returned iterator is a snapshot taken at
		// call time.
		List nodesIDs = new ArrayList(getNodeAmount());
		ReadOnlyIterator iter = getBasicGraph().getNodesIterator();
		while (iter.hasNext()) {
			PatternNode node = (PatternNode)iter.next();
			nodesIDs.add(node.getElementNumber());
		}
		return new ReadOnlyIteratorImpl(nodesIDs.iterator());

	}

	/**
	 * Get link IDs iterator
	 *
	 * @return ReadOnlyIterator
	 */
	public ReadOnlyIterator getLinkNumbersIterator() {
		List nodesIDs = new ArrayList(getNodeAmount());
		ReadOnlyIterator iter = getBasicGraph().getLinksIterator();
		while (iter.hasNext()) {
			PatternLink node = (PatternLink)iter.next();
			nodesIDs.add(node.getElementNumber());
		}
		return new ReadOnlyIteratorImpl(nodesIDs.iterator());

	}

	/**
	 * Always true; real checking happens in validate, which throws instead of returning a flag.
	 */
	public boolean isValid() {
		return true;
	}

	public void validate(CmdbClassModel classModel) throws TqlValidationException {

		// Order matters: an empty node set fails first with EMPTY_NODES. Then each node and each
		// link validates itself against the class model and this graph, and only after that is
		// visibility checked.
		ReadOnlyIterator nodeItr = getNodesIterator();
		if (!nodeItr.hasNext()) {
			throw new TqlValidationException("Invalid pattern graph - No nodes!", ErrorCode.EMPTY_NODES);
		}

		while (nodeItr.hasNext()) {
			PatternNode node = (PatternNode)nodeItr.next();
			node.validate(classModel, this);
		}

		ReadOnlyIterator linkItr = getLinksIterator();
		while (linkItr.hasNext()) {
			PatternLink link = (PatternLink)linkItr.next();
			link.validate(classModel, this);
		}

		validateVisibility();
	}


	private void validateVisibility() throws TqlValidationException {


		// The loop stops at the first visible node; a graph whose nodes are all invisible fails
		// with NO_VISIBLE_NODE.
		boolean existVisibleNode = false;
		ReadOnlyIterator iter = getNodesIterator();
		while (iter.hasNext() && (!existVisibleNode)) {
			PatternNode node = (PatternNode)iter.next();
			if (node.isVisible()) {
				existVisibleNode = true;
			}
		}
		if (!existVisibleNode) {
			throw new TqlValidationException("There is no visible node in the pattern.", ErrorCode.NO_VISIBLE_NODE);
		}
	}

	public void validateByGroup(CmdbClassModel classModel, PatternGroup group) throws TqlValidationException {

		// A check runs only when the group forbids that shape. The order is circles, separate
		// graphs, then not-required links, and the first failing check throws.
		if (group.allowCirceles() == false) {
			// Passing true lets a cycle that runs through an invisible link go unreported.
			if (containsCircelse(true)) {
				throw new TqlValidationException("Validation by group failed :Pattern graph contains circles!", ErrorCode.CONTAIN_CIRCLES);
			}
		}

		if (group.allowSeprateGraphs() == false) {
			// Passing false means two nodes joined only through invisible links still count as
			// separate.
			if (containsSeperateGraph(false)) {
				throw new TqlValidationException("Validation by group failed :Pattern graph contains seperate graphs!",
												 ErrorCode.CONTAIN_SEPERATE_GRAPHS);
			}
		}

		if (group.allowNotRequiredLinks() == false) {
			// Passing true skips invisible links when looking for links that are optional at both
			// ends.
			if (containsExternalLinks(true)) {
				throw new TqlValidationException("Validation by group failed :Pattern graph contains not required links!",
												 ErrorCode.CONTAIN_NOT_REQ_LINKS);
			}
		}

	}


	protected boolean containsCircelse(boolean ignoreInvisible) {
		// The search depth is the link count plus one, e.g. 4 for a graph with 3 links.
		int depth = (getLinkAmount() + 1);
		Paths paths;
		ReadOnlyIterator itr = getNodesIterator();
		while (itr.hasNext()) {
			PatternNode root = (PatternNode)itr.next();

			int pathCount = 0;
			// Paths that start and end at the same node are the cycles through that node.
			paths = query().getPaths(root.getElementNumber(), root.getElementNumber(), depth);
			// Without ignoreInvisible, any cycle through any node is enough to return true.
			if (ignoreInvisible == false) {
				if (paths.size() > 0) {
					return true;
				} else {
					continue;
				}
			}

			// Every returned cycle of each root is inspected; the root counts as cyclic if any
			// cycle has no invisible link.
			ReadOnlyIterator pathItr = paths.getPathsIterator();
			// pathCount rises by one per path and drops back when that path holds an invisible
			// link, so it turns positive at the first cycle made only of visible links. E.g. paths
			// [one with an invisible link, one all visible] leave it at 0, then 1, and true is
			// returned on the second path.
			while (pathItr.hasNext()) {
				Path path = (Path)pathItr.next();
				pathCount++;
				ReadOnlyIterator linkItr = path.getLinksIterator();
				while (linkItr.hasNext()) {
					PatternLink link = (PatternLink)linkItr.next();
					if (!link.isVisible()) {
						pathCount--;
						break;
					}
				}
				if (pathCount > 0) {
					return true;
				}
			}
		}
		return false;
	}


	public boolean containsSeperateGraph(boolean ignoreInvisible) {

		int depth = (getLinkAmount() + 1);

		Paths paths;
		ReadOnlyIterator itr = getNodesIterator();
		// Every ordered pair of distinct nodes is queried, so n nodes cost n*(n-1) path queries.
		while (itr.hasNext()) {
			PatternNode root = (PatternNode)itr.next();

			ReadOnlyIterator itr2 = getNodesIterator();
			while (itr2.hasNext()) {

				int pathCount = 0;

				PatternNode node = (PatternNode)itr2.next();
				if (node.getElementNumber().equals(root.getElementNumber())) {
					continue;
				}

				paths = query().getPaths(root.getElementNumber(), node.getElementNumber(), depth);

				// A pair with no path at all means the graph falls apart into more than one piece.
				if (paths == null || paths.size() == 0) {
					return true;
				}

				// With ignoreInvisible, one path of any visibility keeps the pair connected.
				if (ignoreInvisible && paths.size() >= 1) {
					continue;
				}

				// Otherwise the pair stays connected only through paths made of visible links
				// alone. pathCount ends as the number of such paths, and zero returns true.
				ReadOnlyIterator pathItr = paths.getPathsIterator();
				while (pathItr.hasNext()) {
					Path path = (Path)pathItr.next();
					pathCount++;
					ReadOnlyIterator linkItr = path.getLinksIterator();
					while (linkItr.hasNext()) {
						PatternLink link = (PatternLink)linkItr.next();
						if (!link.isVisible()) {
							pathCount--;
							break;
						}
					}
				}

				if (pathCount < 1) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Get element number of all the elements in the graph
	 *
	 * @return ReadOnlyIterator
	 */
	public ReadOnlyIterator getElementNumbersIterator() {

		// Links are listed before nodes here, unlike getElementsIterator, which lists nodes first.
		List nodesIDs = new ArrayList(getNodeAmount());
		ReadOnlyIterator iter = getBasicGraph().getLinksIterator();
		while (iter.hasNext()) {
			PatternLink node = (PatternLink)iter.next();
			nodesIDs.add(node.getElementNumber());
		}

		ReadOnlyIterator iter1 = getBasicGraph().getNodesIterator();
		while (iter1.hasNext()) {
			PatternNode node = (PatternNode)iter1.next();
			nodesIDs.add(node.getElementNumber());
		}

		return new ReadOnlyIteratorImpl(nodesIDs.iterator());

	}

	public PatternNode getNode(PatternElementNumber nodeNumber) {
		try {
			// A number missing from the top-level graph is searched inside function elements; if
			// it is still not found, the NoSuchElementException from getParameterNode reaches the
			// caller.
			return getBasicGraph().getNode(nodeNumber);
		} catch (NoSuchElementException e) {
			return getParameterNode(nodeNumber);
		}
	}

	public PatternLink getLink(PatternElementNumber linkNumber) {
		try {
			return getBasicGraph().getLink(linkNumber);
		} catch (NoSuchElementException e) {
			return getParameterLink(linkNumber);
		}
	}

	/**
	 * Function nodes are searched before function links, and the first non-null match wins. If two
	 * function elements hold the same number, the one iterated first is returned.
	 */
	protected PatternNode getParameterNode(PatternElementNumber id) {

		ReadOnlyIterator itr = getNodesIterator();
		while (itr.hasNext()) {
			PatternNode node = (PatternNode)itr.next();
			if (node instanceof PatternNodeWithFunction) {
				PatternNodeWithFunction functionNode = (PatternNodeWithFunction)node;
				PatternNode resNode = functionNode.getNode(id);
				if (resNode != null) {
					return resNode;
				}
			}
		}

		ReadOnlyIterator linkItr = getLinksIterator();
		while (linkItr.hasNext()) {
			PatternLink link = (PatternLink)linkItr.next();
			// Links are recognised through hasFunction and then cast, while the nodes above are
			// recognised with instanceof.
			if (link.hasFunction()) {
				PatternLinkWithFunction functionLink = (PatternLinkWithFunction)link;
				PatternNode resNode = functionLink.getNode(id);
				if (resNode != null) {
					return resNode;
				}
			}
		}


		throw new NoSuchElementException("Vertex with [id=" + id + "] doesn't exist in graph");

	}

	protected PatternLink getParameterLink(PatternElementNumber id) {

		// Same search order as getParameterNode, but each function element is asked for a link
		// instead of a node.
		ReadOnlyIterator itr = getNodesIterator();
		while (itr.hasNext()) {
			PatternNode node = (PatternNode)itr.next();
			if (node instanceof PatternNodeWithFunction) {
				PatternNodeWithFunction functionNode = (PatternNodeWithFunction)node;
				PatternLink resNode = functionNode.getLink(id);
				if (resNode != null) {
					return resNode;
				}
			}
		}

		ReadOnlyIterator linkItr = getLinksIterator();
		while (linkItr.hasNext()) {
			PatternLink link = (PatternLink)linkItr.next();
			if (link.hasFunction()) {
				PatternLinkWithFunction functionLink = (PatternLinkWithFunction)link;
				PatternLink resNode = functionLink.getLink(id);
				if (resNode != null) {
					return resNode;
				}
			}
		}


		throw new NoSuchElementException("Edge with [id=" + id + "] doesn't exist in graph");

	}

	public boolean isNodeValid(PatternNode node) {
		return true;
	}

	public boolean isLinkValid(PatternLink link) {
		return true;
	}

	/**
	 * Given pattern element id, find the matching element in the definition.
	 * i.e get link from linkid or get node from node id.
	 *
	 * @param elementNumber PatternElementNumber
	 * @return PatternElement
	 */
	public PatternElement getDefinitionElement(PatternElementNumber elementNumber) {
		try {
			// Nodes are tried first, so a number that resolves both ways yields the node. A number
			// that is neither lets getLink's NoSuchElementException escape.
			PatternNode node = getNode(elementNumber);
			return node;
		} catch (NoSuchElementException e) {
			return getLink(elementNumber);
		}
	}


	/**
	 * Validates whether graph contains a link or a vertex with <CODE>id</CODE>
	 *
	 * @param elementNumber PatternElementNumber
	 * @return <code>true<code> if graph contains a link or a vertex with <CODE>id</CODE>
	 * , otherwise <CODE>false</CODE>.
	 */
	public boolean hasDefinitionElement(PatternElementNumber elementNumber) {
		// Only the top-level basic graph is consulted, so an element nested in a function node or
		// link gives false here, although isNode and isLink find it.
		return getBasicGraph().hasDefinitionElement(elementNumber);
	}

	public boolean isNode(PatternElementNumber elementNumber) {
		try {
			getNode(elementNumber);
			return true;
		} catch (NoSuchElementException e) {
			return false;
		}
	}

	public boolean isLink(PatternElementNumber elementNumber) {
		try {
			getLink(elementNumber);
			return true;
		} catch (NoSuchElementException e) {
			return false;
		}
	}

	public String getElementClass(PatternElementNumber elementNumber) throws TqlException {

		PatternElement element = getDefinitionElement(elementNumber);
		if (element == null) {
			throw new TqlException("Element number:" + elementNumber.getNumber() + " is not part of pattern definition");
		}


		// The class name comes from the element's condition, through its class condition.
		return element.getCondition().getClassCondition().getClassName();
	}


	/**
	 * Returns number of vertices
	 *
	 * @return number of vertices
	 */
	public int getNodeAmount() {
		return getBasicGraph().getNodeAmount();
	}

	/**
	 * Returns number of links
	 *
	 * @return number of links
	 */
	public int getLinkAmount() {
		return getBasicGraph().getLinkAmount();
	}

	public int getMaxElementNumber() {

		// An empty graph returns this starting value, -999999, because no element number replaces
		// it.
		int max = -999999;
		ReadOnlyIterator itr = getElementNumbersIterator();
		while (itr.hasNext()) {
			PatternElementNumber number = (PatternElementNumber)itr.next();
			if (number.getNumber() > max) {
				max = number.getNumber();
			}
		}

		return max;
	}

	/**
	 * Get links whose ends are tilted from a given vertex
	 *
	 * @param nodeID PatternElementNumber
	 * @return Collection
	 * @throws NoSuchElementException
	 */
	public Collection getLinksFromSource(PatternElementNumber nodeID) {
		return getBasicGraph().getLinksFromSource(nodeID);
	}

	/**
	 * Returns all links starting from the given node
	 *
	 * @param nodeID PatternElementNumber
	 * @return Collection
	 * @throws NoSuchElementException
	 */
	public Collection getLinksBySource(PatternElementNumber nodeID) {
		return getBasicGraph().getLinksBySource(nodeID);

	}

	/**
	 * Find first path between two nodes, if there is one
	 *
	 * @param srcNode PatternElementNumber
	 * @param dstNode PatternElementNumber
	 * @return Iterator
	 */
	public Iterator findPath(PatternElementNumber srcNode, PatternElementNumber dstNode, boolean ignoreInvisible) {
		// Path searches are not provided here; every call throws UnsupportedOperationException.
		throw new UnsupportedOperationException();

	}

	/**
	 * Find the paths of the given digest
	 *
	 * @param srcNode PatternElementNumber
	 * @return Iterator
	 */
	public Iterator findPaths(PatternElementNumber srcNode, boolean ignoreInvisible) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Query the digest for common path that they mutual CIs have
	 *
	 * @param ids PatternElementNumbers
	 * @return Iterator
	 */
	public Iterator findCommonPath(PatternElementNumbers ids) {
		throw new UnsupportedOperationException();

	}

	/**
	 * Get milestone digest
	 *
	 * @return CmdbDigest
	 */
	public CmdbDigest getDigest() {
		// Always null; this class keeps no digest.
		return null;
	}

	public String toString() {
		return InternalGraph.Utils.toString(getBasicGraph());
	}

	public ReadOnlyIterator getNodesIterator() {
		return getBasicGraph().getNodesIterator();
	}

	public ReadOnlyIterator getNodesIteratorIncludeFunction() {
		// Each top-level node is followed directly by its inner nodes when it has a function;
		// inner nodes of function links are not included.
		ArrayList list = new ArrayList();
		ReadOnlyIterator itr = getNodesIterator();
		while (itr.hasNext()) {
			PatternNode node = (PatternNode)itr.next();
			list.add(node);
			if (node.hasFunction()) {
				PatternNodeWithFunction nodef = (PatternNodeWithFunction)node;
				ReadOnlyIterator innerItr = nodef.getInnerNodesIterator();
				while (innerItr.hasNext()) {
					PatternNode innerNode = (PatternNode)innerItr.next();
					list.add(innerNode);
				}
			}
		}
		return new ReadOnlyIteratorImpl(list.iterator());
	}


	public ReadOnlyIterator getLinksIterator() {
		return getBasicGraph().getLinksIterator();
	}

	public ReadOnlyIterator getLinksIteratorIncludeFunction() {
		// All top-level links come first, then the inner links of every function node; inner links
		// of function links are not collected.
		ArrayList list = new ArrayList();
		ReadOnlyIterator itr = getLinksIterator();
		while (itr.hasNext()) {
			PatternLink node = (PatternLink)itr.next();
			list.add(node);
		}

		ReadOnlyIterator nodeitr = getNodesIterator();
		while (nodeitr.hasNext()) {
			PatternNode node = (PatternNode)nodeitr.next();
			if (node.hasFunction()) {
				PatternNodeWithFunction nodef = (PatternNodeWithFunction)node;
				ReadOnlyIterator innerItr = nodef.getInnerLinksIterator();
				while (innerItr.hasNext()) {
					PatternLink innerNode = (PatternLink)innerItr.next();
					list.add(innerNode);
				}
			}
		}

		return new ReadOnlyIteratorImpl(list.iterator());
	}

	public ReadOnlyIterator getElementsIterator() {
		// Snapshot listing all nodes first, then all links, top-level only.
		ArrayList list = new ArrayList();
		ReadOnlyIterator nitr = getNodesIterator();
		ReadOnlyIterator litr = getLinksIterator();

		while (nitr.hasNext()) {
			list.add(nitr.next());
		}
		while (litr.hasNext()) {
			list.add(litr.next());
		}

		return new ReadOnlyIteratorImpl(list.iterator());

	}


	public ModifiablePatternGraph toModifiableGraph() {
		// Nodes are added before links, each in its modifiable form. Any exception during the copy
		// is rethrown as TqlException carrying only its text.
		ModifiablePatternGraph graph = PatternGraphFactory.createModifiableGraph();

		try {
			ReadOnlyIterator nodeItr = getNodesIterator();
			while (nodeItr.hasNext()) {
				PatternNode node = (PatternNode)nodeItr.next();
				graph.addNode(node.toModifiableNode());
			}

			ReadOnlyIterator linkItr = getLinksIterator();
			while (linkItr.hasNext()) {
				PatternLink link = (PatternLink)linkItr.next();
				graph.addLink(link.toModifiableLink());
			}
		} catch (Exception c) {
			throw new TqlException("" + c);
		}

		return graph;

	}

	public PatternGraph toReadOnly() {
		// This instance is already the read-only form, so no copy is made.
		return this;
	}


	/**
	 * Returns true if the graph contains a link that is optional (low cardinality zero) at both of its ends.
	 *
	 * @return boolean
	 * @param ignoreInvisible boolean
	 */
	public boolean containsExternalLinks(boolean ignoreInvisible) {

		ReadOnlyIterator itr = getLinksIterator();
		while (itr.hasNext()) {
			PatternLink link = (PatternLink)itr.next();
			// Invisible links are skipped only when ignoreInvisible is true.
			if ((!link.isVisible()) && (ignoreInvisible)) {
				continue;
			}

			PatternNode end1 = getNode(link.getEnd1Number());
			PatternNode end2 = getNode(link.getEnd2Number());

			// A link counts only when both end nodes report zero low cardinality for it; one end
			// that needs it is enough to keep it from counting.
			if (end1.getLinksCondition().isLinkWithLowZeroCadinality(link.getElementNumber()) &&
				(end2.getLinksCondition().isLinkWithLowZeroCadinality(link.getElementNumber()))) {
				return true;
			}

		}
		return false;
	}

	public boolean isNodeRequired(PatternElementNumber nodeNumber) {

		Collection links = getLinksBySource(nodeNumber);
		// A null collection from getLinksBySource means not required, unless this is the only node
		// in the graph.
		if ((links == null) && (getNodeAmount() != 1)) {
			return false;
		}


		Paths paths;
		// The cycle test here counts invisible links too. Any cycle switches to the removal
		// cascade in checkConsistency; otherwise the paths to every other node are walked.
		boolean containsLoops = containsCircelse(false);
		if (containsLoops) {
			return checkConsistency(nodeNumber);
		}
		ReadOnlyIterator itr = getNodesIterator();
		while (itr.hasNext()) {
			PatternNode target = (PatternNode)itr.next();
			if (target.getElementNumber().equals(nodeNumber)) {
				continue;
			}

			// Unlike the cycle, separation and root checks, the depth here is the link count
			// itself.
			paths = query().getPaths(nodeNumber, target.getElementNumber(), getLinkAmount());
			// An unreachable node returns false.
			if ((paths == null) || (paths.size() == 0)) {
				return false;
			} else {
				ReadOnlyIterator pathsItr = paths.getPathsIterator();

				// Walking a path, each link must be marked required by the node at its far end,
				// and that far end becomes the start for the next link.
				PatternElementNumber startNode = nodeNumber;
				while (pathsItr.hasNext()) {
					Path path = (Path)pathsItr.next();
					ReadOnlyIterator linksItr = path.getLinksIterator();
					while (linksItr.hasNext()) {
						PatternLink link = (PatternLink)linksItr.next();
						PatternElementNumber other = link.getTheOtherEnd(startNode);
						PatternNode otherNode = getNode(other);
						// One optional step on any path makes the node not required.
						if (otherNode.getLinksCondition().isLinkRequired(link.getElementNumber()) == false) {
							return false;
						}
						startNode = otherNode.getElementNumber();
					}
				}
			}
		}
		return true;
	}

	/**
	 * Simulates removing the node and spreading that removal to nodes that depend on removed
	 * parts. The node counts as required exactly when the cascade empties the whole node set.
	 */
	protected boolean checkConsistency(PatternElementNumber nodeNumber) {

		HashMap nodesResults = new HashMap();
		HashMap linkResults = new HashMap();

		ReadOnlyIterator nodesNumbersItr = getNodeNumbersIterator();
		while (nodesNumbersItr.hasNext()) {
			// Every node and link starts out present; the cascade decides by which keys remain,
			// not by the stored values.
			nodesResults.put(nodesNumbersItr.next(), new Integer( -1));
		}

		ReadOnlyIterator linksNumbersItr = getLinkNumbersIterator();
		while (linksNumbersItr.hasNext()) {
			linkResults.put(linksNumbersItr.next(), new Integer( -1));
		}


		HashSet nodesToRemove = new HashSet();
		nodesToRemove.add(nodeNumber);


		// Each round removes the current batch and returns the next one, and the loop ends when a
		// round queues nothing. E.g. if removing A also removes link L, and node B marks L as
		// required, then B is queued, the next round removes B, and so on.
		while (nodesToRemove.isEmpty() == false) {
			nodesToRemove = removeNodeFromResults(nodesResults, linkResults, nodesToRemove);
		}

		return nodesResults.isEmpty();
	}

	/**
	 * Removes each node of the batch from nodesResults, together with the links getLinksBySource
	 * returns for it, then tests every remaining node; the set it returns is the next batch.
	 */
	HashSet removeNodeFromResults(HashMap nodesResults, HashMap linkResults, HashSet nodesToRemove) {
		PatternElementNumber nodeNumber;
		HashSet nextToRemove = new HashSet();

		Iterator itr = nodesToRemove.iterator();
		while (itr.hasNext()) {
			nodeNumber = (PatternElementNumber)itr.next();
			nodesResults.remove(nodeNumber);

			PatternNode node = getNode(nodeNumber);
			Iterator nodeLinks = getLinksBySource(node.getElementNumber()).iterator();
			while (nodeLinks.hasNext()) {
				PatternLink link = (PatternLink)nodeLinks.next();
				linkResults.remove(link.getElementNumber());
			}
			// With every node gone there is nothing left to test, so whatever is queued so far is
			// returned.
			if (nodesResults.isEmpty()) {
				return nextToRemove;
			} else {
				Iterator nodesResultsItr = nodesResults.keySet().iterator();
				while (nodesResultsItr.hasNext()) {
					PatternElementNumber nodeResNumber = (PatternElementNumber)nodesResultsItr.next();
					PatternNode checkNode = getNode(nodeResNumber);

					Iterator linkitr = getLinksBySource(nodeResNumber).iterator();
					while (linkitr.hasNext()) {
						PatternLink link = (PatternLink)linkitr.next();
						// A node is queued when any link it marks as required has already been
						// removed.
						if (checkNode.getLinksCondition().isLinkRequired(link.getElementNumber())) {
							if (linkResults.containsKey(link.getElementNumber()) == false) {
								nextToRemove.add(checkNode.getElementNumber());
								break;
							}
						}
					}

					ArrayList group = null;
					// Link groups act as alternatives: the node survives if at least one group
					// still has all of its links present. A node with no groups passes. E.g. with
					// groups [L1, L2] and [L3], removing L2 still leaves [L3] whole, so the node
					// is kept.
					ArrayList groupList = checkNode.getLinksCondition().getlinkgroups();
					boolean gotGroup = false;

					if (groupList.isEmpty() == false) {
						for (int k = 0; k < groupList.size(); k++) {
							group = (ArrayList)groupList.get(k);
							int j = 0;
							for (j = 0; j < group.size(); j++) {
								PatternElementNumber linkNumber = (PatternElementNumber)group.get(j);
								if (linkResults.containsKey(linkNumber) == false) {
									break;
								}
							}

							// the whole group is still present
							if (j == group.size()) {
								gotGroup = true;
								break;
							}
						}
					} else {
						gotGroup = true;
					}

					if (gotGroup == false) {
						// A node can be queued by both tests; the HashSet keeps it once, and it
						// stays in nodesResults until the next round removes it.
						nextToRemove.add(checkNode.getElementNumber());
					}

				}
			}
		}
		return nextToRemove;
	}

	public boolean isElementRequired(PatternElementNumber elementNumber) {

		try {
			// Only top-level nodes are looked up here, so a number not found there, even one
			// nested in a function node, is treated as a link.
			getBasicGraph().getNode(elementNumber);
			return isNodeRequired(elementNumber);

		} catch (NoSuchElementException e) {

			return isLinkRequired(elementNumber);
		}

	}

	public boolean isLinkRequired(PatternElementNumber linkNumber) {

		// A link is required only when both end nodes are required; end1 is checked first, and a
		// false result skips end2.
		PatternLink link = getLink(linkNumber);

		PatternNode end1 = getNode(link.getEnd1Number());
		if (!isNodeRequired(end1.getElementNumber())) {
			return false;
		}

		PatternNode end2 = getNode(link.getEnd2Number());
		if (!isNodeRequired(end2.getElementNumber())) {
			return false;
		}
		return true;
	}

	public ReadOnlyIterator getIndependendNodes() {
		ArrayList list = new ArrayList();
		ReadOnlyIterator itr = getNodesIterator();

		while (itr.hasNext()) {
			PatternNode node = (PatternNode)itr.next();
			// Collects only the nodes whose links condition reports independence.
			if (node.getLinksCondition().isIndependend()) {
				list.add(node);
			}
		}
		return new ReadOnlyIteratorImpl(list.iterator());
	}

	// This function checks  if the graph is a tree with one root and all other nodes has at most one parent
	public PatternNode isRootOrientedGraph() {

		int count = 0;
		int depth;
		Paths paths;
		PatternNode root = null;
		depth = getLinkAmount() + 1;
		ReadOnlyIterator itr = getNodesIterator();
		while (itr.hasNext()) {
			PatternNode temp = (PatternNode)itr.next();
			// A node with no links condition, or an independent one, is a root candidate. A second
			// candidate returns null immediately, and having none returns null below.
			if (temp.getLinksCondition() == null || temp.getLinksCondition().isIndependend()) {
				root = temp;
				count++;
			}
			if (count > 1) {
				return null;
			}
		}

		if (count == 0) {
			return null;
		}


		ReadOnlyIterator nodesItr = getNodeNumbersIterator();
		while (nodesItr.hasNext()) {
			PatternElementNumber number = (PatternElementNumber)nodesItr.next();
			if (number.equals(root.getElementNumber())) {
				continue;
			}

			// Every other node must be reached from the root by exactly one path, and each link on
			// that path must be required by the node it leads to, walking outward from the root.
			paths = query().getPaths(root.getElementNumber(), number, depth);
			if (paths.size() != 1) {
				return null;
			}

			ReadOnlyIterator pathItr = paths.getPathsIterator();
			Path path = (Path)pathItr.next();
			ReadOnlyIterator linkItr = path.getLinksIterator();
			PatternNode start = root;

			while (linkItr.hasNext()) {
				PatternLink link = (PatternLink)linkItr.next();
				PatternNode other = getNode(link.getTheOtherEnd(start.getElementNumber()));
				if (!other.getLinksCondition().isLinkRequired(link.getElementNumber())) {
					return null;
				}
				start = other;
			}

		}
		if (root != null) {
			return root;
		} else {
			return null;
		}

	}

	public boolean containsFunctionLinks() {
		// Only top-level links are inspected; functions nested inside nodes are not counted.
		ReadOnlyIterator linkItr = getLinksIterator();
		while (linkItr.hasNext()) {
			PatternLink link = (PatternLink)linkItr.next();
			if (link.hasFunction()) {
				return true;
			}
		}
		return false;
	}


	public PatternGraphQuery query() {
		return getBasicGraph().query();
	}

	/**
	 * Protected so subclasses can reach the wrapped graph; the setter is private, so only the
	 * constructors replace it.
	 */
	protected BasicPatternGraph getBasicGraph() {
		return _basicGraph;
	}

	private void setBasicGraph(BasicPatternGraph basicGraph) {
		_basicGraph = basicGraph;
	}


}
