package com.melsaro.topaz.webinfra.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.widgets.table.ButtonColumn;

import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * A Topaz Button tag implementation
 */
public class ButtonTag extends BodyTagSupport {


    /**
     * Every HTML attribute of the button is kept here under its attribute name, so writeProperties
     * emits whatever the setters stored, in the Properties' own key order, not the order of the
     * setters.
     */
    Properties m_props = new Properties();

    private static Log CAT = LogFactory.getEasyLog(ButtonTag.class);

    private String m_buttonName = "";

    private boolean m_isIntegratedButton = false;

    private static final String HTML_CLASS = "class";

    private static final String HTML_STYLE = "style";

    private static final String HTML_TITLE = "title";

    private static final String HTML_ALT = "alt";

    private static final String HTML_NAME = "name";

    private static final String HTML_ID = "id";

    private static final String HTML_VALUE = "value";


    private static final String HTML_WIDTH = "width";

    private static final String HTML_UNSELECTABLE = "unselectable";

    private static final String HTML_ONMOUSEOVER = "onmouseover";

    private static final String HTML_ONMOUSEOUT = "onmouseout";

    private static final String HTML_CLICK = "onclick";

    private static final String HTML_DISABLED = "disabled";

    private static final String HTML_TYPE = "type";

    private static final String HTML_CSCLICK = "csclick";


    public int doStartTag() throws JspTagException {
        //if an integrating parent exists - buffer the body so it becomes the button name
        //else write the opening <button> and include the body directly.
        //doEndTag then either hands the button to the parent
        //or closes it with </button>.
        Tag parent = searchForParent();
        if (parent != null) {
            return EVAL_BODY_BUFFERED;
        }
        StringBuffer buf = new StringBuffer(128);
        buf.append("<button ");
        if (m_props.getProperty(HTML_TITLE) != null) {
            // When a title is set it is copied into alt as well, so both attributes are written
            // with the same text. This happens only on the direct-write path; a button handed to a
            // ButtonsIntegrator does not get the copy.
            m_props.setProperty(HTML_ALT, m_props.getProperty(HTML_TITLE));
        }
        writeProperties(buf);
        buf.append(">");
        JspWriter out = pageContext.getOut();
        try {
            out.print(buf.toString());
        } catch (IOException e) {
            CAT.error("error in ButtonTag", e);
        }
        return EVAL_BODY_INCLUDE;
    }

