package com.melsaro.topaz.webinfra.tags.iconbar;

import com.corda.pcis.CordaServer;
import com.melsaro.dashboard.html2pdf.IcebrowserHtml2PDFConvertor;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;
import com.melsaro.topaz.webinfra.tags.mail.EmailReportTag;
import com.melsaro.topaz.webinfra.tags.mail.EmailService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * PDFServlet converts an HTML file stored on disk into a PDF file.<br>
 * A UTF-8 meta tag is first inserted into the stored HTML, the HTML is then
 * converted to PDF and written to a temp file.<br>
 * The servlet does not send the PDF itself; instead it answers with an HTML page
 * that refreshes the browser to the temp PDF file under the given web folder.
 */
public class PDFServlet extends HttpServlet {

  //the name of the param to to PDFServlet
  public static final String PDF_URL = "PDF_URL";
  public static final String PDF_WEB_FOLDER = "webInfraWebFolder";
  public static final int BUFFER_SIZE = 1024;
  public static final String PDF_FILE_EXTENTION = ".pdf";

  private static Log CAT = LogFactory.getEasyLog(PDFServlet.class);

  /**
   * Resolved once when the class loads, so changes to the home directory later take no effect.
   */
  protected static final String serverRoot = TopazConfiguration.getTopazHome()
                                             +File.separator+"corda";

  private static final String highWireKey="CORDA_LICENSE_KEY_PLACEHOLDER";
  private static final String lineSeparator = System.getProperty("line.separator");

  //for change to "utf" capable pdf!
  private static final String metaData = "<META HTTP-EQUIV=\"CONTENT-TYPE\" CONTENT="+
                                         "\"text/html; charset=UTF-8\">";
  private static final String headElement = "<HEAD>";
  private static final int elementSize = headElement.length();

  protected static transient CordaServer cordaServer = null;

  /** server init, which is synchronized*/
  protected synchronized static void initialize() {
    // getCordaServer checks without the lock, so this second check under the lock keeps concurrent
    // first calls from each creating a server.
    if (cordaServer == null) {
      try {
        cordaServer = new CordaServer();
        char[]passFarce = null;
        if (CAT.isDebugEnabled()) CAT.debug("Starting Corda server at " + serverRoot);
        /** this will init the server*/
        cordaServer.initialize( "chart_root", serverRoot, 0, passFarce,
                                true, highWireKey, false );
      }
      catch (Exception e) {
        // A failed start is only logged. Callers get whatever cordaServer holds afterwards.
        CAT.error("Error starting CORDA server (PDF Engine)", e);
      }
    }
  }

  public static CordaServer getCordaServer() {
    if (cordaServer == null) {
      initialize();
    }

    return (cordaServer);
  }


  /**
    * add a UTF-8 meta tag to the file to make it unicode capable
    * before it is converted to PDF
    * @param htmlFileName file that should be converted to pdf
    */
  private void addUTFmetaTag(String htmlFileName) {
    //build the file full path
    htmlFileName = EmailReportTag.WEBINFRA_NAME_PDF_FILE_DIR + File.separator+htmlFileName;

    /** The current file */
    StringBuffer htmlDoc = null;

    //read html from local file
    htmlDoc = getFileAsString(htmlFileName);

    // Null means the read failed. The file is then left as it was.
    if ( null != htmlDoc ) {
      //This will perform the meta-tag injection
      int index = -1;
      //look for <HEAD>, then for <head>
      index = htmlDoc.indexOf(headElement);

      // Only the exact forms "<HEAD>" and "<head>" match. "<Head>" or "<head lang=..>" is not
      // found and no meta tag is added.
      if(index == -1) {
          index = htmlDoc.indexOf(headElement.toLowerCase());
      }

      if ( -1 != index ) {
        // The tag goes right after "<HEAD>": for "<html><HEAD>", index 6 plus 6 inserts at 12.
        // Every call adds another copy, since the file is rewritten in place.
        htmlDoc.insert(index+elementSize, metaData);
        //insert the fix html back to file
        saveHTML2File(htmlDoc, htmlFileName);
      }
    }
  }


