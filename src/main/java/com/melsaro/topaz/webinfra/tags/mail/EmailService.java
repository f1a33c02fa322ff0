/*
 * Sends report HTML by SMTP mail, either as a comment text with an attached HTML, MHT or zip file,
 * as an HTML body, or as a PDF built from the HTML. Each send builds its message with
 * buildMessage, writes any files it attaches into the directory given by getTempDirPath, sends
 * with Transport.send and deletes those files in a finally block. When resources are embedded, a
 * SelfContainedMailData processes the HTML and buildMailMutlipart turns it into a
 * multipart/related body, which buildMHTDataHandler wraps in a MimeMessage for the MHT attachment.
 * Resource paths come from two lazily filled static lists that all callers share.
 */
package com.melsaro.topaz.webinfra.tags.mail;

import com.melsaro.infra.utils.lang.StringUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.WebInfraUtils;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;
import com.melsaro.topaz.webinfra.tags.iconbar.PDFServlet;
import com.melsaro.util.io.ZipUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.ListResourceBundle;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.servlet.http.HttpServletRequest;

public class EmailService
{
    private static Log CAT = LogFactory.getEasyLog(EmailService.class);
    public static final String ATTACHED_REPORTS_FOLDER = "Imgs/chartTemp/offline";
    public static final String ATTACHED_FILE_NAME = "Report_";
    public static final String PDF_FILE_NAME = "PDF_";
    public static final String TEMP_FILE_PREFIX = "xpdf";
    public static final String TEMP_FILE_SUFFIX = "_tmp.html";
    /**
     * These codes are compared with the integer parsed from the mail-type string passed to
     * sendMessage.
     */
    public static final int MAIL_TYPE_ATTACHMENT = 0; //send as attachment
    public static final int MAIL_TYPE_HTML = 1;// send as HTML
    public static final int MAIL_TYPE_PDF = 2;// send as PDF
    public static final int FORMAT_NORMAL = 0;//send HTML content as is
    public static final int FORMAT_BODY_ONLY = 1;//send only parts from <body> to </body>
    public static final int FORMAT_MHTML=2;
    public static final int FORMAT_MHT=3;
    public static final String EMBEDDED_RESOURCES_KEY_NAME = "chkEmbeddedResources";
    public static final int EMBEDDED_RESOURCES_SELECTED_VALUE=1;
    public static final int EMBEDDED_RESOURCES_DEF_VALUE=0;
    /**
     * Null until the first getSearchPath call; after that the same list instance is handed to
     * every caller, so changes a caller makes to it are seen by all later calls.
     */
    private static ArrayList _searchPaths=null;
    /**
     * Null until the first getSharedPath call, then cached and shared the same way as
     * _searchPaths.
     */
    private static ArrayList _sharedPaths=null;

    /**
     * Each shorter sendMessage overload fills in one more default and delegates: no embedded
     * resources, no zipping, TO rather than BCC, and no display name for the sender.
     */
    public static boolean sendMessage(String from,String to,String subject,String mailType,String sComments,String sReportHTML,String smptServerName) throws Exception{
        return sendMessage(from, to, subject, mailType, sComments,sReportHTML,smptServerName,false);
    }
    public static void logMe(){
        CAT.info("this is the real one "+ATTACHED_REPORTS_FOLDER);
    }
    public static void logOther(String logging){
        CAT.info(logging);
    }

    public static boolean sendMessage(String from,String to,String subject,String mailType,String sComments,String sReportHTML,String smptServerName,boolean isEmbedResources) throws Exception{
        return sendMessage(from, to, subject, mailType, sComments,sReportHTML,smptServerName,isEmbedResources,false);
    }

    public static boolean sendMessage(String from,String to,String subject,String mailType,String sComments,String sReportHTML,String smptServerName,boolean isEmbedResources,boolean isZipped) throws Exception{
        return sendMessage(from, to, subject, mailType, sComments,sReportHTML,smptServerName,isEmbedResources,isZipped,false,null);
    }

