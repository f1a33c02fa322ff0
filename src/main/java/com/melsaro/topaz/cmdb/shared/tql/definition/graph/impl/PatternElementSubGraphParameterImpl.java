/*
 * Represents a named subgraph parameter made of a recursion depth and a set of triplets, where
 * each triplet holds a source node, a target node and a link. State is set once by the constructor
 * through the protected setters. Every query walks the triplets with a loop that calls
 * getTriplets() to get an iterator. Lookups find a node or link by its element number. Relevance
 * and dependency checks ask each triplet's nodes or links and combine their answers. validate()
 * enforces a positive depth, at least one triplet, a valid element in every position, and element
 * numbers that are unique across the whole set.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternElementSubGraphParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriplets;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.ObjectStreamException;
import java.util.HashSet;

/**
 * Simple implementation.
 *
 */
class PatternElementSubGraphParameterImpl extends AbstractCmdbImmutableBean implements PatternElementSubGraphParameter
{
   /**
    * Used only as a label by getName(); it is neither checked nor part of equals.
    */
   protected String _name;
   /**
    * Stored as given, so zero or a negative value is accepted here and rejected only later by
    * validate().
    */
   protected int _depth;
   /**
    * Never null once construction succeeds, because setTriplets throws on null; every triplet walk
    * and hasCondition() rely on this.
    */
   protected PatternTriplets _triplets;

   /**
    * Constructor
    * @param name name of the subgraph (the function name to calll)
    * @param depth number of recursion for sub graph
    * @param triplets set of triplets of element's that connect to the same start/end pattern elements.
    */
   PatternElementSubGraphParameterImpl(String name, int depth, PatternTriplets triplets)
   {
      // Depth and name are plain assignments, so the only failure during construction is a null
      // triplets argument, which throws TqlException from setTriplets.
      super();
      setDepth(depth);
      setTriplets(triplets);
      setName(name);
   }

   /**
    * verify that all the element numbers in the triplets are different.
    * @throws TqlValidationException
    */
   protected void verifyDiffrentElementNumbers() throws TqlValidationException
   {
      // Holds the numbers of nodes and links together, so a link may not reuse a node's number
      // either.
      HashSet temp = new HashSet();

      // Numbers are checked and added one by one in source, target, link order. With a first
      // triplet of source 1, target 2, link 3, a second triplet whose source is 2 throws. Two
      // triplets sharing a node therefore fail, and so does a triplet whose source and target are
      // the same node.
      for (ReadOnlyIterator itr = this.getTriplets(); itr.hasNext();)
      {
         PatternTriple triple = (PatternTriple) itr.next();
         PatternNode src = triple.getSourceNode();
         if (temp.contains(src.getElementNumber()))
            throw new TqlValidationException(
               "Pattern element of same number already exsits in triplets : " + src.getElementNumber(),
               ErrorCode.SUBGRAPH_INVALID_ELEMENT_NUMBER);
         temp.add(src.getElementNumber());

         PatternElementNumber target = triple.getTargetNode().getElementNumber();
         if (temp.contains(target))
            throw new TqlValidationException(
               "Pattern element of same number already exsits in triplets : " + target,
               ErrorCode.SUBGRAPH_INVALID_ELEMENT_NUMBER);
         temp.add(target);

         PatternElementNumber linkNumber = triple.getLink().getElementNumber();
         if (temp.contains(linkNumber))
            throw new TqlValidationException(
               "Pattern element of same number already exsits in triplets : " + linkNumber,
               ErrorCode.SUBGRAPH_INVALID_ELEMENT_NUMBER);
         temp.add(linkNumber);
      }
   }

   /**
    * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternFunctionParameter#getTriplets()
    */
   public ReadOnlyIterator getTriplets()
   {
      // Each triplet walk in this class starts here, so a loop that calls this method starts its
      // own pass over the triplets.
      return _triplets.getIterator();
   }

