package com.melsaro.topaz.admincenter.core.bizprocess.admincenter.beans;

import com.melsaro.topaz.admincenter.core.bizprocess.admincenter.AdminCenterTBP;

import javax.ejb.EJBObject;

/**
 *         <p/>
  AdminCenterRemote is extended by the AdminCenter EJB's
 * remote interface. This interface is used by clients of the AdminCenter EJB
 * to invoke its business methods.
 */
public interface AdminCenterRemote extends AdminCenterTBP, EJBObject {

}
