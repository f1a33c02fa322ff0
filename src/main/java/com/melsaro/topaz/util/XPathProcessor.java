package com.melsaro.topaz.util;

import javax.xml.transform.TransformerException;

import org.apache.xml.utils.PrefixResolverDefault;
import org.apache.xpath.XPathAPI;
import org.apache.xpath.XPathContext;
import org.apache.xpath.compiler.XPathParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Run XPath query on a node. Convert the nodes and prefix resolver into the expected format.
 */
public class XPathProcessor {

	protected org.apache.xpath.compiler.Compiler m_compiler = new org.apache.xpath.compiler.Compiler();
	protected XPathParser m_xPathParser = new org.apache.xpath.compiler.XPathParser(null, null);
	protected XPathContext m_xPathContext = new XPathContext();
    protected PrefixResolverDefault m_prefixResolver = null;
	
	public void prepare(Node namespaceNode){		
		// A Document holds no namespace declarations itself, so its root element is used instead.
		// Prefixes in later queries resolve against the declarations in scope on that node.
		m_prefixResolver = new PrefixResolverDefault( 
				namespaceNode.getNodeType() == Node.DOCUMENT_NODE ? 
				  (  (Document)namespaceNode).getDocumentElement() : namespaceNode);
		
		m_xPathContext.setNamespaceContext(m_prefixResolver);
	}
	
	public void reset(){
        // After reset, queries go through XPathAPI, which resolves prefixes against the context
        // node of each query.
        m_prefixResolver=null;        		
	}		
	
    /**
     * Get a single node with the xpath query. if several are found return the first.
     * @param contextNode the node to query upon.
     * @param xpath the xpath string to apply.
     * @return the node.
     * @throws TransformerException
     */
    public Node selectSingleNode(Node contextNode , String xpath) throws TransformerException{
    	// The full list is evaluated, and the first node in document order is returned.
    	NodeList nl = selectNodeList( contextNode , xpath ); 
    	return nl.getLength() > 0 ? nl.item(0) : null;    	
    }	
    
    /**
     * Get a node list with the xpath query.
     * @param contextNode the node to query upon.
     * @param xpath the xpath string to apply.
     * @return a node list.
     * @throws TransformerException
     */
    public NodeList selectNodeList(Node contextNode , String xpath) throws TransformerException{
    	try {
    		if (m_prefixResolver != null) {
    			// The expression is compiled again on every call.
    			org.apache.xpath.XPath xp = new org.apache.xpath.XPath(xpath, null, m_prefixResolver, org.apache.xpath.XPath.SELECT, null);
    			return xp.execute(m_xPathContext, contextNode, m_prefixResolver).nodelist();
    		}
    		return XPathAPI.selectNodeList(contextNode,xpath);
    	} catch (TransformerException e) {
    		// The message is printed to standard output, and the same exception is rethrown.
    		System.out.println("in selectNodeList: e = " + e.getMessage());
    		throw e;
    	}
    }
}