   /**
    * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternFunctionParameter#getTripleNode(int)
    */
   public PatternNode getTripleNode(PatternElementNumber elementNumber)
   {
      // The first match wins. Within each triplet the source is tested before the target, and
      // links are never matched here, so passing a link's number ends in the exception below.
      for (ReadOnlyIterator itr = this.getTriplets(); itr.hasNext();)
      {
         PatternTriple triple = (PatternTriple) itr.next();

         if (triple.getSourceNode().getElementNumber().equals(elementNumber))
         {
            return triple.getSourceNode();
         }

         if (triple.getTargetNode().getElementNumber().equals(elementNumber))
         {
            return triple.getTargetNode();
         }
      }

      // Callers must pass a number that belongs to a node of these triplets. No null or empty
      // result is returned; a miss always throws IllegalArgumentException.
      throw new IllegalArgumentException(
         "elementNumber :" + elementNumber.getNumber() + " is Not Part of subgraph definition!");
   }

   /**
    * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternFunctionParameter#getTripleLink(int)
    */
   public PatternLink getTripleLink(PatternElementNumber elementNumber)
   {
      // Only links are compared, so a node's element number falls through to the exception even
      // when it is part of the subgraph.
      for (ReadOnlyIterator itr = this.getTriplets(); itr.hasNext();)
      {
         PatternTriple triple = (PatternTriple) itr.next();

         if (triple.getLink().getElementNumber().equals(elementNumber))
         {
            return triple.getLink();
         }
      }

      throw new IllegalArgumentException(
         "elementNumber :" + elementNumber.getNumber() + " is Not Part of subgraph definition!");
   }

   /**
    * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternFunctionParameter#getDepth()
    */
   public int getDepth()
   {
      return _depth;
   }

   /**
    * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternFunctionParameter#hasCondition()
    */
   public boolean hasCondition()
   {
      // Delegates entirely to the triplets object; the depth and name play no part.
      return _triplets.hasCondition();
   }

   /**
    * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternElementSubGraphParameter#getName()
    */
   public String getName()
   {
      return _name;
   }

   /**
    * @see com.melsaro.topaz.cmdb.shared.bean.CmdbValidatable#validate(com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel)
    * This function will verify :
    * 1. depth must be positive number
    * 2. there must be at least one triplet
    * 3. all triplet must be valid
    * 4. there can not be two triplets with same element (element number) 
    */
   public void validate(CmdbClassModel classMode) throws TqlValidationException
   {

      // Checks run from the cheapest to the most expensive: depth, then emptiness, then
      // per-element validation, and finally uniqueness. The first failure throws, so later checks
      // are skipped.
      if (getDepth() <= 0)
      {
         throw new TqlValidationException(
            "Depth must be positive but was = " + getDepth(),
            ErrorCode.SUBGRAPH_NOT_POSITIVE_DEPTH);
      }
      //verify that there are triplets
      ReadOnlyIterator itr = getTriplets();

      // hasNext() does not consume an element, so the while loop below still starts at the first
      // triplet of this same iterator.
      if (!itr.hasNext())
      {
         throw new TqlValidationException(
            "There was no triplets defined in the sub graph parameter.",
            ErrorCode.SUBGRAPH_NO_TRIPLETS);
      }

      //make sure all triplets are valid
      while (itr.hasNext())
      {
         PatternTriple triple = (PatternTriple) itr.next();

         // Each element is validated against the class model on its own. Duplicate element numbers
         // are caught only afterwards, by verifyDiffrentElementNumbers().
         triple.getSourceNode().validate(classMode);
         triple.getTargetNode().validate(classMode);
         triple.getLink().validate(classMode);
      }

      //verify unique element numbers
      verifyDiffrentElementNumbers();
   }

