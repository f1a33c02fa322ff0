package com.melsaro.topaz.site.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlock;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlockException;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlocksManager;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *
 * This tag is custom tag super-class.
 *
*/
public class TopazReportTag extends TagSupport
{
        public static final String ERROR_MESSAGE = "com.melsaro.topaz.site.tags.ERROR_MESSAGE";

        /**
         * The logger is keyed by this base class, so subclasses log under this name unless they
         * declare their own.
         */
        protected static Log CAT = LogFactory.getEasyLog(TopazReportTag.topazReportTagClass == null ? (TopazReportTag.topazReportTagClass = loadClass("com.melsaro.topaz.site.tags.TopazReportTag")) : TopazReportTag.topazReportTagClass);
        protected HttpServletRequest m_request = null;

        /** Report Id (String) */
        private String m_reportId = null;

        /** Reports manager */
        private ReportsManager m_repMgr = null;

        /** Report definition document (DOM) */
        private Document m_reportDef = null;

        /** Printer firnedly flag */
        private Boolean m_printerFriendly = null;

        /** Hide Action icons flag */
        private Boolean m_hideActions = null;

        /** Data view config (DOM) */
        private Element m_dataView = null;

        /** Constants for harmless errors */
        private final static String EMPTY_DATA_MSG = "Empty DOM was received from data engine.";
        private final static String NO_PROFILES_MSG = "No profiles exist or they are empty.";
        private final static String TIMEOUT_MSG = "DataEngine aborted on timeout.";


        /**
         * Clears values cached from a previous use of this tag instance.
         */
        public void setPageContext(PageContext pc)
        {
                super.setPageContext(pc);
                m_request = null;
                m_reportId = null;
                m_reportDef = null;
                m_dataView = null;
                m_printerFriendly = null;
                m_hideActions = null;
        }


        /**
         * Returns the first element named tagID anywhere in the report definition; later matches
         * are ignored. The manager is cached on the tag instance after the first successful lookup;
         * the definition is cached until the page's report id changes or the tag is reused.
         */
        protected Element getRDLTagElement(String tagID) throws Exception
        {
                //  ********************************************
                //  basic validation
                //  ********************************************
                setReportId(); //throws an exception if id is invalid

                //  ********************************************
                //  grab reports manager
                //  ********************************************
                if (m_repMgr == null)
                {
                        // Fetched only once per tag instance; a null result is not cached, so the
                        // next call tries again.
                        m_repMgr = ReportsManager.getInstance();
                }

                if (m_repMgr == null)
                {
                        throw new Exception("Failed to obtain report manager");
                }

                //  ********************************************
                //  grab reports report definition
                //  ********************************************
                if (m_reportDef == null)
                {
                        // Looked up by the report id from the page context, so that attribute must
                        // be set before this tag runs.
                        m_reportDef = m_repMgr.getReportDef(this.getReportId());
                }

                if (m_reportDef == null)
                {
                        throw new Exception("Failed to obtain report definition" + " for " + getReportId());
                }

                //  ********************************************
                //  grab tag element
                //  ********************************************
                Element ret = null;
                NodeList list = m_reportDef.getElementsByTagName(tagID);
                // item(0) returns null on an empty list, which the check below turns into an
                // exception instead of a cast failure.
                ret = (Element) list.item(0);

                if (ret == null)
                {
                        throw new Exception("Failed to obtain tag id " + " " + tagID);
                }

                return ret;
        }


        /**
         *  This method retrieves data document whose key
         *  is stored under 'bbKey' page context attribute.
         * @throws TopazSiteReportBuildingBlockException
         * @throws Exception
         *  if failed to retrieve data for some harmful reason
         *  @throws EmptyDOMDataException
         *  if an empty DOM was received from data engine.
         *  @throws NoProfilesException
         *  if profiles weren't found
         *  @throws TimeoutException
         *  if the data engine aborted on timeout
        */
        protected Document getDataDocument() throws TopazSiteReportBuildingBlockException, Exception
        {
                Document doc = null;

                //  ********************************************
                //  grab report builging manager
                //  ********************************************
                TopazSiteReportBuildingBlocksManager reportMgr = null;

                reportMgr = (TopazSiteReportBuildingBlocksManager) TopazSite.getTopazSiteObject("TopazSiteReportBuildingBlocksManager");

                if (reportMgr == null)
                {
                        throw new Exception("Failed to get report building blocks manager");
                }

                //  ********************************************
                //  error check for data exceptions
                //  ********************************************
                String bbKeyStr = (String) pageContext.getAttribute("bbKey");

                if (bbKeyStr == null || bbKeyStr.length() == 0)
                {
                        throw new Exception("Failed to obtain bbKey");
                }

                long bbKey = Long.parseLong(bbKeyStr);

                // The error code is checked before any data is fetched, so a failed building block
                // never reaches getDOMData.
                int error = reportMgr.getError(bbKey);

                //  ********************************************
                //  if receive an exception, report it
                //  ********************************************
                if (error > 0)
                {
                        // empty DOM
                        if (error == TopazSiteReportBuildingBlock.ERROR_NO_DATA)
                        {
                                throw new EmptyDOMDataException(EMPTY_DATA_MSG);
                        }

                        // no profiles
                        if (error == TopazSiteReportBuildingBlock.ERROR_NO_PROFILE)
                        {
                                throw new NoProfilesException(NO_PROFILES_MSG);
                        }

                        // timeout
                        if (error == TopazSiteReportBuildingBlock.ERROR_TIMEOUT)
                        {
                                throw new TimeoutException(TIMEOUT_MSG);
                        }

                        // Unmapped codes carry the number and key in the message so the log shows
                        // which building block failed.
                        throw new Exception("TopazSiteReportBuildingBlocksManager reports error " + error + " for building block key " + bbKey);
                }

                //  ********************************************
                //  grab a key into dom manager
                //  ********************************************
                TSSessionProxy sessionProxy = new TSSessionProxy(this.getRequest());
                // A null or empty document is reported the same way as error code 1, so callers
                // see one exception for both cases.
                doc = reportMgr.getDOMData(bbKey, sessionProxy);

                if (doc == null || TopazSiteReportBuildingBlocksManager.isEmptyData(doc))
                {
                        throw new EmptyDOMDataException(EMPTY_DATA_MSG);
                }

                return doc;
        }