    /**
     * sMailType must parse as an integer or Integer.parseInt throws NumberFormatException before
     * any mail work starts. Only MAIL_TYPE_ATTACHMENT and MAIL_TYPE_HTML set message content here;
     * any other value reaches Transport.send without content set by this method.
     */
    public static boolean sendMessage(String from,String to,String subject,String sMailType,String sComments,String sReportHTML,String smptServerName,boolean isEmbedResources,boolean isZipped,boolean sendBCC,String fromName) throws Exception{
        Properties props = System.getProperties();
        String sMsg = "";
        String encoding = WebSiteConfiguration.getInstance().getEncodingLanguage();
        File tempFile =null;
        File tempZipFile=null;

        //Get the current time
        Date nowDate = new Date();

        int mailType = Integer.parseInt(sMailType);
        //Get a Session object.
        //Get session with default properties.
        Session session = Session.getDefaultInstance(props, null);
        SelfContainedMailData mailData=null;
        if (smptServerName != null) {
            // The host is written into the JVM-wide System properties, so it stays set for later
            // sends in the same process.
            props.put("mail.smtp.host", smptServerName);
        }
        else {
            throw new Exception("Failed to send email:SMTP server name is null");
        }

        //Create a new Message.
        Message msg = buildMessage(session,from,to,subject,nowDate,sendBCC,fromName);
        // All names for this send share one millisecond timestamp; a getTime of 1000 gives
        // "Report_1000", so the HTML temp file is "Report_1000.html" and a zip is
        // "Report_1000.zip".
        String fileBaseName = ATTACHED_FILE_NAME+nowDate.getTime();
        String fileHtmlName = fileBaseName+".html";

        try{
            //Prefix the report with a meta tag declaring its charset.
            StringBuffer finalHTML = new StringBuffer();
            // The charset meta tag goes only into finalHTML, which feeds the embedded-resource
            // processing and the plain HTML attachment; the non-embedded HTML body path sends
            // sReportHTML without it.
            finalHTML.append("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset="+encoding+"\">");
            finalHTML.append(sReportHTML);

            // mailData is filled only here, and both later branches that read it (MHT attachment
            // and embedded HTML body) are guarded by the same isEmbedResources flag.
            if (isEmbedResources){
                mailData = new SelfContainedMailDataImpl();                
                mailData.setResourceSearchPath(EmailService.getSearchPath());
                mailData.setResourceSharedPath(EmailService.getSharedPath());
                mailData.processHTML(finalHTML.toString());
            }
            if (mailType==MAIL_TYPE_ATTACHMENT){
                //First Create the comments message part.
                MimeBodyPart messageBodyPart = new MimeBodyPart();
                //Get the comments.
                sMsg = sComments+"";

                // The comments become the first, plain-text part; appending "" turns a null
                // comment into the text "null" instead of failing.
                messageBodyPart.setText(sMsg,encoding);

                //Create the attached file part.
                MimeBodyPart messageAttachmentPart = new MimeBodyPart();
                DataHandler dataHandler = null;
                // Create the file.
                String virtualFileName =ATTACHED_FILE_NAME + nowDate.getTime();
                if (isEmbedResources){
                    // The three-argument overload keeps the subject header and encodes the inner
                    // objects, so the MHT contains the processed HTML plus one part per CID.
                    MimeMessage mhtAsMsg = buildMHTDataHandler(mailData, session,encoding);
                    ByteArrayOutputStream mhtFileBuffer = new ByteArrayOutputStream();
                    mhtAsMsg.writeTo(mhtFileBuffer);
                    mhtFileBuffer.flush();
                    if (isZipped){
                        // Zipping needs a real file, so the serialized MHT is first written as
                        // Report_<time>.mht; that file is kept in tempFile and removed in the
                        // finally block together with the zip.
                        tempFile = writeTempAttachemntFile(fileBaseName+".mht", mhtFileBuffer.toString(), encoding);
                        tempZipFile =  new File(getTempDirPath()+File.separator+fileBaseName+".zip");
                        ZipUtils.archiveFile(tempFile,tempZipFile,encoding);
                        messageAttachmentPart.setDataHandler(new DataHandler(new FileDataSource(tempZipFile)));
                        virtualFileName+=".zip";

                    }
                    else{
                        // Without zipping, the MHT text is attached straight from memory with a
                        // text/plain type, so no temp file is created in this case.
                        messageAttachmentPart.setContent(mhtFileBuffer.toString(),"text/plain; charset="+encoding);
                        virtualFileName+=".mht";
                    }
                    messageAttachmentPart.setDisposition(Part.ATTACHMENT);
                }
                else {
                    // The plain HTML attachment is read from disk by FileDataSource, so the file
                    // must exist until Transport.send has finished; the finally block deletes it
                    // only afterwards.
                    tempFile = writeTempAttachemntFile(fileHtmlName, finalHTML.toString(), encoding);
                    dataHandler = new DataHandler(new FileDataSource(tempFile));
                    messageAttachmentPart.setDataHandler(dataHandler);
                    virtualFileName+=".html";
                }
                // The name the recipient sees is the timestamped base plus whichever extension the
                // branch above appended.
                messageAttachmentPart.setFileName(virtualFileName);

                // Create the Multipart.  Add BodyParts to it.
                Multipart multiPart = new MimeMultipart();
                // Part order matters to mail readers: comment text first, attachment second.
                multiPart.addBodyPart(messageBodyPart);
                multiPart.addBodyPart(messageAttachmentPart);
                msg.setContent(multiPart);
            }

            //If this is a html part
            if (mailType==MAIL_TYPE_HTML) {
                if (isEmbedResources){
                    // Passing true sends the processed HTML with its resources as related parts,
                    // so the mail shows them without fetching anything.
                    MimeMultipart mailContent = buildMailMutlipart(mailData, encoding,true);
                    msg.setContent(mailContent);
                }
                else{
                   //replace the css resources with others
                    sReportHTML= ReplaceCssResourcesForHtmlMail.replaceCssResourcesForHtmlMail(sReportHTML);
                    // The charset is declared only in the Content-Type here, since this path sends
                    // sReportHTML after the CSS replacement and not finalHTML.
                    msg.setContent(sReportHTML, "text/html;charset="+encoding);
                }


            }
            //sending the email to the SMTP server
            Transport.send(msg);
        }
        finally {
            // Cleanup errors are caught inside finally so they are only logged and cannot replace
            // an exception thrown by the send itself.
            try
            {
                if (tempFile!=null && tempFile.exists() && (!tempFile.delete())){
                    CAT.error("Falied to remove the attached file, file name is "+tempFile.getName());
                }
                if (tempZipFile!=null && tempZipFile.exists() && (!tempZipFile.delete())){
                    CAT.error("Falied to remove the attached zip file, file name is "+tempZipFile.getName());
                }
            }
            catch (Exception e)
            {
               CAT.error("Falied to remove the attached file, file name is "+fileHtmlName,e);
            }
        }

        return true;
    }

