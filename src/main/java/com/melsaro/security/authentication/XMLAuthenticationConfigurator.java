package com.melsaro.security.authentication;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapper;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapperElement;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapperElementsList;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapperException;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapperFactory;
import com.melsaro.security.ConfigurationException;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * The XMLAuthenticationConfigurator implements the AuthenticationConfigurator interface into an
 * XML file representation. Along with the AuthenticationConfigurator, the puprse of this class is only
 * to read all the security configuration xml files and populat the internal object member 
 * _strategies with all security strategies according to all security configuration files. in case 
 * there are more than one strategy with the same dommain name, this class will only hold the last
 * one (the last one will be loaded, because it is retrive all xml files, and the order they read
 * is according to there ordering from java (File[]).
 * 
 */
public class XMLAuthenticationConfigurator implements AuthenticationConfigurator
{
    private Map _strategies = null;
    private static final String AUTHENTICATION_CONFIGURATOR = "ac";
    private static final String AUTHENTICATION = "authentication";
    private static final String SECURITY = "security";
    private static final String STRATEGY = "strategy";
    private static final String DOMAIN = "domain";
    private static final String VALUE = "value";
    private static final String TYPE = "type";
    private static final String PID = "pid";
    
    private static final String NAME = "name"; 
    private static final String CLASS = "class"; 
    
    private static final String PARAM = "param";
    private XMLWrapper _xml = null;
	/**
	 * Runs during class loading; if the class lookup fails, classForName throws
	 * NoClassDefFoundError and the class cannot be used.
	 */
	private static Log _logger = LogFactory.getEasyLog(classForName("com.melsaro.security.authentication.XMLAuthenticationConfigurator"));

    /**
     * Constructing this object using the default system property values.
     * @throws ConfigurationException
     */
    public XMLAuthenticationConfigurator() throws ConfigurationException
    {
        // Reads the file path from the "ac" system property; if it is unset, the File constructor
        // gets null and throws NullPointerException.
        this(System.getProperty(AUTHENTICATION_CONFIGURATOR));
    }

	public XMLAuthenticationConfigurator(String fileName) throws ConfigurationException
	{
		this(new File(fileName));
	}

	public XMLAuthenticationConfigurator(File file) throws ConfigurationException
	{
		this(new File[] {file} );
	}

	public XMLAuthenticationConfigurator(File configFilesFolder, String fileNamePattern) throws ConfigurationException
	{
		// listFiles returns null when the folder does not exist or cannot be read, and the array
		// constructor then fails on its length.
		this(_getMatchingFilesList(configFilesFolder, fileNamePattern));
	}

	/**
	 * Files are read in array order, so for a domain defined in more than one file the last one
	 * read wins.
	 */
	public XMLAuthenticationConfigurator(File[] configurationFiles) throws ConfigurationException
	{
		this._strategies = new HashMap();

		// Every file is tried even after a failure, so one bad file does not stop the others from
		// loading.
		ConfigurationException lastTranslateException = null;
		int thrownExceptionCount = 0;
	      for(int i = 0; i < configurationFiles.length; i++)
		{
			File configurationFile = configurationFiles[i];
	                try
			{
				if(this._logger.isDebugEnabled())
					this._logger.debug("Loading strategies from file '" +configurationFile.getName() + "'...");

				XMLWrapper xml = XMLWrapperFactory.createXMLWrapper(configurationFile);
				this.translateXML(xml, this._strategies);

				if(this._logger.isDebugEnabled())
					this._logger.debug("File loaded successfully.");
			}
			catch(Exception e)	// catch the RuntimeException as well
		   	{
				// Also catches RuntimeExceptions thrown from parsing, so one malformed file is
				// logged and counted instead of ending the loop.
				thrownExceptionCount ++;
				lastTranslateException = new ConfigurationException("Failed to read security configuration file. File Name: '" +configurationFile.getName()+ "'", e);
				this._logger.error(lastTranslateException);
		   	}
	        }

		// Several failures become one summary exception with counts; the details are only in the
		// log.
		if(thrownExceptionCount > 1)	// more than 1 exception
			throw new ConfigurationException("Errors occured during the parsing of the security configuration files. See log for details. NUmber of parsed files: " +configurationFiles.length +", Number of files with errors: "+ thrownExceptionCount );

		// A single failure is rethrown as its own exception, keeping that file's name and cause.
		// Strategies from the good files are already loaded, but the constructor still throws.
		if(thrownExceptionCount == 1)	// only 1 exception
			throw lastTranslateException;	// treat here as a single exception, rather than wrapping it inside a ConfigurationException
	}

    /**
     * Constructing this object using a DOM XML file.
     * @param dom
     * @throws ConfigurationException
     */
    public XMLAuthenticationConfigurator(Document dom) throws ConfigurationException
    {
        try
        {
            this._strategies = new HashMap();
            // This wrapper is kept in _xml; the file-based constructors keep theirs only as a
            // local.
            this._xml =  XMLWrapperFactory.createXMLWrapper(dom);
            this.translateXML(this._xml, this._strategies);
        }
        catch(Exception e)
        {
            throw new ConfigurationException("Failed to construct XMLAuthenticationConfigurator", e);
        }
    }

    private void translateXML(XMLWrapper xml, Map strategies) throws ConfigurationException
    {
        String strategyDomain = null;
        String strategyClass = null;
        String paramType = null;
        String paramValue = null;
        int numParams = 0;
        int numStrategies = 0;
        
        XMLWrapperElement strategyElement = null;
        XMLWrapperElement paramElement = null;
        XMLWrapperElementsList paramList   = null;
        XMLWrapperElementsList strategiesList = null;

        // Matches strategy elements under security/authentication anywhere in the document, for
        // example //security/authentication/strategy.
        String xpath = "//" + SECURITY + "/" + AUTHENTICATION + "/" + STRATEGY;
        
	try
	{
		strategiesList = xml.findXMLWrapperElementsList(xpath);
	}
	catch(XMLWrapperException e)
	{
		throw new ConfigurationException("Failed to read configuration info from XML. XPath='" +xpath +"'", e);
	}

        numStrategies = strategiesList.getLength();
        for (int i = 0; i < numStrategies; i++)
        {
        	try
        	{
	            // Get the strategy domain
	            strategyElement = strategiesList.getItem(i);
	            // A missing domain attribute gives a null key, and HashMap stores a strategy under
	            // null.
	            strategyDomain = strategyElement.getAttributeValue(DOMAIN);
	            // A missing class attribute yields null, which makes the class lookup below fail
	            strategyClass = strategyElement.getAttributeValue(CLASS);
	            
	            // Get the Params from the strategy
	            paramList = strategyElement.getChildElements();
	            // Every child element counts as a parameter, in document order, and they must
	            // match a public constructor signature exactly.
	            numParams = paramList.getLength();

	            Object paramValues[] = new Object[numParams];
	    	    Class paramTypes[] = new Class[numParams];

	            for(int j = 0; j < numParams; j++)
	            {
	    	        // Get the param element
	    	        paramElement = paramList.getItem(j);

	    	        // Getting the param type
	    	        paramType = paramElement.getAttributeValue(TYPE);                

	                // loading the Class
	    	        paramTypes[j] = Class.forName(paramType);
	                // Get the param value
	                paramValue = paramElement.getAttributeValue(VALUE);
	                // Values are always passed as Strings, so each declared type must accept a
	                // String argument, in practice java.lang.String.
	                paramValues[j] = paramValue;
	            }
	            
		    // Needs a public constructor whose parameter types match the type attributes exactly;
		    // no conversion is done, and a mismatch fails reflection.
		    AuthenticationStrategy as = (AuthenticationStrategy) Class.forName(strategyClass).getConstructor(paramTypes).newInstance(paramValues);
	
		    // log rather than silently override domain name strategies...
	            if(strategies.containsKey(strategyDomain))
        		{
        			AuthenticationStrategy oldStrategy = (AuthenticationStrategy) strategies.get(strategyDomain);
					this._logger.error("same strategy domain name found during authentication configuration loading. Only the last one will be kept. Domain name: '" +strategyDomain +"', Previouse loaded: '" +oldStrategy.getClass().getName() +"', current loaded: '" +as.getClass().getName() +"'");
			}
		
	    	    strategies.put(strategyDomain, as);
        	}
         	catch(Exception e)
        	{
        		// One bad strategy is logged and skipped without raising an exception, so the
        		// other strategies in the file still load.
        		this._logger.error("Error loading security strategy for domain name '" +strategyDomain +"'.", e);
		}
          }
    } // end - translateXML -
    
    /**
    * get AuthenticationStrategy for a given domain.
    * @see com.melsaro.security.authentication.AuthenticationConfigurator#getAuthenticationStrategy(java.lang.String)
     */
    public AuthenticationStrategy getAuthenticationStrategy(String domain)
    {
    	// Returns null for an unknown domain; AuthenticationManager turns that into a
    	// ProcessingException.
    	return (AuthenticationStrategy)this._strategies.get(domain);
    } // end - getAuthenticationStrategy -

    /**
     * get all authentication strategies.
     * @see com.melsaro.security.authentication.AuthenticationConfigurator#getAllAuthenticationStrategies()
     */
    public Map getAllAuthenticationStrategies()
    {
    	// Returns the live internal map, so changes made by a caller alter later lookups.
    	return this._strategies;
    } // end - getAllAuthenticationStrategies -

	private static File[] _getMatchingFilesList(File targetFolder, String fileNamePattern)
    {
        RegExpFilenameFilter regExpFilenameFilterFilter = new RegExpFilenameFilter(targetFolder, fileNamePattern);
        File[] result = targetFolder.listFiles(regExpFilenameFilterFilter);
        return result;
    } // end - _getMatchingFilesList -
    
	private static class RegExpFilenameFilter implements FilenameFilter 
	{
		private File _targetFolder;
		private String _namePattern;
		
		public RegExpFilenameFilter(File targetFolder, String namePattern)
		{
			this._targetFolder = targetFolder;
        	this._namePattern = namePattern;
		}
		
		/**
		 * @return true if dir equals the 'this._targetFolder' and name is match to the 'this._namePattern'.
		 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
		 */
		public boolean accept(File dir, String name)
		{
			// The pattern is a java.util.regex expression matched against the whole file name; for
			// example "sec.*\\.xml" matches "sec1.xml" but not "a-sec1.xml".
			return dir.equals(this._targetFolder) && name.matches(this._namePattern);
		} // end - accept -
	} // end - class RegExpFilenameFilter -

	// ================================== Util. Methods =================================

	static Class classForName(String className)
	{
		try
		{
			// Converts the checked ClassNotFoundException to an Error so it can be used in a
			// static field initializer.
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	} // end - classForName -
    
} // end - class XMLAuthenticationConfigurator -
