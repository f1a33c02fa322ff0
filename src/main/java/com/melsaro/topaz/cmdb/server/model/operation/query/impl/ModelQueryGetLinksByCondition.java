/*
 * Filters a given set of links by an element condition through the query manager and carries the
 * matching links between execution and the response under RESULT_KEY. The constructor stores the
 * condition and the links to search without checks. executeModelQuery sets the result and adds it
 * to the response, and updateQueryWithResponse restores it on the receiving side for
 * getResultLinks.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.operation.query.impl.AbstractModelQuery;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;

import java.io.Serializable;

public class ModelQueryGetLinksByCondition extends AbstractModelQuery
{
   private ModelLinks _linksForSearch;
   private ModelLinks _resultLinks;
   private ElementCondition _condition;

   protected static String RESULT_KEY = "result_key";

   public ModelQueryGetLinksByCondition(ElementCondition condition, ModelLinks linksForSearch)
   {
      setLinksForSearch(linksForSearch);
      setCondition(condition);
   }

   protected void executeModelQuery(ModelQueryManager modelQueryManager, CmdbResponse response)
   {
      // The condition and the links to search are both handed to the manager's getLinks, and its
      // return value becomes the result.
      setResultLinks(modelQueryManager.getLinks(getCondition(), getLinksForSearch()));
      // Cast to Serializable before adding, so a non-serializable links object fails here with
      // ClassCastException.
      response.addResult(RESULT_KEY, (Serializable)getResultLinks());
   }

   public String getOperationName()
   {
      return new StringBuffer().append("Model Query: Get Links By Condition: ").append(getCondition()).toString();
   }

   public void updateQueryWithResponse(CmdbResponse response)
   {
      // Casts the value under RESULT_KEY back to ModelLinks.
      setResultLinks((ModelLinks)response.getResult(RESULT_KEY));
   }

   private ElementCondition getCondition()
   {
      return _condition;
   }

   private void setCondition(ElementCondition condition)
   {
      _condition = condition;
   }

   private ModelLinks getLinksForSearch()
   {
      return _linksForSearch;
   }

   private void setLinksForSearch(ModelLinks linksForSearch)
   {
      _linksForSearch = linksForSearch;
   }

   public ModelLinks getResultLinks()
   {
      return _resultLinks;
   }

   private void setResultLinks(ModelLinks resultLinks)
   {
      _resultLinks = resultLinks;
   }
}
