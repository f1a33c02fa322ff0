/*
 * Struts action for editing a single tooltip parameter held in the session list
 * "tooltipParameters", which TooltipAction creates. The form's parameter index selects the entry,
 * with "-1" meaning a new one. Showing the page either builds an empty form or copies the entry at
 * that position into the form. "submit" builds a TooltipParam from the form and appends it for
 * "-1" or replaces the entry at the index. The list must already be in the session, so this action
 * follows TooltipAction's initializing branch.
 */
package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.tooltips;

import com.melsaro.am.bac.repositories.frontend.ui.exception.RepositoriesUIException;
import com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseEntityAction;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.shared.entities.tooltip.TooltipParam;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class TooltipParameterAction extends BaseEntityAction
{
	/*
	 * (non-Javadoc)
	 * @see com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseEntityAction#doPerform(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward doPerform( ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response )
			throws IOException, ServletException, RepositoriesUIException
	{
		_log.debug("TooltipParameterAction doPerform ");

        if((actionForm == null) || !(actionForm instanceof TooltipParameterForm))
        {
            _log.error("base form is null");
            throw new RepositoriesUIException("Base form is null");
        }
        else
        {
        	TooltipParameterForm tooltipParameterForm = (TooltipParameterForm) actionForm;
        	String tooltipParameterIndex = tooltipParameterForm.getTooltipParameterIndex();
        	_log.debug("tooltipParameterIndex = " + tooltipParameterIndex);
        	String sTargetAction = tooltipParameterForm.getTargetAction();
            _log.debug("sTargetAction = " + sTargetAction);
            
            // The target action must be non-null. After "submit", the change is already in the
            // session list when "refresh" is forwarded.
            if(sTargetAction.equals("submit"))
            {
            	saveTooltipParameter(tooltipParameterForm, request);
                return mapping.findForward("refresh");
            }
            else if(sTargetAction.equals("None"))
            {
            	return mapping.findForward("refresh");
            } else
            {
		        // The index must be non-null here. For "-1" the submitted form object is replaced
		        // by a new one, so values posted with it are not shown.
		        if(tooltipParameterIndex.equals("-1"))
		        {
		            tooltipParameterForm = initForm();
		        } 
		        else 
		        {
		            tooltipParameterForm = initFormForEdit(tooltipParameterIndex, tooltipParameterForm, request);
		        }
		
		        request.setAttribute("tooltipParameterForm", tooltipParameterForm);
		        _log.debug("TooltipParameterAction findForward(success)");
		        return mapping.findForward("success");
            }
            
	   }
       
    }
	

	/**
	 * Returns a new form run through initReadOnlyFields. If construction throws it returns null,
	 * and doPerform then places null on the request.
	 */
	public TooltipParameterForm initForm()
	{
		_log.debug("TooltipParameterForm initForm");
		
	    TooltipParameterForm tooltipParameterForm = null;
		try
		{
			tooltipParameterForm = new TooltipParameterForm();
			tooltipParameterForm = initReadOnlyFields(tooltipParameterForm);
		}
    
		catch (Exception ee)
		{
			_log.error("Exception", ee);
		}
		
		_log.debug("finish TooltipParameterForm initForm");
        return tooltipParameterForm;
	}
	
	
    /**
     * Copies entry iTooltipParameterIndex of the session list into the form. Label, postfix and
     * prefix are read for the request's locale, while value source and formatting method are
     * copied as they are. A non-numeric or out-of-range index, or a missing list, is logged, and
     * the form comes back with its target action already "edit" and the fields copied so far.
     */
    public TooltipParameterForm initFormForEdit(String tooltipParameterIndex, TooltipParameterForm tooltipParameterForm, HttpServletRequest request)
	{
		_log.debug("TooltipParameterForm initFormForEdit");
		
		try
		{
			tooltipParameterForm = initReadOnlyFields(tooltipParameterForm);
			
			tooltipParameterForm.setTargetAction("edit");
		    ArrayList tooltipParameters = (ArrayList) request.getSession().getAttribute("tooltipParameters");
		    int iTooltipParameterIndex = (new Integer(tooltipParameterIndex)).intValue();
		    TooltipParam tooltipParameter = (TooltipParam) tooltipParameters.get(iTooltipParameterIndex);
		    tooltipParameterForm.setDisplayLabel(tooltipParameter.getDisplayLabel(getLocale(request)));
		    tooltipParameterForm.setValuePostfix(tooltipParameter.getValuePostfix(getLocale(request)));
		    tooltipParameterForm.setValuePrefix(tooltipParameter.getValuePrefix(getLocale(request)));
		    tooltipParameterForm.setValueSource(tooltipParameter.getValueSource());
		    tooltipParameterForm.setFormattingMethod(tooltipParameter.getFormatingMethod());
		   	
		}
		catch (Exception ee)
		{
			_log.error("Exception", ee);
		}
		
		_log.debug("finish TooltipParameterForm initFormForEdit");
        return tooltipParameterForm;
	}
	
	public void saveTooltipParameter(TooltipParameterForm tooltipParameterForm, HttpServletRequest request) 
	{
		_log.debug("saveTooltipParameter");
        
		String tooltipParameterIndex = tooltipParameterForm.getTooltipParameterIndex();
        _log.debug("tooltipParameterIndex = " + tooltipParameterIndex);
        	
        TooltipParam tooltipParameter = new TooltipParam();
        tooltipParameter.setDisplayLabel(tooltipParameterForm.getDisplayLabel());
        tooltipParameter.setFormatingMethod(tooltipParameterForm.getFormattingMethod());
        tooltipParameter.setValuePostfix(tooltipParameterForm.getValuePostfix());
        tooltipParameter.setValuePrefix(tooltipParameterForm.getValuePrefix());
        tooltipParameter.setValueSource(tooltipParameterForm.getValueSource());
			
    	// The list is read, changed in place and bound again under the same name. No exception is
    	// caught here, so a missing list or a bad index propagates out of doPerform.
    	ArrayList tooltipParameters = (ArrayList) request.getSession().getAttribute("tooltipParameters");
    	    
    	if(tooltipParameterIndex.equals("-1"))
    	{
    		tooltipParameters.add(tooltipParameter);
    		_log.debug("add TooltipParameter");
    	} else
    	{
    		// The Integer is unboxed to int for ArrayList.set, so index "2" replaces the third
    		// entry and the size stays the same. An index equal to or past the size throws
    		// IndexOutOfBoundsException.
    		tooltipParameters.set(new Integer(tooltipParameterIndex),tooltipParameter);
    		_log.debug("set TooltipParameter");
    	}
    	    
    	request.getSession().setAttribute("tooltipParameters", tooltipParameters);
        
        _log.debug("finish saveTooltipParameter");
	}
	
	
	
	
    /**
     * Returns the form unchanged after logging; both initForm and initFormForEdit route through
     * it.
     */
    public TooltipParameterForm initReadOnlyFields(TooltipParameterForm tooltipParameterForm)
	{
    	
    	_log.debug("TooltipParameterForm initReadOnlyFields");
	    
        _log.debug("finish TooltipParameterForm initReadOnlyFields");		
        return tooltipParameterForm;
        
	}
    
    private static final Log _log = LogFactory.getEasyLog(TooltipParameterAction.class);

}
