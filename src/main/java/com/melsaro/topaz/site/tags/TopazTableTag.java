/*
 * Renders a report table as HTML from a JSP start tag. doStartTag takes the single Table element
 * under the data view of the report definition, fetches the data document named by the page's
 * bbKey, and passes both to a helper that a subclass builds; the helper's HTML is written to the
 * page. Empty data, missing profiles and data-engine timeouts are not treated as failures: each
 * prints a small two-cell table holding a message from the "Strings" resource, with "empty_table"
 * as the fallback text. The Table element is cached in m_tableElement once found, and subclasses
 * can change the indent and message hooks.
 */
package com.melsaro.topaz.site.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlockException;
import com.melsaro.topaz.site.htmlhelpers.ReportTableHelper;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.util.XMLUtil;

import java.util.MissingResourceException;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *  This class represents the Table Tag, for the Reports.
 */

public abstract class TopazTableTag extends TopazReportTag
{
        // Tag definition
        private Element m_tableElement = null;
        /**
         * Returned by getNoDataIndentString as the content of the no-data table's first cell,
         * unless a subclass overrides that hook.
         */
        private static final String INDENT_STRING = "";
        /**
         * The class is resolved through loadClass and stored in topazTableTagClass, so the logger
         * is named after this class's fully qualified name.
         */
        private static Log LOG = LogFactory.getEasyLog((TopazTableTag.topazTableTagClass == null ? (TopazTableTag.topazTableTagClass = loadClass("com.melsaro.topaz.site.tags.TopazTableTag")) : TopazTableTag.topazTableTagClass).getName());
        static Class topazTableTagClass;

        /**
         *  The start tag, opens the table
         */
        public int doStartTag() throws JspException
        {
                // The three no-data exceptions are caught ahead of the generic Exception handler,
                // so they print a message on the page instead of becoming a JspException.
                try
                {
                        LOG.debug("Started processing.");

                        // Fetched before the data so that a missing report id or a bad definition
                        // (no Table, or several) fails before the data engine is consulted.
                        Element table = getTableDefinition();
                        LOG.debug("Table look configuration retrieved from RDL.");

                        Document dataDocument = getDataDocument();
                        LOG.debug("Data DOM received from data engine.");

                        // Subclasses decide how rows and columns are rendered; any exception they
                        // throw reaches the generic handler and aborts the page.
                        ReportTableHelper tableGen = createReportTableHelper(table, dataDocument);

                        pageContext.getOut().println(tableGen.getHTML());
                        LOG.debug("Finished processing.");
                }
                catch (TopazReportTag.EmptyDOMDataException ex)
                {
                        LOG.debug(ex.getMessage());
                        // The empty-table text comes from the Table element's emptyMessageKey
                        // attribute, looked up in the string resources.
                        reportNoData(getEmptyTableErrorMessage());
                        LOG.debug("Finished processing.");
                }
                catch (TopazReportTag.NoProfilesException ex)
                {
                        LOG.debug(ex.getMessage());
                        reportNoData(getNoProfilesErrorMessage());
                        LOG.debug("Finished processing.");
                }
                catch (TopazReportTag.TimeoutException ex)
                {
                        LOG.debug(ex.getMessage());
                        reportNoData(getTimeoutErrorMessage());
                        LOG.debug("Finished processing.");
                }
                catch (TopazSiteReportBuildingBlockException ex)
                {
                        // Only logged: nothing is written for the table and the rest of the page
                        // still renders.
                        LOG.error("Failed to get xml data from reportBuildingManager.", ex);
                }
                catch (Exception ex)
                {
                        LOG.error(ex.getMessage(), ex);
                        // Wrapping in JspException lets the JSP container handle the failure, with
                        // the original exception kept as the cause.
                        throw new JspException(ex.getMessage(), ex);
                }

                // The tag body is never evaluated; all output comes from this method.
                return SKIP_BODY;
        }

        /**
         * This method gets the table element of the RDL.
         * @return table element configuration
         * @throws Exception if failed get table element from RDL
         */
        protected Element getTableDefinition() throws Exception
        {
                // If the table element is already defined, do not perform additional actions
                if (m_tableElement != null)
                {
                        return m_tableElement;
                }

                // Find Table elements of data view in the RDL file
                Element dataView = getDataView();
                // getElementsByTagName searches all descendants, so a Table nested at any depth
                // inside the data view counts toward the check below.
                NodeList tablesList = dataView.getElementsByTagName("Table");
                if (tablesList.getLength() == 0)
                {
                        throw new Exception("No Table element in " + dataView.getNodeName());
                }
                // Exactly one Table is required, since only one element can be cached and
                // rendered.
                if (tablesList.getLength() > 1)
                {
                        throw new Exception("Multiple Table elements in " + dataView.getNodeName());
                }

                // Keep the single Table element of data view
                m_tableElement = (Element) tablesList.item(0);

                if (LOG.isDebugEnabled())
                {
                        LOG.debug("Table look configuration retrieved from RDL.");
                }

                return m_tableElement;
        }

