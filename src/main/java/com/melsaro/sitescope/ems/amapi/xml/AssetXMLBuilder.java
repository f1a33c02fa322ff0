/*
 * Turns an array of help-desk assets into a serialized XML reply through the inherited domBuilder,
 * whose document must be initialized before any element is created. getXML sorts a copy of the
 * assets with AssetComparator by category, type and item, then walks it once, opening a new
 * Category, Type or Item element only when the value differs from the previous asset's, so equal
 * groups must sit next to each other. getPreviousXML writes the same header but lists each asset's
 * fields flat under a nodes element. Both methods read host and port from the first asset and wrap
 * failures inside their try blocks in EmsApiException.
 */
package com.melsaro.sitescope.ems.amapi.xml;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.amapi.shared.EmsApiException;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskAsset;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class wraps the assets returned by the API for the getAssets
 * action with the relevant XML tags.
 *
 * The assets are sorted and grouped by category, type and item under a
 * Topology element; each asset lists its fields.
 */
public class AssetXMLBuilder extends ReplyXMLBuilder {

	/**
	 * Static, so one logger is shared by every builder and by AssetComparator, which logs each
	 * comparison step at debug level.
	 */
	private static Log _logger = LogFactory.getEasyLog(AssetXMLBuilder.class);

	/**
	 * Element and attribute names for both replies; the first group forms the header and the flat
	 * nodes list, the Topology group forms the nested tree built by getXML.
	 */
	private class XMLTags {

		public static final String TAG_RemedyConfiguration = "remedyConfiguration";
		public static final String TAG_SiteScopeNode = "sitescope";
		public static final String TAG_Address = "address";
		public static final String TAG_Address_Name = "name";
		public static final String TAG_Address_Port = "port";
		public static final String TAG_Address_Page = "page";
		public static final String TAG_Remedy = "remedy";
		public static final String TAG_Remedy_EmsName = "ems_name";
		public static final String TAG_Remedy_EmsType = "ems_type";
		public static final String TAG_Nodes = "nodes";
		public static final String TAG_Node = "node";
		public static final String TAG_Name = "name";

		// --------------------------------

		// tags of the topology-based assets reply
		public static final String TAG_Topology = "Topology";

		/**
		 * Each level pairs a plural container with a singular entry; getXML opens a container once
		 * per parent and one entry per distinct run of values inside it.
		 */
		public static final String TAG_Categories = "Categories";
		public static final String TAG_Category = "Category";

		public static final String TAG_Types = "Types";
		public static final String TAG_Type = "Type";

		public static final String TAG_Items = "Items";
		public static final String TAG_Item = "Item";

		/**
		 * One assets container per item holds an asset element for each HelpDeskAsset in that
		 * group.
		 */
		public static final String TAG_Assets = "assets";
		public static final String TAG_Asset = "asset";
	}

	/**
	 * Orders assets by category, then type, then item, using case-sensitive String.compareTo at
	 * each level so getXML sees equal groups next to each other. Any exception, such as a null
	 * field or an argument that is not a HelpDeskAsset, is caught and the result reached so far is
	 * returned; a null category therefore makes the pair compare as 0.
	 */
	public class AssetComparator implements Comparator {

