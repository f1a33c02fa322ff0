/*
 * Abstract base for help-desk request handlers. Subclasses supply the data methods, and
 * HandleRequest dispatches on the request name held in an EmsApiServerContext, then turns the
 * result into XML with a builder labelled by the EMS application name. The HTTP path builds the
 * context first, removing its variables from the request, then copies the remaining variables,
 * except account and Page, into Properties for the Properties path. Once _ctx is set,
 * HandleRequest keeps it, and only the constructor and SetHTTPRequest rebuild it.
 */
package com.melsaro.sitescope.ems.amapi.server;

import COM.freshtech.HTTP.HTTPRequest;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.amapi.shared.EmsApiDefs;
import com.melsaro.sitescope.ems.amapi.shared.EmsApiException;
import com.melsaro.sitescope.ems.amapi.xml.AssetXMLBuilder;
import com.melsaro.sitescope.ems.amapi.xml.CreateTicketXMLBuilder;
import com.melsaro.sitescope.ems.amapi.xml.DescribeTicketXMLBuilder;
import com.melsaro.sitescope.ems.amapi.xml.StaffXMLBuilder;
import com.melsaro.sitescope.ems.amapi.xml.TicketXMLBuilder;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskAsset;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskMessage;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskStaff;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskTicket;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskTicketDefinition;

import java.util.Enumeration;
import java.util.Properties;

public abstract class HelpDeskApiServer
{
	private HTTPRequest _request;
	/**
	 * Variable names of the last HTTP request, consumed by HandleRequest.
	 */
	protected Enumeration _fieldVariables;
	protected EmsApiServerContext _ctx;

	/**
	 * Request variables dropped before dispatch, matched case-insensitively.
	 */
	private static String SS_Account = "account";
	private static String SS_Page = "Page";

	private static Log _logger = LogFactory.getEasyLog(HelpDeskApiServer.class);

	/**
	 * Leaves _ctx null, so the first HandleRequest builds it.
	 */
	public HelpDeskApiServer()
	{
		_request = null;
	}

	public HelpDeskApiServer(HTTPRequest request)
	{
		_logger.debug("HelpDeskApiServer::HelpDeskApiServer request= " + maskPassword(request.queryString));
		_request = request;
		// Removing the context variables here keeps them out of the Properties that HandleRequest
		// later copies from this request.
		_ctx = new EmsApiServerContext(_request, true);
		_logger.debug("HelpDeskApiServer::HelpDeskApiServer ctx= " + _ctx.toString());

	}

	public void SetHTTPRequest(HTTPRequest request)
	{

		_logger.debug("HelpDeskApiServer::SetHTTPRequest request= " + maskPassword(request.queryString));

		_request = request;
		_ctx = new EmsApiServerContext(_request, true);
		_logger.debug("HelpDeskApiServer::SetHTTPRequest ctx= " + _ctx.toString());
	}

	// Hides the EMS password value before a query string is logged.
	private static String maskPassword(String queryString)
	{
		if(null == queryString)
			return null;
		// For example, "a=1&_EmsPassword=xyz&b=2" becomes "a=1&_EmsPassword=*****&b=2".
		return queryString.replaceAll("(_EmsPassword=)[^&]*", "$1*****");
	}

	public String HandleRequest(Properties props_and_ctx) throws EmsApiException
	{

		Properties props = props_and_ctx;

		// Built from the properties only when no context exists yet, and its keys are removed from
		// the table.
		if(null == _ctx)
			_ctx = new EmsApiServerContext(props, true);

		// A null request name makes the first equals call throw NullPointerException.
		String _reqName = _ctx.get_apiRequestName();

		_logger.debug("HelpDeskApiServer::HandleRequest " + _reqName);
		_logger.debug("HelpDeskApiServer::HandleRequest thread=" + Thread.currentThread().toString() + " "
				+ Thread.currentThread().hashCode());

		if(_reqName.equals("getAssets"))
		{
			return buildXmlOfAssets(getAssets(props));
		}
		else if(_reqName.equals("getStaff"))
		{
			return buildXmlOfStaff(getStaff(props));
		}
		else if(_reqName.equals("getTickets"))
		{
			return buildXmlOfTickets(getTickets(props));
		}
		else if(_reqName.equals("notifyEvent"))
		{
			notifyEvent(props);
			// notifyEvent produces no XML, so the caller gets null.
			return null;
		}
		else if(_reqName.equals("createNewTicket"))
		{
			HelpDeskMessage[] returnedMessages = null;
			returnedMessages = createNewTicket(props);
			return buildXmlOfCreateTicket(returnedMessages);
		}
		else if(_reqName.equals("describeCreateNewTicket"))
		{
			// The definition does not depend on the request properties.
			HelpDeskTicketDefinition hdNewTicketDef = describeCreateNewTicket();
			return buildXmlOfDescribeDef(hdNewTicketDef);
		}
		else
		{
			_logger.info("EmsApiServer handling req(" + _reqName + "). Unknown Ems request type.");
			throw new EmsApiException("EmsApiServer handling req(" + _reqName + ") ", "Unknown Ems request type.");
		}

	}

