/*
 * Splits a given set of links into those present in the model topology and those absent. A link
 * counts as present only when the traverser finds both end objects and the inherited containsLink
 * check, given the first end, succeeds. For each present link, the ID of each end object is mapped
 * to its type. Both link sets and the map are stored in fields and added to the response under the
 * public keys, and updateQueryWithResponse reads them back.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ModelTopologyQueryCheckLinksExistence extends AbstractModelTopologyQueryAnalyzeLinks {

	public static final String EXISTING_LINKS_KEY = "EXISTING_LINKS_KEY";
	public static final String NOT_EXISTING_LINKS_KEY = "NOT_EXISTING_LINKS_KEY";
	public static final String ID_CLASS_MAP_KEY = "ID_CLASS_MAP_KEY";

	private CmdbLinks _analyzeLinks;
	private CmdbLinks _existingLinks;
	private CmdbLinks _notExistingLinks;
	private Map _idToClassMap;

	public ModelTopologyQueryCheckLinksExistence(CmdbLinks analyzeLinks) {
		setAnalyzeLinks(analyzeLinks);
	}

	@Override
	public String getOperationName() {
		return "Model Topology Query: Check Links Existence";
	}

	@Override
	public void queryModelTopology(ModelTopologyManager modelTopologyManager, CmdbResponse response) {
		ModelDataSourceTraverser traverser = modelTopologyManager.getModelDataSource().getDataSourceTraverser();
		CmdbLinks existingLinks = CmdbLinkFactory.createLinks();
		CmdbLinks notExistingLinks = CmdbLinkFactory.createLinks();
		// Each present link adds at most two end entries, hence the capacity of twice the link
		// count.
		Map idToClassMap = new HashMap(getAnalyzeLinks().size() * 2);
		for (ReadOnlyIterator iterator = getAnalyzeLinks().getLinksIterator(); iterator.hasNext();) {
			CmdbLink link = (CmdbLink) iterator.next();
			ModelObject end1 = traverser.getObject(link.getEnd1());
			ModelObject end2 = traverser.getObject(link.getEnd2());
			// Short-circuit order matters: containsLink is reached only when both ends were found.
			// For example, a link whose second end is missing goes to notExistingLinks without
			// that check.
			if (end1 != null && end2 != null && containsLink(traverser, end1, link)) {
				existingLinks.add(link);
				// Only ends of present links are mapped; absent links add nothing to the map.
				addToClassMap(idToClassMap, end1);
				addToClassMap(idToClassMap, end2);
			} else {
				notExistingLinks.add(link);
			}
		}
		setExistingLinks(existingLinks);
		setNotExistingLinks(notExistingLinks);
		setIdToClassMap(idToClassMap);
		response.addResult(ModelTopologyQueryCheckLinksExistence.EXISTING_LINKS_KEY, (Serializable) getExistingLinks());
		response.addResult(ModelTopologyQueryCheckLinksExistence.NOT_EXISTING_LINKS_KEY, (Serializable) getNotExistingLinks());
		response.addResult(ModelTopologyQueryCheckLinksExistence.ID_CLASS_MAP_KEY, (Serializable) getIdToClassMap());
	}

	private void addToClassMap(Map idToClassMap, ModelObject modelObject) {
		idToClassMap.put(modelObject.getID(), modelObject.getType());
	}

	@Override
	public void updateQueryWithResponse(CmdbResponse response) {
		setExistingLinks((CmdbLinks) response.getResult(ModelTopologyQueryCheckLinksExistence.EXISTING_LINKS_KEY));
		setNotExistingLinks((CmdbLinks) response.getResult(ModelTopologyQueryCheckLinksExistence.NOT_EXISTING_LINKS_KEY));
		// setIdToClassMap throws IllegalArgumentException if the response carries null under
		// ID_CLASS_MAP_KEY, and by then the two link sets are already set.
		setIdToClassMap((Map) response.getResult(ModelTopologyQueryCheckLinksExistence.ID_CLASS_MAP_KEY));
	}

	private CmdbLinks getAnalyzeLinks() {
		return _analyzeLinks;
	}

	private void setAnalyzeLinks(CmdbLinks analyzeLinks) {
		_analyzeLinks = analyzeLinks;
	}

	public CmdbLinks getExistingLinks() {
		return _existingLinks;
	}

	private void setExistingLinks(CmdbLinks existingLinks) {
		_existingLinks = existingLinks;
	}

	public CmdbLinks getNotExistingLinks() {
		return _notExistingLinks;
	}

	private void setNotExistingLinks(CmdbLinks notExistingLinks) {
		_notExistingLinks = notExistingLinks;
	}

	public Map getIdToClassMap() {
		return _idToClassMap;
	}

	private void setIdToClassMap(Map idToClassMap) {
		if (idToClassMap == null) {
			throw new IllegalArgumentException("idToClassMap was null.");
		}
		_idToClassMap = idToClassMap;

	}
}
