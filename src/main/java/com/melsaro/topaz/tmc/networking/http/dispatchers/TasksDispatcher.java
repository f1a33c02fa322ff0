/*
 * Maps HTTP requests onto the task business process. Each public method builds an anonymous
 * BizProcessDispatcher that names its required parameters. Its doCore reads the request, gets a
 * TasksTBP from TasksFactory, makes one call and turns the TMC response into a DispatcherResponse,
 * logging and returning the description on failure. Its doFinally removes the process object. Any
 * Throwable from doAll is rethrown unchecked.
 */
package com.melsaro.topaz.tmc.networking.http.dispatchers;

import com.melsaro.topaz.tmc.bizobjects.tasks.TaskInfo;
import com.melsaro.topaz.tmc.bizobjects.tasks.TasksInfo;
import com.melsaro.topaz.tmc.bizprocess.tasks.TasksFactory;
import com.melsaro.topaz.tmc.bizprocess.tasks.TasksTBP;
import com.melsaro.topaz.tmc.networking.http.DispatcherParameters;
import com.melsaro.topaz.tmc.networking.http.DispatcherResponse;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCLongResponse;
import com.melsaro.topaz.util.XMLUtil;

import org.w3c.dom.Element;

public class TasksDispatcher
{
	public DispatcherResponse setTasks(final DispatcherParameters dispatcherParams)
	{
		try
		{
			BizProcessDispatcher proc = new BizProcessDispatcher(TasksDispatcher.class)
			{
				// Set in doCore and removed in doFinally; it is null if doCore fails before
				// TasksFactory.create.
				TasksTBP tasks;

				public String[] getNeededParams()
				{
					return new String[]{"TaskProperties"};
				}

				public DispatcherResponse doCore(DispatcherParameters params) throws Exception
				{
					DispatcherResponse ret = null;
					TMCElementResponse retTMC = null;

					// The whole task definition arrives as one string, which the TasksInfo(String)
					// constructor reads.
					String taskInfo = params.getParameter("TaskProperties");

					TasksInfo tasksCtx = new TasksInfo(taskInfo);
					tasks = TasksFactory.create();
					retTMC = tasks.setTasks(tasksCtx);

					// Both branches answer with status 0, so only the body tells them apart: the
					// task XML on success, the error description on failure.
					if (retTMC.isSuccess())
						ret = new DispatcherResponse(0, XMLUtil.getXMLString((Element) retTMC.getRetVal()));
					else
					{
						String err = retTMC.getDescription();
						_cat.error(err);
						ret = new DispatcherResponse(0, err);
					}
					return ret;
				}

				public void doFinally()
				{
					this.removeEJBObject(tasks);
				}
			};
			return proc.doAll(dispatcherParams, "setTasks");
		}
		catch (Throwable ex)
		{
			throw rethrowUnchecked(ex);
		}
	}

	public DispatcherResponse getTaskProperties(final DispatcherParameters dispatcherParams)
	{
		try
		{
			BizProcessDispatcher proc = new BizProcessDispatcher(TasksDispatcher.class)
			{
				TasksTBP tasks;

				public String[] getNeededParams()
				{
					return new String[]{"TaskID", "profileid"};
				}

				public DispatcherResponse doCore(DispatcherParameters params) throws Exception
				{
					DispatcherResponse ret = null;
					TMCElementResponse retTMC = null;

					int taskId = params.getParameterInt("TaskID", 0);
					int profileId = params.getParameterInt("profileid", 0);

					tasks = TasksFactory.create();
					// The two-argument overload makes the profile its own access list.
					retTMC = tasks.getTaskProperties(taskId, profileId);

					// Success answers status 1 with the element as an XML string, and failure
					// answers status 0 with the description.
					if (retTMC.isSuccess())
						ret = new DispatcherResponse(1, XMLUtil.getXMLString(retTMC.getElement()));
					else
					{
						String err = retTMC.getDescription();
						_cat.error(err);
						ret = new DispatcherResponse(0, err);
					}

					return ret;
				}

				public void doFinally()
				{
					this.removeEJBObject(tasks);
				}
			};
			return proc.doAll(dispatcherParams, "getTaskProperties");
		}
		catch (Throwable ex)
		{
			throw rethrowUnchecked(ex);
		}
	}