   /**
    * @see com.melsaro.topaz.cmdb.shared.bean.CmdbDirectionalBeanData#isUpdateRelevantFunction(com.melsaro.topaz.cmdb.shared.model.object.CmdbObject, com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel)
    */
   public int isUpdateRelevantFunction(CmdbObject object, CmdbClassModel classModel)
   {
      // Results are combined over source and target nodes: any UNKNOWEN returns at once; only
      // NOT_IN results give NOT_IN, only IN results give IN, both NOT_IN and IN give UNKNOWEN, and
      // otherwise NOT_RELEVANT. For example, results IN, NOT_RELEVANT, IN give IN, while IN, NOT_IN
      // give UNKNOWEN. notRelevatCount is counted but never read.
      int notInCount = 0, inCount = 0, notRelevatCount = 0;

      for (ReadOnlyIterator itr = getTriplets(); itr.hasNext();)
      {
         PatternTriple triple = (PatternTriple) itr.next();

         int subResult = triple.getSourceNode().isUpdateRelevant(object, classModel);
         if (subResult == ElementCondition.NOT_RELEVANT)
            notRelevatCount++;
         if (subResult == ElementCondition.NOT_IN)
            notInCount++;
         if (subResult == ElementCondition.IN)
            inCount++;
         if (subResult == ElementCondition.UNKNOWEN)
            return ElementCondition.UNKNOWEN;

         subResult = triple.getTargetNode().isUpdateRelevant(object, classModel);
         if (subResult == ElementCondition.NOT_RELEVANT)
            notRelevatCount++;
         if (subResult == ElementCondition.NOT_IN)
            notInCount++;
         if (subResult == ElementCondition.IN)
            inCount++;
         if (subResult == ElementCondition.UNKNOWEN)
            return ElementCondition.UNKNOWEN;
      }

      if (notInCount > 0 && inCount == 0)
         return ElementCondition.NOT_IN;

      if (inCount > 0 && notInCount == 0)
         return ElementCondition.IN;

      if (notInCount > 0 && inCount > 0)
         return ElementCondition.UNKNOWEN;

      return ElementCondition.NOT_RELEVANT;
   }

   /**
    * @see com.melsaro.topaz.cmdb.shared.bean.CmdbDirectionalBeanData#isUpdateRelevantFunction(com.melsaro.topaz.cmdb.shared.model.link.CmdbLink, com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel)
    */
   public int isUpdateRelevantFunction(CmdbLink link, CmdbClassModel classModel)
   {
      // Uses the same combination rules as the CmdbObject overload, but only each triplet's link
      // is asked, because a CmdbLink update can only concern links.
      int notInCount = 0, inCount = 0, notRelevatCount = 0;

      for (ReadOnlyIterator itr = getTriplets(); itr.hasNext();)
      {
         PatternTriple triple = (PatternTriple) itr.next();

         // Any UNKNOWEN result ends the walk at once, so links in later triplets are not
         // consulted.
         int subResult = triple.getLink().isUpdateRelevant(link, classModel);
         if (subResult == ElementCondition.NOT_RELEVANT)
            notRelevatCount++;
         if (subResult == ElementCondition.NOT_IN)
            notInCount++;
         if (subResult == ElementCondition.IN)
            inCount++;
         if (subResult == ElementCondition.UNKNOWEN)
            return ElementCondition.UNKNOWEN;
      }

      if (notInCount > 0 && inCount == 0)
         return ElementCondition.NOT_IN;

      if (inCount > 0 && notInCount == 0)
         return ElementCondition.IN;

      if (notInCount > 0 && inCount > 0)
         return ElementCondition.UNKNOWEN;

      return ElementCondition.NOT_RELEVANT;
   }

   /**
    * @see com.melsaro.topaz.cmdb.shared.bean.CmdbDirectionalBeanData#isRelevantFunction(com.melsaro.topaz.cmdb.shared.model.object.CmdbObject, com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel)
    */
   public boolean isRelevantFunction(CmdbObject object, CmdbClassModel classModel)
   {
      // Only node conditions are asked and links are ignored. The answer is true as soon as any
      // source or target condition holds the object. It is false when none does, which includes
      // the case where there are no triplets.
      int notInCount = 0;
      for (ReadOnlyIterator itr = getTriplets(); itr.hasNext();)
      {
         PatternTriple triple = (PatternTriple) itr.next();

         boolean subResult = triple.getSourceNode().getCondition().isIn(object, classModel);
         if (subResult)
            return true;
         notInCount++;

         subResult = triple.getTargetNode().getCondition().isIn(object, classModel);
         if (subResult)
            return true;
         notInCount++;
      }

      return false;
   }

