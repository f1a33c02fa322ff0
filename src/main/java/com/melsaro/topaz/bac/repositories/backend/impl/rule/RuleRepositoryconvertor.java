/*
 * Reads the rulemap XML into a RuleCustomer and writes it back out. Reading parses with DOM, with
 * external entities and external DTD loading off; readRepository then walks the root's child
 * elements, handing global to readGlobal and each rule to readRule and readParameter. Writing
 * emits the root tag, then the global element, then each RuleInfo through convertEntityToXML. Each
 * fragment is built in its own new Document, serialized, and joined as text. Null values are left
 * out on write, and missing attributes read back as null, so nulls survive a round trip.
 */
package com.melsaro.topaz.bac.repositories.backend.impl.rule;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryConvertor;
import com.melsaro.topaz.bac.repositories.shared.entities.rule.Parameter;
import com.melsaro.topaz.bac.repositories.shared.entities.rule.RuleInfo;
import com.melsaro.topaz.bac.repositories.shared.utils.RepositoriesConstants;
import com.melsaro.topaz.bac.repositories.shared.utils.XMLUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Converts between RuleCustomer / RuleInfo and the rulemap XML:
 * <pre>
 * &lt;rulemap&gt;
 *   &lt;global key="value" .../&gt;
 *   &lt;rule id="..." className="..." displayName="..." description="..." units="..." ruleType="..."
 *         resultTypeStatus="true|false" resultTypeValue="true|false"&gt;
 *     &lt;parameters&gt;&lt;parameter name="..." type="..." defaultValue="..." mandatory="..."
 *                            dataClass="..." description="..."/&gt;...&lt;/parameters&gt;
 *     &lt;objectives&gt;&lt;parameter .../&gt;...&lt;/objectives&gt;
 *   &lt;/rule&gt;...
 * &lt;/rulemap&gt;
 * </pre>
 * A parameter with no defaultValue attribute has a null default value.
 */
public class RuleRepositoryconvertor implements RepositoryConvertor {

    /**
     * One logger shared by every method; every failure is logged here.
     */
    private static Log _cat = LogFactory.getEasyLog(RuleRepositoryconvertor.class);

    /**
     * Only a RuleInfo is converted. Any other object, or a ParserConfigurationException, gives
     * null, and convertCustomerToXML drops null fragments.
     */
    public String convertEntityToXML(Object obj) {
        if (obj instanceof RuleInfo) {
            try {
                return writeRuleToXML((RuleInfo) obj);
            } catch (ParserConfigurationException e) {
                _cat.error("cought exception", e);
            }
        } else {
            _cat.warn("cannot convert element that is not RuleInfo instance");
        }
        return null;
    }

    /**
     * @return the RuleCustomer of the XML, null if the XML is null or empty
     */
    public Object convertXMLtoCustomer(String XML) {
        // Null or empty text gives null without parsing. Any other text is parsed through the
        // Reader overload.
        if ((XML == null) || (XML.length() == 0)) {
            return null;
        }
        return convertXMLtoCustomer(new StringReader(XML));
    }

    /**
     * A parse or IO error is logged and gives the customer read so far.
     */
    public Object convertXMLtoCustomer(Reader reader) {
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        // With validation off, a DOCTYPE is not checked against its DTD.
        docBuilderFactory.setValidating(false);
        docBuilderFactory.setExpandEntityReferences(false);
        RuleCustomer customer = new RuleCustomer();
        try {
            // A parser that does not support one of these three features throws
            // ParserConfigurationException, which is caught below and gives null.
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(new InputSource(reader));
            // A NumberFormatException from a bad rule id is not caught by the handlers below, so
            // it leaves this method.
            readRepository(customer, doc);
        } catch (ParserConfigurationException e) {
            _cat.error("cought exception", e);
            // Each of the three failures is logged and gives null, even if rules were already
            // added to the customer.
            return null;
        } catch (SAXException e) {
            _cat.error("cought exception", e);
            return null;
        } catch (IOException e) {
            _cat.error("cought exception", e);
            return null;
        }
        return customer;
    }

