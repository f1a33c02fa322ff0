package com.melsaro.optane.core.logging;

import com.melsaro.optane.core.CTdGeneralFunctions;
import com.melsaro.optane.core.IConfigFile;
import com.melsaro.optane.core.exception.CTdExceptions;
import com.melsaro.optane.core.threads.ThreadLocalMap;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Pattern;

/**
 * CAbsLogger provides logging ability
 */
public abstract class CAbsLogger implements ILogger, Observer
{
	/**
	 * Page script for filtering rows. toggle builds a string of the admitted levels, most severe
	 * first; for example FLW gives "ERRWRNFLW". A row is shown when its trimmed type occurs in
	 * that string and each filter text matches its column through String.search. search treats the
	 * text as a regular expression, and an empty filter matches every row. Table item(1) is the
	 * log table because the filter form's table comes first, and row 0 (the header row) is
	 * skipped.
	 */
	private static final String LOGGER_SCRIPTS = "     <script type=\"text/javascript\"> \n" +
		"        <!-- \n" +
		"        function JSTrim(p_strToBeTrimmed) \n" +
		"\t\t{ \n" +
		"\t\t\tvar vChar \n" +
		"\t\t\tvar vLength \n" +
		"\t\t\tvar i \n" +
		"\t\t\tvar vFirstNotSpace \n" +
		"\t\t\tvar vLastNotSpace \n" +
		" \n"+
		"            vLength = p_strToBeTrimmed.length \n" +
		"            for (i = 0; i < vLength;i++) \n" +
		"\t\t\t{ \n" +
		"\t\t\t\tvChar = p_strToBeTrimmed.charAt(i) \n" +
		"\t\t\t\tif (vChar != \" \") \n" +
		"\t\t\t\t{ \n" +
		"\t\t\t\t\tvFirstNotSpace = i \n" +
		"\t\t\t\t\ti = vLength \n" +
		"\t\t\t\t} \n" +
		"\t\t\t} \n" +
		"\t\t\tfor (i = vLength-1 ; i>=0;i--) \n" +
		"\t\t\t{ \n" +
		"\t\t\t\tvChar = p_strToBeTrimmed.charAt(i) \n" +
		"\t\t\t\tif (vChar != \" \") \n" +
		"\t\t\t\t{ \n" +
		"\t\t\t\t\tvLastNotSpace = i \n" +
		"\t\t\t\t\ti = -1 \n" +
		"\t\t\t\t} \n" +
		"\t\t\t} \n" +
		"\t\t\treturn p_strToBeTrimmed.substring(vFirstNotSpace,vLastNotSpace+1); \n" +
		"\t\t} \n"+
		"\t\t \n"+
		"\t\t \n"+
		"\t\tfunction toggle(f_level,f_thread,f_class,f_method,f_message){ \n"+
		"\t\t\t \n" +
		"            mybody=document.getElementsByTagName(\"body\").item(0); \n" +
		"            mytable= mybody.getElementsByTagName(\"table\").item(1); \n" +
		"            mytablebody=mytable.getElementsByTagName(\"tbody\").item(0); \n" +
		"            trArray = mytablebody.getElementsByTagName(\"tr\"); \n" +
		"            numOfRows =mytablebody.getElementsByTagName(\"tr\").length; \n" +
		"             \n"+
		"            var levels = \"ERR\"; \n"+
		"            if(f_level != \"ERR\"){ \n" +
		"                levels+=\"WRN\"; \n"+
		"                if(f_level != \"WRN\"){ \n" +
		"                    levels+=\"FLW\"; \n" +
		"                    if(f_level != \"FLW\"){ \n" +
		"                        levels+=\"DBG\"; \n" +
		"                    } \n" +
		"                } \n" +
		"            } \n" +
		"         \n"+
		"            // go over all the row and show/hide them \n" +
		"            for (i=1;i<numOfRows;i++) { \n" +
		"                var  tdarr = trArray.item(i).getElementsByTagName(\"td\"); \n" +
		"                thread   =   tdarr.item(1).childNodes.item(0).data;  \n" +
		"                logLevel =   tdarr.item(2).childNodes.item(0).data; \n" +
		"                Class    =   tdarr.item(3).childNodes.item(0).data;  \n" +
		"                method   =   tdarr.item(4).childNodes.item(0).data;  \n" +
		"                message  =   tdarr.item(5).childNodes.item(0).data;  \n" +
		" \n"+
		"                logLevel = JSTrim(logLevel); \n" +
		"                 \n" +
		"                if((levels.search(logLevel)   !=-1) && \n" +
		"                   (thread.search(f_thread)   !=-1) && \n"+
		"                   (Class.search(f_class)     !=-1) && \n"+
		"                   (method.search(f_method)   !=-1) && \n"+
		"                   (message.search(f_message) !=-1)){ \n"+
		"                    trArray.item(i).style.display=\"inline\"; \n" +
		"                }else{ \n"+
		"                    trArray.item(i).style.display=\"none\"; \n" +
		"                } \n" +
		"            } \n" +
		"        } \n" +
		"         \n"+
		"        function clearFilter(){ \n" +
		"            document.filterForm.level.selectedIndex = 0; \n" +
		"            document.filterForm.thread.value=\"\"; \n" +
		"            document.filterForm.CLASS.value=\"\"; \n" +
		"            document.filterForm.Method.value=\"\"; \n" +
		"            document.filterForm.Message.value=\"\"; \n" +
		"            showAll(); \n" +
		"        } \n" +
		"        function showAll(){ \n" +
		"            mybody=document.getElementsByTagName(\"body\").item(0); \n" +
		"            mytable= mybody.getElementsByTagName(\"table\").item(1); \n" +
		"            mytablebody=mytable.getElementsByTagName(\"tbody\").item(0); \n" +
		"            trArray = mytablebody.getElementsByTagName(\"tr\"); \n" +
		"            numOfRows =mytablebody.getElementsByTagName(\"tr\").length; \n" +
		"            for (i=1;i<numOfRows;i++) { \n" +
		"                trArray.item(i).style.display=\"inline\"; \n" +
		"            } \n" +
		"        } \n" +
		"        function filter(){ \n" +
		"            var w = document.filterForm.level.selectedIndex; \n" +
		"            var logLevel = document.filterForm.level.options[w].text; \n" +
		"            var thread   = document.filterForm.thread.value; \n" +
		"            var Class    = document.filterForm.CLASS.value; \n" +
		"            var method   = document.filterForm.Method.value; \n" +
		"            var message  = document.filterForm.Message.value; \n" +
		"            toggle(logLevel,JSTrim(thread),JSTrim(Class),JSTrim(method),JSTrim(message)); \n" +
		"        } \n" +
		"    --></script> \n";

