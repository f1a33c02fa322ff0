/*
 * Renders each cell by treating the HTML captured from the JSP tag body as a template and
 * substituting the row's data value into it. doStartTag installs a default binder if none was set
 * and requests a buffered body; doAfterBody stores the buffered text; createCell then binds the
 * value to a string and replaces every match of the template pattern, read either as a regular
 * expression or as a literal string. The pattern must be set before cells are created.
 */
package com.melsaro.topaz.webinfra.widgets.table;

import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.infra.utils.lang.StringUtils;

import javax.servlet.jsp.JspException;
import java.util.regex.Matcher;

public class TemplateColumn extends AbstractColumn {

    private String m_templateRegex;
    private TemplateDataBinder m_templateBinder;
    private String m_bodyContentHTML = null;
    private boolean m_useRegularExpression = true;

    public void setTemplateBinder(TemplateDataBinder templateBinder) {
        m_templateBinder = templateBinder;
    }

    public void setTemplateRegex(String templateString) {
        m_templateRegex = templateString;
    }

    public void setUseRegularExpression(boolean useRegularExpression) {
        m_useRegularExpression = useRegularExpression;
    }

    public int doStartTag() throws JspException {
        if (m_templateBinder == null) {
            // The default binder turns null into an empty string and any other value into its
            // toString.
            m_templateBinder = new TemplateDataBinder() {
                public String bindDataValue(Object value, DataObject dataObj,
                        int rowIdx, String columnName) {
                    if (value == null)
                        return "";
                    return value.toString();
                }
            };
        }
        return EVAL_BODY_BUFFERED;
    }

    public int doAfterBody() throws JspException {        
        int retValue = super.doAfterBody();
        // Only a non-null body overwrites the stored template, so an empty body leaves any earlier
        // capture in place.
        if (getBodyContent() != null) {
            m_bodyContentHTML = getBodyContent().getString();
        }
        return retValue;
    }

    public TableCell createCell(Object dataValue, DataObject dataObj, int rowIdx, int colIdx) {
        TextCell cell = new TextCell();
        // With no captured template, the cell gets no value, though it still receives the column,
        // attributes, events and tooltip below.
        if (m_bodyContentHTML != null) {
            String value = m_templateBinder.bindDataValue(dataValue, dataObj, rowIdx, getDataField());
            String html;
            if (m_useRegularExpression) {
                // quoteReplacement keeps $ and backslashes in the bound value literal; without it
                // a value such as "a$1" would be read as a group reference.
                html = m_bodyContentHTML.replaceAll(m_templateRegex, Matcher.quoteReplacement(value));
            } else {
                // Literal mode treats the pattern as plain text, so characters such as . or * in
                // it match only themselves.
                html = StringUtils.replace(m_bodyContentHTML, m_templateRegex, value);
            }
            cell.setCellValue(html);
        }

        cell.setCellColumn(this);
        cell.setCellAttributes(m_cellAttribs);
        cell.setCellEvents(m_cellEvents);
        if (m_tipBinder != null) {
            cell.applyTooltip(m_tipBinder, dataObj, rowIdx);
        }
        return cell;
    }
}