	public DispatcherResponse getTasks(final DispatcherParameters dispatcherParams)
	{
		try
		{
			BizProcessDispatcher proc = new BizProcessDispatcher(TasksDispatcher.class)
			{
				TasksTBP tasks;

				public String[] getNeededParams()
				{
					return new String[]{"userid"};
				}

				public DispatcherResponse doCore(DispatcherParameters params) throws Exception
				{
					DispatcherResponse ret = null;
					TMCElementResponse retTMC = null;

					int userId = params.getParameterInt("userid", 0);
					String profileFilter = params.getParameter("sessionname");

					// An empty sessionname becomes the LIKE wildcard "%", which matches every
					// profile name the user has.
					if (profileFilter.equals(""))
						profileFilter = "%";

					tasks = TasksFactory.create();
					retTMC = tasks.getTasks(userId, profileFilter);

					if (retTMC.isSuccess())
						ret = new DispatcherResponse(1, XMLUtil.getXMLString(retTMC.getElement()));
					else
					{
						String err = retTMC.getDescription();
						_cat.error(err);
						ret = new DispatcherResponse(0, err);
					}
					return ret;
				}

				public void doFinally()
				{
					this.removeEJBObject(tasks);
				}
			};
			return proc.doAll(dispatcherParams, "getTasks");
		}
		catch (Throwable ex)
		{
			throw rethrowUnchecked(ex);
		}
	}

	public DispatcherResponse deleteTasks(final DispatcherParameters dispatcherParams)
	{
		try
		{
			BizProcessDispatcher proc = new BizProcessDispatcher(TasksDispatcher.class)
			{
				TasksTBP tasks;
				// The i-th task id is read from "Task" plus i and its profile from "PI" plus i;
				// for example, nTasks=2 reads Task0, PI0, Task1 and PI1.
				final static String TASK_PREFIX = "Task";
				final static String PROFILE_PREFIX = "PI";

				public String[] getNeededParams()
				{
					return new String[]{"nTasks"};
				}

				public DispatcherResponse doCore(DispatcherParameters params) throws Exception
				{
					DispatcherResponse ret = null;
					TMCLongResponse retTMC = null;

					TasksInfo tasksInfo = new TasksInfo();
					int taskCount = params.getParameterInt("nTasks", 0);
					tasks = TasksFactory.create();

					// When nTasks is 0, the loop adds nothing and an empty TasksInfo is sent to
					// deleteTasks.
					for (int i = 0; i < taskCount; i++)
					{
						int taskId = params.getParameterInt(TASK_PREFIX + String.valueOf(i), 0);
						int profileId = params.getParameterInt(PROFILE_PREFIX + String.valueOf(i), 0);
						TaskInfo task = new TaskInfo(taskId, profileId);
						tasksInfo.addTask(task);
					}

					retTMC = tasks.deleteTasks(tasksInfo);

					// On success, the long from the response is sent back as decimal text with
					// status 1.
					if (retTMC.isSuccess())
						ret = new DispatcherResponse(1, retTMC.getLong().toString());
					else
					{
						String err = retTMC.getDescription();
						_cat.error(err);
						ret = new DispatcherResponse(0, err);
					}

					return ret;
				}

				public void doFinally()
				{
					this.removeEJBObject(tasks);
				}
			};
			return proc.doAll(dispatcherParams, "getTasks");
		}
		catch (Throwable ex)
		{
			throw rethrowUnchecked(ex);
		}
	}

	/**
	 * Rethrows the given throwable unchanged without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
	{
		// The erased cast performs no check, and T is inferred as RuntimeException at each call
		// site, so checked exceptions pass through undeclared; callers write throw so the compiler
		// sees the path end.
		throw (T) thrown;
	}
}