	/**
	 * The form name and the field names thread, level, CLASS, Method and Message are the names the
	 * page script uses. DBG is option 0, so clearFilter's selectedIndex 0 admits every level.
	 */
	private static final String LOGGER_FILTER_STRING = "<form NAME =\"filterForm\">          \n" +
			"<TABLE> \n" +
			"<tr class =\"filter\"></TD><B>Log Filter</B><TD></TR> \n"+
			"<TR class =\"filter\">         \n" +
			"    <TD class =\"filter\">Thread:</TD> \n" +
			"    <TD class =\"filter\"><INPUT NAME=\"thread\" SIZE=30 TYPE=TEXT  VALUE=\"\"> </TD> \n" +
			"    <TD class =\"filter\">Type:</TD> \n" +
			"    <TD class =\"filter\"><SELECT NAME=\"level\"> \n" +
			"            <OPTION VALUE=\"DBG\">DBG</OPTION> \n" +
			"            <OPTION VALUE=\"FLW\">FLW</OPTION> \n" +
			"            <OPTION VALUE=\"WRN\">WRN</OPTION> \n" +
			"            <OPTION VALUE=\"ERR\">ERR</OPTION> \n" +
			"      </SELECT> \n" +
			"    </TD> \n" +
			"</TR> \n" +
			"<TR class =\"filter\"> \n" +
			"    <TD class =\"filter\">Class:</TD> \n" +
			"    <TD class =\"filter\"><INPUT NAME=\"CLASS\" SIZE=30 TYPE=TEXT  VALUE=\"\"></TD> \n" +
			"    <TD class =\"filter\">Method:</TD> \n" +
			"    <TD class =\"filter\"><INPUT NAME=\"Method\" SIZE=30 TYPE=TEXT  VALUE=\"\"></TD> \n" +
			"</TR> \n" +
			"<TR class =\"filter\"> \n" +
			"    <TD class =\"filter\">Message:</TD> \n" +
			"    <TD class =\"filter\"><INPUT NAME=\"Message\" SIZE=30 TYPE=TEXT  VALUE=\"\"></TD> \n" +
			"    <TD class =\"filter\"></TD> \n" +
			"    <TD class =\"filter\"><BUTTON name=\"filterB\" type=\"button\" onClick=\"filter()\" > Filter </BUTTON>  \n" +
			"        <BUTTON name=\"clearDilterB\" type=\"button\" onClick=\"clearFilter()\">Clear Filter</BUTTON> \n" +
			"    </TD> \n" +
			"</TR> \n" +
			 " \n" +
			"</TABLE> \n"+
			"</FORM> \n";

	/** a reference to the object that stores the debug information */
    private IConfigFile     m_configFile = null;

	/** Indicates whether we've already started logging to the log file that we will create. */
	private Boolean         m_bHasStartedLogging = Boolean.FALSE;

	/** The output stream where to send the logging */
	private PrintStream          loggerOutStream = null;

    /** An object which knows how to format a date/time into a string */
	private SimpleDateFormat    m_DateFormatter = null;

	/** The current log parameters (path, file name, debug level, max lines, life time) */
	private CLogParameters      m_logParams = null;

	private int                 m_LinesCounter = 0;

	/** A text that identifies the xml node that describes the log parameters */
	private String              m_logParamsXmlNodeName = null;

