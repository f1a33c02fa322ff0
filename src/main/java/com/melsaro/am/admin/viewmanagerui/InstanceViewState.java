/*
 * Serializable editing state for one instance view. For regular and for recursive elements alike,
 * it keeps four maps: removed, added, displayed and original.
 * InstanceViewManager.updateInstanceView reads the keys of the added and removed maps to build
 * link changes. Getters return the live maps, so callers edit the state by changing them. Setters
 * replace a map outright.
 */
package com.melsaro.am.admin.viewmanagerui;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Holder of view instance elements: remove + add from original state
 *
 */
public class InstanceViewState implements Serializable{
	
	/**
	 * All eight maps start empty rather than null. The size() calls in InstanceViewManager rely on
	 * this, so passing null to a setter breaks that code.
	 */
	private Map removedRegularElements = new HashMap();
	private Map addedRegularElements = new HashMap();
	private Map displayedRegularElements = new HashMap();
	private Map originalRegularElements = new HashMap();

	private Map removedRecursiveElements = new HashMap();
	private Map addedRecursiveElements = new HashMap();
	private Map displayedRecursiveElements = new HashMap();
	private Map originalRecursiveElements = new HashMap();
	
	/**
	 * The first loadInstanceView call clears this flag, and no code sets it back to true.
	 */
	private boolean isFirstTime = true;


	public InstanceViewState() {
	}
	
	/**
	 * Returns true on the first call only and false on every later call, so three calls give true,
	 * false, false.
	 */
	public boolean loadInstanceView(){
		if(isFirstTime){
			isFirstTime = false;
			return true;
		}
		return isFirstTime;
	}

	public Map getRemovedRegularElements() {
		return removedRegularElements;
	}

	public void setRemovedRegularElements(Map removedRegularElements) {
		this.removedRegularElements = removedRegularElements;
	}

	public Map getAddedRegularElements() {
		return addedRegularElements;
	}

	public void setAddedRegularElements(Map addedRegularElements) {
		this.addedRegularElements = addedRegularElements;
	}

	public Map getRemovedRecursiveElements() {
		return removedRecursiveElements;
	}

	public void setRemovedRecursiveElements(Map removedRecursiveElements) {
		this.removedRecursiveElements = removedRecursiveElements;
	}

	public Map getAddedRecursiveElements() {
		return addedRecursiveElements;
	}

	public void setAddedRecursiveElements(Map addedRecursiveElements) {
		this.addedRecursiveElements = addedRecursiveElements;
	}

	public Map getDisplayedRegularElements() {
		return displayedRegularElements;
	}

	public void setDisplayedRegularElements(Map displayedRegularElements) {
		this.displayedRegularElements = displayedRegularElements;
	}

	public Map getDisplayedRecursiveElements() {
		return displayedRecursiveElements;
	}

	public void setDisplayedRecursiveElements(Map displayedRecursiveElements) {
		this.displayedRecursiveElements = displayedRecursiveElements;
	}

	public Map getOriginalRegularElements() {
		return originalRegularElements;
	}

	public void setOriginalRegularElements(Map originalRegularElements) {
		this.originalRegularElements = originalRegularElements;
	}

	public Map getOriginalRecursiveElements() {
		return originalRecursiveElements;
	}

	public void setOriginalRecursiveElements(Map originalRecursiveElements) {
		this.originalRecursiveElements = originalRecursiveElements;
	}
}
