/*
 * Turns a sandbox verification result into an HTML e-mail and parses the sandbox report text it
 * contains. sendVerificationNotification reads two customer properties, parses the context's error
 * description with parseSandboxReport, and lists every stage whose status is 4 or 5. It then adds
 * closing text chosen by the script status and sends the message through MailService.
 * parseSandboxReport splits off a trailing general error message delimited by "@@@". It then turns
 * each remaining line of five comma-separated fields into a localized SandboxStageReport. main
 * runs the "@@@" split on a sample string.
 */
package com.melsaro.topaz.scriptrepository;

import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext;
import com.melsaro.topaz.tms.resources.ResourceManager;
import com.melsaro.topaz.tms.utils.MailService;
import com.melsaro.topaz.tms.utils.TMSUtils;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.log4j.Category;

public class ScriptRepositoryHelper
{
	private Category m_category = null;

	public ScriptRepositoryHelper()
	{
		m_category = Log4jCategoryFactory.getInstance(ScriptRepositoryHelper.class);
	}

    /**
     * Nothing is sent unless REPOSITORY_SEND_NOTIFICATION is "true" (ignoring case) and
     * REPOSITORY_RECIPIENTS is non-empty. Every exception, including a malformed report, is logged
     * and swallowed.
     */
    public void sendVerificationNotification(ScriptContext scriptCtx)
    {
        try
        {
            CustomersTBP customers = CustomersFactory.create();
            String sendNotification = customers.getCustomerStringProperty(scriptCtx.getCustomerID(), "REPOSITORY_SEND_NOTIFICATION", "false");

            if(sendNotification.equalsIgnoreCase("true"))
            {
                String recipients = customers.getCustomerStringProperty(scriptCtx.getCustomerID(), "REPOSITORY_RECIPIENTS", "");
    			m_category.debug("ScriptRepositoryHelper::sendVerificationNotification() recipients are " + recipients);

                if(recipients.length()>0)
                {
				    boolean displayProblem = false;

				    // The resource key ends with the numeric status, e.g. status 3 gives
				    // "sandbox.report.mail.script.status.3". Its {0} placeholder is then replaced
				    // with the script name.
				    String scriptStatus = ResourceManager.getString("sandbox.report.mail.script.status."+String.valueOf(scriptCtx.getStatus()));
                    scriptStatus = EnhString.replaceStr(scriptStatus, "{0}",String.valueOf(scriptCtx.getScriptName()));
                    StringBuffer message = new StringBuffer();
                    message.append(scriptStatus).append("<BR>");

                    String problemsLine = ResourceManager.getString("sandbox.report.mail.script.problems");
                    String scriptDesc = scriptCtx.getErrorDesc();

                    // This uses the default-locale overload, so stage texts follow the server
                    // locale rather than the recipient's.
                    SandboxReport report = parseSandboxReport(scriptDesc);

					SandboxStageReport[] reportElements = report.getReportElements();
					String generalErrMsg = report.getGeneralErrMsg();

					// When a general error exists, it is written first. The problems heading is
					// then switched to the "additional problems" text, and the info footer is
					// requested.
					if ( generalErrMsg != null && generalErrMsg.length() > 0 )
					{
						message.append("Critical error: ").append(generalErrMsg);
						message.append("<BR>");

						problemsLine = ResourceManager.getString("sandbox.report.mail.script.additionalProblems");

						displayProblem = true;
					}

					if(reportElements.length == 0)
					{
						m_category.warn("The sandbox report after db process is empty, scriptName:" + scriptCtx.getScriptName());
					}

					// Listed stages are numbered from 1, and the problems heading is written only
					// once, just before the first listed stage.
					int currItem = 1;

					for(int i = 0; i < reportElements.length; i++)
					{
						SandboxStageReport stage = reportElements[i];

						// Only stages with status 5 or 4 appear in the mail; every other status is
						// skipped and gets no number.
						if(stage.getStageStatus() == 5 || stage.getStageStatus() == 4)
						{
							if(currItem == 1)
							{
								message.append(problemsLine);
								message.append("<BR>");

								displayProblem = true;
							}

							message.append(currItem).append(". ").append(stage.getTestDesc()).append(
									"<BR>").append(ResourceManager.getString(
									"sandbox.report.mail.param.actual")).append(
									stage.getActualValue()).append("<BR>").append(
									ResourceManager.getString("sandbox.report.mail.param.extra_info"))
									.append(stage.getExtraInfo()).append("<BR>").append(
									ResourceManager.getString("sandbox.report.mail.param.status")).append(
									stage.getStageStatusDesc()).append("<BR><BR>");

							currItem++;
						}
					}

					// Only statuses 3 and 4 get a closing message; any other status ends without
					// one.
					if(scriptCtx.getStatus() == 3)//passed
					{
						message.append(ResourceManager.getString("sandbox.report.mail.msg.passed"));
					}
					else if(scriptCtx.getStatus() == 4)//warning
					{
						message.append(ResourceManager.getString("sandbox.report.mail.msg.warning"));
					}

					if(displayProblem)
					{
						message.append(ResourceManager.getString("sandbox.report.mail.msg.info"));
					}

					message.append("</P>");

					MailService.sendMessage(TMSUtils.getOperationsEmail(),
											recipients,
											ResourceManager.getString("sandbox.report.mail.subject"),
											MailService.HTML_FORMAT,
											"",
											message.toString());
                }
            }
        }
        catch (Exception e)
		{
			m_category.error("ScriptRepositoryHelper::sendVerificationNotification() failed to send notification to recipients." ,e);
		}
    }