	/**
	 * Creates a logger which reads its parameters from the given config file node
	 * and observes the config file for changes.
	 * @param configFile the object that knows where to store and retrieve the debug information
	 * @param logParamsXmlNodeName the xml node that describes the log parameters
	 */
	protected CAbsLogger(IConfigFile configFile, String logParamsXmlNodeName){
        // Invalid arguments are only reported and construction continues. With a null config file,
        // the config readers return NONE, 0 or null.
        if(configFile == null){
            System.err.println("Invalid config file");
        }
        m_configFile = configFile;

        if(logParamsXmlNodeName==null || logParamsXmlNodeName.length()==0){
            System.err.println("Invalid xml node name");
        }
        m_logParamsXmlNodeName = logParamsXmlNodeName;

		// turn us on as an Observer
		if (m_configFile instanceof Observable) {
			((Observable)m_configFile).addObserver(this);
		}
        // Locale.US keeps month abbreviations fixed whatever the default locale is.
        m_DateFormatter = new SimpleDateFormat("MMM dd HH:mm:ss.SSS", Locale.US);
	}

	final public EnLogLevel getCurrentDebugLevel()
	{
		// NONE until parameters have been loaded.
		return (m_logParams==null)?
			(EnLogLevel.NONE):
				(m_logParams.m_logLevel);
	}
	/**
	 * Sets the current debug level
	 * @param level the debug level to change to
	 */
	final public void setCurrentDebugLebel(EnLogLevel level)
	{
		// Ignored until parameters have been loaded.
		if(m_logParams!=null)
			m_logParams.m_logLevel = level;
	}

	synchronized public PrintStream   getOutStream(){ return loggerOutStream; }

	/** gets a reference to the initialized config file */
	final public IConfigFile   getConfigFile(){ return m_configFile; }

	/**
	 * Writes a debug to the log (if the debug level allows writing debugs).
	 *
	 * @param className is the name of the calling class
	 * @param functionName is the name of the calling method
	 * @param message is the message to write
	 */
    @Override
	public void debug(String className, String functionName, String message){
         debug(className,functionName,message,null);
	}

	/**
	 * Writes a formatted debug message to the log (unless the debug level is insufficient).
	 *
	 * @param className is the name of the calling class
	 * @param functionName is the name of the calling method
	 * @param message is the formatated debug message to write
	 * @param thrown is the exception to log
	 */
    @Override
    public void debug(String className, String functionName, String message, Throwable thrown){
		// Formatting is done outside the lock, and only print and flush are serialized, so rows
		// from different threads do not interleave.
		if((isLoggable(EnLogLevel.DBG)) && (getOutStream() != null)) {
			startNewLogFileIfNeeded();
			String msg = formatLogMessage(EnLogLevel.DBG,className,functionName,message,thrown);
			writeMessage(msg);
		}
	}

	/**
	 * Writes a flow to the log (if the debug level allows flows).
	 *
	 * @param className is the name of the calling class
	 * @param functionName is the name of the calling method
	 * @param message is the message to write
	 */
    @Override
	public void flow(String className, String functionName, String message){
        flow(className,functionName, message,null);
	}

	/**
	 * Writes a flow to the log (if the debug level allows flows).
	 *
	 * @param className is the name of the calling class
	 * @param functionName is the name of the calling method
	 * @param message is the message to write
	 * @param thrown is the exception to log
	 */
    @Override
	public void flow(String className, String functionName, String message, Throwable thrown){
		if((isLoggable(EnLogLevel.FLW)) && (getOutStream() != null)) {
			startNewLogFileIfNeeded();
			String msg = formatLogMessage(EnLogLevel.FLW,className,functionName,message,thrown);
			writeMessage(msg);
		}
	}

	/**
	 * Prints and flushes a formatted message under this logger's lock; nothing is written once
	 * close has dropped the stream.
	 */
	private synchronized void writeMessage(String msg){
		PrintStream out = getOutStream();
		if(out != null){
			out.print(msg);
			out.flush();
		}
	}

	/**
	 * Records errors in the log (if the debug level enables errors).
	 * <p>If there is no log stream, the error is written to the standard error.
	 *
	 * @param className is the name of the calling class
	 * @param functionName is the name of the calling method
	 * @param message is the message of the error to be recorded
	 */
    @Override
	public void error(String className, String functionName, String message){
        error(className,functionName,message,null);
    }

	/**
	 * Records errors in the log (if the debug level enables errors).
	 * <p>If there is no log stream, the error is written to the standard error.
	 *
	 * @param className is the name of the calling class
	 * @param functionName is the name of the calling method
	 * @param message is the message of the error to be recorded
	 * @param thrown is the exception to log
	 */
    @Override
	public void error(String className, String functionName, String message, Throwable thrown){
		// With no stream, errors go to standard error whatever the level. With a stream, the level
		// still applies.
		if(getOutStream() != null){
			if(isLoggable(EnLogLevel.ERR))
			{
				startNewLogFileIfNeeded();
				String msg = formatLogMessage(EnLogLevel.ERR,className,functionName,message,thrown);
				writeMessage(msg);
			}
		}
		else
		{
			System.err.println("ERROR : " + message);
			if(thrown != null)
				thrown.printStackTrace();
		}
	}

