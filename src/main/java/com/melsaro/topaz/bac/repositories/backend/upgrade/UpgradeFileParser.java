/*
 * Reads an upgrade XML document into a map. Each key is a repository element's type attribute, and
 * each value is the set of ids of the element tags beneath that repository. It also maps a
 * repository name to a new convertor for that repository type. convertXMLtoIdsMap parses the input
 * and hands the document to initUpgradeMap, which calls getEntities once per repository;
 * debugPrint renders the resulting map as text. Parse and I/O failures are logged rather than
 * thrown, so the caller always gets a map back.
 */
package com.melsaro.topaz.bac.repositories.backend.upgrade;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.impl.dimension.DimensionRepositoryConvertor;
import com.melsaro.topaz.bac.repositories.backend.impl.entity.EntitiesRepositoriesConvertor;
import com.melsaro.topaz.bac.repositories.backend.impl.menu.ContextMenuRepositoryConvertor;
import com.melsaro.topaz.bac.repositories.backend.impl.rule.RuleRepositoryconvertor;
import com.melsaro.topaz.bac.repositories.backend.impl.tooltip.TooltipRepositoryConvertor;
import com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryConvertor;
import com.melsaro.topaz.bac.repositories.shared.utils.XMLUtils;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UpgradeFileParser {
	
	/**
	 * If parsing fails, the exception is logged and an empty map is returned, because nothing is
	 * put into the map until initUpgradeMap runs.
	 */
	public HashMap convertXMLtoIdsMap(Reader reader) {
		HashMap upgradeMap = new HashMap();
		try {
			Document doc = XMLUtils.parseXML(reader);
			if(_cat.isDebugEnabled())
				_cat.debug("will parse the upgrdae file:\n" +XMLUtils.getXMLString(doc));
			initUpgradeMap(upgradeMap,doc);
		} catch (ParserConfigurationException e) {
			_cat.error("cought exception",e);
		} catch (SAXException e) {
			_cat.error("cought exception",e);
		} catch (IOException e) {
			_cat.error("cought exception",e);
		}
		
		return upgradeMap;
	}
	
	private void initUpgradeMap(HashMap map,Document doc) {
		// getElementsByTagName matches repository elements at any depth, in document order. If two
		// repositories share a type attribute, only the later one's id set stays in the map, since
		// put replaces the earlier value.
		NodeList upgradeRepositories = doc.getDocumentElement().getElementsByTagName(REPOSITORY_TAG);
		for(int i=0;i<upgradeRepositories.getLength();i++) {
			Element repository = (Element)upgradeRepositories.item(i);
			HashSet entitiesId = new HashSet();
			String repositoryName = repository.getAttribute(TYPE_ATTR);
			getEntities(repository,entitiesId);
			map.put(repositoryName,entitiesId);
		}
		
	}
	
	/**
	 * Adds each id to the given set. Numeric ids are stored as Integer and others as String, so
	 * id="007" becomes Integer 7 while id="a7" stays the String "a7". The two forms never compare
	 * equal inside the set.
	 */
	private void getEntities(Element repository,HashSet ids) {
		NodeList idElements = repository.getElementsByTagName(ELEMENT_TAG);
		for(int i=0;i<idElements.getLength();i++) {
			Element id = (Element)idElements.item(i);
			String idStr = id.getAttribute(ID_ATTR);
			// a missing attribute comes back as an empty string
			if(idStr != null && idStr.length() > 0){
				try {
					Integer idInteger = new Integer(idStr);
					ids.add(idInteger);
				} catch(NumberFormatException e) {
					ids.add(idStr);
				}
			} else {
				_cat.warn("got tag id without value" + XMLUtils.getXMLString(id));
			}
		}
	}
	
	/**
	 * Lists each repository name followed by its ids, one per indented line. Every map value must
	 * be a HashSet, or the cast throws ClassCastException.
	 */
	public static String debugPrint(HashMap upgradeMap) {
		StringBuffer printLine = new StringBuffer("HashMap content\n");
		Iterator iter = upgradeMap.keySet().iterator();
		while(iter.hasNext()) {
			String repositoryName = (String)iter.next();
			printLine.append(repositoryName).append(":");
			HashSet repositoryIds = (HashSet)upgradeMap.get(repositoryName);
			Iterator iter2 = repositoryIds.iterator();
			while (iter2.hasNext()) {
				//force to string by default
				Object id = iter2.next();
				printLine.append("\n    ").append(id.toString());
			}
			printLine.append("\n");
		}
		return printLine.toString();
	}
	
	/**
	 * Matches the name case-insensitively, so "Dimensions" and "dimensions" both give a
	 * DimensionRepositoryConvertor. Each call builds a new instance. An unrecognised name logs a
	 * warning and returns null, and a null name throws NullPointerException.
	 */
	public static RepositoryConvertor getConvertorByRepositoryName(String repositoryName) {
		if(repositoryName.equalsIgnoreCase("contextMenu"))
			return new ContextMenuRepositoryConvertor();
		else if(repositoryName.equalsIgnoreCase("dimensions"))
			return new DimensionRepositoryConvertor();
		else if(repositoryName.equalsIgnoreCase("entities"))	
			return new EntitiesRepositoriesConvertor();
		else if(repositoryName.equalsIgnoreCase("toolTips"))
			return new TooltipRepositoryConvertor();
		else if(repositoryName.equalsIgnoreCase("rulemap"))
			return new RuleRepositoryconvertor();
		_cat.warn("could not recognize repository type: " + repositoryName);
		return null;
	}
	public static final String REPOSITORY_TAG ="repository";
	public static final String TYPE_ATTR="type";
	public static final String ELEMENT_TAG="element";
	public static final String ID_ATTR="id";
	public static final String SS_VERSION_ATTR="NewSiteScope";
	
	private static Log _cat = LogFactory.getEasyLog(UpgradeFileParser.class);
}
