/*
 * Fetches the links that join objects matching the source and destination conditions under the
 * given join parameter, with no restriction to particular objects. executeModelQuery passes the
 * three inputs held by the base class to the query manager, keeps the links and puts them in the
 * response under the shared RESULT_KEY.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;

import java.io.Serializable;

public class ModelQueryGetJoinLinks extends AbstractModelQueryGetJoinLinks
{
   public ModelQueryGetJoinLinks(ElementCondition src, ElementCondition dst, PatternLinkJoinfParameter joinfParameter)
   {
      super(src, dst, joinfParameter);
   }

   protected void executeModelQuery(ModelQueryManager modelQueryManager, CmdbResponse response)
   {
      setResultModelLinks(modelQueryManager.getJoinLinks(getSrcCondition(), getDstCondition(), getPatternLinkJoinfParameter()));
      // The links are cast to Serializable before being added; a non-serializable ModelLinks
      // object raises ClassCastException here.
      response.addResult(RESULT_KEY, (Serializable)getResultLinks());
   }

   public String getOperationName()
   {
      return new StringBuffer().append("Model Query: Get Join Links : ").append(getParamsDescription()).toString();
   }
}