	/**
	 * Records warnings in the log (if the debug level enables warnings).
	 *
	 * @param className is the name of the calling class
	 * @param functionName is the name of the calling method
	 * @param message is the message of the warning to be recorded
	 */
    @Override
	public void warning(String className, String functionName, String message){
        warning(className,functionName,message,null);
    }

	/**
	 * Records warnings in the log (if the debug level enables warnings).
	 *
	 * @param className is the name of the calling class
	 * @param functionName is the name of the calling method
	 * @param message is the message of the warning to be recorded
	 * @param thrown is the exception to log
	 */
    @Override
	public void warning(String className, String functionName, String message, Throwable thrown) {
		if((isLoggable(EnLogLevel.WRN)) && (getOutStream() != null)){
			startNewLogFileIfNeeded();
			String msg = formatLogMessage(EnLogLevel.WRN,className,functionName, message,thrown);
			writeMessage(msg);
		}
	}

	/** Returns a string representation of the time */
	private String getTimeString() {
		return m_DateFormatter.format(new Date());
	}

	/** Returns a formatted message with time, debug level and passed message */
	protected String formatLogMessage(EnLogLevel debugLevel, String className, String functionName, String message, Throwable thrown){
		// The cell order (time, thread, type, class, method, message) must match the indexes 0 to
		// 5 that the page script's toggle function reads from each row.
		StringBuffer tmp = new StringBuffer(1024);

		// Start with the backround color by type
		String bgcolor = "seashell";
		switch(debugLevel.intValue())
		{
			case EnLogLevel.ERR_VAL:
				bgcolor = "tomato";
				break;
			case EnLogLevel.WRN_VAL:
				bgcolor = "yellow";
				break;
			case EnLogLevel.FLW_VAL:
				bgcolor = "papayawhip";
				break;
			case EnLogLevel.DBG_VAL:
				bgcolor = "seashell";
				break;
			default :
				break;
		}
		String backGround = "";
		// DBG rows get no bgcolor attribute and show the page's seashell body color.
		if(debugLevel.intValue() != EnLogLevel.DBG_VAL)
		{
			backGround = "bgcolor=\"" + bgcolor + "\"";
		}

		// Start the new row with the background color
		tmp.append("<tr ").append(backGround).append(">");

		// Add the log time
		tmp.append("<td>");
		tmp.append(this.getTimeString());
		tmp.append("</td>");

		//Add the thread info
		tmp.append("<td>");
		// The thread name is followed directly by any text set with addThreadInfo for this thread,
		// with no separator.
		tmp.append(escapeHtml(Thread.currentThread().getName()));
		Map tlMap = ThreadLocalMap.get();
		if (tlMap.containsKey("log info")){
			String logInfo = (String)tlMap.get("log info");
			tmp.append(escapeHtml(logInfo));
		}
		tmp.append("</td>");

		// Add the type
		tmp.append("<td>");
		// The level name is written unescaped. The page script trims it and looks it up in its
		// string of admitted levels.
		tmp.append(debugLevel.getName());
		tmp.append("</td>");

		// Add the class name
		tmp.append("<td>");
		// An empty name becomes &nbsp so every cell has a text child, which the page script reads
		// with childNodes.item(0).data. A null name throws here.
		if(className.length() > 0)
			tmp.append(escapeHtml(className));
		else
			tmp.append("&nbsp");

		tmp.append("</td>");

		// Add the function name
		tmp.append("<td>");
		if(functionName.length() > 0)
			tmp.append(escapeHtml(functionName));
		else
			tmp.append("&nbsp");

		tmp.append("</td>");

		// Add the message
		tmp.append("<td>");
		if(message.length() > 0)
			tmp.append(escapeHtml(message));
		else
			tmp.append("&nbsp");

		if(thrown != null)
		{
			tmp.append("<p><pre>").append(escapeHtml(thrown.getClass().getName()));
			// String.valueOf turns a null message or trace into "null", so escapeHtml always gets
			// a string here.
			tmp.append("\n\nMessages:<br>").append(escapeHtml(String.valueOf(CTdExceptions.getNestedMessage(thrown))));
			tmp.append("\nStack Trace:<br>").append(escapeHtml(String.valueOf(CTdExceptions.getStackTrace(thrown)))).append("</pre>");
		}

		// Terminate the cell
		tmp.append("</td>");

		// Terminate the row
		tmp.append("</tr>\r\n");

		String retVal = tmp.toString();
		return retVal;
	}

	/** Encodes text so that it is shown as-is inside the HTML log */
	private static String escapeHtml(String text){
		// Escaping keeps logged text from adding markup that would change the row's cells. A null
		// argument returns null, which StringBuffer.append writes as "null".
		if(text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for(int i = 0; i < text.length(); i++){
			char c = text.charAt(i);
			switch(c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c); break;
			}
		}
		return sb.toString();
	}

