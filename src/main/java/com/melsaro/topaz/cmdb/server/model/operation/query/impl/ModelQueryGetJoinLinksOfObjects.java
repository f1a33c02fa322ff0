/*
 * Fetches join links as the base query does, but limited to given source and destination object
 * sets. The constructor checks the shared conditions and the join parameter in the base class
 * first, then requires both object sets to be non-null and non-empty. executeModelQuery passes the
 * conditions, both object sets and the join parameter to the query manager's five-argument
 * getJoinLinks. It stores the links and publishes them under RESULT_KEY, which the base class
 * reads back in updateQueryWithResponse.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;

import java.io.Serializable;

public class ModelQueryGetJoinLinksOfObjects extends AbstractModelQueryGetJoinLinks
{
   private ModelObjects _srcModelObjects;
   private ModelObjects _dstModelObjects;

   public ModelQueryGetJoinLinksOfObjects(ElementCondition src, ElementCondition dst, ModelObjects srcObjects, ModelObjects dstObjects, PatternLinkJoinfParameter joinfParameter)
   {
      // The base checks run first, so a null condition is reported before an empty object set.
      super(src, dst, joinfParameter);
      setSrcModelObjects(srcObjects);
      setDstModelObjects(dstObjects);
   }

   protected void executeModelQuery(ModelQueryManager modelQueryManager, CmdbResponse response)
   {
      setResultModelLinks(modelQueryManager.getJoinLinks(getSrcCondition(), getDstCondition(), this.getSrcModelObjects(), this.getDstModelObjects(), getPatternLinkJoinfParameter()));
      response.addResult(RESULT_KEY, (Serializable)getResultLinks());
   }

   public String getOperationName()
   {
      // Extends the base description with both object sets through their toString output.
      return new StringBuffer().append("Model Query: Get Join Links oo objects : ").append(getParamsDescription()).append(", source objects [").append(getSrcModelObjects())
         .append("], destination objects [").append(getDstModelObjects()).append("]")
         .toString();
   }

   private ModelObjects getSrcModelObjects()
   {
      return _srcModelObjects;
   }

   private void setSrcModelObjects(ModelObjects srcModelObjects)
   {
      // A set of size 0 is rejected just like null, so the query always has at least one source
      // object.
      if ((srcModelObjects == null) || (srcModelObjects.size() == 0))
      {
         throw new IllegalArgumentException("source model objects is null or empty !!!");
      }
      _srcModelObjects = srcModelObjects;
   }

   private ModelObjects getDstModelObjects()
   {
      return _dstModelObjects;
   }

   private void setDstModelObjects(ModelObjects dstModelObjects)
   {
      if ((dstModelObjects == null) || (dstModelObjects.size() == 0))
      {
         throw new IllegalArgumentException("target model objects is null or empty !!!");
      }
      _dstModelObjects = dstModelObjects;
   }
}
