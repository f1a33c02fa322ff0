package com.melsaro.cservices.repository.client;

/**
 * JAX-RPC view of the central repository service.
 */
public interface CRSManagerService extends javax.xml.rpc.Service {
}