	/**
	 * Prints the HTML header of the log
	 * @param iniFileName the path of the config file
	 * @param previousLogFile the previous log file to link to, or null
	 */
	protected synchronized void printLogHeader(String iniFileName, File previousLogFile){
	 	   getOutStream().println("<html>");
	 	   getOutStream().println("<style>");
		   getOutStream().println("\t\th1 { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 18px; font-weight: normal; color: navy;} ");
		   getOutStream().println("\t\th2 { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: navy;} ");
		   getOutStream().println("\t\ttr { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: #000000;}\t");
		   getOutStream().println("\t\ttd { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: #000000; border: 0 solid dimgray; border-top-width: 1pt; border-right-width: 1pt;vertical-align:text-top;} ");
		   getOutStream().println("\t hr { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: navy;} ");
		   getOutStream().println("\t\tbody { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: #000000;} ");
		   getOutStream().println("\t\ttable { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: #000000; border: 0 solid dimgray;} ");
		   getOutStream().println("\t\ttd.navy {color: navy;} ");
		   getOutStream().println("\t\ttr.filter { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: #000000;} ");
		   getOutStream().println("\t\ttd.filter { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: #000000; border: 0 solid dimgray;} ");
		   getOutStream().println("\t</style>");

		   // print the scripts
		   getOutStream().print(getScripts());
		   // The body opens after the style and script blocks.
		   getOutStream().println("<body bgcolor=\"seashell\">");

		   // if this is not the first log, Add link to previous log.
		   if (previousLogFile!=null){
				// Only the file name is used, so the link resolves relative to the current log,
				// which sits in the same directory.
				getOutStream().println("<a href=\"" + previousLogFile.getName() + "\" >Go to previous log</a>");
		   }
		   getOutStream().println("<h2>");
		   getOutStream().println(getLogHeaderText(iniFileName));
		   getOutStream().println("</h2>");

		   getOutStream().print(getFilter());
		   // Rows are appended to this table as they are logged, and close() ends it.
		   getOutStream().println("<table width=\"100%\" cellPadding=\"4\" cellSpacing=\"0\" align=\"right\" style=\"border-width:1pt\">");
		   getOutStream().println("<tr bgcolor=\"gray\">");
		   getOutStream().println("<td width=\"5%\" style=\"color: Yellow\"><b>Date and Time</b></td>");
		   getOutStream().println("<td width=\"5%\" style=\"color: Yellow\"><b>Thread</b></td>");
		   getOutStream().println("<td width=\"5%\" style=\"color: Yellow\"><b>Type</b></td>");
		   getOutStream().println("<td width=\"15%\" style=\"color: Yellow\"><b>Class</b></td>");
		   getOutStream().println("<td width=\"10%\" style=\"color: Yellow\"><b>Method</b></td>");
		   getOutStream().println("<td width=\"60%\" style=\"color: Yellow\"><b>Message</b></td>");
		   getOutStream().println("</tr>");
		   getOutStream().flush();
	}

	/**
	 * Returns a String with the environment information to use in a log header.
	 * @param iniFileName the path of the config file
	 * @return a String as described above
	 */
	protected String getLogHeaderText(String iniFileName){
	    // this is the default text, extended classes can use it for their implementation.
	    return getDefaultLogHeaderText(iniFileName);
	}

	/** Returns the default log header text as in getLogHeaderText method */
	private String getDefaultLogHeaderText(String iniFileName){
	    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss MMM dd yyyy", Locale.US);
	    String serverName   = "unknown";
	    String hostName     = "unknown";
	    String hostAddress  = "unknown";
		// The values are read in order, so an exception leaves only the later ones as "unknown".
		try {
	    	serverName  = CTdGeneralFunctions.getServerName();
			hostName    = CTdGeneralFunctions.getLocalHostName();
			hostAddress = InetAddress.getLocalHost().getHostAddress();
		}
		catch (Exception e) {
		}
		String startDateStr = sdf.format(new Date());

		StringBuffer sb = new StringBuffer();
		sb.append("<pre><br><b>");
		sb.append("started at:        ").append(startDateStr).append("<br>");
		sb.append("server name:       ").append(serverName).append("<br>");
		sb.append("machine name:      ").append(hostName).append("<br>");
		sb.append("machine address:   ").append(hostAddress).append("<br>");
		sb.append("os.name:           ").append(System.getProperty("os.name")).append("<br>");
		sb.append("os.version:        ").append(System.getProperty("os.version")).append("<br>");
		sb.append("os.arch:           ").append(System.getProperty("os.arch")).append("<br>");
		sb.append("user.name:         ").append(System.getProperty("user.name")).append("<br>");
		sb.append("user.language:     ").append(System.getProperty("user.language")).append("<br>");
		sb.append("java.vm.vendor:    ").append(System.getProperty("java.vm.vendor")).append("<br>");
		sb.append("java.vm.version:   ").append(System.getProperty("java.vm.version")).append("<br>");
		sb.append("totalMemory:       ").append(Runtime.getRuntime().totalMemory()).append("<br>");
		sb.append("freeMemory:        ").append(Runtime.getRuntime().freeMemory()).append("<br>");
		sb.append("using config file: ").append(iniFileName).append("<br>");
		sb.append("</b></pre><br><br>");

		return sb.toString();
	}

