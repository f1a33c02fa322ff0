/*
 * Remote contract for the NMMT business process: loading and saving profiles, reading agent tasks,
 * common configuration and rank mappers. Every method declares RemoteException; all but
 * setProfileFromString wrap their result in a TMCResponse.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt;

import java.text.ParseException;

public interface NmmtTBP extends com.melsaro.topaz.tmc.bizprocess.TopazBizProcess  {

    /**
     * The Nmmt TBP error codes
     */
    public interface ErrorCodes  {
        /**
         * Error code 100, made available to callers of this process.
         */
        int PROBE_HOST_DUPLICATION = 100;
    }

    public com.melsaro.topaz.tmc.response.TMCResponse getProfile(int profileId) throws java.rmi.RemoteException;
    /**
     * Takes the profile as an XML string, which may be wrapped in CDATA.
     */
    public com.melsaro.topaz.tmc.response.TMCResponse setProfile(String nmmtProfileStr) throws java.rmi.RemoteException;
    /**
     * Unlike setProfile, returns the raw string and throws parse and DAO errors instead of
     * wrapping them in a TMCResponse.
     */
    public java.lang.String setProfileFromString(String nmmtProfileStr, boolean shouldReturnValue) throws ParseException, com.melsaro.topaz.tmc.TMCDAOException,
                                                                                                          java.rmi.RemoteException;
    public com.melsaro.topaz.tmc.response.TMCResponse getNmmtCommonInfo() throws java.rmi.RemoteException;
    public com.melsaro.topaz.tmc.response.TMCResponse getNmmtTasks(int agentId) throws java.rmi.RemoteException;
    public com.melsaro.topaz.tmc.response.TMCResponse getNmmtRankMapper() throws java.rmi.RemoteException;
    public com.melsaro.topaz.tmc.response.TMCResponse getNmmtCIRankMapper() throws java.rmi.RemoteException;
}