    /**
     * Adjusts the HTML through EmailReportTag.replaceContentForLB and takes the static base from
     * PDFServlet for this request, then hands both to the main PDF overload.
     */
    public static boolean sendPDFMessage(String from, String to, String subject, String sComments, String sReportHTML, String smptServerName, javax.servlet.http.HttpServletRequest request, boolean isZipped) throws Exception {
        sReportHTML = EmailReportTag.replaceContentForLB(request, sReportHTML);
        String staticBase = PDFServlet.getPDFLocalTopazBaseForCorda(request);
    	return sendPDFMessage(from, to, subject, sComments, sReportHTML, smptServerName, staticBase, isZipped);
    }

    /**
     * Steps run in a fixed order: write Report_<time>.html, convert it to PDF bytes, write
     * Report_<time>.pdf, optionally zip that, attach, send, and finally delete all three files.
     * sComments becomes the text part as in sendMessage.
     */
    public static boolean sendPDFMessage(String from,String to,String subject,String sComments,String sReportHTML,String smptServerName, String staticBase, boolean isZipped) throws Exception{
        Properties props = System.getProperties();
        String encoding = WebSiteConfiguration.getInstance().getEncodingLanguage();
        File tempFile =null;
        File tempPdfFile = null;
        File tempZipFile = null;

        //Get the current time
        Date nowDate = new Date();


        //Get a Session object.
        //Get session with default properties.
        Session session = Session.getDefaultInstance(props, null);
        
        if (smptServerName != null) {
            props.put("mail.smtp.host", smptServerName);
        }
        else {
            throw new Exception("Failed to send email:SMTP server name is null");
        }

        //Create a new Message.
        Message msg = buildMessage(session,from,to,subject,nowDate,false,null);
        String fileName = ATTACHED_FILE_NAME+nowDate.getTime();
        
        try{
            //Prefix the report with a meta tag declaring its charset.
            StringBuffer finalHTML = new StringBuffer();
            finalHTML.append("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset="+encoding+"\">");
            finalHTML.append(sReportHTML);

            tempFile = writeTempAttachemntFile(fileName + ".html", finalHTML.toString(), encoding);
            tempPdfFile =  new File(getTempDirPath()+File.separator+(fileName + ".pdf"));
            FileOutputStream fout = new FileOutputStream(tempPdfFile);
            // The converter is given the absolute path of the HTML temp file, so that file must be
            // fully written and closed first, which writeTempAttachemntFile does before returning.
            byte[] ba = PDFServlet.getPDFBytes(tempFile.getAbsolutePath());
            // A null PDF result is logged and the send is aborted, so no empty PDF is mailed.
            if (ba == null) {
                CAT.error("Failed to generate emailed PDF. Got empty stream from Corda. html file:" + tempFile);
                fout.close();
                // The exception goes through the finally block, which deletes both the HTML file
                // and the empty PDF file already created.
                throw new Exception("Failed to send email:PDF generation returned no data");
            } else {
                fout.write(ba,0,ba.length);
                fout.flush();
            }
            fout.close();
            

            //First Create the comments message part.
            MimeBodyPart messageBodyPart = new MimeBodyPart();
            //Get the comments.
            String sMsg = sComments+"";
            messageBodyPart.setText(sMsg,encoding);

            //Create the attached file part.
            MimeBodyPart messageAttachmentPart = new MimeBodyPart();
            // The attachment is always marked as an attachment, and its file name matches the file
            // actually attached, .zip or .pdf.
            messageAttachmentPart.setDisposition(Part.ATTACHMENT);
            DataHandler dataHandler;
            // Create the file.

            if (isZipped){
                messageAttachmentPart.setFileName(fileName+".zip");
                tempZipFile =  new File(getTempDirPath()+File.separator+fileName+".zip");
                // Only the PDF goes into the archive; the HTML temp file is never attached.
                ZipUtils.archiveFile(tempPdfFile,tempZipFile,encoding);
                dataHandler = new DataHandler(new FileDataSource(tempZipFile));
            }
            else{
                messageAttachmentPart.setFileName(fileName + ".pdf");
                dataHandler = new DataHandler(new FileDataSource(tempPdfFile));
            }

            messageAttachmentPart.setDataHandler(dataHandler);

            // Create the Multipart.  Add BodyParts to it.
            Multipart multiPart = new MimeMultipart();
            multiPart.addBodyPart(messageBodyPart);
            multiPart.addBodyPart(messageAttachmentPart);
            msg.setContent(multiPart);

            //sending the email to the SMTP server
            Transport.send(msg);
        }
        finally {
            try
            {
                if (tempFile!=null && tempFile.exists() && (!tempFile.delete())){
                    CAT.error("Falied to remove the attached file, file name is "+tempFile.getName());
                }
                if (tempPdfFile!=null && tempPdfFile.exists() && (!tempPdfFile.delete())){
                    CAT.error("Falied to remove the attached file, file name is "+tempPdfFile.getName());
                }
                
                if (tempZipFile!=null && tempZipFile.exists() && (!tempZipFile.delete())){
                    CAT.error("Falied to remove the attached zip file, file name is "+tempZipFile.getName());
                }
            }
            catch (Exception e)
            {
               CAT.error("Falied to remove the attached file, file name is "+fileName,e);
            }
        }

        return true;
    }