	/** returns the scripts used in this type of log */
	private String getScripts(){
		return LOGGER_SCRIPTS;
	}

	/** returns the html string that present the log filter */
	private String getFilter(){
		return LOGGER_FILTER_STRING;
	}

	/** Writes text to the console and to the log as a debug message */
	final public void println(String str){
		// Empty class and method names are shown as &nbsp in the log.
		System.out.println(str);
	    debug("","",str);
	}

	/** Writes text to the console (without a line break) and to the log as a debug message */
	final public void print(String str){
	    System.out.print(str);
	    debug("","",str);
	}

	/**
	 * Called when one of the observed objects is changed
	 */
	public void update(Observable o, Object arg) {
		// Only changes from a config file reload the parameters.
		if (o instanceof IConfigFile) {
			updateLogParametersFromConfigFile();
		}
	}

	/**
	 * Reads the log parameters from the config file and applies them.
	 */
	public void updateLogParametersFromConfigFile() {
		// retrieve the values that we know to live in the config file
		String logPath = getLogPathFromConfigFile();
		String logFileName = getLogFileNameFromConfigFile();
		// Read from the Debug sub node of the log parameters node.
		EnLogLevel debugLevel = getDebugLevelFromConfigFile("GeneralDebugLevel");
		int maxLinesNumber = getMaxLinesNumberFromConfigFile();

		CLogParameters logParams = new CLogParameters(logPath, logFileName, debugLevel, maxLinesNumber);
		updateLogParameters(logParams);
	}

	/**
	 * Updates the log parameters, initializes a new log file if needed.
	 * @param logParams the new log parameters
	 */
	public synchronized void updateLogParameters(CLogParameters logParams) {
		boolean bNeedsReInit = false;

		// The first parameters object is stored as it is, not copied. Later calls copy fields into
		// it one by one.
		if (m_logParams == null) {
			m_logParams = logParams;
			bNeedsReInit = true;
		} else {
			// An empty or null path keeps the current one. The comparison ignores case, so a
			// case-only change does not reopen the file.
			if (logParams.m_logPath != null && logParams.m_logPath.length() != 0) {
				if (!m_logParams.m_logPath.equalsIgnoreCase(logParams.m_logPath)) {
					m_logParams.m_logPath = logParams.m_logPath;
					bNeedsReInit = true;
				}
			}

			if (logParams.m_logFileName != null && logParams.m_logFileName.length() != 0) {
				if (m_logParams.m_logFileName == null || !m_logParams.m_logFileName.equalsIgnoreCase(logParams.m_logFileName)) {
					m_logParams.m_logFileName = logParams.m_logFileName;
					bNeedsReInit = true;
				}
			}

			// Lifetime is copied unconditionally, and any change reopens the log.
			if (m_logParams.logLifeTime != logParams.logLifeTime) {
				m_logParams.logLifeTime = logParams.logLifeTime;
				bNeedsReInit = true;
			}

			// An incoming level below NONE is treated as unset and keeps the current level.
			// Changing the level does not reopen the file.
			if (logParams.m_logLevel.intValue() >= EnLogLevel.NONE.intValue()) {
				if (m_logParams.m_logLevel.intValue() != logParams.m_logLevel.intValue()) {
					System.out.println("Switching debug level from " + m_logParams.m_logLevel + " to " + logParams.m_logLevel);
					m_logParams.m_logLevel = logParams.m_logLevel;
				}
			}

			// A limit of zero or less keeps the current limit. A new limit only takes effect
			// through the next rotation check.
			if (logParams.m_maxLogLines > 0) {
				if (m_logParams.m_maxLogLines != logParams.m_maxLogLines) {
					// does not trigger an immediate re-initialization
					m_logParams.m_maxLogLines = logParams.m_maxLogLines;
				}
			}
		}

		// Config files without MaxLogLines give 0 (see getMaxLinesNumberFromConfigFile), so the
		// limit falls back to 10000 and the rotation check always has a positive bound.
		if (m_logParams.m_maxLogLines <= 0) {
			m_logParams.m_maxLogLines = 10000;
		}

		// Line 655 has already copied any incoming level at or above NONE. So the second clause
		// holds only when the incoming level is below NONE and the kept level is at or below NONE.
		if (bNeedsReInit || (m_logParams.m_logLevel.intValue() <= EnLogLevel.NONE.intValue() &&  m_logParams.m_logLevel.intValue() != logParams.m_logLevel.intValue())) {
			initializeLogFile();
		}
	}

	/**
	 * Starts logging
	 */
	public void startLogging() {
		// The flag is set before the log file is initialized, because initializeLogFile returns
		// early while it is false.
		synchronized(this) {
			if (!m_bHasStartedLogging) {
				m_bHasStartedLogging = Boolean.TRUE;
				System.out.println("Starting logging ...");
				initializeLogFile();
			}
		}
	}

