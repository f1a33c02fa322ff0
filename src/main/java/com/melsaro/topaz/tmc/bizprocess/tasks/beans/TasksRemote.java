package com.melsaro.topaz.tmc.bizprocess.tasks.beans;

import com.melsaro.topaz.tmc.bizprocess.tasks.TasksTBP;

/**
 * This is the business methods interface for the Tasks enterprise bean.
 */
public interface TasksRemote extends TasksTBP, javax.ejb.EJBObject {

}
