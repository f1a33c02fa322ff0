/*
 * Remote contract for the task business process. Each method may throw RemoteException and returns
 * a TMC response wrapper: an XML element for set and the reads, a long for delete and a plain
 * response for disable.
 */
package com.melsaro.topaz.tmc.bizprocess.tasks;

import com.melsaro.topaz.tmc.bizobjects.tasks.TasksInfo;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCLongResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;

import java.rmi.RemoteException;

public interface TasksTBP extends TopazBizProcess {

	public abstract TMCElementResponse setTasks(TasksInfo tasksInfo)
			throws RemoteException;

	public abstract TMCLongResponse deleteTasks(TasksInfo tasksInfo)
			throws RemoteException;

	/**
	 * The caller supplies the profile ids the user may access; the two-argument overload below
	 * leaves that list out.
	 */
	public abstract TMCElementResponse getTaskProperties(int taskId,
			int profileId, int[] userProfilesIds) throws RemoteException;
	
	public abstract TMCElementResponse getTaskProperties(int taskId,
			int profileId) throws RemoteException;

	public abstract TMCElementResponse getTasks(int userId,
			String profileNameFilter) throws RemoteException;

	public abstract TMCElementResponse getSingleProfileTasks(int profileId)
			throws RemoteException;

	public abstract TMCResponse disableTasks(TasksInfo tasksInfo,
			boolean disable) throws RemoteException;

}
