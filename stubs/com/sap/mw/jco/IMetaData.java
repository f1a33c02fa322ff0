// Stand-in for the SAP connector library (not served): describes the fields of a structure, table or parameter list.
package com.sap.mw.jco;

public interface IMetaData {

	String getName();

	int getFieldCount();

	String getName(int index);

	int getType(int index);

	String getDescription(int index);

	IMetaData getMetaData(int index);

	int indexOf(String fieldName);
}
