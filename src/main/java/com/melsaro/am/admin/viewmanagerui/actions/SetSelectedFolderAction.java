/*
 * Copies the folder id from the submitted form into the session state's selected folder and
 * forwards to "success". A missing id clears the selection instead, which later makes
 * displayNewView and editViewProperties stop with a general error.
 */
package com.melsaro.am.admin.viewmanagerui.actions;

import com.melsaro.am.admin.viewmanagerui.WebSessionState;
import com.melsaro.am.admin.viewmanagerui.forms.ListFolderViewsForm;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SetSelectedFolderAction extends Action
{

	public SetSelectedFolderAction()
	{
		m_log = LogFactory.getEasyLog(SetSelectedFolderAction.class);
	}

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		if(m_log.isDebugEnabled())
			m_log.debug("Enter set selected folder");
		ListFolderViewsForm folder = (ListFolderViewsForm)form;
		String strCmdbId = folder.getCmdbId();
		// Only null counts as missing here; an empty id is stored as it is, and editViewProperties
		// later treats an empty value as no folder.
		if(strCmdbId != null)
		{
			if(m_log.isDebugEnabled())
				m_log.debug((new StringBuffer("The selected folder id is: ")).append(strCmdbId).toString());
			WebSessionState.getInstance(request).setSelectedFolder(strCmdbId);
		} else
		{
			// The selection is cleared explicitly, so a folder chosen in an earlier request does
			// not carry over.
			WebSessionState.getInstance(request).setSelectedFolder(null);
			if(m_log.isDebugEnabled())
				m_log.debug("No folder id in the request - no folder is selected");
		}
		return mapping.findForward("success");
	}

	/**
	 * The logger is a per-instance field assigned in the constructor, unlike the static loggers of
	 * the other actions.
	 */
	private Log m_log;
}