 /**
  * Converts the stored HTML file to a temp PDF file and returns a page
  * that refreshes the browser to that PDF file
  * @param request the servlet request
  * @param response the servlet response
  * @throws ServletException, IOException
  */
  public void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {

    request.getSession(false);

    //get the name of the pdf file from client
    String fileName = request.getParameter("webinfra_htmlPDFFileName") ;
    // Decodes a second time after the container has already decoded it, so "+" becomes a space. A
    // missing parameter makes decode throw a NullPointerException.
    fileName = URLDecoder.decode(fileName, "UTF-8");

    //whats the root of the currentwebApp ?
    String PDFWebDirectory = request.getParameter(PDF_WEB_FOLDER) ;
    PDFWebDirectory = URLDecoder.decode(PDFWebDirectory, "UTF-8");

    // Set the content type of the redirecting page
    response.setContentType("text/html");

    /**The inner fileName in local disk */
    String absolutePath = EmailReportTag.WEBINFRA_NAME_PDF_FILE_DIR + File.separator+ fileName;

    // Canonical paths resolve ".." and links before comparing. On rejection the response stays an
    // empty text/html page.
    if ( !isInsideFolder(EmailReportTag.WEBINFRA_NAME_PDF_FILE_DIR + File.separator, absolutePath) ) {
      CAT.error("The requested html file is not located in the PDF files directory: " + fileName);
      return;
    }

    //add the uft tag to the html file param is fileName
    this.addUTFmetaTag(fileName);

    //the relative path of the offline chart images
    String localTopazBase = getPDFLocalTopazBaseForCorda(request);

    // This path is used only in the log lines below.
    String htmlFileName = localTopazBase + "Imgs/chartTemp/offline/"+fileName;

    if ( CAT.isInfoEnabled() ) {
      CAT.info("the doc to load: " +htmlFileName);
      CAT.info("The URL to the doc is: " + PDFWebDirectory + File.separator + fileName);
      CAT.debug("the base: "+ WebSiteConfiguration.getInstance().getTopazStaticBase(request));
    }

    CAT.debug("document loaded");

    // getSession() creates a session if none exists. For session "ABC" at millis 12345, the name
    // is "PDF_ABC12345".
    String filePath = getTempPDFFilePath("PDF_" + request.getSession().getId()+System.currentTimeMillis());

    /**The file to be write the PDF bytes to*/
    File tempPDFFile = new File(filePath);
    if (CAT.isInfoEnabled()) {
      CAT.info( "redirect from the client to file: "+tempPDFFile );
    }
    // The file is created before conversion, so a failed conversion leaves an empty PDF in the
    // temp directory.
    FileOutputStream fos = new FileOutputStream( tempPDFFile );
    if (CAT.isDebugEnabled()) {
      CAT.debug("saving to temp PDF file: "+tempPDFFile.getCanonicalFile());
    }

    byte[] ba = getPDFBytes(absolutePath);
    CAT.debug("byte ba[] = corda.getBytes();" );

    try {
      if ( ba != null ) {
        fos.write(ba);
      }
      fos.flush();
      fos.close();
    } catch (IOException ioe) {
      CAT.error("could not write to file", ioe);
      // Rethrown, so the container answers the request with an error.
      throw ioe;
    }

    // if we got the byte stream
    if ( ba == null )
    {
      // No body is written, so the browser gets an empty page.
      CAT.error("Failed to generate PDF. Got empty stream from Corda.");
    }
    else
    {
      CAT.debug("PDF file created" );

      /** the stream redirect the browser to the temp PDF file */
      ServletOutputStream out = response.getOutputStream();

      String refreshStr = "<html><head><META http-equiv=\"Refresh\" content=\"0; URL="+
                escapeHtmlAttribute(PDFWebDirectory) + File.separator +
                tempPDFFile.getName() + "\"></head><body/></html>";
      CAT.debug(refreshStr);

      // Encoded with the platform default charset.
      byte[] refresh = refreshStr.getBytes();
      out.write(refresh);
      out.flush();
    }
  }

  /**
  * builds the path of a temp PDF file in the temp directory
  * by adding the ".pdf" extention to the given name
  * @return String
  */

  public static String getTempPDFFilePath(String fileName){
    // For "PDF_x" this yields <tempDir>/PDF_x.pdf.
    StringBuffer sb = new StringBuffer(EmailService.getTempDirPath());
    // add to the temp dir the name of the file and its extentione
    sb.append(File.separator).append(fileName).append(PDF_FILE_EXTENTION);
    return sb.toString();
  }


   /**
    * @param request The servlet request
    * @return the base used for the resources of the converted document
    */
   public static String getPDFLocalTopazBaseForCorda(HttpServletRequest request) {
     String localTopazBase = WebSiteConfiguration.getPlatform("direct.centers.server.url",false);
     if ( null == localTopazBase || localTopazBase.length() == 0 ) {
      localTopazBase = WebSiteConfiguration.getInstance().getTopazStaticBase(request);
     }
     else {
       // No separator is added here, so the configured URL must end with "/" itself.
       localTopazBase = localTopazBase + WebSiteConfiguration.TOPAZ_CONTEXT_NAME +"/";
     }

     CAT.debug("the local base for CORDA feeding path is: "+ localTopazBase);

     return localTopazBase;
   }

