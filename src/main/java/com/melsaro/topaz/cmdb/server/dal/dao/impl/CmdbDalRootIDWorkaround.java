/*
 * Gives objects and links a "root_id" property holding a large number when they lack one. The
 * collection methods pass each element through addSeqNumToCmdbData into a new collection, leaving
 * the input collections unchanged. addSeqNumToCmdbData rebuilds an object or link from its ID,
 * type (and ends, for links) and a copy of its properties with the new property added. The number
 * comes from the hash code of a newly created object ID, passed through Math.abs and raised by
 * LOW_BOUNDARY_SEQ_NUMBER when smaller than it. Elements that already carry the property are
 * placed in the new collection as they are.
 */
package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.topaz.cmdb.shared.base.ModelException;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class CmdbDalRootIDWorkaround {

	/**
	 * Added to any absolute hash smaller than itself, so a shifted hash lands between 10000001 and
	 * 20000001.
	 */
	private static final int LOW_BOUNDARY_SEQ_NUMBER = 10000001;
	/**
	 * This name is both checked for presence and used for the added property, so an existing
	 * root_id is never overwritten.
	 */
	private static final String SEQUENCE_NUMBER_KEY = "root_id";

	/**
	 * An empty input yields an empty new collection. A null element makes addSeqNumToCmdbData
	 * throw ModelException partway through the loop.
	 */
	public static CmdbObjects addSeqNumToCmdbObjects(CmdbObjects objects) {
		CmdbObjects newObjects = CmdbObjectFactory.createObjects();
		ReadOnlyIterator objectIter = objects.getObjectsIterator();
		while (objectIter.hasNext()) {
			CmdbObject object = (CmdbObject) objectIter.next();
			newObjects.add((CmdbObject)addSeqNumToCmdbData(object));
		}
		return newObjects;
	}

	public static CmdbLinks addSeqNumToCmdbLinks(CmdbLinks links) {
		CmdbLinks newLinks = CmdbLinkFactory.createLinks();
		ReadOnlyIterator linksIter = links.getLinksIterator();
		while (linksIter.hasNext()) {
			CmdbLink link = (CmdbLink) linksIter.next();
			newLinks.add((CmdbLink)addSeqNumToCmdbData(link));
		}
		return newLinks;
	}

	/**
	 * Null input throws ModelException. A CmdbObject or CmdbLink without root_id comes back as a
	 * new instance carrying the extra property. With the property already present, or for another
	 * kind of CmdbData, the argument itself is returned; in the other-kind case the merged
	 * properties are built and then discarded.
	 */
	public static CmdbData addSeqNumToCmdbData(CmdbData cmdbData) {
		if (cmdbData == null) {
			throw new ModelException("Attempt to add cache entry with null key and/or value" +
				": [cmdbData=" + cmdbData + "]");
		}
		if (cmdbData.getProperty(SEQUENCE_NUMBER_KEY) == null) {
			CmdbProperties propertiesWithSequenceNumberProperty = addSequenceNumberProperty(cmdbData);
			if (cmdbData instanceof CmdbObject) {
				CmdbObject addedObject = (CmdbObject) cmdbData;
				cmdbData = CmdbObjectFactory.createObject(
					addedObject.getID(), addedObject.getType(), propertiesWithSequenceNumberProperty);
			} else if (cmdbData instanceof CmdbLink) {
				CmdbLink addedLink = (CmdbLink) cmdbData;
				cmdbData = CmdbLinkFactory.createLink(
					addedLink.getID(), addedLink.getEnd1(), addedLink.getEnd2(), addedLink.getType(),
					propertiesWithSequenceNumberProperty);
			}
		}

		return cmdbData;
	}

	/**
	 * Each existing property is added to a new property set and root_id is appended last. The
	 * element's own property set is only iterated, not modified.
	 */
	private static CmdbProperties addSequenceNumberProperty(CmdbData cmdbData) {
		CmdbProperties mergedProperties = CmdbPropertyFactory.createProperties();
		ReadOnlyIterator iterator = cmdbData.getPropertiesIterator();
		while (iterator.hasNext()) {
			CmdbProperty property = (CmdbProperty) iterator.next();
			mergedProperties.add(property);
		}
		mergedProperties.add(createRootIDProperty());

		return mergedProperties;
	}

	// Derives the root id from the hash of a fresh object id, shifted up when below the low boundary.
	private static CmdbProperty createRootIDProperty() {
		int randomNum = CmdbObjectID.Factory.createObjectID().hashCode();
		randomNum = Math.abs(randomNum);
		// For example, a hash of -1234 becomes 1234 and, being below 10000001, becomes 10001235. A
		// hash of 20000000 is already above the boundary and stays 20000000.
		randomNum = randomNum < LOW_BOUNDARY_SEQ_NUMBER ? randomNum + LOW_BOUNDARY_SEQ_NUMBER : randomNum;
		return CmdbPropertyFactory.createProperty(SEQUENCE_NUMBER_KEY,
												  new Integer(randomNum));
	}

}
