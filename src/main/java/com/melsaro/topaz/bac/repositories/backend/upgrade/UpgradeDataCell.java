package com.melsaro.topaz.bac.repositories.backend.upgrade;

import com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryCustomer;

import java.util.Collection;
import java.util.HashSet;

/** 
 * A simple bean to hold the information needed for upgrade.
 * If the user dont select any element to upgrade then the HashSet should be empty.
 */ 
public class UpgradeDataCell{	
	
	
	// upgraded elements
	private HashSet _elements = new HashSet();	
	private RepositoryCustomer _customer = null;
	
	
	// always return a valid collection.
	public Collection getUpgradedElements(){
		// Returns the set held by this cell, not a copy, so callers' changes show here.
		return this._elements;
	}
	
	// a null collection is replaced by an empty one.
	public void setUpgradedElements(HashSet newElements){
		if(newElements == null){
			this._elements = new HashSet();
		}else{
			// The given set is kept by reference, not copied.
			this._elements = newElements;
		}
	}
	
	public RepositoryCustomer getOldRepositoryCustomer(){
		return this._customer;
	}
	
	public void setRepositoryCustomer(RepositoryCustomer repositoryCustomer){
		this._customer = repositoryCustomer;
	}
	
}