  public static String getUrl(HttpServletRequest request) {
    String webInfraBase = WebSiteConfiguration.getInstance().getBase(request, "/",
                                  WebSiteConfiguration.getInstance().getWebinfraContext());
    return  new StringBuffer().append(webInfraBase).append("PDFServlet").toString();
  }


  /**
   * get a full path to html file as srting file
   * @param fileName
   * @return the file as StringBuffer or null on error
   */
  private StringBuffer getFileAsString(String fileName){

   /** The current file */
    StringBuffer htmlDoc = null;

    FileInputStream fis = null;
    InputStreamReader isr = null;
    BufferedReader br = null;

    try
    {
      String line = null;

      // read original file into a buffer
      fis = new FileInputStream( fileName );
      isr = new InputStreamReader(fis, "UTF-8");
      br = new BufferedReader( isr );
      htmlDoc = new StringBuffer();

      while ( (line = br.readLine()) != null )
      {
        // Every line, including the last, ends with the platform separator, whatever the file's
        // original line endings were.
        htmlDoc.append(line).append(lineSeparator);
      }
    } catch (Exception e){
      CAT.error(new StringBuffer().append("Error while reading from ").append(fileName).
        append(" in order to insert meta-tag for CORDA server (PDF Engine)").toString(),e);
      return null;
    }
    finally{
      try {
        // Closing the outermost reader also closes the streams it wraps. Only when it was never
        // created are the inner ones closed.
        if ( null != br )
        {
          br.close();
        }
        else if ( null != isr )
        {
          isr.close();
        }
        else if ( null != fis )
        {
          fis.close();
        }
      } catch (IOException ioe) {
        CAT.error(new StringBuffer().append("Error while closing file ").append(fileName).
                               append(" after read, in order to insert meta-tag for CORDA server (PDF Engine)" ).toString(),ioe);
        // A close failure discards content that was already read.
        return null;
      }
    }
    return htmlDoc;
  }


  /**
   *rewrite html files with UTF as default
   *@param htmlDoc - content
   *@param htmlFileName - name of the file to create
   */
  private void saveHTML2File(StringBuffer htmlDoc,String htmlFileName){

    FileOutputStream fos = null;
    OutputStreamWriter osw = null;
    BufferedWriter bw = null;
    try
    {
      // write back the fixed html
      fos = new FileOutputStream( htmlFileName );
      osw = new OutputStreamWriter(fos,"UTF-8");
      bw = new BufferedWriter( osw );
      bw.write( htmlDoc.toString() );

    } catch (Exception e) {
      CAT.error(new StringBuffer().append("Error while writing to ").append(htmlFileName).
          append(" in order to insert meta-tag for CORDA server (PDF Engine)").toString(),e);
    }
    finally {
      try{
        if ( null != bw )
        {
          bw.close();
        }
        else if ( null != osw )
        {
          osw.close();
        }
        else if ( null != fos )
        {
          fos.close();
        }
      } catch (IOException ioe) {
        CAT.error(new StringBuffer().append("Error while closing file ").append(htmlFileName).
                                             append(" after rewrite, in order to insert meta-tag for CORDA server (PDF Engine)").toString(),ioe);
      }
    }
  }


   public static byte[] getPDFBytes(String absolutePathFileName){
    IcebrowserHtml2PDFConvertor convertor = new  IcebrowserHtml2PDFConvertor();
    String url = new StringBuffer().append("file://").append(absolutePathFileName).toString();
    return convertor.convert(url);
}

  /** checks that the given file path lies below the given folder */
  private static boolean isInsideFolder(String folderPath, String filePath) throws IOException {
    // Starts from the file's parent, so the folder itself never counts; the file must lie strictly
    // below it. For "dir/../x.html" the parent resolves outside dir, so the result is false.
    File folder = new File(folderPath).getCanonicalFile();
    File parent = new File(filePath).getCanonicalFile().getParentFile();
    while (parent != null) {
      if (parent.equals(folder)) {
        return true;
      }
      parent = parent.getParentFile();
    }
    return false;
  }

  /** escapes a value for use inside a double-quoted HTML attribute */
  private static String escapeHtmlAttribute(String value) {
    // Handles one character at a time, so an existing "&amp;" becomes "&amp;amp;". Suited only to
    // double-quoted attributes.
    StringBuffer sb = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

}
