/*
 * Remote view that joins the repository business interface to EJBObject.
 */
package com.melsaro.topaz.tmc.bizprocess.scriptrepository.beans;

import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptRepositoryTBP;

import javax.ejb.EJBObject;

public interface ScriptRepositoryRemote extends ScriptRepositoryTBP, EJBObject {
}
