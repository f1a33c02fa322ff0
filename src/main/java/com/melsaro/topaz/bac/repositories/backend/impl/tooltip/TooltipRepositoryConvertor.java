package com.melsaro.topaz.bac.repositories.backend.impl.tooltip;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryConvertor;
import com.melsaro.topaz.bac.repositories.shared.entities.tooltip.TooltipParam;
import com.melsaro.topaz.bac.repositories.shared.entities.tooltip.TooltipSentence;
import com.melsaro.topaz.bac.repositories.shared.utils.XMLUtils;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Converts between TooltipCustomer / TooltipSentence and the TooltipSentences XML format. Failures
 * are logged and turn into null or partial results instead of exceptions.
 */
public class TooltipRepositoryConvertor implements RepositoryConvertor {
    static Class tooltipRepositoryConvertorClass;

    public static Log _cat = LogFactory.getEasyLog(tooltipRepositoryConvertorClass==null?(tooltipRepositoryConvertorClass=loadClass("com.melsaro.topaz.bac.repositories.backend.impl.tooltip.TooltipRepositoryConvertor")):tooltipRepositoryConvertorClass);

    /**
     * converts the element to an XML string, this method assume the type of the element is TooltipSentence
     * @param   obj the object to convert to XML
     * @return  returns the XML string that represents the object, null if failed to do this.
     */
    public String convertEntityToXML(Object obj) {
        // Any object that is not a TooltipSentence is rejected with a warning and null.
        if ((obj != null) && (obj instanceof TooltipSentence)) {
            String dimXML = null;

            try {
                dimXML = writeEntityToXML((TooltipSentence) obj);

                if (_cat.isDebugEnabled()) {
                    _cat.debug("converted tooltip\n" + dimXML);
                }
            } catch (ParserConfigurationException e) {
                _cat.error("cought exception", e);
            }

            // Stays null if building the document failed, so callers must check for null.
            return dimXML;
        } else {
            _cat.warn(
                "cannot convert element that is not Dimension instance");
        }

        return null;
    }

    /**
     * convert an XML string descripting the TooltipCustomer object to Java Object
     * @param   XML the XML String descripting the object
     * @return  returns the TooltipCustomer object, null if the XML is null or empty
     */
    public Object convertXMLtoCustomer(String XML) {
        // nothing to convert for a null or empty XML
        if ((XML == null) || (XML.length()==0)) {
            return null;
        }

        Reader reader = new StringReader(XML);
        return convertXMLtoCustomer(reader);
    }

    /**
     * convert the xml that is represented by the given reader to TooltipCustomer instance.
     * @param reader the reader that holds the xml to read
     * @return the TooltipCustomer instance that represents the xml
     */
    public Object convertXMLtoCustomer(Reader reader) {
        // Validation, entity expansion and external DTD loading are turned off before the builder
        // is made, so parsing does not fetch outside resources.
        javax.xml.parsers.DocumentBuilderFactory docBuilderFactory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
        docBuilderFactory.setValidating(false);
        docBuilderFactory.setExpandEntityReferences(false);
        // This attribute is specific to the Apache parser; another DocumentBuilderFactory may
        // throw IllegalArgumentException here, and that is not caught.
        docBuilderFactory.setAttribute("http://apache.org/xml/features/nonvalidating/load-external-dtd", Boolean.FALSE);

        javax.xml.parsers.DocumentBuilder docBuilder = null;
        // Created with id 0, so any global tag read here also updates the repository manager's
        // globals.
        TooltipCustomer customer = new TooltipCustomer();

        try {
            // external entities are never resolved
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docBuilder = docBuilderFactory.newDocumentBuilder();

            org.xml.sax.InputSource inputSource = new org.xml.sax.InputSource(reader);
            org.w3c.dom.Document doc = docBuilder.parse(inputSource);

            readRepository(customer, doc);
        } catch (ParserConfigurationException e) {
            _cat.error("cought exception", e);
            return null;
        } catch (org.xml.sax.SAXException e) {
            _cat.error("cought exception", e);
            return null;
        } catch (java.io.IOException e) {
            _cat.error("cought exception", e);
            return null;
        }

        // On a parse or IO error null is returned, never a partly filled customer.
        return customer;
    }