    /**
     * Builds the headers shared by both send paths. A non-empty fromName gives a "name <address>"
     * sender; this constructor can throw UnsupportedEncodingException and the one-argument form
     * throws AddressException on a malformed address.
     */
    private static Message buildMessage(Session session,String from,String to,String subject,Date nowDate,boolean sendBCC,String fromName) throws Exception {
        Message msg = new utfMimeMessage(session);
        //Set the From address.

        InternetAddress fromAddress = null;
        if( fromName != null && fromName.length() > 0 ) {
            fromAddress = new InternetAddress(from,fromName);
        } else {
            fromAddress = new InternetAddress(from);
        }
        if (fromAddress==null) {
            throw new Exception("Failed to send email:fromAddress can't be null");
        }
        msg.setFrom(fromAddress);

        //Get the To array and delimited by ';'.
        String[] recipientsArr = StringUtils.split(to, ";");
        if (recipientsArr!=null && recipientsArr.length != 0) {

            InternetAddress[] recipients = buildAddress(recipientsArr);
            if (sendBCC) {
                msg.setRecipients(Message.RecipientType.BCC, recipients);
            }
            else {
                msg.setRecipients(Message.RecipientType.TO, recipients);
            }

        }
        else {
            // A to value that yields no entries at all stops the send here, before any temp file
            // is written.
            throw new Exception("Failed to retrieve a valid recipients list");
        }

        //Set the email subject.
        if (subject == null) {
            // A null subject is stored as an empty one.
            subject="";
        }
        msg.setSubject(subject);

        //Set the mailer.
        String mailer = "Topaz";
        msg.setHeader("X-Mailer",mailer);

        msg.setSentDate(nowDate);
        return msg;

    }