    /**
     * Returns the nearest ButtonsIntegrator ancestor, and only when this button is integrated.
     * doStartTag and doEndTag both call this, so they pick the same path for the same tag.
     */
    private Tag searchForParent() {
        Tag parent = getParent();
        while (parent != null) {
            // isIntegratedButton is tested inside the loop, so a button that is not integrated
            // always gets null, even when it sits under an integrator.
            if ((parent instanceof ButtonsIntegrator) && isIntegratedButton()) {
                return parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    private void writeProperties(StringBuffer buf) {
        Iterator it = m_props.keySet().iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            String value = m_props.getProperty(name);
            // A disabled value of exactly "false" is left out, because the presence of a disabled
            // attribute alone disables a button. Any other value, including "False", is written
            // out.
            if (name.equals(HTML_DISABLED) && value.equals("false")) {
                continue;
            }
            // The value is wrapped in single quotes unless it holds one, and then in double
            // quotes. A value holding both kinds of quote is written unchanged and will end the
            // attribute early.
            if (value.indexOf("'") == -1) {
                buf.append(name).append("='").append(value).append("' ");
            } else {
                buf.append(name).append("=\"").append(value).append("\" ");
            }
        }
    }

    public int doEndTag() throws JspException {
        Tag parent = searchForParent();
        if (parent != null) {
            ButtonsIntegrator bats = (ButtonsIntegrator) parent;
            // The integrator takes this tag object itself. By this point doAfterBody has already
            // replaced the button name with the buffered body.
            bats.addButton(this);
            return EVAL_PAGE;
        }
        JspWriter out = pageContext.getOut();
        try {
            out.print("</button>");
        } catch (IOException e) {
            CAT.error("error in ButtonTag", e);
        }
        return EVAL_PAGE;
    }

    public int doAfterBody() throws JspException {
        if (bodyContent != null) {
            // This runs only when the body was buffered, which happens on the integrated path. The
            // body text overwrites any buttonName attribute, even when the body is empty.
            m_buttonName = bodyContent.getString();
        }
        return Tag.SKIP_BODY;
    }

    protected boolean isIntegratedButton() {
        // A direct ButtonColumn parent makes the button integrated even when the flag was never
        // set.
        return m_isIntegratedButton || (getParent() instanceof ButtonColumn);
    }

    /**
    * Register to use of common ButtonBar.
    * @param integratedButton  - true/false
    * @undocumented
    */
    protected void setIntegratedButton(boolean integratedButton) {
        m_isIntegratedButton = integratedButton;
    }

    public String getButtonName() {
        return m_buttonName;
    }

    /**
    * The button display name.
    * @param name button name (default &quot;&quot;)
    * @topazattributetype String
    */
    public void setButtonName(String name) {
        m_buttonName = name;
    }

    /**
    * @undocumented
    */
    public String toHtml() {
        // Builds the same markup as the direct-write path, with the button name as its content,
        // for use by an integrator.
        StringBuffer buf = new StringBuffer();
        buf.append("<button ");
        if (m_props != null) {
            writeProperties(buf);
        }
        buf.append(">").append(m_buttonName);
        buf.append("</button>");
        return buf.toString();
    }

    /**
    * Indicates whether the user interface item is disabled for user input (true/false).
    * @param disabled true disables the button
    * @topazattributetype String
    */
    public String getDisabled() {
        return m_props.getProperty(HTML_DISABLED);
    }


    public void setDisabled(String disabled) {
        m_props.setProperty(HTML_DISABLED, disabled);
    }

    /**
    * Reflects the width attribute of the <b>button</b> tag; specifies the width in pixels.
    * @param width button width
    * @topazattributetype String
    */
    public String getWidth() {
        return m_props.getProperty(HTML_WIDTH);
    }

    public void setWidth(String width) {
        m_props.setProperty(HTML_WIDTH, width);
    }

    /**
    * Enables simple client-side data validation for postback scenarios.
    * Specify the name of a client-side JavaScript function to call when
    * caller's OnClick event occurs.
    * @param cSclick e.g. javascript function name:"isFormValid"
    * @topazattributetype String
    */
    public String getCsclick() {
        return m_props.getProperty(HTML_CSCLICK);
    }

    public void setCsclick(String cSclick) {
        m_props.setProperty(HTML_CSCLICK, cSclick);
    }


    /**
    * A CSS class for default look and feel.
    * @param styleClass class name
    * @topazattributetype String
    */
    public String getStyleClass() {
        return m_props.getProperty(HTML_CLASS);
    }


    public void setStyleClass(String styleClass) {
        m_props.setProperty(HTML_CLASS, styleClass);
    }

    /**
    * The value the button submits to a server-side
    * @param value
    * @topazattributetype String
    */
    public String getValue() {
        return m_props.getProperty(HTML_VALUE);
    }


    public void setValue(String value) {
        m_props.setProperty(HTML_VALUE, value);
    }

    /**
    * Indicates whether the button content is user-selectable.
    * @param unselectable true prevents selection
    * @topazattributetype String
    */
    public String getUnselectable() {
        return m_props.getProperty(HTML_UNSELECTABLE);
    }

    public void setUnselectable(String unselectable) {
        m_props.setProperty(HTML_UNSELECTABLE, unselectable);
    }

    /**
    * Provides an advisory ToolTip for the button.
    * @param title tooltip value
    * @topazattributetype String
    */
    public String getTitle() {
        return m_props.getProperty(HTML_TITLE);
    }


    public void setTitle(String title) {
        m_props.setProperty(HTML_TITLE, title);
    }


    /**
    * &quot;Style sheet rules&quot; to apply this HTML element's content.
    * @param style
    * @topazattributetype String
    */
    public String getStyle() {
        return m_props.getProperty(HTML_STYLE);
    }

    public void setStyle(String style) {
        m_props.setProperty(HTML_STYLE, style);
    }

    /**
    * The element's id.
    * @param id
    * @topazattributetype String
    */
    public String getId() {
        return m_props.getProperty(HTML_ID);
    }

    public void setId(String id) {
        m_props.setProperty(HTML_ID, id);
    }

    /**
    * Fires when the pointer is moved away from the button content.
    * @param onMouseOut
    * @topazattributetype String
    */
    public String getOnMouseOut() {
        return m_props.getProperty(HTML_ONMOUSEOUT);
    }

    public void setOnMouseOut(String onMouseOut) {
        m_props.setProperty(HTML_ONMOUSEOUT, onMouseOut);
    }

    /**
    * A JavaScript event handler hook that fires the click event.
    * @param onClick
    * @topazattributetype String
    */
    public String getOnClick() {
        return m_props.getProperty(HTML_CLICK);
    }

    public void setOnClick(String onClick) {
        m_props.setProperty(HTML_CLICK, onClick);
    }


    /**
    * Fires when the pointer is first moved over the button content.
    * @param onMouseOver
    * @topazattributetype String
    */
    public String getOnMouseOver() {
        return m_props.getProperty(HTML_ONMOUSEOVER);
    }


    public void setOnMouseOver(String onMouseOver) {
        m_props.setProperty(HTML_ONMOUSEOVER, onMouseOver);
    }


    /**
    * A name for the button element that you can use to reference the button content in a script.
    * @param name
    * @topazattributetype String
    */
    public String getName() {
        return m_props.getProperty(HTML_NAME);
    }

    public void setName(String name) {
        m_props.setProperty(HTML_NAME, name);
    }

    /**
    * The button type.
    * @param type [button\submit\reset]
    * @topazattributetype String
    */
    public String getType() {
        return m_props.getProperty(HTML_TYPE);
    }


    public void setType(String type) {
        m_props.setProperty(HTML_TYPE, type);
    }

}
