package com.melsaro.topaz.site.reports;

import com.melsaro.topaz.site.utils.StringUtils;

/**
 * A class that represents the active filter in a report. 
 * It consists of three String components: profileId_dimensionId_entryId<br>
 * <p>
 * The class is mutable.
 */
public  class ReportFilterEntry {

    private String dimensionId;
    private String profileId;
    private String entryId;

    /**
     * CTOR
     * 
     * @param profileId
     *            the data slice identifier
     * @param dimensionId
     *            the dimension identifier
     * @param entryId
     *            the dimension-entity entry identifier
     */
    public ReportFilterEntry(String profileId, String dimensionId, String entryId) {
        this.profileId = profileId;
        this.dimensionId = dimensionId;
        this.entryId = entryId;
    }
    
    private static String ILLEGAL_FILTER_REPRESENTATION = "Illegal representation of active filter (should be of kind X_Y_Z, where X is a profile identifier, Y is dimension type identifier, and Z is a dimension value identifier): "; 

    /**
     * CTOR. Constructs the ReportFilterEntry out of single string representation of filter. <br>
     * String representation implies a trio : "profileId_dimensionId_entryId",
     * @param filterEntryStr
     * @throws IllegalArgumentException
     */
    public ReportFilterEntry(String filterEntryStr) throws IllegalArgumentException {
    	if (filterEntryStr == null) {
    		// Appends "null" to the message, naming the missing input.
    		throw new IllegalArgumentException (ILLEGAL_FILTER_REPRESENTATION + (filterEntryStr)); 
    	}
    	String[] arrFilterElements = StringUtils.split(filterEntryStr, "_");
    	// Parts beyond the third are ignored, so "a_b_c_d" parses to "a", "b", "c"; an identifier
    	// containing "_" cannot round-trip through toString.
    	if (arrFilterElements.length < 3) {
    		throw new IllegalArgumentException (ILLEGAL_FILTER_REPRESENTATION + (filterEntryStr));
    	}
        this.profileId = arrFilterElements[0];
        this.dimensionId = arrFilterElements[1];
        this.entryId = arrFilterElements[2];
    }
    /**
	 * @return Returns the profileId.
	 */
	public String getProfileId() {
		return profileId;
	}
	/**
	 * @return Returns the dimensionId.
	 */
	public String getDimensionId() {
		return dimensionId;
	}
	/**
	 * @return Returns the entryId.
	 */
	public String getEntryId() {
		return entryId;
	}
	  /**
   * @param profileId The profileId to set.
   */
  public void setProfileId(String profileId) {
      this.profileId = profileId;
  }

  public void setDimensionId(String dimensionId) {
    this.dimensionId = dimensionId;
  }

  public void setEntryId(String entryId) {
    this.entryId = entryId;
  }

  /**
   * Tests for equality (overrides <code>equals</code> method).
   * 
   * @param myFilterEntry
   * @return true if all three components are equal
   */
  public boolean equals(Object myFilterEntry) {
  	// hashCode is not overridden, so equal entries can still land in different hash buckets.
  	if (!(myFilterEntry instanceof ReportFilterEntry)) {
  		return false;
  	}
  	ReportFilterEntry filterEntry = null;
  	filterEntry = (ReportFilterEntry) myFilterEntry;
  	
  	 // Any null part in the other entry makes them unequal, even to an identical entry; a null
  	 // part in this entry throws instead.
  	 if ((filterEntry.getProfileId() == null)
      || (filterEntry.getDimensionId() == null)
      || (filterEntry.getEntryId() == null)) {
    	return false;
    }
    if (   profileId.equals( filterEntry.getProfileId() )
    		&& dimensionId.equals( filterEntry.getDimensionId() )
    		&& entryId.equals( filterEntry.getEntryId() )){
        return true;
    }
    return false;
  }
  /**
   * Returns String representation of an object (overrides <code>toString</code> method), 
   * to make it compatible with <code>new ReportFilterEntry(String filterEntryStr)</code> constructor   
   */
  public String toString() {
    // Produces "profileId_dimensionId_entryId", the form parsed by the string constructor.
    return new StringBuffer().append(profileId).append("_").append(dimensionId).append("_").append(entryId).toString();
  }
  /**
   * Returns a copy of this entry.
   */
  public Object clone(){
    return new ReportFilterEntry(this.profileId, this.dimensionId, this.entryId);
  }
  //whether it is from the same dimension belong to the same dimension
  public boolean isSimilar(ReportFilterEntry anotherEntry){
    //the dataslice id and dimensionId should be the same
    if(this.profileId.equals(anotherEntry.profileId)
        && this.dimensionId.equals(anotherEntry.dimensionId)){
          return true;
    }
    return false;
  }
}
