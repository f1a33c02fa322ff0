package com.melsaro.topaz.tmc.bizprocess.application.beans;

import com.melsaro.topaz.tmc.bizprocess.application.ApplicationTBP;

import javax.ejb.EJBObject;

/**
 * A <b>Remote EJBObject</b>. Merges <code>EJBObject</code>
 * and <code>ApplicationTBP</code> (to create a standalone interface for
 * <code>ApplicationImpl</code>).
 */
public interface ApplicationRemote extends ApplicationTBP, EJBObject {
}