	/**
	 * Returns whether the logging process has already started.
	 * @return <code>true</code> if logging has started
	 */
	final public boolean hasStartedLogging() {
		synchronized(this) {
			return m_bHasStartedLogging.booleanValue();
		}
	}

	public EnLogLevel getDebugLevelFromConfigFile(String debugLevelXmlNodeName){
		if(m_configFile == null)
			return EnLogLevel.NONE;

		if(debugLevelXmlNodeName == null || debugLevelXmlNodeName.length() == 0)
			throw new IllegalArgumentException("Invalid empty xml node name");

		// Read the level from the Debug sub node
		String strDebugLevel = m_configFile.getProfileValue(m_logParamsXmlNodeName + "/Debug", debugLevelXmlNodeName, "");

		// Matching ignores case. An empty or unknown value gives NONE.
		if( strDebugLevel.equalsIgnoreCase("ERR"))
			return EnLogLevel.ERR;
		if( strDebugLevel.equalsIgnoreCase("WRN"))
			return EnLogLevel.WRN;
		if( strDebugLevel.equalsIgnoreCase("FLW"))
			return EnLogLevel.FLW;
		if( strDebugLevel.equalsIgnoreCase("DBG"))
			return EnLogLevel.DBG;

		return EnLogLevel.NONE;
	}

	private int getMaxLinesNumberFromConfigFile(){
		if(m_configFile == null)
			return 0;

		// The default "0" later becomes 10000. A non-numeric value throws NumberFormatException
		// out of the update.
		String strMaxNumber = m_configFile.getProfileValue(m_logParamsXmlNodeName, "MaxLogLines", "0");

		return Integer.parseInt(strMaxNumber);
	}

	private String getLogPathFromConfigFile()
	{
		if(m_configFile == null)
			return null;

		// An empty value makes initializeLogFile use java.io.tmpdir.
		String logPath = m_configFile.getProfileValue(m_logParamsXmlNodeName, "LogDirectory", "");
		return logPath;
	}

	private String getLogFileNameFromConfigFile()
	{
		if(m_configFile == null)
			return null;

		// An empty value makes initializeLogFile use getDefaultLogFileName().
		String logFileName = m_configFile.getProfileValue(m_logParamsXmlNodeName, "LogFile", "");
		return logFileName;
	}

	/** Sets the class ready to write log debugs */
	protected synchronized void initializeLogFile(){
		// Until startLogging sets the flag, parameter updates only record values and no file is
		// created.
		synchronized(this) {
			if (!m_bHasStartedLogging) {
				return;
			}
		}

		// Writes the closing tags into the current file before a new one is opened.
		close();

		String logFileName = null;
		String logDir = m_logParams.m_logPath;
		// If log directory is not specified in the config file, we'll use the temp directory as returned by the jvm
		if(logDir.length() == 0)
		{
			// If no temp directory is known either, logging is switched to NONE and no file is
			// opened.
			logDir = System.getProperty("java.io.tmpdir");
			if(logDir == null || logDir.length() == 0)
			{
				m_logParams.m_logLevel = EnLogLevel.NONE;
				System.err.println("Cannot determine where to create the log file");
				return;
			}
		}

		// Ensures that appending the file name gives a path inside the directory.
		if(!logDir.endsWith(File.separator))
			logDir = logDir + File.separatorChar;

		String shortLogFileName = m_logParams.m_logFileName;
		if(shortLogFileName == null || shortLogFileName.length() == 0)
			shortLogFileName = getDefaultLogFileName();

		logFileName = logDir + shortLogFileName;

		File logFile = new File(logFileName);
		File renamedFile = null;

		// An existing file is kept under a timestamped name, with the suffix placed before the
		// extension. For example, app.html becomes app_yyyy_MM_dd_HH_mm_ss_SSS.html. If there is
		// no dot, the extension ".html" is appended.
		if(logFile.exists())
		{
			String renamedFileName = logFileName;
			String extension = ".html";

			int dotIndex = renamedFileName.lastIndexOf('.');
			if( dotIndex >= 0)
			{
				extension = renamedFileName.substring(dotIndex);
				renamedFileName = renamedFileName.substring(0,dotIndex);
			}

			SimpleDateFormat logNameDateFormatter = new SimpleDateFormat("_yyyy_MM_dd_HH_mm_ss_SSS");
			renamedFileName = renamedFileName + (logNameDateFormatter.format(new Date()));
			renamedFileName = renamedFileName + extension;

			renamedFile = new File(renamedFileName);
			// A failed rename is only reported. The old file then still exists, so createNewFile
			// returns false and logging is switched to NONE below.
			if(!logFile.renameTo(renamedFile))
			{
				System.err.println("\tFailed to rename the previous log file");
			}
		}

		boolean newLogCreated = false;
		try
		{
			(new File(logDir)).mkdirs();
		    // The result of mkdirs is ignored. A missing directory surfaces as a failure of
		    // createNewFile.
		    newLogCreated = logFile.createNewFile();
		}
		catch (java.io.IOException e)
		{
			System.err.println("Failed to create log file by name '" + logFileName + "': " + e.getLocalizedMessage());
			m_logParams.m_logLevel = EnLogLevel.NONE;
			return;
		}

		if(!newLogCreated)
		{
			System.err.println("Failed to create log file by name '" + logFileName + "'");
			m_logParams.m_logLevel = EnLogLevel.NONE;
			return;
		}

		try
		{
			setOutStream(new PrintStream(new FileOutputStream(logFile)));
		}
		catch (IOException e)
		{
			System.err.println("Failed to open the log file '" + logFileName + "': " + e.getLocalizedMessage());
			// With no stream, debug, flow and warning write nothing, and error falls back to
			// standard error.
			setOutStream(null);
			return;
		}

		try
		{
		    // log to the console, for visual confirmation of the activity...
		    System.err.println("Logging to file '"+ logFile.getCanonicalPath()+"'");
		}
		catch (IOException ioe)
		{
		}

		// print the log header
		printLogHeader(m_configFile.getConfigFilePath(), renamedFile);

		// delete old logs
		deleteOldLogs(logFileName);
	}

