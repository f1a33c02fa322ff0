package com.melsaro.topaz.site.ReportBuildingBlock;

import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.util.XPathProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Report building block for the online page component breakdown: when online it runs the mdrv
 * program, converts its pcbd.xml into a FlatView table and saves that table so later printer
 * friendly, email and excel requests can reuse it.
 */
public class PcbdRBB extends TopazSiteSimpleReportBuildingBlock  {
    /**
     * The temp xml directory path is built with the platform separator, while the mdrv program
     * path uses "/".
     */
    private static final String SEPARATOR = System.getProperty("file.separator");
    private static final String sPcbdTempXmlDir = "monitors" + SEPARATOR + "ComponentBreak" + SEPARATOR + "XmlTemp" ;
    
	/**
	 * perform the work of generating this building block
	 * @param flags data retrieval flags
	 * @param session session proxy object
	 * @param mp management proxy object
	 * @param reportId report definition id
	 * @param repDefEl report definition element
	 * @param repDef report definition string
	 * @param chartDef chart definition string
	 */
	public void execute( int flags, TSSessionProxy session, ManagementProxy mp, String reportId, Element repDefEl, String repDef, String chartDef )
					throws TopazSiteReportBuildingBlockException 
    {
        // Offline requests use the parent's generation; only online requests run the external PCBD
        // process.
        HttpServletRequest req = session.getRequest();
		boolean bOnline = TopazSiteUtilLib.isOnline( req );
        if (!bOnline)
        {
            super.execute( flags, session, mp, reportId, repDefEl, repDef, chartDef );
        }
        else
        {
            boolean bPrinterFriendlyMode = TopazSiteUtilLib.isPrinterFriendly( req ); 
            boolean bEmailMode = TopazSiteUtilLib.isEmailMode( req );
            
            boolean bExcelMode = false;
            String sExcelMode = req.getParameter( "excelMode" );
            if (sExcelMode != null && "true".equalsIgnoreCase( sExcelMode ))
            {
                bExcelMode = true;
            }
            
            // Printer friendly, email and excel requests never rerun the process; they reload the
            // file saved by the earlier online request, found through the pcbdXmlFileKey
            // parameter.
            if (bPrinterFriendlyMode || bEmailMode || bExcelMode)
            {
                //get the temp saved file
                getSavedPcbdXmlFile( req );
                return;
            }
            
            // The result must be saved before data is set so the saved file matches what is sent
            // to the client.
            dataDOM = getOnlinePcbdDoc(req);
			//save temp PCBD xml file
			saveOnlinePcbdXmlFile( req, dataDOM );
            //produce the xml that will be attached to the response after the end of this process
            data = XMLUtil.getXMLString(dataDOM.getDocumentElement());
        }
    }


    /**
     * creates the document that stands behind this data
     * 
     * @return a Document that represents the data
     */
    private Document getOnlinePcbdDoc(HttpServletRequest req)
    {
        String userName = req.getParameter( "UserName" );
        String userPwd = req.getParameter( "UserPwd" );
        String url = req.getParameter( "URL" );
        // binPath is built from TopazRoot with a separator, but the profile path below appends
        // "monitors" straight after TopazRoot with none, so it only resolves if TopazRoot ends
        // with a separator.
        String topazRoot = (String) TopazSite.getTopazSiteObject( "TopazRoot" );
        String binPath = topazRoot + SEPARATOR + "bin";
        StringBuffer pcbdPath = new StringBuffer();
        String topazSiteRoot = (String) TopazSite.getTopazSiteObject( "TopazRoot" );
        pcbdPath.append( topazSiteRoot ).append( "monitors" ).append( SEPARATOR ).append( "ComponentBreak" ).append( SEPARATOR )
                .append( "breakdown" );

        //use a temporary directory for the pcbd output
        String pcbdTempOutPath = pcbdPath + Long.toString( System.currentTimeMillis() );
        //append unique name of temp folder to be used for each web request that will access this area
        String sTempDirUniquePostfix = StringUtils.concatLongs(getKeys(), "_");
        pcbdTempOutPath = new StringBuffer().append(pcbdTempOutPath).append(sTempDirUniquePostfix).toString();
        String pcbdFilePathName = pcbdTempOutPath + SEPARATOR + "pcbd.xml";
        // The finally block always removes the temp directory, even when the process fails or its
        // output cannot be parsed, so pcbd.xml must be fully read into a Document before
        // returning.
        try
        {
            CAT.debug( "Writing to temp pcbd directory." );
            if (!produceOnlinePcbdFile(userName, userPwd, url, pcbdPath.toString(), pcbdTempOutPath, pcbdFilePathName, binPath)) return getEmptyDoc();
            Document pcbdDoc = getPcbdDocInDataEngineFormat(pcbdFilePathName);
            if (CAT.isDebugEnabled())
            {
                CAT.debug( XMLUtil.getXMLString( pcbdDoc.getDocumentElement() ) );
            }
            return pcbdDoc;
        } finally
        {
            CAT.debug( "Removing temp pcbd directory." );
            removeTempDirectory( pcbdTempOutPath );
        }
    }
    
