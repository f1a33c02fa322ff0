package com.melsaro.topaz.cmdb.server.base.comm;

import com.melsaro.topaz.cmdb.shared.base.Lifecycle;

/**
 * Any CommunicationHandler should implement this interface.
 * The goal of this interface is to handle the lifecycle of RMI server
 */
public interface CommunicationHandlerLifecycle extends Lifecycle
{
}
