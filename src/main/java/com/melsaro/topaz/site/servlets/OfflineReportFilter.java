/*
 * Captures everything a downstream report page writes, then sends it to the client in the form
 * picked by the outputFormat request parameter, and logs the session out at the end. The chain
 * runs against a response wrapper whose writer and output stream both fill one in-memory buffer,
 * so nothing reaches the client while the page renders. After the chain returns, the buffered
 * bytes are sent as they are, replaced by CSV from the report building-blocks manager, rendered to
 * PDF through a temporary HTML file, or packed as an MHT message. The PDF and MHT outputs are
 * zipped when webinfra_doMHTzip is "true".
 */
package com.melsaro.topaz.site.servlets;

import com.corda.pcis.CordaServer;
import com.corda.pcis.LibraryEmbedder;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlocksManager;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.handlers.HandlersManager;
import com.melsaro.topaz.site.handlers.RequestHandler;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.utils.MailService;
import com.melsaro.topaz.webinfra.WebInfraUtils;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;
import com.melsaro.topaz.webinfra.tags.iconbar.PDFServlet;
import com.melsaro.topaz.webinfra.tags.mail.EmailReportTag;
import com.melsaro.topaz.webinfra.tags.mail.EmailService;
import com.melsaro.topaz.webinfra.tags.mail.SelfContainedMailData;
import com.melsaro.topaz.webinfra.tags.mail.SelfContainedMailDataImpl;
import com.melsaro.util.io.ZipUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class OfflineReportFilter implements Filter
{
    private static Log CAT = LogFactory.getEasyLog(OfflineReportFilter.class);
    /**
     * Looked up on the first logout and then kept by this filter instance, so every later request
     * reuses the same handler.
     */
    private RequestHandler logoutHandler = null;





    public OfflineReportFilter ()
    {

    }



    public void init (FilterConfig filterConfig)  throws ServletException
    {

    }






    /**
     * Builds the full request line: the request URL, plus "?" and the raw query string when there
     * is one; a request with query a=1 gives the URL followed by "?a=1".
     */
    public String httpReqLine (HttpServletRequest req)
    {
        StringBuffer ret = req.getRequestURL();
        String query = req.getQueryString();
        if (query != null)
        {
            ret.append("?").append(query);
        }
        return ret.toString();

    }





    public void doFilter (ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
            throws java.io.IOException, javax.servlet.ServletException
    {
        HttpServletResponse resp = (HttpServletResponse) servletResponse;
        String encoding = WebSiteConfiguration.getInstance().get ("encoding.language");
        // The encoding comes from the site configuration; the same value later decodes the
        // captured bytes and encodes the temporary files.
        ByteArrayPrintWriter pw = new ByteArrayPrintWriter (encoding);
        // Both getWriter and getOutputStream of the wrapper return objects backed by pw's buffer,
        // so the page's output can be inspected and re-encoded before anything is sent.
        filterChain.doFilter ( servletRequest, new HttpServletResponseWrapper(resp){

            public PrintWriter getWriter ()
            {
                return pw.getWriter();
            }

            public ServletOutputStream  getOutputStream ()
            {
                return pw.getStream ();
            }
        });

        // The PrintWriter sits on an OutputStreamWriter that holds characters until flushed;
        // without this flush, text written through getWriter could be missing from the byte array
        // read on the next line.
        pw.getWriter().flush();
        byte bytes [] = pw.toByteArray();
        // Base address used below to build the URL from which the PDF embedder loads the temporary
        // HTML file.
        String localTopazBase = PDFServlet.getPDFLocalTopazBaseForCorda((HttpServletRequest) servletRequest);
        String outputFormatStr = servletRequest.getParameter("outputFormat");
        // An absent or empty outputFormat keeps the default FORMAT_NORMAL, while a non-numeric
        // value makes parseInt throw NumberFormatException out of doFilter before anything is
        // written.
        int outputFormat = MailService.FORMAT_NORMAL;
        if((outputFormatStr != null) && (outputFormatStr.length() > 0))
        {
         	outputFormat = Integer.parseInt(outputFormatStr);
        }

        // Compared case-insensitively with "true" in both the PDF and the MHT branches; any other
        // value, or no value, sends the output without zipping.
        String webinfra_doMHTzip = servletRequest.getParameter("webinfra_doMHTzip");
        //stream the captured output as is
        if(outputFormat == MailService.FORMAT_NORMAL)
         resp.getOutputStream().write( bytes );
        else if(outputFormat == MailService.FORMAT_CSV)//Excel
        {
          try
          {
              // The CSV branch ignores the captured page bytes and builds its output from the
              // report keys held in the excelKeys request attribute.
              long[] excelKeys = (long[])servletRequest.getAttribute("excelKeys");

              TopazSiteReportBuildingBlocksManager topazSiteReportBuildingBlocksManager = (TopazSiteReportBuildingBlocksManager)TopazSite.getTopazSiteObject("TopazSiteReportBuildingBlocksManager");

              String csv = topazSiteReportBuildingBlocksManager.getMultiCSVs( excelKeys, new TSSessionProxy((HttpServletRequest) servletRequest), new ManagementProxy((HttpServletRequest) servletRequest));

              resp.getOutputStream().print(csv);
          }
          catch ( Exception e )
          {
            // Failures are only logged, so the client may get an empty or partly written body, and
            // logout still runs.
            CAT.error("Error in servlet filter:", e);
          }
        }
        else if(outputFormat == MailService.FORMAT_PDF)//PDF
        {
            // Decoded with the configured encoding, the same one the temp file below is written
            // in.
            String html  = new String( bytes, encoding );

            // A name unique per millisecond, Report_ followed by the current time in milliseconds,
            // so that concurrent reports rarely share a temporary file.
            String fileName  = "Report_" + new Date().getTime();
            html = EmailReportTag.replaceContentForLB((HttpServletRequest) servletRequest, html);

		    // The URL built below uses this same fileName, so renaming the file here means
		    // changing that URL too.
		    EmailService.writeTempAttachemntFile(fileName + ".html" , html, encoding);

          try
          {
              CordaServer cordaServer = PDFServlet.getCordaServer();

	         LibraryEmbedder corda = new LibraryEmbedder( cordaServer );

              String htmlURL = localTopazBase + "Imgs/chartTemp/offline" + "/" + fileName+".html";
              // The debug output is wrapped in its own try so that a failure while reading
              // configuration values is logged at info level and does not stop the PDF from being
              // built.
              if (CAT.isDebugEnabled()){
                  try{
                  CAT.debug("loading file to corda: " + htmlURL);
                  CAT.debug("staticBase = "+ WebSiteConfiguration.getInstance().getTopazStaticBase((HttpServletRequest) servletRequest));
                  CAT.debug("localBase = "+ WebSiteConfiguration.getPlatform ( "direct.centers.server.url", false) );
                  }catch(Throwable t){
                      CAT.info("cought exception",t);
                  }
              }

              // The embedder fetches the HTML over this URL instead of receiving the string, which
              // is why the temporary file has to be written first.
              corda.loadDoc(htmlURL);

              if("true".equalsIgnoreCase(webinfra_doMHTzip))
              {
                  // Both temporary files are created in the image directory and deleted once their
                  // bytes have been streamed.
                  File tempDir = new File(WebInfraUtils.getImageAbsoluteDir(false));

                  //Create temp file.
                  File tempPDFFile = File.createTempFile("PDFReport", ".pdf", tempDir);
                  File tempZipFile = File.createTempFile("ZipPDFReport", ".pdf", tempDir);
                  FileOutputStream pdfOut = new FileOutputStream(tempPDFFile);

                  byte [] ba = corda.getBytes();
                  // On a null result the error is logged but the empty PDF file is still archived
                  // and sent as a zip.
                  if(ba == null)
                  {
                      CAT.error ("Error generating PDF in offline report. Got null from Corda. htmlURL:" + htmlURL);
                  }
                  else
                  {
                      pdfOut.write(ba, 0, ba.length);
                      pdfOut.flush();
                  }
                  pdfOut.close();

                  // The PDF file is packed into the second temporary file, and that archive is
                  // what the client receives.
                  ZipUtils.archiveFile(tempPDFFile, tempZipFile, encoding);

                  //Now write out the binary data.
                  ServletOutputStream out = servletResponse.getOutputStream();
                  servletResponse.setContentType ("application/zip");
                  FileInputStream bis = new FileInputStream (tempZipFile);


                  byte[] buff = new byte[2048];
                  int bytesRead;

                  // Copies in 2048-byte chunks until read returns -1, then closes the input stream
                  // and deletes the temp files.
                  while(-1 != (bytesRead = bis.read(buff, 0, buff.length))) {
                      out.write(buff, 0, bytesRead);
                  }

                  out.flush();
                  bis.close();
                  tempPDFFile.delete();
                  tempZipFile.delete();
              }
              else
              {
                  // Without zipping, the PDF bytes go straight to the response; on a null result
                  // nothing is written and the body stays empty.
                  byte [] ba = corda.getBytes();
                  if(ba == null)
                  {
                      CAT.error ("Error generating PDF in offline report. Got null from Corda. htmlURL:" + htmlURL);
                  }
                  else
                  {
                      ServletOutputStream out = servletResponse.getOutputStream();
                      out.write(ba, 0, ba.length);
                      out.flush();
                  }
              }
          }
          catch(Throwable e)
       	  {
       	  	throw e;
          }
        }
        else
        {
               // Formats other than FORMAT_NORMAL, FORMAT_CSV and FORMAT_PDF become an MHT message.
               // FORMAT_BODY_ONLY takes the HTML as is, while the other formats run it through
               // processHTML. FORMAT_MHT sets the fourth builder flag.
               SelfContainedMailData mailData = new SelfContainedMailDataImpl();
               // The shared and search paths tell the mail data where to look for resources that
               // the HTML refers to.
               mailData.setResourceSharedPath(EmailService.getSharedPath());
               mailData.setResourceSearchPath(EmailService.getSearchPath());
               if(outputFormat != MailService.FORMAT_BODY_ONLY)
               {
                   mailData.processHTML(new String(bytes, encoding ));
               }
               else
               {
                   mailData.setHTML(new String(bytes, encoding ));
               }

               // The session is built from the JVM system properties; Session.getDefaultInstance
               // returns one process-wide session, shared with any other caller of that method.
               Properties props = System.getProperties();

               Session mailSession = Session.getDefaultInstance(props, null);
               MimeMessage mailContent = null;

               try
               {
                   // False only for FORMAT_BODY_ONLY; it is passed as the last argument of the MHT
                   // builder.
                   boolean includeMail = (outputFormat != MailService.FORMAT_BODY_ONLY) ? true : false;
                   mailContent = MailService.buildMHTDataHandler(mailData, mailSession , encoding, (outputFormat == MailService.FORMAT_MHT), includeMail);
                   if("true".equalsIgnoreCase(webinfra_doMHTzip))
                   {
                       File tempDir = new File(WebInfraUtils.getImageAbsoluteDir(false));

                       //Create temp file.
                       File tempFile = File.createTempFile("Report", ".mht", tempDir);
                       // The message is first written to an .mht temporary file, because the zip
                       // is made from a file and not from a stream.
                       File tempZipFile = File.createTempFile("ZipReport", ".zip", tempDir);
                       FileOutputStream fos = new FileOutputStream(tempFile);
                       BufferedOutputStream bos  = new BufferedOutputStream(fos);
                       mailContent.writeTo(bos);

                       // The buffer is flushed before the underlying stream is closed, so bytes
                       // still held by bos reach the file. The close order matters.
                       bos.flush();
                       bos.close();
                       fos.close();

                       ZipUtils.archiveFile(tempFile, tempZipFile, encoding);

                       //Now write out the binary data.
                       ServletOutputStream out = servletResponse.getOutputStream();
                       servletResponse.setContentType ("application/zip");
                       FileInputStream bis = new FileInputStream (tempZipFile);

                       byte[] buff = new byte[2048];
                       int bytesRead;

                       while(-1 != (bytesRead = bis.read(buff, 0, buff.length))) {
                           out.write(buff, 0, bytesRead);
                       }

                       out.flush();
                       bis.close();
                       tempFile.delete();
                       tempZipFile.delete();
                   }
                   else
                   {
                       mailContent.writeTo(servletResponse.getOutputStream());
                   }
               }
               catch ( Exception e )
               {
                 // Build or write failures are logged only, so the client may get a partial body,
                 // and logout still runs.
                 CAT.error("Error in servlet filter:", e);
               }
        }

        // Runs after any branch that finishes or catches its own error; an exception that leaves
        // an earlier branch skips it.
        logout(servletRequest);
    }
    /**
     * Resolves the "logout" handler through HandlersManager on first use and passes it the
     * request; a TopazSiteException is logged and not rethrown, so doFilter still returns
     * normally.
     */
    private void logout ( ServletRequest request )
    {
        try
        {
            if (logoutHandler == null)
            {
                HandlersManager handlersManager = HandlersManager.getInstance();
                logoutHandler = handlersManager.getRequestHandlerByType("logout");
            }

            //perform session logout
            logoutHandler.handleHttpRequest( ( HttpServletRequest ) request );

        }
        catch (TopazSiteException ex)
        {
            CAT.error("Error performing logout",ex);
        }

    }



    public void destroy ()
    {

    }



    /**
     * Holds a PrintWriter and a ServletOutputStream over one ByteArrayOutputStream. The field
     * initializers run before the constructor body, so baos and sos already exist when the
     * constructor wraps baos in an encoding writer. Bytes sent through the stream land at once,
     * while text sent through the writer lands only when the writer is flushed.
     */
    private static class ByteArrayPrintWriter {
        public ByteArrayPrintWriter(String encoding) throws java.io.IOException{
            pw = new PrintWriter(new OutputStreamWriter( baos , encoding ) );
        }
        private ByteArrayOutputStream baos = new ByteArrayOutputStream();
        private PrintWriter pw = null;
        private ServletOutputStream sos = new ByteArrayServletStream( baos );
        public PrintWriter getWriter(){
            return pw;
        }
        public ServletOutputStream getStream(){
            return sos;
        }
        byte [] toByteArray(){
            return baos.toByteArray();
        }

    }
    /**
     * Only the single-byte write is overridden, so array writes inherited from OutputStream reach
     * the buffer one byte at a time.
     */
    private static class ByteArrayServletStream extends ServletOutputStream {
        ByteArrayOutputStream baos;

        ByteArrayServletStream( ByteArrayOutputStream baos ){
            this.baos = baos;
        }
        public void write( int param ) throws java.io.IOException{
          baos.write( param );
        }
    }

}
