package com.melsaro.topaz.noa.utils;

import com.melsaro.infra.utils.db.pools.DbContext;

import java.util.LinkedList;

/**
 * container for  NOA DBElement.
 * container has the db context and list of profiles 
 * @see DbContext
 */
public class DBElement  {
	
		///Persistent members:	
		DbContext m_db;
		///Dynamic members: 
		LinkedList m_profs;
		
	
/**
 * Starts with an empty, non-null profile list.
 */
public DBElement(DbContext db) {
		
		m_db = db;
		m_profs = new LinkedList();
	}


///insert a new profile to DBelement
public void insertProfile (ProfElement prof_el)throws NOAException {
 
	// Null profiles are rejected so that getProfiles only ever holds ProfElement entries.
	if ((prof_el == null) || (m_profs == null) ){
		throw new NOAException("DBElement: get null pointer");
	}

	m_profs.add(prof_el);
}

public DbContext getDb() {return m_db;}

/**
 * Returns the live list; changes made by the caller affect this element.
 */
public LinkedList getProfiles() {return m_profs;}

}
