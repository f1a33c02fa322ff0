/*
 * Tag handler that only stores a source attribute, empty by default, and writes nothing: the start
 * tag skips its body and the end tag lets the rest of the page continue.
 */
package com.melsaro.topaz.site.tags;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class RcaCallTag extends TagSupport{
    private String m_source="";
    
    public RcaCallTag(){
    }

    public void setSource(String source){
        m_source=source;
    }

    public String getSource(){
        return m_source;
    }

    public int doStartTag() throws JspTagException{
        return SKIP_BODY;
    }

    public int doEndTag() throws JspTagException{
        //doing nothing just yet.
        return EVAL_PAGE;
    }
}
