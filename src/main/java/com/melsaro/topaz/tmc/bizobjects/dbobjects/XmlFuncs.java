package com.melsaro.topaz.tmc.bizobjects.dbobjects;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Class provides static function that add/read objects, hashtables and DOM elements
 * to both DOM elements and HashTables.
 * add* functions add stuff to existing DOM elements
 * get*Attribute get stuff from existing DOM elements.
 * getObject creates a new IXmlStorable from an XML element.
 * getObjects if XML documet contains list of similar IXmlStorable return vector of objects.
 *
 */

public class XmlFuncs {

    protected static Category CAT = Category.getInstance(XmlFuncs.class.getName());

    public static final String XML_ROOT_NAME = "root";

//**********************************************************************************************************************
    private static final String ATTR_TYPE_DATE = "__date:";
    private static final String ATTR_TYPE_INT = "__int:";
    private static final String ATTR_TYPE_DOUBLE = "__double:";
    private static final String ATTR_TYPE_BOOLEAN = "__bool:";
    private static final String IS_VECTOR_ATTR = "IS_VECTOR_ATTR";
//**********************************************************************************************************************
    static final ThreadLocal<SimpleDateFormat> m_SimpleDateFormat = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy.MM.dd HH:mm:ss z"));

    public static SimpleDateFormat getDateFormater(){
        return m_SimpleDateFormat.get();
    }

//**********************************************************************************************************************
    /**
     * supprting functions that find DOM elements
     */
    /**
     * function finds the first child node with specified name, or null if there is none.
     */
    public static Node getChildWithName(Element elem, String sName) {
        NodeList nl = elem.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            // Matches any child node type, text nodes included, but only on the exact,
            // case-sensitive node name; only the first match is used.
            if (n.getNodeName().equals(sName)) return n;
        }
        return null;
    }

    /**
     * return all child elements with specified name.
     */
    private static Vector getChildsWithName(Element elem, String sName) {
        Vector vRes = new Vector();
        NodeList nl = elem.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if (n.getNodeName().equals(sName)) vRes.add(n);
        }
        return vRes;
    }

//**********************************************************************************************************************
    /**
     * 1. add typed Object to existing element ("attribute").
     */
    public static void addTypedAttribute(Document doc,Element parentElement,String sAttrName,Object oVal){
        Attr attr1 = doc.createAttribute(sAttrName);
        // Each value carries a type prefix, for example Integer 5 becomes "__int:5", so
        // getTypedTable can restore the original type. Any other type is stored as its bare
        // toString, is read back as a String, and a null value throws NullPointerException.
        if (oVal instanceof Date)
            attr1.setNodeValue(ATTR_TYPE_DATE+m_SimpleDateFormat.get().format((Date)oVal));
        else if (oVal instanceof Integer)
            attr1.setNodeValue(ATTR_TYPE_INT+oVal.toString());
        else if (oVal instanceof Double)
            attr1.setNodeValue(ATTR_TYPE_DOUBLE+oVal.toString());
        else if (oVal instanceof Boolean)
            attr1.setNodeValue(ATTR_TYPE_BOOLEAN+oVal.toString());
        else{
            if (!(oVal instanceof String))
                CAT.warn("unrecognize type in addTypedAttribute"+oVal.toString());
            attr1.setNodeValue(oVal.toString());
        }
        parentElement.setAttributeNode(attr1);
    }

    /**
     * 1. add Object or Vector to existing element ("attribute").
     */
    public static void addAttribute(Document doc,Element parentElement,String sAttrName,Object oVal){
        Attr attr1 = doc.createAttribute(sAttrName);
        if (oVal instanceof Date)
            attr1.setNodeValue(m_SimpleDateFormat.get().format((Date) oVal));
        else if (oVal instanceof Vector){
            // The attribute only holds a marker; the items go into a child element named after the
            // attribute, so getTable can rebuild the Vector. Both halves must stay in step with
            // getTable and getVectorAttribute.
            attr1.setNodeValue(IS_VECTOR_ATTR);
            addVector(doc,parentElement,sAttrName,(Vector)oVal);
        } else attr1.setNodeValue(oVal.toString());
        parentElement.setAttributeNode(attr1);
    }

