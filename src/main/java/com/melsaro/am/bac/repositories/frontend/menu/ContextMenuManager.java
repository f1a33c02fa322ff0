package com.melsaro.am.bac.repositories.frontend.menu;

import com.melsaro.am.bac.repositories.frontend.menu.exception.MenuEntryDisableException;
import com.melsaro.am.bac.repositories.frontend.menu.processors.Processor;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.impl.RepositoryPersistencyMgr;
import com.melsaro.topaz.bac.repositories.backend.impl.menu.ContextMenuRepositoryMgr;
import com.melsaro.topaz.bac.repositories.shared.entities.menu.MenuEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Class manages the context menu in BAC DI application.
 */
public class ContextMenuManager {

	private static Log _cat = LogFactory.getEasyLog(ContextMenuManager.class);

	private static volatile ContextMenuManager _instance;

	private ContextMenuRepositoryMgr _contextMenuLoader = null;

	private Map _processorsMap = new HashMap();

	private Set _loadedCustomers = new HashSet();

	private final static String XML_HEADER =
		"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";

	private final static String MENU_TAG = "<menu>";

	private final static String MENU_END_TAG = "</menu>";

	private final static String ENTITY_START_TAG = "<entity id=\"";

	private final static String ENTITY_START_END_TAG = "\">";

	private final static String ENTITY_END_TAG = "</entity>";

	private final static String DESCRIPTION_TAG = "<description>";

	private final static String DESCRIPTION_END_TAG = "</description>";

	private final static String IMAGE_TAG = "<image>";

	private final static String IMAGE_END_TAG = "</image>";

	private final static String IMAGE_OPEN_TAG = "<imageOpen>";

	private final static String IMAGE_OPEN_END_TAG = "</imageOpen>";

	private final static String ONCLICK_TAG = "<onClick>";

	private final static String ONCLICK_END_TAG = "</onClick>";

	private final static String DISABLED_TAG = "<disabled>";

	private final static String DISABLED_END_TAG = "</disabled>";

	private final static String CONTENT_TAG = "<contents>";

	private final static String CONTENT_END_TAG = "</contents>";

	public final static String APPLICABALE_APPLICATIONS_DELIMITER = ",";

	public final static String APPLICABALE_TABS_DELIMITER = ",";

	public final static String SPACER_ENTITY_ID = "__spacer";

	public final static String SPACER_TAG = "<entity id=\"__spacer\"/>";

	public final static String PRE_CLASS_NAME = "preName";

	/**
	 * Returns the instance of this class manager.
	 * 
	 * @return the instance of this class manager.
	 */
	public static ContextMenuManager getInstance() {
		// Double-checked lazy creation. _instance is volatile, so another thread sees the
		// reference only after the constructor's writes. The inner null check keeps two
		// threads from both constructing.
		if (_instance == null) {
			synchronized (ContextMenuManager.class) {
				if (_instance == null) {
					ContextMenuManager mgr = new ContextMenuManager();
					if (mgr._contextMenuLoader == null) {
						return mgr;
					}
					_instance = mgr;
				}
			}
		}

		return _instance;
	}

