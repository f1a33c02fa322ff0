/*
 * Answers a click-stream page query for one session. It first checks that every selected field is
 * one of eleven supported names, then reads bb_guid and start_time from the query's AND condition.
 * It resolves the single configured engine and opens a SOAP stub to it with a signed
 * proof-of-origin header. It then calls getClickStreamPages and turns each returned page record
 * into one row of eleven single-value columns. Validation and condition parsing come before any
 * engine lookup, so a malformed query fails before any management-DB or network call.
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
import com.melsaro.rum.gatewayclient.webservice.GTPageClient.GTPageClient;

import java.util.ArrayList;
import java.util.List;

import localhost.gatewayserver.services.RUMQueries.RUMQueriesSoapBindingStub;

/**
 * This class get the external data source, execute the query and return Data
 * object
 * 
 */
public class ExternalDataSourceRUMGetClickStreamPages extends ExternalDataSourceHelper
										implements ExternalDataSource
{

  protected final static Log log = LogFactory.getEasyLog(ExternalDataSourceRUMGetClickStreamPages.class);

  public void init()
  {
  }

  public DataObject getData(oapi_query query, GDEQueryConfig gdeQueryConfig)
      throws Exception
  {
    if(log.isDebugEnabled())
        log.debug("Starting getClickStreamPages");
    
    oapi_condition condition = query.get_condition();
    oapi_field_list fields = query.get_select_fields();
    
    // verify that we have supported fields
    validateFieldsSupported(fields);
    
    // getConditionGuidTime needs logical operation 0 (AND) and single-valued bb_guid and
    // start_time children. start_time arrives in seconds and is turned into millis, so 1200
    // becomes 1200000.
    GUIDTimeContainer guidTimeContainer = getConditionGuidTime(condition);

    int[] nArrEngIDs = getArrOfEngineIDs(gdeQueryConfig);
    
    // An empty engine array or one with several IDs is rejected; only one engine can serve the
    // call.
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
    
    // The URL is preferred when it is present and non-empty. Without one, a null IP leaves no
    // endpoint, so the method fails here.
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
    
    // The header is built from the engine IP string whichever branch chose the endpoint, and it
    // must be on the stub before the remote call below.
    byte[] headerVal = getSeurityHeaderValue(strIP);
    stub.setHeader(NAME_SPACE,HEADER,headerVal);
    
    // The remote call takes the session GUID and the start time in millis, both taken from the
    // query condition.
    GTPageClient[] gtPageClients = stub.getClickStreamPages(guidTimeContainer.BBGUID
        , guidTimeContainer.time);
    
    DataObject dataObj = null;

    dataObj = _getData(gtPageClients);

    return dataObj;

  }

  /**
   * Each field name is read from the field's expression-tree element and compared with compareTo,
   * which is exact and case-sensitive. The first name outside the list throws, and an empty field
   * list passes.
   */
  private void validateFieldsSupported(oapi_field_list fields) throws RUMExternalDSException
  {
      int fieldsSize = fields.size();
      for(int i=0;i<fieldsSize;i++)
      {
          oapi_field field = fields.get(i);
          
          String fieldName = field.get_expression_tree().get_element().get_as_string();

          if(0 != fieldName.compareTo("page_size") &&
             0 != fieldName.compareTo("client_time") &&
             0 != fieldName.compareTo("network_time") &&
             0 != fieldName.compareTo("server_time") &&
             0 != fieldName.compareTo("page_time") &&
             0 != fieldName.compareTo("stopped") &&
             0 != fieldName.compareTo("session_comp_seq") &&
             0 != fieldName.compareTo("page_url") &&
             0 != fieldName.compareTo("page_id") &&
             0 != fieldName.compareTo("start_time") &&
             0 != fieldName.compareTo("s_son_page"))
          {
              throw new RUMExternalDSException("Not all fields are supported for this query. " +
                  "The field that is not supported is : "+fieldName);
          }
      }
  }

  private DataObject _getData(GTPageClient[] gtPageClients)
  {
      DataObject dataObj = new DataObjectImpl();
      List data = new ArrayList();

      // A null reply from the engine gives an empty row list, still with status 0.
      if(null != gtPageClients)
      {
        for (int i = 0; i < gtPageClients.length; i++)
        {
          GTPageClient gtPageClient = gtPageClients[i];
  
          // Each column is a list holding exactly one Variant for the current page.
          List page_size = new ArrayList();
          List client_time = new ArrayList();
          List network_time = new ArrayList();
          List server_time = new ArrayList();
          List page_time = new ArrayList();
          List stopped = new ArrayList();
          List session_comp_seq = new ArrayList();
          List page_url = new ArrayList();
          List page_id = new ArrayList();
          List start_Time = new ArrayList();
          List hasSnapShot = new ArrayList();
  
          List row = new ArrayList();
  
          page_size.add(new Variant()
              .set_as_double(gtPageClient.getTotalBytes()));
          client_time.add(new Variant()
              .set_as_double(gtPageClient.getClientTime()));
          network_time.add(new Variant()
              .set_as_double(gtPageClient.getNetworkTime()));
          server_time.add(new Variant()
              .set_as_double(gtPageClient.getServerTime()));
          page_time.add(new Variant()
              .set_as_double(gtPageClient.getDownloadTime()));
          stopped.add(new Variant().set_as_int(gtPageClient.getIsStopped()));
          session_comp_seq.add(new Variant()
              .set_as_int(gtPageClient.getComponentSeq()));
          page_url.add(new Variant().set_as_string(gtPageClient.getPageUrl()));
          page_id.add(new Variant().set_as_int(gtPageClient.getPageID()));
          // The page timestamp comes back in millis and is turned into seconds, the same unit
          // start_time uses in the query.
          start_Time.add(new Variant().set_as_double(
              MTimeUtils.millisToSeconds(gtPageClient.getTimeStamp())));
          hasSnapShot.add(new Variant().set_as_int(gtPageClient.getIsSSOnError()));
  
          // Columns are added in a fixed order that does not depend on which fields the query
          // selected or in what order.
          row.add(page_size);
          row.add(client_time);
          row.add(network_time);
          row.add(server_time);
          row.add(page_time);
          row.add(stopped);
          row.add(session_comp_seq);
          row.add(page_url);
          row.add(page_id);
          row.add(start_Time);
          row.add(hasSnapShot);
  
          // Each page record adds one row, so the row count equals the length of the returned
          // array.
          data.add(row);
        }
      }

    dataObj.setData(data);
    dataObj.setStatus(0);
    return dataObj;
  }
}
