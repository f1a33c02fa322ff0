/*
 * Holds the shared state of join-link queries: a source and a destination element condition plus a
 * join parameter, all three required to be non-null at construction. Subclasses run the query in
 * executeModelQuery, store the returned links with setResultModelLinks and publish them under
 * RESULT_KEY. On the receiving side updateQueryWithResponse reads the same key back into the
 * result field, so getResultLinks works after either path. getParamsDescription renders all three
 * inputs for the subclasses' operation names.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.operation.query.impl.AbstractModelQuery;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;

abstract class AbstractModelQueryGetJoinLinks extends AbstractModelQuery
{
   private ElementCondition _srcCondition;
   private ElementCondition _dstCondition;
   private PatternLinkJoinfParameter _patternLinkJoinfParameter;
   private ModelLinks _resultModelLinks;

   /**
    * Subclasses put their links in the response under this key and updateQueryWithResponse reads
    * them from it, so both sides must use this same value.
    */
   protected static String RESULT_KEY = "result_key";

   protected AbstractModelQueryGetJoinLinks(ElementCondition src, ElementCondition dst, PatternLinkJoinfParameter joinfParameter)
   {
      setSrcCondition(src);
      setDstCondition(dst);
      setPatternLinkJoinfParameter(joinfParameter);
   }

   protected String getParamsDescription()
   {
      // Each value goes through StringBuffer.append(Object), so its toString output appears
      // between the brackets.
      return new StringBuffer().append("source element condition [").append(getSrcCondition()).append("], destination element condition [")
         .append(getDstCondition()).append("], pattern join link [").append(getPatternLinkJoinfParameter()).append("] ").toString();
   }

   public void updateQueryWithResponse(CmdbResponse response)
   {
      // Casts the value stored under RESULT_KEY to ModelLinks; a value of another type raises
      // ClassCastException.
      setResultModelLinks((ModelLinks)response.getResult(RESULT_KEY));
   }

   protected ElementCondition getSrcCondition()
   {
      return _srcCondition;
   }

   private void setSrcCondition(ElementCondition srcCondition)
   {
      if (srcCondition == null)
      {
         throw new IllegalArgumentException("source element condition is null !!!");
      }
      _srcCondition = srcCondition;
   }

   protected ElementCondition getDstCondition()
   {
      return _dstCondition;
   }

   private void setDstCondition(ElementCondition dstCondition)
   {
      if (dstCondition == null)
      {
         throw new IllegalArgumentException("destination element condition is null !!!");
      }
      _dstCondition = dstCondition;
   }

   protected PatternLinkJoinfParameter getPatternLinkJoinfParameter()
   {
      return _patternLinkJoinfParameter;
   }

   private void setPatternLinkJoinfParameter(PatternLinkJoinfParameter patternLinkJoinfParameter)
   {
      if (patternLinkJoinfParameter == null)
      {
         throw new IllegalArgumentException("pattern link joinf parameter is null !!!");
      }
      _patternLinkJoinfParameter = patternLinkJoinfParameter;
   }

   public ModelLinks getResultLinks()
   {
      return _resultModelLinks;
   }

   /**
    * Accepts null, unlike the setters for the conditions and the join parameter.
    */
   protected void setResultModelLinks(ModelLinks resultModelLinks)
   {
      _resultModelLinks = resultModelLinks;
   }
}
