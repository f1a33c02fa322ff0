/*
 * Routes a named call for the email-reports business process to the matching EmailReportsTBP
 * method, on an instance that EmailReportsFactory creates for each request. handleRequest matches
 * the name against string literals and reads int or string arguments from the request parameters.
 * It returns the TBP's result cast to TMCResponse. The TBP is released in a finally block whatever
 * the outcome, and unknown names yield a failure response with code -1.
 */
package com.melsaro.topaz.tmc.networking.http.tbpinvoke.adapters;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.emailreports.EmailReportsFactory;
import com.melsaro.topaz.tmc.bizprocess.emailreports.EmailReportsTBP;
import com.melsaro.topaz.tmc.networking.http.tbpinvoke.InvokeRequestParams;
import com.melsaro.topaz.tmc.networking.http.tbpinvoke.InvokeTBPAdapter;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import org.apache.log4j.Category;

public class EmailReportsAdapter implements InvokeTBPAdapter
{
	/**
	 * Handed to BizProcessUtils.removeEJBObject when the TBP is released.
	 */
	protected Category _category = Log4jCategoryFactory.getInstance(AlertAdapter.class);

	public EmailReportsAdapter()
	{
	}

	public TMCResponse handleRequest(String methodName, InvokeRequestParams params)
		throws Throwable
	{
		TMCResponse resp = null;
		EmailReportsTBP emailTBP = null;

		Object result;

		try
		{
			// Created inside the try so the finally release covers argument reading and the TBP
			// call; a create() failure leaves emailTBP null for the release.
			emailTBP = EmailReportsFactory.create();

			if(methodName.equals("getAllProfiles"))
			{
				result = emailTBP.getAllProfiles();
			}
			else if(methodName.equals("getSchedRecipients"))
			{
				int recpSessionId = params.getIntParam("recpSessionId");
				int recpId = params.getIntParam("recpId");
				result = emailTBP.getSchedRecipients(recpSessionId, recpId);
			}
			else if(methodName.equals("getSessionTasks"))
			{
				// profileId uses 0 as the default argument, whereas taskId, userId and the other
				// ids are read with no default.
				int profileId = params.getIntParam("profileId", 0);
				result = emailTBP.getSessionTasks(profileId);
			}
			else if(methodName.equals("getSummaryReportDetails"))
			{
				int taskId = params.getIntParam("taskId");
				int schedId = params.getIntParam("schedId");
				int profileId = params.getIntParam("profileId", 0);
				result = emailTBP.getSummaryReportDetails(profileId, taskId, schedId);
			}
			else if(methodName.equals("getTasks"))
			{
				int taskType = params.getIntParam("taskType");
				int profileId = params.getIntParam("profileId", 0);
				result = emailTBP.getTasks(profileId, taskType);
			}
			else if(methodName.equals("getTaskSchedules"))
			{
				int taskId = params.getIntParam("taskId");
				int profileId = params.getIntParam("profileId", 0);
				result = emailTBP.getTaskSchedules(profileId, taskId);
			}
			else if(methodName.equals("getTaskSessions"))
			{
				int taskId = params.getIntParam("taskId");
				int profileId = params.getIntParam("profileId", 0);
				result = emailTBP.getTaskSessions(profileId, taskId);
			}
			else if(methodName.equals("getUserProps"))
			{
				int userId = params.getIntParam("userId");
				result = emailTBP.getUserProps( userId );
			}
			else if(methodName.equals("deleteTask"))
			{
				int taskId = params.getIntParam("taskId");
				int profileId = params.getIntParam("profileId", 0);
				result = emailTBP.deleteTask( profileId, taskId );
			}
			else if(methodName.equals("setTaskExecutionStart"))
			{
				// guid and serverName are strings; the rest, including uniqueRunDate and
				// startTime, are ints passed positionally, so their order must match the TBP
				// signature.
				String guid = params.getParam("guid");
				int profileId = params.getIntParam("profileId", 0);
				int taskId = params.getIntParam("taskId");
				int scheduleId = params.getIntParam("scheduleId");
				int uniqueRunDate = params.getIntParam("uniqueRunDate");
				int startTime = params.getIntParam("startTime");
				int timeout = params.getIntParam("timeout");
				String serverName = params.getParam("serverName");

				result = emailTBP.setTaskExecutionStart( guid, profileId, taskId, scheduleId, uniqueRunDate, startTime, timeout, serverName );
			}
			else if(methodName.equals("setTaskExecutionEnd"))
			{
				int profileId = params.getIntParam("profileId", 0);
				int taskId = params.getIntParam("taskId");
				int scheduleId = params.getIntParam("scheduleId");
				int uniqueRunDate = params.getIntParam("uniqueRunDate");
				int endTime = params.getIntParam("endTime");
				int status = params.getIntParam("status");

				result = emailTBP.setTaskExecutionEnd( profileId, taskId, scheduleId, uniqueRunDate, endTime, status );
			}
			else if(methodName.equals("getTasksAsXDR"))
			{
				int profileId = params.getIntParam("profileId", 0);
				result = emailTBP.getTasksAsXDR(profileId);
			}
			else if(methodName.equals("getReportUser"))
			{
				result = emailTBP.getReportUser();
			}
			else if(methodName.equals("getSessionsForCustomerInSEG"))
			{
				// scheduleEngineGroup uses an empty string as its default, the only string
				// parameter here with a default argument.
				String scheduleEngineGroup = params.getParam("scheduleEngineGroup", "");
				result = emailTBP.getSessionsForCustomerInSEG( scheduleEngineGroup );
			}
			else if(methodName.equals("getAllCustomersVariableAPI"))
			{
				String context = params.getParam("context");
				String name = params.getParam("name");

				result = emailTBP.getAllCustomersVariableAPI(context, name);
			}
			else
			{
				// As in the alert adapter, an unknown or differently cased name returns a failure
				// with code -1 instead of throwing.
				result = new TMCResponseFailure(-1L,
										"Method " + methodName + " for biz process EmailReports is not supported (The biz process was found, but the method wasn't. Note that method name checking is case sensitive).");
			}
		}
		finally
		{
			// Runs on every exit path; exceptions from a branch propagate to the caller only after
			// this release.
			BizProcessUtils.removeEJBObject( emailTBP, _category );
		}

		// Each branch's value must be a TMCResponse, or this cast throws ClassCastException.
		return (TMCResponse)result;
	}
}