		public int compare(Object o1, Object o2) {

			int compare_res = 0;

			try {

				HelpDeskAsset asset1 = (HelpDeskAsset)o1;
				HelpDeskAsset asset2 = (HelpDeskAsset)o2;

				/* Sort based on category, type, item */
				String val1 = "";
				String val2 = "";
		
				// ------------------------
				// Category
				val1 = asset1.getCategory();
				// For example "Disk" against "Net" gives 'D'(68) minus 'N'(78) = -10, so Disk
				// sorts first and type is never read; "Net" against "disk" gives 78 - 100 = -22,
				// so upper-case values sort before lower-case ones.
				val2 = asset2.getCategory();

				// always sort ascending
				compare_res = val1.compareTo(val2);

				_logger.debug("AssetComparator::comapre cat1="+val1+" cat2="+val2+" comapre="+compare_res);

				// Only a tie on category falls through to type, and only a tie on type falls
				// through to item.
				if (compare_res == 0) {

					// ------------------------
					// Type
					val1 = asset1.getType();
					val2 = asset2.getType();
					
					// always sort ascending
					compare_res = val1.compareTo(val2);

					_logger.debug("AssetComparator::comapre cat1="+val1+" cat2="+val2+" comapre="+compare_res);

					if (compare_res == 0) {
				
						// ------------------------
						// Item
						val1 = asset1.getItem();
						val2 = asset2.getItem();
						
						// always sort ascending
						compare_res = val1.compareTo(val2);

						_logger.debug("AssetComparator::comapre cat1="+val1+" cat2="+val2+" comapre="+compare_res);

						if (compare_res == 0) {

							_logger.debug("AssetComparator::comapre aseet1=asset2");

							// A full tie; Arrays.sort on objects is stable, so tied assets keep
							// their input order.
							return(0);
						}
					}
				}
			} catch (Exception e) {
				_logger.debug("AssetComparator::comapre Exception! "+e.getLocalizedMessage());
			}

			_logger.debug("AssetComparator::comapre aseet1!=asset2. comapre="+compare_res);

			return(compare_res);
		}
	}

	/**
	 * Get the XML document for the Assets as a flat list of nodes.
	 * @param dataArr
	 * @param ems
	 * @return
	 * @throws EmsApiException
	 */
	public String getPreviousXML(Object[] dataArr, String ems) throws EmsApiException {

		_logger.debug(" ==> AssetXMLBuilder::getXML");

		// The cast needs a real HelpDeskAsset[] array at runtime; an Object[] holding assets
		// throws ClassCastException here, before the try, so it is not wrapped in EmsApiException.
		HelpDeskAsset[] hdAssetArray = (HelpDeskAsset[])dataArr;

		// A failed initDocument is reported as EmsApiException before any element is built.
		if (!domBuilder.initDocument()) {
			throw new EmsApiException("AssetXMLBuiler::getXML", "failed initializing DOM document");
		}

		try {
			// remedyConfiguration
			Element rootElement = domBuilder.createElement(XMLTags.TAG_RemedyConfiguration, null);
			// The header element is created with a null parent and then registered as the document
			// root.
			domBuilder.setRootElement(rootElement);

			// sitescope
			Element currentElement = domBuilder.createElement(XMLTags.TAG_SiteScopeNode, rootElement);

			// address
			Element sonElement = domBuilder.createElement(XMLTags.TAG_Address, currentElement);
			// Host and port come from the first asset only, so an empty array fails here with an
			// index exception that the catch below wraps in EmsApiException.
			domBuilder.createAttribute(XMLTags.TAG_Address_Name, hdAssetArray[0].getSiteScopeHost(), sonElement);
			domBuilder.createAttribute(XMLTags.TAG_Address_Port, hdAssetArray[0].getSiteScopePort(), sonElement);
			
			// the name attribute is set again to the local host name
			InetAddress inetAddr = InetAddress.getLocalHost();
			String selfHostName = inetAddr.getHostName();

			domBuilder.createAttribute(XMLTags.TAG_Address_Name, selfHostName, sonElement);
		
			// remedy 
			currentElement = domBuilder.createElement(XMLTags.TAG_Remedy, rootElement);

			// address
			sonElement = domBuilder.createElement(XMLTags.TAG_Address, currentElement);

			// nodes
			Element nodesElement = domBuilder.createElement(XMLTags.TAG_Nodes, rootElement);

			// node
			for (int i=0; i<hdAssetArray.length; i++) {

				// Each asset becomes one node under the nodes element, which hangs off the root
				// beside sitescope and remedy.
				HelpDeskAsset asset = hdAssetArray[i];

				currentElement = domBuilder.createElement(XMLTags.TAG_Node, nodesElement);

				//iterate over all the fields in the required asset
				String key = null;
				String val = null;
				Hashtable props = asset.getFields();

				// Each field key is used as an element name and the value's toString goes into a
				// nested name element; Hashtable rejects null values, and its enumeration order is
				// unspecified, so field order in the output can vary.
				for (Enumeration enumeration = props.keys() ; enumeration.hasMoreElements() ;) {
					key = (String)enumeration.nextElement();
					val = props.get(key).toString();

					Element property = domBuilder.createElement(key, currentElement);
					sonElement = domBuilder.createElement(XMLTags.TAG_Name, property);
					domBuilder.createTextNode(val, sonElement);
				}
			}

			_logger.debug(" <== AssetXMLBuilder::getXML");

			return domBuilder.serializeDocument();
		} catch (Throwable t) {
			// Any Throwable, Errors included, is rethrown as EmsApiException carrying its class
			// name and message.
			throw new EmsApiException("AssetXMLBuilder::getXML", "Caught exception of type" + t.getClass().toString() + ". message: " + t.getMessage());
		}
	}

