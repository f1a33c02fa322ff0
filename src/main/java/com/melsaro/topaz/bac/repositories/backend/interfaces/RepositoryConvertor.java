/*
 * Declares conversion between entity or customer objects and XML text, accepting XML as a String
 * or Reader.
 */
package com.melsaro.topaz.bac.repositories.backend.interfaces;

import java.io.Reader;

public interface RepositoryConvertor
{
    public String convertEntityToXML(Object oEntity);
    public Object convertXMLtoCustomer(String sCustomer);
	public Object convertXMLtoCustomer(Reader oRawData);
    public String convertCustomerToXML(Object oCustomer);
}