    /**
     * convert the customer instance to xml string
     * @param customer the customer to convert to xml string
     * @return the xml string that represents the customer
     */
    public String convertCustomerToXML(Object customer) {
        if ((customer != null) && (customer instanceof TooltipCustomer)) {
            TooltipCustomer cust = (TooltipCustomer) customer;

            StringBuffer custXML = new StringBuffer();
            custXML.append("<").append("TooltipSentences").append(">");
            custXML.append(writeGlobal(cust));

            Collection tooltips = cust.getAllElements();
            Iterator iter = tooltips.iterator();

            while (iter.hasNext()) {
                String tooltipSentence = convertEntityToXML(iter.next());
                // Sentences that fail to convert are skipped, so the output may hold fewer
                // sentences than the customer.
                if (tooltipSentence!=null) {
                	custXML.append(tooltipSentence);
                }
            }

            custXML.append("</").append("TooltipSentences").append(">");

            return custXML.toString();
        } else {
            _cat.warn(
                "cannot convert element that is not EntitiesCustomer instance");
        }

        return null;
    }

    /**
     * converts a single object to an XML string that represents it
     * @param tooltip the tooltip to convert into XML
     */
    private String writeEntityToXML(TooltipSentence tooltip) throws ParserConfigurationException {
        org.w3c.dom.Document doc = XMLUtils.getNewDocument();
        Element tooltipElement = doc.createElement("TooltipSentence");

        tooltipElement.setAttribute("id",
            tooltip.getId());
        tooltipElement.setAttribute("description",
            tooltip.getDescriptionForPersistency());
        tooltipElement.setAttribute("maxLabelWidth",
            "" + tooltip.getMaxLabelWidth());
        tooltipElement.setAttribute("maxValueWidth",
            "" + tooltip.getMaxValueWidth());

        Element paramsElement = doc.createElement("params");

        // An empty params element is still written, since readTooltip reads the first params
        // child.
        if (tooltip.getParams().size() > 0) {
            writeParams(paramsElement, tooltip, doc);
        }

        tooltipElement.appendChild(paramsElement);

        return XMLUtils.getXMLElementString(tooltipElement);
    }

    /**
     * write the parameters of the tooltip sentence to the params element
     * @param paramsElement the element that contains the params
     * @param tooltip the tooltip that the params element belongs to
     * @param doc the xml document that the params element will be part of
     */
    private void writeParams(Element paramsElement, TooltipSentence tooltip,
        Document doc) {
        Iterator iter = tooltip.getParams().iterator();
        TooltipParam param = null;

        while (iter.hasNext()) {
            param = (TooltipParam) iter.next();

            Element paramElement = doc.createElement("param");

            if (_cat.isDebugEnabled()) {
                _cat.debug("param display dynamic is [" +
                    param.isValueSourceDynamic() + "] and the value is [" +
                    param.getValueSource() + "] and will print [" +
                    param.getValueSourceForPersistency() + "]");
            }

            paramElement.setAttribute("DisplayLabel",
                param.getDisplayLabelForPersistency());
            // The misspelled attribute name is part of the stored format and must match the name
            // in readParams.
            paramElement.setAttribute("foramttingMethod",
                param.getFormatingMethod());
            paramElement.setAttribute("valuePostfix",
                param.getValuePostfixForPersistency());
            paramElement.setAttribute("valuePrefix",
                param.getValuePrefixForPersistency());
            paramElement.setAttribute("valueSource",
                param.getValueSourceForPersistency());

            paramsElement.appendChild(paramElement);
        }
    }

    /**
     * read the xml data of the global tooltip tag to the global repository
     * @param globalNode the node that is the global tooltip tag
     * @param customer the customer that the settings should be saved to
     */
    private void readGlobal(Element globalNode, TooltipCustomer customer) {
        _cat.debug("reading global");

        HashMap global = new HashMap();
        NamedNodeMap globalAttr = globalNode.getAttributes();

        // Every attribute of the global tag is kept as a string entry, with no filtering.
        for (int i = 0; i < globalAttr.getLength(); i++) {
            Node attr = globalAttr.item(i);
            global.put(attr.getNodeName(), attr.getNodeValue());
        }

        customer.setGlobal(global);

        // customer 0 also updates the global settings of the repository manager
        if (customer.getId() == 0) {
            TooltipRepositoryMgr.getInstance().setGlobal(global);
        }
    }

