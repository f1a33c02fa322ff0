/*
 * Value key built from a fully qualified resource id, pairing its unique string id with its
 * resource type so that two keys are equal when both strings match; hashCode and equals use the
 * same two fields, which keeps them consistent for hash-based caches.
 */
package com.melsaro.topaz.security.authorization.engine.support.caching;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class SubjectCachingKey {
    private String resourceID;
    private String resourceType;

    /**
     * Both fields are read once here and are never reassigned afterwards.
     */
    public SubjectCachingKey(FullyQualifiedResourceId fullyQualifiedResourceId) {
		resourceID = fullyQualifiedResourceId.getUniqueStringId() ;
		resourceType = fullyQualifiedResourceId.getResourceId().getResourceType() ;
	}
    
	public int hashCode()
	{
		HashCodeBuilder builder = new HashCodeBuilder();
		builder.append(resourceID).append(resourceType);
		return builder.toHashCode();
	}
	
	public boolean equals(Object o) 
	{
		SubjectCachingKey key = (SubjectCachingKey) o ;
		return (key.resourceType.equals(this.resourceType) && key.resourceID.equals(this.resourceID)) ;
	}
}
