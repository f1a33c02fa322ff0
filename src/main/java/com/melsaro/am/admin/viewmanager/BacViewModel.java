package com.melsaro.am.admin.viewmanager;

import java.io.Serializable;

/**
 * Represents a BAC view model.
 *
 */
public interface BacViewModel extends Serializable {
     
    /**
    * Returns the ID of this view model.
    * @return the ID of this view model.
    */
    String getId();

    /**
    * Gets the view type of this view model.
    * @return the view type.
    */
    BacViewType getType();

    /**
     * Sets the view type of this view model.
     * @param type the view type.
     */
    void setType(BacViewType type);


    /**
    * Gets the name of this view model.
    * @return the name.
    */
    String getName();

    /**
     * Sets the name of this view model.
     * @param name the name.
     */
    void setName(String name);

    /**
    * Gets the description of this view model.
    * @return the description.
    */
    String getDescription();

    /**
     * Sets the description of this view model.
     * @param description the description.
     */
    void setDescription(String description);

    /**
    * Gets the list of assigned applications.
    * @return the assigned applications.
    */
    Application[] getAssignedApps();

    /**
     * Sets the list of assigned applications.
     * @param assignedApps the applications.
     */
    void setAssignedApps(Application[] assignedApps);
    
     
    /**
     * Gets the TQL ID.
     * @return the TQL ID.
     */
    String getTqlId();

    /**
     * Sets the TQL ID.
     * @param tqlId the TQL ID.
     */
    void setTqlId(String tqlId);

    /**
     * Gets the tree view ID.
     * @return the tree view ID.
     */
    String getTreeViewId();

    /**
     * Sets the tree view ID.
     * @param treeViewId the tree view ID.
     */
    void setTreeViewId(String treeViewId);

    /**
    * Gets the graph view ID.
    * @return the graph view ID.
    */
   String getGraphViewId();

   /**
    * Sets the graph view ID.
    * @param graphViewId the graph view ID.
    */
   void setGraphViewId(String graphViewId);

    /**
    * Gets the advanced property.
    * @param propName the name of the advanced property.
    * @return the property.
    */
    String getAdvancedProperty(String propName);

    /**
     * Sets the advanced property.
     * @param propName the name of the advanced property.
     * @param propValue the property value.
     */
    void setAdvancedProperty(String propName, String propValue);

    /**
     * Reports the flag set on the model itself; this is kept apart from isDeleteAllowed, and the
     * two are never combined here, so callers wanting both must check both.
     */
    boolean isDeletable();

    /**
     * Whether the current context permits editing this view; the implementation defaults to false
     * until set.
     */
    boolean isChangeAllowed();

    /**
     * Whether deletion is permitted in the current context; defaults to false, unlike isDeletable,
     * which defaults to true.
     */
    boolean isDeleteAllowed();
}
