package com.melsaro.am.platform.controller;

/**
 * To access a service one should usually locate the server running that
 * service and create a connection to that server. Since the implementation of
 * this connection is very different from service to service, only the interface
 * to define the connection is defined here.
 *
 */
public interface ServiceAccess {

}