    /**
     * Entries that are null, empty or a bare ";" are skipped, so the array can be shorter than the
     * input and is empty when every entry is skipped. Any other entry that is not a valid address
     * throws AddressException.
     */
    private static InternetAddress[] buildAddress(String[] addresses) throws AddressException{
        ArrayList list  = new ArrayList();
        for (int i=0;i<addresses.length;i++) {
            if (addresses[i]!=null && !addresses[i].equals("") && !addresses[i].equals(";")) {
                list.add(new InternetAddress(addresses[i]));
            }
        }
        InternetAddress[] inet_arr = new InternetAddress[list.size()];
        list.toArray(inet_arr);
        return inet_arr;
    }

    /**
     * The first part is always the HTML: the processed HTML when encodeInnerObjects is true,
     * otherwise the original HTML with no further parts. With true, each CID gets its own part; a
     * CID "img1" gets Content-ID "img1" and Content-Location "cid:img1", with data from
     * getComponentDataHandler.
     */
    public static MimeMultipart buildMailMutlipart(SelfContainedMailData mailData, String encodingCharset,boolean encodeInnerObjects) throws  MessagingException
    {
        MimeMultipart mailContent = new MimeMultipart("related");
        MimeBodyPart htmlPart = new MimeBodyPart();
        MimeBodyPart part;

        if (encodeInnerObjects){
            htmlPart.setContent(mailData.getProcessedHTML(),"text/html;charset="+encodingCharset);
        }
        else {
            htmlPart.setContent(mailData.getHTML(),"text/html;charset="+encodingCharset);
        }
        mailContent.addBodyPart(htmlPart);

        if (encodeInnerObjects){
            String[] cids = mailData.getCIDNames();
            String cid;
            DataHandler data;


            for (int i=0;i<cids.length;i++){
                cid = cids[i];
                data = mailData.getComponentDataHandler(cid);
                part = new MimeBodyPart();
                part.setHeader("content-ID", cid);
                part.setHeader("content-Location", "cid:"+cid);
                part.setDataHandler(data);
                mailContent.addBodyPart(part);
            }
        }
        return mailContent;
    }

    /**
     * With includeHeader true the message carries a fixed subject and keeps its normal headers.
     * Otherwise saveChanges fills the headers first, so a later writeTo does not rebuild them, and
     * then Message-ID, Mime-Version and Content-Type are stripped.
     */
    public static MimeMessage buildMHTDataHandler(SelfContainedMailData mailData, Session session,String charsetEncoding,boolean includeHeader,boolean encodeInnerObjects) throws MessagingException{
        MimeMessage dummyMessage = new utfMimeMessage(session);
        Multipart multiPartContent = buildMailMutlipart(mailData,charsetEncoding,encodeInnerObjects);
        dummyMessage.setContent(multiPartContent);
        if (includeHeader){
            dummyMessage.setSubject("<Topaz saved report>");
        }
        else {
            dummyMessage.saveChanges();
            dummyMessage.removeHeader("Message-ID");
            dummyMessage.removeHeader("Mime-Version");
            dummyMessage.removeHeader("Content-Type");
        }
        return dummyMessage;
    }