	/**
	 * Checks if it is needed to start a new log.
	 */
	private synchronized void startNewLogFileIfNeeded(){
		// The count is compared before it is incremented, so with a limit of 10000 the first file
		// takes 10001 rows and the 10002nd row is the first one written to the new file. Rotation
		// happens before the row is printed, and header lines are not counted.
		if(m_LinesCounter++ > m_logParams.m_maxLogLines)
		{
			initializeLogFile();
			m_LinesCounter = 0;
		}
	}

	/**
	 * Deletes the old log files from the log directory, according to log life time (which is in days).
	 * The old files are determined from their modification time.
	 */
	private void deleteOldLogs(String logFileAbsPath){

		// -1 means the logs are kept forever
		if (m_logParams.logLifeTime == -1)
			return;

		// Candidates are files in the same directory named as initializeLogFile renames a previous
		// log: the part of the current name before its last dot, the timestamp suffix, then the
		// extension. The current file itself is never deleted.
		final File logFile = new File(logFileAbsPath);
		final String remainderFileName = logFile.getName();

		int index = remainderFileName.lastIndexOf(".");
		final String logFilePattern = (index == -1) ? remainderFileName : remainderFileName.substring(0, index);
		final String logFileExtension = (index == -1) ? ".html" : remainderFileName.substring(index);
		final Pattern renamedLogName = Pattern.compile(Pattern.quote(logFilePattern) + "_\\d{4}(_\\d{2}){5}_\\d{3}" + Pattern.quote(logFileExtension));
		final String logFileName = remainderFileName;
		File logFileParen = logFile.getParentFile();
		File[] childs = logFileParen.listFiles(new FileFilter() {
			public boolean accept(File f) {
				String name = f.getName();

				// make sure the child is a renamed copy of the required log file.
				if (!renamedLogName.matcher(name).matches())
					return false;

				// never delete the current log
				if (name.equals(logFileName))
					return false;

				// check if the file's modification date is older days than we allow.
				long currentTime = System.currentTimeMillis();
				long lastModified = f.lastModified();
				// Lifetime is in days. The long literal keeps the product from overflowing int: 30
				// days is 2,592,000,000 ms, which is above Integer.MAX_VALUE.
				return (currentTime - lastModified) > (m_logParams.logLifeTime*86400000L);
			}
		});

		// listFiles returns null when the directory cannot be read.
		if (childs == null)
			return;

		// Failed deletions are ignored.
		for (int i=0; i<childs.length; i++)
			childs[i].delete();
	}

	/**
	 * checks if a log level is currently loggable
	 * @param level a log level
	 * @return <code>true</code> if it is loggable to log a message with the provided level, <code>false</code> otherwise.
	 */
	public boolean isLoggable(EnLogLevel level){
		// A level is admitted when the current level's number is at least its own, so a higher
		// current level also admits every level numbered below it.
		return getCurrentDebugLevel().intValue() >= level.intValue();
	}

	/**
	 * Adds information to this thread's log entries
	 * @param threadInfo the text to append to the thread column
	 */
	public void addThreadInfo(String threadInfo){
		Map tlMap = ThreadLocalMap.get();
		tlMap.put("log info",threadInfo);
	}

	/**
	 * Removes the information added to this thread's log entries
	 */
	public void cleanThreadInfo(){
		Map tlMap = ThreadLocalMap.get();
		tlMap.remove("log info");
	}

	/**
	 * Closes the log file
	 */
	public void close()
	{
		if(getOutStream() != null)
		{
			// Closing tags make the finished file a complete HTML page.
			getOutStream().println("</table>");
			getOutStream().println("</body>");
			getOutStream().println("</html>");
			getOutStream().close();
			setOutStream(null);
		}
	}

	/**
	 * Sets the output stream
	 */
	protected void setOutStream(PrintStream outStream){ loggerOutStream = outStream; }
}
