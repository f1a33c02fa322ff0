/*
 * Holds one BAC view's settings as a mutable bean behind the BacViewModel interface, with
 * free-form advanced properties kept in a name-to-value map. The id and context are never set by
 * the constructors; they come only from setId and setContext. Equality and hashing use the id
 * alone, so two models built with the constructor compare equal until each is given an id.
 */
package com.melsaro.am.admin.viewmanager;

import java.util.HashMap;
import java.util.Map;

class BacViewModelImpl implements BacViewModel {
	
    private String id;
    private BacViewType type;
    /**
     * Defaults to true, so a model made with the no-argument constructor counts as deletable.
     */
    private boolean isDeletable = true;
    private String name;
    private String context;
    private String description;
    /**
     * Starts as an empty array so toString's loop has something to walk; the full constructor
     * keeps this default when it is passed null.
     */
    private Application[] assignedApps = new Application[0];
    private String tqlId;
    /**
     * Holds the value set and returned through the tree view ID accessors.
     */
    private String treeViewName;
    /**
     * Holds the value set and returned through the graph view ID accessors.
     */
    private String graphViewName;
    /**
     * Maps property names to values; getAdvancedProperty casts each value to String, so a map
     * holding other value types fails with ClassCastException on lookup.
     */
    private Map advancedProperties = new HashMap();
    /**
     * Stays false unless set, because no constructor assigns it.
     */
    private boolean isChangeAllowed;
    private boolean isDeleteAllowed;

    public BacViewModelImpl() {}
    
    /**
     * Leaves id and context null; the tabularViewId argument is stored as the graph view ID.
     */
    public BacViewModelImpl(BacViewType type, boolean isDeletable, String name, String description,
                            Application[] assignedApps, String tqlId, String treeViewId, String tabularViewId) {

        this();
        this.type = type;
        this.isDeletable = isDeletable;
        this.name = name;
        this.description = description;
        if (assignedApps != null) {
            this.assignedApps = assignedApps;
        }
        this.tqlId = tqlId;
        this.treeViewName = treeViewId;
        this.graphViewName = tabularViewId;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isDeletable() {
        return isDeletable;
    }

    public void setDeletable(boolean isDeletable) {
        this.isDeletable = isDeletable;
    }

    public BacViewType getType() {
        return this.type;
    }

    public void setType(BacViewType type) {
        this.type = type;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContext() {
        return this.context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getDescription() {
        return this.description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public Application[] getAssignedApps() {
        return this.assignedApps;
    }
    
    public void setAssignedApps(Application[] assignedApps) {
        this.assignedApps = assignedApps;
    }
    
    public String getTqlId() {
        return this.tqlId;
    }

    public void setTqlId(String tqlId) {
        this.tqlId = tqlId;
    }
    
    public String getTreeViewId() {
        return this.treeViewName;
    }
    
    public void setTreeViewId(String treeViewId) {
        this.treeViewName = treeViewId;
    }
    
    public String getGraphViewId() {
        return this.graphViewName;
    }
    
    public void setGraphViewId(String tabularViewId) {
        this.graphViewName = tabularViewId;
    }

    /**
     * Returns null when the name has no entry.
     */
    public String getAdvancedProperty(String propName) {
        return (String)advancedProperties.get(propName);
    }

    public void setAdvancedProperty(String propName, String propValue) {
        this.advancedProperties.put(propName, propValue);
    }

    /**
     * Returns the model's own map, so changes made through it change this model.
     */
    public Map getAdvancedProperties() {
        return advancedProperties;
    }

    /**
     * Stores the given map itself, so the caller and this model share it afterwards.
     */
    public void setAdvancedProperties(Map advancedProperties) {
        this.advancedProperties = advancedProperties;
    }

    public boolean isChangeAllowed() {
        return isChangeAllowed;
    }

    public void setIsChangeAllowed(boolean changeAllowed) {
        this.isChangeAllowed = changeAllowed;
    }

    public boolean isDeleteAllowed() {
        return isDeleteAllowed;
    }

    public void setIsDeleteAllowed(boolean deleteAllowed) {
        this.isDeleteAllowed = deleteAllowed;
    }

    /**
     * Leaves out context, advanced properties and the change and delete flags.
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("BacViewModel -");
        result.append(" id: " + id);
        result.append(" type: " + type);
        result.append(" deletable: " + isDeletable);
        result.append(" name: " + name);
        result.append(" description: " + description);
        result.append(" apps: ");
        // Puts a comma after every app but the last; for apps A, B and C the output is "A, B, C".
        for (int i = 0; i < assignedApps.length; i++) {
            if (i == assignedApps.length - 1) {
                result.append(assignedApps[i]);
            }
            else {
                result.append(assignedApps[i] + ", ");
            }
        }
        result.append(" tqlId: " + tqlId);
        result.append(" treeViewName: " + treeViewName);
        result.append(" graphViewName: " + graphViewName);
        return result.toString();
    }

    /**
     * Compares ids only; two models whose ids are both null count as equal.
     */
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (!(o instanceof BacViewModelImpl))
            return false;

        final BacViewModelImpl bacViewModel = (BacViewModelImpl) o;

        if (id != null ? !id.equals(bacViewModel.id) : bacViewModel.id != null)
            return false;

        return true;
    }

    /**
     * Matches equals by hashing the id alone; a null id hashes to 0.
     */
    public int hashCode() {
        return (id != null ? id.hashCode() : 0);
    }
}