    /**
     * write the customer global settings to xml string
     * @param customer which global settings to write 
     * @return the xml that holds the global settings of the customer
     */
    private String writeGlobal(TooltipCustomer customer) {
        Document doc = null;

        try {
            doc = XMLUtils.getNewDocument();
            HashMap global = customer.getAllGlobal();
            Element globalElement = doc.createElement("global");

            Iterator iter = global.keySet().iterator();
            String key = null;

            while (iter.hasNext()) {
                key = (String) iter.next();
                globalElement.setAttribute(key, (String) global.get(key));
            }

            return XMLUtils.getXMLElementString(globalElement);
        } catch (ParserConfigurationException e) {
            _cat.error("cought exception", e);
        }

        // On failure no global tag is written, so the customer XML carries no global settings.
        return "";
    }

    /**
     * read a tooltip element from the xml and write the new object created to the tooltipd repository
     * @param customer the customer that the tooltip should be wrote to
     * @param tooltipElement the element that describes the tooltip that need to be read and wrote
     */
    private void readTooltip(TooltipCustomer customer, Element tooltipElement) {
        TooltipSentence sentence = new TooltipSentence();
        sentence.setDescription(tooltipElement.getAttribute(
                "description"));
        sentence.setId(tooltipElement.getAttribute("id"));
        sentence.setMaxLabelWidth(tooltipElement.getAttribute(
                "maxLabelWidth"));
        sentence.setMaxValueWidth(tooltipElement.getAttribute(
                "maxValueWidth"));

        // Only the first params element is used; if a sentence has none, readParams gets null and
        // throws NullPointerException.
        Element paramsElemnt = (Element) tooltipElement.getElementsByTagName(
                "params").item(0);

        readParams(sentence, paramsElemnt);

        customer.addTooltipSentence(sentence);
    }

    /**
     * read the params element of a tooltip to the tooltip object
     * @param sentence the sentence that will hold the params
     * @param paramsTagElemnt the xml that describes the paramaters of the tooltip
     */
    private void readParams(TooltipSentence sentence, Element paramsTagElemnt) {
        // getElementsByTagName searches all descendants, not only direct children.
        NodeList paramsElements = paramsTagElemnt.getElementsByTagName("param");
        Element paramElement = null;
        TooltipParam param = null;

        for (int i = 0; i < paramsElements.getLength(); i++) {
            paramElement = (Element) paramsElements.item(i);
            param = new TooltipParam();
            param.setDisplayLabel(paramElement.getAttribute(
                    "DisplayLabel"));
            param.setFormatingMethod(paramElement.getAttribute(
                    "foramttingMethod"));
            param.setValuePostfix(paramElement.getAttribute(
                    "valuePostfix"));
            param.setValuePrefix(paramElement.getAttribute(
                    "valuePrefix"));
            param.setValueSource(paramElement.getAttribute(
                    "valueSource"));

            sentence.addTooltipParam(param);
        }
    }

    /**
     * read the repository of the tooltips
     * @param customer the customer that should be built accroding to the xml of the tooltip.
     * @param doc the xml document that describes the tooltip repository.
     */
    private void readRepository(TooltipCustomer customer, Document doc) {
        _cat.debug("reading repository");

        // Only direct children of the root are read; names match case-insensitively.
        NodeList mainChilds = doc.getDocumentElement().getChildNodes();
        Collection mainChildNodes = new ArrayList();
        Node mainChild = null;
        String nodeName = null;

        for (int i = 0; i < mainChilds.getLength(); i++) {
            mainChild = mainChilds.item(i);
            nodeName = mainChild.getNodeName();

            if (nodeName.equalsIgnoreCase("TooltipSentence")) {
				mainChildNodes.add(mainChild);
            } else if (nodeName.equalsIgnoreCase("global")) {
                // Each global tag replaces the map set by the one before it, so the last one wins.
                readGlobal((Element) mainChild, customer);
            }
        }

        // Sentences are read after the loop, once all global tags have been applied, whatever the
        // order in the XML.
        Iterator iter = mainChildNodes.iterator();

        while (iter.hasNext()) {
            readTooltip(customer, (Element) iter.next());
        }
    }

    static Class loadClass(String className) {
        try {
            Class classObject = Class.forName(className);
            return classObject;
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
