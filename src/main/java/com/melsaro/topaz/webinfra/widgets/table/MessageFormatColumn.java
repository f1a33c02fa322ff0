package com.melsaro.topaz.webinfra.widgets.table;

import com.melsaro.infra.openapi.utils.DataObject;

import java.text.MessageFormat;
import java.util.List;

import javax.servlet.jsp.JspException;

/**
 * Column whose tag body is a MessageFormat pattern. {0}, {1}, ... refer to the data object's
 * columns in getColumnNames order.
 */
public class MessageFormatColumn extends AbstractColumn {

    private TemplateDataBinder m_templateBinder;
    private MessageFormat m_bodyMessage = null;

    public void setTemplateBinder(TemplateDataBinder templateBinder)
    {
        m_templateBinder = templateBinder;
    }
    
    public int doStartTag() throws JspException {

        // The default binder gives "" for null and toString() otherwise, so the pattern always
        // gets strings.
        if(m_templateBinder == null)
        {
            m_templateBinder  = new TemplateDataBinder()
            {
                public String bindDataValue(Object dataValue, DataObject dataObj, int rowIdx, String colName)
                {
                    if (dataValue == null)
                        return "";
                    
                    return dataValue.toString();
                }
            };
        }
        
        // The body is buffered so doAfterBody can read it as the template.
        return EVAL_BODY_BUFFERED;
    }
    
    public int doAfterBody() throws JspException
    {
        int retValue = super.doAfterBody();
        // take this tag's html so that we prepare it
        if (getBodyContent() != null)
            prepapreContent(getBodyContent().getString());
        return retValue;
    }

    /**
     * Handles the actual runtime initialization of this column.
     * @param htmlTemplate The tag's html body that can be used as a template. 
     */
    public void prepapreContent(String htmlTemplate)
    {
        // Null keeps any earlier template. In MessageFormat a single quote starts quoted text, so
        // a literal quote must be written as '', and a malformed pattern throws
        // IllegalArgumentException.
        if (htmlTemplate != null)
        {
            // compile the template once, it is formatted again for each row
            m_bodyMessage = new MessageFormat(htmlTemplate);
        }
    }

    public TableCell createCell(Object DataObjectValue, DataObject dataObj, int rowIdx, int colIdx)
    {
        TextCell cell = new TextCell();
        // Without a template the cell stays empty, but attributes, events and tooltip still apply.
        // m_templateBinder is non-null only after doStartTag or setTemplateBinder.
        if (m_bodyMessage != null)
        {
            // Arguments are all columns of the row, not just this column's field. With columns
            // [id, name], {0} is the id value and {1} is the name value.
            List colNames = dataObj.getColumnNames();
            Object[] row = new Object[colNames.size()];
            for(int i=0; i < colNames.size(); i++ ) {
	            String field = (String) colNames.get(i);
	            Object value = dataObj.getObjectAt(rowIdx, field);
	            row[i] = m_templateBinder.bindDataValue(value, dataObj, rowIdx, field);	            
            }
	        // format using messageformatter
            String html = m_bodyMessage.format(row);
	        // make this the bean's cell value
            cell.setCellValue(html);
            cell.setCellColumn(this);
        }
        	
        cell.setCellAttributes(m_cellAttribs);
        cell.setCellEvents(m_cellEvents);
       
        if (m_tipBinder != null)
            cell.applyTooltip(m_tipBinder, dataObj, rowIdx);

        return cell;
    }
}
