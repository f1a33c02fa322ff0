package com.melsaro.sitescope.ems.remedy;

import com.remedy.arsys.api.ARException;
import com.remedy.arsys.api.StatusInfo;

/**
 * The <code>RemedyARsException</code> implementes exceptions that this class throws.
 */
public class RemedyARsException extends Exception

{
	public static final String NO_REMEDY_SDK_FOUND = "Cannot find Remedy API libraries. Please look at the monitor documentation for the possible ways to correct this problem.";
	/**
	 * Field s_sRemedyStatus.<p/>
	 * The <code>s_sRemedyStatus</code> represents the status of the Remedy server.
	 */
	private static String s_sRemedyStatus;
	/**
	 * Field m_sRemedyAction.<p/>
	 * The <code>m_sRemedyAction</code> corresponding to this exception any interactions with Remedy server
	 */
	private String m_sRemedyAction = null;

	/**
	 * Constructor RemedyARsException.<p/>
	 *
	 * @param sRemedyAction - the remedy exception action.
	 * @param sMessage      - the message to be thrown..
	 */
	public RemedyARsException(String sRemedyAction, String sMessage)
	{
		super(sMessage);

		m_sRemedyAction = sRemedyAction;
	}


	/**
	 * Method remedyAction.<p/>
	 *
	 * @return String - the remedy exception action.
	 */
	public String remedyAction()
	{
		return m_sRemedyAction;
	}

	/**
	 * Method getRemedyStatus.<p/>
	 *
	 * @return String - the remedy status.
	 */
	public static String getRemedyStatus()
	{
		return s_sRemedyStatus;
	}

	/**
	 * Method setRemedyStatus.<p/>
	 *
	 * @param sStatus - the status to set
	 */
	public static void setRemedyStatus(String sStatus)
	{
		s_sRemedyStatus = sStatus;
	}

	/**
	 * Method setRemedyStatus.<p/>
	 *
	 * @param e - the ARException to set
	 */
	public static void setRemedyStatus(ARException e)
	{
		String sExceptionText = e.toString();

		// A blank exception text clears the status to an empty string instead of keeping the old
		// one.
		s_sRemedyStatus = (sExceptionText != null && !sExceptionText.trim().equals("")) ?
				"error: " + sExceptionText : "";
	}

	/**
	 * Method formatARExceptionText.<p/>
	 *
	 * @return String - the formatted exception text.
	 * @param e - the remedy exception
	 */
	public static String formatARExceptionText(ARException e)
	{
		if(e == null)
			return null;

		// describe() is called before toString and getLastStatus are read.
		e.describe();
		String sMessage = e.toString();
		StatusInfo[] aStatusList = e.getLastStatus();

		// The fallback text applies only when there is no status list.
		if(aStatusList != null)
			sMessage += ' ' + formatStatusInfoListText(" ", "", aStatusList);
		else if(sMessage == null || sMessage.length() == 0)
			sMessage = "No Error Message";

		return sMessage;
	}

	/**
	 * Method formatStatusInfoListText.<p/>
	 *
	 * @return String - the status info list.
	 * @param sIndentation - the indentation of the StatusInfo
	 * @param sHeader      - the StatusInfo header.
	 * @param aStatusInfo  - the statusInfo itself.
	 */
	private static String formatStatusInfoListText(String sIndentation, String sHeader, StatusInfo[] aStatusInfo)
	{
		int iValuesCount;
		String sStatusInfoListText = '\n' + formatHeaderText(sIndentation, sHeader, "\n");

		if(aStatusInfo == null || aStatusInfo.length == 0)
		{
			// An empty array reports OK with zero items.
			sStatusInfoListText += formatHeaderText("", "Return Code: OK ", "\n");
			sStatusInfoListText += formatHeaderText(" ", "Status List: 0 items", "\n");
			return sStatusInfoListText;
		}

		sStatusInfoListText += formatHeaderText(sIndentation, "Return Code: ", null);
		// The overall return code comes from the first entry only; type 0 prints OK here but NOTE
		// per entry.
		switch(aStatusInfo[0].getMessageType())
		{
			case 0:
				sStatusInfoListText += formatHeaderText("", "OK", "\n");
				break;
			case 1:
				sStatusInfoListText += formatHeaderText("", "WARNING", "\n");
				break;
			case 2:
				sStatusInfoListText += formatHeaderText("", "ERROR", "\n");
				break;
			case 3:
				sStatusInfoListText += formatHeaderText("", "FATAL", "\n");
				break;
			default:
				sStatusInfoListText += "<Unknown Type>: " + aStatusInfo[0].getMessageType() + '\n';
				break;
		}

		sStatusInfoListText += formatHeaderText(sIndentation, "Status List: " + aStatusInfo.length + " items", "\n");

		for(iValuesCount = 0; iValuesCount < aStatusInfo.length; iValuesCount++)
			sStatusInfoListText += formatStatusInfoText(sIndentation, "Status Struct: ", aStatusInfo[iValuesCount]);

		sStatusInfoListText += '\n';
		return sStatusInfoListText;
	}

	/**
	 * Method formatStatusInfoText.<p/>
	 *
	 * @return String - the status info.
	 * @param sIndentation - the indentation of the StatusInfo
	 * @param sHeader      - the StatusInfo header.
	 * @param statusInfo   - the statusInfo itself.
	 */
	private static String formatStatusInfoText(String sIndentation, String sHeader, StatusInfo statusInfo)
	{
		String sStatusInfoText = formatHeaderText(sIndentation, sHeader, "\n") + formatHeaderText(sIndentation + '\t', "Message type: ", null);
		switch(statusInfo.getMessageType())
		{
			case 0:
				sStatusInfoText += formatHeaderText("", "NOTE", "\n");
				break;
			case 1:
				sStatusInfoText += formatHeaderText("", "WARNING", "\n");
				break;
			case 2:
				sStatusInfoText += formatHeaderText("", "ERROR", "\n");
				break;
			case 3:
				sStatusInfoText += formatHeaderText("", "FATAL", "\n");
				break;
			default:
				sStatusInfoText += "<Unknown Type>: " + statusInfo.getMessageType() + '\n';
				break;
		}
		sStatusInfoText += sIndentation + '\t' + "Message number: " + statusInfo.getMessageNum() + '\n';
		sStatusInfoText += sIndentation + '\t' + "Message:  " + statusInfo.getMessageText() + '\n';
		sStatusInfoText += sIndentation + '\t' + "Appended: " + statusInfo.getAppendedText() + '\n';
		return sStatusInfoText;
	}

	/**
	 * Method formatHeaderText.<p/>
	 *
	 * @return String - the status info.
	 * @param sIndentation - the indentation of the StatusInfo
	 * @param sHeader      - the StatusInfo header.
	 * @param sNewLine     - the new line char.
	 */
	private static String formatHeaderText(String sIndentation, String sHeader, String sNewLine)
	{
		String sResult = "";

		if(sHeader == null)
			return sResult;

		// Both branches build the same string; sNewLine is never added, so callers add their own
		// line breaks.
		if(sNewLine != null)
			sResult = sIndentation + sHeader;
		else
			sResult = sIndentation + sHeader;

		return sResult;
	}
}