	/**
	 * Private constructor, performed upon first call to getInstance.
	 */
	private ContextMenuManager() {
		// If the repository lookup fails, the trace is printed and _contextMenuLoader stays null,
		// so methods of that instance that use the loader throw NullPointerException. getInstance
		// does not keep such an instance, so a later call tries the lookup again.
		try {
			_contextMenuLoader =
				(ContextMenuRepositoryMgr) RepositoryPersistencyMgr
					.getInstance()
					.getRepositoryMgr(
					"contextMenu");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Creates the processors map for this Manager
	 * 
	 * @param customerId
	 *            The <code>Integer<code> Id of the customer to load.
	 */
	private void createProcessorsMap(Integer customerId) {
		// Loads every pre- and post-processor class that this customer's items name, then marks
		// the customer as loaded so the scan runs only once per customer until clearManagerData.
		Set itemIds = _contextMenuLoader.getItemDefinitionIds(customerId);
		String itemId = null;
		String classStr = null;

		for (Iterator iterator = itemIds.iterator(); iterator.hasNext();) {
			itemId = (String) iterator.next();
			classStr =
				_contextMenuLoader.getItemPreprocessorClass(customerId, itemId);
			if (classStr != null) {
				addProcessorToMap(classStr);
			}
			classStr =
				_contextMenuLoader.getItemPostprocessorClass(
					customerId,
					itemId);
			if (classStr != null) {
				addProcessorToMap(classStr);
			}
		}

		// The customer is marked loaded even if some classes failed to instantiate, so those
		// classes are not retried until clearManagerData.
		_loadedCustomers.add(customerId);
	}

	/**
	 * Clears all the data of this mnager.
	 * 
	 * All data will be reload when needed.
	 */
	public synchronized void clearManagerData() {
		// Clearing both collections together keeps them in step. A customer left in
		// _loadedCustomers with an empty map would get null processors, and its entries would lose
		// their links.
		_loadedCustomers.clear();
		_processorsMap.clear();
	}

	/**
	 * Adds the processor of the given classStr to the processor map of this
	 * manager if it wasn't already there.
	 * 
	 * @param classStr
	 *            The <code>String</code> processor class name to add.
	 */
	private void addProcessorToMap(String classStr) {
		Object processorObj = null;
		Class classDefinition = null;

		// The map is keyed by class name, so items that share a class share one instance. That
		// instance is called for every customer and request, so it must keep no per-call state.
		if (_processorsMap.get(classStr) == null) {
			try {
				classDefinition = Class.forName(classStr);
				processorObj = classDefinition.newInstance();
				_processorsMap.put(classStr, processorObj);
			} catch (Throwable t) {

				// A failed class leaves no map entry, so its lookups return null and the entry is
				// built without that processor.
				_cat.error(
					"Caught exception while trying to initiate processor class:\""
						+ classStr
						+ "\"",
					t);
				_cat.error(
					"you won't be able to view menu entries that use this processor. they will be disabled");

			}
		}
	}

	/**
	 * Returns the PreProcessor <code>Object</code> that is configured for the
	 * given itemId , customer Id
	 * 
	 * @param cId
	 *            The <code>Integer<code> Id of the customer to use.
	 * 
	 * @param itemId
	 *            The <code>String<code> Id of the item to find the processor
	 *            for.
	 * 
	 * @return the PreProcessor <code>Object</code> iff found null otherwise.
	 */
	public synchronized Object getPreProcessor(Integer cId, String itemId) {
		// Lazy load on the first request for this customer. The method is synchronized, so
		// concurrent first requests scan only once and the shared collections are not written
		// concurrently.
		if (!_loadedCustomers.contains(cId)) {
			createProcessorsMap(cId);
		}
		String classStr =
			_contextMenuLoader.getItemPreprocessorClass(cId, itemId);

		// When the item has no preprocessor class, classStr is null and HashMap.get(null) returns
		// null, so "no processor" and "failed to load" look the same to callers.
		return _processorsMap.get(classStr);
	}

	public synchronized Object getPostProcessor(Integer cId, String itemId) {
		if (!_loadedCustomers.contains(cId)) {
			createProcessorsMap(cId);
		}
		String classStr =
			_contextMenuLoader.getItemPostprocessorClass(cId, itemId);

		return _processorsMap.get(classStr);
	}

	/**
	 * Creates the context menu structure XML according to the the selection of
	 * HP services and other parameters, according to the context and custumer.
	 * Calls the buildOneLevelXMLMenu method to complete the structure
	 * (recursively).
	 * 
	 * @param templateIds
	 *            Array of ids that identify the context, service , filter and
	 *            view based templates to export to the context menu XML
	 *            structure of BAC DI.
	 * 
	 * @param cId
	 *            The accessing client ID .
	 * @param sApplicationId
	 * 
	 * @return String , containing the context menu XML structure .
	 */
	public String createTemplateXML(
		Collection templateIds,
		Collection blindAddTemplateIds,
		Integer cId,
		HttpServletRequest request,
		Collection ids,
		String sApplicationId,
		Locale userLocale) {

		// The result has the shape header, <menu>, the entities, then </menu>. The entity text is
		// escaped only inside <onClick>, so names and image paths must already be valid XML text.
		StringBuffer xmlStrBuf = new StringBuffer();

		xmlStrBuf.append(XML_HEADER).append(MENU_TAG);

		if (_cat.isDebugEnabled()) {

			// These debug loops walk the collections only when debug logging is on. They have no
			// effect on the result.
			if (templateIds != null && templateIds.size() > 0) {
				Iterator i = templateIds.iterator();
				while (i.hasNext()) {
					_cat.debug(
						"found template id:\""
							+ i.next().toString()
							+ "\"");
				}
			} else {
				_cat.debug("templateIds is null or empty");
			}

			if (blindAddTemplateIds != null && blindAddTemplateIds.size() > 0) {
				Iterator i = blindAddTemplateIds.iterator();
				while (i.hasNext()) {
					_cat.debug(
						"found template id:\""
							+ i.next().toString()
							+ "\"");
				}
			} else {
				_cat.debug("blindAddTemplateIds is null or empty");
			}

			if (ids != null && ids.size() > 0) {
				Iterator i = ids.iterator();
				while (i.hasNext()) {
					_cat.debug(
						"found symbol id:\"" + i.next().toString() + "\"");
				}
			} else {
				_cat.debug("ids is null or empty");
			}

		}

		ArrayList itemEntries = new ArrayList();
		if (templateIds != null) {
			//Collect all items from templates
			//and check if we need a spacer if there are inner entries
			for (Iterator templatesIter = templateIds.iterator();
				templatesIter.hasNext();
				) {

				String templateId = (String) templatesIter.next();
				Collection tempList =
					_contextMenuLoader.getTemplateItemsStruct(cId, templateId);
				// Empty or null templates add nothing, not even a spacer. For example, templates A
				// (2 items), B (empty) and C (1 item) with no blind templates give A1 A2 spacer
				// C1.
				if (tempList != null && tempList.size() > 0) {

					itemEntries.addAll(tempList);

					//If there are more templates or more
					//blind templates add a spacer
					if (templatesIter.hasNext()
						|| (blindAddTemplateIds != null
							&& blindAddTemplateIds.size() > 0)) {

						itemEntries.add(
							new MenuEntry(
								SPACER_ENTITY_ID,
								"",
								new ArrayList()));

					}

				}
			}
		}
		
		//Check the blind sections.
		if (blindAddTemplateIds != null && blindAddTemplateIds.size() > 0) {
			_cat.debug("the blind menu templates ids contaons items");

			//we are going to have a blind menu
			for (Iterator templatesIter = blindAddTemplateIds.iterator();
				templatesIter.hasNext();
				) {

				String blindTemplateId = (String) templatesIter.next();
				Collection blindEntries =
					_contextMenuLoader.getTemplateItemsStruct(
						cId,
						blindTemplateId);
				if (_cat.isDebugEnabled()) {
					_cat.debug(
						"blindly add the entries that related to menu template id: "
							+ blindTemplateId);
				}

				// As with the regular templates, a null result from the loader adds no entries.
				if (blindEntries != null) {
					itemEntries.addAll(blindEntries);
				}

				// Spacers go only between blind templates, never after the last one.
				if (templatesIter.hasNext()) {
					itemEntries.add(
						new MenuEntry(SPACER_ENTITY_ID, "", new ArrayList()));
				}

			}

		}

		//iterate throught st and add to xml menu
		buildOneLevelXMLMenu(
			cId,
			request,
			xmlStrBuf,
			itemEntries,
			ids,
			sApplicationId,
			userLocale);

		xmlStrBuf.append(MENU_END_TAG);

		return xmlStrBuf.toString();

	}

	/**
	 * Appends the XML structure of the given menu entries (and, recursively,
	 * their child entries) to the given buffer.
	 * 
	 * @param customerId
	 *            Client/Customer Id
	 * 
	 * @param itemEntries
	 *            List of <code>MenuEntry</code> objects of this level
	 * 
	 * @param symbolIds
	 *            Parameters for the urls of the entries (Service ids)
	 * 
	 * @param sApplicationId
	 *            Current application Id.
	 * 
	 * @return the given buffer, with the XML structure of the entries added.
	 */
	private StringBuffer buildOneLevelXMLMenu(
		Integer customerId,
		HttpServletRequest request,
		StringBuffer xmlStrBuf,
		ArrayList itemEntries,
		Collection	symbolIds,
		String sApplicationId,
		Locale userLocale) {

		if (itemEntries != null) {
			MenuEntry		itemEntry		= null;
			Processor	 		processor		= null;
			String				preurl			= null;
			String				posturl			= null;
			Map					full			= new HashMap();
			String				id				= null;
			String				name			= null;
			String				image			= null;
			String				openImage		= null;
			StringBuffer	tempBuff		= new StringBuffer();
			Iterator			iterator		= null;

			for (iterator = itemEntries.iterator(); iterator.hasNext();) {
				// The single temporary buffer is reused for each entry, so it is reset here. Each
				// entry is assembled completely before being copied to xmlStrBuf.
				tempBuff.delete(0, tempBuff.length());
				preurl = null;
				posturl = null;
				itemEntry = (MenuEntry) iterator.next();
				id = itemEntry.getId();
				if (_cat.isDebugEnabled()) {
					_cat.debug("analizing entry with id: " + id);
				}

				//Handle the spacer case
				if (id.equals(SPACER_ENTITY_ID)) {
					_cat.debug("adding spacer");
					xmlStrBuf.append(SPACER_TAG);
					continue;
				}

				// ser id atribute in the entity tag
				tempBuff.append(ENTITY_START_TAG).append(id).append(
					ENTITY_START_END_TAG);

				// add description
				name =
					_contextMenuLoader.getItemDisplayName(
						customerId,
						id,
						userLocale);

				tempBuff.append(DESCRIPTION_TAG).append(name).append(
					DESCRIPTION_END_TAG);

				// add the image if exists
				image = _contextMenuLoader.getItemImage(customerId, id);
				tempBuff.append(IMAGE_TAG);
				if (image != null) {
					tempBuff.append(image);
				}
				tempBuff.append(IMAGE_END_TAG);

				// add the open image if exists
				openImage =
					_contextMenuLoader.getItemImageOpen(customerId, id);
				tempBuff.append(IMAGE_OPEN_TAG);
				if (openImage != null) {
					tempBuff.append(openImage);
				}
				tempBuff.append(IMAGE_OPEN_END_TAG);

				// bulid onClick link
				try {

					boolean processorFound = false;

					// check if the menu entry should be filtered out
					processor =
						(Processor)getPreProcessor(customerId, id);
					// The preprocessor may throw MenuEntryDisableException to disable the entry.
					// When that happens, no onClick and no contents are written for it.
					if (processor != null) {
						preurl =
							simplePreProcessingProcedure(
								customerId,
								id,
								symbolIds,
								request);
					}

					//the post processor gets the pre-processing result
					//and the request, and returns the url of the entry
					processor =
						(Processor)getPostProcessor(
								customerId,
								id);
					if (processor != null) {
						processorFound = true;
						// The same map is reused for every entry. Clearing it stops a previous
						// entry's values from leaking in, and PRE_URL may be null.
						full.clear();
						full.put(
							"params",
							_contextMenuLoader.getItemPostprocessorParams(
								customerId,
								id));
						full.put("PRE_URL", preurl);
						full.put("REQUEST_KEY", request);

						long start = System.currentTimeMillis();
						posturl = processor.execute(full, symbolIds);

						if (_cat.isDebugEnabled()) {
							long end = System.currentTimeMillis();
							_cat.debug(
								"processing time of ["
									+ processor.getClass().getName()
									+ "] took ["
									+ (end - start)
									+ "] milliseconds");
						}

					}

					if (_cat.isDebugEnabled()) {
						_cat.debug("pre process result:\n" + preurl);
						_cat.debug("post process result:\n" + posturl);
					}

					String disable = "false";

					tempBuff.append(ONCLICK_TAG);
					//if posturl not null then this is our urls
					if (posturl != null) {
						tempBuff.append(escapeXmlText(posturl));
					} else if (preurl != null) {
						tempBuff.append(escapeXmlText(preurl));
					} else {

						if (processorFound) {
							//the post processor returned no url
							//mark it as disabled
							if (_cat.isInfoEnabled()) {
								_cat.info(
									"no link was found in this entry of the contect menu " + id);
							}
							disable = "true";
						} else {
							_cat.info("no item url, yet no disable");
						}
					}

					tempBuff.append(ONCLICK_END_TAG);

					tempBuff.append(DISABLED_TAG).append(disable)
						.append(DISABLED_END_TAG);

				} catch (MenuEntryDisableException e) {
					_cat.info("the menu entry was disable by choise", e);
					tempBuff.append(DISABLED_TAG).append("true").append(
						DISABLED_END_TAG);
				}catch (Throwable e) {

					_cat.info("caught exception during menu building.", e);
					tempBuff.append(DISABLED_TAG).append("true").append(
						DISABLED_END_TAG);
				}

				// The children are rendered into tempBuff itself, so they nest inside this
				// entity's <contents>. The recursion depth equals the depth of the menu tree.
				tempBuff.append(CONTENT_TAG);

				// getChildItems() must be non-null. Spacers are built with an empty list.
				if (itemEntry.getChildItems().size() > 0) {
					ArrayList itemChildEntries = itemEntry.getChildItems();
					buildOneLevelXMLMenu(
						customerId,
						request,
						tempBuff,
						itemChildEntries,
						symbolIds,
						sApplicationId,
						userLocale);
				}

				tempBuff.append(CONTENT_END_TAG).append(ENTITY_END_TAG);

				xmlStrBuf.append(tempBuff.toString());
			}
		}
		return xmlStrBuf;
	}

	/**
	 * Encodes the XML special characters of the given text.
	 * 
	 * @param text
	 *            the text to encode.
	 * 
	 * @return the encoded text.
	 */
	private static String escapeXmlText(String text) {
		// Only the five XML special characters are replaced. Other characters, including control
		// characters, pass through unchanged. A null text throws NullPointerException.
		StringBuffer buf = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&' :
					buf.append("&amp;");
					break;
				case '<' :
					buf.append("&lt;");
					break;
				case '>' :
					buf.append("&gt;");
					break;
				case '"' :
					buf.append("&quot;");
					break;
				case '\'' :
					buf.append("&apos;");
					break;
				default :
					buf.append(c);
			}
		}
		return buf.toString();
	}

	
	/**
	 * Context menu item utility.
	 * 
	 * this method will perform preprocessing of the entry fill the
	 * request and return the entry pre-url form the processor
	 * 
	 * @param customerId
	 *            <code>Integer</code> the customer id.
	 * 
	 * @param entryId
	 *            <code>String</code> contains the id of the selected menu
	 *            item.
	 * 
	 * @param symbolIds
	 *            <code>Collection</code> of of assets involved.
	 * 
	 * @param request
	 *            <code>HttpServletRequest</code> the request object to send
	 *            to the pre-processor.
	 * 
	 * @return <code>String</code> containing the pre URL or null.
	 */

