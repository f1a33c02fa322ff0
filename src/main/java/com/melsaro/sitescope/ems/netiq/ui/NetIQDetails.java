/*
 * Loads the NetIQ database connection settings and server names from an XML file by SAX parsing,
 * builds a JdbcConnection from them, and writes them back as XML. fromXML must run first, because
 * it creates the map and list that startElement fills and that toXml and getConnection read. The
 * written file has a NetIQ root holding an empty connection element, whose attributes are the
 * stored details, followed by whatever server list text the caller supplies.
 */
package com.melsaro.sitescope.ems.netiq.ui;

import com.melsaro.sitescope.ems.core.tools.util.jdbc.JdbcConnection;
import com.melsaro.sitescope.ems.netiq.xml.StringEncoder;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This class represents the connection details to the NetIQ server
 */
public class NetIQDetails  extends DefaultHandler{
	private static final String CONNECTION = "connection";
	private static final String SERVER = "server";
	
	private static final String USER = "user";
	private static final String PASSWORD = "password";
	private static final String URL = "url";
	private static final String DRIVER = "driverClass";
	private static final String NAME = "name";
	private static final String ID = "id";
	
	
	/**
	 * Holds user, password, url and driverClass taken from the connection element; a missing
	 * attribute is stored as null.
	 */
	Map<String,String> connectionDetails;
	Vector<String> servers;
	
	
	void toXml(String path,String servers){
		StringBuffer sb = new StringBuffer();
	 StringEncoder.appendOpenTag(sb,"NetIQ",new HashMap<String,String>());
	 
	 StringEncoder.appendOpenTag(sb,CONNECTION,connectionDetails);
	 StringEncoder.appendCloseTag(sb, CONNECTION);
	 
	 // A null server list writes the file with only the connection element.
	 if (servers!= null){
		 sb.append(servers);
	 }
	 
	
	 StringEncoder.appendCloseTag(sb,"NetIQ");
	 	
	 try {
		// The target file is overwritten, and a write failure is only reported, not thrown.
		FileWriter f = new FileWriter(path);
		f.write(sb.toString());
		f.close();
	} catch (IOException e) {
		NetIQView.printError("fail to write the connection details file", e);
	}
	}
	
	private void toXml(String path)throws Exception{
		 
		 toXml(path,serversToXML());
		

	}
	
	/**
	 * Builds serverList markup with each name XML-escaped, so a server a&b becomes <server
	 * name="a&amp;b"/>.
	 */
	private String serversToXML() {
		 StringBuffer sb = new StringBuffer();
		 Enumeration enumeration = servers.elements();
		 sb.append("<serverList>");
		 while (enumeration.hasMoreElements()) {
			 String server=(String)enumeration.nextElement();
			 sb.append("<server name=\"");
			 sb.append(StringEncoder.xmlEncode(server));
			 sb.append("\"/>");
		}
		 
		 sb.append("</serverList>");
		return sb.toString();
	}

	public void fromXML(String path){
		
		connectionDetails = new HashMap<String,String>();
		
		servers = new Vector<String>();
	
		XMLReader parser = null;
		try{
			 parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
			// external entities are not resolved
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setContentHandler(this);
			FileInputStream fi = new FileInputStream(path);
			// The file is read as UTF-8 text whatever encoding its XML declaration names.
			parser.parse(new InputSource(new InputStreamReader(fi,"UTF-8")));
			fi.close();
		} catch (SAXException e) {
			NetIQView.printError("fail to parse the file, validate the configuration file using the xsd", e);
		} catch (IOException e) {
			NetIQView.printError("IOException occurred", e);
		}
		
	}

	@Override
	public void startElement(String uri, String name, String qName, Attributes attrs) {

		// Matches on the local name, and a repeated connection element overwrites the earlier
		// values.
		if (name.equals(CONNECTION)){
			connectionDetails.put(USER, attrs.getValue(USER));
			connectionDetails.put(PASSWORD, attrs.getValue(PASSWORD));
			connectionDetails.put(URL, attrs.getValue(URL));
			connectionDetails.put(DRIVER, attrs.getValue(DRIVER));
		}
		
		if (name.equals(SERVER)){
			String serverName = attrs.getValue(NAME);
			// Server elements whose name attribute is absent or empty are skipped.
			if (serverName!= null && serverName.length()>0){
				servers.add(serverName);
			}
			
		}
	

	}

	
	
	public JdbcConnection getConnection(){
		// Each detail is dereferenced with toString, so an absent attribute or a call before
		// fromXML throws NullPointerException; the password is masked in this log line.
		System.out.println("create connection: URL:"+connectionDetails.get(URL).toString()+ 
				" USER: "+connectionDetails.get(USER).toString()+  " PASSWORD: ****"+ 
				" DRIVER:"+connectionDetails.get(DRIVER).toString());
		return new JdbcConnection(connectionDetails.get(URL).toString(),connectionDetails.get(USER).toString(),connectionDetails.get(PASSWORD).toString(),connectionDetails.get(DRIVER).toString());
	}

}
