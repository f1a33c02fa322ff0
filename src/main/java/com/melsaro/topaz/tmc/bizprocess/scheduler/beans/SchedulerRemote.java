package com.melsaro.topaz.tmc.bizprocess.scheduler.beans;

import com.melsaro.topaz.tmc.bizprocess.scheduler.SchedulerTBP;

import javax.ejb.EJBObject;

/**
 * Title: Scheduler
 * Description: Scheduler Business Process.
 * <p/>
 * This interface defines Scheduler Business Process.
 */
public interface SchedulerRemote extends SchedulerTBP, EJBObject {
}