	private String buildXmlOfDescribeDef(HelpDeskTicketDefinition hdNewTicketDef) throws EmsApiException
	{
		String emsName = getEMSAppName();

		if(null != emsName)
		{
			DescribeTicketXMLBuilder _builder = new DescribeTicketXMLBuilder();
			// Wrapped in a one-element array because the builder takes an array.
			HelpDeskTicketDefinition[] ticketDef = new HelpDeskTicketDefinition[1];
			ticketDef[0] = hdNewTicketDef;
			return _builder.getXML(ticketDef, emsName);
		}
		else
		{
			throw new EmsApiException("buildXmlOfDescribeDefinition", "no ems name specified.");
		}
	}

	private String buildXmlOfCreateTicket(HelpDeskMessage[] returnedMessages) throws EmsApiException
	{
		String emsName = getEMSAppName();

		if(null != emsName)
		{
			CreateTicketXMLBuilder _builder = new CreateTicketXMLBuilder();
			return _builder.getXML(returnedMessages, emsName);
		}
		else
		{
			throw new EmsApiException("buildXmlOfCreateTicket", "no ems name specified.");
		}
	}

	public String HandleRequest(HTTPRequest request) throws EmsApiException
	{

		Properties _properties = new Properties();
		String variableName, variableVal;

		_request = request;

		// An existing context is not rebuilt, so context variables of this request are not removed
		// and are copied into the properties below.
		if(null == _ctx)
			_ctx = new EmsApiServerContext(_request, true);

		_fieldVariables = _request.getVariables();
		while(_fieldVariables.hasMoreElements())
		{
			variableName = (String)_fieldVariables.nextElement();
			variableVal = _request.getValue(variableName);
			if(SS_Account.equalsIgnoreCase(variableName))
			{
				continue;
			}
			else if(SS_Page.equalsIgnoreCase(variableName))
			{
				continue;
			}
			else
			{
				_properties.put(variableName, variableVal);
			}
		}

		return HandleRequest(_properties);
	}

	protected abstract HelpDeskTicket[] getTickets(Properties tos) throws EmsApiException;

	protected abstract HelpDeskStaff[] getStaff(Properties tos) throws EmsApiException;

	protected abstract HelpDeskAsset[] getAssets(Properties tos) throws EmsApiException;

	protected abstract void notifyEvent(Properties tos);

	public abstract HelpDeskMessage[] createNewTicket(Properties props) throws EmsApiException;

	public abstract HelpDeskTicketDefinition describeCreateNewTicket() throws EmsApiException;

	protected String buildXmlOfTickets(HelpDeskTicket hdTicketsArray[]) throws EmsApiException
	{
		String emsName = getEMSAppName();

		if(null != emsName)
		{
			TicketXMLBuilder _builder = new TicketXMLBuilder();
			return _builder.getXML(hdTicketsArray, emsName);
		}
		else
		{
			throw new EmsApiException("buildXmlOfTickets", "no ems name specified.");
		}
	}

	protected String buildXmlOfStaff(HelpDeskStaff hdStaffArray[]) throws EmsApiException
	{
		String emsName = getEMSAppName();

		if(null != emsName)
		{
			StaffXMLBuilder _builder = new StaffXMLBuilder();
			return _builder.getXML(hdStaffArray, emsName);
		}
		else
		{
			throw new EmsApiException("buildXmlOfStaff", "no ems name specified.");
		}
	}

	protected String buildXmlOfAssets(HelpDeskAsset hdAssetArray[]) throws EmsApiException
	{
		String emsName = getEMSAppName();
		if(null != emsName)
		{
			AssetXMLBuilder _builder = new AssetXMLBuilder();
			return _builder.getXML(hdAssetArray, emsName);
		}
		else
		{
			throw new EmsApiException("buildXmlOfAssets", "no ems name specified.");
		}
	}

	/**
	 * Maps the two known application codes to names. Any other code gives null, which each
	 * buildXmlOf method turns into EmsApiException.
	 */
	private String getEMSAppName()
	{

		int ems = _ctx.get_EMS_Application();
		String emsName = "";
		switch(ems)
		{
			case EmsApiDefs.Defs_EMS_App_RemedyARs:
				emsName = "Remedy";
				break;

			case EmsApiDefs.Defs_EMS_App_Clarify:
				emsName = "Clarify";
				break;

			default:
				emsName = null;
		}

		return emsName;
	}
}