    /**
     * runs the online PCBD process into the temp output directory
     * @return true if the process ran, false on failure
     */
    private boolean produceOnlinePcbdFile(String userName, String userPwd, String url, String pcbdPath,
            String pcbdTempOutPath, String pcbdFilePathName, String binPath)
    {
        //construct command line
        String cmdLine = genCmdLine(userName,userPwd, url,
                pcbdPath, pcbdTempOutPath, pcbdFilePathName, binPath);
        // The password is masked before logging; only the " -password <pwd>" text is replaced, so
        // a password also appearing elsewhere on the line would still be logged.
        CAT.debug( "online PCBD cmdLine: "
                + (userPwd.length() > 0 ? cmdLine.replace( " -password " + userPwd, " -password ****" ) : cmdLine) );
        try
        {
            //create temp directory
            File tempDir = new File( pcbdTempOutPath );
            tempDir.mkdir();
            // The process gets an argument array, one value per element, so spaces in the URL,
            // user or paths do not split arguments. genCmdLine is only used for the log line and
            // also lists the -no_popups and -drv_log_file options, which this array does not pass.
            ProcessBuilder pcbdBuilder = new ProcessBuilder( genCmdArgs( userName, userPwd, url,
                    pcbdPath, pcbdTempOutPath, pcbdFilePathName, binPath ) );
            pcbdBuilder.redirectErrorStream( true );
            pcbdBuilder.redirectOutput( ProcessBuilder.Redirect.DISCARD );
            Process pcbdProcess = pcbdBuilder.start();
            // Waits for mdrv up to the pcbd timeout setting (300 seconds when unset) and kills it
            // after that. Its output is discarded, so the process cannot block on a full pipe. The
            // exit code is ignored, so true means the process ran, not that it produced pcbd.xml.
            int timeout = TopazSiteUtilLib.getTopazDiagnosticSettingInt( "com.melsaro.topaz.site.reports.pcbd.timeout.sec", 1, CAT );
            if (!pcbdProcess.waitFor( timeout > 0 ? timeout : 300, TimeUnit.SECONDS ))
            {
                pcbdProcess.destroyForcibly();
                CAT.error( "Online PCBD process timed out" );
                return false;
            }
            
         
        } catch (IOException e)
        {
            CAT.error( "Failed to run online PCBD process", e );
            return false;
        } catch (InterruptedException e)
        {
            CAT.error( "Failed to run online PCBD process. Process was interupted", e );
            return false;
        } catch (Exception e)
    	{
    		CAT.error("Failed to run online PCBD process. ", e);
    		return false;
    	}
        return true;
    }
    
