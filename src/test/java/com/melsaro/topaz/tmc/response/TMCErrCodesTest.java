/*
 * Checks that a plain RemoteException maps to the RMI error code, while its subclass
 * UnmarshalException gets the separate init code instead.
 */
package com.melsaro.topaz.tmc.response;

import static org.junit.Assert.assertEquals;

import java.rmi.RemoteException;
import java.rmi.UnmarshalException;

import org.junit.Test;

public class TMCErrCodesTest
{
    @Test
    public void aRemoteFailureGetsTheRmiOrInitCode()
    {
        assertEquals(TMCErrCodes.APMAPI_RMI_GENERAL_ERROR, TMCErrCodes.getErrCodeForException(new RemoteException("down")));
        assertEquals(TMCErrCodes.APMAPI_INIT_GENERAL_ERROR, TMCErrCodes.getErrCodeForException(new UnmarshalException("bad")));
    }
}