//**********************************************************************************************************************
    /**
     * add Hashtable to Element. Hashtable becomes a child element with name=sAttrName,
     * contents of hashtable become attributes of this element.
     * If object is not string/vector it is converted to string using "toString()" method.
     */
    public static void addTable(Document doc,Element parentElement,String sAttrName,Hashtable table1){
        Element thisElement = doc.createElement(sAttrName);
        parentElement.appendChild(thisElement);

        // The empty child element is still appended for a null table, so the reader sees an empty
        // table rather than a missing one.
        if (table1==null)
            return;
        addTable(doc,thisElement,table1);
    }
    public static void addTypedTable(Document doc,Element parentElement,String sAttrName,Hashtable table1){
        Element thisElement = doc.createElement(sAttrName);
        parentElement.appendChild(thisElement);

        if (table1==null)
            return;
        addTypedTable(doc,thisElement,table1);
    }

    public static void addTable(Document doc,Element thisElement,Hashtable table1){
        if (table1==null)
            return;
            
        Enumeration e = table1.keys();
        while (e.hasMoreElements()){
            Object oname = e.nextElement();
            addAttribute(doc,thisElement,oname.toString(),table1.get(oname));
        }
    }
    
    public static void addTypedTable(Document doc,Element thisElement,Hashtable table1){
        if (table1==null)
            return;
            
        Enumeration e = table1.keys();
        while (e.hasMoreElements()){
            Object oname = e.nextElement();
            addTypedAttribute(doc,thisElement,oname.toString(),table1.get(oname));
        }
    }
    
    public static void addText(Document doc,Element elem,String sText){
        Text t = doc.createTextNode(sText);
        elem.appendChild(t);
    }
//**********************************************************************************************************************
    /**
     * add Vector to Element. Vector becomes a child element with name=sAttrName,
     * each item becomes an attribute of this element named "i"+INDEX.
     * Items are converted to string using "toString()" method.
     */
    public static void addVector(Document doc,Element parentElement,String sAttrName,Vector vec1){
        
        Element thisElement = doc.createElement(sAttrName);
        parentElement.appendChild(thisElement);
        // The child element exists even for a null Vector, and reading it back gives an empty
        // Vector.
        if (vec1==null)
            return;

        // Each item's toString is stored, so items are read back as Strings whatever their
        // original type; a null item throws NullPointerException.
        for (int i=0;i<vec1.size();i++){
            Attr attr1 = doc.createAttribute("i"+Integer.toString(i));
            attr1.setNodeValue(vec1.elementAt(i).toString());
            thisElement.setAttributeNode(attr1);
        }
    }

//**********************************************************************************************************************
    /**
     * return integer value in element attribute.
     */
    public static int getIntAttribute(Element elem,String sAttrName) {
        String s = elem.getAttribute(sAttrName);
        // A missing attribute comes back as an empty string and throws NumberFormatException here;
        // there is no default value.
        return Integer.parseInt(s);
    }

    /**
     * return 'true' if attribute is 'true' else returns false
     */
    public static boolean getbooleanAttribute(Element elem,String sAttrName) {
        String s = elem.getAttribute(sAttrName);
        // Any value other than "true", in any letter case, including a missing attribute, gives
        // false.
        return s.equalsIgnoreCase("true");
    }

    /**
     * return double value in element attribute.
     */
    public static double getDoubleAttribute(Element elem,String sAttrName) {
        String s = elem.getAttribute(sAttrName);
        return Double.parseDouble(s);
    }

    /**
     * return Date value for specified element and attrib name.
     * if attribute is not present return null.
     */
    public static Date getDateAttribute(Element elem,String sAttrName) throws ParseException {
        String s = elem.getAttribute(sAttrName);
        // getAttribute returns an empty string for a missing attribute, so both a missing and an
        // empty value give null rather than a parse error.
        if (s==null || s.length()==0)
            return null;
        return m_SimpleDateFormat.get().parse(s);
    }

    /**
     * return String representation for specified element and attribute name.
     */
    public static String getStringAttribute(Element elem,String sAttrName) {
        return elem.getAttribute(sAttrName);
    }

    /**
     * vector representation in XML is DOM - node
     */
    public static Vector getVectorAttribute(Element elem,String sAttrName) {
        Vector res = new Vector();
        Node n = getChildWithName(elem,sAttrName);
        if (n==null){
            return  res;
        }
        NamedNodeMap nnm = n.getAttributes();
        // Items are read by their written names "i0", "i1", ..., not in attribute-map order,
        // which sorts "i10" before "i2".
        for (int iter=0;iter<nnm.getLength();iter++){
            String sVal = nnm.getNamedItem("i"+Integer.toString(iter)).getNodeValue();
            res.add(sVal);
        }
        return  res;
    }