    public static MimeMessage buildMHTDataHandler(SelfContainedMailData mailData, Session session,String charsetEncoding) throws MessagingException{
        return buildMHTDataHandler(mailData,session,charsetEncoding,true,true);
    }    
    
    /**
     * Loads the "objectsdirectories" bundle once and keeps every value as a search path, in the
     * order its keys enumerate; getBundle throws MissingResourceException when the bundle cannot
     * be found.
     */
    public static ArrayList getSearchPath()
    {
        if (_searchPaths==null)
        {
            _searchPaths = new ArrayList();

            ResourceBundle bundle = ListResourceBundle.getBundle("objectsdirectories");
            Object key;
            for (Enumeration e = bundle.getKeys();e.hasMoreElements();){
                key = e.nextElement();
                _searchPaths.add(bundle.getString((String)key));
            }
        }
        return _searchPaths;
    }

    /**
     * Holds two directories, the image directory for false and for true; the second is the same
     * directory that getTempDirPath returns.
     */
    public static ArrayList getSharedPath()
    {
        if (_sharedPaths==null)
        {
            _sharedPaths = new ArrayList();
            _sharedPaths.add(WebInfraUtils.getImageAbsoluteDir(false));
            _sharedPaths.add(WebInfraUtils.getImageAbsoluteDir(true));
        }
        return _sharedPaths;
    }
    
    /**
     * Writes the content in the given encoding, so the charset named in the HTML meta tag matches
     * the bytes on disk; an unknown encoding throws UnsupportedEncodingException. An existing file
     * with the same name is overwritten, and the writer is closed even when writing fails.
     */
    public static File writeTempAttachemntFile(String fileName, String sFileContent,String encoding) throws IOException
    {
        File file = new File((getTempDirPath() + File.separator + fileName));
        OutputStreamWriter fileWriter = null;
        try
        {
            fileWriter = new OutputStreamWriter(new FileOutputStream(file), encoding);
            fileWriter.write(sFileContent);
            fileWriter.flush();
        }
        finally
        {
            if (fileWriter != null)
            {
                fileWriter.close();
            }
        }
        return file;
    }
    
    /**
     * Every temp and attachment file of this class is created in this directory.
     */
    public static String getTempDirPath()
    {
        String sitePath  = WebInfraUtils.getImageAbsoluteDir(true);
        return sitePath;
    }

    /**
     * The folder is appended directly to the static base, so the base has to end with a "/": a
     * base "/static/" and file "a.pdf" give "/static/Imgs/chartTemp/offline/a.pdf".
     */
    public static String genTempUrl(HttpServletRequest request, String fileName) {
		String staticBase = WebSiteConfiguration.getInstance().getTopazStaticBase(request);
		String tempUrl = staticBase + ATTACHED_REPORTS_FOLDER + "/" + fileName;
		return tempUrl;
	}

     /**
      * Unlike the attachment writers, this method creates a uniquely named file such as
      * xpdf<random>_tmp.html through createTempFile. It returns only the file name, not the path,
      * and null when any IOException occurs. FileWriter writes with the platform default charset.
      */
     public static String writeToTempDir(String data) {
        File outFile = null;
        FileWriter w = null;
        try {
        	outFile = File.createTempFile(TEMP_FILE_PREFIX, TEMP_FILE_SUFFIX, new File(getTempDirPath()));
            if ( CAT.isDebugEnabled() ) {
                CAT.debug("Writing data to file:" + outFile);
            }
            w = new FileWriter(outFile);
            w.write(data);
        } catch (IOException e) {
            CAT.error("Error writing temp data file: " + outFile, e);
            return null;
        } finally {
            if (w != null) {
                try {
                    w.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
        return outFile.getName();
    }
}
