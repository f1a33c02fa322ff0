/*
 * Runs one GDE data query for a single sample type and bulk, and wraps any returned data in a
 * DSQueryResult4GDE. The GDE client is created lazily and shared by all instances through a static
 * field. Each failure path (no client, remote error, negative status) is logged and still returns
 * a result object, but with no result set, and formatData later rejects that with a
 * ChunkRetrieveException.
 */
package com.melsaro.am.platform.processing.ble.core.impl.streamer.query.gdequery;

import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.streamer.query.DSQuery;
import com.melsaro.am.platform.processing.ble.core.impl.streamer.query.DSQueryResult;
import com.melsaro.infra.gde.GDE;
import com.melsaro.infra.gde.GDEFactory;
import com.melsaro.infra.gde.GDEQueryConfig;
import com.melsaro.infra.openapi.oapi_data;
import com.melsaro.infra.openapi.oapi_request;
import com.melsaro.infra.openapi.utils.OAPIData;
import com.melsaro.infra.openapi.utils.OAPIDataFactory;
import com.melsaro.infra.openapi.utils.OAPIQuery;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;

import java.rmi.RemoteException;
import java.util.Date;

public class DSQuery4GDE implements DSQuery
{
  OAPIQuery _query;
  Date _bulkStart;
  private static GDE _gde = null;

  private final static Log m_logger = BLELogFactory.getLog(com.melsaro.am.platform.processing.ble.core.impl.streamer.query.gdequery.DSQuery4GDE.class);

  public DSQuery4GDE(OAPIQuery query, Date bulkStart)
  {
    _query = query;
    _bulkStart = bulkStart;
  }

  public DSQueryResult runQuery()
  {
    GDE gde = getGDE();

    // The result takes the query's monitor type as its sample type, which formatData uses to pick
    // the field mapping.
    DSQueryResult4GDE resultObject = new DSQueryResult4GDE(_query.getInner().get_monitor_type(), _bulkStart);
    if (gde == null)
    {
      return resultObject;
    }

    oapi_data data;
    OAPIData dataWrapper;

    oapi_request request = new oapi_request();
    request.set_query(_query.getInner());
    try
    {
      data = gde.getData(request, new GDEQueryConfig("BLE Bambino data streamer"));
    }
    catch (RemoteException ex)
    {
      m_logger.error(MessageRepository.getMessage("120376", new Object[] { "query", _query }), ex);
      return resultObject;
    }

    // A negative status marks a failed query, so the result set stays unset.
    if (data.get_status() < 0)
    {
      m_logger.error(MessageRepository.getMessage("120378", new Object[] { "error message", data.get_error_msg() }));
      return resultObject;
    }

    dataWrapper = OAPIDataFactory.createOAPIData(data);
    resultObject.setResultSet(dataWrapper);

    if (m_logger.isDebugEnabled())
    {
      m_logger.debug("Bulk start:" + _bulkStart + ". Query was run:" + _query.toString());
      m_logger.debug("Result: " + dataWrapper.getNumOfRows() + " rows");
    }

    return resultObject;
  }

  /**
   * A creation failure is logged and null is returned; because _gde stays null, the next call
   * tries again.
   */
  private synchronized GDE getGDE()
  {
    if (_gde == null)
    {
      try
      {
        _gde = GDEFactory.create();
      }
      catch (Exception ex)
      {
        m_logger.error(MessageRepository.getMessage("120375"), ex);
      }
    }

    return _gde;
  }

  public String toString()
  {
    return _query.toString();
  }

}