//**********************************************************************************************************************
    /**
     * get Hashtable from the child element with name=sAttrName.
     */
    public static Hashtable getTableAttribute(Element elem,String sAttrName){
        Node n = getChildWithName(elem,sAttrName);
        if (n==null)
            return new Hashtable();
        return getTable((Element)n);
    }

    public static Hashtable getTypedTableAttribute(Element elem,String sAttrName){
        Node n = getChildWithName(elem,sAttrName);
        if (n==null)
            return new Hashtable();
        return getTypedTable((Element)n);
    }
    
    /**
     * Reverses addTypedAttribute: the prefix on each value selects its type, and values with no
     * known prefix stay strings. A date that fails to parse is logged and stored as null, and
     * Hashtable.put rejects a null value with a NullPointerException, so a bad date aborts the
     * whole read. A malformed int or double throws NumberFormatException.
     */
    private static Hashtable getTypedTable(Element elem) {
        Hashtable res = new Hashtable();
        NamedNodeMap nnm = elem.getAttributes();
        for (int iter=0;iter<nnm.getLength();iter++){
            String sName = nnm.item(iter).getNodeName();
            String sVal = nnm.item(iter).getNodeValue();
            Object oVal = null;

            if (sVal.startsWith(ATTR_TYPE_DATE)){
                try{
                    oVal = m_SimpleDateFormat.get().parse(sVal.substring(ATTR_TYPE_DATE.length()));
                }catch (Exception e){
                    CAT.error(e.getMessage(),e);
                }
            }else if (sVal.startsWith(ATTR_TYPE_INT)){
                oVal = new Integer(sVal.substring(ATTR_TYPE_INT.length()));
            }else if (sVal.startsWith(ATTR_TYPE_DOUBLE)){
                oVal = new Double(sVal.substring(ATTR_TYPE_DOUBLE.length()));
            }else if (sVal.startsWith(ATTR_TYPE_BOOLEAN)){
                sVal = sVal.substring(ATTR_TYPE_BOOLEAN.length());
                if (sVal.equalsIgnoreCase("true"))
                    oVal = new Boolean(true);
                else    
                    oVal = new Boolean(false);
            } else
                oVal = sVal;

            res.put(sName,oVal);
        }
        return  res;
    }
    
    private static Hashtable getTable(Element elem) {
        Hashtable res = new Hashtable();
        NamedNodeMap nnm = elem.getAttributes();
        for (int iter=0;iter<nnm.getLength();iter++){
            String sName = nnm.item(iter).getNodeName();
            String sVal = nnm.item(iter).getNodeValue();
            // A value equal to IS_VECTOR_ATTR, in any letter case, is read as a marker written by
            // addAttribute, and the real items come from the child element of the same name. A
            // plain string value that happens to equal the marker is therefore turned into a
            // Vector, empty if no such child exists.
            if (sVal.equalsIgnoreCase(IS_VECTOR_ATTR)){
                Vector v = getVectorAttribute(elem,sName);
                res.put(sName,v);
            } else
                res.put(sName,sVal);
        }
        return  res;
    }
//**********************************************************************************************************************
    /**
     * gets List of objects from existing DOM Element.
     * Each object must be IXmlStorable and have has empty constructor.
     * Function search for list of sameclass elements. sNodeForClassName is The name of each such element
     * sClassName = the name of the IXmlStorable class.
     */
    public static Vector getObjects(String sDocument,String sClassName, String sNodeForClassName) throws ParseException, SAXException {
        Element e = getDocumentElement(sDocument);
        return getObjects(e, sClassName, sNodeForClassName);
    }
    public static Vector getObjects(String sDocument,String sClassName) throws ParseException,
                                                                        SAXException {
        return getObjects(sDocument,sClassName,sClassName);
    }

    public static Vector getObjects(Element elem,String sClassName) throws ParseException {
        return getObjects(elem,sClassName,sClassName);
    }
    public static Vector getObjects(Element elem,String sClassName, String sNodeForClassName) throws ParseException {
        try {
            Vector vList1 = getChildsWithName(elem,sNodeForClassName);
            Vector res = new Vector();
            // Zero matching children returns an empty Vector without loading the class, so an
            // unknown class name goes unnoticed in that case.
            if (vList1.size()==0)
                return res;
            for (int iter = 0;iter<vList1.size();iter++){
                Node n=(Node)vList1.elementAt(iter);
                // A new instance is created for each element, so the class needs an accessible
                // no-argument constructor. Failures are only logged and give an empty Vector,
                // which callers cannot tell apart from "no elements".
                IXmlStorable obj1 = (IXmlStorable)Class.forName(sClassName).newInstance();
                obj1.getFromXml((Element)n);
                res.add(obj1);
            }
            return res;
        }catch (ClassNotFoundException cnfe){
            CAT.error(cnfe.getMessage(),cnfe);
        }catch (java.lang.InstantiationException ie){
            CAT.error(ie.getMessage(),ie);
        }catch (java.lang.IllegalAccessException iae){
            CAT.error(iae.getMessage(),iae);
        }
        return new Vector();
    }