    /**
     * @param pcbdDoc
     */
    private void saveOnlinePcbdXmlFile( HttpServletRequest req, Document pcbdDoc )
    {
        try
		{
        	// Also stores the generated name in the request attribute "pcbdXmlFileName" for the
        	// client to send back as pcbdXmlFileKey.
        	String sPcbdTempXmlFile = setXmlFileUniqueName(req);
        	if (sPcbdTempXmlFile == null)
			{
        		return;
			}
        	File pcbdTempXmlFile = new File( sPcbdTempXmlFile );
			// The stream is closed once the transform ends, whether or not it succeeded.
			FileOutputStream fout = new FileOutputStream( pcbdTempXmlFile );
			try
			{
            //keep xml file for printer friendly purposes
            TransformerFactory tFactory = TransformerFactory.newInstance();
            Transformer trans = null;
           	trans = tFactory.newTransformer();

            CAT.debug( "Writing pcb xml file: " + sPcbdTempXmlFile);
            // A failure is only logged; the online response is still returned, and later printer
            // friendly or email requests will then find no file and get error 5.
            trans.transform( new DOMSource( pcbdDoc ), new StreamResult( fout ) );
			} finally
			{
				fout.close();
			}
            
		}
        catch (Exception e) 
		{
            CAT.error( "Failed to save pcbd temp file to the disk: ", e  );
		}
    }
    
	/**
	 * @param req
	 */
	private void getSavedPcbdXmlFile(HttpServletRequest req)
	{
		String sPcbdSavedXmlFileName = getXmlFileUniqueName(req);
		if (sPcbdSavedXmlFileName == null)
		{
			return;
		}
		File savedXmlFile = new File(sPcbdSavedXmlFileName);
		// When the saved file is missing, the result is an empty Root document with error code 5,
		// not an exception.
		if (savedXmlFile.exists())
			dataDOM = XMLUtil.parseXMLFile(sPcbdSavedXmlFileName);
		else
		{
			dataDOM = getEmptyDoc();
			setError(ERROR_PCBD_XML_FILE_NOT_FOUND);
			CAT.debug("Temporary pcbd xml file was not found." );
		}
		
		data = XMLUtil.getXMLString(dataDOM.getDocumentElement());
	}

    /**
     * Retrieves the temporary xml file identifier that was passed by the client
     * and returns the full file name for the temp. pcbd xml file.
     * @param req
     * @return full file name for the temp. pcbd xml file
     */
    private String getXmlFileUniqueName(HttpServletRequest req)
    {
        // The key is accepted only if it is a bare file name, since File.getName equals the whole
        // string only when it has no directory part, so "../x" or "a/b" are rejected and cannot
        // reach outside the temp xml directory.
        String sXmlFileUniqueName = req.getParameter("pcbdXmlFileKey");
        //the key must be a plain file name, not a path
        if (sXmlFileUniqueName != null && sXmlFileUniqueName.length() > 0
                && new File( sXmlFileUniqueName ).getName().equals( sXmlFileUniqueName ))
        {
        	// TopazSiteRoot is concatenated straight with "monitors", so it must end with a
        	// separator; setXmlFileUniqueName builds the same path and both must stay in step.
        	String topazSiteRoot = (String) TopazSite.getTopazSiteObject("TopazSiteRoot"); 
        	StringBuffer sPcbdTempXmlFile = new StringBuffer();
        	sPcbdTempXmlFile.append( topazSiteRoot ).append( sPcbdTempXmlDir )
								.append( SEPARATOR )
								.append( sXmlFileUniqueName ).append(".xml");
        	return sPcbdTempXmlFile.toString();
        }
        else
        {
    		// log an error
    		CAT.error("PcbdRBB: failed to retrieve the pcbdXmlFileKey from the request. Further requests for PrinterFriendly or Email might fail");
        }
        return null; 
    }
    
    private String setXmlFileUniqueName(HttpServletRequest req) 
    {
    	// The name is millis plus the keys joined by "_", the same scheme as the temp output
    	// directory.
    	String sXmlFileUniqueName = Long.toString( System.currentTimeMillis() ); 
        String sFileNamePostfix = StringUtils.concatLongs(getKeys(), "_");
        sXmlFileUniqueName = new StringBuffer().append(sXmlFileUniqueName).append(sFileNamePostfix).toString();

        //insert the temp xml file name to the request
        req.setAttribute("pcbdXmlFileName", sXmlFileUniqueName);
        
        String topazSiteRoot = (String) TopazSite.getTopazSiteObject("TopazSiteRoot");
		StringBuffer sPcbdTempXmlFile = new StringBuffer();
		sPcbdTempXmlFile.append( topazSiteRoot ).append( sPcbdTempXmlDir )
							.append( SEPARATOR )
							.append( sXmlFileUniqueName ).append(".xml");
		return sPcbdTempXmlFile.toString();
	}