	/**
	 * Get the XML document for the Assets, grouped by category, type and item.
	 * @param dataArr
	 * @param ems
	 * @return
	 * @throws EmsApiException
	 */
	@Override
	public String getXML(Object[] dataArr, String ems) throws EmsApiException {

		_logger.debug(" ==> AssetXMLBuilder::getXML");

		// Same cast rule as in getPreviousXML: a wrong runtime array type throws outside the try.
		HelpDeskAsset[] hdAssetArray = (HelpDeskAsset[])dataArr;

		if (!domBuilder.initDocument()) {
			throw new EmsApiException("AssetXMLBuiler::getXML", "failed initializing DOM document");
		}

		try {

			// sort before writing to xml
			_logger.debug(" AssetXMLBuilder::getXML prior to calling sortAssetsByTopology");
			// Sorts a copy, so the caller's array keeps its order; the tree follows the sorted
			// copy while the header below still reads hdAssetArray[0], the first asset in input
			// order.
			HelpDeskAsset[] sortedAssetArray = sortAssetsByTopology(hdAssetArray);

			// remedyConfiguration
			Element rootElement = domBuilder.createElement(XMLTags.TAG_RemedyConfiguration, null);

			// topology
			Element TopologyElement = null;

			// categories
			Element CategoriesElement = null;

			// types
			Element TypesElement = null;

			// items
			Element ItemsElement = null;

			// assets
			Element AssetsElement = null;

			// category
			Element categoryElement = null;

			// type
			Element typeElement = null;

			// item
			Element itemElement = null;

			domBuilder.setRootElement(rootElement);

			// sitescope
			Element currentElement = domBuilder.createElement(XMLTags.TAG_SiteScopeNode, rootElement);

			// address
			Element sonElement = domBuilder.createElement(XMLTags.TAG_Address, currentElement);
			// An empty array passes the sort but throws on this index, and the catch wraps it in
			// EmsApiException.
			domBuilder.createAttribute(XMLTags.TAG_Address_Name, hdAssetArray[0].getSiteScopeHost(), sonElement);
			domBuilder.createAttribute(XMLTags.TAG_Address_Port, hdAssetArray[0].getSiteScopePort(), sonElement);

			// the name attribute is set again to the local host name
			InetAddress inetAddr = InetAddress.getLocalHost();
			String selfHostName = inetAddr.getHostName();

			domBuilder.createAttribute(XMLTags.TAG_Address_Name, selfHostName, sonElement);
		
			_logger.debug("AssetXMLBuilder::getXML create remedy Node w/o the redundant attreibutes.");

			// remedy
			currentElement = domBuilder.createElement(XMLTags.TAG_Remedy, rootElement);

			// address
			sonElement = domBuilder.createElement(XMLTags.TAG_Address, currentElement);

			// Only the first asset's EMS name and type reach the header.
			domBuilder.createAttribute(XMLTags.TAG_Remedy_EmsName, hdAssetArray[0].getEmsName(), sonElement);
			domBuilder.createAttribute(XMLTags.TAG_Remedy_EmsType, hdAssetArray[0].getEmsType(), sonElement);				

			// prepare topology
			TopologyElement = domBuilder.createElement(XMLTags.TAG_Topology, rootElement);

			// node
			CategoriesElement = null;
			categoryElement = null;
			// For sorted assets (A,x,1), (A,x,1), (A,y,2), (B,x,1): the first opens Categories,
			// Category A, Types, Type x, Items, Item 1 and assets; the second only adds an asset
			// there; the third opens Type y with new Items and assets; the fourth opens Category B
			// with its own Types and Type x.
			for (int i=0; i<sortedAssetArray.length; i++) {

				HelpDeskAsset asset = sortedAssetArray[i];

				// category
				String nodeValue = asset.getCategory();
				_logger.debug("AssetXMLBuilder::getXML category nodeValue=" + nodeValue + " category Element=" + (categoryElement==null ? "null" : getTextValueOfNode(categoryElement)));
				// Created once, on the first asset, so all categories share one container under
				// Topology.
				if (CategoriesElement == null) {
					_logger.debug("AssetXMLBuilder::getXML building a new categories");
					CategoriesElement = domBuilder.createElement(XMLTags.TAG_Categories, TopologyElement);
				}

				// The open category's name is read back from its text and compared ignoring case;
				// since the sort is case-sensitive, "Net" and "net" share a group only when
				// nothing sorts between them, unlike "Net", "disk", "net", which gives three
				// groups.
				if ((null != categoryElement) && getTextValueOfNode(categoryElement).equalsIgnoreCase(nodeValue)) {
					_logger.debug("AssetXMLBuilder::getXML using the preivous category for this asset:" + getTextValueOfNode(categoryElement));
				} else {
					_logger.debug("AssetXMLBuilder::getXML building a new category element using the category :" + nodeValue);
					categoryElement = domBuilder.createElement(XMLTags.TAG_Category, CategoriesElement);
					sonElement = domBuilder.createElement(XMLTags.TAG_Name, categoryElement);
					domBuilder.createTextNode(nodeValue, sonElement);

					// initialize type,item and assets tags as they will be relevent under current category
					TypesElement = null;
					typeElement = null;
				}

				// type
				nodeValue = asset.getType();
				_logger.debug("AssetXMLBuilder::getXML type nodeValue=" + nodeValue);
				// Nulled by each category change, so every Category gets its own Types container.
				if (null == TypesElement) {
					_logger.debug("AssetXMLBuilder::getXML building the Types element");
					TypesElement = domBuilder.createElement(XMLTags.TAG_Types, categoryElement);
				}

				// if this element doesnt match the previous type val or first time 
				if ((null !=typeElement) && getTextValueOfNode(typeElement).equalsIgnoreCase(nodeValue)) {
					_logger.debug("AssetXMLBuilder::getXML using the preivous type for this asset:" + getTextValueOfNode(typeElement));
				} else {
					_logger.debug("AssetXMLBuilder::getXML building a new type element using the type :" + nodeValue);
					// A type name repeated under a new category still gets a new Type element,
					// because typeElement was reset with the category.
					typeElement = domBuilder.createElement(XMLTags.TAG_Type, TypesElement);
					sonElement = domBuilder.createElement(XMLTags.TAG_Name, typeElement);
					domBuilder.createTextNode(nodeValue, sonElement);

					// initialize item and assets tags as they will be relevant under
					// current type
					ItemsElement = null;
					itemElement = null;
				}

				// item
				nodeValue = asset.getItem();
				_logger.debug("AssetXMLBuilder::getXML item nodeValue="+nodeValue);
				// Nulled by each type change, and a new category always forces a new type, so
				// every Type gets its own Items container.
				if (null == ItemsElement) {
					_logger.debug("AssetXMLBuilder::getXML building the Items element");
			 		ItemsElement = domBuilder.createElement(XMLTags.TAG_Items, typeElement);
				}

				// if this element doesnt match the previous item val or first time, then build new child
				if ((null != itemElement) && getTextValueOfNode(itemElement).equalsIgnoreCase(nodeValue)) {
					_logger.debug("AssetXMLBuilder::getXML using the preivous item for this asset:" + getTextValueOfNode(itemElement));
				} else {
					_logger.debug("AssetXMLBuilder::getXML building a new item element using the item :"+nodeValue);
					itemElement = domBuilder.createElement(XMLTags.TAG_Item, ItemsElement);
					sonElement = domBuilder.createElement(XMLTags.TAG_Name, itemElement);
					domBuilder.createTextNode(nodeValue, sonElement);

					// initialize assets tags as they will be relevant under
					// current item
					AssetsElement = null;
				}

				// assets
				if (null == AssetsElement) {
					_logger.debug("AssetXMLBuilder::getXML building the assets element");
			 		AssetsElement = domBuilder.createElement(XMLTags.TAG_Assets, itemElement);
				} else {
					_logger.debug("AssetXMLBuilder::getXML using the preivous assets node");
				}

				_logger.debug("AssetXMLBuilder::getXML building a new asset element using the asset :" + nodeValue);
				// Every asset gets its own asset element in the current item's assets container,
				// even when two assets tie on all three values.
				Element assetElement = domBuilder.createElement(XMLTags.TAG_Asset, AssetsElement);

				//iterate over all the fields in the required asset
				String key = null;
				String val = null;
				Hashtable props = asset.getFields();

				// Same field layout as the flat reply: key as element name, toString value in a
				// nested name element.
				for (Enumeration enumeration = props.keys() ; enumeration.hasMoreElements() ;) {
					key = (String)enumeration.nextElement();
					val = props.get(key).toString();

					currentElement = domBuilder.createElement(key, assetElement);
					sonElement = domBuilder.createElement(XMLTags.TAG_Name, currentElement);
					domBuilder.createTextNode(val, sonElement);
				}
			}

			_logger.debug(" <== AssetXMLBuilder::getXML");

			return domBuilder.serializeDocument();
		} catch (Throwable t) {
			// A null props table, an invalid element name or a serializer failure all end up here
			// as EmsApiException.
			throw new EmsApiException("AssetXMLBuilder::getXML", "Caught exception of type" + t.getClass().toString() + ". message: " + t.getMessage());
		}
	}

