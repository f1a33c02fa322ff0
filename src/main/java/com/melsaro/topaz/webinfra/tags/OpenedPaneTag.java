/*
 * Wraps its body in a pane by handing the body, its registered buttons and the layout settings to
 * a pane JSP as request attributes keyed by the pane id, then including that JSP. doStartTag
 * resets the button list and fixes the id, using a per-request counter when no id is given. Nested
 * button tags call addButton while the body is evaluated. doAfterBody then stores the body,
 * chooses the buttons skin, publishes the attributes and includes the pane. doEndTag writes what
 * is left in the body content, and with skipPane set the body is passed through with no pane.
 */
package com.melsaro.topaz.webinfra.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.WebInfraUtils;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;
import com.melsaro.topaz.webinfra.tags.tab.FreeZoneIncluder;
import com.melsaro.topaz.webinfra.tags.tab.TabLowerFreeZone;
import com.melsaro.topaz.webinfra.tags.tab.TabUpperFreeZone;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * <code>OpenedPaneTag</code> renders a pane around its body content and the buttons
 * registered with it, by including the pane JSP. The properties of this
 * tag define the look and feel, width, height, title and subtitle of the opened pane.
 */
public class OpenedPaneTag extends BodyTagSupport implements ButtonsIntegrator, FreeZoneIncluder{

	/**
	 * Logger class is resolved through loadClass and cached in openedPaneTagClass.
	 */
	private static Log CAT = LogFactory.getEasyLog(OpenedPaneTag.openedPaneTagClass == null ? (openedPaneTagClass = loadClass("com.melsaro.topaz.webinfra.tags.OpenedPaneTag")) : OpenedPaneTag.openedPaneTagClass);
	/**
	 * When null, the title parameter is left out of the pane URL.
	 */
	protected String m_title = "";
	private boolean m_opened  = false;
	private String m_width  = "";
	private String m_height = "";
	private String m_subtitle = null;
	private TabUpperFreeZone m_upperFreeHTML;
	private TabLowerFreeZone m_lowerFreeHTML;

	//
	//	Relative width stuff
	//
	private String m_windowRelativeWidth = null;
	/**
	 * Relative sizing values are passed to the pane JSP unparsed and may be null.
	 */
	private String m_windowRelativeHeight = null;
	private String m_windowHeightAddPixels = null;

	//
	//	Skins and buttons
	//
	protected Skins.PaneSkin m_skinType = Skins.PaneSkin.SIMPLE_PANE;
	private Skins.TabButtonsSkin m_buttonsSkinType = null;
	/**
	 * Replaced in each doStartTag, so a reused tag instance does not carry over buttons from an
	 * earlier pane.
	 */
	protected List m_buttons = new ArrayList();

	/**
	 * When true, the body is emitted as is and no pane JSP is included.
	 */
	private boolean m_skipPane = false;


	public int doStartTag() throws JspException
	{
		// start every pane with its own button list
		m_buttons = new ArrayList();

		// if the id is not manually set, generate the id
		String paneId = getId();
		// The request attribute "paneIndex" holds the next free index as a string. For example,
		// the first unnamed pane becomes "Pane_0" and the attribute is set to "1", so the next one
		// becomes "Pane_1".
		int paneIndex = 0;

		ServletRequest request = pageContext.getRequest();

		String reqPaneIdx = (String)request.getAttribute("paneIndex");

		if (reqPaneIdx != null)
		{
			paneIndex = Integer.parseInt(reqPaneIdx);
		}

		if (paneId == null || paneId.length() == 0)
		{
			 paneId = new StringBuffer("Pane_").append(paneIndex).toString();
		}

		// Advanced even when the id was set by hand, so generated ids count every pane in the
		// request.
		paneIndex++;
		request.setAttribute("paneIndex", String.valueOf(paneIndex));
		// Stored so that doAfterBody and getPaneURL use the same id as the attribute key suffix.
		setId(paneId);

		if (m_skipPane)
			return EVAL_BODY_INCLUDE;

		// Buffers the body into BodyContent so doAfterBody can capture it.
		return EVAL_BODY_TAG;

	}

