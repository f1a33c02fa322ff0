package com.melsaro.cservices.repository.client;

/**
 * The Axis service the central repository stubs create their calls from.
 */
public class CRSManagerServiceLocator extends org.apache.axis.client.Service implements CRSManagerService {
}
