package com.melsaro.am.admin.viewtraverse.helper;

import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.admin.viewtraverse.exception.VTException;
import com.melsaro.infra.utils.environment.Environment;
import com.melsaro.infra.utils.lang.SystemUtils;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapper;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapperException;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapperFactory;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Category;

public class VTUtils {
	static Class _utilsClass;
	private static Properties _properties;
	/**
	 * Holds sanity.properties from the mock directory; empty if that file could not be read.
	 */
	private static Properties _mockProperties;
	
	// Logging is done under the class-name for the sake of clarity
	private static Category _category =  Log4jCategoryFactory.getInstance(_utilsClass == null ? (_utilsClass = classForName("com.melsaro.am.admin.viewtraverse.helper.VTUtils")) : _utilsClass);
	
	private static boolean _bDebug;

	/**
	 * Built once at class load from the configuration path.
	 */
	private static String _propertiesPath = 
		Environment.getInstance().getConfigurationPath()+
		SystemUtils.FILE_SEPARATOR+
		"viewtraverse.properties";
		
	private static String _mockDir;

	static {
		// A missing or unreadable file yields an empty Properties, not null, after logging.
		_properties = loadProperties(_propertiesPath);
		// Read before the clear below, so this flag comes from the file as loaded.
		_bDebug = Boolean.valueOf(getProperty("viewtraverse.debug", "false"));

		if (_bDebug) {
			// Cleared in debug mode; getProperty then reloads the file on every call.
			_properties.clear();
		}
		
		// With no directory property the mock directory is the environment home path itself.
		_mockDir = Environment.getInstance().getEnvironmentHomePath() + SystemUtils.FILE_SEPARATOR + getProperty("viewtraverse.mocks.directory", "");
		_mockProperties = loadProperties(_mockDir + SystemUtils.FILE_SEPARATOR + "sanity.properties");
	}

	/**
	 * Read a property form the properties file
	 * @param name property name
	 * @return string property value
	 */
	public static String getProperty(String name, String defaultValue) {

		String value ;

		// In debug mode we want to load the properties from file each time
		// (for the required value)  in case the file changed.
		if (_bDebug) {
			// Syncronization must ensure the stability of the '_properties' value, regardless
			// of what actual function calls it.
			synchronized (_properties) {
				_properties = loadProperties(_propertiesPath);
				value = _properties.getProperty(name, defaultValue);
			}
		} else {
			// No default here, so an absent key can still fall through to the mock properties.
			value = _properties.getProperty(name); 
		}
		
		// Empty strings count as absent, so a blank entry in the file never overrides a later
		// source.
		if (value == null || value.length() == 0){
			if (_mockProperties != null) 
				value = _mockProperties.getProperty(name, defaultValue);
		}
		
		// Order is main file, then mock file, then the passed default.
		if (value == null || value.length() == 0) {
			value = defaultValue;
		}
		return value;
	}

	/**
	 * Reads an xml mock file based on the mock directory in the properties file and
	 * returns an XMLWrapper from the file
	 * @param filename
	 * @return XMLWrapper of the file
	 * @throws VTException
	 */
	public static XMLWrapper loadXMLForMock(String filename) throws VTException {
		// The ".xml" suffix is appended, so callers pass the bare name.
		String path = _mockDir + SystemUtils.FILE_SEPARATOR + filename + ".xml";
		XMLWrapper xmlWrapper = null;
		
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path);
			xmlWrapper = XMLWrapperFactory.createXMLWrapper(fis);
		} catch (XMLWrapperException ex) {
			throw new VTException("Invalid xml mock file", ex);
		} catch (FileNotFoundException ex) {
			throw new VTException("The mock file " + path + " was not found. Check your classpath", ex);
		} catch (IOException ex) {
			throw new VTException("IO exception", ex);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ex) {
					
				}
			}
		}
		return xmlWrapper;

	}

	/**
	 * Checks if vt is in debug mode
	 * @return true if in debug mode
	 */
	public static boolean isDebugMode() {
		return _bDebug;
	}
	
	/**
	 * Reads a properties file and returns a Properties object
	 * @param path properties file path
	 * @return Properties
	 */
	private static Properties loadProperties(String path) {
		// Always returns a non-null Properties, empty when the file could not be read.
		Properties props = null;
		FileInputStream fis = null;

		props = new Properties();

		try {
			fis = new FileInputStream(path);
			props.load(fis);
		} catch (IOException e) {
			// The error is logged, not thrown, so class loading goes on without the file.
			_category.error(MessageRepository.getMessage("120128", new Object[]{"File",path}));
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {

			}
		}
		return props;
	}
	
	/**
	 * Converts a list of VTNode object to the their symbolID's represented as Strings
	 * 
	 * @param vtNodeList the VTNodes to get the symbolIDs for.
	 * @return A list of Strings that represent the Symbol IDs
	 */
	public static List vtNodeList2symbolIdList(Collection vtNodeList) {
		List symbolIdList = new ArrayList();
		// Null in gives null out, unlike an empty collection, which gives an empty list.
		if(vtNodeList == null) {
			return null;
		}
		for(Iterator iter = vtNodeList.iterator(); iter.hasNext(); ) {
			VTNode vtNode = (VTNode) iter.next();
			// Null entries are skipped, so the result can be shorter than the input.
			if ( vtNode != null ) {
				symbolIdList.add(vtNode.getSymbolID().getWrappedAsString());
			}
		}
		return symbolIdList;
	}	

	/**
	 * Converts classname string into Class
	 */
	static Class classForName(String n) {
		try {
			return Class.forName(n);
		} catch (ClassNotFoundException xClassNotFound) {
			throw new NoClassDefFoundError(xClassNotFound.getMessage());
		}
	} //classForName()
	
}
