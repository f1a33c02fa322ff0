package com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * This is a query which used in order to get the amount of instances which belongs to a specified class
 *
 *
 */
public class ModelTopologyQueryGetObjectsCount extends AbstractModelTopologyQuery
{
	private String _className;

	private int _instancesCount;
	/**
	 * The same key is written by queryModelTopology and read by updateQueryWithResponse, so both
	 * sides must agree on it.
	 */
	protected static String RESULT_KEY = "result_key";

/**
 * ModelTopologyQueryGetObjectsCount constructor.
 * @param className - the class' type for which we want to retrieve the instances count
 */
	public ModelTopologyQueryGetObjectsCount(String className)
	{
		setClassName(className);
	} // ModelTopologyQueryGetObjectsCount

	/**
	 * get the Operation Name
	 * @return the Operation Name
	 */
	public String getOperationName()
	{
		return new StringBuffer().append("Model Query: Get Instances Count {Class Name:").append(getClassName()).append(" }")
			   .toString();
	} // getOperationName

	/**
	 * This method retrieves the amount of instances which belong to the specified class
	 * from the model data source
	 * @param modelTopologyManager - the model topology manager
	 * @param response - the cmdb response
	 */
	public void queryModelTopology(ModelTopologyManager modelTopologyManager, CmdbResponse response)
	{
		// Stays zero only if the class check fails, and in that case nothing is added to the
		// response.
		int count = 0;
		CmdbClassModel classModel = modelTopologyManager.getSynchronizedClassModel();

		// Only classes derived from "object" are counted; a link class is rejected rather than
		// reported as zero.
		if (classModel.isTypeOf("object", getClassName()))
		{
			count = modelTopologyManager.getModelDataSource().getDataSourceTraverser().getInstancesAmount(getClassName());
			// Boxed because the response holds objects; updateQueryWithResponse unboxes this same
			// Integer.
			response.addResult(RESULT_KEY, new Integer(count));
		}
		else
		{
			throw new IllegalArgumentException(
					new StringBuffer().append("Class was link and this operation can only handle objects. Class = ")
							.append(getClassName()).toString());
		} // else
	} // queryModelTopology

	/**
	 * update the query with the response from the queryModelTopology method
	 * @param response - The CMDB Response
	 */
	public void updateQueryWithResponse(CmdbResponse response)
	{
		// Fails with a NullPointerException if the response carries no result under RESULT_KEY,
		// and rejects a negative count.
		setInstancesCount(((Integer) response.getResult(RESULT_KEY)).intValue());
	} // updateQueryWithResponse

/*
	 * HelperMethods
	 */

	/**
	 * Get the class name
	 * @return the class name
	 */
	private String getClassName()
	{
		return _className;
	} // getClassName

	/**
	 * Set the class name
	 * @param className - the class name
	 */
	private void setClassName(String className)
	{
		// Rejects null and "" up front, so every later call to getClassName returns a non-empty
		// name.
		if ((className == null) || (className.equals("")))
		{
			throw new IllegalArgumentException("className was null or empty");
		} // if

		_className = className;
	} // setClassName

	/**
	 * get the instances count
	 * @return the instances count
	 */
	public int getInstancesCount()
	{
		return _instancesCount;
	} // getInstancesCount

	/**
	 * Set the instances count
	 * @param instancesCount - the instances count
	 */
	private void setInstancesCount(int instancesCount)
	{
		// Zero is accepted as a valid count; only negative values are rejected.
		if (instancesCount < 0)
		{
			throw new IllegalArgumentException(new StringBuffer().append("instancesCount was negative = ").append(instancesCount)
											   .toString());
		} // if

		_instancesCount = instancesCount;
	} // setInstancesCount
} // ModelTopologyQueryGetObjectsCount
