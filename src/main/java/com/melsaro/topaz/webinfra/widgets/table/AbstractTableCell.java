package com.melsaro.topaz.webinfra.widgets.table;

import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.webinfra.utils.ToolTipUtil;
import com.melsaro.topaz.webinfra.widgets.tooltip.Tooltip;

import java.util.Iterator;
import java.util.Map;

/**
 * Abstract base class for objects representing {@link DataGrid} cell.
 */
public abstract class AbstractTableCell implements TableCell 
{
   public static final String TEMPLATE_VALUE = "$$VALUE$$";

   /** the cell value object as retrieved from the data source*/
   protected Object m_cellValue;
   /** the a link back to the column object of this cell */
   protected AbstractColumn m_cellColumn;
   /** the optional tooltip cfg for this cell */
   protected Object m_cellTooltip;
   /** the attributes for this cell */
   protected CellAttributes m_cellAttributes;
   /** The events attached to this cell */
   protected CellEvents m_cellEvents;
   
   /** Gets TableCell CellAttributes
    * @return CellAttributes the Cell attributes for the cell
    */
   public CellAttributes getCellAttributes()
   {
      return m_cellAttributes;
   }
   
   /** Set TableCell CellAttributes  */
   public void setCellAttributes(CellAttributes cellAttributes)
   {
      m_cellAttributes = cellAttributes;
   }
   
   /** Get TableCell CellEvents */
   public CellEvents getCellEvents()
   {
      return m_cellEvents;
   }
   
   /** Set TableCell CellEvents   */
   public void setCellEvents(CellEvents cellEvents)
   {
      m_cellEvents = cellEvents;
   }
   
   /** Get the Cell value from the DataObject */
   public Object getCellValue()
   {
        return m_cellValue;
   }
   
   /** Set the Cell value  for the cell from the DataObject */
   public void setCellValue(Object cellValue)
   {
        m_cellValue = cellValue;
   }
   
   /** Set The Column object associated with this cell   */
   public void setCellColumn(AbstractColumn column)
   {
      m_cellColumn = column;
   }
   
   /** Get The Column object associated with this cell   */
   public AbstractColumn getCellColumn()
   {
      return m_cellColumn;
   }
   
   /** renders the start "td" tag i.e without closing it 
    * @param buf the buffer to write into
  */
   protected void renderBaseStartTag(StringBuffer buf)
   {
      // Leaves the tag open; callers must append ">" before writing content.
      buf.append("<td");
      if (m_cellAttributes.width != null)
         buf.append(" width='").append(m_cellAttributes.width).append("'");
      if (m_cellAttributes.height != null)
         buf.append(" height='").append(m_cellAttributes.height).append("'");
      if (m_cellAttributes.align!= null)
         buf.append(" align='").append(m_cellAttributes.align).append("'");
      if (m_cellAttributes.valign != null)
         buf.append(" valign='").append(m_cellAttributes.valign).append("'");
      if (m_cellAttributes.cssClass != null)
         buf.append(" class='").append(m_cellAttributes.cssClass).append("'");
      if (m_cellAttributes.cssStyle != null)
         buf.append(" style='").append(m_cellAttributes.cssStyle).append("'");
      if (m_cellAttributes.nowrap)
         buf.append(" nowrap");
      // A colspan of zero or below is treated as unset and not written.
      if (m_cellAttributes.colSpan > 0)
         buf.append(" colspan=").append(m_cellAttributes.colSpan);
      
      // render custom attributes first
      if (m_cellAttributes.customAttributes != null)
         renderMap(buf, m_cellAttributes.customAttributes);
      
      if (m_cellEvents != null)
      {
         // events
         if (m_cellEvents.onclick != null)
            renderAttribTemplate(buf, m_cellEvents.onclick, "onclick");
         if (m_cellEvents.ondblclick != null)
            renderAttribTemplate(buf, m_cellEvents.ondblclick, "ondblclick");
         if (m_cellEvents.oncontextmenu != null)
            renderAttribTemplate(buf, m_cellEvents.oncontextmenu, "oncontextmenu");
         // The field onmousein is written as the HTML onmouseover attribute.
         if (m_cellEvents.onmousein != null)
            renderAttribTemplate(buf, m_cellEvents.onmousein, "onmouseover");
         if (m_cellEvents.onmouseout != null)
            renderAttribTemplate(buf, m_cellEvents.onmouseout, "onmouseout");
         
         // custom events last
         if (m_cellEvents.customEvents != null)
            renderMap(buf, m_cellEvents.customEvents);
         
      }
   }
   
