/*
 * Defines a fixed set of license resource kinds, each a shared constant that wraps one name
 * string. The constants are built first and then put into a static map keyed by that name. On
 * deserialization the map swaps the read copy for the matching constant, so code can compare kinds
 * with == even after they cross a serialization boundary.
 */
package com.melsaro.topaz.tmc.bizprocess.license;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;

public class ResourceTypesEnum implements Serializable
{

	/**
	 * The only per-instance state. It is both the map key and the text that toString returns, so
	 * two constants must never share a name.
	 */
	private final String typeName;


	protected static final String BPM_TRANSACTION = "BPMTransaction";
	protected static final String BPM_LOCATION = "BPMLocation";
	protected static final String BPM_PRIVATE_POPS = "BPMPrivatePops";
	protected static final String BPM_URLS = "BPMUrls";
	protected static final String BPM_SCHEDULE = "BPMSchedule";
	protected static final String BPM_WEB_TRACE_ADDRESSES = "BPMWebTraceAddresses";

	protected static final String CM_TRANSACTION = "CMTransaction";
	protected static final String CM_PRIVATE_POPS = "CMPrivatePops";
	protected static final String CM_TRACE_ROUTES = "CMTraceRoutes";
	
	protected static final String SITESCOPE_PROFILES = "SitescopeProfiles";
	
	public static final ResourceTypesEnum BPMTransactionResource = new ResourceTypesEnum(BPM_TRANSACTION);
	public static final ResourceTypesEnum BPMLocationResource = new ResourceTypesEnum(BPM_LOCATION);
	public static final ResourceTypesEnum BPMPrivatePopsResource = new ResourceTypesEnum(BPM_PRIVATE_POPS);
	public static final ResourceTypesEnum BPMURLResource = new ResourceTypesEnum(BPM_URLS);
	public static final ResourceTypesEnum BPMScheduleResource = new ResourceTypesEnum(BPM_SCHEDULE);
	public static final ResourceTypesEnum BPMWebTraceResource = new ResourceTypesEnum(BPM_WEB_TRACE_ADDRESSES);

	public static final ResourceTypesEnum CMTransactionResource = new ResourceTypesEnum(CM_TRANSACTION);
	public static final ResourceTypesEnum CMPrivatePopsResource = new ResourceTypesEnum(CM_PRIVATE_POPS);
	public static final ResourceTypesEnum CMTraceRoutesResource = new ResourceTypesEnum(CM_TRACE_ROUTES);
	
	public static final ResourceTypesEnum SitescopeProfileResource = new ResourceTypesEnum(SITESCOPE_PROFILES);
	
	
	/**
	 * Assigned null here and filled by the static block below. Java runs static initializers in
	 * source order, so every constant above already exists when the block reads its typeName.
	 */
	private static HashMap mapping = null;
	
	/**
	 * Each constant must be added here. A constant left out still deserializes, but readResolve
	 * then finds no entry and gives back null instead of that kind.
	 */
	static
	{
		// Ten entries are added below, which fit in the initial capacity of 16 without a resize at
		// the default load factor.
		mapping = new HashMap(16);		
		
		mapping.put(BPMTransactionResource.typeName, BPMTransactionResource);
		mapping.put(BPMLocationResource.typeName, BPMLocationResource);
		mapping.put(BPMPrivatePopsResource.typeName, BPMPrivatePopsResource);
		mapping.put(BPMURLResource.typeName, BPMURLResource);
		mapping.put(BPMScheduleResource.typeName, BPMScheduleResource);
		mapping.put(BPMWebTraceResource.typeName, BPMWebTraceResource);
		
		mapping.put(CMTransactionResource.typeName, CMTransactionResource);
		mapping.put(CMPrivatePopsResource.typeName, CMPrivatePopsResource);
		mapping.put(CMTraceRoutesResource.typeName, CMTraceRoutesResource);
		
		mapping.put(SitescopeProfileResource.typeName, SitescopeProfileResource);
	}


	/**
	 * The constructor is private, so the constants above are the only instances, apart from copies
	 * made by deserialization.
	 */
	private ResourceTypesEnum(String name)
	{
		typeName = name;
	}

	/**
	 * Serialization calls this on each object it reads and uses the return value in its place. For
	 * example, a stream holding "BPMUrls" resolves to BPMURLResource itself, not to a second
	 * object with the same name.
	 */
	private Object readResolve() throws ObjectStreamException
	{

		return mapping.get(typeName);

	}

	public String toString()
	{
		return typeName;
	}


}
