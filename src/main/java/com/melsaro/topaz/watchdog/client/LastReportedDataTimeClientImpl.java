/*
 * Client-side adapter that forwards last-reported-data-time queries for an agent type to an RMI
 * stub. It turns RMI failures into the platform's communication exception. The server reference is
 * kept only so that it can be named in that error message.
 */
package com.melsaro.topaz.watchdog.client;

import com.melsaro.am.platform.controller.Server;
import com.melsaro.am.platform.controller.ServiceNotAvailableException;
import com.melsaro.am.platform.controller.spi.ServerCommunicationException;
import com.melsaro.topaz.watchdog.api.AgentType;
import com.melsaro.topaz.watchdog.api.LastReportedDataTimeApi;
import com.melsaro.topaz.watchdog.api.LastReportedDataTimeRemote;

import java.rmi.RemoteException;
import java.util.HashMap;

class LastReportedDataTimeClientImpl implements LastReportedDataTimeApi
{

   private LastReportedDataTimeRemote _stub;
   private Server _server;

   public LastReportedDataTimeClientImpl(LastReportedDataTimeRemote remoteObject, Server server)
   {
      _stub = remoteObject;
      _server = server;
   }

   public HashMap getLastReportedDataTimes(AgentType agentType) throws ServiceNotAvailableException
   {
      try
      {
         return _stub.getLastReportedDataTimes(agentType);
      }
      catch (RemoteException e)
      {
         // Includes the server's string form in the message and keeps the RemoteException as the
         // cause.
         throw new ServerCommunicationException("Failed to communicate with server on " + _server, e);
      }
   }

}