        /**
         *  Sets report id from the page context attribute 'reportId'
         *
         *@throws Exception if invalid report id is stored
        */
        public void setReportId() throws Exception
        {
                //  ********************************************
                //  basic error checking
                //  ********************************************
                String reportId = (String) pageContext.getAttribute("reportId");
                if (reportId == null || !reportId.equals(m_reportId))
                {
                        // Read on every call; a changed id drops the cached definition and data view.
                        m_reportId = reportId;
                        m_reportDef = null;
                        m_dataView = null;
                }

                if (m_reportId == null)
                {
                        throw new Exception("Failed to obtain report id reportId");
                }
        }


        /**
         *  Retrieves report id
         *
         *@returns report id
        */
        public String getReportId() throws Exception
        {
                // Calling setReportId here means the getter never returns null; it throws instead.
                this.setReportId(); //throws an exception if id is invalid

                return m_reportId;
        }


        /**
         *  set request if not yet set
        */
        private void setRequest()
        {
                //    set request
                if (m_request == null)
                {
                        // The cast assumes an HTTP request; a non-HTTP request would fail with
                        // ClassCastException.
                        m_request = (HttpServletRequest) pageContext.getRequest();
                }
        }


        /**
         *  grab request, set if necessary
         *
         *@returns http request
        */
        protected HttpServletRequest getRequest()
        {
                this.setRequest();
                return m_request;
        }


        /**
         * This method sets printer friendly status
         *
         *
         *@param b flag
        */
        public void setPrinterFriendly(boolean b)
        {
                // Overrides the request-derived value that getPrinterFriendly would otherwise
                // compute.
                m_printerFriendly = b ? Boolean.TRUE : Boolean.FALSE;
        }


        /**
         * This method returns printer friendly status
         *
         *
         *@returns printer friendly flag
        */
        public boolean getPrinterFriendly()
        {
                // Lazily computed from the request on first use unless set explicitly, then
                // cached.
                if (m_printerFriendly == null)
                {
                        m_printerFriendly = TopazSiteUtilLib.isPrinterFriendly(this.getRequest()) ? Boolean.TRUE : Boolean.FALSE;
                }

                return m_printerFriendly;
        }


        /**
         * This method returns hide actions status
         *
         *
         *@returns hide actions flag
        */
        protected boolean hideActions()
        {
                // Computed from the request once and cached until the tag is reused.
                if (m_hideActions == null)
                {
                        m_hideActions = TopazSiteUtilLib.shouldHideActions(this.getRequest()) ? Boolean.TRUE : Boolean.FALSE;
                }

                return m_hideActions;
        }


        /**
         * This method returns data view element.
         *
         *
         *@returns data view element
        */
        protected Element getDataView() throws Exception
        {
                if (m_dataView != null)
                {
                        return m_dataView;
                }

                // This tag must be nested inside a DataViewTag; without one, findAncestorWithClass
                // returns null and the next line throws NullPointerException.
                DataViewTag dataViewTag = (DataViewTag) findAncestorWithClass(this, dataViewTagClass == null ? (dataViewTagClass = loadClass("com.melsaro.topaz.site.tags.DataViewTag")) : dataViewTagClass);

                String tagIDName = dataViewTag.getTagId();

                if (tagIDName == null || tagIDName.length() == 0)
                {
                        // A missing or empty tag id falls back to the element named "DataView" in
                        // the report definition.
                        tagIDName = "DataView";
                }

                m_dataView = getRDLTagElement(tagIDName);
                return m_dataView;
        }



        // harmless error conditions signalled by getDataDocument
        public static class EmptyDOMDataException extends Exception
        {
                public EmptyDOMDataException(String msg) { super(msg); }
                }
                public static class NoProfilesException extends Exception
        {
                public NoProfilesException(String msg) { super(msg); }
                }
                public static class TimeoutException extends Exception
        {
                public TimeoutException(String msg) { super(msg); }
                }

        static Class topazReportTagClass;
        static Class dataViewTagClass;
        /**
         * Turns a missing class into NoClassDefFoundError, an Error, so the static initializer
         * using it fails class loading.
         */
        static Class loadClass (String s) {
                try {
                    return Class.forName (s);
                } catch (ClassNotFoundException x) {
                    throw new NoClassDefFoundError (x.getMessage());
                }
            }
        }
