/*
 * Declares the remote SLA event operations of a TopazBizProcess: lookups return a TMCResponse, and
 * writes report an int or a boolean. Every method can throw RemoteException, which callers must
 * catch or declare.
 */
package com.melsaro.topaz.tmc.bizprocess.slm;

import com.melsaro.topaz.tmc.response.TMCResponse;
import java.rmi.RemoteException;

/**
 * Business interface of the service level management data.
 */
public interface SLMTBP extends com.melsaro.topaz.tmc.bizprocess.TopazBizProcess
{
    public TMCResponse getEvents(int slaId, long diff) throws RemoteException;

    public TMCResponse getEvents(int slaId, int eventType, long diff) throws RemoteException;

    public TMCResponse getEvent(int eventId, long diff) throws RemoteException;

    public int insertEvent(EventRs event, long diff, int profileId) throws RemoteException;

    public boolean updateEvent(EventRs event, long diff, int profileId) throws RemoteException;

    /**
     * Unlike insertEvent and updateEvent, this takes no diff value, only the event id and the
     * profile id.
     */
    public boolean deleteEvent(int eventId, int profileId) throws RemoteException;

    public boolean deleteSchedule(int scheduleId) throws RemoteException;
}
