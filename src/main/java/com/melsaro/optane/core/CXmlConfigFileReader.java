package com.melsaro.optane.core;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Implementation of a reader class for XML configuration files
 *  
 */
public class CXmlConfigFileReader {

	/**
	 * Null until refresh succeeds. Every lookup needs it to be set.
	 */
	private Document m_document;

	/**
	 * Get a value from the XML configuration. If the specified value does not
	 * exist, default value will be returned.
	 * 
	 * @param section
	 *            section name, cannot be null
	 * @param keyName
	 *            Name of the property to get, cannot be null
	 * @param defKeyValue
	 *            Default value for the property
	 * @return The property value, or the default value of none is found
	 */
	public final String getProfileValue( String section, String keyName, String defKeyValue) {

		// section must be non-empty, or the charAt call below throws.
		String sectionPath = section;

		// assure the section name uses "/" as path delimiter
		sectionPath = sectionPath.replace('\\', '/');

		// assure the end of section name has directory delimiter
		if ( sectionPath.charAt(sectionPath.length() - 1) != '/' ) {
			sectionPath += "/";
		}

		// Example: section "TDApiServer\ThreadPool" and key "MaxThreads" give
		// "TDApiServer/ThreadPool/MaxThreads".
		sectionPath += keyName;

		return CTdGeneralFunctions.getXmlProperty( sectionPath, defKeyValue, m_document );
	}

	/**
	 * Returns the name and text of each child element of the given section,
	 * or null if the section does not exist.
	 */
	public final List getChildrenOfSection( String sectionPath ) {

		Element sectionElement = getSectionElement( sectionPath );

		if ( sectionElement == null ) 
			return null;
		
		List retVal = new ArrayList();
		
		List childrenElements = sectionElement.getChildren();
		Iterator childrenElementsIter = childrenElements.iterator();

		while ( childrenElementsIter.hasNext() ){
			Element currentChildElement = (Element)childrenElementsIter.next();
			
			// The element text is stored as JDOM returns it, without trimming.
			retVal.add( new CConfigFileElement( currentChildElement.getName(),
												currentChildElement.getText() ) );
		}
		
		return retVal;		
	}
	
	/**
	 * Refresh the configuration settings by parsing the given stream.
	 * The previously loaded settings are replaced. In order to reload an old
	 * file, the inputstream should be reinstantiated.
	 * @param is
	 *            input stream to read the content of the file from
	 * @throws CTdException
	 */
	public final void refresh(InputStream is) 
		throws CTdException {
		
		try {
			// m_document is assigned only after build returns, so a parse failure keeps the
			// previous settings.
			m_document = new SAXBuilder().build(is);
		}
		catch (Exception e) {
			throw new CTdException("Failed to parse configuration stream.", e);
		}
	}
	
	public Element getSectionElement( String section ) {
		
		// Both '/' and '\' are accepted as separators. Empty segments from doubled separators are
		// dropped by the tokenizer.
		String sectionPath = CTdStringParser.replace(section, "/", "\\");
		
		List nodesList = CTdStringParser.StringToList(sectionPath, "\\");

		// A path made only of separators, such as "/", yields no names and returns null rather
		// than the root.
		if ( nodesList.size() == 0 ){
			return null;
		}
		
		Iterator iter = nodesList.iterator();
		// The path is resolved below the root element, so the root's own name is not part of it.
		Element currentElement = m_document.getRootElement();
		
		while (iter.hasNext()){
		
			// getChild returns only the first child with that name, so later siblings with the
			// same name cannot be reached.
			currentElement = currentElement.getChild( (String)iter.next() );
			
			if ( currentElement == null )
				return null;
		}
		
		return currentElement;
	}

	/**
	 * Name and text of a configuration element.
	 */
	public class CConfigFileElement {
		
		private String m_Name;
		private String m_Value;
		
		CConfigFileElement( String name, String val ){
		
			m_Name = name;
			m_Value = val;
		}

		/**
		 * @return the element name
		 */
		public String getName() {
			return m_Name;
		}

		/**
		 * @return the element text
		 */
		public String getValue() {
			return m_Value;
		}

	}
}
