package com.melsaro.topaz.bac.repositories.backend.impl.dimension;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryConvertor;
import com.melsaro.topaz.bac.repositories.shared.entities.dimension.DimensionClass;
import com.melsaro.topaz.bac.repositories.shared.entities.dimension.Param;
import com.melsaro.topaz.bac.repositories.shared.entities.dimension.Presenter;
import com.melsaro.topaz.bac.repositories.shared.utils.XMLUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DimensionRepositoryConvertor implements RepositoryConvertor {

    /** Logger */
    private static Log _cat = LogFactory.getEasyLog(DimensionRepositoryConvertor.class);

    /**
     * Do the actual conversion from Dimension into string.
     * @param obj the Dimension object to get the contents from
     * @return the string representation of the obj
     */
    public String convertEntityToXML(Object obj) {
        // The null check is redundant with instanceof but keeps the warning path for null input. A
        // ParserConfigurationException during conversion is logged and the result is null, which
        // callers must tolerate.
        if ((obj != null) && (obj instanceof DimensionClass)) {
            String dimXML = null;
            try {
                dimXML = convertDimensionToXML((DimensionClass)obj);
            } catch (ParserConfigurationException e) {
                _cat.error("cought exception", e);
            }
            return dimXML;
        } else {
            _cat.warn("cannot convert element that is not Dimension instance");
            return null;
        }
    }

    /**
     * Convert the Dimensions XML into a DimensionCustomer object.
     * @param XML the string contain the XML of the dimensions
     * @return the Object represented in the string
     */
    public Object convertXMLtoCustomer(String XML) {
        // Null or empty input gives null rather than an empty DimensionCustomer, as does a
        // malformed document.
        if ((XML == null) || (XML.length() == 0)) {
            return null;
        }
        
        // The full XML text is written to the debug log, so large models make large log entries.
        _cat.debug("XML = " + XML);
        
        Reader reader = new StringReader(XML);
        
        return convertXMLtoCustomer(reader);
    }
    
    /**
     * Convert the Dimensions XML into a DimensionCustomer object.
     * @param reader the reader containing the XML of the dimensions
     * @return the Object represented in the stream
     */
    public Object convertXMLtoCustomer(Reader reader) {
        DocumentBuilderFactory docBuilderFactory = 
            DocumentBuilderFactory.newInstance();
        docBuilderFactory.setValidating(false);
        docBuilderFactory.setExpandEntityReferences(false);
        // Entity expansion, external DTD loading and external entities are all turned off, so
        // parsing only reads the given reader and never fetches outside content.
        docBuilderFactory.setAttribute(
            "http://apache.org/xml/features/nonvalidating/load-external-dtd", 
                Boolean.FALSE);
        
        DocumentBuilder docBuilder = null;
        DimensionCustomer customer = new DimensionCustomer();
        try {
            // setFeature can throw ParserConfigurationException, so these calls sit inside the try
            // and a failure is logged like any parse error.
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docBuilder = docBuilderFactory.newDocumentBuilder();
            
            InputSource inputSource = new InputSource(reader);
            
            Document doc = docBuilder.parse(inputSource);
            // Global data is read before the dimensions; the two steps do not depend on each
            // other's results.
            initGlobalData(customer, doc);
            initDims(customer, doc);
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
        
        // A customer object is returned only when parsing succeeded; after a parse or I/O
        // failure null is returned, so a partly filled model is never handed back.
        return customer;
    }

    /**
     * Convert a DimensionCustomer object into its Dimensions XML.
     * @param customer the DimensionCustomer to convert
     * @return the XML string, or null if customer is not a DimensionCustomer
     */
    public String convertCustomerToXML(Object customer) {
        if ((customer == null) || !(customer instanceof DimensionCustomer)) {
            _cat.warn("cannot convert element that is not DimensionCustomer instance");
            return null;
        }
        DimensionCustomer cust = (DimensionCustomer)customer;
        StringBuffer custXML = new StringBuffer();
        custXML.append("<").append("Dimensions").append(">");

        // The global element is written first with a newline after it; on error writeGlobal
        // returns an empty string, so the Dimensions root is still well formed.
        custXML.append(writeGlobal(cust)).append("\n");
        
        Collection dimensions = cust.getAllElements();
        Iterator iter = dimensions.iterator();
        while (iter.hasNext()) {
            // Elements that fail to convert come back as null and are skipped, so one bad
            // dimension does not stop the rest of the document from being written.
            String dimension = convertEntityToXML(iter.next());
            if (dimension != null) {
                custXML.append(dimension);
            }
        }
        custXML.append("</").append("Dimensions").append(">");
        return custXML.toString();
    }
	
	
    /**
     * Write the global data of the customer as an XML string.
     * @param customer the customer holding the global data
     * @return the global element string, or empty string on error
     */
    private String writeGlobal(DimensionCustomer customer) {
        try {
            Document doc = XMLUtils.getNewDocument();
            HashMap global = customer.getAllGlobal();
            Element globalElement = doc.createElement("global");
            Iterator iter = global.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String)iter.next();
                // Every global entry is written as an attribute, so keys must be valid XML
                // attribute names and values must be Strings, or the cast fails.
                globalElement.setAttribute(key,(String)global.get(key));
                
            }
            return XMLUtils.getXMLElementString(globalElement);
        } catch (ParserConfigurationException e) {
            _cat.error("cought exception", e);
        }
        return "";
    }


    /**
	 * Convet one Dimension into its XML string.
	 * @param dim the dimension
	 * @throws ParserConfigurationException in case error using parser
	 * @return the string representing the passed dim
	 */
	private String convertDimensionToXML(DimensionClass dim) throws ParserConfigurationException {
        Document doc = XMLUtils.getNewDocument();
		Element dimElement = doc.createElement("Dimension");

		dimElement.setAttribute("DisplayLabel", dim.getDisplayLabelKey());		
		dimElement.setAttribute("DisplayOrder",dim.getDisplayOrder());
		dimElement.setAttribute("ackLevel" ,dim.getAckLevel());
		dimElement.setAttribute("groupRuleId" ,dim.getGroupRuleId());
		// The id and trend are written as text; addDimension parses them back with Integer, so
		// they must stay numeric strings for a round trip.
		dimElement.setAttribute("id" ,dim.getId() + "");
		dimElement.setAttribute("priority" ,dim.getPriority());
		dimElement.setAttribute("units" ,dim.getUnits());
		dimElement.setAttribute("trend" ,dim.getTrend() + "");
		// appContexts is written only when non-empty; on read an absent attribute leads
		// readPresenter to fall back to the old tabs attribute.
		if (dim.getAppContexts().size() > 0) {
		    dimElement.setAttribute("appContexts" ,dim.getAppContextsAsString());
		}

		
		// The Dimension element becomes the root of a fresh document, so each dimension is
		// serialized on its own and then joined by convertCustomerToXML.
		doc.appendChild(dimElement);
		
		Element presenterElement = doc.createElement("Presenter");
		addPresentar(dim, presenterElement, doc);
		dimElement.appendChild(presenterElement);
		
		Element appEntElement = doc.createElement("applicableRules");
		addAppRules(dim, appEntElement, doc);
		dimElement.appendChild(appEntElement);
		
		return XMLUtils.getXMLElementString(dimElement);
	}

	/**
	 * Add the presenter part to the XML DOM
	 * @param presenterElement
	 * @param doc
	 */
	private void addPresentar(DimensionClass dim, Element presenterElement, Document doc) {
		Presenter presenter = dim.getPresenter();
		
		presenterElement.setAttribute("type",presenter.getType());
		// The attribute is spelled rangValue here and in readPresenter; both must change together
		// or range values are lost on reload.
		presenterElement.setAttribute("rangValue",presenter.getRangeValue());
		presenterElement.setAttribute("method",presenter.getMethod());
		presenterElement.setAttribute("data",presenter.getData());
        presenterElement.setAttribute("valuePrefix",presenter.getValuePrefix());
        presenterElement.setAttribute("valuePostfix",presenter.getValuePostfix());
		
		Element paramsElement = doc.createElement("params");
		
		Iterator iter = presenter.getParams().iterator();
		while (iter.hasNext()) {
			Param param = (Param)iter.next();
			addPresenterParam(param,paramsElement,doc);
		}
		
		presenterElement.appendChild(paramsElement);
	}

	/**
	 * Add one Parameter to its XML
	 * @param param the parameter to convert
	 * @param paramsElement the XML DOM element to add the param XML into
	 * @param doc used for DOM creation
	 */
	private void addPresenterParam(Param param, Element paramsElement, Document doc) {
		Element paramElement = doc.createElement("param");
		
		paramElement.setAttribute("color",param.getColor());
		paramElement.setAttribute("from",param.getFrom() + "");
		paramElement.setAttribute("to",param.getTo() + "");
		paramElement.setAttribute("key",param.getKey());
	    paramElement.setAttribute("icon",param.getIcon());
		
		paramsElement.appendChild(paramElement);
	}

	/**
	 * Add all the applicable rules ids.
	 * @param dim the dimension
	 * @param appRulesElement the XML DOM element to add rules ids to
	 * @param doc the doc to create DOM with
	 */
	private void addAppRules(DimensionClass dim, Element appRulesElement, Document doc) {
	    Iterator iter = dim.getAppRules().iterator();
	    while (iter.hasNext()) {
	        String ruleId = (String)iter.next();
	        Element appRule = doc.createElement("rule");
	        appRule.setAttribute("id",ruleId);
	        appRulesElement.appendChild(appRule);
	    }
	}

	/**
	 * Build the dims data in the customer.
	 * @param customer the customer to keep the dims in
	 * @param doc the DOM representing the XML to read from
	 */
	private void initDims(DimensionCustomer customer, Document doc) {
		
	    // the expression to get all Dimension children
	    NodeList dimsElem =  doc.getDocumentElement().getElementsByTagName("Dimension");
		for (int i = 0; i < dimsElem.getLength(); i++) {
		    Element dim = (Element)dimsElem.item(i);
		    addDimension(customer, dim);
		}
	}

	/**
	 * Add a dimension to the customer.
	 * @param customer the customer to add the dimension into
	 * @param dimension the XML representing the dimension
	 */
	private void addDimension(DimensionCustomer customer, Element dimension) {
	    DimensionClass dim = new DimensionClass();
	    dim.setAckLevel(dimension.getAttribute("ackLevel"));
	    dim.setDisplayLabel(dimension.getAttribute("DisplayLabel"));
	    dim.setDisplayOrder(dimension.getAttribute("DisplayOrder"));
	    dim.setGroupRuleId(dimension.getAttribute("groupRuleId"));
	    // A missing or non-numeric id throws NumberFormatException, which is not caught by
	    // convertXMLtoCustomer and so reaches the caller.
	    dim.setId(new Integer(dimension.getAttribute("id")));
	    dim.setPriority(dimension.getAttribute("priority"));
	    dim.setUnits(dimension.getAttribute("units"));
	    
	    // App contexts are set before readPresenter, which uses them to decide whether the old
	    // tabs attribute must fill them in.
	    dim.setAppContexts(dimension.getAttribute("appContexts"));

	    // DOM getAttribute returns an empty string for a missing attribute, so the empty check is
	    // what makes an absent trend default to 0.
	    String trend = dimension.getAttribute("trend");
	    if ((trend == null) || (trend.length() == 0)) {
	        trend = "0";
	    }
	    dim.setTrend(Integer.parseInt(trend));
	    
	    Presenter presenter = new Presenter();
	    readPresenter(dim, presenter,dimension);
	    dim.setPresenter(presenter);
	    
	    readAppRules(dimension, dim);
	    
	    customer.addDimension(dim);
	}

	/**
	 * Get the presenter part of the XML and build a Presenter object from it.
	 * @param presenter the presender to resolve into
	 * @param dimension the Dimension XML DOM object to get the presentar from
	 */
	private void readPresenter(DimensionClass dim, Presenter presenter, Element dimension) {
	    
	    // get the presentar element from dimension
	    NodeList presenterElements = dimension.getElementsByTagName("Presenter");
	    // The error is only logged; with no Presenter child, item(0) is null and the attribute
	    // read below throws NullPointerException.
	    if ((presenterElements == null) || (presenterElements.getLength() != 1)) {
	        _cat.error("could not preoduce Presenter from: " + XMLUtils.getXMLString(dimension));
	    }
	    Element presenterElement = (Element)presenterElements.item(0);
	    
	    if (presenterElement == null) {
	        _cat.error("could not preoduce Presenter from: " + XMLUtils.getXMLString(dimension));
	    }
	    
	    // read all the data from the presenterElement to the presenter object
	    presenter.setRangeValue(presenterElement.getAttribute("rangValue"));
        String tabs = presenterElement.getAttribute("tabs");
        // The tabs attribute is used only when no appContexts attribute gave any contexts, so the
        // newer attribute wins when both exist.
        if ((dim.getAppContexts().size() == 0) && (tabs.length() > 0)) {
            // set the application context by converting the old tabs from the model
            dim.setAppContexts(convertContextsToNew(tabs));
        }
    	presenter.setType(presenterElement.getAttribute("type"));
    	presenter.setData(presenterElement.getAttribute("data"));
    	presenter.setMethod(presenterElement.getAttribute("method"));
    	String valuePrefix = presenterElement.getAttribute("valuePrefix");
    	// getAttribute returns an empty string rather than null for a missing attribute, so prefix
    	// and postfix end up empty either way.
    	if (valuePrefix == null) {
    		valuePrefix = "";
    	}
    	presenter.setValuePrefix(valuePrefix);
    	String valuePostfix = presenterElement.getAttribute("valuePostfix");
    	if (valuePostfix == null) {
    		valuePostfix = "";
    	}
    	presenter.setValuePostfix(valuePostfix);
    	
    	// get all the parameters from the presenter under the parameters element
    	NodeList paramsTag = presenterElement.getElementsByTagName("params");
    	// As with Presenter, a missing params element is only logged and the item(0) cast below
    	// then throws NullPointerException.
    	if ((paramsTag == null) || (paramsTag.getLength() != 1)) {
    	    _cat.error("could not preoduce parameters from: " + XMLUtils.getXMLString(dimension));
    	}
    	// getElementsByTagName searches all descendants, so param elements nested deeper under
    	// params are also read.
    	NodeList params = ((Element)paramsTag.item(0)).getElementsByTagName("param");
    	for (int i = 0; i < params.getLength(); i++) {
    	    Element paramElement = (Element)params.item(i);
    	    readParam(paramElement,presenter);
    	}
	}
	
	/**
	 * Read one parameter from its XML element to parameter object. Update
	 * the presenter with this parameter.
	 * @param paramElement the XML element of the param
	 * @param presenter the presenter object to update
	 */
	private void readParam(Element paramElement, Presenter presenter) {
	    NamedNodeMap list = paramElement.getAttributes();
	    Map map = new HashMap();
	    // Every attribute on the param element goes into the map, including unknown ones; Param
	    // decides which keys it uses.
	    for (int i = 0; i < list.getLength(); i++) {
	        Attr attr = (Attr)list.item(i);
	        map.put(attr.getName(), attr.getValue());
	    }
	    Param param = new Param(map);
	    presenter.addParam(param);
	}

	/**
	 * Read all the applicable rules from the XML dimension element to the dimension
	 * object.
	 * @param dimElement the dimension XML element
	 * @param dim the Dimension object to set the data on
	 */
	private void readAppRules(Element dimElement, DimensionClass dim) {
	    NodeList appRulesTag = dimElement.getElementsByTagName("applicableRules");
	    // More than one applicableRules element is logged and none is read; a missing element just
	    // leaves the rule list empty.
	    if (appRulesTag.getLength() > 1) {
	        _cat.error("could not preoduce applicable rules from: " + 
	                XMLUtils.getXMLString(dimElement) + " " + appRulesTag.getLength());
	    }
	    if (appRulesTag.getLength() == 1) {
		    NodeList appRules = ((Element)appRulesTag.item(0)).getElementsByTagName("rule");
		    for (int i = 0; i < appRules.getLength(); i++) {
		        Element rule = (Element)appRules.item(i);
		        String ruleId = rule.getAttribute("id");
		        // Rules with an empty id are skipped, since getAttribute gives an empty string
		        // when id is absent.
		        if ((ruleId != null) && (ruleId.length() > 0)) {
		            dim.addAppRule(ruleId);
		        }
		    }
	    }
	}

    /**
     * Read the global element of the model and init it as the global of the customer.
     * @param cust
     * @param doc
     */
    private void initGlobalData(DimensionCustomer cust, Document doc) {
        // getElementsByTagName looks at all descendants, so a global element nested inside a
        // Dimension would also be counted.
        NodeList globalNodesDef =  doc.getDocumentElement().getElementsByTagName("global");
        Element globalElemnt = null;
        HashMap globalParams = new HashMap();
        // Zero or several global elements leave the global map empty instead of merging them.
        if ((globalNodesDef != null) && (globalNodesDef.getLength() == 1)){
            globalElemnt = (Element)globalNodesDef.item(0);
            NamedNodeMap globalAttr = globalElemnt.getAttributes();
            for (int i = 0; i < globalAttr.getLength(); i++) {
                Node attr = globalAttr.item(i);
                globalParams.put(attr.getNodeName(), attr.getNodeValue());
            }
        }
        cust.setGlobal(globalParams);
    }
 
    /**
     * Convert old tab ids to new application contexts. The same tabs are
     * used as the app contexts.
     * @param tabs the tabs as string (coma separated)
     * @return a string of coma separated contexts
     */
    private String convertContextsToNew(String tabs) {
        // Tabs are returned as they are; the old tab ids are used directly as the comma-separated
        // context list.
        return tabs;
    }
}
