/*
 * Counts the instances of one class by delegating to the query manager's countClassInstances, and
 * carries the count between executeModelQuery and the response under RESULT_KEY. The class name
 * must be non-null and non-empty. After execution, or after updateQueryWithResponse on the
 * receiving side, getInstancesCount returns the count as an int.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.operation.query.impl.AbstractModelQuery;

public class ModelQueryGetInstancesCount extends AbstractModelQuery
{
   private static String RESULT_KEY = "result_key";

   private String _className;
   private Integer _instancesCount;

   public ModelQueryGetInstancesCount(String className)
   {
      setClassName(className);
   }

   protected void executeModelQuery(ModelQueryManager modelQueryManager, CmdbResponse response)
   {
      int instancesCount = 0;
      // The zero initial value is overwritten here; the manager's count is used as returned.
      instancesCount = modelQueryManager.countClassInstances(getClassName());

      setInstancesCount(new Integer(instancesCount));
      // Boxed as an Integer so it can be stored in the response and cast back in
      // updateQueryWithResponse.
      response.addResult(RESULT_KEY, getInstancesCountInteger());
   }

   public String getOperationName()
   {
      return new StringBuffer().append("Model Query: Get Instances Count for class: ").append(getClassName()).toString();
   }

   public void updateQueryWithResponse(CmdbResponse response)
   {
      setInstancesCount((Integer)response.getResult(RESULT_KEY));
   }

   private String getClassName()
   {
      return _className;
   }

   private void setClassName(String className)
   {
      if (className == null || className.equals(""))
      {
         throw new IllegalArgumentException("class name was null or empty");
      }
      _className = className;
   }

   /**
    * Unboxes the stored count, so it must be called only after execution or
    * updateQueryWithResponse has set a non-null value; otherwise it throws NullPointerException.
    */
   public int getInstancesCount()
   {
      return _instancesCount.intValue();
   }

   private Integer getInstancesCountInteger()
   {
      return _instancesCount;
   }

   private void setInstancesCount(Integer instancesCount)
   {
      _instancesCount = instancesCount;
   }
}
