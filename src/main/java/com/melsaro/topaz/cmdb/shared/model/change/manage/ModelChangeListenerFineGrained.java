package com.melsaro.topaz.cmdb.shared.model.change.manage;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;

import java.util.Map;

/**
 * Gets each change of the data model. A removal of links is reported twice: once with the links
 * alone and once with the map of the removed objects' ids to their class names.
 */
public interface ModelChangeListenerFineGrained extends CmdbChangeListenerFineGrained
{
	void onAddObjects(CmdbObjects addedObjects);

	void onRemoveObjects(CmdbObjects removedObjects);

	void onUpdateObjects(CmdbObjects updatedObjects);

	void onAddLinks(CmdbLinks addedLinks);

	/**
	 * Called for every link removal, together with the overload below.
	 */
	void onRemoveLinks(CmdbLinks removedLinks);

	/**
	 * Keys are the removed objects' ids. A listener that acts in both overloads handles each
	 * removal twice.
	 */
	void onRemoveLinks(CmdbLinks removedLinks, Map objectIDToClassName);

	void onUpdateLinks(CmdbLinks updatedLinks);
}
