/*
 * Pairs a field name with the marshaller that reads and writes that field.
 */
package com.melsaro.infra.xdr_utils;

import com.melsaro.infra.xdr.XDRMarshaller;

public class XDROptFieldElement 
{
	public String fieldName;
	public XDRMarshaller fieldMarshaller;

	public XDROptFieldElement(String fieldName, XDRMarshaller fieldMarshaller) {

		this.fieldName = fieldName;
		this.fieldMarshaller = fieldMarshaller;
	}
}