    /**
     * get the command line for online PCBD
     * @param pcbdTempOutPath 
     * @return the command line
     */
    private String genCmdLine(String userName, String userPwd, String url, String pcbdPath,
            String pcbdTempOutPath, String pcbdFilePathName, String binPath)
    {
        // Only used for logging; the process actually runs from genCmdArgs, and the two must list
        // the same options.
        String prog = binPath + "/mdrv";
        //words of caution: don't forget to change the pcbdPath if the location of topaz profiles change
        String virUsrParam = " -usr " + pcbdPath + SEPARATOR + "breakdown.usr";
        String outputDirParam = " -out " + pcbdTempOutPath;
        String popsLog = " -no_popups " + pcbdTempOutPath + SEPARATOR + "pops.log";
        String runLog = " -drv_log_file " + pcbdTempOutPath + SEPARATOR + "run.log";
        String extParam = " -extra_ext Vbreakdown -trans_extra_ext Vbreakdown" 
            + " -componentbreakdown 1 -product_name topaz_site";
        String urlParam = " -url " + url ;
        String outFileParam = " -xml_file " + pcbdFilePathName;
        String userParam = "";
        String passParam = "";
        if (userName.length()>0)
        	userParam =" -user " + userName ;
        if (userPwd.length()>0)
            passParam = " -password " + userPwd ;
        return prog + virUsrParam + outputDirParam + extParam + urlParam + outFileParam + userParam + passParam ;
    }

    /**
     * get the command line arguments for online PCBD, one value per argument
     * @return the program followed by its arguments
     */
    private String[] genCmdArgs(String userName, String userPwd, String url, String pcbdPath,
            String pcbdTempOutPath, String pcbdFilePathName, String binPath)
    {
        List<String> args = new ArrayList<String>();
        // The order and values must match genCmdLine so the logged line reflects what was run.
        // User and password are added only when non-empty; null parameters throw
        // NullPointerException here.
        args.add( binPath + "/mdrv" );
        args.add( "-usr" );
        args.add( pcbdPath + SEPARATOR + "breakdown.usr" );
        args.add( "-out" );
        args.add( pcbdTempOutPath );
        args.add( "-extra_ext" );
        args.add( "Vbreakdown" );
        args.add( "-trans_extra_ext" );
        args.add( "Vbreakdown" );
        args.add( "-componentbreakdown" );
        args.add( "1" );
        args.add( "-product_name" );
        args.add( "topaz_site" );
        args.add( "-url" );
        args.add( url );
        args.add( "-xml_file" );
        args.add( pcbdFilePathName );
        if (userName.length()>0)
        {
            args.add( "-user" );
            args.add( userName );
        }
        if (userPwd.length()>0)
        {
            args.add( "-password" );
            args.add( userPwd );
        }
        return args.toArray( new String[args.size()] );
    }

    /**
     * transform PCBD output file format to the data engine format
     * @param pcbdFilePathName
     * @return
     */
    private Document getPcbdDocInDataEngineFormat(String pcbdFilePathName)
    {
        Document pcbdDoc = XMLUtil.parseXMLFile(pcbdFilePathName);
        if (pcbdDoc == null) return getEmptyDoc();

        if (CAT.isDebugEnabled()) CAT.debug("pcbd.xml: " + XMLUtil.getXMLString(pcbdDoc.getDocumentElement()));

        XPathProcessor xp = new XPathProcessor();
        String pagePath = "root/user_transaction/page";
        String componentsPath = "root/user_transaction/page/component";
        String pageName;
        NodeList components;
        try
        {
            // If the file has no page element, an empty document is returned. Only the first
            // page's name is used for every component.
            Element pageElm = (Element) xp.selectSingleNode( pcbdDoc, pagePath);
            if (pageElm == null) return getEmptyDoc();
            pageName = pageElm.getAttribute("name");
            components = xp.selectNodeList(pcbdDoc, componentsPath);
        } catch (TransformerException e)
        {
            CAT.error("failed to parse PCBD output file", e);
            return getEmptyDoc();
        }
        StringBuffer transPcbdBuf = new StringBuffer();
        transPcbdBuf.append(getDePcbdHeader());
        for (int i=0,numOfComponents = components.getLength(); i<numOfComponents;i++)
        {
            Element compElm = (Element)components.item(i);
            transPcbdBuf.append(transformComponentToRow(compElm, pageName));
        }
        transPcbdBuf.append(getDePcbdFooter());
        // Page and component names are wrapped in CDATA; the ip and error description values are
        // escaped before they are inserted.
        return XMLUtil.getXMLFromString( transPcbdBuf.toString() ).getOwnerDocument();
    }