    public String convertCustomerToXML(Object customer) {
        // Anything that is not a RuleCustomer gives null after a warning.
        if (!(customer instanceof RuleCustomer)) {
            _cat.warn("cannot convert element that is not RuleCustomer instance");
            return null;
        }
        RuleCustomer cust = (RuleCustomer) customer;
        StringBuffer custXML = new StringBuffer();
        // The root tag comes from RULE_TYPE. readRepository never checks the root's name.
        custXML.append("<").append(RepositoriesConstants.RULE_TYPE).append(">");
        // The global element goes first, even when the map is empty.
        custXML.append(writeGlobal(cust));
        // Elements that are not RuleInfo are skipped, each with a warning from convertEntityToXML.
        for (Iterator iter = cust.getAllElements().iterator(); iter.hasNext();) {
            String rule = convertEntityToXML(iter.next());
            if (rule != null) {
                custXML.append(rule);
            }
        }
        custXML.append("</").append(RepositoriesConstants.RULE_TYPE).append(">");
        return custXML.toString();
    }

    private String writeGlobal(RuleCustomer customer) {
        try {
            Document doc = XMLUtils.getNewDocument();
            Element globalElement = doc.createElement(RepositoriesConstants.GLOBAL_TAG);
            // Every key becomes an attribute name and every value must be a String. A key that is
            // not a legal XML name makes DOM throw DOMException.
            HashMap global = customer.getAllGlobal();
            for (Iterator iter = global.keySet().iterator(); iter.hasNext();) {
                String key = (String) iter.next();
                globalElement.setAttribute(key, (String) global.get(key));
            }
            return XMLUtils.getXMLElementString(globalElement);
        } catch (ParserConfigurationException e) {
            _cat.error("cought exception", e);
        }
        // If no document can be built, the rulemap is written without a global element.
        return "";
    }

    private String writeRuleToXML(RuleInfo rule) throws ParserConfigurationException {
        // Each rule gets a fresh document, so rules share no DOM state.
        Document doc = XMLUtils.getNewDocument();
        Element ruleElement = doc.createElement(RuleInfo.RULE_TAG);
        doc.appendChild(ruleElement);
        // A null id writes no id attribute, and readRule turns that back into a null id.
        if (rule.getId() != null) {
            ruleElement.setAttribute("id", rule.getId().toString());
        }
        setAttribute(ruleElement, "className", rule.getClassName());
        setAttribute(ruleElement, "displayName", rule.getDisplayName());
        setAttribute(ruleElement, "description", rule.getDescription());
        setAttribute(ruleElement, "units", rule.getUnits());
        setAttribute(ruleElement, "ruleType", rule.getRuleType());
        // The two flags are always written, as "true" or "false".
        ruleElement.setAttribute("resultTypeStatus", String.valueOf(rule.isResultTypeStatus()));
        ruleElement.setAttribute("resultTypeValue", String.valueOf(rule.isResultTypeValue()));
        // The parameters and objectives elements are always written, even when empty. Both use
        // PARAMETER_TAG for their children.
        ruleElement.appendChild(writeParameters(doc, RuleInfo.PARAMETERS_TAG, rule.getParameters().iterator()));
        ruleElement.appendChild(writeParameters(doc, RuleInfo.OBJECTIVES_TAG, rule.getObjectives().iterator()));
        return XMLUtils.getXMLElementString(ruleElement);
    }

    private Element writeParameters(Document doc, String tag, Iterator parameters) {
        Element parametersElement = doc.createElement(tag);
        while (parameters.hasNext()) {
            Parameter parameter = (Parameter) parameters.next();
            Element parameterElement = doc.createElement(RuleInfo.PARAMETER_TAG);
            setAttribute(parameterElement, "name", parameter.getName());
            setAttribute(parameterElement, "type", parameter.getType());
            setAttribute(parameterElement, "defaultValue", parameter.getDefaultValue());
            setAttribute(parameterElement, "mandatory", parameter.getMandatory());
            setAttribute(parameterElement, "dataClass", parameter.getDataClass());
            setAttribute(parameterElement, "description", parameter.getDescription());
            parametersElement.appendChild(parameterElement);
        }
        return parametersElement;
    }

