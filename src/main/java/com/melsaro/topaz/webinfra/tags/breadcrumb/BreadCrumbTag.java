/*
 * Renders a BreadCrumb set on the tag. It publishes the trail as the request attribute
 * "bread_crumb" and then either hands it to an enclosing BreabCrumbIncluder tag or includes the
 * breadcrumb JSP with the trail id as a query parameter. The body is always skipped.
 */
package com.melsaro.topaz.webinfra.tags.breadcrumb;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.WebInfraUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class BreadCrumbTag extends TagSupport {
		private int m_maxLength = 15;
		private BreadCrumb m_breadCrumb = null;
		private static Log LOG = LogFactory.getEasyLog(BreadCrumbTag.class);
		public int doStartTag() throws JspException {
			HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
			
			// With no trail set, nothing is published or rendered.
			if(m_breadCrumb == null)
				return SKIP_BODY;
			
			request.setAttribute("bread_crumb", m_breadCrumb);
			Tag p = getParent();
			// An includer parent takes over rendering; otherwise the JSP is included, and a failed
			// include is only logged.
			if(p !=null && p instanceof BreabCrumbIncluder){
				BreabCrumbIncluder in = (BreabCrumbIncluder)p;
				in.setBreadCrumb(m_breadCrumb);
			}else{
				try{
	    			WebInfraUtils.includeWebinfraUri(pageContext, "/uicomponents/breadcrumb/BreadCrumb.jsp?breadCrumbId="+m_breadCrumb.getId());
	    		}catch(Exception e){
	    			LOG.error("failed to include breabcrumb jsp ",e);
	    		}
			}
			
			return SKIP_BODY;
		}

		public BreadCrumb getBreadCrumb() {
			return m_breadCrumb;
		}

		public void setBreadCrumb(BreadCrumb breadCrumb) {
			m_breadCrumb = breadCrumb;
		}
		
		public int getMaxLength() {
			return m_maxLength;
		}


		public void setMaxLength(int maxLength) {
			this.m_maxLength = maxLength;
		}

}
