/*
 * Defines the contract of an adapter operation: a type string from the constants below and the
 * list of model updates the operation expands to.
 */
package com.melsaro.am.bac.cmdb_adapter.operations;

import java.util.ArrayList;

public interface ICmdbAdapterOperation
{
	/**
	 * Every type constant holds its own name as its value, so type strings are compared by content
	 * with equals.
	 */
	public static final String CMDB_ADAPTER_OP_DIM_ADD = "CMDB_ADAPTER_OP_DIM_ADD";
	public static final String CMDB_ADAPTER_OP_DIMS_ADD = "CMDB_ADAPTER_OP_DIMS_ADD";
	public static final String CMDB_ADAPTER_OP_DIM_DEL = "CMDB_ADAPTER_OP_DIM_DEL";
	public static final String CMDB_ADAPTER_OP_DIMS_DEL = "CMDB_ADAPTER_OP_DIMS_DEL";
	public static final String CMDB_ADAPTER_OP_DIM_UPDATE = "CMDB_ADAPTER_OP_DIM_UPDATE";
	public static final String CMDB_ADAPTER_OP_OBJECTIVE_ADD = "CMDB_ADAPTER_OP_OBJECTIVE_ADD";
	public static final String CMDB_ADAPTER_OP_OBJECTIVE_DEL = "CMDB_ADAPTER_OP_OBJECTIVE_DEL";
	public static final String CMDB_ADAPTER_OP_OBJECTIVE_UPDATE = "CMDB_ADAPTER_OP_OBJECTIVE_UPDATE";
	public static final String CMDB_ADAPTER_OP_OBJECT_DEL = "CMDB_ADAPTER_OP_OBJECT_DEL";
	public static final String CMDB_ADAPTER_OP_OBJECT_ADD = "CMDB_ADAPTER_OP_OBJECT_ADD";
	public static final String CMDB_ADAPTER_OP_OBJECT_PROP_UPDATE = "CMDB_ADAPTER_OP_OBJECT_PROP_UPDATE";
	public static final String CMDB_ADAPTER_OP_LINK_DEL = "CMDB_ADAPTER_OP_LINK_DEL";
	
	public String getOperationType();
	/**
	 * The implementations shown build a new raw list on each call.
	 */
	public ArrayList getModelOperations();
}
