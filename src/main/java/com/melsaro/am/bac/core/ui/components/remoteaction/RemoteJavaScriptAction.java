/*
 * Wraps whatever a subclass returns from getObject: the object is encoded with JSObject.encode and
 * printed inside a div marked contentType="JavaScript" with id "content". Because execute is
 * final, every subclass gets this same wrapper and only supplies the payload.
 */
package com.melsaro.am.bac.core.ui.components.remoteaction;

import com.melsaro.topaz.webinfra.utils.JSObject;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public abstract class RemoteJavaScriptAction extends Action
{

    public final ActionForward execute(ActionMapping mapping,
        ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
    
        Object obj = getObject(mapping, form, request, response);
        String content = JSObject.encode(obj);
        PrintWriter writer = response.getWriter();

        writer.println("<div contentType=\"JavaScript\" id=\"content\">");
        writer.println(content);
        writer.println("</div>");

        // A null forward tells Struts the response is already written, so no page is forwarded to.
        return null;

    }

    protected abstract Object getObject(ActionMapping mapping,
            ActionForm form, HttpServletRequest request, HttpServletResponse response);
}
