package com.melsaro.topaz.cmdb.shared.classmodel.util;

import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;

/**
 * Creates and restores CMDB objects, links and their IDs; create methods validate, restore methods
 * rebuild from stored state.
 */
public interface DataFactory {

	/**
	 * create a CMDB object 
	 * 
	 * @param cmdbClassName
	 * @param properties
	 */
	CmdbObject createObject(String cmdbClassName, CmdbProperties properties) throws ClassModelValidationException;

	/**
	 * Same as the two-argument form with no properties given.
	 */
	CmdbObject createObject(String cmdbClassName) throws ClassModelValidationException;

	/**
	 * Create a CMDB object ID.
	 * Supposed to be CMDB internal use.
	 * 
	 * @param className
	 * @param properties
	 * @throws ClassModelValidationException
	 */
	CmdbObjectID createObjectID(String className, CmdbProperties properties) throws ClassModelValidationException;

	/**
	 * create a CMDB object from stored state. Supposed to be CMDB internal use.
	 * @param id
	 * @param className
	 * @param properties
	 */
	CmdbObject restoreObject(CmdbObjectID id, String className, CmdbProperties properties);

	/**
	 * Create a CMDB object from stored state. Used internally by CMDB.
	 * @param id
	 * @param className
	 */
	CmdbObject restoreObject(CmdbObjectID id, String className);

	/**
	 * create cmdb defined type by name
	 * 
	 * @param typeName
	 */
	CmdbType createCmdbType(String typeName);

	/**
	 * create a CMDB link 
	 * 
	 * @param className
	 * @param end1
	 * @param end2
	 * @param properties
	 */
	CmdbLink createLink(String className, CmdbObjectID end1, CmdbObjectID end2, CmdbProperties properties) throws ClassModelValidationException;

	/**
	 * Same as the four-argument form with no properties given.
	 */
	CmdbLink createLink(String className, CmdbObjectID end1, CmdbObjectID end2) throws ClassModelValidationException;

	/**
	 * Create a CMDB link from stored state. Restore internal use.
	 * 
	 * @param id
	 * @param className
	 * @param end1
	 * @param end2
	 */
	CmdbLink restoreLink(CmdbLinkID id, String className, CmdbObjectID end1, CmdbObjectID end2);

	/**
	 * Create a CMDB link from stored state. Restore internal use.
	 * 
	 * @param id
	 * @param className
	 * @param end1
	 * @param end2
	 * @param properties
	 */
	CmdbLink restoreLink(CmdbLinkID id, String className, CmdbObjectID end1, CmdbObjectID end2, CmdbProperties properties);

	/**
	 * create CMDBlink ID
	 * @param className
	 * @param end1
	 * @param end2
	 */
	CmdbLinkID createLinkID(String className, CmdbObjectID end1, CmdbObjectID end2) throws ClassModelValidationException;

	/**
	 * create CMDBlink ID
	 * 
	 * @param className
	 * @param end1
	 * @param end2
	 * @param properties
	 */
	CmdbLinkID createLinkID(String className, CmdbObjectID end1, CmdbObjectID end2, CmdbProperties properties) throws ClassModelValidationException;
}
