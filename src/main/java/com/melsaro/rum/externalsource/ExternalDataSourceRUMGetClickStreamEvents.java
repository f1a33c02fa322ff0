/*
 * Checks that the GDE query config names exactly one RUM engine, looks up that engine's IP and
 * web-services URL, and builds a RUM queries SOAP stub to it, preferring the URL and falling back
 * to the IP. A proof-of-origin header built from the IP is set on the stub. Whatever the query
 * holds, the returned data object carries an empty row list with status 0, and the query argument
 * is never read.
 */
package com.melsaro.rum.externalsource;

import com.melsaro.infra.gde.GDEQueryConfig;
import com.melsaro.infra.gde.core.DataObject;
import com.melsaro.infra.gde.core.DataObjectImpl;
import com.melsaro.infra.gde.core.ExternalDataSource;
import com.melsaro.infra.openapi.oapi_query;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.rum.gatewayclient.webservice.GTEventClient.GTEventClient;

import java.util.ArrayList;
import java.util.List;

import localhost.gatewayserver.services.RUMQueries.RUMQueriesSoapBindingStub;

/**
 * This class get the external data source, execute the query and return Data
 * object
 * 
 */
public class ExternalDataSourceRUMGetClickStreamEvents extends ExternalDataSourceHelper
										implements ExternalDataSource
{
  protected final static Log log = LogFactory.getEasyLog(ExternalDataSourceRUMGetClickStreamPages.class);

  public void init()
  {
  }

  /*
   * prepare the engine stub and return an empty data object
   */
  public DataObject getData(oapi_query query, GDEQueryConfig gdeQueryConfig)
      throws Exception
  {

    // getArrOfEngineIDs throws when the "rumEngineIds" param is absent, so the array is non-null
    // here; an empty array still fails the length check below.
    int[] nArrEngIDs = getArrOfEngineIDs(gdeQueryConfig);
    if (nArrEngIDs.length != 1)
    {
        if(log.isDebugEnabled())
            log.debug("Only one engine can be specified in this query. Trying to get engine IP...");
        
    	throw new RUMExternalDSException("Only one engine can be specified in this query.");
    }
    
    // Get the engine IPAddress
    String strIP = getIPByEngineID(nArrEngIDs[0]);
    
    String[] strURLs = getArrayOfURLsByEngineIDs(nArrEngIDs);
    
    // Check if we have valid IP or URL
    RUMQueriesSoapBindingStub stub = null;
    
    // A non-null, non-empty URL takes priority, and getAcceptorByURL appends the RUM queries path,
    // adding a '/' only when the URL lacks one. Only when the URL is missing is the IP used.
    if(strURLs[0] == null || strURLs[0].length() < 1)
    {
        if(log.isDebugEnabled())
            log.debug("No URL provided. Trying to get engine IP...");
      
        if(strIP == null)
        {
            log.error("No Engine URL and IP provided.");
            throw new RUMExternalDSException("No Engine URL and IP provided.");
        }
        
        stub = getAcceptorByIp(strIP);
    }
    else
        stub = getAcceptorByURL(strURLs[0]);
    
    // The header bytes are "nonce|timestamp|" followed by an HMAC-MD5 digest keyed on the hash of
    // the IP string, and they are computed from the IP even when the URL branch built the stub.
    byte[] headerVal = getSeurityHeaderValue(strIP);
    stub.setHeader(NAME_SPACE,HEADER,headerVal);

    GTEventClient[] gtEventClients = null;

    DataObject dataObj = null;

    dataObj = _getData(gtEventClients);

    return dataObj;

  }
  
  /**
   * The argument is not read; the result always holds an empty list and status 0.
   */
  private DataObject _getData(GTEventClient[] gtEventClients)
  {
      DataObject dataObj = new DataObjectImpl();
      List data = new ArrayList();

      dataObj.setData(data);
      dataObj.setStatus(0);
      
      return dataObj;
  }  
}