    private String getDePcbdHeader()
    {
        // The column order here must match the LValue order written by transformComponentToRow.
        return "<Root><FlatView><Header><LValue>Profile</LValue><LValue>PageName</LValue><LValue>ComponentName</LValue>"
                    + "<LValue>CMPSSLTime</LValue><LValue>CMPRetryTime</LValue>"
                    + "<LValue>CMPNetworkFBTime</LValue><LValue>IP</LValue><LValue>DataSize</LValue>"
                    + "<LValue>CMPServerFBTime</LValue><LValue>CMPStartOffsetTime</LValue>"
                    + "<LValue>CMPDownloadTime</LValue><LValue>CMPConnectionTime</LValue>"
                    + "<LValue>CMPDNSTime</LValue><LValue>CMPNetworkTime</LValue>"
                    + "<LValue>CMPTotalTime</LValue><LValue>PageErrMessage</LValue>"
                    + "</Header>";
    }


    /**
     * @return an empty Root document
     */
    private Document getEmptyDoc()
    {
        return XMLUtil.getXMLFromString( "<Root/>" ).getOwnerDocument();
    }

    /**
     * @return the text with its XML markup characters escaped
     */
    private String escapeXml(String s)
    {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '&') out.append("&amp;");
            else if (c == '<') out.append("&lt;");
            else if (c == '>') out.append("&gt;");
            else out.append(c);
        }
        return out.toString();
    }



    /**
     * @param compElm
     * @return
     */
    private String transformComponentToRow(Element compElm, String pageName)
    {
        String prof="n/a";
        String compName = compElm.getAttribute("name");
        if (compName.length() == 0) compName = "n/a";
        
        String size = compElm.getAttribute("size");
        if (size.length() == 0) 
            size = "n/a";
        else
        {
            // Bytes are converted to KB and cut, not rounded, to one decimal, e.g. 1536 gives
            // "1.5" and 1000 gives "0.9765625" cut to "0.9". Float.toString may use exponent form
            // for very small or large values, making the cut text misleading.
            float fSize = Float.parseFloat(size);
            fSize /= 1024;
            size = Float.toString(fSize);
            //we only show 1 digit after the decimal point
            int dotIndex = size.indexOf(".");
            size = size.substring(0, dotIndex+2);
        }
        
        String ip = compElm.getAttribute("ip");
        if (ip.length() == 0) ip = "n/a";
        
        String offset = compElm.getAttribute("start_offset");
        // A missing start offset defaults to "0", not "n/a", so it still counts in the total.
        if (offset.length() == 0) offset = "0";
        
        String dns = compElm.getAttribute("dns_t");
        if (dns.length() == 0) dns = "n/a";
        
        String connect = compElm.getAttribute("connect_t");
        if (connect.length() == 0)
            connect = "n/a";
        
        String ssl = compElm.getAttribute("ssl_t");
        if (ssl.length() == 0) 
            ssl = "n/a";
        
        String net = compElm.getAttribute("network_t");
        if (net.length() == 0) net = "n/a";
        
        String netFB = compElm.getAttribute("network_fb_t");
        if (netFB.length() == 0) netFB = "n/a";
        
        String srvFB = compElm.getAttribute("server_t");
        if (srvFB.length() == 0) srvFB = "n/a";
        
        String download = compElm.getAttribute("download_t");
        if (download.length() == 0) download = "n/a";
        
        String retry = compElm.getAttribute("retry_t");
        if (retry.length() == 0) retry = "n/a";
        
        String errMsg = compElm.getAttribute("error_desc");
        if (errMsg.length() == 0) errMsg = "n/a";
        
        // These are the values summed into CMPTotalTime; every entry must be "n/a" or numeric, or
        // calcTotTime throws NumberFormatException.
        String[] bdStrVals = new String[]{offset, dns, connect, ssl, net, netFB, srvFB, download, retry};
        String tot = calcTotTime(bdStrVals);
        
        
        StringBuffer buf = new StringBuffer();
        buf.append("<Row>").append("<LValue>").append(prof).append("</LValue>")
        .append("<LValue><![CDATA[").append(pageName).append("]]></LValue>")
        .append("<LValue><![CDATA[").append(compName).append("]]></LValue>")
        .append("<LValue>").append(ssl).append("</LValue>")
        .append("<LValue>").append(retry).append("</LValue>")
        .append("<LValue>").append(netFB).append("</LValue>")
        .append("<LValue>").append(escapeXml(ip)).append("</LValue>")
        .append("<LValue>").append(size).append("</LValue>")
        .append("<LValue>").append(srvFB).append("</LValue>")
        .append("<LValue>").append(offset).append("</LValue>")
        .append("<LValue>").append(download).append("</LValue>")
        .append("<LValue>").append(connect).append("</LValue>")
        .append("<LValue>").append(dns).append("</LValue>")
        .append("<LValue>").append(net).append("</LValue>")
        .append("<LValue>").append(tot).append("</LValue>")
        .append("<LValue>").append(escapeXml(errMsg)).append("</LValue>")
        .append("</Row>");
        return buf.toString();
    }

    /**
     * @return the footer text to be appended at the end of the PCBD output data
     */
    private String getDePcbdFooter()
    {
        return "</FlatView></Root>";
    }
    
    /**
     * clean up the temporary pcbd directory
     * @param pcbdTempOutPath
     */
    private void removeTempDirectory(String pcbdTempOutPath)
    {
        File tempDir = new File( pcbdTempOutPath );
        // Only direct files are deleted; a subdirectory inside makes the directory delete fail,
        // which is just logged. listFiles returns null when the directory was never created.
        File[] files = tempDir.listFiles();
        if (files != null)
        {
            for (int i=0, len=files.length; i<len; i++)
            {
                File fileToDel = files[i];
                if (!fileToDel.delete()) CAT.error("Failed to delete temp PCBD output file " + fileToDel);
            }
            if (!tempDir.delete()) CAT.error("Failed to delete temp PCBD output dir " + tempDir);
        }
        
    }
    

    /**
     * calculates the statistical Total Breakdown summary
     * @param bdStrVals the summary break down values
     * @return a total sum of all values of the break down 
     */
    private String calcTotTime( String[] bdStrVals )
    {
        float tot = 0;
        for (int i=0; i<bdStrVals.length; i++)
        {
            // "n/a" entries are skipped, so a component with no timings totals 0.0.
            if (!bdStrVals[i].equals("n/a")) tot+= Float.parseFloat(bdStrVals[i]);
        }
        return Float.toString(tot);
    }

    /**
     * standard clone implementation. returns a clone of the PcbdRBB object
     */
    @Override
    public Object clone()
    {
        PcbdRBB rbb = new PcbdRBB();

        rbb.name = this.name;
        rbb.data = this.data;
        rbb.imageMap = this.imageMap;
        rbb.imageBytes = this.imageBytes;
        rbb.dataFragmentationSize = this.dataFragmentationSize;
        rbb.params.putAll( this.params );
        rbb.debugOn = this.debugOn;
        rbb.CAT = this.CAT;
        rbb.configurationFilesDirectory = this.configurationFilesDirectory;
        rbb.m_expirationTime = this.m_expirationTime;

        if (this.dataDOM == null)
            rbb.dataDOM = null;
        else
        {
            // The clone re-parses the data string for its own DOM instead of sharing this object's
            // dataDOM.
            rbb.dataDOM = XMLUtil.parseXMLString( this.data );
        }

        return rbb;
    }
}
