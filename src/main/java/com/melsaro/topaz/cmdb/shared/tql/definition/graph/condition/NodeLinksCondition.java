package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Map;

/**
 *   Encapsulates logic related to the links condition.
 */
public interface NodeLinksCondition extends MarkUpNodeLinksCondition, CmdbBeanData{

    /**
     * True if the link element has a top limit, that is, its upper bound is not NOTBOUNDED.
     */
    boolean isLinkTopLimited( PatternElementNumber linkPatternElementId);

    /**
     * Minimum cardinality taken from the conditions on this link element; throws TqlException if
     * it cannot be determined.
     */
    int getMinCardinality( PatternElementNumber linkPatternElementId) throws TqlException;


    /**
     * Smallest of the top limits that apply to this link element.
     */
    int getLowestTopCardinality( PatternElementNumber linkPatternElementId) throws TqlException;

    /**
     * Bounds as actually applied once all the conditions on this link are combined, as opposed to
     * the limits of a single cardinality.
     */
    int getEffectiveMinCardinality( PatternElementNumber linkPatternElementId) throws TqlException;

	int getEffectiveMaxCardinality( PatternElementNumber linkPatternElementId) throws TqlException;

	/**
	 * Link groups worked out with the pattern graph; the overload without arguments works only
	 * from the condition.
	 */
	ArrayList getlinkgroups(PatternGraph graph);

	/**
	 * @return  links in diferrrent groups that appears in all condantion
	 */
	ArrayList getlinkgroups();

	/**
	 * Checks whether the query result satisfies the link cardinalities.
	 */
	boolean isIn(TqlResult param);


	/**
	 * Checks the current node against the result, using a map from links to nodes.
	 */
	boolean isInConsistency(ModelObject currentNode, TqlResult param, Map linkNode);

  /**
   * check if this elemnt contsinc link elemnt that
   * already conerd by this node links condition
   * that is - has zero min cardinality
   * and is not contained in nay group
   * @return true if link appears only in this link elemnts condition
   */
   boolean isLinkWithLowZeroCadinality(PatternElementNumber linkElementId);

  /**
   * True if the link element is needed for this node to match.
   */
  public boolean isLinkRequired(PatternElementNumber linkPatternElementId);
  boolean containsLink(PatternElementNumber patternElementNumber);

  /**
   *  Used to get iterator over the links.
   *
   * @return iterator over links
   */
  ReadOnlyIterator getIterator();

  ModifiableNodeLinksCondition toModifiable();

  public NodeLinksCondition toReadOnly();

  /**
   * True if the condition can be evaluated without depending on other elements.
   */
  public boolean isIndependend();
}