	public int doAfterBody() throws JspException
	{
		if (m_skipPane)
			return SKIP_BODY;

		String id = getId();

		try
		{
			ServletRequest request = pageContext.getRequest();

			// save the body content
			request.setAttribute("PaneBody" + id , getBodyContent().getString());

			// With no buttons, the no-buttons skin matching the pane skin replaces any value that
			// was set. With buttons, an explicit skin is kept and CENTERED_BUTTONS is the default.
			if ((m_buttons == null) || (m_buttons.size() == 0))
			{
				if (m_skinType.equals(Skins.PaneSkin.INTERNAL_PANE))
					m_buttonsSkinType = Skins.TabButtonsSkin.NO_BUTTONS_INTERNAL;
				else
					m_buttonsSkinType = Skins.TabButtonsSkin.NO_BUTTONS;
			}
			else
			{
				if (m_buttonsSkinType == null)
					m_buttonsSkinType = Skins.TabButtonsSkin.CENTERED_BUTTONS;
			}

			// register the buttons
			request.setAttribute("PaneButtons" + id, m_buttons);

			// clear the body
			getBodyContent().clearBody(); // VERY IMPORTANT

			//register the rest of the required parameters
			request.setAttribute("paneskin" + id, m_skinType);
			// Keys carry the id suffix, for example "buttonskinPane_0", so several panes in one
			// request do not overwrite each other.
			request.setAttribute("buttonskin" + id, m_buttonsSkinType);
			request.setAttribute("disableOpenOption" + id, "false");
			request.setAttribute("windowRelativeWidth" + id, m_windowRelativeWidth);
			request.setAttribute("windowRelativeHeight" + id, m_windowRelativeHeight);
			request.setAttribute("windowHeightAddPixels" + id, m_windowHeightAddPixels);

			// register the upper free HTML if acquired
			if (m_upperFreeHTML != null)
				request.setAttribute("paneupperfreehtml" + id, m_upperFreeHTML);

			// register the lower free HTML if acquired
			if (m_lowerFreeHTML != null)
				request.setAttribute("panelowerfreehtml" + id, m_lowerFreeHTML);

			// include the managing pane
			WebInfraUtils.includeWebinfraUri(pageContext, getPaneURL());
		}
		catch(Exception e)
		{
			// Unlike doEndTag, errors here are rethrown and stop the page.
			CAT.error("failed in Opened Pane tag", e);
			throw new JspException (e);
		}

		// The body is evaluated only once.
		return SKIP_BODY;
	}

	/**
	 * Buttons keep the order in which they are added. They must be added during body evaluation,
	 * because doAfterBody publishes the list.
	 */
	public void addButton(ButtonTag tag){

		if (tag.getStyleClass() == null)
			tag.setStyleClass("button_default");
		m_buttons.add(tag);
	}


	/**
	 * INTERNAL_PANE and SIMPLE_PANE use PaneNew.jsp, and other skins use Pane.jsp. Example: width
	 * "100%", height "", title "Users", id "Pane_0" gives
	 * "/uicomponents/openedPane/PaneNew.jsp?width=100%25&height=&opened=false&title=Users&paneId=Pane_0".
	 */
	protected String getPaneURL() throws Exception
	{
		String enc = WebSiteConfiguration.getInstance().getEncodingLanguage();

		StringBuffer buffer = new StringBuffer();
		Skins.PaneSkin skin = getSkinType();

		String jspName = "/uicomponents/openedPane/Pane.jsp";

		if (skin.equals(Skins.PaneSkin.INTERNAL_PANE) || skin.equals(Skins.PaneSkin.SIMPLE_PANE))
			jspName = "/uicomponents/openedPane/PaneNew.jsp";

		buffer.append(jspName);
		buffer.append("?width=");
		buffer.append(URLEncoder.encode(m_width, enc));
		buffer.append("&height=");
		buffer.append(URLEncoder.encode(m_height, enc));
		buffer.append("&opened=");
		buffer.append(m_opened);

		if (m_title != null)
		{
			buffer.append("&title=");
			buffer.append(URLEncoder.encode(m_title, enc));
		}

		buffer.append("&paneId=");
		// The id is appended without URL encoding.
		buffer.append(getId());

		if (m_subtitle != null)
		{
			buffer.append("&wcsubtitle=");
			buffer.append(URLEncoder.encode(m_subtitle, enc));
		}

		return buffer.toString();
	}



