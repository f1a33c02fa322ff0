// Stand-in for the SAP connector library (not served): the dictionary of function and structure definitions.
package com.sap.mw.jco;

public interface IRepository {

	IFunctionTemplate getFunctionTemplate(String functionName);

	IMetaData getStructureDefinition(String structureName);

	IMetaData getTableDefinition(String tableName);
}
