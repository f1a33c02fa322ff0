/*
 * Answers a session-details query for one RUM engine by calling a SOAP service and wrapping the
 * reply as a GDE data object. getData rejects unsupported fields and reads the bb_guid value from
 * the query condition. It then resolves exactly one engine to a stub, by URL or else by IP, adds a
 * security header and fetches the session. buidResponseDataObject turns the reply into a single
 * row of eleven one-value columns.
 */
package com.melsaro.rum.externalsource;

import com.melsaro.infra.gde.GDEQueryConfig;
import com.melsaro.infra.gde.core.DataObject;
import com.melsaro.infra.gde.core.DataObjectImpl;
import com.melsaro.infra.gde.core.ExternalDataSource;
import com.melsaro.infra.openapi.oapi_condition;
import com.melsaro.infra.openapi.oapi_expression_tree;
import com.melsaro.infra.openapi.oapi_field;
import com.melsaro.infra.openapi.oapi_field_list;
import com.melsaro.infra.openapi.oapi_query;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.utils.time.MTimeUtils;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.rum.gatewayclient.webservice.GTSessionClient.GTSessionClient;

import java.util.ArrayList;
import java.util.List;

import localhost.gatewayserver.services.RUMQueries.RUMQueriesSoapBindingStub;

public class ExternalDataSourceRUMSessionDetails extends ExternalDataSourceHelper implements ExternalDataSource{

	
	protected static final Log log = LogFactory.getEasyLog(ExternalDataSourceRUMGetClickStreamPages.class);
	
	public ExternalDataSourceRUMSessionDetails(){
		
	}
	
	public void init() {
		
	}
	
	/**
	 * Field validation runs before any engine lookup, so a bad field fails fast without a network
	 * call; the bb_guid condition value is the only key passed to the SOAP call.
	 */
	public DataObject getData(oapi_query query,GDEQueryConfig gdeQueryConfig) throws Exception {

		//--------------- Get the query filter parameters condition object tree------------------------
		oapi_condition condition = query.get_condition();
		
		//--------------- Get the requested fields from the query ------------------------------------
		oapi_field_list fields = query.get_select_fields();
		
		validateFieldsSupported(fields);
		String BBGUID = getConditionValue(condition, "bb_guid");
	
		int[] nArrEngIDs = getArrOfEngineIDs(gdeQueryConfig);
		
		// Zero engines and two or more engines both fail here, so the nArrEngIDs[0] and strURLs[0]
		// accesses below only run on a single-element array.
		if(nArrEngIDs.length != 1){
			if(log.isDebugEnabled()){log.debug("Only one engine can be specified in this query. Trying to get engine IP...");}
			throw new RUMExternalDSException("Only one engine can be specified in this query.");
		}
	
		// The IP is looked up even when a URL is configured, because the security header below is
		// built from it on either path.
		String strIP = getIPByEngineID(nArrEngIDs[0]);
		String[] strURLs = getArrayOfURLsByEngineIDs(nArrEngIDs); 
		
		RUMQueriesSoapBindingStub stub = null;
		// If an engine URL is not configured use IP address if provided
		if(strURLs[0] != null && strURLs[0].length() >= 1){
			stub = getAcceptorByURL(strURLs[0]);
		}else{
			if(log.isDebugEnabled()){log.debug("No URL provided. Trying to get engine IP...");}
			if(strIP == null){
				log.error("No Engine URL and IP provided.");
				throw new RUMExternalDSException("No Engine URL and IP provided.");
			}
			stub = getAcceptorByIp(strIP);
		}
		
		byte[] headerVal = getSeurityHeaderValue(strIP);
		// The header must be set on the stub before getSessionDetails so the request carries it.
		stub.setHeader("B2BSecurity", "ProofOfOrigin" , headerVal);
		GTSessionClient gtSessionDetailsClient = stub.getSessionDetails(BBGUID);
		
		DataObject dataObj = null;
		dataObj = buidResponseDataObject(gtSessionDetailsClient);
		
		return dataObj;
	}

	
	
