package com.melsaro.topaz.cmdb.shared.classmodel.util.xml;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelException;
import com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl.CmdbEnumFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl.CmdbListFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.CmdbValidLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbSimpleValuesList;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;

import org.jibx.runtime.BindingDirectory;
import org.jibx.runtime.IBindingFactory;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;

/**
 * This class Abstracts the usage of jibx to build all classmodel components out of their XML DOM. 
 */
public final class XmlParser {


	/**
	 * creates a class model out of the XML representation of its definition
	 */
	public static CmdbClassModel parseClassModel(String classModel){
		CmdbClassModelDefinition classModelDefinition = parseClassModelDefinition(classModel);
		return CmdbClassModelFactory.createClassModel(classModelDefinition); 
	}

	/**
	 * creates a valid class model definition out of its XML representation 
	 */
	public static CmdbClassModelDefinition parseClassModelDefinition(String classModelDefinitionString){
		CmdbClassModelDefinition classModelDefinition =(CmdbClassModelDefinition) unmarshal
				(CmdbClassModelFactory.getClassModelImplClass(),classModelDefinitionString);		 
		return classModelDefinition;
	
	}	


	/**
	 * creates a valid class out of its XML representation
	 */
	public static CmdbClassDefinition parseClass(String cmdbClass){
		return (CmdbClassDefinition)  unmarshal(CmdbClassFactory.getCmdbClassImplClass(), cmdbClass);
	}
	
	/**
	 * creates a valid valid link out of its XML representation. 
	 */
	public static CmdbValidLink parseValidLink(String validLink){
		return (CmdbValidLink)  unmarshal(CmdbValidLinkFactory.getCmdbValidLinkImplClass(), validLink);
	}

	/**
	 * creates a valid valid links out of its XML representation. 
	 */
	public static CmdbValidLinks parseValidLinks(String validLinks){
		return (CmdbValidLinks)  unmarshal(CmdbValidLinkFactory.getCmdbValidLinksImplClass(), validLinks);
	}
	/**
	 * creates a valid cmdb enum out of its XML representation
	 */
	public static CmdbEnum parseEnum(String cmdbEnum){
		return (CmdbEnum)  unmarshal(CmdbEnumFactory.getCmdbEnumImplClass(), cmdbEnum);
	}

	/**
	 * creates a valid cmdb list out of its XML representation
	 */
	public static CmdbList parseCmdbList(String cmdbList){
		return (CmdbList)  unmarshal(CmdbListFactory.getCmdbListImplClass(), cmdbList);
	}

		
	/**
	 * creates a type def out of its XML representation, parsed as a cmdb enum or else as a cmdb list
	 */

	public static CmdbTypeDef parseTypeDef(String cmdbTypeDef){
		// The same XML may describe an enum or a list; the enum binding is tried first and the
		// list binding only if it fails.
		CmdbTypeDef typeDef = null;
		try {
			return typeDef = parseEnum(cmdbTypeDef);
		} catch (Exception exceptionAsEnum) {
			try {
				return typeDef = parseCmdbList(cmdbTypeDef);
			} catch (Exception e) {
				// Both failure causes are put in the message, since either may be the one that
				// matters.
				throw new ClassModelException("cannot parse type def as enum due to error: "+exceptionAsEnum+
		 			" and as cmdb list due to error: "+e);
								 			
			}
		}
		
	}

	/**
	 * creates values for a simple property of a specific type from the XML representation
	 */
	public static CmdbPropertyValues parsePropertyValues(CmdbSimpleType type, String cmdbSimpleValues){
	
		// Values are read untyped from XML and then resolved against the given simple type.
		CmdbSimpleValuesList simpleValuesList =
			(CmdbSimpleValuesList)  unmarshal(CmdbSimpleValuesList.class, cmdbSimpleValues);
		return simpleValuesList.getResolvedValues(type);
	}
	
	



	



	/**
	 * Uses the JiBX binding for the given class; a binding or parse failure is wrapped in
	 * ClassModelException, so callers see only that unchecked exception.
	 */
	private static Object unmarshal(Class clazz, String xml){
		Object obj = null;
		try {
			// Needs a JiBX binding compiled for the class, or getFactory throws a JiBXException.
			IBindingFactory bfact = BindingDirectory.getFactory(clazz);
	        IUnmarshallingContext uctx = bfact.createUnmarshallingContext();
	        // A null encoding lets the reader supply characters directly; the input is a String.
	        obj = uctx.unmarshalDocument(new StringReader(xml), null);
		}catch (JiBXException e){
			throw new ClassModelException("cannot parse XML for class "+clazz, e);
		}
		return obj;
	}



	/** Fetch the entire contents of a text file, and return it in a String.
	   *
	   * @param fullFileName is a file which already exists and can be read.
	   */
	  private static String getFileContentAsString(String fullFileName) throws IOException {
	  	
	    // Each line is followed by the platform line separator, so the result ends with one even
	    // if the file did not.
	    StringBuffer contents = new StringBuffer();
	    
	    BufferedReader input = null;
	    try {
	      //use buffering, reading one line at a time
	      //FileReader always assumes default encoding is OK!
	      input = new BufferedReader( new FileReader(fullFileName) );
	      String line = null; //not declared within while loop
	      /*
	      * readLine is a bit quirky :
	      * it returns the content of a line MINUS the newline.
	      * it returns null only for the END of the stream.
	      * it returns an empty String if two newlines appear in a row.
	      */
	      while (( line = input.readLine()) != null){
	        contents.append(line);
	        contents.append(System.getProperty("line.separator"));
	      }
	    }
	    finally {
	      // Closed in finally so the file is released even when a read fails.
	      if (input!= null) {
	        input.close(); 
	      }
	    }   
	    return contents.toString();
	  }
  
	  /**
	   * Loads the class model definition file stored on a given file location (regardless of the jar file)
	   * and creates the corresponding class definition. 
	   */
	  public static CmdbClassModelDefinition loadClassModelDefinitionFromFile(String fullFileName){
	  	// An IOException is wrapped in ClassModelException carrying the file name, so callers only
	  	// handle unchecked errors.
	  	try {
			String content = getFileContentAsString(fullFileName);
			return XmlParser.parseClassModelDefinition(content);
		} catch (IOException e) {
			throw new ClassModelException("Error occured while trying to read file "+fullFileName, e);
		}
	  }



}
