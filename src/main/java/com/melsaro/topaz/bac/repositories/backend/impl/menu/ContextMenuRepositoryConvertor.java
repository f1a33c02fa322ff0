/*
 * Converts context menu repositories between XML and ContextMenuCustomer objects, and single Menu
 * or ContextMenuItem objects to XML element strings. On reading, a DOM parse with DTD loading and
 * external entities turned off is followed by initGlobalData and then readRepository, which pass
 * each context item and menu to the customer's add methods. On writing, a contextMenu root is
 * built from the global element, then every menu and every context item, each converted in a fresh
 * Document by convertObjectXML. Menu entries nest recursively as entity elements, and older
 * applicableApplications or applicableTabs attributes are turned into appContexts when read.
 */
package com.melsaro.topaz.bac.repositories.backend.impl.menu;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryConvertor;
import com.melsaro.topaz.bac.repositories.shared.entities.menu.ContextMenuItem;
import com.melsaro.topaz.bac.repositories.shared.entities.menu.Menu;
import com.melsaro.topaz.bac.repositories.shared.entities.menu.MenuEntry;
import com.melsaro.topaz.bac.repositories.shared.entities.menu.PreProcessParam;
import com.melsaro.topaz.bac.repositories.shared.utils.XMLUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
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

public class ContextMenuRepositoryConvertor implements RepositoryConvertor
	{

		/**
		 * Root tag that convertCustomerToXML writes; readRepository never checks the root's name.
		 */
		public static final String		CONTEXT_MENU_REPOSITORY		= "contextMenu";

		private static Log				_cat						= LogFactory.getEasyLog(ContextMenuRepositoryConvertor.class);

		/*
		 * (non-Javadoc)
		 * @see com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryConvertor#convertEntityToXML(java.lang.Object)
		 */
		public String convertEntityToXML(Object obj)
			{
				// Returns an empty string, not null, for null or unsupported input and for a
				// parser configuration failure.
				if (obj == null || !(obj instanceof Menu || obj instanceof ContextMenuItem))
					{
						_cat.warn("could not convert obj from class " + (obj == null ? "null" : obj.getClass().getName()));
						return "";
					}

				try
					{
						String result = convertObjectXML(obj);
						return result;
					}
				catch (ParserConfigurationException e)
					{
						_cat.warn("got exception", e);
						return "";
					}
			}

		/*
		 * (non-Javadoc)
		 * @see com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryConvertor#convertXMLtoCustomer(java.lang.String)
		 */
		public Object convertXMLtoCustomer(String XML)
			{
				// Null or empty text yields null before a parser is ever created.
				if (XML == null || XML.length() == 0)
					return null;
				Reader reader = new StringReader(XML);
				return convertXMLtoCustomer(reader);
			}

		/*
		 * (non-Javadoc)
		 * @see com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryConvertor#convertXMLtoCustomer(java.io.Reader)
		 */
		public Object convertXMLtoCustomer(Reader reader)
			{
				DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
				// Validation and entity expansion are off, and the three parser attributes stop
				// the external DTD and external general and parameter entities from being loaded
				// during the parse.
				docBuilderFactory.setValidating(false);
				docBuilderFactory.setExpandEntityReferences(false);
				docBuilderFactory.setAttribute("http://apache.org/xml/features/nonvalidating/load-external-dtd", Boolean.FALSE);
				docBuilderFactory.setAttribute("http://xml.org/sax/features/external-general-entities", Boolean.FALSE);
				docBuilderFactory.setAttribute("http://xml.org/sax/features/external-parameter-entities", Boolean.FALSE);

				DocumentBuilder docBuilder = null;
				// A parse failure is logged and null is returned, never a half-filled customer.
				ContextMenuCustomer customer = new ContextMenuCustomer();

				try
					{
						docBuilder = docBuilderFactory.newDocumentBuilder();
						InputSource inputSource = new InputSource(reader);
						Document doc = docBuilder.parse(inputSource);
						// The globals are read before the menus and items, but neither step
						// depends on the other.
						initGlobalData(customer, doc);
						readRepository(customer, doc);
					}
				catch (ParserConfigurationException e)
					{
						_cat.error("cought exception", e);
						return null;
					}
				catch (SAXException e)
					{
						_cat.error("cought exception", e);
						return null;
					}
				catch (IOException e)
					{
						_cat.error("cought exception", e);
						return null;
					}

				return customer;
			}

		/*
		 * (non-Javadoc)
		 * @see com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryConvertor#convertCustomerToXML(java.lang.Object)
		 */
		public String convertCustomerToXML(Object customer)
			{
				// Returns null for anything that is not a ContextMenuCustomer, while
				// convertEntityToXML returns an empty string for its failures.
				if (customer != null && customer instanceof ContextMenuCustomer)
					{
						ContextMenuCustomer cust = (ContextMenuCustomer) customer;
						StringBuffer custXML = new StringBuffer();
						custXML.append("<").append(CONTEXT_MENU_REPOSITORY).append(">");
						custXML.append(writeGlobal(cust)).append("\n");

						// getAllElements yields menus first, then context items, so the output
						// keeps that order; it also writes an info log line on every call.
						Collection tooltips = cust.getAllElements();
						Iterator iter = tooltips.iterator();
						while (iter.hasNext())
							{
								String tooltipSentence = convertEntityToXML(iter.next());
								if (tooltipSentence != null)
									{
										custXML.append(tooltipSentence);
									}
							}

						custXML.append("</").append(CONTEXT_MENU_REPOSITORY).append(">");

						return custXML.toString();
					}
				else
					{
						_cat.warn("cannot convert element that is not EntitiesCustomer instance");
						return null;
					}
			}

		// ---- implementation of convectors
		private String convertObjectXML(Object o) throws ParserConfigurationException
			{
				// Each entity gets its own new Document, so elements from different entities never
				// share a tree.
				Document doc = XMLUtils.getNewDocument();
				if (o instanceof Menu)
					{
						return convertMenuToXML((Menu) o, doc);
					}
				else if (o instanceof ContextMenuItem)
					{
						return convertContextMenuItemToXML((ContextMenuItem) o, doc);
					}
				_cat.error("imposible location.");
				return "";
			}

		private String convertMenuToXML(Menu menu, Document doc)
			{
				//Init root.
				Element menuElemet = doc.createElement("menu");
				//init attributes
				menuElemet.setAttribute("id", menu.getId());
				// The persistency form of the display name is written here, while readMenu stores
				// the attribute through setDisplayName.
				menuElemet.setAttribute("DisplayName", menu.getDisplayNameForPersistency());
				menuElemet.setAttribute("ShowInUI", menu.getShowInUI());

				//Write the next level menu
				writeNextLevelMenu(menuElemet, menu.getMenuEntries(), doc);

				String result = XMLUtils.getXMLElementString(menuElemet);
				return result;
			}

		/**
		 * Goes depth-first: each entry becomes an entity element carrying id and appContexts, and
		 * its children are nested inside it; a null or empty list adds nothing.
		 */
		private void writeNextLevelMenu(Element root, ArrayList nextLevel, Document doc)
			{
				if (nextLevel == null || nextLevel.size() == 0)
					return;
				for (int i = 0; i < nextLevel.size(); i++)
					{
						MenuEntry furtherLevelEntry = (MenuEntry) nextLevel.get(i);
						Element entityElement = doc.createElement("entity");

						entityElement.setAttribute("id", furtherLevelEntry.getId());
						// Only appContexts is written, so entries that were read with the older
						// applicableApplications attribute are saved in the appContexts form.
						entityElement.setAttribute("appContexts", furtherLevelEntry.getAppContextsAsString());

						writeNextLevelMenu(entityElement, furtherLevelEntry.getChildItems(), doc);
						root.appendChild(entityElement);
					}
			}

		private String convertContextMenuItemToXML(ContextMenuItem cmi, Document doc)
			{
				//Context MenuItem Element
				Element contextMenuElement = doc.createElement("ContextMenuItem");
				contextMenuElement.setAttribute("id", cmi.getId());
				contextMenuElement.setAttribute("DisplayName", cmi.getDisplayNameForPersistency());
				contextMenuElement.setAttribute("image", cmi.getImg());
				contextMenuElement.setAttribute("imageOpen", cmi.getImgOpen());
				// The multi attribute is written only when it is true; on reading, a missing
				// attribute gives Boolean.valueOf a non-"true" value, which yields false, so both
				// cases round-trip.
				if (cmi.isMulti())
					contextMenuElement.setAttribute("multi", Boolean.TRUE.toString());
				//Finished adding Context menu items.

				//Now the pre processing
				Element preElement = doc.createElement("PreProcessing");
				//Init pre class
				preElement.setAttribute("__class", cmi.getPreClass());
				//add Params element
				Element paramsElement = doc.createElement("params");
				// Pre-processing values are PreProcessParam objects, each written as a key, a
				// convert_to_key and a value.
				HashMap params = cmi.getPreProcessParams();
				//Generate param element
				Iterator iter = params.keySet().iterator();
				while (iter.hasNext())
					{
						String paramId = (String) iter.next();
						Element paramElement = doc.createElement("param");
						PreProcessParam preParam = (PreProcessParam) params.get(paramId);
						paramElement.setAttribute("key", paramId);
						//Add new value
						paramElement.setAttribute("convert_to_key", preParam.getConvertTo());
						paramElement.setAttribute("value", preParam.getValue());
						//Attach param element
						paramsElement.appendChild(paramElement);
					}
				//Finished generating param
				//attach params to pre process element
				preElement.appendChild(paramsElement);
				//Finish pre processing
				//add pre element to menu item
				contextMenuElement.appendChild(preElement);

				//Add POST processing element.
				Element postElement = doc.createElement("PostProcessing");
				postElement.setAttribute("__class", cmi.getPostClass());

				//Convert param section

				//add Params element
				paramsElement = doc.createElement("params");
				// Post-processing values are plain Strings, written only as key and value.
				params = cmi.getPostProcessParams();
				iter = params.keySet().iterator();

				while (iter.hasNext())
					{
						String paramId = (String) iter.next();
						String postValue = (String) params.get(paramId);
						Element paramElement = doc.createElement("param");
						//Add new value
						paramElement.setAttribute("key", paramId);
						//Add new value
						paramElement.setAttribute("value", postValue);
						//Attach param element
						paramsElement.appendChild(paramElement);
					}
				//Finished generating param
				//attach params to post process element
				postElement.appendChild(paramsElement);
				//Finish post processing
				//add post element to menu item
				contextMenuElement.appendChild(postElement);

				String result = XMLUtils.getXMLElementString(contextMenuElement);
				return result;
			}

		// ___________________Read help methods_________________________

		private void readRepository(ContextMenuCustomer customer, Document doc)
			{
				// Only direct children of the root are examined; text nodes, the global element
				// and any other tags are skipped because their names match neither branch.
				NodeList mainChilds = doc.getDocumentElement().getChildNodes();
				for (int i = 0; i < mainChilds.getLength(); i++)
					{
						Node mainChild = mainChilds.item(i);
						String nodeName = mainChild.getNodeName();

						// Name checks ignore case, so ContextMenuItem or contextmenuitem are both
						// accepted.
						if (nodeName.equalsIgnoreCase("ContextMenuItem"))
							readContextItem(customer, (Element) mainChild);
						else if (nodeName.equalsIgnoreCase("menu"))
							readMenu(customer, (Element) mainChild);
					}
			}

		private void readContextItem(ContextMenuCustomer customer, Element contextItemElement)
			{
				ContextMenuItem cmi = new ContextMenuItem();
				cmi.setId(contextItemElement.getAttribute("id"));
				cmi.setDisplayName(contextItemElement.getAttribute("DisplayName"));
				cmi.setImg(contextItemElement.getAttribute("image"));
				cmi.setImgOpen(contextItemElement.getAttribute("imageOpen"));
				// Attributes that are absent come back from getAttribute as an empty string, which
				// is stored as it is.
				cmi.setMulti((Boolean.valueOf(contextItemElement.getAttribute("multi")).booleanValue()));

				Element process = null;
				NodeList processes = contextItemElement.getChildNodes();
				for (int i = 0; i < processes.getLength(); i++)
					{
						//We are looking for PreProcessing or PostProcessing
						if (processes.item(i).getNodeType() == Node.ELEMENT_NODE)
							{
								process = (Element) processes.item(i);
								// Any other child element of the item is ignored, and a repeated
								// PreProcessing or PostProcessing is read again, overwriting the
								// class set earlier.
								if (process.getNodeName().equalsIgnoreCase("PreProcessing"))
									readPreProcess(cmi, process);
								else if (process.getNodeName().equalsIgnoreCase("PostProcessing"))
									readPostProcess(cmi, process);
							}
					}

				customer.addContextMenuItem(cmi);
			}

		private void readPreProcess(ContextMenuItem cmi, Element process)
			{
				cmi.setPreClass(process.getAttribute("__class"));
				// getElementsByTagName searches every descendant, so the first params element
				// found at any depth is used, and then every param element at any depth below it.
				NodeList paramesElement = process.getElementsByTagName("params");
				// Without a params element only the class name is recorded.
				if (paramesElement.getLength() < 1)
					{
						return;
					}

				NodeList params = ((Element) (paramesElement.item(0))).getElementsByTagName("param");
				for (int i = 0; i < params.getLength(); i++)
					{
						Element paramElement = (Element) (params.item(i));
						PreProcessParam param = new PreProcessParam();
						param.setConvertTo(paramElement.getAttribute("convert_to_key"));
						param.setValue(paramElement.getAttribute("value"));
						cmi.addPreParam(paramElement.getAttribute("key"), param);
					}
			}

		private void readPostProcess(ContextMenuItem cmi, Element process)
			{
				cmi.setPostClass(process.getAttribute("__class"));
				NodeList paramesElement = process.getElementsByTagName("params");

				if (paramesElement.getLength() < 1)
					{
						return;
					}

				// Same lookup as readPreProcess, but each value is kept as a plain string with no
				// convert_to_key.
				NodeList params = ((Element) (paramesElement.item(0))).getElementsByTagName("param");
				for (int i = 0; i < params.getLength(); i++)
					{
						Element paramElement = (Element) (params.item(i));
						cmi.addPostParam(paramElement.getAttribute("key"), paramElement.getAttribute("value"));
					}
			}

		private void readMenu(ContextMenuCustomer customer, Element menuElement)
			{
				Menu menu = new Menu();
				menu.setId(menuElement.getAttribute("id"));
				menu.setDisplayName(menuElement.getAttribute("DisplayName"));
				menu.setShowInUI(menuElement.getAttribute("ShowInUI"));

				Element entity = null;
				Node node = null;
				MenuEntry entry = null;
				NodeList entities = menuElement.getChildNodes();
				for (int i = 0; i < entities.getLength(); i++)
					{
						node = entities.item(i);
						// Every element child is handled as a menu entry regardless of its tag
						// name; buildMenuPath returns null for those without an id, and they are
						// dropped.
						if (node.getNodeType() == Node.ELEMENT_NODE)
							{
								entity = (Element) node;
								entry = buildMenuPath(entity);
								if (entry != null)
									menu.addEntry(entry);
							}
					}

				customer.addMenu(menu);
			}

		/**
		 * Read the attributes of the global tag into the customer's global params.
		 * An empty map is set if the tag does not exist.
		 * @param cust - the customer to fill
		 * @param doc - the repository document
		 */
		private void initGlobalData(ContextMenuCustomer cust, Document doc)
			{
				// The tag is searched anywhere below the root, and it is used only when exactly
				// one such element exists; none, or two or more, leave the globals as an empty
				// map.
				NodeList globalNodesDef = doc.getDocumentElement().getElementsByTagName(ContextMenuCustomer.GLOBAL);
				Element globalElemnt = null;
				HashMap globalParams = new HashMap();
				if(globalNodesDef != null && globalNodesDef.getLength() == 1){
					globalElemnt = (Element)globalNodesDef.item(0);
					NamedNodeMap globalAttr = globalElemnt.getAttributes();
					for(int i=0; i < globalAttr.getLength();i++){
						Node attr = globalAttr.item(i);
						globalParams.put(attr.getNodeName(),attr.getNodeValue());
					}
				}
				// The map passed here is never null, so setGlobal always replaces the customer's
				// globals on this path.
				cust.setGlobal(globalParams);	
			}

		private String writeGlobal(ContextMenuCustomer customer)
			{
				try
					{
						Document doc = XMLUtils.getNewDocument();
						HashMap global = customer.getAllGlobal();
						Element globalElement = doc.createElement(ContextMenuCustomer.GLOBAL);
						// An empty or null map still produces an empty global element, which is
						// then read back as an empty map.
						if(global != null && global.size() > 0){
							Iterator iter = global.keySet().iterator();
							while(iter.hasNext()){
								String key = (String)iter.next();
								globalElement.setAttribute(key,(String)global.get(key));
							}
						}
						return(XMLUtils.getXMLElementString(globalElement));
					}
				catch (ParserConfigurationException e)
					{
						_cat.error("cought exception", e);
					}
				// Reached only when a Document cannot be created, and then no global element is
				// written.
				return "";
			}

		/**
		* construct menu path for the given menu XML element 
		* @param entityElement
		*/
		private MenuEntry buildMenuPath(Element entityElement)
			{
				String id = entityElement.getAttribute("id");
				String applicableApplications = entityElement.getAttribute("applicableApplications");
				String applicableTabs = entityElement.getAttribute("applicableTabs");
				String appContexts = entityElement.getAttribute("appContexts");

				// An entry without an id returns null, and its whole subtree is discarded with it.
				if (id == null || id.length() <= 0)
					return null;

				MenuEntry newEntry;
				//If there is a value for applications attribute - upgrade it into appContexts schema
				if (applicableApplications != null && applicableApplications.length() > 0)
					{
						String contexts = upgradeAppTabsFromOldMenuEntity(applicableTabs);
						newEntry = new MenuEntry(id, contexts, null);
					}
				else
					{
						newEntry = new MenuEntry(id, appContexts, null);
					}

				//Traverse the children entries
				NodeList childs = entityElement.getChildNodes();
				if (childs.getLength() > 0)
					{
						MenuEntry childEntry = null;
						for (int i = 0; i < childs.getLength(); i++)
							{
								Node node = childs.item(i);
								//Getting data only from the element nodes
								if (node.getNodeType() == Node.ELEMENT_NODE)
									{
										// Recursion depth follows the nesting depth of the entity
										// elements, and child order is kept.
										childEntry = buildMenuPath((Element) node);
										if (childEntry != null)
											newEntry.addChildEntry(childEntry);
									}
							}
					}

				return newEntry;
			}

		/*
		 * "Upgrade" of old schema menu entities to new appContexts schema attribute
		 */
		private String upgradeAppTabsFromOldMenuEntity(String appTab)
			{
				// Matching is exact and case-sensitive; any other non-empty value, an empty
				// string, or null gives an empty string.
				if (appTab != null && appTab.length() != 0)
					{
						if (appTab.equals("dashboard"))
							return "Dashboard - Business Console";
						else if (appTab.equals("filters"))
							return "Dashboard - Events";
						else
							return "";
					}
				return "";
			}
	}
