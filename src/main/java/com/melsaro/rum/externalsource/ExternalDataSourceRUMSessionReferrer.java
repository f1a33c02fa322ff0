/*
 * Looks up the referrer of a single session by sending that session's GUID to one engine's SOAP
 * query service and returning the answer as a one-cell result. getData first checks that every
 * selected field is the referrer field and that the condition's logical operation is code 0. It
 * then takes the GUID from the condition and requires exactly one engine. It picks that engine's
 * endpoint by URL, or by IP when no URL is configured, and sets the security header before the
 * remote call. _getData wraps the returned string, or returns no rows when it is null.
 */
package com.melsaro.rum.externalsource;

import com.melsaro.infra.gde.GDEQueryConfig;
import com.melsaro.infra.gde.core.DataObject;
import com.melsaro.infra.gde.core.DataObjectImpl;
import com.melsaro.infra.gde.core.ExternalDataSource;
import com.melsaro.infra.openapi.oapi_condition;
import com.melsaro.infra.openapi.oapi_field;
import com.melsaro.infra.openapi.oapi_field_list;
import com.melsaro.infra.openapi.oapi_query;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.xdr_utils.Variant;

import java.util.ArrayList;
import java.util.List;

import localhost.gatewayserver.services.RUMQueries.RUMQueriesSoapBindingStub;

public class ExternalDataSourceRUMSessionReferrer extends ExternalDataSourceHelper implements ExternalDataSource{
	/** The log. */
	protected static final Log log = LogFactory.getEasyLog(ExternalDataSourceRUMSessionReferrer.gdeClickStreamPagesClass== null ? (ExternalDataSourceRUMSessionReferrer.gdeClickStreamPagesClass=ExternalDataSourceRUMSessionReferrer.classForName("com.melsaro.rum.externalsource.ExternalDataSourceRUMGetClickStreamPages")):ExternalDataSourceRUMSessionReferrer.gdeClickStreamPagesClass);
	 private static Class gdeClickStreamPagesClass;
	

 

	public void init() { }

	public DataObject  getData(oapi_query oapiQuery, GDEQueryConfig gdeQueryConfig) throws Exception{
		oapi_condition condition = oapiQuery.get_condition();
		oapi_field_list fields =  oapiQuery.get_select_fields();
		//first validate that the fields user wants are supported in the query
		validateFieldsSupported( fields);
		
		// Only operation code 0 passes; any other code rejects the whole query with a message that
		// names AND.
		if( 0 !=condition.get_logical_operation()){
			throw new RUMExternalDSException("The logical operator should be AND");
		}
		String BBGUID= getConditionValue(condition, RUMGdeConstants.BB_GUID);	
		int engineIDs[] =  getArrOfEngineIDs(gdeQueryConfig);
		
		// Both an empty engine list and a list with two or more IDs are rejected, because only one
		// endpoint is called.
		if( engineIDs.length!=1) {
			if(log.isDebugEnabled()){
				log.debug("Only one engine can be specified in this query. Trying to get engine IP...");
			}
			throw new RUMExternalDSException("Only one engine can be specified in this query.");
		}
		
		// The IP is looked up even when a URL is used, because the security header on the
		// ProofOfOrigin call is built from it.
		String strIP = getIPByEngineID(engineIDs[0]);
		//make the inner external data sources call
		RUMQueriesSoapBindingStub snapQueries= null;	
		String[] strURLs=getArrayOfURLsByEngineIDs(engineIDs);
		// A null or empty first URL falls back to the engine IP; the query fails only when both
		// are missing.
		if (strURLs[0]== null || strURLs[0].length()<1) {
			if(log.isDebugEnabled()){
				log.debug("No URL provided. Trying to get engine IP...");
			}
			if (strIP == null) {
				log.error("No Engine URL and IP provided." );
				throw new RUMExternalDSException("No Engine URL and IP provided." );
			}
			snapQueries= getAcceptorByIp(strIP);
		} else {
			snapQueries= getAcceptorByURL(strURLs[0]);
		}
		
		byte[] hdr = getSeurityHeaderValue(strIP);
		snapQueries.setHeader("B2BSecurity", "ProofOfOrigin",hdr );

		String referrer=snapQueries.getSessionReferer(BBGUID);
		
		
		DataObject dataObj= null;
		
		dataObj = _getData(referrer);


		return dataObj;
	}

	/**
	 * Each selected field must equal session_referrer exactly, with case counted, because
	 * compareTo is used; an empty field list passes.
	 */
	private void validateFieldsSupported(oapi_field_list fields) throws RUMExternalDSException {
		int fieldsSize = fields.size();
		for (int i = 0; i < fieldsSize; i++) {
			oapi_field field = fields.get(i);
			String fieldName= field.get_expression_tree().get_element().get_as_string();
			if( 0 !=fieldName.compareTo(RUMGdeConstants.SESSION_REFERRER) )
				throw new RUMExternalDSException("Not all fields are supported for this query. The field that is not supported is : "+fieldName);
		}
	}
	
	

	/**
	 * Builds the result as a list of rows, where each row is a list of cells and each cell is a
	 * list holding one Variant. For example, the referrer "a" gives [[[Variant "a"]]], while null
	 * gives no rows; the status is 0 in both cases.
	 */
	private DataObject _getData(String referer){
		DataObject dataObj = new DataObjectImpl();
		List data = new ArrayList();

		if( null != referer){
			List referer_list= new ArrayList();
			List row= new ArrayList();
			referer_list.add(new Variant().set_as_string(referer));
			row.add(referer_list);
			data.add(row);
		}
		dataObj.setData(data);
		dataObj.setStatus(0);
		return dataObj;
	}


	/**
	 * Turns the checked ClassNotFoundException into an Error, so the method can be used inside the
	 * static logger initializer, which cannot throw checked exceptions.
	 */
	static Class classForName(String className){
    	try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
    }

}