        /**
         * This method creates helper class for this table.
         * @param tableElement XML document for table defenition
         * @param dataDocument XML document for report data
         * @return helper class for this table
        */
        protected abstract ReportTableHelper createReportTableHelper(Element tableElement, Document dataDocument) throws Exception;

        /**
         * This method gets the FlatView element of the data document.
         * @param dataDocument really data document
         * @return first FlatView child element
        */
        protected Element getFlatView(Document dataDocument)
        {
                // XMLUtil resolves the FlatView element of the data document; subclasses can use
                // it while building their helper.
                return XMLUtil.getFirstChildElementByTagName(dataDocument, "FlatView");
        }

        /**
         * This method shows user the given message,
         * that notifies the user there isn't any data to show in the table.
         */
        private void reportNoData(String errorMessage)
        {
                try
                {
                        // Builds a table with an indent cell followed by the message, styled with
                        // the emptystringNoBold class.
                        StringBuffer buf = new StringBuffer();

                        buf.append("<table>");
                        buf.append("<tr>");
                        buf.append("<td>");
                        buf.append(getNoDataIndentString());
                        buf.append("</td>");
                        buf.append("<td>");
                        buf.append("<font class=\"").append("emptystringNoBold").append("\">");
                        buf.append(errorMessage);
                        buf.append("</font>");
                        buf.append("</td>");
                        buf.append("</tr>");
                        buf.append("</table>");

                        // Write failures are only logged, so the no-data path never throws out of
                        // doStartTag.
                        pageContext.getOut().print(buf.toString());
                }
                catch (Exception ex)
                {
                        LOG.error("Failed to reply with empty table.", ex);
                }
        }

        /**
         * Hook for subclasses that need to indent the no-data message.
         */
        protected String getNoDataIndentString()
        {
                return INDENT_STRING;
        }

        /**
         * The hooks below let subclasses replace each no-data message on its own.
         */
        protected String getEmptyTableErrorMessage()
        {
                return getRDLErrorMessage();
        }

        protected String getNoProfilesErrorMessage()
        {
                return getErrorMessageFromKey("no_profile_permission");
        }

        protected String getTimeoutErrorMessage()
        {
                return getErrorMessageFromKey("messages.timeout.no_data");
        }

        private String getErrorMessageFromKey(String errorMsgKey)
        {
                // A null or empty key skips the lookup; for example, a Table without
                // emptyMessageKey gives "" from the DOM getAttribute call, so the result is
                // "empty_table".
                if (errorMsgKey != null && errorMsgKey.length() > 0)
                {
                        try
                        {
                                // Get resource manager
                                ResourceManager rm = ResourceManager.getInstance();

                                // Get string resources
                                Resource strings = rm.getResource("Strings");

                                // Get message by key
                                return strings.getString("reports." + errorMsgKey + ".name");
                        }
                        catch (MissingResourceException ex)
                        {
                                // Only a missing resource is handled here, and it falls through to
                                // the "empty_table" default.
                                LOG.error("No string resource found for key " + errorMsgKey);
                        }
                }

                return "empty_table";
        }

        private String getRDLErrorMessage()
        {
                String message = "empty_table";

                try
                {
                        // This can throw if the report id or definition cannot be obtained; the
                        // catch below then keeps the default message.
                        Element table = getTableDefinition();
                        String errorMessageKey = table.getAttribute("emptyMessageKey");
                        message = getErrorMessageFromKey(errorMessageKey);
                }
                catch (Exception ex)
                {
                        LOG.error("Failed to get message from RDL.", ex);
                }

                return message;
        }
        /**
         * A ClassNotFoundException is turned into the unchecked NoClassDefFoundError so the method
         * can be used in the static logger initializer.
         */
        static Class loadClass (String s) {
                try {
                        return Class.forName (s);
                } catch (ClassNotFoundException x) {
                        throw new NoClassDefFoundError (x.getMessage());
                }
        }
}
