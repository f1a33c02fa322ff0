package com.melsaro.am.admin.viewmanager;

/**
 * Represents a BAC folder model.
 *
 */
class FolderModel {
	
	/**
	 * Stays null until setId is called; the constructor does not take an id.
	 */
	private String id;
	private String name;
	private String context;
	/**
	 * Set only through the constructor or setDeletable; there is no default here, unlike the true
	 * default in BacViewModelImpl.
	 */
	private boolean isDeletable;

    public FolderModel(String folderName, String context, boolean isDeletable) {
		this.name = folderName;
		this.context = context;
		this.isDeletable = isDeletable;
    }
    
    /**
    * Returns the ID of this folder model.
    * @return the ID of this folder model.
    */
    public String getId() {
		return id;
    }
    
    public void setId(String folderId) {
		this.id = folderId;
    }
    
    /**
    * Gets the name of this folder model.
    * @return the name.
    */
    public String getName() {
		return name;
    }
    
    /**
     * Sets the name of this folder model.
     * @param name the name.
     */
    public void setName(String name) {
		this.name = name;
    }
    
    public String getContext() {
		return this.context;
    }
    
    public void setContext(String context) {
		this.context = context;
    }
    
    public boolean isDeletable() {
		return isDeletable;
    }
    
    public void setDeletable(boolean isDeletable) {
		this.isDeletable = isDeletable;
    }
    
    /**
     * Prints id, deletable, name and context in that order; a missing id shows as "null".
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("FolderModel -");
        result.append(" id: " + id);
        result.append(" deletable: " + isDeletable);
        result.append(" name: " + name);
        result.append(" context: " + context);
        return result.toString();
    }
}
