/*
 * Keeps a custom child order for each parent symbol ID in one map from parent ID to an ordered
 * list of child IDs, and converts that map to and from XML made of view, layer and child elements.
 * createInstance builds an empty model and fills it from XML only when the string is non-empty.
 * getLayer and setLayer read and replace whole layers. The clear methods drop map entries, and
 * clearOrderingInSubtree walks child IDs that have layers of their own.
 */
package com.melsaro.am.admin.viewtraverse.customOrdering;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapper;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapperElement;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapperElementsList;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapperException;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapperFactory;
import com.melsaro.topaz.util.XMLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CustomOrderingModelImpl implements CustomOrderingModel {
  private static final Log log = LogFactory.getEasyLog(CustomOrderingModelImpl.class);
  private static final String VIEW_ELEMENT = "view";
  private static final String LAYER_ELEMENT = "layer";
  private static final String LAYER_ATTR_PARENT_ID = "parentId";
  private static final String CHILD_ELEMENT = "child";
  private static final String CHILD_ATTR_ID = "id";

  // parent symbol ID -> ordered list of child symbol IDs
  private Map parentToChildren = new HashMap();

  /**
   * Construct an empty custom ordering model.
   */
  private CustomOrderingModelImpl() {
  }

  /**
   * Construct a custom ordering model from the given XML string;
   * a null or empty string gives an empty model.
   */
  static CustomOrderingModelImpl createInstance(String xmlString) {
    CustomOrderingModelImpl instance = new CustomOrderingModelImpl();
    // A null or empty string skips parsing, so the model stays empty rather than failing.
    if (xmlString != null && xmlString.length() > 0) {
    	instance.loadFromXml(xmlString);
    }
    return instance;
  }

  public List getLayer(String parentSymbolId) {
    return (List)parentToChildren.get(parentSymbolId);
  }

  public void setLayer(String parentSymbolId, List childrenSymbolIds) {
    // Stores the caller's list reference itself, so later changes to that list show up in the
    // model; an existing layer for the parent is replaced whole.
    parentToChildren.put(parentSymbolId, childrenSymbolIds);
  }

  public void clearOrderingInView() {
    // Replaces the map instead of emptying it, which drops every layer at once.
    parentToChildren = new HashMap();
  }

  public void clearOrderingInSubtree(String parentSymbolId) {
    List children = getLayer(parentSymbolId);
    // A child ID without its own layer ends the recursion here.
    if (children == null) {
      return;
    }
    // Example: with root mapped to [1,2] and 1 mapped to [5,6], clearing root first clears 1's
    // layer, finds no layer for 2, and then removes root's own layer.
    for (int i = 0; i < children.size(); i++) {
      clearOrderingInSubtree((String)children.get(i));
    }
    parentToChildren.remove(parentSymbolId);
  }

  public void clearOrderingInLayer(String parentSymbolId) {
    parentToChildren.remove(parentSymbolId);
  }

  /**
   * Export model to XML string.
   */
  public String toXmlString() {
    log.debug("start exporting ordering model to xml string.");
    Document doc = XMLUtil.newXMLDocument();
    Element viewElement = doc.createElement(VIEW_ELEMENT);
    // Layers come out in HashMap iteration order, which is not fixed; only the child order inside
    // each layer follows the stored list.
    Iterator parentIterator = parentToChildren.keySet().iterator();
    while (parentIterator.hasNext()) {
      String parentId = (String)parentIterator.next();
      Element layerElement = doc.createElement(LAYER_ELEMENT);
      layerElement.setAttribute(LAYER_ATTR_PARENT_ID, parentId);
      viewElement.appendChild(layerElement);
      List children = (List)parentToChildren.get(parentId);
      for (int childrenIndex = 0; childrenIndex < children.size(); childrenIndex++) {
        String childId = (String)children.get(childrenIndex);
        Element childeElement = doc.createElement(CHILD_ELEMENT);
        childeElement.setAttribute(CHILD_ATTR_ID, childId);
        layerElement.appendChild(childeElement);
      }
    }
    // The view element becomes the document root only after all its layers are built.
    doc.appendChild(viewElement);

    String xmlString = XMLUtil.getXMLString(doc.getDocumentElement());
    
    log.debug("end exporting ordering model to xml string. XML:\n" + xmlString);
    
    return xmlString;
  }

  /**
   * Load model based on the XML data
   * @param xmlString
   */
  private void loadFromXml(String xmlString) {
  	log.debug("start loading ordering model according to the following XML:\n " + xmlString);

  	try {
  		XMLWrapper xmlWrapper = XMLWrapperFactory.createXMLWrapper(xmlString);
  		// Only layer elements directly under a view root element are selected.
  		XMLWrapperElementsList layerElementsList = xmlWrapper.findXMLWrapperElementsList("/view/layer");
  		// Rebuilt from scratch, so any entries from before this call are dropped.
  		parentToChildren = new HashMap();
  		for (int layerIndex = 0; layerIndex < layerElementsList.getLength(); layerIndex++) {
  			XMLWrapperElement layerElement = layerElementsList.getItem(layerIndex);
  			String parentId = layerElement.getAttributeValue(LAYER_ATTR_PARENT_ID);
        List childrenList = new ArrayList();
  			XMLWrapperElementsList childElementsList = layerElement.getChildElements();
        for (int childIndex = 0; childIndex < childElementsList.getLength(); childIndex++) {
          XMLWrapperElement childElement = childElementsList.getItem(childIndex);
          String childId = childElement.getAttributeValue(CHILD_ATTR_ID);
          childrenList.add(childId);
        }
        // If two layers name the same parentId, the later one replaces the earlier.
        parentToChildren.put(parentId, childrenList);
      }
    } catch (XMLWrapperException e) {
    	// Layers stored before the failure stay in the model, so a partial parse can leave a
    	// partial model instead of an empty one.
    	log.error("Failed in constructing view ordering model from XML string", e);
    }

  	log.debug("end loading ordering model.");
  }
}