	/**
	 * The result always carries a data list; a null reply yields an empty list and leaves the
	 * status unset, while a reply yields one row and status 0.
	 */
	private DataObject buidResponseDataObject(GTSessionClient sessionClientObj){
		
		DataObject dataObj = new DataObjectImpl();
		List data = new ArrayList();
		dataObj.setData(data);
		
		if(null != sessionClientObj){
			
			// Each column is its own list holding one Variant, and the row is a list of these
			// column lists.
			List SESSION_SIZE = new ArrayList(); 
			List DURATION = new ArrayList();;
			List OS=new ArrayList();;
			List BROWSER=new ArrayList();;
			List APP_NAME=new ArrayList();;
			List EU_LOC=new ArrayList();;
			List EU_DOMAIN_NAME=new ArrayList();;
			List EU_IP=new ArrayList();;
			List EU_HOST=new ArrayList();;
			List START_TIME=new ArrayList();;
			List EU_NAME=new ArrayList();;

			List row = new ArrayList(); 

			// The engine reply has no duration value, so that column is always -1 here.
			SESSION_SIZE.add(new Variant().set_as_double(sessionClientObj.getTotalBytes()));
			DURATION.add(new Variant().set_as_double(-1)); // placeholder value
			OS.add(new Variant().set_as_string(sessionClientObj.getOperatingSystem()));
			BROWSER.add(new Variant().set_as_string(sessionClientObj.getBrowserType()));
			APP_NAME.add(new Variant().set_as_int(sessionClientObj.getApplication()));
			EU_LOC.add(new Variant().set_as_string(sessionClientObj.getEndUserLocation()));
			EU_DOMAIN_NAME.add(new Variant().set_as_string(sessionClientObj.getUserDomain()));
			EU_IP.add(new Variant().set_as_int(sessionClientObj.getEndUserIP()));
			EU_HOST.add(new Variant().set_as_string(sessionClientObj.getUserHost()));
			EU_NAME.add(new Variant().set_as_string(sessionClientObj.getUserName()));
			// The start time is converted from milliseconds to seconds, for example 1500 ms
			// becomes 1.5.
			START_TIME.add(new Variant().set_as_double(MTimeUtils.millisToSeconds(sessionClientObj.getStartTime())));


			// Columns go into the row in this fixed order, with the user name before the start
			// time, whatever fields or order the query selected.
			row.add(SESSION_SIZE);
			row.add(DURATION);
			row.add(OS);
			row.add(BROWSER);
			row.add(APP_NAME);
			row.add(EU_LOC);
			row.add(EU_DOMAIN_NAME);
			row.add(EU_IP);
			row.add(EU_HOST);
			row.add(EU_NAME);
			row.add(START_TIME);

			data.add(row);

			dataObj.setStatus(0);
		}
		

		return dataObj;
	}
	
	
	

	/**
	 * Fields whose expression tree or element is not set are skipped rather than rejected, so only
	 * named fields are checked.
	 */
	private void validateFieldsSupported(oapi_field_list fields) throws RUMExternalDSException
	{
		int fieldsSize = fields.size();
		for(int i=0;i<fieldsSize;i++){
			oapi_field field = fields.get(i);	
			if(field.is_expression_tree_set()){
				oapi_expression_tree expresion_tree = field.get_expression_tree();
				if(expresion_tree.is_element_set()){
				
					String fieldName = expresion_tree.get_element().get_as_string();
						
					// The compareTo checks are exact, case-sensitive matches; for example "OS"
					// fails and throws with that name in the message.
					if(0 == fieldName.compareTo("session_size")
							|| 0 == fieldName.compareTo("duration")
							|| 0 == fieldName.compareTo("os")
							|| 0 == fieldName.compareTo("browser")
							|| 0 == fieldName.compareTo("application_name")	
							|| 0 == fieldName.compareTo("eu_loc")
							|| 0 == fieldName.compareTo("eu_domain_name")
							|| 0 == fieldName.compareTo("eu_ip")
							|| 0 == fieldName.compareTo("eu_host_name")
							|| 0 == fieldName.compareTo("start_time")	
							|| 0 == fieldName.compareTo("eu_user_name")	
								)continue;
					
					throw new RUMExternalDSException("Not all fields are supported for this query. The field that is not supported is : "+fieldName);
						
				}					
			}
		}
	}
}
