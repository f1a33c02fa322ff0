package com.melsaro.topaz.webinfra.tags.mail;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.topaz.webinfra.WebInfraUtils;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class EmailReportTag extends BodyTagSupport {

    // /////////////
    // Attributes //
    // /////////////

    private boolean m_saveHTMLStream = false;
    private boolean m_isPDF = false;
    private static Log CAT = LogFactory.getEasyLog(EmailReportTag.class);
    public static String EMAIL_RESOURCE_NAME = "Email";
    public static final String WEBINFRA_JS_VAR_NAME_FILE_NAME = "webinfra_emailFileName";
    public static final String WEBINFRA_NAME_HTML_FILE_DIR = new StringBuffer().append(TopazConfiguration.getTopazHome()).append("/emailTemp/").toString();
    /**
     * PDF source HTML goes to the email service's temp directory, not the emailTemp folder under
     * the Topaz home.
     */
    public static final String WEBINFRA_NAME_PDF_FILE_DIR = EmailService.getTempDirPath();

    private static long m_index = 0;
    private static Integer m_lock = new Integer(0);
    private boolean m_skipTag = false;

    /**
     * <code>doStartTag</code> determines if the Email tag should be activated by checking
     * if there is an action set prior to calling to the Email tag.
     * In case it should be activated, action flag is set.
     */
    public int doStartTag() throws JspTagException {
        // A skipped tag passes its body straight to the page without buffering or saving anything.
        if (m_skipTag) return EVAL_BODY_INCLUDE;

        String val = pageContext.getRequest().getParameter("WebInfraIconsCallback");
        // The PDF callback also needs the body buffered, so the check below accepts either icon.
        m_isPDF = (val != null && val.equals("PDFIcon"));

        if (val != null && (val.equals("emailIcon") || m_isPDF)) {
            m_saveHTMLStream = true;
            return EVAL_BODY_BUFFERED;
        }

        return EVAL_BODY_INCLUDE;
    }

    //Create a JS variable with the name of the file and save the HTML stream to the name file
    public int doAfterBody() throws JspTagException {
        if (m_skipTag) return SKIP_BODY;

        if (bodyContent != null) {
            try {
                JspWriter out = getPreviousOut();
                String fileName = createNewFileName();
                // The script that declares the file-name variable is written before the buffered
                // body, so page script that runs later can read it.
                out.print(getJSFileName(fileName));
                out.print(bodyContent.getString());

                String htmlFileName = fileName;
                String htmlFilePath = WEBINFRA_NAME_HTML_FILE_DIR;

                if (CAT.isDebugEnabled()) CAT.debug(new StringBuffer().append("EmailReportTag save Html:").append(m_saveHTMLStream).append(" PDF:").append(m_isPDF).toString());
                if (m_saveHTMLStream) {
                    String htmlCode = bodyContent.getString();
                    if (m_isPDF) {
                        // Only PDF output has its host URLs rewritten. The plain email HTML is
                        // saved as rendered.
                        htmlCode = replaceContentForLB((HttpServletRequest) pageContext.getRequest(), htmlCode);
                        htmlFilePath = WEBINFRA_NAME_PDF_FILE_DIR;
                        // In PDF mode the file is named from the request parameter, not the
                        // generated name. The generated name is still printed to the page as the
                        // JS variable.
                        htmlFileName = pageContext.getRequest().getParameter("webinfra_htmlPDFFileName");
                        // keep only the plain file name so the request cannot point outside the temp directory
                        if (htmlFileName != null) htmlFileName = new File(htmlFileName).getName();
                    }
                    WebInfraUtils.writeToFile(new StringBuffer().append(htmlFilePath).append(File.separator).append(htmlFileName).toString(), htmlCode);

                    if (CAT.isDebugEnabled()) CAT.debug(new StringBuffer().append("EmailReportTag saving Html to file :").append(htmlFilePath).append(htmlFileName).toString());
                }
            }
            catch (Exception e) {
                // A failure here is only logged. The body has already been copied to the page, so
                // the user still sees the report.
                CAT.error("Failed to save report HTML stream.", e);
            }
        }
        // Always ends the body after one pass. The buffered content is handled once per tag.
        return SKIP_BODY;
    }

    /*
     * main purpose of this method is to replace references links from the external base URL
     * to the internal server URL (e.g. localhost:8080 )
     */
    public static String replaceContentForLB(HttpServletRequest request, String html) {
    	//url -  "http://localhost:8080" or the "http://xxx.xxx.xx.xx:8080"
    	String sOutsideHost = WebSiteConfiguration.getInstance().getBase(request, "", "");
    	String sLocalHost = WebSiteConfiguration.getPlatform("direct.centers.server.url", false);
    	
    	if (CAT.isDebugEnabled()) {
    		CAT.debug("sOutsideHost=" + sOutsideHost);
    		CAT.debug("sLocalhost=" + sLocalHost);
    	}
    	    		
    	//very general condition. 
    	//When the PDF content is not happy, the first place to check is the condition in this "if" clause
    	if (sLocalHost != null && sOutsideHost != null && sOutsideHost.equalsIgnoreCase(sLocalHost) == false) {		
    		if (CAT.isDebugEnabled()){
    			CAT.debug("replacing the server url from: " + sOutsideHost + " to: " + sLocalHost);
    		}
    		
			html = html.replaceAll(sOutsideHost, sLocalHost);
       	}
    	else{
    		CAT.debug("same base URL. not replacing the file content");
    	}
    	
    	return html;
    }
    
    private String getJSFileName(String fileName) {
        StringBuffer buf = new StringBuffer();
        buf.append("<SCRIPT LANGUAGE=\"javascript\">");
        // Emits, for example, var webinfra_emailFileName="3_<millis>" inside a script block.
        buf.append("\n var ").append(WEBINFRA_JS_VAR_NAME_FILE_NAME).append("=\"").append(fileName).append("\"").append("</SCRIPT>");
        return buf.toString();
    }

    private String createNewFileName() {
        long nextIndex = -1;
        synchronized (m_lock) {
            // Pre-incrementing under the shared lock gives every tag instance a distinct index.
            // Together with the current time this makes names such as "3_<millis>".
            nextIndex = ++m_index;
        }

        return new StringBuffer().append(String.valueOf(nextIndex)).append("_").append(System.currentTimeMillis()).toString();
    }

    public boolean getSaveHTMLStream() {
        return m_saveHTMLStream;
    }

    public void setSaveHTMLStream(boolean saveHTMLStream) {
        m_saveHTMLStream = saveHTMLStream;
    }

    public boolean isSkipTag() {
        return m_skipTag;
    }

    public void setSkipTag(boolean skipTag) {
        m_skipTag = skipTag;
    }

}