    /** Null values are left out, so they read back as null. */
    private static void setAttribute(Element element, String name, String value) {
        if (value != null) {
            element.setAttribute(name, value);
        }
    }

    private void readRepository(RuleCustomer customer, Document doc) {
        // Only direct children of the root are looked at. Text and comment nodes are skipped.
        NodeList children = doc.getDocumentElement().getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            // Tag names match case-insensitively, so "GLOBAL" or "Rule" are accepted. Other
            // element names are ignored.
            if (child.getNodeName().equalsIgnoreCase(RepositoriesConstants.GLOBAL_TAG)) {
                readGlobal(customer, (Element) child);
            } else if (child.getNodeName().equalsIgnoreCase(RuleInfo.RULE_TAG)) {
                customer.addRule(readRule((Element) child));
            }
        }
    }

    private void readGlobal(RuleCustomer customer, Element globalElement) {
        // Every attribute of the global element becomes a String-to-String entry, keyed by its
        // name.
        HashMap global = new HashMap();
        NamedNodeMap attributes = globalElement.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            global.put(attribute.getNodeName(), attribute.getNodeValue());
        }
        customer.setGlobal(global);
    }

    /**
     * A rule with no id attribute gets one when it is added to the customer.
     */
    private RuleInfo readRule(Element ruleElement) {
        RuleInfo rule = new RuleInfo();
        String id = getAttribute(ruleElement, "id");
        // The id is trimmed, so " 12 " gives 12. Non-numeric text throws NumberFormatException.
        rule.setId(id == null ? null : new Integer(id.trim()));
        rule.setClassName(getAttribute(ruleElement, "className"));
        rule.setDisplayName(getAttribute(ruleElement, "displayName"));
        rule.setDescription(getAttribute(ruleElement, "description"));
        rule.setUnits(getAttribute(ruleElement, "units"));
        rule.setRuleType(getAttribute(ruleElement, "ruleType"));
        // DOM's getAttribute gives "" for a missing attribute, and Boolean.valueOf("") is false.
        // "TRUE" gives true, while "yes" gives false.
        rule.setResultTypeStatus(Boolean.valueOf(ruleElement.getAttribute("resultTypeStatus")).booleanValue());
        rule.setResultTypeValue(Boolean.valueOf(ruleElement.getAttribute("resultTypeValue")).booleanValue());
        NodeList children = ruleElement.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            // Children named neither objectives nor parameters (case-insensitive) are skipped.
            boolean objectives = child.getNodeName().equalsIgnoreCase(RuleInfo.OBJECTIVES_TAG);
            if (!objectives && !child.getNodeName().equalsIgnoreCase(RuleInfo.PARAMETERS_TAG)) {
                continue;
            }
            // getElementsByTagName finds parameter elements at any depth and matches case exactly,
            // unlike the checks above. Several parameters blocks all add to the same list, in
            // document order.
            NodeList parameterElements = ((Element) child).getElementsByTagName(RuleInfo.PARAMETER_TAG);
            for (int j = 0; j < parameterElements.getLength(); j++) {
                Parameter parameter = readParameter((Element) parameterElements.item(j));
                if (objectives) {
                    rule.addObjective(parameter);
                } else {
                    rule.addParameter(parameter);
                }
            }
        }
        return rule;
    }

    private Parameter readParameter(Element parameterElement) {
        Parameter parameter = new Parameter();
        parameter.setName(getAttribute(parameterElement, "name"));
        parameter.setType(getAttribute(parameterElement, "type"));
        parameter.setDefaultValue(getAttribute(parameterElement, "defaultValue"));
        parameter.setMandatory(getAttribute(parameterElement, "mandatory"));
        parameter.setDataClass(getAttribute(parameterElement, "dataClass"));
        parameter.setDescription(getAttribute(parameterElement, "description"));
        return parameter;
    }

    /** DOM gives "" for a missing attribute; here a missing attribute is null. */
    private static String getAttribute(Element element, String name) {
        // For example, a parameter with no defaultValue attribute reads as null, not "".
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }
}