   /**
    * @see com.melsaro.topaz.cmdb.shared.tql.definition.TqlBase#dependsOnClass(java.lang.String)
    */
   public boolean dependsOnClass(String className)
   {

      // The walk stops at the first node or link that depends on the class. Within each triplet
      // the order is source, target, link.
      for (ReadOnlyIterator itr = getTriplets(); itr.hasNext();)
      {
         PatternTriple triple = (PatternTriple) itr.next();
         if (triple.getSourceNode().dependsOnClass(className))
            return true;
         if (triple.getTargetNode().dependsOnClass(className))
            return true;
         if (triple.getLink().dependsOnClass(className))
            return true;
      }
      return false;
   }

   /**
    * @see com.melsaro.topaz.cmdb.shared.tql.definition.TqlBase#dependsOnProperty(java.lang.String, java.lang.String)
    */
   public boolean dependsOnProperty(
      String className,
      String propertyName,
      CmdbClassModel classModel,
      PatternGraph patternGraph)
   {

      // The walk short-circuits in the same way as dependsOnClass. The class model and pattern
      // graph are passed unchanged to every element.
      for (ReadOnlyIterator itr = getTriplets(); itr.hasNext();)
      {
         PatternTriple triple = (PatternTriple) itr.next();
         if (triple.getSourceNode().dependsOnProperty(className, propertyName, classModel, patternGraph))
            return true;
         if (triple.getTargetNode().dependsOnProperty(className, propertyName, classModel, patternGraph))
            return true;
         if (triple.getLink().dependsOnProperty(className, propertyName, classModel, patternGraph))
            return true;
      }
      return false;
   }

   /**
    * Set the depth
    * @param depth int
    */
   protected void setDepth(int depth)
   {
      _depth = depth;
   }

   /**
    * Set the triplets
    * @param triplets PatternTriplets
    */
   protected void setTriplets(PatternTriplets triplets)
   {
      // Rejecting null here is what lets every other method use _triplets without a check.
      if (triplets == null)
         throw new TqlException("Triplets can't be set to null!");

      _triplets = triplets;
   }

   /**
    * Set the name
    * @param name String
    */
   protected void setName(String name)
   {
      _name = name;
   }

   /**
    * @see java.lang.Object#equals(Object)
    */
   public boolean equals(Object o)
   {
      if (this == o)
         return true;

      if (o == null)
         return false;

      // Only an object of the very same class is equal, so a subclass's equals can cast safely;
      // name and hasCondition are not part of equality.
      if (o.getClass() != getClass())
         return false;

      // After the class check above, this cast cannot fail.
      PatternElementSubGraphParameterImpl other = (PatternElementSubGraphParameterImpl) o;

      if (getDepth() != other.getDepth())
         return false;
      // Triplet equality is decided by PatternTriplets.equals, so whether order matters depends on
      // that class.
      if (!_triplets.equals(other._triplets))
         return false;

      return true;
   }

   /**
    * @see com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean#doReadResolve()
    */
   protected Object doReadResolve() throws ObjectStreamException
   {
      // Deserialization keeps the instance that was read, without swapping it for a shared one.
      return this;
   }

   /**
    * @see com.melsaro.topaz.cmdb.shared.bean.CmdbNonCacheable#getDigest()
    */
   public CmdbDigest getDigest()
   {
      // A digest is not offered for this parameter, so any caller asking for one gets
      // UnsupportedOperationException.
      throw new UnsupportedOperationException();
   }

}
