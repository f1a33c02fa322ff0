package com.melsaro.sitescope.ems.netiq.ui;

import com.melsaro.sitescope.ems.core.tools.util.jdbc.JdbcConnection;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.QueryExecutor;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.QueryExecutorException;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.ResultSetHandlerException;
import com.melsaro.sitescope.ems.netiq.NetIQConfigurationHandler;
import com.melsaro.sitescope.ems.netiq.NetIQMonitorException;
import com.melsaro.sitescope.ems.netiq.configuration.ViewListImporter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JDialog;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * User interface for NetIQ children configuration tool
 * <p>This program can create the NetIQ children topology on the local disk according to the NetIQ server</p>
 * To start running the program use the method:public static void main(String[]), view the usage method for more details<br>
 * 
 * Requirements:
 * A configuration file is required which holds the database connection details.
 * The program use the configuration file as an input for retrieving the data into the program.
 *
 */
public class NetIQView extends JDialog{

	//temp file name
	private static String XML_FILE = "tempNtq.xml";
	/**
	 * The stylesheet is loaded from the classpath and turns a configuration file into server list
	 * text.
	 */
	private static String SERVERS_XSLT_RESOURCE = "com/melsaro/sitescope/ems/netiq/ui/servers.xslt";
	private QueryExecutor executor;
	//entry point to the NetIQ logic 
	private NetIQConfigurationHandler cfg = new NetIQConfigurationHandler();
	//db connection
	private JdbcConnection connection;
	
	
	//the command line programs options
	private static final String IMPORT = "-i";
	private static final String EXPORT = "-e";	
	private static final String EXPORT_FROM_FILE = "-ef";
	private static final String IMPORT_FROM_FILE = "-if";

	
	/**
	 * sets the connection infomration for NetIQ, run once per configuration
	 * @param cn - database connection
	 */
	private void setConnectionDetails(JdbcConnection cn) {
		connection = cn;
		// Every query made after this uses the new connection.
		executor = new QueryExecutor(connection,0);

	}
	
	/**
	 * get the views for the database configuration 
	 * @return Map(<view,id>)
	 * @throws ResultSetHandlerException
	 */
	private Map importViewList() throws ResultSetHandlerException, QueryExecutorException{
		// The importer collects rows from its own select query; the map is only filled after
		// executeQuery returns.
		ViewListImporter imp = new ViewListImporter();
		executor.executeQuery(imp.getSelectQuery(),imp);
		return imp.getViewList();
	}
	

	/**
	 * 
	 * @param id
	 * @return
	 * @throws NetIQMonitorException
	 */
	public String importNewView(int id) throws NetIQMonitorException{
		// Always uses the same file name under the temp directory, so each import overwrites the
		// last one.
		return importView(getUserTemp() + XML_FILE, id);
	}
	

	/**
	 * 
	 * @param path
	 * @param viewID
	 * @return
	 * @throws NetIQMonitorException
	 */
	private String importView(String path, int viewID) throws NetIQMonitorException {
	/**
	* put the content to a temp file 
	*/
		cfg.writeConfiguration(path,viewID,connection);
		// The configuration is written to disk first because the stylesheet reads it back from
		// that path.
		return getServerList(path);
	}
	
