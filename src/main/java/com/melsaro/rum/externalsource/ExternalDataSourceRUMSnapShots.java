/*
 * Fetches the error snapshot for one session component from a single engine and returns it as a
 * one-cell binary result. getData checks that every selected field is the snapshot field. It then
 * reads the GUID, start time and component sequence from the condition into a GTSnapShotClient and
 * the startTime field. After that it resolves the engine endpoint by URL or IP, sets the security
 * header, and calls getSOE. Unlike the referrer source, it does not check the condition's logical
 * operation.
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
import com.melsaro.infra.utils.time.MTimeUtils;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.rum.gatewayclient.webservice.GTSnapShotClient.GTSnapShotClient;

import java.util.ArrayList;
import java.util.List;

import localhost.gatewayserver.services.RUMQueries.RUMQueriesSoapBindingStub;

public class ExternalDataSourceRUMSnapShots extends ExternalDataSourceHelper implements ExternalDataSource{
	/** The log. */
	protected static final Log log = LogFactory.getEasyLog(ExternalDataSourceRUMSnapShots.gdeClickStreamPagesClass== null ? (ExternalDataSourceRUMSnapShots.gdeClickStreamPagesClass=ExternalDataSourceRUMSnapShots.classForName("com.melsaro.rum.externalsource.ExternalDataSourceRUMGetClickStreamPages")):ExternalDataSourceRUMSnapShots.gdeClickStreamPagesClass);

	 private static Class gdeClickStreamPagesClass;
	 /**
	  * Set by buildSnapShotQuery and read by getData in the same call; because it is instance
	  * state, concurrent calls on one instance share it.
	  */
	 private long startTime;

	public void init() {

	}

	public DataObject  getData(oapi_query oapiQuery, GDEQueryConfig gdeQueryConfig) throws Exception{

		DataObject dataObj= null;
		if (log.isDebugEnabled()) log.debug("Starting getSnapShotOnError");

		oapi_condition condition = oapiQuery.get_condition();
		oapi_field_list fields =  oapiQuery.get_select_fields();

		GTSnapShotClient query = new GTSnapShotClient();	
		//first validate that the fields user wants are supported in the query
		validateFieldsSupported( fields);		
		// Must run before getSOE, since it fills in the GUID, component sequence and startTime
		// that the call uses.
		buildSnapShotQuery( condition, query);
		int engineIDs[] =  getArrOfEngineIDs(gdeQueryConfig);
			
		// Zero engines or more than one are rejected.
		if( engineIDs.length!=1) {
			if(log.isDebugEnabled()){
				log.debug("Only one engine can be specified in this query. Trying to get engine IP...");
			}
			throw new RUMExternalDSException("Only one engine can be specified in this query.");
		}
			
		String strIP = getIPByEngineID(engineIDs[0]);
		//make the inner external data sources call
		RUMQueriesSoapBindingStub snapQueries= null;	
		String[] strURLs=getArrayOfURLsByEngineIDs(engineIDs);
		// Uses the IP only when the first URL is null or empty; if the IP is also null, the query
		// fails.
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

		
		byte[] snapShot = snapQueries.getSOE( query.getGUID(),  startTime, query.getComponentSeq() );
		

		dataObj = _getData(snapShot);


		return dataObj;
	}

	private void validateFieldsSupported(oapi_field_list fields) throws RUMExternalDSException {
		int fieldsSize = fields.size();
		for (int i = 0; i < fieldsSize; i++) {
			oapi_field field = fields.get(i);
			String fieldName= field.get_expression_tree().get_element().get_as_string();
			// Matching ignores case, so "SOE" and "soe" are both accepted; an empty field list
			// passes.
			if( !fieldName.equalsIgnoreCase(RUMGdeConstants.SOE))
				throw new RUMExternalDSException("Not all fields are supported for this query. The field that is not supported is : "+fieldName);
		}
	}

	private void buildSnapShotQuery(oapi_condition condition,
			GTSnapShotClient query) throws RUMExternalDSException {
				query.setGUID(getConditionValue( condition,RUMGdeConstants.BB_GUID) );
				// Parsed as a double and passed through MTimeUtils.secondsToMillis; a null or
				// non-numeric value throws an unchecked exception from Double.parseDouble.
				double temp=Double.parseDouble(getConditionValue( condition, RUMGdeConstants.START_TIME));
				startTime=MTimeUtils.secondsToMillis(temp);
				// Integer.parseInt throws NumberFormatException on null or non-integer text such
				// as "2.0", and this escapes the declared RUMExternalDSException.
				int componentSequence=Integer.parseInt(getConditionValue(condition,RUMGdeConstants.SESSION_COMP_SEQ));
				query.setComponentSeq(componentSequence);

		
	}

	/**
	 * Makes the same row and cell nesting as the referrer source, but stores the bytes as a blob
	 * Variant; a null snapshot yields no rows with status 0.
	 */
	private DataObject _getData(byte[] snapShot){
		DataObject dataObj = new DataObjectImpl();
	    List data = new ArrayList();
		if( null != snapShot){
			List snap_shot= new ArrayList();
			List row= new ArrayList();
			snap_shot.add(new Variant().set_as_mblob(snapShot));
			row.add(snap_shot);
			data.add(row);
		}
		dataObj.setData(data);
		dataObj.setStatus(0);

		return dataObj;
	}

	/**
	 * Lets the static logger initializer resolve a class by name without a checked exception.
	 */
	static Class classForName(String className){
    	try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
    }

}
