/*
 * Base entity that keeps the numeric id and renders itself as an XML element. Subclasses supply
 * the element name, the clear test and the attributes written by putAttrsToElement; toString
 * serializes that element from a fresh document.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities;

import com.melsaro.topaz.tmc.bizprocess.nmmt.util.NmmtXMLHelper;
import com.melsaro.topaz.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Default entity implementation
 *
 */
abstract public class EntityImpl implements Entity
{

	public int getId() { return id; }

	public void setId(int nId) { id = nId; }

  public Element attachToNode(Node aNode)
  {
    Element myElem = null;
		if (null != aNode && !isClear())
		{
  		Document doc = XMLUtil.getDocumentByNode(aNode);
      getElementName();
      myElem = doc.createElement(getElementName());
      putAttrsToElement(myElem);
    	aNode.appendChild(myElem);
		}
    return myElem;
  }

	public boolean hasSequence()
	{
		// Defaults to true, so persistEntity fetches the new id through executeAndGetNewId unless
		// a subclass overrides this.
		return true;
	}

  /** Method will return a string representation of this object */
	public String toString()
	{
    Document doc = XMLUtil.newXMLDocument();
    return NmmtXMLHelper.ElementToString(attachToNode(doc));
  }

	// Define abstract methods
	abstract protected String getElementName();
	abstract protected boolean isClear();

	/**
	 * -1 marks an entity not yet stored: persistEntity inserts it then, and updates it otherwise.
	 */
	protected int id = -1;
}