    /**
     * Parses a sandbox report using the default locale.
     */
    public SandboxReport parseSandboxReport(String sandboxReport)
            throws IOException
	{
        return parseSandboxReport(sandboxReport, Locale.getDefault());
	}

	/**
	 * Preconditions: sandboxReport is non-null, and every line holds at least five comma-separated
	 * fields, the fifth being an integer. Otherwise an index or NumberFormatException propagates.
	 * Parameter and status texts are looked up in the given locale.
	 */
	public SandboxReport parseSandboxReport(String sandboxReport, Locale userLocale)
			throws IOException
	{
		SandboxReport report = new SandboxReport();

		// a general error message is appended between "@@@" markers
		if(sandboxReport.endsWith("@@@"))
		{
			// The message runs from the first "@@@" to the last three characters. For example,
			// "a,b,c,d,e@@@Error Message@@@" gives the message "Error Message" and leaves
			// "a,b,c,d,e" to parse. An input of exactly "@@@" makes the substring call throw.
			int start = sandboxReport.indexOf("@@@");
            String msg = sandboxReport.substring(start + 3, sandboxReport.length()-3);
			sandboxReport = sandboxReport.substring(0, start);

			report.setGeneralErrMsg(msg);
		}

		BufferedReader reader = new BufferedReader(new StringReader(sandboxReport));

        String line = null;

        ArrayList reportStages = new ArrayList();

		//loop to build Report elements
        while((line = reader.readLine())!=null)
        {
            line=com.melsaro.topaz.util.EnhString.replaceStr(line, ",,", ", ,");  // two commas in a row mean an empty field between, so a space is put in
            String[] tokens = com.melsaro.topaz.util.EnhString.split(line, ",");

            String paramName        = tokens[0];
            String expectedValue    = tokens[1];
            String actualValue      = tokens[2];
            String extraInfo        = tokens[3];
            String stageStatus      = tokens[4];

            // The parameter name selects its description resource. The {0} placeholder in that
            // text is filled with the expected value further down.
            String paramDescKey     = "sandbox.report.param." + paramName;
            String paramDesc        = ResourceManager.getString(paramDescKey, userLocale);

			// At most one trailing semicolon is removed from each of these three fields.
			if(expectedValue.endsWith(";"))
            {
				expectedValue = expectedValue.substring(0, expectedValue.length()-1);
			}

			if(actualValue.endsWith(";"))
            {
				actualValue = actualValue.substring(0, actualValue.length()-1);
			}

			if(extraInfo.endsWith(";"))
            {
				extraInfo = extraInfo.substring(0, extraInfo.length()-1);
			}

			// For this parameter the raw numbers become text. An expected value of "0" reads
			// "disallowed" and anything else "allowed". An actual value of "0" becomes the
			// localized not-found text and anything else the found text.
			if(paramName.equalsIgnoreCase("TransactionsFailure"))
            {
                expectedValue= expectedValue.equalsIgnoreCase("0") ? "disallowed" : "allowed";

                String sTxNotFound = ResourceManager.getString("sandbox.report.param.failed.tx.not.found", userLocale);
                String sTxFound = ResourceManager.getString("sandbox.report.param.failed.tx.found", userLocale);
				actualValue = actualValue.equalsIgnoreCase("0") ? sTxNotFound : sTxFound;
            }

            paramDesc = EnhString.replaceStr(paramDesc, "{0}", expectedValue);

            String statusKey = "sandbox.report.param.status."+stageStatus;
            String stageStatusDesc = ResourceManager.getString(statusKey, userLocale);

            // The status stays both as localized text and as the parsed integer, which
            // sendVerificationNotification compares against 4 and 5.
            SandboxStageReport stage = new SandboxStageReport(paramDesc, actualValue,
            		stageStatusDesc,Integer.parseInt(stageStatus));

			stage.setExtraInfo(extraInfo);

			reportStages.add(stage);
        }

        // A report with no lines yields a zero-length array, not null, so callers can check length
        // directly.
        report.setReportElements((SandboxStageReport[]) reportStages.toArray(new SandboxStageReport[0]));

		return report;
	}

	/**
	 * Prints "msg=Error Message" and then "line=a,b,c,d,e" for the built-in sample, mirroring the
	 * split done in parseSandboxReport.
	 */
	public static void main(String[] args)
	{
		String error = "a,b,c,d,e@@@Error Message@@@";

		if(error.endsWith("@@@"))
		{
			int start = error.indexOf("@@@");
			error.lastIndexOf("@@@");
            String msg = error.substring(start + 3, error.length()-3);

			System.out.println("msg=" + msg);

			error = error.substring(0, start);

			System.out.println("line=" + error);
		}
	}
}