	/**
	 * 
	 * @param path
	 */
	private String getServerList(String path){
		// Output method text makes the transform return plain text without an XML declaration;
		// null is returned if the transform fails.
		Source xsl = new StreamSource(getClass().getClassLoader().getResourceAsStream(SERVERS_XSLT_RESOURCE));
		Source xml = new StreamSource(path);
		StringWriter results = new StringWriter();
		Result res = new StreamResult(results);
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer(xsl);
			transformer.setOutputProperty( "method", "text" );
			transformer.transform(xml, res);
			return results.toString();
		
		} catch (TransformerException e) {
			
			printError("failed to get the server list",e);
		}
		return null;
		
	}
	
	/**
	 * Read the temp dir for the file
	 * @return path to a temp file
	 */
	public static String getUserTemp(){
		// Used as a plain string prefix, so the result depends on the property ending in a
		// separator.
		return System.getProperties().getProperty("java.io.tmpdir");
	}
	
	
	/**
	 * The first argument picks the mode and the others are paths, as printUsage lists. An unknown
	 * option does nothing.
	 */
	public static void main(String[] args){
		if (args.length<2){
			printUsage();
			return;
		}
		NetIQView v = new NetIQView();
		if (args[0]!= null && args[0].equals(IMPORT)){
			//import
			v.importConfiguration(args[1]);
		}
		
		if (args[0]!= null && args[0].equals(EXPORT)){
			//export
			v.exportConfiguration(args[1],getUserTemp() + XML_FILE,args[2]);
		}
		
		if (args[0]!= null && args[0].equals(EXPORT_FROM_FILE)){
			//export
			v.exportConfiguration(args[1],args[2],args[3]);
		}
		
		if (args[0]!= null && args[0].equals(IMPORT_FROM_FILE)){
			//import
			v.importConfiguration(args[1],args[2]);
		}
		
	}


	/**
	 * apply the xslt for the configuration file
	 * @param servers
	 * @param ntq
	 */
	private void importConfiguration(String servers , String ntq) {
		 NetIQDetails d = new NetIQDetails();
		 d.fromXML(servers);
		 // Reads the details, then rewrites the same file with the server list from the given
		 // configuration file.
		 d.toXml(servers,getServerList(ntq));
	}

	
	/**
	 * upadate the topology file from the db
	 * @param cnf
	 * @param in
	 * @param out
	 * 
	 */
	private void exportConfiguration(String cnf, String in,String out){
		 NetIQDetails d = new NetIQDetails();
		 try {
			d.fromXML(cnf);
			setConnectionDetails(d.getConnection());
			// Uses the server names from the details file to build the output from the input
			// topology.
			cfg.selectServers(in,out,d.servers.toArray(new String[]{}));
		} catch (NetIQMonitorException e) {
			printError("failed to update the topology file", e);
		}

	}



	/**
	 * @param path
	 */
	private void importConfiguration(String path) {
		
		
		 NetIQDetails d = new NetIQDetails();
		 try {
			d.fromXML(path);
			setConnectionDetails(d.getConnection());
			
			printViewList();
		} catch (QueryExecutorException e) {
			printError("failed to retrieve the view list",e);
			return;
		}
			
	
		
		
		System.out.println("please enter viewID: ");
		BufferedReader r = new BufferedReader(new InputStreamReader(System.in));
		int id = -1;
		// Asks again until the line parses as an integer; an entered -1 counts as no answer and
		// also asks again.
		while (id == -1){
			try {
				String line = r.readLine();
				if (line == null){
					System.out.println("no view id entered");
					return;
				}
				id = Integer.parseInt(line);
			} catch (NumberFormatException e) {
				printError("please enter numeric view id", e);
			} catch (IOException e) {
				printError("failed to read the input",e);
			}
			
		}
		try {
			String servers = importNewView(id);
			System.out.println(servers);
			// Saves the connection details together with the servers of the chosen view.
			d.toXml(path,servers);
		} catch (NetIQMonitorException e) {
			printError("failed to retrieve the view", e);
		}
	

	}

	/**
	 * prints the view list for this configuration
	 * @throws QueryExecutorException
	 * @throws ResultSetHandlerException 
	 */
	private void printViewList() throws ResultSetHandlerException, QueryExecutorException {
		Iterator itr = importViewList().entrySet().iterator();
		
		while(itr.hasNext()){
			Map.Entry en = (Map.Entry) itr.next();
			System.out.println("view id: " + en.getKey() + " view name: " + en.getValue());
		}
		
	}

	/**
	 * prints the usage for this class
	 */
	private static void printUsage() {
		System.out.println("Usage");
		System.out.println("-i connection_details_path");
		System.out.println("-if connection_details_path netIq_configuration_input_path");
		System.out.println("-e connection_details_path netIq_configuration_output_path");
		System.out.println("-ef connection_details_path netIq_configuration_input_path netIq_configuration_output_path");
		
	}
	
	/**
	 * 
	 * @param msg
	 * @param t
	 */
	static void printError(String msg, Throwable t){
		// Prints only the message of the throwable, not its stack trace.
		System.out.println("\n***************************************ERROR:"+msg+", error details:"+t.getMessage()+"\n***************************************");
		
	}
}
