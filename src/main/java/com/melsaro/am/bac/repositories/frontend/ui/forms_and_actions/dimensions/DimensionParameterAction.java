/*
 * Drives the add and edit dialog for one dimension parameter. Every parameter is kept as a Param
 * in an ArrayList stored in the HTTP session under "dimensionParameters", which must already exist
 * before a submit or an edit. On each request doPerform reads the target action: "submit" turns
 * the form's strings into a Param and appends it to that list or replaces an entry, and both
 * "submit" and "None" then leave through a refresh forward. Any other target action prepares a
 * form and forwards to "success": the form is blank when the parameter index is "-1" and is
 * otherwise filled from the list entry at that index.
 */
package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.dimensions;

import com.melsaro.am.bac.repositories.frontend.ui.exception.RepositoriesUIException;
import com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseAction;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.shared.entities.dimension.Param;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SuppressWarnings({"ClassWithoutLogger"})
public class DimensionParameterAction extends BaseAction
{
    private static final Log _log = LogFactory.getEasyLog(DimensionParameterAction.class);

    public ActionForward doPerform(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException, RepositoriesUIException
    {
        _log.debug("DimensionParameterAction doPerform ");

        // instanceof is false for null, so this check alone rejects both a missing form and a form
        // of another type.
        if (actionForm == null || !(actionForm instanceof DimensionParameterForm))
        {
            _log.error("base form is null");
            throw new RepositoriesUIException("Base form is null");
        }

        DimensionParameterForm parameterForm = (DimensionParameterForm) actionForm;
        String parameterIndex = parameterForm.getParameterIndex();
        _log.debug("parameterIndex = " + parameterIndex);        
        
        String sTargetAction = parameterForm.getTargetAction();
        _log.debug("sTargetAction = " + sTargetAction);
        // The target action, and below it the parameter index, are compared by calling equals on
        // them, so both must be non-null.
        if(sTargetAction.equals("submit"))
        {
            saveDimensionParameter(parameterForm,request);            
            return engineerRefresh(mapping); // this refreshes the UI page
        }else if(sTargetAction.equals("None")){
            return engineerRefresh(mapping); // this refreshes the UI page
        }

        if(parameterIndex.equals("-1")){            
            // The submitted form is replaced by a fresh one whose index starts at "-1", so a new
            // parameter opens with empty fields.
            parameterForm = initForm();
    	}else{            
            parameterForm = initFormForEdit(parameterIndex,parameterForm,request);
    	}    			
        
        // Places the prepared form in the request under "dimensionParameterForm", so the success
        // page sees the new or filled instance.
        request.setAttribute("dimensionParameterForm", parameterForm);        
        _log.debug("DimensionParameterAction findForward(success)");
        return mapping.findForward("success");
    }
    // Builds a new forward from the configured "refresh" path with the query appended, so
    // "/page.do" becomes "/page.do?targetAction=submit_parameter"; the configured forward itself
    // is left unchanged.
    private ActionForward engineerRefresh(ActionMapping mapping) {
        ActionForward f = mapping.findForward("refresh");
        ActionForward newOne = new ActionForward();
        newOne.setPath(f.getPath() + "?targetAction=" + "submit_parameter");
        return newOne;
    }
    
    // An exception while constructing the form is logged, and null is then returned.
    public DimensionParameterForm initForm() {
    	
        _log.debug("DimensionParameterForm initForm");
        DimensionParameterForm parameterForm=null;
        try
        {
            parameterForm = new DimensionParameterForm();
        }
        catch(Exception ee)
        {
            _log.error("Exception",ee);
        }
        _log.debug("finish DimensionParameterForm initForm");
    	return parameterForm ;    	
    }
    // Any exception, such as no list in the session, a non-numeric index or an index past the end
    // of the list, is logged. The form is then returned with whatever fields were set before the
    // failure, including the "edit" target action.
    public DimensionParameterForm initFormForEdit(String parameterIndex, DimensionParameterForm parameterForm, HttpServletRequest request) {
        _log.debug("DimensionParameterForm initFormForEdit");
        try
        {
            parameterForm.setTargetAction("edit");
            ArrayList dimensionParameters = (ArrayList) request.getSession().getAttribute("dimensionParameters");
            
            // For example, index "2" parses to 2 and selects the third Param in the session list.
            int iDimensionParameterIndex = new Integer(parameterIndex).intValue();
            Param parameter = (Param) dimensionParameters.get(iDimensionParameterIndex);
            
            
            parameterForm.setKey(parameter.getKey());            
            // Concatenating with "" turns the from and to values into strings for the form fields.
            parameterForm.setFrom(parameter.getFrom()+ "");            
            parameterForm.setTo(parameter.getTo()+ "");             
            parameterForm.setIcon(parameter.getIcon());
            parameterForm.setColor(parameter.getColor());                                    

        }
        catch(Exception ee)
        {
            _log.error("Exception",ee);
        }
        _log.debug("finish DimensionParameterForm initFormForEdit");
    	return parameterForm ;
    }
    public void saveDimensionParameter(DimensionParameterForm parameterForm,HttpServletRequest request) {
    	_log.debug("saveDimensionParameter");
    	String parameterIndex = parameterForm.getParameterIndex();
    	_log.debug("parameterIndex = " + parameterIndex);
    	
    	Param parameter = new Param() ;
    	parameter.setKey(parameterForm.getKey());   
    	// The from and to strings are parsed with new Integer, so empty or non-numeric input
    	// throws NumberFormatException. This method does not catch it, so it passes out through
    	// doPerform.
    	parameter.setFrom(new Integer(parameterForm.getFrom()));
    	parameter.setTo(new Integer(parameterForm.getTo()));
    	parameter.setIcon(parameterForm.getIcon());
    	parameter.setColor(parameterForm.getColor());
    	
    	ArrayList dimensionParameters = (ArrayList)request.getSession().getAttribute("dimensionParameters");
    	
    	// "-1" marks a new parameter and appends it; any other index replaces the element at that
    	// position, so "0" overwrites the first one.
    	if ( parameterIndex.equals("-1")) {    		
    		dimensionParameters.add(parameter);    		
    		_log.debug("add DimensionParameter");
    	} else {
    		dimensionParameters.set(new Integer(parameterIndex).intValue(), parameter);
    		_log.debug("set DimensionParameter");
    	}
    	
    	// Stores the same list object back under the same session key.
    	request.getSession().setAttribute("dimensionParameters",dimensionParameters);    	
        _log.debug("finish saveDimensionParameter");
    }

}
