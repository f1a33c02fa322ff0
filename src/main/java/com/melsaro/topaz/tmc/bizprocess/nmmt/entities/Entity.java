package com.melsaro.topaz.tmc.bizprocess.nmmt.entities;

import java.text.ParseException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Entity interface.
 *
 * Entity is a base user/developer interface for
 * creating and retrieving entities objects.
 *
 */
public interface Entity
{
	/**
	 * -1 means the entity is not stored yet; the persistor picks insert or update from this value.
	 */
	int getId();
	/** Method uses current entity to create DOM tree and attach it to supplied node */
	Element attachToNode(Node nd);
	/** Helper method to put attributes of this entity */
	void putAttrsToElement(Element el);
	/** Method initialize this entity from a supplied element */
	void fromNode(Element el) throws ParseException;
	/** Method used to determine values to save in data store */
	SaveEntityPattern getSavePattern();
	/** Method used to determine values to update in data store */
	UpdateEntityPattern getUpdatePattern();
	/** Method used to determine values to search for in data store */
	LookupEntityPattern getLookupPattern();
	/** Method will be called at time of persisting to determine if there is a sequence for table */
	boolean hasSequence();
	/** Method to set a new Id received from sequence */
	void setId(int newId);
}
