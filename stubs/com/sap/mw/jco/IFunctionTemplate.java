// Stand-in for the SAP connector library (not served): the definition of a remote function module.
package com.sap.mw.jco;

public interface IFunctionTemplate {

	String getName();

	IMetaData getImportParameterList();

	IMetaData getExportParameterList();

	IMetaData getTableParameterList();

	JCO.Function getFunction();
}
