package com.melsaro.topaz.tmc.bizprocess.server.beans;

import com.melsaro.topaz.tmc.bizprocess.server.ServerTBP;

import javax.ejb.EJBObject;

/**
 * Title: Server
 * Description: Server Business Process.
 * <p/>
 * This interface defines Server Business Process.
 */
public interface ServerRemote extends ServerTBP, EJBObject {
}
