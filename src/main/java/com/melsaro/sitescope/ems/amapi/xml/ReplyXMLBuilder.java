package com.melsaro.sitescope.ems.amapi.xml;

import com.melsaro.sitescope.ems.amapi.shared.EmsApiException;

/**
 * abstract class responsible of creating the XML in the proper format that an external program expects to receive.
 * <br>
 * The class then buils the XML reply according to the <code>getXML</code>
 * method
 */
 
abstract public class ReplyXMLBuilder
{
	/**
	 * Each builder owns one DomBuilder and reuses it on every call, so one instance must not build
	 * two replies at once.
	 */
	protected DomBuilder domBuilder = new DomBuilder();
	
	/**
	 * Builds the XML reply using the <code>DomBuilder</code>
	 * @param data this contains an array of <code>objects</code> that we are expected to present to the caller. The caller is expected to know the type of objects we are shoving at him
	 * @param ems the name of the EMS
	 * @return the XML format <code>String</code> that the caller will recognize.
	 * @throws EmsApiException
	 */
 
	abstract public String getXML(Object[] data, String ems) throws EmsApiException ;
}
