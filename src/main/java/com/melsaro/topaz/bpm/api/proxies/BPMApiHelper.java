package com.melsaro.topaz.bpm.api.proxies;

import com.melsaro.topaz.bpm.api.invocation.PCBDInv;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

/**
 * Binds to the BPM agent web service described by a WSDL url.
 * Stand-in: the web service toolkit the agent proxies were generated with is not available, so
 * the proxy this returns only checks the WSDL url and reports every call as failed with a
 * RemoteException (callers treat that as "no connection to the agent").
 */
public class BPMApiHelper {

    private BPMApiHelper() {
    }

    public static IBPMApi bindEx(String wsdl) throws MalformedURLException {
        // The url is parsed first, so a malformed WSDL url fails here with MalformedURLException,
        // before any call is made.
        final URL wsdlUrl = new URL(wsdl);
        return new IBPMApi() {

            public int invokePCBD(String url, short timeout) throws RemoteException {
                throw unavailable();
            }

            public int invokePCBDEx(String url, short timeout, String userName, String password) throws RemoteException {
                throw unavailable();
            }

            public PCBDInv getPCBDInvocationData(int jobId) throws RemoteException {
                throw unavailable();
            }

            // The message names the WSDL url, so the failing agent can be told apart in logs.
            private RemoteException unavailable() {
                return new RemoteException("No web service client for the BPM agent at " + wsdlUrl);
            }
        };
    }
}