	/* Sort Assets array 
	 *
	 * we sort based on category, type then item 
	 */
	private HelpDeskAsset[] sortAssetsByTopology(HelpDeskAsset[] dataArr) {

		HelpDeskAsset[] sortedAssetArray = null;

		try {

			// Copies element by element so sorting leaves the caller's array untouched; a null
			// dataArr throws NullPointerException at length, which is logged and turned into a
			// null return.
			sortedAssetArray = new HelpDeskAsset[dataArr.length];

			for (int i=0;i<dataArr.length;i++) {
				sortedAssetArray[i] = dataArr[i];
			}

			Comparator<HelpDeskAsset> cAssetCoparator = new AssetComparator();

			_logger.debug(" ==> AssetXMLBuilder::sortAssetsByTopology prior calling sort");

			// sort ascending based on the provious comparator logic
			Arrays.sort(sortedAssetArray, cAssetCoparator);

			_logger.debug(" ==> AssetXMLBuilder::sortAssetsByTopology after calling sort: sortedAssetArray count="+sortedAssetArray.length);

			return(sortedAssetArray);
		} catch (NullPointerException e) {
			_logger.debug("AssetXMLBuilder::sortAssetsByTopology encoutered a nullPointer exception:"+e.getLocalizedMessage());
		}

		return(null);
	}

	/**
	 * Reads the name of a Category, Type or Item element as built in getXML: its first child is
	 * the name element, and that element's first child is the text. Returns null if either child
	 * is missing; getXML calls equalsIgnoreCase on the result directly, relying on every such
	 * element being built with a name text child.
	 */
	private String getTextValueOfNode(Element node) {
		
		if (null == node) {
			return null;
		}

		Node son = null;

		if ((son = node.getFirstChild()) == null) {
			return(null);
		}	

		if ((son = son.getFirstChild()) == null) {
			return(null);
		}	

		// Only a text node counts; any other node type in that spot yields null rather than its
		// content.
		if (son.getNodeType() != Node.TEXT_NODE) {
			return(null);
		}	

		return(son.getNodeValue());
	}
}