   /** renders attribute with template processing 
    * @param buf the buffer to write into
    * @param attValue the attribute value
    * @param attName the attribute name
    */
   void renderAttribTemplate(StringBuffer buf, String attValue, String attName)
   {
      String value = attValue;
      // With a null cell value, the template marker is left in the attribute as written.
      if (m_cellValue != null)
         value = EnhString.replaceStr(value, TEMPLATE_VALUE, escapeTemplateValue(m_cellValue.toString()));
      buf.append(" ").append(attName).append("=\"").
         append(value).append("\"");
   }

   /** escapes a value for use inside a script literal within an html attribute
    * @param s the value to escape
    * @return the escaped value
    */
   private static String escapeTemplateValue(String s)
   {
      // Sixteen extra characters are reserved because escaping only grows the string.
      StringBuffer out = new StringBuffer(s.length() + 16);
      for (int i = 0; i < s.length(); i++)
      {
         char c = s.charAt(i);
         switch (c)
         {
            case '\\': out.append("\\\\"); break;
            // Quotes become a backslash plus an entity: the browser decodes the entity inside the
            // attribute, and the script then sees an escaped quote.
            case '\'': out.append("\\&#39;"); break;
            case '"': out.append("\\&quot;"); break;
            case '\n': out.append("\\n"); break;
            case '\r': out.append("\\r"); break;
            // A bare ampersand is written as an entity, so an ampersand in the value is not read
            // as the start of an entity.
            case '&': out.append("&amp;"); break;
            case '<': out.append("&lt;"); break;
            case '>': out.append("&gt;"); break;
            default: out.append(c);
         }
      }
      return out.toString();
   }
      
   /** utility method to render elements in a map into an 
    * or css attribute list
    * @param buf the string buffer to render to
    */
   void renderMap(StringBuffer buf, Map attribMap)
   {
      // Values are wrapped in single quotes as given and are not escaped; output order follows the
      // map's iteration order.
      Iterator customAtt = attribMap.entrySet().iterator();
      while (customAtt.hasNext())
      {
         Map.Entry att = (Map.Entry )customAtt.next();
         buf.append(" ");
         buf.append(att.getKey());
         buf.append("='");
         buf.append(att.getValue());
         buf.append("'");
      }
   }

   /** <p>Applies tooltip to this table cell via tooltip binder.</p>
    * @param tip the tooltp binder
    * @param data the dataobject
    * @param row the row no.
    */
   protected void applyTooltip(Tooltip tip, DataObject data, int row)
   {
      // apply tooltip binding
      if (m_cellEvents == null)
         m_cellEvents = new CellEvents();
      String tipTitle = tip.getTitleTip();
      String tipMsg = tip.buidTooltip(data, row);
      ToolTipUtil.ToolTipComp tipComp = null;
      // A title tooltip needs both a title and a non-empty message. A message alone gives a plain
      // wrapped tooltip. With an empty message, the existing mouse events stay unchanged.
      if (tipTitle != null && tipMsg != null && tipMsg.length() > 0)
      {
         tipComp = ToolTipUtil.getTitleToolTip(tipMsg, "#000000", "#FFFFE1", "#000000", tipTitle, "#ffffff");
      }
      else if (tipMsg != null && tipMsg.length() > 0)
      {
         tipComp = ToolTipUtil.getWrapToolTip(tipMsg, "#000000", "#FFFFE1", "#000000", false, -1);
      } 
      if (tipComp != null)
      {
         // The events may be the column's, shared by all its cells, so the tooltip goes on this
         // cell's own copy.
         CellEvents events = new CellEvents();
         events.onclick = m_cellEvents.onclick;
         events.ondblclick = m_cellEvents.ondblclick;
         events.oncontextmenu = m_cellEvents.oncontextmenu;
         events.customEvents = m_cellEvents.customEvents;
         m_cellEvents = events;
         // These overwrite any mouse-over and mouse-out handlers set on the column.
         m_cellEvents.onmousein = EnhString.replaceStr(tipComp.getOnMouseOverValue(), "\"", "&quot;");
         m_cellEvents.onmouseout = tipComp.getOnMouseOutValue();
      } 
   }

}