//**********************************************************************************************************************

    /**
     * writes a list of object to a DOM Element.
     * returns a string which is a seriliztion of that element.
     */
    public static String writeObjects(Vector vObjects){
        Document doc = new DocumentImpl();
        Element root = doc.createElement(XML_ROOT_NAME);
        doc.appendChild(root);

        Enumeration e = vObjects.elements();
        while (e.hasMoreElements()){
            IXmlStorable obj1 = (IXmlStorable)e.nextElement();
            obj1.addToXml(doc,root);
        }
        return SerilizeDocument(doc);
    }
//**********************************************************************************************************************

    /**
     * writes a single object.
     */
    public static String writeObject(IXmlStorable obj1){
        Document doc = new DocumentImpl();
        Element root = doc.createElement(XML_ROOT_NAME);
        doc.appendChild(root);

        obj1.addToXml(doc,root);
        return SerilizeDocument(doc);
    }

//**********************************************************************************************************************
    /**
     * if you already have Hashtable and want to write it all at once
     */
    public static String writeHashtable(Hashtable table1){
        Document doc = new DocumentImpl();
        Element root = doc.createElement(XML_ROOT_NAME);
        doc.appendChild(root);
        addTable(doc,root,table1);
        return SerilizeDocument(doc);
    }

    public static Hashtable readHashtable(String sTable1) throws SAXException {
        Element rootElement = getDocumentElement(sTable1);
        // Mirrors writeHashtable: the entries are the attributes of the document's root element.
        Hashtable table1 = getTable(rootElement);
        return table1;
    }
//**********************************************************************************************************************
    /**
     * function converts a DOM element to a string
     */
    public static String SerilizeDocument(Document doc) {
        try {
            OutputFormat format = new OutputFormat( doc );
            StringWriter stringOut = new StringWriter(  );
            XMLSerializer serial = new XMLSerializer( stringOut,
             format );
             // As a DOM Serializer
            serial.asDOMSerializer();
            serial.serialize( doc.getDocumentElement()  );

            String sRes = stringOut.toString();
            // The Xerces serializer emits this exact 38-character declaration followed by a line
            // break; substring(39) drops both, which is why the declaration must match byte for
            // byte. A different encoding or declaration format falls through to the IOException,
            // and the caller then gets the literal string "exception" instead of XML.
            if (sRes.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"))
                // skip the XML declaration and the line break that follows it
                return sRes.substring(39);
            throw new IOException("bad xml format generated in SerilizeDocument");
        } catch (IOException io){
            CAT.error(io.getMessage(),io);
            return "exception";
        }
    }
//**********************************************************************************************************************
    /***
     * get object from XML string
     * @param sDocument - XML
     * @param sClassName - the name of the IXmlStorable class
     */
    public static IXmlStorable getObject(String sDocument, String sAttrName, String sClassName) throws ParseException,
      SAXException {
        try{
            Element e = getDocumentElement(sDocument);
            // Class lookup or construction failures are logged and return null, so callers must
            // check for null; sAttrName is not used.
            IXmlStorable obj1 = (IXmlStorable)Class.forName(sClassName).newInstance();
            obj1.getFromXml(e);
            return obj1;
        }catch (ClassNotFoundException cnfe){
            CAT.error(cnfe.getMessage(),cnfe);
        }catch (java.lang.InstantiationException ie){
            CAT.error(ie.getMessage(),ie);
        }catch (java.lang.IllegalAccessException iae){
            CAT.error(iae.getMessage(),iae);
        }
        return null;
    }

    public static Element getDocumentElement(String sXmlString) throws SAXException {
        try {
            StringReader stringIn = new StringReader(sXmlString);
            DOMParser reader = new DOMParser();
            // do not resolve external entities or load external DTDs
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // Parse errors come out as SAXException. An IOException cannot really happen with a
            // StringReader, but if it did, it is logged and null is returned.
            reader.parse(new InputSource(stringIn));
            Document doc = reader.getDocument();
            return doc.getDocumentElement();
        } catch (IOException ex) {
            CAT.error(ex.getMessage(),ex);
        }
        return null;
    }

}
