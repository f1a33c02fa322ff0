/*
 * Describes a custom-report component that shows a URL in a frame of a given width and height.
 * initFromRdl reads the title, the text of the User child and the frame size from an RDL element.
 * getRDLElement writes the size attributes and a CDATA User child onto the base element, matching
 * what initFromRdl reads. The profile-name, entity-title and filter-action methods return null.
 */
package com.melsaro.topaz.reportsExt.customreport;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webcore.customreports.AbstractSubReport;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SubURLRepDefinition extends AbstractSubReport implements Cloneable {

	/**
	 * The 600 by 450 defaults stay in place when the RDL size attributes can't be parsed.
	 */
	protected int m_width = 600;
	protected int m_height = 450;	
	protected String m_url;
	private static final Log LOG = LogFactory.getEasyLog(SubURLRepDefinition.class);
	
	public void initFromRdl(Element dataViewElem) {
        setReportTitle(dataViewElem.getAttribute("title"));
        String url = XMLUtil.getFirstChildValueByTagName(dataViewElem, "User");
        setUrl(url);
        // Width is set before height is parsed, so a valid frameWidth with a bad frameHeight keeps
        // the new width and the default height; the error is logged, not thrown.
        try {
			setWidth(Integer.parseInt(dataViewElem.getAttribute("frameWidth")));
			setHeight(Integer.parseInt(dataViewElem.getAttribute("frameHeight")));
		} catch (NumberFormatException ne) {
			LOG.error("failed to set width height", ne);
		}
	}
	
	public int getWidth() {
		return m_width;
	}

	public void setWidth(int width) {
		m_width = width;
	}

	public int getHeight() {
		return m_height;
	}

	public void setHeight(int height) {
		m_height = height;
	}

	public String getUrl() {
		return m_url;
	}

	public void setUrl(String url) {
		m_url = url;
	}
	
	public Element getRDLElement(Document ownerDoc) throws Exception {
		Element rdl = createBaseRDLElement(ownerDoc);
		rdl.setAttribute("frameWidth", String.valueOf(getWidth()));
		rdl.setAttribute("frameHeight", String.valueOf(getHeight()));
		Element userUrl = ownerDoc.createElement("User");
		// A CDATA section holds the URL, so characters such as & in it need no escaping.
		userUrl.appendChild(ownerDoc.createCDATASection(getUrl()));
		rdl.appendChild(userUrl);
		return rdl;
	}
	
	/* (non-Javadoc)
	 * @see com.melsaro.topaz.webcore.customreports.AbstractSubReport#copy()
	 */
	public AbstractSubReport copy() {
		return (AbstractSubReport)this.clone();
	}

	public String getJSPTemplatePath() {
		return "MyTopaz" + File.separator + "templates"  + File.separator + 
			"dataviews_key_name_user_url_external.jsp";
	}
	
	
	public String getProfileNames(HttpServletRequest req) throws TopazSiteException {
		return null;
	}
	
	public String getEntityTitle() {
		return null;
	}
	
	public String getComponentDescription() {
		return getUrl();
	}
	
	public String getFilterActionScript() {
		return null;
	}
	
	public String getEditActionScript() {
		return "createGeneralSub('/MyTopaz/SubReportURL.jsp', true, false, '"+getSubId()+"')";
	}
}
