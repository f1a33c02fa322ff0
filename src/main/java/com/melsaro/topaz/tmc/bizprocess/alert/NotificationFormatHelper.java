/*
 * Edits a notification format held as an XML document with five sections (email subject, header,
 * alert-specific information, a transaction section under event types, and footer), converting
 * each section between stored Text elements and one editable string. The getters read a section's
 * Text children and show parameters as <<label>> markers; the setters parse such a string,
 * translate each label and rebuild the section's children. Three pairs of maps, built by init for
 * every instance, translate parameter names to display labels and back; the subject, header and
 * footer share the general-details pair. The format lives as a parsed DOM in m_formatDoc, which
 * the overridden getFormat and setFormat convert to and from a string.
 */
package com.melsaro.topaz.tmc.bizprocess.alert;

import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.util.XPathProcessor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NotificationFormatHelper extends NotificationFormat {

    /**
     * These markers enclose a parameter label in the editable text, as in "<<Severity>>".
     */
    public static final String openingBrackets = "<<";
    public static final String closingBrackets = ">>";
    /**
     * getFormatSection turns this stored token into a line break; the pattern has no regex
     * metacharacters, so replaceAll matches it literally.
     */
    public static final String oldNewLine = "__nL__";
    public static final String newNewLine = "\n";

    private static final String documentElement = "Message_Format";
    private static final String formatSubjectElement = "Email_Subject";
    private static final String formatHeaderElement = "Header";
    private static final String formatSpecInfoElement = "Alert_Specific_Information";
    private static final String formatEventTypesElement = "Event_Types";
    private static final String formatTransactionElement = "Transaction";
    private static final String formatFooterElement = "Footer";
    private static final String textElement = "Text";
    private static final String idAttribute = "id";
    private static final String typeAttribute = "Type";
    private static final String valAttribute = "Val";
    /**
     * These are the values of the Type attribute: P_T marks literal text whose content is the
     * element's text, and PRM marks a parameter whose name is in the Val attribute.
     */
    private static final String textNode = "P_T";
    private static final String parameterNode = "PRM";

    /**
     * These section paths are relative to the Message_Format root and are passed to
     * getFormatSection; the transaction section sits one level deeper, under Event_Types.
     */
    private static final String formatSubjectPath = formatSubjectElement;
    private static final String formatHeaderPath = formatHeaderElement;
    private static final String formatSpecInfoPath = formatSpecInfoElement;
    private static final String formatEventTypesPath = formatEventTypesElement;
    private static final String formatTransactionPath = formatEventTypesElement + "/" + formatTransactionElement;
    private static final String formatFooterPath = formatFooterElement;


    /**
     * The parsed format document, which stays null until a format string is set or a section
     * setter creates an empty one.
     */
    private Document m_formatDoc = null;

    /**
     * The forward maps go from an XML parameter name to its display label and drive the getters;
     * the reverse maps are built from them and are used when edited text is parsed.
     */
    private LinkedHashMap m_XML2UIGeneralDetailsMap = null;
    private LinkedHashMap m_XML2UIAlertSpecInfoMap = null;
    private LinkedHashMap m_XML2UITransactionMap = null;
    private LinkedHashMap m_UI2XMLGeneralDetailsMap = null;
    private LinkedHashMap m_UI2XMLAlertSpecInfoMap = null;
    private LinkedHashMap m_UI2XMLTransactionMap = null;
    /**
     * Logs under the category of the AlertImpl class, which is resolved once and kept in the
     * static alertImplClass.
     */
    private Category m_cat = Log4jCategoryFactory.getInstance(alertImplClass == null ? alertImplClass = loadClass("com.melsaro.topaz.tmc.bizprocess.alert.AlertImpl") : alertImplClass);

  public NotificationFormatHelper() {
    super();
    init();
  }

  /**
   * Copies every field of the given format; because setFormat is overridden, the format string is
   * parsed into m_formatDoc here, and a null string leaves the document null.
   */
  public NotificationFormatHelper(NotificationFormat nf) {
    super();
    init();
    this.setId(nf.getId());
    this.setCustomerId(nf.getCustomerId());
    this.setMimeType(nf.getMimeType());
    this.setName(nf.getName());
    this.setFormat(nf.getFormat());
  }
  
  /**
   * Labels must stay unique within each forward map: for a repeated label, the reverse map keeps
   * only the last XML name, and parsing would map that label to that name alone.
   */
  private void init() {
    m_XML2UIGeneralDetailsMap = new LinkedHashMap();
    m_XML2UIGeneralDetailsMap.put("ALERT_NAME", "Alert Name");
    m_XML2UIGeneralDetailsMap.put("SEVERITY", "Severity");
    m_XML2UIGeneralDetailsMap.put("TOPAZ_URL", "Mercury AM URL");
    m_XML2UIGeneralDetailsMap.put("PROFILE_NAME", "Profile Name");
    m_XML2UIGeneralDetailsMap.put("USER_MESSAGE", "User Message");
    m_XML2UIGeneralDetailsMap.put("ACTIONS_RESULT", "Actions Result");
    m_XML2UIGeneralDetailsMap.put("RCA_LINK", "Auto Correlation Link");
    m_XML2UIGeneralDetailsMap.put("Add_Hardcoded_Strings_Flag", "Add Hardcoded Strings Flag");

    // Built by walking the forward map in insertion order, so that, for example, "Alert Name" maps
    // back to ALERT_NAME.
    m_UI2XMLGeneralDetailsMap = new LinkedHashMap();
    Set keySet = m_XML2UIGeneralDetailsMap.keySet();
    Iterator it = keySet.iterator();
    while (it.hasNext()) {
        String key = (String)it.next();
        String value = (String)m_XML2UIGeneralDetailsMap.get(key);
        m_UI2XMLGeneralDetailsMap.put(value, key);
    }

    m_XML2UIAlertSpecInfoMap = new LinkedHashMap();
    m_XML2UIAlertSpecInfoMap.put("TRIGGER_CAUSE", "Trigger Cause");
    m_XML2UIAlertSpecInfoMap.put("ACTUAL_DETAILS", "Actual Details");

    m_UI2XMLAlertSpecInfoMap = new LinkedHashMap();
    keySet = m_XML2UIAlertSpecInfoMap.keySet();
    it = keySet.iterator();
    while (it.hasNext()) {
        String key = (String)it.next();
        String value = (String)m_XML2UIAlertSpecInfoMap.get(key);
        m_UI2XMLAlertSpecInfoMap.put(value, key);
    }

    m_XML2UITransactionMap = new LinkedHashMap();
    m_XML2UITransactionMap.put("Time", "Transaction Time");
    m_XML2UITransactionMap.put("Transaction_Id", "Transaction Name");
    m_XML2UITransactionMap.put("Script_Id", "Script Name");
    m_XML2UITransactionMap.put("Host_Id", "Data Collector Name");
    m_XML2UITransactionMap.put("Location_Id", "Location Name");
    m_XML2UITransactionMap.put("Organization_Id", "Group Name");
    m_XML2UITransactionMap.put("Transaction_Error_Message", "Transaction Error");
    m_XML2UITransactionMap.put("Transaction_Desc", "Transaction Description");

    m_UI2XMLTransactionMap = new LinkedHashMap();
    keySet = m_XML2UITransactionMap.keySet();
    it = keySet.iterator();
    while (it.hasNext()) {
        String key = (String)it.next();
        String value = (String)m_XML2UITransactionMap.get(key);
        m_UI2XMLTransactionMap.put(value, key);
    }
  }

  /**
   * Serializes the root element on every call, so the string includes edits made through the
   * section setters.
   */
  public String getFormat() {
    return m_formatDoc == null ? null : XMLUtil.getXMLString(m_formatDoc.getDocumentElement());
  }
  
  /**
   * Parsing replaces the whole document, discarding earlier section edits.
   */
  public void setFormat(String p_format) {
    m_formatDoc = p_format == null ? null : XMLUtil.parseXMLString(p_format, null);
  }

  public Document getFormatDoc() {
    return m_formatDoc;
  }
  
  public void setFormatDoc(Document p_format) {
    m_formatDoc = p_format;
  }

  /**
   * Builds the editable text of one section. Each element in the section's Text node list becomes
   * either its text content or a <<label>> marker, in the order the list returns them, and stored
   * line-break tokens then become "\n". A PRM whose name has no label is shown with the raw name,
   * and a missing document or section gives "". For example, P_T "Alert " followed by PRM
   * ALERT_NAME gives "Alert <<Alert Name>>". Any exception is logged and the result is "", so a
   * failure looks the same as an empty section.
   */
  private String getFormatSection(String p_section_path, HashMap XML2UIHashMap) {
    String sectionText = "";
    XPathProcessor xp = new XPathProcessor();
    try {
      if (m_formatDoc != null) {
        NodeList textNodes = xp.selectNodeList(m_formatDoc.getDocumentElement(), p_section_path + "/" + textElement);
        if (textNodes != null) {
          for (int textNodeIndex = 0; textNodeIndex < textNodes.getLength(); textNodeIndex++) {
            // Only element nodes are handled; any other kind of node in the list is skipped.
            if (textNodes.item(textNodeIndex).getNodeType() == Node.ELEMENT_NODE) {
                Element textElem = (Element)textNodes.item(textNodeIndex);
                if (textElem.getAttribute(typeAttribute).equals(parameterNode)) {
                    String paramXMLVal = textElem.getAttribute(valAttribute);
                    String paramUIVal = (String)XML2UIHashMap.get(paramXMLVal);
                    sectionText = sectionText + openingBrackets + (paramUIVal == null ? paramXMLVal : paramUIVal) + closingBrackets;
                }
                else {
                    sectionText = sectionText + XMLUtil.getText(textElem);
                }
            }
          }
        }
      }

      sectionText = sectionText.replaceAll(oldNewLine, newNewLine);
    }
    catch(Exception e) {
        String errorMessage = "Failed to get format section: " + p_section_path + " in notification format form " + this.toString() + " because:" + e.getMessage();
        m_cat.error(errorMessage);
        sectionText = "";
    }

    return sectionText;
  }
  
  /**
   * Returns the named child of the element at the parent path, creating the child when it is
   * absent. These paths start at the Document, so the parent path begins with Message_Format. If
   * there is no document yet, an empty one with a Message_Format root is created first, which lets
   * the setters work on a helper that has no format. When the parent itself is missing, this logs
   * the failure and throws.
   */
  private Element getSectionElement(String p_parent_path, String p_section_name) throws Exception{
    Element sectionElement = null;
    try {
      XPathProcessor xp = new XPathProcessor();
      
      if (m_formatDoc == null) {  // creating the root element
          m_formatDoc = XMLUtil.newXMLDocument();
          Element docElement = m_formatDoc.createElement(documentElement);
          m_formatDoc.appendChild(docElement);
      }

      sectionElement = (Element)xp.selectSingleNode(m_formatDoc, p_parent_path + "/" + p_section_name);
      if (sectionElement == null) {
          Node parentNode = xp.selectSingleNode(m_formatDoc, p_parent_path);
          if (parentNode == null) {
              throw new Exception("Parent node does not exist in createSectionElement");
          }
          sectionElement = m_formatDoc.createElement(p_section_name);
          parentNode.appendChild(sectionElement);
      }
      return sectionElement;
    }
    catch(Exception e) {
        String errorMessage = "Failed to create format section: " + p_section_name + " in notification format form " + this.toString() + " because:" + e.getMessage();
        m_cat.error(errorMessage);
        throw e;
    }
  }

  /**
   * Appends a literal-text element with the given id and returns the id for the next element;
   * empty text adds nothing and returns the id unchanged, so ids stay consecutive.
   */
  private int createTextElement(Element p_element, String p_text, int p_id) {
      if (p_text.length() != 0) {
          Element textElem = XMLUtil.create_text_element(m_formatDoc, textElement, p_text);
          p_element.appendChild(textElem);
          textElem.setAttribute(typeAttribute, textNode);
          textElem.setAttribute(idAttribute, String.valueOf(p_id));
          p_id++;
      }
      return p_id;
  }

  /**
   * Works like createTextElement, but writes a parameter element whose Val attribute holds the XML
   * parameter name.
   */
  private int createParamElement(Element p_element, String p_text, int p_id) {
      if (p_text.length() != 0) {
          Element paramElem = m_formatDoc.createElement(textElement);
          p_element.appendChild(paramElem);
          paramElem.setAttribute(typeAttribute, parameterNode);
          paramElem.setAttribute(valAttribute, p_text);
          paramElem.setAttribute(idAttribute, String.valueOf(p_id));
          p_id++;
      }
      return p_id;
  }
    
  /**
   * Replaces the section's Text children with elements parsed from the edited text. The scan finds
   * "<<", then the next ">>" after it; the text before the marker becomes a P_T element, the label
   * inside is translated through the reverse map into a PRM element, and scanning resumes after
   * ">>". For example, "Alert <<Alert Name>> raised" gives P_T "Alert " with id 0, PRM ALERT_NAME
   * with id 1, and P_T " raised" with id 2.
   */
  private void setFormatSection(Element p_section_element, String p_section_text, HashMap UI2XMLHashMap) throws Exception {
    XPathProcessor xp = new XPathProcessor();
    try {
      // remove all Text children from the section Element
      NodeList textNodes = xp.selectNodeList(p_section_element, textElement);
      for (int textNodeIndex = 0; textNodeIndex < textNodes.getLength(); textNodeIndex++) {
        p_section_element.removeChild(textNodes.item(textNodeIndex));  // removing all text nodes
      }
      
      // Ids count up from 0 across both text and parameter elements, in the order they are
      // appended.
      int id = 0; // keeping order of tags in XML file
      int textStart = 0;
      // A null text fails here with a NullPointerException, which is logged and rethrown like any
      // other failure.
      int textEnd = p_section_text.indexOf(openingBrackets);
      while (textEnd != -1) {
        int paramEnd = p_section_text.indexOf(closingBrackets, textEnd);
        // An unmatched "<<" or a label missing from the map stops the parse with an exception. By
        // then the old children are removed and any elements created so far remain, so the section
        // is left partly rebuilt.
        if (paramEnd == -1) {
            throw new Exception("Missing closing brackets");
        }
        String text = p_section_text.substring(textStart, textEnd);
        String param = p_section_text.substring(textEnd + openingBrackets.length(), paramEnd);
        String XMLParam = (String)UI2XMLHashMap.get(param);
        if (XMLParam == null) {
            throw new Exception("Invalid parameter " + param);
        }

        id = createTextElement(p_section_element, text, id);
        id = createParamElement(p_section_element, XMLParam, id);
        
        textStart = paramEnd + closingBrackets.length();
        textEnd = p_section_text.indexOf(openingBrackets, textStart);
      }

      // The text after the last ">>", or the whole string when it has no "<<", becomes the final
      // literal element.
      createTextElement(p_section_element, p_section_text.substring(textStart), id);    
   }
    
    catch(Exception e) {
        String errorMessage = "Failed to set format section: " + (p_section_element == null ? "" : p_section_element.getNodeName()) + " with text " 
                                + p_section_text + " in notification format form " + this.toString() + " because:" + e.getMessage();
        m_cat.error(errorMessage);
        throw e;
    }
  }

  public String getFormatSubject() {
    return getFormatSection(formatSubjectPath, m_XML2UIGeneralDetailsMap);
  }
  
  /**
   * The subject, header and footer sit directly under the root and accept only general-details
   * labels such as "<<Severity>>".
   */
  public void setFormatSubject(String p_subject) throws Exception {
    Element sectionElement = getSectionElement(documentElement, formatSubjectElement);
    setFormatSection(sectionElement, p_subject, m_UI2XMLGeneralDetailsMap);
  }

  public String getFormatHeader() {
    return getFormatSection(formatHeaderPath, m_XML2UIGeneralDetailsMap);
  }
  
  public void setFormatHeader(String p_header) throws Exception {
    Element sectionElement = getSectionElement(documentElement, formatHeaderElement);
    setFormatSection(sectionElement, p_header, m_UI2XMLGeneralDetailsMap);
  }

  public String getFormatAlertSpecificInfo() {
    return getFormatSection(formatSpecInfoPath, m_XML2UIAlertSpecInfoMap);
  }
  
  public void setFormatAlertSpecificInfo(String p_alertSpecificInfo) throws Exception {
    Element sectionElement = getSectionElement(documentElement, formatSpecInfoElement);
    setFormatSection(sectionElement, p_alertSpecificInfo, m_UI2XMLAlertSpecInfoMap);
  }

  /**
   * Reads the Event_Types/Transaction section, whose markers use transaction labels such as
   * "<<Transaction Name>>".
   */
  public String getFormatTransaction() {
    return getFormatSection(formatTransactionPath, m_XML2UITransactionMap);
  }
  
  public void setFormatTransaction(String p_transaction) throws Exception {
    // Event_Types must exist before Transaction is looked up, because getSectionElement throws
    // when the parent path is missing; this call creates Event_Types on first use.
    getSectionElement(documentElement, formatEventTypesElement);
    Element sectionElement1 = getSectionElement(documentElement + "/" + formatEventTypesPath, formatTransactionElement);
    setFormatSection(sectionElement1, p_transaction, m_UI2XMLTransactionMap);
  }

  public String getFormatFooter() {
    return getFormatSection(formatFooterPath, m_XML2UIGeneralDetailsMap);
  }
  
  public void setFormatFooter(String p_footer) throws Exception {
    Element sectionElement = getSectionElement(documentElement, formatFooterElement);
    setFormatSection(sectionElement, p_footer, m_UI2XMLGeneralDetailsMap);
  }

  /**
   * Returns the live label-to-name map of labels the general sections accept; changing it changes
   * what this instance parses.
   */
  public HashMap getGeneralDetailsStrings() {
    return m_UI2XMLGeneralDetailsMap;
  }

  public HashMap getAlertDetailsStrings() {
    return m_UI2XMLAlertSpecInfoMap;
  }

  public HashMap getTransactionDetailsStrings() {
    return m_UI2XMLTransactionMap;
  }

    static Class alertImplClass;
    /**
     * Resolves a class by name and turns a missing class into NoClassDefFoundError; it fills
     * alertImplClass for the logger when that field is still null.
     */
    static Class loadClass(String className) {
    try {
      return Class.forName(className );
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


}
