package com.melsaro.sitescope.ems.netiq.xml;

/**
 * Class to hold SYSTEM xml entity data.
 * <p>
 * This class provides a smart and safe way for management of the
 * SYSTEM tags of an xml file as described in the document type definition
 * <p>
 */
public class XmlSystemEntity
{
    /**
     * XML document definition tags data
     */
    public static final String XML_ENTITY_PREFIX = "<!ENTITY ";
    public static final String XML_DOC_ENTITY_TYPE = " SYSTEM \"";
    public static final String XML_DOC_ENTITY_SUFFIX = "\" > ";

    /**
     * XmlSystemEntity constructor
     * <p>
     * Create the entity for this SYSTEM entity specification. The
     * constructor will accept both parameters only if they are not null.
     * 
     * @param name
     *            a String with the name of this SYSTEM entity
     * @param uri
     *            a String with the URI location of this SYSTEM entity resource
     * 
     * 
     */
    public XmlSystemEntity( String name , String uri )
    {
        // If either argument is null, both fields stay null and the output methods print "null" in
        // their place.
        if ( null != name && null != uri )
        {
            name_ = name;
            uri_ = uri;
        }
    }

    /**
     * This function will return the name of this SYSTEM entity resource
     * 
     * @return String with the name of this XML entity
     * 
     * 
     */
    public String name()
    {
        return name_;
    }

    /**
     * This function will return the URI of this SYSTEM entity resource
     * 
     * @return String with the uri of this XML entity
     * 
     * 
     */
    public String uri()
    {
        return uri_;
    }

    /**
     * This function will return an XML document entity string specification
     * 
     * @return String with the xml definition of this SYSTEM entity ie:
     *         <!ENTITY name SYSTEM "uri" > )
     * 
     * 
     */
    public String toXmlDefinitionString()
    {
        // The uri is inserted without escaping, so a double quote in it ends the quoted value
        // early.
        return new StringBuffer( XML_ENTITY_PREFIX ).append(
                name_ ).append( XML_DOC_ENTITY_TYPE ).append( uri_ ).append(
                XML_DOC_ENTITY_SUFFIX ).toString();
    }

    /**
     * This function will return a string that represents this SYSTEM entity.
     * For instance if entity name is "uri" then method will return &uri;
     * 
     * @return String with the declared name of this SYSTEM entity
     * 
     * 
     */
    public String toXmlDeclarationString()
    {
        // Yields the reference text, for example &logs; for the name logs, which the parser
        // replaces with the resource content.
        return new StringBuffer( "&" ).append( name_ ).append(
                ";" ).toString();
    }

    private String name_ = null; // entity name
    private String uri_ = null; // entity uri
}
