/*
 * Converts between entity repositories and XML text. Writing walks an EntitiesCustomer:
 * convertCustomerToXML emits an Entities root, then a global element built from the customer's
 * global parameters, then one Entity element per stored entity, each built in its own DOM document
 * and serialized with XMLUtils. Reading parses the text with a non-validating DOM parser that does
 * not fetch external DTDs or entities. initEntities and readEntity then turn each Entity element
 * and its Attributes, Children, applicableContextMenus and applicableDimensions lists back into
 * EntityClass objects, which are added to a new customer. Checked parser and I/O failures are
 * logged and reported as null rather than thrown.
 */
package com.melsaro.topaz.bac.repositories.backend.impl.entity;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryConvertor;
import com.melsaro.topaz.bac.repositories.shared.entities.entity.EntityAttribute;
import com.melsaro.topaz.bac.repositories.shared.entities.entity.EntityClass;
import com.melsaro.topaz.bac.repositories.shared.utils.XMLUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class EntitiesRepositoriesConvertor  implements RepositoryConvertor {
    private static Log _cat = LogFactory.getEasyLog(EntitiesRepositoriesConvertor.class);

    /**
     * Public entry point for a single entity. Null or non-EntityClass input logs a warning and
     * returns null, and so does a parser configuration failure; convertCustomerToXML relies on
     * that null to skip the element.
     */
    public String convertEntityToXML(Object obj) {
        String dimXML = null;

        if ((obj != null) && (obj instanceof EntityClass)) {
            try {
                dimXML = convertEntityToXML((EntityClass) obj);
            } catch (ParserConfigurationException e) {
                _cat.error("cought exception", e);
            }
        } else {
            _cat.warn("cannot convert element that is not Dimension instance");
        }
        return dimXML;

    }

    /**
     * Null or empty text returns null without parsing; otherwise the text is wrapped in a
     * StringReader and handed to the Reader overload.
     */
    public Object convertXMLtoCustomer(String XML) {
        Reader reader = null;

        if ((XML != null) && (XML.length() != 0)) {
            if (_cat.isDebugEnabled()) {
                _cat.debug("XML = \n" + XML);
            }

            reader = new StringReader(XML);
            _cat.debug("go to convert");
            return convertXMLtoCustomer(reader);
        }

        return null;
    }

    /**
     * A new factory and builder are made on every call, so no parser state is kept between calls.
     */
    public Object convertXMLtoCustomer(Reader reader) {
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        docBuilderFactory.setValidating(false);
        docBuilderFactory.setExpandEntityReferences(false);
        // This Apache Xerces attribute is set before the try block, so if the factory rejects it,
        // the resulting IllegalArgumentException is not caught by the handlers below.
        docBuilderFactory.setAttribute("http://apache.org/xml/features/nonvalidating/load-external-dtd",Boolean.FALSE);
        DocumentBuilder docBuilder = null;
        EntitiesCustomer customer = new EntitiesCustomer();
        try {
            // Do not resolve external entities while parsing
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // If the factory does not support either feature, setFeature throws
            // ParserConfigurationException and the method returns null before any parsing.
            docBuilder = docBuilderFactory.newDocumentBuilder();
            InputSource inputSource = new InputSource(reader);
            Document doc = docBuilder.parse(inputSource);
            if (_cat.isDebugEnabled()) {
                _cat.debug("------------------------------------------------------------");
                _cat.debug("convert customer text:\n" + XMLUtils.getXMLString(doc));
                _cat.debug("------------------------------------------------------------");

            }
            // A parse failure is logged and null is returned, so the caller cannot take it for an
            // empty document.
            initEntities(customer, doc);
        } catch (ParserConfigurationException e) {
            _cat.error("cought exception", e);
            return null;
        } catch (SAXException e) {
            _cat.error("cought exception", e);
            return null;
        } catch (IOException e) {
            _cat.error("cought exception", e);
            return null;
        }
        // A document that parses but holds no Entity elements yields an empty customer with id 0,
        // not null.
        return customer;

    }

    /**
     * The root element carries no id attribute, so a customer read back from this text has id 0
     * whatever id it was written with.
     */
    public String convertCustomerToXML(Object customer) {
        if ((customer != null) && (customer instanceof EntitiesCustomer)) {
            EntitiesCustomer cust = (EntitiesCustomer) customer;

            StringBuffer custXML = new StringBuffer();

            custXML.append("<").append("Entities").append(">");
            // writeGlobalSection returns an empty string on failure, and the output then simply
            // has no global element.
            custXML.append(writeGlobalSection(cust)).append("\n");

            Collection dimensions = cust.getAllElements();
            Iterator iter = dimensions.iterator();
            while (iter.hasNext()) {
                // Values pass through the Object overload, so any value that is not an EntityClass
                // comes back null and is left out.
                String entity = convertEntityToXML(iter.next());
                if (entity != null) {
                    custXML.append(entity);
                }
            }

            custXML.append("</").append("Entities").append(">");

            return custXML.toString();
        } else {
            _cat.warn("cannot convert element that is not EntitiesCustomer instance");

            return null;
        }

    }

// ==================   PRIVATE  ================== //
    private String convertEntityToXML(EntityClass entity) throws ParserConfigurationException {
        // Each entity gets its own throwaway document; only the serialized string of the Entity
        // element is kept.
        Document doc = XMLUtils.getNewDocument();

        Element entityElement = doc.createElement("Entity");

        // The icon, display name and description are written from getOrigIcon, getDisplayNameKey
        // and getDescriptionKey. readEntity feeds the same attributes to setIcon, setDisplayName
        // and setDescription.
        entityElement.setAttribute("id", entity.getId());
        entityElement.setAttribute("icon", entity.getOrigIcon());
        entityElement.setAttribute("group", entity.getGroup());
        entityElement.setAttribute("DisplayName", entity.getDisplayNameKey());
        entityElement.setAttribute("description", entity.getDescriptionKey());
        entityElement.setAttribute("context_menu", entity.getContextMenu());
        entityElement.setAttribute("type", entity.getType());

        // We add all the attributes to entityElement, but only when there are some items
        Element attributesElement = doc.createElement("Attributes");
        // All four container elements are appended even when empty. Text written here therefore
        // always gives readEntity its Attributes and applicableDimensions heads, and the
        // missing-section messages are not logged.
        if (entity.getAttributeList().size() > 0) {
            addAttributes(attributesElement, entity, doc);
        }

        entityElement.appendChild(attributesElement);

        Element childsElement = doc.createElement("Children");
        if (entity.getChildren().size() > 0) {
            addChilds(childsElement, entity, doc);
        }

        entityElement.appendChild(childsElement);

        Element appMenusElement = doc.createElement("applicableContextMenus");
        if (entity.getApplicableContextMenus().size() > 0) {
            addMenus(appMenusElement, entity, doc);
        }

        entityElement.appendChild(appMenusElement);

        Element appDimsElement = doc.createElement("applicableDimensions");
        if (entity.getApplicableDimensions().size() > 0) {
            addDims(appDimsElement, entity, doc);
        }

        entityElement.appendChild(appDimsElement);

        return XMLUtils.getXMLElementString(entityElement);
    }

    /**
     * Each global parameter becomes an attribute of a single global element. Keys and values are
     * cast to String, so the map must hold only strings.
     */
    private String writeGlobalSection(EntitiesCustomer cust) {
        try {
            Document doc = XMLUtils.getNewDocument();
        
            Element globalElement = doc.createElement(
                "global");
            
            HashMap global = cust.getAllGlobal();
            
            Iterator it = global.keySet().iterator();
            
            while (it.hasNext()) {
                String key = (String)it.next();
                globalElement.setAttribute(key, (String)global.get(key));
            }
    
            return XMLUtils.getXMLElementString(globalElement);
                
        } catch (ParserConfigurationException e) {
            _cat.error("cought exception", e);
            return "";
        }
    }

    private void addAttributes(Element attrsElem, EntityClass e, Document doc) {
        // The emptiness test in convertEntityToXML uses getAttributeList, while the elements
        // themselves are built from getAttributeClassList.
        Collection attributes = e.getAttributeClassList();
        Iterator iter = attributes.iterator();
        while(iter.hasNext()) {
            EntityAttribute attr = (EntityAttribute)iter.next();
            // <Attribute defaultValue="..." key="..." must="1" type="..." correlator="..."/>
            Element attrElement = doc.createElement("Attribute");
            attrElement.setAttribute("defaultValue", attr.getDefVal());
            attrElement.setAttribute("key", attr.getKey());
            // must is written as "1" or "0"; readAttributes turns "1" back into true and anything
            // else into false.
            String must = attr.isMust() ? "1" : "0"; 
            attrElement.setAttribute("must", must);
            attrElement.setAttribute("type", attr.getType());
            attrElement.setAttribute("correlator", attr.getCorrelator());
            
            attrsElem.appendChild(attrElement);
        }
    }

    private void addChilds(Element childsElem, EntityClass e, Document doc) {
        Collection children = e.getChildren();
        Iterator iter = children.iterator();
        while(iter.hasNext()) {
            String child = (String)iter.next();
            // <Child id="domain"/>
            Element childElement = doc.createElement("Child");
            childElement.setAttribute("id", child);
            
            childsElem.appendChild(childElement);
        }
    }

    private void addMenus(Element appMenusElem, EntityClass e, Document doc) {
        Collection menus = e.getApplicableContextMenus();
        Iterator iter = menus.iterator();
        while(iter.hasNext()) {
            String appMenu = (String)iter.next();
            // <contextMenu id="DefaultReportMenu"/>
            Element appMenuElement = doc.createElement("contextMenu");
            appMenuElement.setAttribute("id", appMenu);
            
            appMenusElem.appendChild(appMenuElement);
        }
    }

    private void addDims(Element appDimsElement, EntityClass entity, Document doc) {
        Collection children = entity.getApplicableDimensions();
        Iterator iter = children.iterator();
        while(iter.hasNext()) {
            String dim = (String)iter.next();
            // <dimension id="Name"/>
            Element appDimElement = doc.createElement("dimension");
            appDimElement.setAttribute("id", dim);
            
            appDimsElement.appendChild(appDimElement);
        }
    }

    private void initEntities(EntitiesCustomer customer, Document doc) {
        // getElementsByTagName matches Entity elements at any depth below the root, in document
        // order. Entities are added in that order, so a later duplicate id replaces an earlier
        // one.
        NodeList entities = doc.getDocumentElement().getElementsByTagName("Entity");
        for (int i = 0; i < entities.getLength(); i++) {
            Element ent = (Element) entities.item(i);

            readEntity(customer, ent);
        }

    }

    private void readEntity(EntitiesCustomer customer, Element entityElement) {
        EntityClass entity = new EntityClass();
        
        entity.setContextMenu(entityElement.getAttribute("context_menu"));
        entity.setDescription(entityElement.getAttribute("description"));
        entity.setDisplayName(entityElement.getAttribute("DisplayName"));
        entity.setGroup(entityElement.getAttribute("group"));
        entity.setIcon(entityElement.getAttribute("icon"));
        // DOM returns an empty string for an absent attribute, so an Entity with no id reaches
        // addEntity with "" and receives a manager-assigned id.
        entity.setId(entityElement.getAttribute("id"));
        entity.setType(entityElement.getAttribute("type"));
        
        //Now we have to read attributes.
        //1. Strip the Attributes
        Element head = (Element)entityElement.getElementsByTagName("Attributes").item(0);
        // item(0) returns null when no Attributes element exists below this entity; when there are
        // several, only the first in document order is read.
        if (head != null) {
            NodeList list = head.getElementsByTagName("Attribute");
            for (int i = 0; i < list.getLength(); i++) {
                readAttributes(entity, (Element)list.item(i));
            }
        } else {
            if (_cat.isInfoEnabled()) 
                 _cat.info("could not found element Attributes in element: " + XMLUtils.getXMLString(entityElement));
        }    

        //2. Childs
        head = (Element)entityElement.getElementsByTagName("Children").item(0);
        // Children is optional, like Attributes.
        NodeList list;
        if (head != null) {
            list = head.getElementsByTagName("Child");
            for (int i = 0; i < list.getLength(); i++) {
                readChild(entity, (Element)list.item(i));
            }
        }
        
        //3. Menus
        head = (Element)entityElement.getElementsByTagName("applicableContextMenus").item(0);
        // applicableContextMenus is optional, like Children.
        if (head != null) {
            list = head.getElementsByTagName("contextMenu");
            for (int i = 0; i < list.getLength(); i++) {
                readMenu(entity, (Element)list.item(i));
            }
        }
        
        //4. Dims
        head = (Element)entityElement.getElementsByTagName("applicableDimensions").item(0);
        if (head != null) {
            list = head.getElementsByTagName("dimension");
            for (int i = 0; i < list.getLength(); i++) {
                readDim(entity, (Element)list.item(i));
            }
        } else {
            if (_cat.isInfoEnabled()) 
                 _cat.info("could not found element applicableDimensions in element: " + XMLUtils.getXMLString(entityElement));
        }    
        
        // Storing happens only after every list is read; addEntity is where an empty id gets
        // replaced.
        customer.addEntity(entity);
    }

    private void readAttributes(EntityClass entity, Element attribute) {
        EntityAttribute attr = new EntityAttribute();
        
        attr.setCorrelator(attribute.getAttribute("correlator"));
        attr.setDefVal(attribute.getAttribute("defaultValue"));
        attr.setKey(attribute.getAttribute("key"));
        // An absent must reads as an empty string, which does not equal "1", so setMust(false) is
        // applied.
        String must = attribute.getAttribute("must");
        if (must != null)
            attr.setMust(must.equalsIgnoreCase("1"));
        attr.setType(attribute.getAttribute("type"));
        
        entity.addAttribute(attr);
    }

    private void readChild(EntityClass entity, Element childElement) {
        // A Child with no id attribute adds an empty string as a child.
        String child = childElement.getAttribute("id");
        entity.addChild(child);
    }

    private void readMenu(EntityClass entity, Element menuElement) {
        // As in readChild, a missing id reads as an empty string, which is added like any other
        // value; readDim behaves the same way.
        String menu = menuElement.getAttribute("id");
        if (menu != null) {
            entity.addMenu(menu);
        }
    }

    private void readDim(EntityClass entity, Element dimElement) {
        String dim = dimElement.getAttribute("id");
        if (dim != null) {
            entity.addDimension(dim);
        }
    }

}