	private String simplePreProcessingProcedure(
		Integer customerId,
		String entryId,
		Collection symbolIds,
		HttpServletRequest request)
		throws MenuEntryDisableException {

		Map full = new HashMap();
		String preurl = null;

		try {
			Processor processor =
				(Processor)getPreProcessor(
						customerId,
						entryId);
			// Second lookup of the same processor the caller already found, so the caller's null
			// check and this one agree.
			if (processor != null) {

				Map params =
					_contextMenuLoader.getItemPreprocessorParams(
						customerId,
						entryId);

				Map converts =
					_contextMenuLoader.getItemPreprocessorConvertParams(
						customerId,
						entryId);

				full.put("convert", converts);
				full.put("params", params);
				full.put("REQUEST_KEY", request);

				long start = System.currentTimeMillis();
				preurl = processor.execute(full, symbolIds);
				if (_cat.isDebugEnabled()) {
					long end = System.currentTimeMillis();
					_cat.debug(
						"processing time of ["
							+ processor.getClass().getName()
							+ "] took ["
							+ (end - start)
							+ "] milliseconds");
				}
			}
		} catch (MenuEntryDisableException e) {
			_cat.debug("the preprocessor throw disable exception");
			// The disable exception is rethrown so the caller can mark the entry disabled. Any
			// other failure is logged and swallowed, which leaves preurl null so the entry is
			// still built.
			throw e;
		}catch (Throwable e) {
			_cat.error(
				"there was an exception during pre-processing the context menu URL",
				e);
		}

		return preurl;
	}

}