	/**
	 * doAfterBody clears the buffered body before the include, so this writes only output that
	 * reached the body content after that clear. Failures here are only logged.
	 */
	public int doEndTag () throws JspException
	{
		if (m_skipPane)
			return EVAL_PAGE;

		try
		{
			pageContext.getOut().write(getBodyContent().getString());
		}
		catch (Exception ex)
		{
			CAT.error("failed in doEndTag Opened Pane tag",
							ex);
		}
		return EVAL_PAGE;
	}

	public String getWindowRelativeWidth()
		{
		return m_windowRelativeWidth;
		}

	public void setWindowRelativeWidth(String windowRelativeWidth)
		{
		m_windowRelativeWidth = windowRelativeWidth;
		}

	public Skins.TabButtonsSkin getButtonsSkinType()
		{
		return m_buttonsSkinType;
		}

	public void setButtonsSkinType(Skins.TabButtonsSkin buttonsSkinType)
		{
		m_buttonsSkinType = buttonsSkinType;
		}

	public String getSubtitle()
		{
		return m_subtitle;
		}

	public void setSubtitle(String subtitle)
		{
		m_subtitle = subtitle;
		}

	public String getWidth()
		{
		return m_width;
		}

	public void setWidth(String width)
		{
		m_width = width;
		}

	public String getHeight()
		{
		return m_height;
		}

	public void setHeight(String height)
		{
		m_height = height;
		}

	public Skins.PaneSkin getSkinType()
		{
		return m_skinType;
		}

	public void setSkinType(Skins.PaneSkin skinType)
		{
		m_skinType = skinType;
		}

	public void setTitle(String title)
		{
		m_title = title;
		}

	public boolean getSkipPane()
	{
	return m_skipPane;
	}

	/**
	 * The parameter shares the field's name, hence the this qualifier.
	 */
	public void setSkipPane(boolean m_skipPane)
		{
		this.m_skipPane = m_skipPane;
		}

	public String getTitle()
		{
		return m_title;
		}

	public boolean getOpened()
		{
		return m_opened;
		}

	public void setOpened(boolean opened)
		{
		m_opened = opened;
		}

	public TabUpperFreeZone getUpperFreeHTML()
		{
		return m_upperFreeHTML;
		}

	public void setUpperFreeHTML(TabUpperFreeZone upperFreeHTML)
		{
		m_upperFreeHTML = upperFreeHTML;
		}

	public TabLowerFreeZone getLowerFreeHTML()
		{
		return m_lowerFreeHTML;
		}

	public void setLowerFreeHTML(TabLowerFreeZone lowerFreeHTML)
		{
		m_lowerFreeHTML = lowerFreeHTML;
		}

	public String getWindowRelativeHeight()
		{
		return m_windowRelativeHeight;
		}

	public void setWindowRelativeHeight(String windowRelativeHeight)
		{
		m_windowRelativeHeight = windowRelativeHeight;
		}

	public String getWindowHeightAddPixels()
	{
		return m_windowHeightAddPixels;
	}

	public void setWindowHeightAddPixels(String windowHeightAddPixels)
	{
		m_windowHeightAddPixels = windowHeightAddPixels;
	}

	static Class openedPaneTagClass;

	/**
	 * Resolves the class by name; a missing class surfaces as NoClassDefFoundError.
	 */
	static Class loadClass(String className) {

		try {
			return Class.forName(className);
		} catch (ClassNotFoundException notFound) {
			throw new NoClassDefFoundError(notFound.getMessage());
		}

	}

	}
